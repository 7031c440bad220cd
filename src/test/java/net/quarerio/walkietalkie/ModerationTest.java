/*
 * Tests moderation both ways. As moderator, the long-press menu on a user row offers actions that
 * depend on the target's role and mute state, and sends them to the server. As a target, hang up,
 * mute, unmute and promotion from a peer change the local talk button and profile icon. In these
 * tests, whoever joins the channel first acts as moderator, so join order sets each test's roles.
 */
package net.quarerio.walkietalkie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;

import net.quarerio.walkietalkie.data.People;
import net.quarerio.walkietalkie.data.RunConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ModerationTest extends RadioTestBase {

	/**
	 * Long-presses the row and returns the newest alert dialog, which is null if none was ever
	 * shown.
	 */
	private AlertDialog menuOf(People people) {
		people.getLayout().performLongClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Clicks the menu item with that exact text; a missing item fails the test.
	 */
	private void choose(People people, String item) {
		AlertDialog menu = menuOf(people);
		CharSequence[] items = shadowOf(menu).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(item)) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no " + item);
	}

	@Test
	public void moderatorMenuReachesTheServerAndChangesIcons() throws Exception {
		connected("Budi");
		Peer peer = new Peer("Sari", 0);
		waitFor(() -> main.dialogPeoples.list.getChildCount() == 2);
		People sari = main.socketClient.peoples.list.get(1);
		// A normal user's row offers three actions.
		assertArrayEquals(new CharSequence[] { "Hang Up", "Mute", "Add Moderator" }, shadowOf(menuOf(sari)).getItems());

		choose(sari, "Hang Up");
		// The relayed hangup carries the local user's id, while mute below carries the target's
		// id.
		assertEquals(RunConfig.getId(), peer.expect("hangup").getInt("hangup"));

		choose(sari, "Mute");
		assertEquals(peer.id, peer.expect("mute").getInt("mute"));
		waitFor(() -> background(sari.imageViewRowPeopleProfile) == R.drawable.user_muted);
		// Once the target is muted, the second item reads Unmute.
		assertArrayEquals(new CharSequence[] { "Hang Up", "Unmute", "Add Moderator" }, shadowOf(menuOf(sari)).getItems());

		choose(sari, "Unmute");
		peer.expect("unmute");
		waitFor(() -> background(sari.imageViewRowPeopleProfile) == R.drawable.user_normal);

		choose(sari, "Add Moderator");
		peer.expect("moderator");
		waitFor(() -> background(sari.imageViewRowPeopleProfile) == R.drawable.user_moderator);
		// A moderator can only be hung up.
		assertArrayEquals(new CharSequence[] { "Hang Up" }, shadowOf(menuOf(sari)).getItems());
	}

	@Test
	public void ownRowAndNormalUsersGetNoMenu() throws Exception {
		// The peer joins first, so it holds the moderator role and the local user does not.
		new Peer("Sari", 0);
		connected("Budi");
		waitFor(() -> main.dialogPeoples.list.getChildCount() == 2);
		assertFalse(RunConfig.isModerator());
		for (People people : main.socketClient.peoples.list) {
			people.getLayout().performLongClick();
		}
		idle();
		// Neither row opened a menu, so no alert dialog exists.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void targetIsMutedUnmutedPromotedAndHungUp() throws Exception {
		Peer moderator = new Peer("Sari", 0);
		connected("Budi");
		int me = RunConfig.getId();
		assertEquals(R.drawable.user_normal, background(main.imageViewProfile));
		main.talkButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		moderator.expect("talk");
		moderator.send(new JSONObject().put("hangup", me));
		// A hangup naming the local user ends its running talk, which sends talk off.
		assertEquals("off", moderator.expect("talk").getString("talk"));

		moderator.send(new JSONObject().put("mute", me));
		waitFor(() -> !main.talkButton.isEnabled());
		assertFalse(RunConfig.isTalkAllowed());
		// Mute disables the talk button and swaps both the button and profile images.
		assertEquals(R.drawable.talk_disable, background(main.talkButton));
		assertEquals(R.drawable.user_muted, background(main.imageViewProfile));

		moderator.send(new JSONObject().put("unmute", me));
		waitFor(() -> main.talkButton.isEnabled());
		assertTrue(RunConfig.isTalkAllowed());
		assertEquals(R.drawable.user_normal, background(main.imageViewProfile));

		moderator.send(new JSONObject().put("moderator", me));
		waitFor(() -> background(main.imageViewProfile) == R.drawable.user_moderator);
		assertTrue(RunConfig.isModerator());
		// Promotion keeps the talk button enabled.
		assertTrue(main.talkButton.isEnabled());
	}

	@Test
	public void mutedUserPromotedByModeratorTalks() throws Exception {
		Peer moderator = new Peer("Ayu", 0);
		connected("Bayu");
		int me = RunConfig.getId();
		moderator.send(new JSONObject().put("mute", me));
		waitFor(() -> !main.talkButton.isEnabled());

		moderator.send(new JSONObject().put("moderator", me));
		// Promotion also lifts an earlier mute.
		waitFor(() -> main.talkButton.isEnabled());
		assertEquals(R.drawable.user_moderator, background(main.imageViewProfile));
		main.talkButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("on", moderator.expect("talk").getString("talk"));
		assertEquals(R.drawable.talk_recording, background(main.talkButton));
		// At least one audio packet goes out before release.
		moderator.expect("a");
		main.talkButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("off", moderator.expect("talk").getString("talk"));
		waitFor(() -> background(main.talkButton) == R.drawable.talk);
	}
}
