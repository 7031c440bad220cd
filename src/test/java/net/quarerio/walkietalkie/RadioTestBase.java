/*
 * Serves as the base for Robolectric tests that run MainActivity against a WalkieServer on a free
 * loopback port. Before each test, it resets RunConfig's static state and starts a new server.
 * After each test, it stops the app's client and closes the server. Tests seed SharedPreferences
 * with signedIn, then call start or connected, and poll with waitFor, which idles the main looper
 * so posted main-thread work runs between checks. Peer opens a raw second connection that logs in
 * like another user and queues every JSON line it reads.
 */
package net.quarerio.walkietalkie;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.quarerio.walkietalkie.data.RunConfig;
import net.quarerio.walkietalkie.socket.SocketState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.WalkieServer;

/**
 * Starts MainActivity as its users do, against the server replacement of stubs/ on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RadioTestBase {
	protected WalkieServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	@Before
	public void startServer() throws Exception {
		// RunConfig is process-wide: each test is a fresh start of the app.
		for (Field field : RunConfig.class.getDeclaredFields()) {
			// Only static non-final fields are reset: booleans become false, ints 0, Strings ""
			// and any other type null. Final constants keep their values.
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				field.set(null, field.getType() == boolean.class ? false
						: field.getType() == int.class ? 0 : field.getType() == String.class ? "" : null);
			}
		}
		// Every MediaPlayer data source is described as 300 ms long with no preparation delay.
		// This lets ShadowMediaPlayer prepare and play the app's sounds, such as the invite sound
		// checked in PrivateChatTest.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Port 0 lets the system pick a free port. getPort hands that port to signedIn and Peer.
		server = new WalkieServer(0);
	}

	@After
	public void stopServer() throws Exception {
		if (main != null && main.socketClient != null) {
			main.socketClient.reconnect = false;
			main.socketClient.disconnect();
		}
		server.close();
	}

	protected SharedPreferences storage() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("walkietalkie", 0);
	}

	/** Stored settings of a user who signed in before, pointed at the server replacement. */
	protected void signedIn(String name, String info, boolean powered) {
		// commit writes synchronously, so the values are in place before start launches the
		// activity. powered is stored under start; connected passes true so the app connects on
		// launch, while the tests that stay offline pass false.
		storage().edit().putString("server_host", "127.0.0.1").putInt("server_port", server.getPort())
				.putInt("audio_pool", 200).putString("name", name).putString("info", info)
				.putString("fbtoken", "token").putBoolean("start", powered).commit();
	}

	protected MainActivity start() {
		// setup drives the activity through create, start and resume, so the screen is fully shown
		// on return.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		return main;
	}

	/** Starts signed in and powered on, and waits until logged in. */
	protected MainActivity connected(String name) {
		signedIn(name, "Jakarta", true);
		start();
		// Logged in here means three things: state CONNECTED, scan enabled, and the people list
		// filled. The list is filled from the join lines WalkieServer sends after auth.
		waitFor(() -> main.socketClient.state == SocketState.CONNECTED && main.buttonScan.isEnabled()
				&& !main.socketClient.peoples.list.isEmpty());
		return main;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The main looper is idled before each check and the thread sleeps 20 ms between checks, for
	 * up to 15 seconds. After that the test fails.
	 */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
		while (System.nanoTime() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met in time");
	}

	protected Dialog dialog() {
		// Idling first lets a dialog shown by a just-posted action become the latest one.
		idle();
		return ShadowDialog.getLatestDialog();
	}

	protected void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	protected void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	protected int background(View view) {
		idle();
		// Returns 0 when there is no background. Otherwise it returns the resource id the drawable
		// was created from, so tests compare against R.drawable values.
		return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
	}

	protected void assertText(String expected, CharSequence actual) {
		// contentEquals compares by characters, so a Spanned or other CharSequence matches a plain
		// String.
		assertTrue("expected " + expected + " but was " + actual, expected.contentEquals(actual));
	}

	/** A second participant: a plain client of the server. */
	protected class Peer {
		final Socket socket;
		final PrintWriter out;
		final LinkedBlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();
		int id;

		/**
		 * Logs in as the app does. It waits for the server greeting, sends version 12 with code c
		 * 0 (so the server assigns a code), and takes its id from auth. It returns only after
		 * start, when the peer is in its channel.
		 */
		Peer(String name, int channel) throws Exception {
			socket = new Socket("127.0.0.1", server.getPort());
			out = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// A daemon thread reads the lines so they queue while the test waits. The loop ends
			// when the socket closes.
			Thread reader = new Thread(() -> {
				try {
					String line;
					while ((line = in.readLine()) != null) {
						received.add(new JSONObject(line));
					}
				} catch (Exception e) {
				}
			});
			reader.setDaemon(true);
			reader.start();
			expect("server");
			send(new JSONObject().put("version", 12).put("name", name).put("info", "Bandung")
					.put("channel", channel).put("fbtoken", "peer").put("c", 0));
			id = expect("auth").getInt("id");
			expect("start");
		}

		void send(JSONObject message) {
			out.println(message.toString());
		}

		/** The next message holding key; earlier ones are passed over. */
		JSONObject expect(String key) throws Exception {
			// Lines without the key are discarded for good, so a later expect cannot find them.
			// The looper is idled between 20 ms polls so the app keeps answering, for up to 10
			// seconds.
			long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
			while (System.nanoTime() < end) {
				idle();
				JSONObject message = received.poll(20, TimeUnit.MILLISECONDS);
				if (message != null && message.has(key)) {
					return message;
				}
			}
			throw new AssertionError("no " + key);
		}
	}
}
