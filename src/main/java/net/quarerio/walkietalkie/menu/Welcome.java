/*
 * Collects the user's name and location in a non-cancelable dialog. Construction dismisses any
 * welcome dialog already showing through main.welcome, registers this one there and sets
 * RunConfig.isWelcome. It then calls main.fbInit, prefills the fields from storage, clears the
 * stored "fbtoken" and stops a running session. Save requires at least 3 characters in both
 * fields, commits them, updates the name label, starts the Facebook login through
 * main.simpleFacebook with main.onLoginListener and dismisses. Exit calls main.exit.
 */
package net.quarerio.walkietalkie.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import net.quarerio.walkietalkie.MainActivity;
import net.quarerio.walkietalkie.R;
import net.quarerio.walkietalkie.data.RunConfig;

public class Welcome extends Dialog {
	public Welcome(final Context context) {
		super(context);

        // Window features must be requested before setContentView adds content, so this order
        // cannot be swapped.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        final MainActivity main = (MainActivity)context;
        setContentView(R.layout.welcome);
		// Keeps at most one welcome dialog showing through main.welcome: the old one is closed
		// before this one replaces the reference.
		if(main.welcome != null && main.welcome.isShowing())
			main.welcome.dismiss();
		
		main.welcome = this;
        RunConfig.isWelcome = true;
        
        setCancelable(false);

		main.fbInit();
		
		// controls
		Button buttonWelcomeSave = (Button)findViewById(R.id.buttonWelcomeSave);
		Button buttonWelcomeExit = (Button)findViewById(R.id.buttonWelcomeExit);
		final EditText editTextWelcomeName = (EditText)findViewById(R.id.editTextWelcomeName);
		final EditText editTextWelcomeLocation = (EditText)findViewById(R.id.editTextWelcomeLocation);
		
		// logic
		
		editTextWelcomeName.setText(main.dataSave.getString("name"));
		// The stored "info" value doubles as the location field.
		editTextWelcomeLocation.setText(main.dataSave.getString("info"));

		// reset exist facebook logic
		main.dataSave.saveString("fbtoken", "", true);

		// Same shutdown sequence as the exit dialog, applied only when a session is running.
		if(main.toggleButtonStart.isChecked()) {
			main.dataSave.saveBoolean("start", false, true);
			main.toggleButtonStart.setChecked(false);
			main.stop();
		}
				
		buttonWelcomeSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The name is checked first; "Al" marks only the name field, and the location is
				// checked only once the name passes.
				if(editTextWelcomeName.getText().toString().length() < 3) {
					editTextWelcomeName.setError("Minimum 3 character required");
				} else if(editTextWelcomeLocation.getText().toString().length() < 3) {
					editTextWelcomeLocation.setError("Minimum 3 character required");
				} else {
					// Both values are passed with false and written together by the commit that
					// follows.
					main.dataSave.saveString("name", editTextWelcomeName.getText().toString(), false);
					main.dataSave.saveString("info", editTextWelcomeLocation.getText().toString(), false);
					main.dataSave.commit();
					
					// The label is set from the stored name read back after the commit.
					main.utamaName.setText(main.dataSave.getString("name"));

					//facebook login
					main.simpleFacebook.login(main.onLoginListener);
					
					// Dismisses right after starting the login; the login result is left to
					// main.onLoginListener.
					dismiss();
				}
			}
		});
		
		buttonWelcomeExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				main.exit();
			}
		});
		
		show();
	}
}
