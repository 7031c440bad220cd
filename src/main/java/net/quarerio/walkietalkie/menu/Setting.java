/*
 * Settings screen. onCreate loads server host, port, info text, audio pool, four checkboxes and
 * two seek bars from DataSave into the widgets. save validates the fields in order, writes every
 * value with a single commit, mirrors them into RunConfig, raises RunConfig.checkSetting and
 * finishes with result code 2. Disconnect raises checkSetting and logout and finishes without
 * saving. legal opens the Legal activity and marks it open.
 */
package net.quarerio.walkietalkie.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import net.quarerio.walkietalkie.R;
import net.quarerio.walkietalkie.data.DataSave;
import net.quarerio.walkietalkie.data.RunConfig;

public class Setting extends Activity {

	EditText editTextSettingHost;
	EditText editTextSettingPort;
	EditText editTextSettingInfo;
	EditText editTextSettingAudioPool;
	CheckBox checkBoxJoinPartIndicator;
	CheckBox checkBoxVibrate;
	CheckBox checkBoxSilentTalk;
	CheckBox checkBoxPTTToggle;
	SeekBar seekBarTalkSize;
	SeekBar seekBarTalkMargin;
	
	Button buttonDisconnect;
	
	DataSave dataSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting);
		setTitle("QuareRio Setting v1.0");
		
		// This activity's own DataSave instance, used both to fill the form and to save it.
		dataSave = new DataSave(this);

		editTextSettingHost = (EditText)findViewById(R.id.editTextSettingHost);
		editTextSettingPort = (EditText)findViewById(R.id.editTextSettingPort);
		editTextSettingInfo = (EditText)findViewById(R.id.editTextSettingInfo);
		editTextSettingAudioPool = (EditText)findViewById(R.id.editTextSettingAudioPool);
		checkBoxJoinPartIndicator = (CheckBox)findViewById(R.id.checkBoxJoinPartIndicator);
		checkBoxVibrate = (CheckBox)findViewById(R.id.checkBoxVibrate);
		checkBoxSilentTalk = (CheckBox)findViewById(R.id.checkBoxSilentTalk);
		checkBoxPTTToggle = (CheckBox)findViewById(R.id.checkBoxPTTToggle);
		seekBarTalkSize = (SeekBar)findViewById(R.id.seekBarTalkSize);
		seekBarTalkMargin = (SeekBar)findViewById(R.id.seekBarTalkMargin);
		
		buttonDisconnect = (Button)findViewById(R.id.buttonDisconnect);

		editTextSettingHost.setText(dataSave.getString("server_host"));
		// Ints are turned into text by string concatenation; a stored port 8080 shows as "8080".
		editTextSettingPort.setText(""+dataSave.getInt("server_port"));
		editTextSettingInfo.setText(dataSave.getString("info"));
		editTextSettingAudioPool.setText(""+dataSave.getInt("audio_pool"));
		checkBoxJoinPartIndicator.setChecked(dataSave.getBoolean("joinpart_indicator"));
		checkBoxVibrate.setChecked(dataSave.getBoolean("vibrate"));
		checkBoxSilentTalk.setChecked(dataSave.getBoolean("silent_talk"));
		seekBarTalkSize.setProgress(dataSave.getInt("talk_size"));
		seekBarTalkMargin.setProgress(dataSave.getInt("talk_margin"));
		checkBoxPTTToggle.setChecked(dataSave.getBoolean("ptt_toggle"));
		
		// Finishes without setResult, so the caller gets the default RESULT_CANCELED and any edits
		// in the form are dropped.
		buttonDisconnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RunConfig.checkSetting = true;
				RunConfig.logout = true;
				finish();
			}
		});
	}
	
	/**
	 * Takes a View so it can act as a click handler. The first failing check shows its error,
	 * takes focus and stops; nothing is saved until every check passes.
	 */
	public void save(View view) {
		if(editTextSettingHost.getText().toString().length() < 1) {
			editTextSettingHost.setError("Cannot be empty!");
			editTextSettingHost.requestFocus();
		} else if(editTextSettingPort.getText().toString().length() < 1) {
			editTextSettingPort.setError("Port must be greater than 0!");
			editTextSettingPort.requestFocus();
		} else if(Integer.parseInt(editTextSettingPort.getText().toString()) < 1) {
			editTextSettingPort.setError("Port must be greater than 0!");
			editTextSettingPort.requestFocus();
		} else if(editTextSettingInfo.getText().toString().length() < 1) {
			editTextSettingInfo.setError("Cannot be empty!");
			editTextSettingInfo.requestFocus();
		} else if(editTextSettingAudioPool.getText().toString().length() < 1) {
			editTextSettingAudioPool.setError("Pool must be greater than 10!");
			editTextSettingAudioPool.requestFocus();
		} else if(Integer.parseInt(editTextSettingAudioPool.getText().toString()) < 10) {
			editTextSettingAudioPool.setError("Pool minimum 10!");
			editTextSettingAudioPool.requestFocus();
		} else {
			Intent result = new Intent();
			
			// Must run before "info" is overwritten below; otherwise the stored and new values
			// would always match and setInfo would never be set.
			if(!dataSave.getString("info").equals(editTextSettingInfo.getText().toString())) {
				result.putExtra("setInfo", true);
			}
			
			// Also compared against the stored values before saving: stored talk_size 5 with the
			// slider at 7 sets reloadTalk.
			if(dataSave.getInt("talk_size") != seekBarTalkSize.getProgress() || dataSave.getInt("talk_margin") != seekBarTalkMargin.getProgress())
				RunConfig.reloadTalk = true;
			
			// Each value is passed with false and all are then written together by the single
			// commit() below.
			dataSave.saveString("server_host", editTextSettingHost.getText().toString(), false);
			dataSave.saveInt("server_port", Integer.parseInt(editTextSettingPort.getText().toString()), false);
			dataSave.saveString("info", editTextSettingInfo.getText().toString(), false);
			dataSave.saveInt("audio_pool", Integer.parseInt(editTextSettingAudioPool.getText().toString()), false);
			dataSave.saveBoolean("joinpart_indicator", checkBoxJoinPartIndicator.isChecked(), false);
			dataSave.saveBoolean("vibrate", checkBoxVibrate.isChecked(), false);
			dataSave.saveBoolean("silent_talk", checkBoxSilentTalk.isChecked(), false);
			dataSave.saveInt("talk_size", seekBarTalkSize.getProgress(), false);
			dataSave.saveInt("talk_margin", seekBarTalkMargin.getProgress(), false);
			dataSave.saveBoolean("ptt_toggle", checkBoxPTTToggle.isChecked(), false);
			dataSave.commit();
			
			// Audio pool and join/part are read back from the store after commit, the rest come
			// straight from the widgets; both give the values just saved.
			RunConfig.setAudioPool(dataSave.getInt("audio_pool"));
			RunConfig.setJoinPartIndicatorEnabled(dataSave.getBoolean("joinpart_indicator"));
			RunConfig.setVibrate(checkBoxVibrate.isChecked());
			RunConfig.setSilentTalk(checkBoxSilentTalk.isChecked());
			RunConfig.setTalkSize(seekBarTalkSize.getProgress());
			RunConfig.setTalkMargin(seekBarTalkMargin.getProgress());
			RunConfig.setPTTasToggle(checkBoxPTTToggle.isChecked());

			RunConfig.checkSetting = true;
						
			// The caller receives code 2 and can check the optional boolean extra "setInfo".
			setResult(2, result);
			finish();
		}
	}
	
	/**
	 * The flag is raised before startActivity; Legal clears it again in its own onStop.
	 */
	public void legal(View view) {
		RunConfig.isLegalActivityOpened = true;
		Intent i = new Intent(this, Legal.class);
		startActivity(i);
	}
    
	/**
	 * The flag is cleared whenever this screen stops, whether via save, disconnect or leaving it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		RunConfig.isSettingActivityOpened = false;
	};
}
