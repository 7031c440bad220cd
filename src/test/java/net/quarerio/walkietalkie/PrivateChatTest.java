/*
 * Runs the private chat feature end to end through MainActivity and WalkieServer, with Peer
 * connections acting as other users in the same channel. Each test logs in as Budi through
 * connected. It then either sets a key in the DialogPrivate opened from a channel digit, or gets a
 * key through an invitation. It checks RunConfig's key fields, the layer drawables on the profile
 * rows, and the JSON lines the peers receive.
 */
package net.quarerio.walkietalkie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import net.quarerio.walkietalkie.data.People;
import net.quarerio.walkietalkie.data.RunConfig;
import net.quarerio.walkietalkie.menu.DialogInvitation;
import net.quarerio.walkietalkie.menu.DialogPrivate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PrivateChatTest extends RadioTestBase {

	/**
	 * Clicking the first channel digit is expected to open DialogPrivate. The key is typed and
	 * confirmed there. If the app refuses the key, the dialog stays open, so callers read the
	 * error or retype through dialog().
	 */
	private void setKey(String key) {
		main.findViewById(R.id.utama_ch1).performClick();
		Dialog dialog = dialog();
		assertTrue(dialog instanceof DialogPrivate);
		type(dialog, R.id.dialog_private_chat_key, key);
		click(dialog, R.id.dialog_private_chat_ok);
	}

	@Test
	public void keyJoinsGroupKeepsAudioInsideAndClearLeaves() throws Exception {
		connected("Budi");
		Peer friend = new Peer("Sari", 0);
		Peer stranger = new Peer("Andi", 0);
		// The app's own row comes first, so the tests read Sari at index 1 and Andi at index 2.
		// Those indexes assume the rows stay in the order the server sent their joins.
		waitFor(() -> main.socketClient.peoples.list.size() == 3);
		// A two-character key is expected to be refused, with an error on the field and the dialog
		// still showing.
		setKey("ab");
		Dialog dialog = dialog();
		assertTrue(dialog.isShowing());
		assertEquals("Minimum 3 character", ((EditText) dialog.findViewById(R.id.dialog_private_chat_key)).getError().toString());

		type(dialog, R.id.dialog_private_chat_key, "secret");
		click(dialog, R.id.dialog_private_chat_ok);
		waitFor(() -> RunConfig.privateChatKey.equals("secret") && background(main.profileTypeLayer) == R.drawable.private_chat_group);
		// WalkieServer tells every other member privatechatgroup when the sender's key equals
		// theirs, and privatechat when it does not. So Sari's matching key gives her row the group
		// drawable, and Andi's key "other" gives his row the plain one.
		friend.send(new JSONObject().put("setprivatechat", "secret"));
		People sari = main.socketClient.peoples.list.get(1);
		waitFor(() -> background(sari.imageViewRowPeopleProfileLayer) == R.drawable.private_chat_group);
		stranger.send(new JSONObject().put("setprivatechat", "other"));
		People andi = main.socketClient.peoples.list.get(2);
		waitFor(() -> background(andi.imageViewRowPeopleProfileLayer) == R.drawable.private_chat);

		// WalkieServer relays a talk line, with the sender's id added as i, only to members
		// holding the same key. Since Sari's key matches, the app is expected to play her stream.
		friend.send(new JSONObject().put("talk", "on"));
		waitFor(() -> main.audioPlayer.streamId == friend.id);
		// The talk was relayed before the app could play it, so any copy for Andi would already
		// sit in his queue ahead of this pong. Waiting for the pong is what makes the assertFalse
		// below meaningful.
		stranger.send(new JSONObject().put("ping", 1));
		waitFor(() -> stranger.received.stream().anyMatch(m -> m.has("pong")));
		assertFalse(stranger.received.stream().anyMatch(m -> m.has("talk")));

		// The second digit opens the same dialog. Clearing is expected to empty both the live key
		// and the key kept for resuming. The server then tells others privatechatremove with the
		// app's own id, which is row 0.
		main.findViewById(R.id.utama_ch2).performClick();
		click(dialog(), R.id.dialog_private_chat_clear);
		waitFor(() -> RunConfig.resumePrivateChatKey.isEmpty());
		assertEquals("", RunConfig.privateChatKey);
		assertEquals(main.socketClient.peoples.list.get(0).id, friend.expect("privatechatremove").getInt("privatechatremove"));
	}

	@Test
	public void groupIsRejoinedAfterReconnect() {
		connected("Budi");
		setKey("secret");
		waitFor(() -> RunConfig.resumePrivateChatKey.equals("secret"));
		server.dropAll();
		waitFor(() -> RunConfig.privateChatKey.isEmpty());
		waitFor(() -> main.socketClient.isConnected() && RunConfig.privateChatKey.equals("secret")
				&& background(main.profileTypeLayer) == R.drawable.private_chat_group);
	}

	@Test
	public void invitationIsSentAndShownToTheInvitee() throws Exception {
		connected("Budi");
		Peer peer = new Peer("Sari", 0);
		// Two rows in the people dialog: the app's own user and Sari.
		waitFor(() -> main.dialogPeoples.list.getChildCount() == 2);
		setKey("secret");
		// WalkieServer forwards an invitation only when the sender's key is non-empty, so the test
		// waits for the key before inviting.
		waitFor(() -> RunConfig.privateChatKey.equals("secret"));
		// A long click on Sari's row opens an item list, and item 0 is expected to send
		// inviteprivatechat. The peer receives it as privatechatinvitation, carrying the sender's
		// id, name and key.
		main.socketClient.peoples.list.get(1).getLayout().performLongClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		JSONObject invitation = peer.expect("privatechatinvitation");
		assertEquals(RunConfig.getId(), invitation.getInt("privatechatinvitation"));
		assertEquals("secret", invitation.getString("key"));
		assertEquals("Budi", invitation.getString("name"));
	}

	@Test
	public void invitationAcceptJoinsAndDeclineCloses() throws Exception {
		connected("Budi");
		Peer peer = new Peer("Sari", 0);
		// Sari needs a key of her own, or the server drops her invitation. The echo confirms the
		// key is stored before the invitation line is sent.
		peer.send(new JSONObject().put("setprivatechat", "secret"));
		peer.expect("setprivatechat");
		peer.send(new JSONObject().put("inviteprivatechat", RunConfig.getId()));
		waitFor(() -> background(main.messageIcon) == R.drawable.message);
		assertTrue(main.audioPlayer.inviteSound.isPlaying());

		main.messageIcon.performClick();
		Dialog invitation = dialog();
		assertTrue(invitation instanceof DialogInvitation);
		assertText("Private Chat Invitation (ID" + peer.id + ")",
				((TextView) invitation.findViewById(R.id.dialog_invite_title)).getText());
		assertText("Sari", ((TextView) invitation.findViewById(R.id.dialog_invite_name)).getText());
		// Declining is expected to close the dialog and clear newMessage. A second invitation then
		// tests accepting.
		click(invitation, R.id.dialog_invite_decline);
		assertFalse(invitation.isShowing());
		assertFalse(RunConfig.newMessage);

		peer.send(new JSONObject().put("inviteprivatechat", RunConfig.getId()));
		waitFor(() -> background(main.messageIcon) == R.drawable.message);
		main.messageIcon.performClick();
		click(dialog(), R.id.dialog_invite_ok);
		waitFor(() -> RunConfig.privateChatKey.equals("secret"));
		// Accepting makes the app set Sari's key. The server therefore sends Sari privatechatgroup
		// with the app's id.
		assertEquals(RunConfig.getId(), peer.expect("privatechatgroup").getInt("privatechatgroup"));
	}
}
