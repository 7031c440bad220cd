/*
 * Checks the screens around the radio: the name dialog, the Setting and Legal activities, notices
 * and exits sent by the WalkieServer operator, the status notification service, and what back and
 * leaving the screen do to the process. Each test starts MainActivity through RadioTestBase and
 * clicks views. It reads results from SharedPreferences, RunConfig, Robolectric shadows or the
 * JSON a Peer receives. Robolectric only records activities the app starts, so Setting and Legal
 * are built from the recorded intents, and Setting's result is handed back to MainActivity by
 * hand.
 */
package net.quarerio.walkietalkie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import net.quarerio.walkietalkie.data.RunConfig;
import net.quarerio.walkietalkie.menu.DialogExit;
import net.quarerio.walkietalkie.menu.DialogName;
import net.quarerio.walkietalkie.menu.DialogNotice;
import net.quarerio.walkietalkie.menu.Legal;
import net.quarerio.walkietalkie.menu.Setting;
import net.quarerio.walkietalkie.menu.Welcome;
import net.quarerio.walkietalkie.service.NotifyService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

public class ScreenTest extends RadioTestBase {

	@Test
	public void editedNameIsSavedShownAndSeenByOthers() throws Exception {
		connected("Budi");
		Peer peer = new Peer("Sari", 0);
		// Clicking the name is expected to open DialogName. A two-letter name gets an error and
		// keeps the dialog open.
		main.utamaName.performClick();
		Dialog dialog = dialog();
		assertTrue(dialog instanceof DialogName);
		type(dialog, R.id.dialog_name_text, "Bu");
		click(dialog, R.id.dialog_name_ok);
		assertEquals("Minimum 3 character", ((EditText) dialog.findViewById(R.id.dialog_name_text)).getError().toString());
		assertTrue(dialog.isShowing());

		type(dialog, R.id.dialog_name_text, "Budiman");
		click(dialog, R.id.dialog_name_ok);
		assertFalse(dialog.isShowing());
		assertEquals("Budiman", storage().getString("name", ""));
		assertText("Budiman", main.utamaName.getText());
		// WalkieServer relays a rename to the other members as name plus the sender's id in i.
		JSONObject renamed = peer.expect("name");
		assertEquals("Budiman", renamed.getString("name"));
		assertEquals(RunConfig.getId(), renamed.getInt("i"));
		waitFor(() -> "Budiman".contentEquals(main.socketClient.peoples.list.get(0).textViewPeopleName.getText()));

		// The peer's rename reaches the app the same way and is expected to update Sari's row,
		// which is index 1.
		peer.send(new JSONObject().put("name", "Sarinah"));
		waitFor(() -> "Sarinah".contentEquals(main.socketClient.peoples.list.get(1).textViewPeopleName.getText()));
	}

