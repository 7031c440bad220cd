/*
 * Shows the static legal text layout under the title "Legal". On stop it clears
 * RunConfig.isLegalActivityOpened, which Setting.legal sets true before launching this activity.
 */
package net.quarerio.walkietalkie.menu;

import android.app.Activity;
import android.os.Bundle;

import net.quarerio.walkietalkie.R;
import net.quarerio.walkietalkie.data.RunConfig;

public class Legal extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("Legal");
		setContentView(R.layout.legal);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cleared in onStop, so the flag is false as soon as the screen is no longer visible, not
		// only when it is destroyed.
		RunConfig.isLegalActivityOpened = false;
	}
}
