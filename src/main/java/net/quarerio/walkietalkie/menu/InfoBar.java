/*
 * Runs the strip at the top of the main screen. The constructor sizes the logo and title from the
 * bar height and installs the default layout. showPeople swaps in the row of the person whose id
 * matches and starts a 250 ms countdown from 1000 ms; further calls with the same id refill the
 * countdown. When it drops below zero the default bar returns, the voice level goes to 0 and the
 * timer stops. View changes are posted with runOnUiThread, and the enable flag, toggled by onStop
 * and onResume, gates showPeople.
 */
package net.quarerio.walkietalkie.menu;

import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quarerio.walkietalkie.MainActivity;
import net.quarerio.walkietalkie.R;
import net.quarerio.walkietalkie.data.People;

public class InfoBar {

	/**
	 * Single-thread scheduler driving the current speaker's countdown; null when no countdown is
	 * running.
	 */
	ScheduledExecutorService timerInfo = null;
	
	MainActivity main;
	boolean enable = false;
	
	public int height;
	public LinearLayout infoBar;
	public TextView textViewLogoInfoBar;
	public TextView infoBarCode;
	public int logoSize;
	
	public int peopleInfoSize;
	public int peopleNameSize;
	
	/**
	 * Id of the person currently shown; 0 means none, and it is reset to 0 when the countdown
	 * expires.
	 */
	public int idNow = 0;
	
	LinearLayout bar;
	
	public InfoBar(MainActivity main, int height) {
		this.main = main;
		this.height = height;

		bar = (LinearLayout)main.findViewById(R.id.utama_infobar);
		bar.removeAllViews();
		
		infoBar = (LinearLayout)main.inflater.inflate(R.layout.info_bar, null);
		
		ImageView logo = (ImageView)infoBar.findViewById(R.id.infobar_logo);
		// With height 100 the logo is 80 px, both texts are 32 px and the title padding is 14 px
		// (100/7 in integer division).
		logoSize = (int)(height*0.8f);
		logo.getLayoutParams().height = logoSize;
		logo.getLayoutParams().width = logoSize;
		
		textViewLogoInfoBar = (TextView)infoBar.findViewById(R.id.infobar_title);
		textViewLogoInfoBar.setTextSize(TypedValue.COMPLEX_UNIT_PX, height*0.32f);
		textViewLogoInfoBar.setPadding(height/7, 0, 0, 0);
		
		infoBarCode = (TextView)infoBar.findViewById(R.id.info_bar_code);
		infoBarCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, height*0.32f);
		
		// With an 80 px logo the name size is 32 and the info size is 24.
		peopleNameSize = (int) ((logoSize/10f)*4f);
		peopleInfoSize = (int) ((logoSize/10f)*3f);

		bar.addView(infoBar);
		
    	enable = true;
	}
	
	/**
	 * Milliseconds left before the bar reverts; each tick subtracts 250.
	 */
	public long timeDelay = 0;
	public synchronized void showPeople(final int id) {
		if(!enable) return;
			
		try {
			// A different speaker rebuilds the row; the same speaker only refills the countdown in
			// the else branch.
			if(id != idNow) {
				idNow = id;
				timeDelay = 1000;
			
				if(timerInfo != null) {
					// Stops the previous speaker's countdown so it cannot later clear the new
					// speaker's row.
					timerInfo.shutdown();
				}
				
				main.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bar.removeAllViews();
					}
				});
				
				// When no person matches, the bar stays emptied and no countdown is started.
				for(final People people : main.socketClient.peoples.list) {
					if(people.id == id) {
						main.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bar.addView(people.getRowInfoBar());
							}
						});
						
						timerInfo =  Executors.newSingleThreadScheduledExecutor();
						timerInfo.scheduleAtFixedRate(new Runnable() {
							@Override
							public void run() {
								// Shares the lock of showPeople, so a reset or a new speaker's timer is
								// never lost to a tick running at the same time.
								synchronized (InfoBar.this) {
									// The check comes before the subtraction, so starting from
									// 1000 the values at the ticks are 1000, 750, 500, 250, 0 and
									// then -250. The reset happens at about 1500 ms after the last
									// showPeople call.
									if(timeDelay < 0) {
										idNow = 0;
										main.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												clear();
												main.setVoiceLevel(0);
											}
										});
										// Shutting down from inside its own task lets this run
										// finish and prevents any later runs.
										timerInfo.shutdown();
										timerInfo = null;
									}
									
									timeDelay -= 250;
								}
							}
						},250, 250, TimeUnit.MILLISECONDS);

						return;
					}
				}
			} else {
				// The same speaker talking again restarts the full 1000 ms without touching the
				// views.
				timeDelay = 1000;
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Touches views directly, so it must run on the UI thread, as the timer's call does. It
	 * restores the default strip with its default title.
	 */
	public void clear() {
		bar.removeAllViews();
		textViewLogoInfoBar.setText("QuareRio");
		bar.addView(infoBar);
	}

	/**
	 * Only blocks new showPeople calls; a countdown already running still fires and clears the
	 * bar.
	 */
	public void onStop() {
		enable = false;
	}
	
	public void onResume() {
		enable = true;
	}
}
