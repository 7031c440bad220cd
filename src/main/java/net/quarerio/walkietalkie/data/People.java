/*
 * Represents one user as two inflated views, a people-list row and a profile bar, which show the
 * same name, info, code and type icon. A long press on the row of anyone other than the local user
 * builds a menu from RunConfig's private chat key and moderator flag. The chosen action is sent
 * over main's socket client as a one-key JSON object carrying this user's id. The view-changing
 * methods post their work through runOnUiThread, so they can be called from other threads, while
 * plain fields are set on the caller's thread.
 */
package net.quarerio.walkietalkie.data;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.quarerio.walkietalkie.MainActivity;
import net.quarerio.walkietalkie.R;

import org.json.JSONObject;

public class People {
	public int id;
	public String name;
	public String info;
	/**
	 * Holds one of the UserType codes; the long-press menu reads it to choose between Mute, Unmute
	 * and Add Moderator.
	 */
	public int type = 0;
	/**
	 * True after privateChatGroup, which hides the invite entry from the menu.
	 */
	public boolean sameGroupPrivateChat = false;
	
	public TextView textViewPeopleName;
	public TextView textViewPeopleInfo;
	public TextView textViewPeopleId;
	public ImageView imageViewRowPeopleProfile;
	public ImageView imageViewRowPeopleProfileLayer;

	private LinearLayout row;
	/**
	 * Supplies the inflater, info bar sizes, socket client and UI thread.
	 */
	MainActivity main;
	
	public TextView textViewInfoBarPeopleName;
	public TextView textViewInfoBarPeopleInfo;
	public TextView textViewInfobarPeopleCode;
	public ImageView imageViewInfoBarProfile;
	private LinearLayout rowInfoBar;
	
	/**
	 * Returns false, so the long press is not reported as consumed.
	 */
	private class OnLongClick implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			// The local user's own row, identified by RunConfig.getId(), gets no menu.
			if (id != RunConfig.getId()) {
				ArrayList<String> menulist = new ArrayList<String>();
				
				// An invite is offered only when the local user has a non-empty private chat key
				// and this user is not already in the same group.
				if (RunConfig.privateChatKey.length() > 0) {
					if (!sameGroupPrivateChat) {
						menulist.add("Invite Private Chat");
					}
				}
				
				if (RunConfig.isModerator()) {
					menulist.add("Hang Up");
					// A moderator target gets only Hang Up. For example, type MUTE (4) gives Hang
					// Up, Unmute and Add Moderator.
					if (type != UserType.MODERATOR) {
						if (type != UserType.MUTE) {
							menulist.add("Mute");
						} else {
							menulist.add("Unmute");
						}
						menulist.add("Add Moderator");	
					}
				}

				// With no entries, no dialog is shown.
				if (menulist.size() > 0) {
					String[] stringList = new String[menulist.size()];
					
					for (int i = 0; i < menulist.size(); i++) {
						stringList[i] = menulist.get(i);
					}
					
					// Declared final so the click listener can map the tapped index back to its
					// label.
					final CharSequence[] listSelect = stringList;
							
					AlertDialog.Builder menu = new AlertDialog.Builder(main);
					menu.setIcon(imageViewInfoBarProfile.getDrawable());
					menu.setTitle(name);
					menu.setItems(listSelect, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Actions are dispatched by label text, so these strings must match
							// the ones added to menulist.
							String selected = listSelect[which].toString();
							// While the socket is disconnected, the choice is dropped without
							// notice.
							if (main.socketClient.isConnected()) {
								if (selected.equals("Hang Up")) {
									// Each branch sends an object such as {"hangup": 17} for id
									// 17; any exception while building or writing it is caught and
									// ignored.
									try {
										JSONObject jsonSend = new JSONObject();
										jsonSend.put("hangup", id);
										main.socketClient.write(jsonSend.toString());
									} catch (Exception e) {}
								} else if (selected.equals("Mute")) {
									try {
										JSONObject jsonSend = new JSONObject();
										jsonSend.put("mute", id);
										main.socketClient.write(jsonSend.toString());
									} catch (Exception e) {}
								} else if (selected.equals("Unmute")) {
									try {
										JSONObject jsonSend = new JSONObject();
										jsonSend.put("unmute", id);
										main.socketClient.write(jsonSend.toString());
									} catch (Exception e) {}
								} else if (selected.equals("Add Moderator")) {
									try {
										JSONObject jsonSend = new JSONObject();
										jsonSend.put("moderator", id);
										main.socketClient.write(jsonSend.toString());
									} catch (Exception e) {}
								} else if (selected.equals("Invite Private Chat")) {
									try {
										JSONObject jsonSend = new JSONObject();
										jsonSend.put("inviteprivatechat", id);
										main.socketClient.write(jsonSend.toString());
									} catch (Exception e) {}
								}
							}
						}
					});
					
