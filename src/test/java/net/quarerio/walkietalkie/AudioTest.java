/*
 * Exercises the audio path against a fake microphone and speaker. The microphone source yields a
 * 400 Hz tone, every AudioTrack write is copied into played, and each created MediaPlayer is kept
 * in players. The tests hold the talk button and check the Speex packets a peer receives. They
 * then feed Speex packets from peers and check what is played, which speaker owns the stream, and
 * the end beep and vibration.
 */
package net.quarerio.walkietalkie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.quarerio.walkietalkie.speex.Decoder;
import net.quarerio.walkietalkie.speex.Encoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

public class AudioTest extends RadioTestBase {
	/**
	 * A sine of amplitude 8000 has an RMS of 8000/√2 ≈ 5657; the checks allow 30%, about 2400,
	 * because Speex is lossy.
	 */
	static final int AMPLITUDE = 8000;

	/**
	 * Filled by the player's writes on its own thread, so every read takes the same lock.
	 */
	final ByteArrayOutputStream played = new ByteArrayOutputStream();
	/**
	 * Each MediaPlayer created after the listener is set, in order; the tests count end beeps as
	 * the creations beyond the first.
	 */
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void audio() {
		// The microphone hears a 400 Hz tone, 20 ms a frame.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// The sample counter is kept across reads, so the tone runs on without a phase jump
			// between frames.
			int t = 0;

			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				for (int i = 0; i < sizeInShorts; i++) {
					// At 8000 samples a second, a 400 Hz period is 20 samples, so a 160-sample
					// frame holds 8 whole cycles.
					audioData[offsetInShorts + i] = (short) (AMPLITUDE * Math.sin(2 * Math.PI * 400 * t++ / 8000));
				}
				try {
					// Sleeping one millisecond per 8 samples paces reads like a real device: a
					// 160-sample frame takes 20 ms.
					Thread.sleep(sizeInShorts / 8);
				} catch (InterruptedException e) {
				}
				return sizeInShorts;
			}
		});
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			synchronized (played) {
				played.write(data, 0, data.length);
			}
		});
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	static double rms(short[] samples) {
		double sum = 0;
		for (short sample : samples) {
			sum += sample * (double) sample;
		}
		return Math.sqrt(sum / samples.length);
	}

	private void touch(int action) {
		// The event goes straight to the button, then the main looper runs so posted UI work, such
		// as the background change, takes effect.
		main.talkButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		idle();
	}

	@Test
	public void holdingTalkSendsSpeexAudioUntilRelease() throws Exception {
		connected("Budi");
		Peer peer = new Peer("Sari", 0);
		touch(MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.talk_recording, background(main.talkButton));
		assertEquals("on", peer.expect("talk").getString("talk"));
		JSONObject packet = peer.expect("a");
		assertFalse(packet.getBoolean("d"));
		// The relayed packet names its sender in "i", which is the local user's id from the first
		// row of the user list.
		assertEquals(main.socketClient.peoples.list.get(0).id, packet.getInt("i"));
		waitFor(() -> main.soundBarLevels.getLevel() > 0);

		// The second packet's frames decode back to the tone.
		Decoder decoder = new Decoder();
		JSONObject second = peer.expect("a");
		for (JSONObject each : new JSONObject[] { packet, second }) {
			String[] frames = each.getString("a").split("-");
			// Each packet holds 5 frames, and each frame decodes to 160 samples, 20 ms at 8 kHz.
			assertEquals(5, frames.length);
			for (String frame : frames) {
				short[] pcm = decoder.decode(Base64.decode(frame, Base64.NO_WRAP));
				assertEquals(160, pcm.length);
				if (each == second) {
					// Only the second packet's frames are compared with the tone's RMS of about
					// 5657.
					assertEquals(AMPLITUDE / Math.sqrt(2), rms(pcm), AMPLITUDE * 0.3);
				}
			}
		}

		touch(MotionEvent.ACTION_UP);
		JSONObject rest = packet;
		// Packets sent before release may still be queued for the peer, so those with "d" false
		// are skipped until the closing one.
		while (!rest.getBoolean("d")) {
			rest = peer.expect("a");
		}
		assertEquals("off", peer.expect("talk").getString("talk"));
		assertEquals(R.drawable.talk, background(main.talkButton));
		assertEquals(0, main.soundBarLevels.getLevel());
	}

	@Test
	public void toggleModeStartsAndStopsOnRelease() throws Exception {
		// With ptt_toggle set, one press and release starts a talk and the next one ends it.
		storage().edit().putBoolean("ptt_toggle", true).commit();
		connected("Budi");
		Peer peer = new Peer("Sari", 0);
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		assertEquals("on", peer.expect("talk").getString("talk"));
		assertEquals(R.drawable.talk_recording, background(main.talkButton));
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		assertEquals("off", peer.expect("talk").getString("talk"));
	}

	@Test
	public void callStopsTalkingAndListening() throws Exception {
		connected("Budi");
		Peer peer = new Peer("Sari", 0);
		touch(MotionEvent.ACTION_DOWN);
		peer.expect("talk");
		main.audioPlayer.streamId = peer.id;
		TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// Changing the shadow's call state notifies the registered call-state listeners.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals("off", peer.expect("talk").getString("talk"));
		assertEquals(0, main.audioPlayer.streamId);
	}

	/**
	 * Builds count Speex frames of the same tone, with the phase carried across frames by n * 160
	 * + i, each Base64-encoded and joined by '-' like a real packet. A fresh Encoder starts each
	 * string.
	 */
	private String encoded(int count) {
		Encoder encoder = new Encoder();
		short[] frame = new short[160];
		StringBuilder frames = new StringBuilder();
		for (int n = 0; n < count; n++) {
			for (int i = 0; i < 160; i++) {
				frame[i] = (short) (AMPLITUDE * Math.sin(2 * Math.PI * 400 * (n * 160 + i) / 8000));
			}
			frames.append(n > 0 ? "-" : "").append(Base64.encodeToString(encoder.encode(frame), Base64.NO_WRAP));
		}
		return frames.toString();
	}

	private int playedBytes() {
		synchronized (played) {
			return played.size();
		}
	}

	@Test
	public void othersVoiceIsPlayedOnceThePoolFills() throws Exception {
		storage().edit().putBoolean("vibrate", true).commit();
		connected("Budi");
		Peer peer = new Peer("Sari", 0);
		Peer other = new Peer("Andi", 0);
		waitFor(() -> main.socketClient.peoples.list.size() == 3);
		peer.send(new JSONObject().put("talk", "on"));
		waitFor(() -> main.audioPlayer.streamId == peer.id && main.findViewById(R.id.textViewInfoBarPeopleName) != null);
		TextView speaker = main.findViewById(R.id.textViewInfoBarPeopleName);
		assertText("Sari", speaker.getText());
		// One 100 ms packet stays below the pool, so nothing should play yet.
		peer.send(new JSONObject().put("a", encoded(5)).put("d", false));
		// The other peer's talk off and audio arrive while the first peer holds the stream and
		// must leave it alone.
		other.send(new JSONObject().put("talk", "off"));
		other.send(new JSONObject().put("a", encoded(5)).put("d", false));
		other.send(new JSONObject().put("ping", 1));
		other.expect("pong");
		Thread.sleep(300);
		idle();
		assertEquals(0, playedBytes());
		assertEquals(peer.id, main.audioPlayer.streamId);

		peer.send(new JSONObject().put("a", encoded(5)).put("d", false));
		// Two packets make 10 frames of 160 samples at 2 bytes each: 10 * 320 = 3200 bytes.
		waitFor(() -> playedBytes() == 10 * 320);
		short[] pcm = new short[160];
		synchronized (played) {
			// Reads the tenth frame, bytes 2880 to 3199, as little-endian because the player
			// writes the low byte first.
			java.nio.ByteBuffer.wrap(played.toByteArray(), 9 * 320, 320).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
		}
		assertEquals(AMPLITUDE / Math.sqrt(2), rms(pcm), AMPLITUDE * 0.3);

		peer.send(new JSONObject().put("talk", "off"));
		waitFor(() -> main.audioPlayer.streamId == 0);
		// Exactly one end beep was created beyond the first player, and it is still playing.
		assertEquals(1, players.size() - 1);
		assertTrue(shadowOf(players.get(1)).getState() == ShadowMediaPlayer.State.STARTED);
		assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// A speaker's last packet plays at once, under the pool.
		other.send(new JSONObject().put("a", encoded(2)).put("d", true));
		// Two more frames give 12 * 320 = 3840 bytes, and the stream, freed by the talk off, now
		// belongs to the other peer.
		waitFor(() -> playedBytes() == 12 * 320);
		assertEquals(other.id, main.audioPlayer.streamId);
	}

	@Test
	public void anotherSpeakerTakesOverOnlyAfterSixSilentSeconds() throws Exception {
		// silent_talk suppresses the end beep, so no player beyond the first should be created.
		storage().edit().putBoolean("silent_talk", true).commit();
		connected("Budi");
		Peer peer = new Peer("Sari", 0);
		Peer other = new Peer("Andi", 0);
		peer.send(new JSONObject().put("a", encoded(1)).put("d", false));
		waitFor(() -> main.audioPlayer.streamId == peer.id && main.audioPlayer.streamTime > 0);
		other.send(new JSONObject().put("a", encoded(1)).put("d", false));
		other.send(new JSONObject().put("ping", 1));
		other.expect("pong");
		idle();
		assertEquals(peer.id, main.audioPlayer.streamId);
		// Moving the start 7000 ms back makes the current stream look older than the six seconds
		// the test is named after.
		main.audioPlayer.streamTime -= 7000;
		other.send(new JSONObject().put("a", encoded(1)).put("d", false));
		waitFor(() -> main.audioPlayer.streamId == other.id);
		other.send(new JSONObject().put("talk", "off"));
		waitFor(() -> main.audioPlayer.streamId == 0);
		assertEquals(1, players.size());
	}
}
