package net.quarerio.walkietalkie.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import net.quarerio.walkietalkie.MainActivity;
import net.quarerio.walkietalkie.R;
import net.quarerio.walkietalkie.data.RunConfig;
import net.quarerio.walkietalkie.speex.Decoder;

/**
 * Plays one speaker at a time. Speex frames are decoded as they arrive and queued; playback of a
 * stream starts once RunConfig.getAudioPool() ms are queued, or at once when the talk's last
 * packet ("d") arrives.
 */
public class AudioPlayer {
	static final int SAMPLE_RATE = 8000;
	static final int FRAME_MS = 20;

	public int streamId = 0;
	public long streamTime = 0;
	public MediaPlayer inviteSound;

	MainActivity main;
	Decoder decoder;
	AudioTrack track;
	Thread thread;
	final List<short[]> pending = new ArrayList<short[]>();
	boolean playing = false;
	boolean last = false;

	public AudioPlayer(MainActivity main) {
		this.main = main;
		decoder = new Decoder();
		inviteSound = MediaPlayer.create(main, R.raw.invite);
	}

	/**
	 * Decodes and queues the frames of one packet of the speaker id; empty frames are skipped.
	 */
	public void write(int id, String[] frames, boolean d) {
		main.infoBar.showPeople(id);
		synchronized (this) {
			for (String frame : frames) {
				if (frame.length() > 0) {
					pending.add(decoder.decode(Base64.decode(frame, Base64.NO_WRAP)));
				}
			}
			if (d) {
				last = true;
			}
			if (!playing && (d || pending.size() * FRAME_MS >= RunConfig.getAudioPool())) {
				playing = true;
				if (thread == null) {
					start();
				}
				notifyAll();
			}
		}
	}

	private void start() {
		int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		track.play();
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				play();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private void play() {
		while (true) {
			short[] frame;
			synchronized (this) {
				while (!playing || pending.isEmpty()) {
					// A drained stream whose last packet came waits for the pool again.
					if (playing && last) {
						playing = false;
						last = false;
						main.setVoiceLevel(0);
					}
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				frame = pending.remove(0);
			}
			byte[] bytes = new byte[frame.length * 2];
			int peak = 0;
			for (int i = 0; i < frame.length; i++) {
				bytes[i * 2] = (byte) frame[i];
				bytes[i * 2 + 1] = (byte) (frame[i] >> 8);
				peak = Math.max(peak, Math.abs(frame[i]));
			}
			track.write(bytes, 0, bytes.length);
			main.setVoiceLevel(peak / 10);
		}
	}

	/**
	 * End of a talk: the end beep unless silent talk is set, and a short vibration when set.
	 */
	public void buzz(int id) {
		if (!RunConfig.isSilentTalk()) {
			MediaPlayer endSound = MediaPlayer.create(main, R.raw.dipdip);
			endSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					mediaPlayer.release();
				}
			});
			endSound.start();
		}
		if (RunConfig.getVibrate()) {
			((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
		}
	}

	/**
	 * Drops the queued audio of the current stream.
	 */
	public synchronized void reset() {
		pending.clear();
		playing = false;
		last = false;
	}

	/**
	 * Stops playback and drops everything, the current speaker included.
	 */
	public void stop() {
		reset();
		streamId = 0;
		streamTime = 0;
		if (track != null) {
			track.pause();
			track.flush();
			track.play();
		}
	}
}
