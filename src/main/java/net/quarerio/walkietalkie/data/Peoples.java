/*
 * Keeps the list of People, the LinearLayout that shows their rows, and a users-button indicator
 * that animates on joins and parts. add does nothing until enableUpdate sets enabled, and clear
 * turns it off again, so adds between clear and enableUpdate are dropped. Join and part counters
 * choose the animation: joins only, parts only, or both, and resetUsersIndicator restores the
 * static icon. Lookups by id scan the list and act on the first match. View changes go through
 * runOnUiThread, while list changes happen on the calling thread.
 */
package net.quarerio.walkietalkie.data;

import android.graphics.drawable.AnimationDrawable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.quarerio.walkietalkie.MainActivity;
import net.quarerio.walkietalkie.R;

public class Peoples {
	/**
	 * Counts since the last reset; they grow only while both indicator switches are on.
	 */
	int joinIndicatorCount = 0;
	int partIndicatorCount = 0;
	
	int imgUser;
	int imgModerator;
	int imgMuted;
	/**
	 * Tracks the background now set on the users button, so an animation already showing is not
	 * restarted.
	 */
	int imgJoinPartIndicator;
	
	public List<People> list;
	public boolean enabled = false;
	
	MainActivity main;
	LinearLayout view;
	
	/**
	 * Instance switch checked together with RunConfig's global setting; both must be true for
	 * counting.
	 */
	public boolean joinPartIndicatorEnabled;
	/**
	 * Replaced by the button's background drawable each time an animation starts; the initial
	 * empty drawable only answers isRunning.
	 */
	public AnimationDrawable usersAnimationIndicator = new AnimationDrawable();
	
	public Peoples(MainActivity main, LinearLayout view) {
		this.main = main;
		this.view = view;
		list = new ArrayList<People>();

		imgUser = R.drawable.user_normal;
		imgModerator = R.drawable.user_moderator;
		imgMuted = R.drawable.user_muted;
		imgJoinPartIndicator = R.drawable.users;
	}
	
	/**
	 * The count shown is the list size when the UI runnable runs; "%02d" turns 7 into "07" and 123
	 * into "123".
	 */
	public void add(int id, String name, String info, int type, String code) {
		if (enabled) {
			final People people = new People(main, id, name, info, type, code);
			list.add(people);
			
			main.runOnUiThread(new Runnable() {
	            public void run() {
	    			view.addView(people.getLayout());
	    			main.usersCount.setText(String.format("%02d", list.size()));
	            }
			});
			
			if (RunConfig.isJoinPartIndicatorEnabled() && joinPartIndicatorEnabled) {
				joinIndicatorCount++;
				
				// Example: one earlier part and now a join give counts 1 and 1, so the joinpart
				// animation starts. It then stays, because both counters remain positive until a
				// reset.
				if ((joinIndicatorCount > 0) && (partIndicatorCount > 0)) {
					if (imgJoinPartIndicator != R.drawable.animation_users_indicator_joinpart) {
						imgJoinPartIndicator = R.drawable.animation_users_indicator_joinpart;
						if (usersAnimationIndicator.isRunning()) {
							usersAnimationIndicator.stop();
						}
						
						main.runOnUiThread(new Runnable() {
				            public void run() {
				            	main.imageButtonUsers.setBackgroundResource(R.drawable.animation_users_indicator_joinpart);
				            	usersAnimationIndicator = (AnimationDrawable) main.imageButtonUsers.getBackground();
				            	usersAnimationIndicator.start();
				            }
						});
					}
				} else if ((joinIndicatorCount > 0) && (imgJoinPartIndicator != R.drawable.animation_users_indicator_join)) {
					imgJoinPartIndicator = R.drawable.animation_users_indicator_join;
					if (usersAnimationIndicator.isRunning()) {
						usersAnimationIndicator.stop();
					}
					main.runOnUiThread(new Runnable() {
			            public void run() {
			            	main.imageButtonUsers.setBackgroundResource(R.drawable.animation_users_indicator_join);
			            	usersAnimationIndicator = (AnimationDrawable) main.imageButtonUsers.getBackground();
			            	usersAnimationIndicator.start();
			            }
					});
				}
			}
		}
	}
	
