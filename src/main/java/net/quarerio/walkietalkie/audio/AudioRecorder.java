package net.quarerio.walkietalkie.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Base64;

import net.quarerio.walkietalkie.MainActivity;
import net.quarerio.walkietalkie.R;
import net.quarerio.walkietalkie.speex.Encoder;

import org.json.JSONObject;

/**
 * Push-to-talk capture: 8 kHz mono 16-bit PCM from the microphone, Speex-encoded frame by frame
 * and sent in batches as {"a":"frame-frame-...","d":false}, framed by {"talk":"on"} and
 * {"talk":"off"}.
 */
public class AudioRecorder {
	static final int SAMPLE_RATE = 8000;
	static final int FRAME_SIZE = 160;
	// Five 20 ms frames make one 100 ms packet.
	static final int FRAMES_PER_PACKET = 5;

	MainActivity main;
	Encoder encoder;
	volatile boolean recording = false;
	Thread thread;
	StringBuilder batch = new StringBuilder();

	public AudioRecorder(MainActivity main) {
		this.main = main;
		encoder = new Encoder();
	}

	/**
	 * Starts only while connected and no talk is running; the talk button's enabled state gates
	 * talking.
	 */
	public synchronized void record() {
		if (recording || !main.socketClient.isConnected()) {
			return;
		}
		recording = true;
		main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				main.talkButton.setBackgroundResource(R.drawable.talk_recording);
			}
		});
		send("talk", "on");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				capture();
			}
		});
		thread.start();
	}

	void capture() {
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), FRAME_SIZE * 2 * FRAMES_PER_PACKET);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		short[] frame = new short[FRAME_SIZE];
		int frames = 0;
		try {
			audioRecord.startRecording();
			while (recording) {
				int read = 0;
				while (recording && read < FRAME_SIZE) {
					int n = audioRecord.read(frame, read, FRAME_SIZE - read);
					if (n < 0) {
						return;
					}
					read += n;
				}
				if (read < FRAME_SIZE) {
					break;
				}
				int peak = 0;
				for (short sample : frame) {
					peak = Math.max(peak, Math.abs(sample));
				}
				main.setVoiceLevel(peak / 10);
				synchronized (batch) {
					if (batch.length() > 0) {
						batch.append('-');
					}
					batch.append(Base64.encodeToString(encoder.encode(frame), Base64.NO_WRAP));
					if (++frames == FRAMES_PER_PACKET) {
						sendAudio(false);
						frames = 0;
					}
				}
			}
		} finally {
			audioRecord.stop();
			audioRecord.release();
		}
	}

	/**
	 * Safe when not recording. Ends the capture, sends the rest with "d":true and then talk off.
	 */
	public synchronized void stopRecord() {
		if (!recording) {
			return;
		}
		recording = false;
		try {
			thread.join(1000);
		} catch (InterruptedException e) {
		}
		synchronized (batch) {
			sendAudio(true);
		}
		send("talk", "off");
		// Posted behind the level updates the capture queued, so the bar ends empty.
		main.talkButton.post(new Runnable() {
			@Override
			public void run() {
				main.setVoiceLevel(0);
				if (main.talkButton.isEnabled() && main.socketClient.isConnected()) {
					main.talkButton.setBackgroundResource(R.drawable.talk);
				}
			}
		});
	}

	private void sendAudio(boolean last) {
		try {
			JSONObject jsonSend = new JSONObject();
			jsonSend.put("a", batch.toString());
			jsonSend.put("d", last);
			main.socketClient.write(jsonSend.toString());
		} catch (Exception e) {
		}
		batch.setLength(0);
	}

	private void send(String key, String value) {
		try {
			JSONObject jsonSend = new JSONObject();
			jsonSend.put(key, value);
			main.socketClient.write(jsonSend.toString());
		} catch (Exception e) {
		}
	}
}