	/**
	 * Asserts that MainActivity flags isSettingActivityOpened and starts Setting with request code
	 * 2. It then builds and sets up Setting from that same intent.
	 */
	private ActivityController<Setting> openSetting() {
		main.findViewById(R.id.utama_button_set).performClick();
		assertTrue(RunConfig.isSettingActivityOpened);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Setting.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2, started.requestCode);
		return Robolectric.buildActivity(Setting.class, started.intent).setup();
	}

	/**
	 * Puts text into one field, saves, and expects an error on that field with Setting still open.
	 * It then restores the previous text, so the next check fails only on its own field.
	 */
	private void expectError(Setting setting, int field, String text, String error) {
		EditText editText = setting.findViewById(field);
		String before = editText.getText().toString();
		editText.setText(text);
		setting.findViewById(R.id.buttonSettingSave).performClick();
		assertEquals(error, editText.getError().toString());
		assertFalse(setting.isFinishing());
		editText.setText(before);
	}

	@Test
	public void settingsLoadValidateSaveAndApply() throws Exception {
		connected("Budi");
		Peer peer = new Peer("Sari", 0);
		Setting setting = openSetting().get();
		assertText("127.0.0.1", ((TextView) setting.findViewById(R.id.editTextSettingHost)).getText());
		assertText(String.valueOf(server.getPort()), ((TextView) setting.findViewById(R.id.editTextSettingPort)).getText());
		assertText("Jakarta", ((TextView) setting.findViewById(R.id.editTextSettingInfo)).getText());
		assertText("200", ((TextView) setting.findViewById(R.id.editTextSettingAudioPool)).getText());
		// An empty port and port 0 give the same message. An empty pool and a pool of 9 give
		// different messages, and both are checked.
		expectError(setting, R.id.editTextSettingHost, "", "Cannot be empty!");
		expectError(setting, R.id.editTextSettingPort, "", "Port must be greater than 0!");
		expectError(setting, R.id.editTextSettingPort, "0", "Port must be greater than 0!");
		expectError(setting, R.id.editTextSettingInfo, "", "Cannot be empty!");
		expectError(setting, R.id.editTextSettingAudioPool, "", "Pool must be greater than 10!");
		expectError(setting, R.id.editTextSettingAudioPool, "9", "Pool minimum 10!");

		((EditText) setting.findViewById(R.id.editTextSettingInfo)).setText("Surabaya");
		((EditText) setting.findViewById(R.id.editTextSettingAudioPool)).setText("400");
		((CheckBox) setting.findViewById(R.id.checkBoxVibrate)).setChecked(true);
		((SeekBar) setting.findViewById(R.id.seekBarTalkSize)).setProgress(3);
		// The width is taken before saving. Talk size 3 is expected to change it once MainActivity
		// has taken the result.
		int talkWidth = main.talkButton.getLayoutParams().width;
		setting.findViewById(R.id.buttonSettingSave).performClick();
		// A valid save finishes Setting and stores every value. The pool also reaches RunConfig at
		// once, and vibrate is read from RunConfig.
		assertTrue(setting.isFinishing());
		assertEquals("Surabaya", storage().getString("info", ""));
		assertEquals(400, storage().getInt("audio_pool", 0));
		assertEquals(400, RunConfig.getAudioPool());
		assertTrue(RunConfig.getVibrate());
		assertEquals(3, storage().getInt("talk_size", 0));

		// Setting's own result code and intent are passed back as MainActivity's activity result.
		// The pause and resume after that are when MainActivity is expected to send the new info,
		// which the server relays to the peer. They are also when it resizes the talk button and
		// leaves reloadTalk false.
		shadowOf(main).receiveResult(new Intent(main, Setting.class), shadowOf(setting).getResultCode(),
				shadowOf(setting).getResultIntent());
		controller.pause().resume();
		assertEquals("Surabaya", peer.expect("info").getString("info"));
		assertNotEquals(talkWidth, main.talkButton.getLayoutParams().width);
		assertFalse(RunConfig.reloadTalk);
	}

	@Test
	public void disconnectInSettingsSignsOutToWelcome() {
		connected("Budi");
		Setting setting = openSetting().get();
		// Disconnect is expected to sign out. After resume the Welcome dialog shows, power is off
		// and the link is down. The default "x" proves fbtoken is stored as an empty value rather
		// than removed.
		setting.findViewById(R.id.buttonDisconnect).performClick();
		assertTrue(setting.isFinishing());
		controller.pause().resume();
		assertTrue(dialog() instanceof Welcome);
		assertFalse(main.toggleButtonStart.isChecked());
		assertFalse(main.socketClient.isConnected());
		assertEquals("", storage().getString("fbtoken", "x"));
	}

	@Test
	public void legalOpensFromSettingsAndReturns() {
		// Powered off, so no connection is needed to reach Setting and Legal.
		signedIn("Budi", "Jakarta", false);
		start();
		ActivityController<Setting> setting = openSetting();
		setting.get().findViewById(R.id.button2).performClick();
		assertTrue(RunConfig.isLegalActivityOpened);
		Intent intent = shadowOf(setting.get()).getNextStartedActivity();
		assertEquals(Legal.class.getName(), intent.getComponent().getClassName());
		// Setting is stopped before Legal is built, as when one activity covers another.
		setting.pause().stop();
		ActivityController<Legal> legal = Robolectric.buildActivity(Legal.class, intent).setup();
		assertEquals("Legal", legal.get().getTitle().toString());
		legal.pause().stop().destroy();
		// Destroying Legal is expected to clear isLegalActivityOpened.
		assertFalse(RunConfig.isLegalActivityOpened);
		// Leaving the radio screen while Setting or Legal is open keeps the app.
		RunConfig.isSettingActivityOpened = true;
		// With the flag set, stopping the radio screen must not kill the process.
		controller.pause().stop();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void noticeAndExitFromTheOperator() throws Exception {
		connected("Budi");
		// The operator line goes to every client as notice, with the title and message split at
		// the first bar. The bold tags are expected to be rendered away, leaving plain text.
		server.operator("notice Maintenance|Back at <b>noon</b>");
		waitFor(() -> dialog() instanceof DialogNotice);
		Dialog notice = dialog();
		assertText("Maintenance", ((TextView) notice.findViewById(R.id.dialog_notice_title)).getText());
		assertEquals("Back at noon", ((TextView) notice.findViewById(R.id.dialog_notice_text)).getText().toString());
		click(notice, R.id.dialog_notice_close);
		assertFalse(notice.isShowing());

		// An exit is expected to power off, store start as false (the default true makes that
		// check strict) and drop the link. Its exit button kills the process.
		server.operator("exit Closed|Server closed");
		waitFor(() -> dialog() instanceof DialogExit);
		Dialog exit = dialog();
		assertText("Server closed", ((TextView) exit.findViewById(R.id.dialog_exit_text)).getText());
		assertFalse(main.toggleButtonStart.isChecked());
		assertFalse(storage().getBoolean("start", true));
		assertFalse(main.socketClient.isConnected());
		click(exit, R.id.dialog_exit_exit);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void statusNotificationServiceIsStarted() {
		// Powered off, yet starting the app is still expected to start NotifyService.
		signedIn("Budi", "Jakarta", false);
		start();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
		// The recorded service intent is run by hand. update is expected to post notification 0
		// with the given text as ongoing.
		NotifyService service = Robolectric.buildService(NotifyService.class, started).create().get();
		service.update("Connected");
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Connected", shadowOf(notification).getContentText().toString());
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
	}

	@Test
	public void backKeepsRunningAndLeavingWhilePoweredOnStays() {
		connected("Budi");
		// Back is expected to move the task behind others rather than finish. Stopping while
		// powered on keeps both the process and the link.
		main.onBackPressed();
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
		controller.pause().stop();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(main.socketClient.isConnected());
	}

	@Test
	public void leavingWhilePoweredOffEndsTheApp() {
		// The opposite of the case above: stopping while powered off is expected to kill the
		// process.
		signedIn("Budi", "Jakarta", false);
		start();
		controller.pause().stop();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
