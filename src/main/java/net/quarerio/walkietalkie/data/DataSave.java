/*
 * Wraps a private SharedPreferences file named "walkietalkie" in typed get and save helpers that
 * all share one editor. On construction it writes default settings when the host, port or audio
 * pool is unset, then copies the stored settings into RunConfig's static fields. Save calls only
 * stage a value on the shared editor unless their commit flag is true. A pending value is written
 * by commit() or by any later save with commit true, which writes everything staged so far.
 */
package net.quarerio.walkietalkie.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class DataSave {
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences;
	
	public DataSave(Activity activity) {
		sharedPreferences=activity.getSharedPreferences("walkietalkie", Context.MODE_PRIVATE);
		editor=sharedPreferences.edit();
		// Missing keys read as "" or 0 through the getters' defaults, so a first run fails every
		// check. If any one of the three is below 1, all eight defaults are written, replacing
		// other stored settings as well.
		if ((this.getString("server_host").length() < 1) || (this.getInt("server_port") < 1) || (this.getInt("audio_pool") < 1)) {
			this.saveString("server_host", "server.walkietalkie.example", false);			
			this.saveInt("server_port", 4321, false);
			this.saveInt("audio_pool", 200, false);
			this.saveBoolean("joinpart_indicator", false, false);
			this.saveBoolean("vibrate", false, false);
			this.saveBoolean("silent_talk", false, false);
			this.saveInt("talk_size", 0, false);
			this.saveInt("talk_margin", 0, false);
			// One commit writes the eight staged defaults together.
			this.commit();
		}
		/*
		 * Load saved settings into the runtime config
		*/
		RunConfig.setAudioPool(this.getInt("audio_pool"));
		RunConfig.setJoinPartIndicatorEnabled(this.getBoolean("joinpart_indicator"));
		RunConfig.setSilentTalk(this.getBoolean("silent_talk"));
		RunConfig.setVibrate(this.getBoolean("vibrate"));
		RunConfig.setTalkSize(this.getInt("talk_size"));
		RunConfig.setTalkMargin(this.getInt("talk_margin"));
		// ptt_toggle is not among the seeded defaults, so it reads false until it is saved.
		RunConfig.setPTTasToggle(this.getBoolean("ptt_toggle"));
	}
	
	/**
	 * editor.commit() writes synchronously, and its result is ignored.
	 */
	public void saveInt(String key, int value, boolean commit) {
		editor.putInt(key, value);
		if (commit) {
			editor.commit();	
		}
	}
	
	/**
	 * Returns 0 for a key that was never saved.
	 */
	public int getInt(String key) {
		return sharedPreferences.getInt(key, 0);
	}
	
	public void saveString(String key, String value, boolean commit) {
		editor.putString(key, value);
		if (commit) {
			editor.commit();	
		}
	}
	
	public String getString(String key) {
		return sharedPreferences.getString(key, "");
	}

	public void saveBoolean(String key, boolean value, boolean commit) {
		editor.putBoolean(key, value);
		if (commit) {
			editor.commit();	
		}
	}
	
	public boolean getBoolean(String key) {
		return sharedPreferences.getBoolean(key, false);
	}
	
	public void commit() {
		editor.commit();
	}
}
