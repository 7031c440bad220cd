/*
 * Covers the connection life cycle: power on and off, the stored user code, powering off while a
 * connect is pending, and reconnecting after the server drops the link. It also runs the login
 * handshake against a fake server that answers with ok, exit or fbrelog. The last test checks the
 * latency shown on the signal icon, in the toast and in the users dialog.
 */
package net.quarerio.walkietalkie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import net.quarerio.walkietalkie.data.RunConfig;
import net.quarerio.walkietalkie.menu.DialogExit;
import net.quarerio.walkietalkie.menu.Welcome;
import net.quarerio.walkietalkie.socket.SocketState;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConnectionTest extends RadioTestBase {

	@Test
	public void powerOnConnectsAndPowerOffDisconnects() {
		signedIn("Budi", "Jakarta", false);
		start();
		main.toggleButtonStart.performClick();
		idle();
		// Right after power on, the info bar shows Initializing.., which is replaced by the logo
		// text once connected.
		assertText("Initializing..", main.infoBar.textViewLogoInfoBar.getText());
		assertTrue(storage().getBoolean("start", false));
		waitFor(() -> main.socketClient.isConnected() && main.talkButton.isEnabled() && storage().contains("c"));
		assertText("QuareRio", main.infoBar.textViewLogoInfoBar.getText());
		assertText("(1000)", main.infoBar.infoBarCode.getText());
		assertEquals(R.drawable.user_moderator, background(main.imageViewProfile));
		assertEquals(R.drawable.talk, background(main.talkButton));
		// The code the server assigns is stored under "c" and shown in parentheses.
		assertEquals(1000, storage().getInt("c", 0));

		main.toggleButtonStart.performClick();
		idle();
		assertEquals(SocketState.DISCONNECTED, main.socketClient.state);
		assertFalse(main.talkButton.isEnabled());
		assertFalse(main.buttonChUp.isEnabled());
		// Power off disconnects, disables the controls and saves start as false.
		assertFalse(storage().getBoolean("start", true));
	}

	@Test
	public void storedCodeIsSentBackAndKept() {
		signedIn("Budi", "Jakarta", true);
		// A stored code is used again: it is shown after connect and left unchanged.
		storage().edit().putInt("c", 4242).commit();
		start();
		waitFor(() -> main.socketClient.isConnected() && main.infoBar.infoBarCode.length() > 0);
		assertText("(4242)", main.infoBar.infoBarCode.getText());
		assertEquals(4242, storage().getInt("c", 0));
	}

	@Test
	public void powerOffDuringConnectAttemptStaysOff() throws Exception {
		// A listener with a full backlog leaves each new connect waiting.
		List<Socket> queued = new ArrayList<Socket>();
		// With a backlog of 1 on loopback, the loop connects until an attempt times out after 300
		// ms. That means the queue is full and the app's own connect will hang.
		try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			try {
				while (true) {
					Socket socket = new Socket();
					queued.add(socket);
					socket.connect(full.getLocalSocketAddress(), 300);
				}
			} catch (SocketTimeoutException e) {
			}
			signedIn("Budi", "Jakarta", true);
			storage().edit().putInt("server_port", full.getLocalPort()).commit();
			start();
			// A socket exists, but its connect is still pending when power goes off.
			waitFor(() -> main.socketClient.socket != null);
			main.toggleButtonStart.performClick();
			// The wait lets the pending attempt end; the client must stay disconnected rather than
			// reconnect.
			Thread.sleep(1000);
			idle();
			assertEquals(SocketState.DISCONNECTED, main.socketClient.state);
			assertText("QuareRio", main.infoBar.textViewLogoInfoBar.getText());
		} finally {
			// Every probe socket is closed, even when an assertion fails.
			for (Socket socket : queued) {
				socket.close();
			}
		}
	}

	@Test
	public void droppedLinkReconnects() throws Exception {
		connected("Budi");
		int firstId = RunConfig.getId();
		server.dropAll();
		// A new id after the drop shows the client logged in again on its own.
		waitFor(() -> main.socketClient.isConnected() && RunConfig.getId() != firstId);
		assertTrue(main.socketClient.reconnect);
	}

	/** A server the test holds: it greets, answers the login with reply, sends next, then keeps the first pong. */
	private ServerSocket fakeServer(final String reply, final String next, final String[] received) throws Exception {
		// Port 0 picks any free port, bound to loopback with a backlog of one.
		final ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			try (Socket socket = serverSocket.accept()) {
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				out.println("{\"server\":\"fake\"}");
				// The first line the client sends after the greeting is its login.
				received[0] = in.readLine();
				out.println(reply);
				out.println(next);
				String line;
				// Lines are skipped until one holds pong, which becomes received[1], or until the
				// stream ends.
				while ((line = in.readLine()) != null && !line.contains("pong")) {
				}
				received[1] = line;
				// Holding the socket open keeps the client from seeing the link drop while the
				// test asserts.
				Thread.sleep(5000);
			} catch (Exception e) {
			}
		});
		thread.setDaemon(true);
		thread.start();
		signedIn("Budi", "Jakarta", true);
		// server_port points the client at the fake server and is stored before the test calls
		// start.
		storage().edit().putInt("server_port", serverSocket.getLocalPort()).commit();
		return serverSocket;
	}

	@Test
	public void greetingIsAnsweredWithLoginAndServerPingsWithPong() throws Exception {
		String[] received = new String[2];
		try (ServerSocket fake = fakeServer("{\"auth\":\"ok\",\"name\":\"Budi\",\"info\":\"Jakarta\",\"id\":7,\"channel\":3,\"code\":\"77\",\"type\":2}",
				"{\"ping\":123}", received)) {
			start();
			waitFor(() -> received[1] != null);
			JSONObject login = new JSONObject(received[0]);
			// The login carries protocol version 12, the signed-in name and info, and the stored
			// fbtoken.
			assertEquals(12, login.getInt("version"));
			assertEquals("Budi", login.getString("name"));
			assertEquals("Jakarta", login.getString("info"));
			assertEquals("token", login.getString("fbtoken"));
			// The pong echoes the ping's value, 123.
			assertEquals(123, new JSONObject(received[1]).getLong("pong"));
			assertEquals(7, RunConfig.getId());
			// The reply's channel 3 shows as number_3 in the ones-digit slot.
			assertEquals(R.drawable.number_3, background(main.findViewById(R.id.utama_ch2)));
		}
	}

	@Test
	public void authExitShowsExitDialog() throws Exception {
		try (ServerSocket fake = fakeServer("{\"auth\":\"exit\",\"title\":\"Old\",\"message\":\"Update\"}", "", new String[2])) {
			start();
			waitFor(() -> dialog() instanceof DialogExit);
			assertFalse(main.toggleButtonStart.isChecked());
			// An exit reply turns power off and clears reconnect, so the client does not retry.
			assertFalse(main.socketClient.reconnect);
		}
	}

	@Test
	public void fbrelogSignsOutToWelcome() throws Exception {
		try (ServerSocket fake = fakeServer("{\"auth\":\"fbrelog\"}", "", new String[2])) {
			start();
			waitFor(() -> dialog() instanceof Welcome);
			assertFalse(main.toggleButtonStart.isChecked());
			// The default "x" tells a cleared token, "", apart from a missing key.
			assertEquals("", storage().getString("fbtoken", "x"));
		}
	}

	@Test
	public void latencyShowsSignalAndToast() {
		signedIn("Budi", "Jakarta", false);
		start();
		main.imageButtonSignal.performClick();
		assertEquals("Not connected", ShadowToast.getTextOfLatestToast());
		// Before power on, a tap reports Not connected and the icon shows no bars.
		assertEquals(R.drawable.signal_0, background(main.imageButtonSignal));
		main.toggleButtonStart.performClick();
		// A loopback link is fast enough to reach signal_4.
		waitFor(() -> main.socketClient.isConnected() && background(main.imageButtonSignal) == R.drawable.signal_4);
		main.imageButtonSignal.performClick();
		assertEquals("Latency: " + main.socketClient.latency + "ms", ShadowToast.getTextOfLatestToast());
		assertText("Latency: " + main.socketClient.latency + "ms", main.dialogPeoples.textViewPeoplesLatency.getText());
	}
}