	/**
	 * The break right after list.remove ends the for-each before its iterator is used again on the
	 * changed list.
	 */
	public void remove(int id) {
		for (final People people : list) {
			if (people.id == id) {
				list.remove(people);
				
				main.runOnUiThread(new Runnable() {
		            public void run() {
		            	view.removeView(people.getLayout());
		        		main.usersCount.setText(String.format("%02d", list.size()));
		            }
				});
				
				if (RunConfig.isJoinPartIndicatorEnabled() && joinPartIndicatorEnabled) {
					partIndicatorCount++;
					
					if ((joinIndicatorCount > 0) && (partIndicatorCount > 0)) {
						if (imgJoinPartIndicator != R.drawable.animation_users_indicator_joinpart) {
							imgJoinPartIndicator = R.drawable.animation_users_indicator_joinpart;
							if (usersAnimationIndicator.isRunning()) {
								usersAnimationIndicator.stop();
							}
							main.runOnUiThread(new Runnable() {
					            public void run() {
					            	main.imageButtonUsers.setBackgroundResource(R.drawable.animation_users_indicator_joinpart);
					            	usersAnimationIndicator = (AnimationDrawable) main.imageButtonUsers.getBackground();
					            	usersAnimationIndicator.start();
					            }
							});
						}
					} else if ((partIndicatorCount > 0) && (imgJoinPartIndicator != R.drawable.animation_users_indicator_part)) {
						imgJoinPartIndicator = R.drawable.animation_users_indicator_part;
						if (usersAnimationIndicator.isRunning()) {
							usersAnimationIndicator.stop();
						}
						main.runOnUiThread(new Runnable() {
				            public void run() {
				            	main.imageButtonUsers.setBackgroundResource(R.drawable.animation_users_indicator_part);
				            	usersAnimationIndicator = (AnimationDrawable) main.imageButtonUsers.getBackground();
				            	usersAnimationIndicator.start();
				            }
						});
					}
				}
				break;
			}
		}
	}

	/**
	 * Zeroes both counters and stops the animation; the static icon is queued only if another
	 * background is showing.
	 */
	public void resetUsersIndicator() {
		joinIndicatorCount = 0;
		partIndicatorCount = 0;
		if (usersAnimationIndicator.isRunning()) {
			usersAnimationIndicator.stop();
		}
		
		if (imgJoinPartIndicator != R.drawable.users) {
			imgJoinPartIndicator = R.drawable.users;
			main.runOnUiThread(new Runnable() {
	            public void run() {
	            	main.imageButtonUsers.setBackgroundResource(R.drawable.users);
	            }
			});
		}
	}
	
	/**
	 * An unknown id is ignored, as in the other lookups below.
	 */
	public void changeType(int id, int type) {
		for (final People people : list) {
			if (people.id == id) {
				people.changeType(type);
				break;
			}
		}
	}

	public void setPrivateChat(int id) {
		for (final People people : list) {
			if (people.id == id) {
				people.setPrivateChat();
				break;
			}
		}
	}
	
	public void privateChatGroup(int id) {
		for (final People people : list) {
			if (people.id == id) {
				people.privateChatGroup();
				break;
			}
		}
	}
	
	public void privateChatRemove(int id) {
		for (final People people : list) {
			if (people.id == id) {
				people.removePrivateChat();
				break;
			}
		}
		
	}
	
	public void enableUpdate() {
		enabled = true;
	}
	
	/**
	 * The name field is set at once; both text views update on the UI thread.
	 */
	public void updateName(int id, final String name) {
		for (final People people : list) {
			if (people.id == id) {
				people.name = name;
				
				main.runOnUiThread(new Runnable() {
		            public void run() {
		            	people.textViewPeopleName.setText(name);
		            	people.textViewInfoBarPeopleName.setText(name);
		            }
				});
				
				break;
			}
		}
	}

	public void updateInfo(int id, final String info) {
		for (final People people : list) {
			if (people.id == id) {
				people.info = info;
				
				main.runOnUiThread(new Runnable() {
		            public void run() {
		            	people.textViewPeopleInfo.setText(info);
		            	people.textViewInfoBarPeopleInfo.setText(info);
		            }
				});
				
				break;
			}
		}
	}

	/**
	 * Unlike the other lookups this one continues past a match, so every entry with that id is
	 * changed. People.changeType posts its own runnable, so the icon change is queued twice.
	 */
	public void changeModerator(int id) {
		for (final People people : list) {
			if (people.id == id) {
				main.runOnUiThread(new Runnable() {
		            public void run() {
		            	people.changeType(UserType.MODERATOR);
		            }
				});
			}
		}
	}
	
	/**
	 * Disabling first stops new adds. The list is cleared on the calling thread while view removal
	 * waits on the UI thread.
	 */
	public void clear() {
		enabled = false;
		
		main.runOnUiThread(new Runnable() {
            public void run() {
            	view.removeAllViews();
        		main.usersCount.setText("00");
            }
		});
		
		list.clear();
	}
}
