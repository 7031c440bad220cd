/*
 * Checks channel changes: up and down wrap between 0 and 99 and are stored under "channel", and
 * scan jumps to an occupied channel. The users dialog lists members and animates the users button
 * on join and part.
 */
package net.quarerio.walkietalkie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import net.quarerio.walkietalkie.data.People;
import net.quarerio.walkietalkie.data.RunConfig;

import org.json.JSONObject;
import org.junit.Test;

public class ChannelTest extends RadioTestBase {

	@Test
	public void channelUpWrapsSavesAndRefillsUsers() throws Exception {
		// Starting from 99, one press of channel up wraps to 0.
		storage().edit().putInt("channel", 99).commit();
		connected("Budi");
		Peer peer = new Peer("Sari", 0);
		String firstUuid = RunConfig.getUuid();
		main.buttonChUp.performClick();
		idle();
		assertEquals(0, storage().getInt("channel", -1));
		// utama_ch2 shows the ones digit of the channel.
		assertEquals(R.drawable.number_0, background(main.findViewById(R.id.utama_ch2)));
		// A channel change gets a fresh uuid.
		assertNotEquals(firstUuid, RunConfig.getUuid());
		waitFor(() -> main.socketClient.peoples.list.size() == 2 && main.talkButton.isEnabled()
				&& "02".contentEquals(main.usersCount.getText()));
		assertFalse(main.socketClient.waitChangeChannel);
		assertEquals(RunConfig.getId(), peer.expect("join").getInt("join"));
	}

	@Test
	public void channelDownWrapsToNinetyNine() {
		connected("Budi");
		main.buttonChDown.performClick();
		waitFor(() -> !main.socketClient.waitChangeChannel);
		assertEquals(99, RunConfig.getChannel());
		assertEquals(99, storage().getInt("channel", -1));
		assertEquals(R.drawable.number_9, background(main.findViewById(R.id.utama_ch1)));
	}

	@Test
	public void scanMovesToNextChannelWithPeople() throws Exception {
		connected("Budi");
		// The only peer waits on channel 42, so scanning from 0 should stop there and re-enable
		// the scan button.
		new Peer("Sari", 42);
		main.buttonScan.performClick();
		waitFor(() -> RunConfig.getChannel() == 42 && main.buttonScan.isEnabled());
		waitFor(() -> main.socketClient.peoples.list.size() == 2);
		assertEquals(42, storage().getInt("channel", -1));
	}

	@Test
	public void usersDialogListsMembersAndIndicatesJoinAndPart() throws Exception {
		storage().edit().putBoolean("joinpart_indicator", true).commit();
		connected("Budi");
		main.imageButtonUsers.performClick();
		assertTrue(main.dialogPeoples.isShowing());
		waitFor(() -> main.dialogPeoples.list.getChildCount() == 1);

		Peer peer = new Peer("Sari", 0);
		waitFor(() -> main.dialogPeoples.list.getChildCount() == 2
				&& background(main.imageButtonUsers) == R.drawable.animation_users_indicator_join);
		People row = main.socketClient.peoples.list.get(1);
		assertText("Sari", ((TextView) main.dialogPeoples.list.getChildAt(1).findViewById(R.id.textViewPeopleName)).getText());
		assertText("Bandung", row.textViewPeopleInfo.getText());
		assertText("(1001)", row.textViewPeopleId.getText());
		assertEquals(R.drawable.user_normal, background(row.imageViewRowPeopleProfile));
		assertTrue(((AnimationDrawable) main.imageButtonUsers.getBackground()).isRunning());

		peer.socket.close();
		// Closing the peer's socket counts as a part, which removes its row and switches the
		// animation.
		waitFor(() -> main.dialogPeoples.list.getChildCount() == 1
				&& background(main.imageButtonUsers) == R.drawable.animation_users_indicator_joinpart);
		main.dialogPeoples.dismiss();
		main.imageButtonUsers.performClick();
		// Opening the dialog again restores the plain users icon.
		assertEquals(R.drawable.users, background(main.imageButtonUsers));
	}
}
