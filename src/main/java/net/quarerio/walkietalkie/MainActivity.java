/*
 * Runs the main walkie-talkie screen. It sizes an LCD-style layout in proportion to the screen
 * height, and it wires the push-to-talk, channel up/down and scan buttons. Those buttons reset the
 * UI and send JSON channel requests through SocketClient. A start toggle, saved in DataSave,
 * connects or disconnects, and status text is mirrored to a SocketServerLocal. Facebook login runs
 * through SimpleFacebook. Much state is shared through static RunConfig fields, and the order
 * matters: onCreate must create the views, DataSave, audio, InfoBar and the local server before
 * init() creates the SocketClient that start(), setInfo() and the button handlers use.
 */
package net.quarerio.walkietalkie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.util.List;
import java.util.UUID;

import net.quarerio.walkietalkie.audio.AudioPlayer;
import net.quarerio.walkietalkie.audio.AudioRecorder;
import net.quarerio.walkietalkie.audio.PhoneState;
import net.quarerio.walkietalkie.data.DataSave;
import net.quarerio.walkietalkie.data.RunConfig;
import net.quarerio.walkietalkie.menu.DialogExit;
import net.quarerio.walkietalkie.menu.DialogInvitation;
import net.quarerio.walkietalkie.menu.DialogName;
import net.quarerio.walkietalkie.menu.DialogNotice;
import net.quarerio.walkietalkie.menu.DialogPeoples;
import net.quarerio.walkietalkie.menu.DialogPrivate;
import net.quarerio.walkietalkie.menu.InfoBar;
import net.quarerio.walkietalkie.menu.Setting;
import net.quarerio.walkietalkie.menu.Welcome;
import net.quarerio.walkietalkie.service.NotifyService;
import net.quarerio.walkietalkie.service.SocketServerLocal;
import net.quarerio.walkietalkie.socket.SocketClient;
import net.quarerio.walkietalkie.socket.SocketState;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	public OnLoginListener onLoginListener;
	public OnLogoutListener onLogoutListener;
	public SimpleFacebook simpleFacebook;
	ImageButton buttonSet;
	public ImageButton buttonScan;

	public ImageButton buttonChUp;
	public ImageButton buttonChDown;
	public ImageButton talkButton;
	public ImageButton imageButtonSignal;
	public ImageButton imageButtonUsers;
	public ImageView imageViewProfile;
	public ImageView profileTypeLayer;

	public TextView utamaName;
	public TextView usersCount;
	public ToggleButton toggleButtonStart;
	public ImageView messageIcon;

	public LayoutInflater inflater;

	public InfoBar infoBar;

	public DataSave dataSave;
	public AudioPlayer audioPlayer;
	public AudioRecorder audioRecorder;

	public DialogPeoples dialogPeoples;
	public SocketClient socketClient;
	Toast toast;
	ImageView pictureCh1;
	ImageView pictureCh2;
	/**
	 * Maps each digit 0 to 9 to its LED drawable; setChannel indexes it with each digit of the
	 * two-digit channel text.
	 */
	int[] ledNumber;
	/**
	 * True while recording. In toggle mode it flips on each release of the talk button; otherwise
	 * it follows press and release.
	 */
	public boolean buttonTalkPressed;
	/**
	 * The sound bar background clips to its level, which ClipDrawable takes in the range 0 to
	 * 10000.
	 */
	ClipDrawable soundBarLevels;
	SocketServerLocal socketServerLocal;
	LinearLayout talkLayout;
	/**
	 * Guards fbInit so the Facebook configuration and listeners are built once; simpleFacebook and
	 * both listeners stay null until then.
	 */
	boolean fbInitialized = false;
	public DialogPrivate dialogPrivate;

	/**
	 * Derived from the screen height at a 9:16 ratio, not read from the display width.
	 */
	int screenWidth;
	int screenHeight;

	TelephonyManager telephonyManager;
	PhoneState phoneState;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A count of two or more means another instance exists; exit() kills the process, so the
		// rest of onCreate does not run.
		RunConfig.setActivityCount();
		if (RunConfig.getActivityCount() >= 2) {
			exit();
		}
		// requestFeature must come before setContentView; the framework throws if it is called
		// after content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.utama);
		inflater = getLayoutInflater();

		dataSave = new DataSave(this);
		audioPlayer = new AudioPlayer(this);
		audioRecorder = new AudioRecorder(this);

		Display display = getWindowManager().getDefaultDisplay();

		// Display.getSize needs API 13, so older devices use the deprecated getHeight, which the
		// SuppressWarnings covers.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenHeight = display.getHeight();
		} else {
			Point point = new Point();
			display.getSize(point);
			screenHeight = point.y;
		}
		// For example, a height of 1920 gives a width of 1080, and w, one percent of that width,
		// is 10.8 px; most sizes below are multiples of w.
		screenWidth = (int) (screenHeight * 0.5625f);

		float w = screenWidth / 100f;

		LinearLayout utamaLcd = (LinearLayout) findViewById(R.id.utama_lcd);
		// With a width of 1080, the LCD is (int)(1080 × 1.039548) = 1122 px tall.
		int lcdHeight = (int) (screenWidth * 1.039548f);
		utamaLcd.getLayoutParams().width = screenWidth;
		utamaLcd.getLayoutParams().height = lcdHeight;

		RelativeLayout utamaLcdScreen = (RelativeLayout) findViewById(R.id.utama_lcd_screen);
		// The screen area takes 53% of the LCD height: 1122 / 100 × 53 = 594.66, truncated to 594.
		utamaLcdScreen.getLayoutParams().height = (int) ((lcdHeight / 100f) * 53);
		utamaLcdScreen.getLayoutParams().width = screenWidth;

		// Padding is a percentage of the width; with w = 10.8 this gives 129, 162, 129 and 54 px.
		int paddingLeft = (int) (12f * w);
		int paddingTop = (int) (15f * w);
		int paddingRight = (int) (12f * w);
		int paddingBottom = (int) (5f * w);

		utamaLcdScreen.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);

		ImageView profileType = (ImageView) findViewById(R.id.utama_profile_type);
		// A square icon, 10% of the width (108 px), whose height also sizes the overlay layer, the
		// name text and the latency icon.
		profileType.getLayoutParams().height = (int) (10f * w);
		profileType.getLayoutParams().width = profileType.getLayoutParams().height;

		profileTypeLayer = (ImageView) findViewById(R.id.utama_profile_type_layer);
		profileTypeLayer.getLayoutParams().height = profileType
				.getLayoutParams().height;
		profileTypeLayer.getLayoutParams().width = profileType
				.getLayoutParams().width;
		profileTypeLayer.setBackgroundColor(Color.TRANSPARENT);

		TextView userName = (TextView) findViewById(R.id.utama_name);
		// The text size is in raw pixels, at 60% of the icon height: 108 gives 64.
		userName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) ((profileType.getLayoutParams().height / 10f) * 6f));
		userName.setPadding(screenWidth / 50, 0, 0, 0);

		ImageView latency = (ImageView) findViewById(R.id.utama_latency);
		latency.getLayoutParams().height = profileType.getLayoutParams().height;
		// The latency icon is 1.1875 times as wide as it is tall (108 gives 128); the message icon
		// is a square of that width.
		latency.getLayoutParams().width = (int) (latency.getLayoutParams().height * 1.1875f);

		messageIcon = (ImageView) findViewById(R.id.utama_message_icon);
		messageIcon.getLayoutParams().width = latency.getLayoutParams().width;
		messageIcon.getLayoutParams().height = latency.getLayoutParams().width;
		messageIcon.setBackgroundColor(Color.TRANSPARENT);

		ImageView ch = (ImageView) findViewById(R.id.utama_ch);

		pictureCh1 = (ImageView) findViewById(R.id.utama_ch1);
		pictureCh2 = (ImageView) findViewById(R.id.utama_ch2);

		ImageView peoples = (ImageView) findViewById(R.id.utama_peoples_icon);
		usersCount = (TextView) findViewById(R.id.utama_users);

		ch.getLayoutParams().height = (int) (7f * w);
		ch.getLayoutParams().width = (int) (ch.getLayoutParams().height * 1.4878049f);

		// Each channel digit is 22w tall and 0.6 of that wide: 237 × 0.6 = 142.2, truncated to
		// 142.
		pictureCh1.getLayoutParams().height = (int) (22f * w);
		pictureCh1.getLayoutParams().width = (int) (pictureCh1
				.getLayoutParams().height * 0.6f);

		pictureCh2.getLayoutParams().height = pictureCh1.getLayoutParams().height;
		pictureCh2.getLayoutParams().width = pictureCh1.getLayoutParams().width;

		peoples.getLayoutParams().height = (int) (13f * w);
		peoples.getLayoutParams().width = peoples.getLayoutParams().height;

		// The user count text is 80% of the peoples icon height, in pixels.
		usersCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(peoples.getLayoutParams().height / 10f) * 8f);
		usersCount.setPadding((int) (1f * w), 0, (int) (1f * w), 0);

		LinearLayout soundBarBack = (LinearLayout) findViewById(R.id.utama_soundbar_back);
		// The bar track is 90w wide (972 px) and 0.0767 of that tall (74 px); its top padding is a
		// tenth of that height.
		soundBarBack.getLayoutParams().width = (int) (90f * w);
		soundBarBack.getLayoutParams().height = (int) ((90f * w) * 0.07669173f);
		soundBarBack.setPadding(0,
				(int) (soundBarBack.getLayoutParams().height / 10f), 0, 0);

		ImageView soundBars = (ImageView) findViewById(R.id.soundbarcustom);
		// The inner bar is 96% of the track width: 972 / 100 × 96 = 933.12, giving a width of 933
		// and a height of (int)(933.12 × 0.034755) = 32.
		soundBars.getLayoutParams().width = (int) ((soundBarBack
				.getLayoutParams().width / 100f) * 96f);
		soundBars.getLayoutParams().height = (int) (((soundBarBack
				.getLayoutParams().width / 100f) * 96f) * 0.034755133f);

		// The cast requires the layout to give this view a ClipDrawable background; any other
		// drawable throws ClassCastException here.
		soundBarLevels = (ClipDrawable) soundBars.getBackground();

		talkButton = (ImageButton) findViewById(R.id.utama_talk);
		talkLayout = (LinearLayout) findViewById(R.id.utama_talk_layout);

		LinearLayout topBar = (LinearLayout) findViewById(R.id.utama_topbar);
		// The top bar is a sixth of the LCD (1122 / 6 = 187). The start button is three quarters
		// of that (187 − 46 = 141) and 1.932 times as wide (272).
		int topBarHeight = lcdHeight / 6;
		topBar.getLayoutParams().height = topBarHeight;
		topBar.setPadding(screenWidth / 60, 0, screenWidth / 60, 0);

		ToggleButton startButton = (ToggleButton) findViewById(R.id.toggleButtonStart);
		startButton.getLayoutParams().height = topBarHeight
				- (topBarHeight / 4);
		startButton.getLayoutParams().width = (int) (startButton
				.getLayoutParams().height * 1.9322034f);

		RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.utama_button_layout);
		buttonLayout.getLayoutParams().height = (int) ((lcdHeight / 100f) * 36);

		// Enlarges the four buttons by 28%; for example, scan is (int)(1080 / 4.5 × 1.28) = 307 px
		// wide.
		float up = 1.28f;

		buttonScan = (ImageButton) findViewById(R.id.utama_button_scan);
		buttonSet = (ImageButton) findViewById(R.id.utama_button_set);
		buttonChUp = (ImageButton) findViewById(R.id.utama_button_ch_up);
		buttonChDown = (ImageButton) findViewById(R.id.utama_button_ch_down);

		buttonScan.getLayoutParams().width = (int) ((screenWidth / 4.5f) * up);
		buttonScan.getLayoutParams().height = (int) ((buttonScan
				.getLayoutParams().width) * 1.006993f);

		buttonSet.getLayoutParams().width = (int) ((screenWidth / 4.5f) * up);
		buttonSet.getLayoutParams().height = (int) ((buttonSet
				.getLayoutParams().width) * 1.028777f);

		buttonChUp.getLayoutParams().width = (int) ((screenWidth / 6.4f) * up);
		buttonChUp.getLayoutParams().height = (int) ((buttonChUp
				.getLayoutParams().width) * 0.95098037f);

		buttonChDown.getLayoutParams().width = (int) ((screenWidth / 6.4f) * up);
		buttonChDown.getLayoutParams().height = (int) ((buttonChDown
				.getLayoutParams().width) * 0.92783505f);

		utamaName = (TextView) findViewById(R.id.utama_name);
		talkButton = (ImageButton) findViewById(R.id.utama_talk);

		// In toggle mode only ACTION_UP counts, and each release flips between record and
		// stopRecord. In hold mode, press starts and release stops. Returning false leaves the
		// event unconsumed, so the button's own handling still runs.
		talkButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (RunConfig.getPTTasToggle()) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (buttonTalkPressed) {
							buttonTalkPressed = false;
							audioRecorder.stopRecord();
						} else {
							buttonTalkPressed = true;
							audioRecorder.record();
						}
					}
				} else {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						buttonTalkPressed = true;
						audioRecorder.record();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						buttonTalkPressed = false;
						audioRecorder.stopRecord();
					}
				}

				return false;

			}
		});

		imageViewProfile = (ImageView) findViewById(R.id.utama_profile_type);

		// Each channel change saves the new channel and halts playback and recording. It drops
		// moderator status and disables talk, and it marks the client as waiting for the change.
		// It also leaves any private chat and clears the message icon: showMessage(null) clears it
		// without opening a dialog.
		buttonChUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RunConfig.setChannel(RunConfig.getChannel() + 1);
				setChannel(RunConfig.getChannel());
				dataSave.saveInt("channel", RunConfig.getChannel(), true);
				audioPlayer.stop();
				audioRecorder.stopRecord();

				imageViewProfile.setBackgroundResource(R.drawable.user_normal);
				talkButton.setBackgroundResource(R.drawable.talk_disable);
				talkButton.setEnabled(false);
				RunConfig.setModerator(false);
				socketClient.waitChangeChannel = true;
				socketClient.peoples.joinPartIndicatorEnabled = false;
				socketClient.peoples.resetUsersIndicator();
				setVoiceLevel(0);
				if (RunConfig.privateChatKey.length() > 0) {
					RunConfig.privateChatKey = "";
					profileTypeLayer.setBackgroundColor(Color.TRANSPARENT);
				}
				showMessage(null);
				socketClient.peoples.clear();
				if (socketClient.state == SocketState.CONNECTED) {
					// A fresh UUID is generated for every channel request and sent with it, e.g.
					// {"channel":5,"uuid":"..."}; nothing is sent when not connected.
					RunConfig.setUuid(UUID.randomUUID().toString());

					JSONObject jsonSend = null;
					try {
						jsonSend = new JSONObject();
						jsonSend.put("channel", RunConfig.getChannel());
						jsonSend.put("uuid", RunConfig.getUuid());
						socketClient.write(jsonSend.toString());
					} catch (JSONException e) {
					}
				}

			}
		});
		// Same sequence as channel up, with the channel decremented.
		buttonChDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RunConfig.setChannel(RunConfig.getChannel() - 1);
				setChannel(RunConfig.getChannel());
				dataSave.saveInt("channel", RunConfig.getChannel(), true);
				audioPlayer.stop();
				audioRecorder.stopRecord();
				imageViewProfile.setBackgroundResource(R.drawable.user_normal);
				talkButton.setBackgroundResource(R.drawable.talk_disable);
				talkButton.setEnabled(false);
				RunConfig.setModerator(false);
				socketClient.waitChangeChannel = true;
				socketClient.peoples.joinPartIndicatorEnabled = false;
				socketClient.peoples.resetUsersIndicator();
				setVoiceLevel(0);
				if (RunConfig.privateChatKey.length() > 0) {
					RunConfig.privateChatKey = "";
					profileTypeLayer.setBackgroundColor(Color.TRANSPARENT);
				}
				showMessage(null);
				socketClient.peoples.clear();
				if (socketClient.state == SocketState.CONNECTED) {
					RunConfig.setUuid(UUID.randomUUID().toString());

					JSONObject jsonSend = null;
					try {
						jsonSend = new JSONObject();
						jsonSend.put("channel", RunConfig.getChannel());
						jsonSend.put("uuid", RunConfig.getUuid());
						socketClient.write(jsonSend.toString());
					} catch (JSONException e) {
					}
				}
			}
		});

		// Scan keeps the current channel, adds "scan":true to the request, and also disables the
		// channel and scan buttons.
		buttonScan = (ImageButton) findViewById(R.id.utama_button_scan);
		buttonScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				audioPlayer.stop();
				audioRecorder.stopRecord();
				imageViewProfile.setBackgroundResource(R.drawable.user_normal);
				talkButton.setBackgroundResource(R.drawable.talk_disable);
				talkButton.setEnabled(false);
				RunConfig.setModerator(false);
				buttonChUp.setEnabled(false);
				buttonChDown.setEnabled(false);
				buttonScan.setEnabled(false);
				socketClient.waitChangeChannel = true;
				socketClient.peoples.joinPartIndicatorEnabled = false;
				socketClient.peoples.resetUsersIndicator();
				setVoiceLevel(0);
				showMessage(null);
				if (RunConfig.privateChatKey.length() > 0) {
					RunConfig.privateChatKey = "";
					profileTypeLayer.setBackgroundColor(Color.TRANSPARENT);
				}
				socketClient.peoples.clear();
				if (socketClient.state == SocketState.CONNECTED) {
					RunConfig.setUuid(UUID.randomUUID().toString());
					JSONObject jsonSend = null;
					try {
						jsonSend = new JSONObject();
						jsonSend.put("channel", RunConfig.getChannel());
						jsonSend.put("uuid", RunConfig.getUuid());
						jsonSend.put("scan", true);
						socketClient.write(jsonSend.toString());
					} catch (JSONException e) {
					}
				}

			}

		});

		ledNumber = new int[10];
		ledNumber[0] = R.drawable.number_0;
		ledNumber[1] = R.drawable.number_1;
		ledNumber[2] = R.drawable.number_2;
		ledNumber[3] = R.drawable.number_3;
		ledNumber[4] = R.drawable.number_4;
		ledNumber[5] = R.drawable.number_5;
		ledNumber[6] = R.drawable.number_6;
		ledNumber[7] = R.drawable.number_7;
		ledNumber[8] = R.drawable.number_8;
		ledNumber[9] = R.drawable.number_9;

		usersCount.setText("00");
		dialogPeoples = new DialogPeoples(this);
		imageButtonSignal = (ImageButton) findViewById(R.id.utama_latency);
		toggleButtonStart = (ToggleButton) findViewById(R.id.toggleButtonStart);

		// The saved state is restored before the listener is attached, so this setChecked does not
		// call start(); init() starts the connection later, once socketClient exists.
		if (dataSave.getBoolean("start")) {
			toggleButtonStart.setChecked(true);
		} else {
			toggleButtonStart.setChecked(false);
		}

		// Each change of the toggle is saved and then starts or stops the connection.
		toggleButtonStart
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dataSave.saveBoolean("start", true, true);
							start();
						} else {
							dataSave.saveBoolean("start", false, true);
							stop();
						}
					}
				});

		infoBar = new InfoBar(this, topBarHeight);

		imageButtonUsers = (ImageButton) findViewById(R.id.utama_peoples_icon);

		// The local server must exist before init(), because start() calls setInfo, which writes
		// to it.
		socketServerLocal = new SocketServerLocal();
		socketServerLocal.start();

		// The notification service is started only on API 16 and later.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			startService(new Intent(this, NotifyService.class));
		}


		// init() runs after infoBar is built, because it calls infoBar.clear() and start() writes
		// to the info bar.
		init();
		loadTalkSize();

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneState = new PhoneState(this);
		telephonyManager.listen(phoneState, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Below a talk size of 6, the button narrows by a sixth of the width less the size: with 1080
	 * and size 2, 1080 − (180 − 2) = 902. Its height is then (int)(902 × 0.378) = 341.
	 */
	public void loadTalkSize() {
		int talkWidth = screenWidth;
		if (RunConfig.getTalkSize() < 6) {
			talkWidth -= (screenWidth / 6) - RunConfig.getTalkSize();
		}
		int talkHeight = (int) (talkWidth * 0.3782696f);
		talkButton.getLayoutParams().width = talkWidth;
		talkButton.getLayoutParams().height = talkHeight;
		// The bottom padding is a third of the button height plus the talk margin in percent of
		// the width: 113 + 10.8 × margin, truncated.
		talkLayout.setPadding(0, 0, 0, (talkHeight / 3)
				+ ((int) ((screenWidth / 100f) * RunConfig.getTalkMargin())));
	}

	public Welcome welcome;

	/**
	 * Posts to the UI thread, so it can be called from any thread; the level is tripled, so 100
	 * becomes 300 out of ClipDrawable's 10000.
	 */
	public void setVoiceLevel(final int level) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				soundBarLevels.setLevel((int) (level * 3f));
			}
		});
	}

	/**
	 * Disables the controls first, then restores the saved channel and creates the SocketClient
	 * that start() and the button handlers depend on. The Welcome screen opens when no Facebook
	 * token is stored.
	 */
	public void init() {

		disable();
		RunConfig.setChannel(dataSave.getInt("channel"));
		setChannel(RunConfig.getChannel());
		socketClient = new SocketClient(this);
		utamaName.setText(dataSave.getString("name"));
		if (toggleButtonStart.isChecked()) {
			start();
		}
		infoBar.clear();

		if (dataSave.getString("fbtoken").length() <= 0) {
			new Welcome(this);

		}
	}

	/**
	 * Builds the configuration and both listeners only once, requesting the email permission. On
	 * login, the start flag and token are saved and committed together. Checking the toggle then
	 * fires its listener, which calls start() if the toggle was unchecked.
	 */
	public void fbInit() {
		if (!fbInitialized) {

			Permission[] permissions = new Permission[] { Permission.EMAIL };

			SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
					.setAppId(getResources().getString(R.string.facebook_app_id))
					.setNamespace(
							getResources().getString(
									R.string.facebook_namespace))
					.setPermissions(permissions).build();

			SimpleFacebook.setConfiguration(configuration);

			onLoginListener = new OnLoginListener() {

				@Override
				public void onLogin(String accessToken,
						List<Permission> acceptedPermissions,
						List<Permission> declinedPermissions) {

					dataSave.saveBoolean("start", true, false);
					dataSave.saveString("fbtoken", simpleFacebook
							.getAccessToken().getToken(), false);
					dataSave.commit();

					toggleButtonStart.setChecked(true);
					RunConfig.isWelcome = false;
				}

				// Cancel, exception and failure all log out, whose listener reopens the Welcome
				// screen on the UI thread.
				@Override
				public void onCancel() {
					logout();
				}

				@Override
				public void onException(Throwable throwable) {
					logout();
				}

				@Override
				public void onFail(String reason) {
					logout();
				}
			};

			onLogoutListener = new OnLogoutListener() {

				@Override
				public void onLogout() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							new Welcome(MainActivity.this);
						}

					});
				}

			};

			simpleFacebook = SimpleFacebook.getInstance(this);
			fbInitialized = true;
		}
	}

	/**
	 * Runs fbInit first if needed, so simpleFacebook and onLogoutListener are set before use.
	 */
	public void logout() {
		if (!fbInitialized) {
			fbInit();
		}
		simpleFacebook.logout(onLogoutListener);
	}

	/**
	 * Requires init() to have created socketClient; the reconnect flag is set after connect is
	 * requested.
	 */
	public void start() {
		socketClient.connect();
		socketClient.reconnect = true;
		setInfo("Initializing..");
	}

	/**
	 * Clears the resume private chat key and turns reconnect off before disconnecting; the info
	 * text then shows the plain title.
	 */
	public void stop() {
		if (socketClient != null) {
			RunConfig.resumePrivateChatKey = "";
			socketClient.reconnect = false;
			socketClient.disconnect();
		}
		setInfo("QuareRio");
	}

	/**
	 * The info bar text is set on the UI thread. The local server receives the message while the
	 * client is starting, "Connected" once connected, or "Stopped" when the toggle is off. For
	 * example, start() forwards "Initializing..". It needs socketClient created when the toggle is
	 * checked.
	 */
	public void setInfo(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				infoBar.textViewLogoInfoBar.setText(msg);
			}
		});
		if (toggleButtonStart.isChecked()) {
			if (socketClient.state != SocketState.CONNECTED) {
				socketServerLocal.write(msg);
			} else {
				socketServerLocal.write("Connected");
			}
		} else {
			socketServerLocal.write("Stopped");
		}
	}

	/**
	 * Runs on the UI thread and returns the screen to its offline state: controls off, user count
	 * "00", recording stopped and signal at zero.
	 */
	public void disable() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				talkButton.setEnabled(false);
				buttonChUp.setEnabled(false);
				buttonChDown.setEnabled(false);
				buttonScan.setEnabled(false);
				usersCount.setText("00");
				talkButton.setBackgroundResource(R.drawable.talk_disable);
				imageViewProfile.setBackgroundResource(R.drawable.user_normal);
				audioRecorder.stopRecord();
				setSignal(0);
				setTitle("QuareRio");
			}
		});
	}

	/**
	 * Over 3000 ms gives one bar, 2001 to 3000 two, 1001 to 2000 three, and up to 1000 four; for
	 * example, 1500 ms shows three bars.
	 */
	public void setLatency(final long value) {
		if (value > 3000) {
			setSignal(1);
		} else if (value > 2000) {
			setSignal(2);
		} else if (value > 1000) {
			setSignal(3);
		} else {
			setSignal(4);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialogPeoples.textViewPeoplesLatency.setText("Latency: "
						+ value + "ms");
			}
		});
	}

	/**
	 * Any value outside 1 to 4, including 0, shows the empty signal image.
	 */
	public void setSignal(final int value) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (value) {
				case 1:
					imageButtonSignal.setBackgroundResource(R.drawable.signal_1);
					break;
				case 2:
					imageButtonSignal.setBackgroundResource(R.drawable.signal_2);
					break;
				case 3:
					imageButtonSignal.setBackgroundResource(R.drawable.signal_3);
					break;
				case 4:
					imageButtonSignal.setBackgroundResource(R.drawable.signal_4);
					break;
				default:
					imageButtonSignal.setBackgroundResource(R.drawable.signal_0);
					break;
				}
			}
		});

	}

	/**
	 * The dialog is built from the activity alone, so its title and text are passed through
	 * RunConfig fields set before the post.
	 */
	public void setExit(String title, String text) {
		RunConfig.dialogExitTitle = title;
		RunConfig.dialogExitText = text;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new DialogExit(MainActivity.this);
			}

		});
	}

	public void setNotice(String title, String text) {
		RunConfig.dialogNoticeTitle = title;
		RunConfig.dialogNoticeText = text;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new DialogNotice(MainActivity.this);
			}

		});
	}

	/**
	 * Pads the value to two digits and shows each digit: 7 becomes "07", showing LED 0 and LED 7.
	 */
	public void setChannel(final int value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String chanString = String.format("%02d", value);

				pictureCh1.setBackgroundResource(ledNumber[Integer
						.parseInt(chanString.substring(0, 1))]);
				pictureCh2.setBackgroundResource(ledNumber[Integer
						.parseInt(chanString.substring(1, 2))]);
			}
		});

	}

	/**
	 * Opens the peoples dialog only while connected, resetting the users indicator first.
	 */
	public void showPeoples(View view) {

		if (socketClient.isConnected()) {
			socketClient.peoples.resetUsersIndicator();
			dialogPeoples.show();
		}

	}

	/**
	 * Clears the new-message flag and icon. The invitation dialog opens only when called from a
	 * view click; internal callers pass null just to clear the flag.
	 */
	public void showMessage(View view) {
		if (RunConfig.newMessage) {
			RunConfig.newMessage = false;
			messageIcon.setBackgroundColor(Color.TRANSPARENT);
			if (view != null) {
				new DialogInvitation(this);
			}

		}

	}

	public void editName(View view) {
		new DialogName(this);
	}

	public void showLatency(View view) {

		if (socketClient.state != SocketState.CONNECTED) {

			toast("Not connected");
		} else {
			toast("Latency: " + socketClient.latency + "ms");
		}
	}

	/**
	 * Request code 2 is matched in onActivityResult. The flag keeps onStop from exiting while
	 * Settings is in front.
	 */
	public void showSetting(View view) {
		Intent i = new Intent(this, Setting.class);
		startActivityForResult(i, 2);

		RunConfig.isSettingActivityOpened = true;

	}

	/**
	 * SimpleFacebook gets every result first, so login results reach it. A Settings result with
	 * code 2 and the setInfo extra sends the saved info as {"info": ...} when connected.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (fbInitialized) {
			simpleFacebook.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 2 && resultCode == 2) {

			if (data.getBooleanExtra("setInfo", false)) {
				if (socketClient.state == SocketState.CONNECTED) {
					JSONObject jsonSend = new JSONObject();
					try {
						jsonSend.put("info", dataSave.getString("info"));
						socketClient.write(jsonSend.toString());
					} catch (JSONException e) {
					}

				}
			}
		}

	}

	/**
	 * Back hides the task instead of finishing the activity, so the connection keeps running.
	 */
	@Override
	public void onBackPressed() {
		this.moveTaskToBack(true);
	}

	/**
	 * When stopped and no Settings, legal or Welcome screen is open, leaving the screen kills the
	 * process. When running and connected, it only stops recording.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		infoBar.onStop();
		if (!toggleButtonStart.isChecked()) {
			if (!RunConfig.isSettingActivityOpened && !RunConfig.isLegalActivityOpened && !RunConfig.isWelcome) {
				exit();
			}
		}
		else if (socketClient.state == SocketState.CONNECTED) {
			audioRecorder.stopRecord();
		}
	}

	/**
	 * Applies logout and talk-size requests left in RunConfig by other screens, with checkSetting
	 * true while they run. It then refreshes the SimpleFacebook instance for this activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		infoBar.onResume();
		setVoiceLevel(0);
		RunConfig.checkSetting = true;
		if (RunConfig.logout) {
			logout();
			RunConfig.logout = false;
		}
		if (RunConfig.reloadTalk) {
			loadTalkSize();
			RunConfig.reloadTalk = false;
		}
		RunConfig.checkSetting = false;
		if (fbInitialized) {
			simpleFacebook = SimpleFacebook.getInstance(this);
		}
	}

	/**
	 * Opens the private channel dialog only when connected and no channel change is pending.
	 */
	public void channelNumber(View view) {
		if (socketClient.isConnected() && !socketClient.waitChangeChannel) {
			dialogPrivate = new DialogPrivate(this);
		}
	}

	/**
	 * Unregisters the call-state listener registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		telephonyManager.listen(phoneState, PhoneStateListener.LISTEN_NONE);
	}

	public void exit() {
		// The local server is told before the process is killed, because nothing runs after
		// killProcess. A second instance exits before its local server exists.
		if (socketServerLocal != null) socketServerLocal.write("exit");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The toast is centered, then shifted up by a fifth of the screen height: 1920 gives 384 px.
	 */
	public void toast(String value) {
		toast = Toast.makeText(this, value, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, -(screenHeight / 5));
		toast.show();
	}

}
