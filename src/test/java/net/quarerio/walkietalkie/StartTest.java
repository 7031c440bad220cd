/*
 * Checks what MainActivity shows and does on launch, depending on what SharedPreferences hold.
 * With nothing stored, the Welcome dialog shows and the radio is off. With stored settings, the
 * saved channel and name are shown. The tests also cover the Welcome checks, its sign-in, which
 * stores a token and powers on, and the two ways the process is killed.
 */
package net.quarerio.walkietalkie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;

import net.quarerio.walkietalkie.data.RunConfig;
import net.quarerio.walkietalkie.menu.Welcome;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class StartTest extends RadioTestBase {

	@Test
	public void firstStartShowsRadioScreenAndWelcome() {
		start();
		Dialog welcome = dialog();
		assertTrue(welcome instanceof Welcome);
		assertTrue(welcome.isShowing());
		// With no stored channel, the first digit shows 0 and talking is disabled.
		assertEquals(R.drawable.number_0, background(main.findViewById(R.id.utama_ch1)));
		assertFalse(main.toggleButtonStart.isChecked());
		assertFalse(main.talkButton.isEnabled());
	}

	@Test
	public void savedChannelNameAndPowerAreShown() {
		signedIn("Budi", "Jakarta", false);
		// Channel 47 is drawn as two digits: 4 on the first and 7 on the second.
		storage().edit().putInt("channel", 47).commit();
		start();
		assertEquals(R.drawable.number_4, background(main.findViewById(R.id.utama_ch1)));
		assertEquals(R.drawable.number_7, background(main.findViewById(R.id.utama_ch2)));
		assertText("Budi", main.utamaName.getText());
		assertFalse(main.toggleButtonStart.isChecked());
		assertFalse(dialog() instanceof Welcome);
	}

	@Test
	public void welcomeRejectsShortNameAndLocation() {
		start();
		Dialog welcome = dialog();
		// A two-character name, and then a two-character location, are each refused. The second
		// case is seen only through the dialog staying open and no token being stored.
		type(welcome, R.id.editTextWelcomeName, "Bu");
		type(welcome, R.id.editTextWelcomeLocation, "Jakarta");
		click(welcome, R.id.buttonWelcomeSave);
		assertTrue(welcome.isShowing());
		assertEquals("Minimum 3 character required",
				((android.widget.EditText) welcome.findViewById(R.id.editTextWelcomeName)).getError().toString());
		type(welcome, R.id.editTextWelcomeName, "Budi");
		type(welcome, R.id.editTextWelcomeLocation, "JK");
		click(welcome, R.id.buttonWelcomeSave);
		assertTrue(welcome.isShowing());
		assertEquals("", storage().getString("fbtoken", ""));
	}

	@Test
	public void welcomeSignsInAndConnects() {
		// Only server settings are stored, with no name or token. Welcome still shows, but the
		// connection it starts goes to WalkieServer.
		storage().edit().putString("server_host", "127.0.0.1").putInt("server_port", server.getPort()).putInt("audio_pool", 200).commit();
		start();
		Dialog welcome = dialog();
		type(welcome, R.id.editTextWelcomeName, "Budi");
		type(welcome, R.id.editTextWelcomeLocation, "Jakarta");
		click(welcome, R.id.buttonWelcomeSave);
		assertFalse(welcome.isShowing());
		assertEquals("Budi", storage().getString("name", ""));
		assertEquals("Jakarta", storage().getString("info", ""));
		// Any non-empty token counts. Signing in also stores start as true and turns the power
		// toggle on, so the app connects.
		assertTrue(storage().getString("fbtoken", "").length() > 0);
		assertTrue(storage().getBoolean("start", false));
		assertTrue(main.toggleButtonStart.isChecked());
		assertFalse(RunConfig.isWelcome);
		waitFor(() -> main.socketClient.isConnected());
	}

	@Test
	public void welcomeExitEndsTheApp() {
		start();
		click(dialog(), R.id.buttonWelcomeExit);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void secondInstanceEndsTheApp() {
		// A second MainActivity started in the same process is expected to kill the process.
		start();
		start();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
