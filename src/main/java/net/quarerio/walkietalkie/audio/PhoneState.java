/*
 * On a ringing or off-hook call, ends any running talk and stops playback, clearing the queued
 * audio and the current speaker.
 */
package net.quarerio.walkietalkie.audio;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import net.quarerio.walkietalkie.MainActivity;

/**
 * A ringing or answered call stops talking and listening.
 */
public class PhoneState extends PhoneStateListener {
	MainActivity main;

	public PhoneState(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onCallStateChanged(int state, String phoneNumber) {
		// An idle state does nothing, so neither talking nor listening resumes by itself after the
		// call.
		if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
			main.audioRecorder.stopRecord();
			main.audioPlayer.stop();
		}
	}
}