					menu.show();
				}
			}
			
			return false;
		}
	}
	
	/**
	 * Both layouts are inflated with no parent; callers attach them through getLayout and
	 * getRowInfoBar. Profile text sizes are in pixels, taken from main.infoBar.
	 */
	public People(MainActivity main, int id, String name, String info, int type, String code) {
		this.main = main;
		this.id = id;
		this.name = name;
		this.info = info;
		
		//People list
		row = (LinearLayout) main.inflater.inflate(R.layout.row_people, null);
		textViewPeopleName = (TextView) row.findViewById(R.id.textViewPeopleName);
		textViewPeopleName.setText(name);
		textViewPeopleInfo = (TextView) row.findViewById(R.id.textViewPeopleInfo);
		textViewPeopleInfo.setText(info);
		textViewPeopleId = (TextView) row.findViewById(R.id.textViewPeopleId);
		textViewPeopleId.setText(code);
		
		imageViewRowPeopleProfile = (ImageView) row.findViewById(R.id.imageViewRowPeopleProfile);
		imageViewRowPeopleProfileLayer = (ImageView) row.findViewById(R.id.imageViewRowPeopleProfileLayer);
		
		//People Profile
		rowInfoBar = (LinearLayout) main.inflater.inflate(R.layout.info_bar_people, null);
		imageViewInfoBarProfile = (ImageView)  rowInfoBar.findViewById(R.id.imageViewInfoBarProfile);
		// Makes the profile image a square of logoSize pixels.
		imageViewInfoBarProfile.getLayoutParams().height = main.infoBar.logoSize;
		imageViewInfoBarProfile.getLayoutParams().width = main.infoBar.logoSize;
		textViewInfoBarPeopleName = (TextView)  rowInfoBar.findViewById(R.id.textViewInfoBarPeopleName);
		textViewInfoBarPeopleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, main.infoBar.peopleNameSize);
		textViewInfoBarPeopleName.setText(name);
		textViewInfobarPeopleCode = (TextView)  rowInfoBar.findViewById(R.id.textViewInfobarPeopleCode);
		textViewInfobarPeopleCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, main.infoBar.peopleInfoSize);
		textViewInfobarPeopleCode.setText(code);
		textViewInfoBarPeopleInfo = (TextView)  rowInfoBar.findViewById(R.id.textViewInfoBarPeopleInfo);
		textViewInfoBarPeopleInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, main.infoBar.peopleInfoSize);
		textViewInfoBarPeopleInfo.setText(info);
		
		//Listener
		row.setOnLongClickListener(new OnLongClick());

		// Sets the icons for the initial type and stores it in the type field.
		changeType(type);
	}
	
	public LinearLayout getLayout() {
		return row;
	}
	
	public LinearLayout getRowInfoBar() {
		return rowInfoBar;
	}

	/**
	 * Clears the group flag and overlays the private_chat drawable on the row icon.
	 */
	public void setPrivateChat() {
		sameGroupPrivateChat = false;
		main.runOnUiThread(new Runnable() {
            public void run() {
				imageViewRowPeopleProfileLayer.setBackgroundResource(R.drawable.private_chat);
            }
		});
	}

	public void privateChatGroup() {
		sameGroupPrivateChat = true;
		main.runOnUiThread(new Runnable() {
            public void run() {
				imageViewRowPeopleProfileLayer.setBackgroundResource(R.drawable.private_chat_group);
            }
		});
	}
	
	/**
	 * A transparent background removes the overlay.
	 */
	public void removePrivateChat() {
		sameGroupPrivateChat = false;
		main.runOnUiThread(new Runnable() {
            public void run() {
            	imageViewRowPeopleProfileLayer.setBackgroundColor(Color.TRANSPARENT);
            }
		});
		
	}
	/**
	 * The icon change is queued for the UI thread, but type is assigned at once, so type can
	 * change before the icons do. Any value other than the three UserType codes is stored but
	 * leaves the icons as they were.
	 */
	public void changeType(final int value) {
		main.runOnUiThread(new Runnable() {
            public void run() {
            	if (value == UserType.NORMAL) {
            		imageViewRowPeopleProfile.setBackgroundResource(R.drawable.user_normal);
            		imageViewInfoBarProfile.setBackgroundResource(R.drawable.user_normal);
            	} else if (value == UserType.MODERATOR) {
            		imageViewRowPeopleProfile.setBackgroundResource(R.drawable.user_moderator);
            		imageViewInfoBarProfile.setBackgroundResource(R.drawable.user_moderator);
            	} else if (value == UserType.MUTE) {
            		imageViewRowPeopleProfile.setBackgroundResource(R.drawable.user_muted);
            		imageViewInfoBarProfile.setBackgroundResource(R.drawable.user_muted);
            	}
            }
		});
		type = value;
	}
}
