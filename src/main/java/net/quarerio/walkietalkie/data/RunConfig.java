/*
 * Holds process-wide state in static fields: session values such as id, channel and moderator
 * status, settings copied in by DataSave, activity flags, and private chat and dialog text. There
 * are no instances, so every caller reads and writes the same values. Some fields are public and
 * are set directly; the others go through plain getters and setters.
 */
package net.quarerio.walkietalkie.data;

public class RunConfig {
	public static String code = "1234";
	
	private static int channel;
	private static boolean isTalkAllowed;
	private static boolean isModerator;
	private static int id;
	private static String uuid;
	/**
	 * Loaded from the audio_pool preference by DataSave.
	 */
	private static int audio_pool;

	public static boolean checkSetting = false;
	public static boolean reloadTalk = false;
	public static boolean isSettingActivityOpened = false;
	public static boolean isLegalActivityOpened = false;
	
	public static boolean isWelcome = false;

	private static boolean joinPartIndicator;
	
    private static int activityCount = 0;

    private static boolean silentTalk;
    
    public static boolean logout = false;
    
    private static int talkSize;
    private static int talkMargin;
    
    private static boolean vibrate = false;
    
    private static String uniqueId;
    
    //Private chat
	public static String privateChatKey = "";
	public static String resumePrivateChatKey = "";
	public static int messageFromId;
	public static String messageFromName;
	public static boolean newMessage = false;
	public static String messagePrivatechatKey;

	public static String dialogExitTitle = "";
	public static String dialogExitText = "";
	
	public static String dialogNoticeTitle = "";
	public static String dialogNoticeText = "";
	
	/**
	 * Loaded from the ptt_toggle preference, which reads false until it is saved.
	 */
	private static boolean ptt_toggle = false;
	
	public static int getActivityCount() {
		return activityCount;
	}
	
	/**
	 * Adds one per call; it takes no value and nothing here resets it.
	 */
	public static void setActivityCount() {
		activityCount++;
	}
	
	public static int getChannel() {
		return channel;
	}

	/**
	 * Out-of-range values wrap to the other end: 100 becomes 0 and -1 becomes 99, so steps of one
	 * cycle through 0 to 99. A larger jump such as 150 also becomes 0.
	 */
	public static void setChannel(int value) {
		channel = value;
		if (channel > 99) {
			channel = 0;
		} else if (channel < 0) {
			channel = 99;
		}
	}
	
	public static boolean isTalkAllowed() {
		return isTalkAllowed;
	}

	public static void setTalkAllowed(boolean value) {
		isTalkAllowed = value;
	}
	
	/**
	 * People shows its moderator menu entries only while this is true.
	 */
	public static boolean isModerator() {
		return isModerator;
	}

	public static void setModerator(boolean value) {
		isModerator = value;
	}
	
	public static void setId(int value) {
		id = value;
	}

	/**
	 * People compares this id with its own to skip the menu on the local user's row.
	 */
	public static int getId() {
		return id;
	}
	
	public static void setUuid(String value) {
		uuid = value;
	}
	
	public static String getUuid() {
		return uuid;
	}

	/**
	 * Stored as given; DataSave writes its default pool only when the stored value is below 1.
	 */
	public static void setAudioPool(int value) {
		audio_pool = value;
	}
	
	public static int getAudioPool() {
		return audio_pool;
	}
	
	/**
	 * Peoples counts joins and parts only when this and its own switch are both true.
	 */
	public static boolean isJoinPartIndicatorEnabled() {
		return joinPartIndicator;
	}
	
	public static void setJoinPartIndicatorEnabled(boolean value) {
		joinPartIndicator = value;
	}

	public static boolean isSilentTalk() {
		return silentTalk;
	}
	
	public static void setSilentTalk(boolean value) {
		silentTalk = value;
	}
	
	public static void setTalkSize(int value) {
		talkSize = value;
	}
	
	public static int getTalkSize() {
		return talkSize;
	}
	
	public static void setTalkMargin(int value) {
		talkMargin = value;
	}
	
	public static int getTalkMargin() {
		return talkMargin;
	}
	
	public static void setVibrate(boolean value) {
		vibrate = value;
	}
	
	public static boolean getVibrate() {
		return vibrate;
	}

	public static void setUniqueId(String value) {
		uniqueId = value;
	}

	public static String getUniqueId() {
		return uniqueId;
	}

	public static void setPTTasToggle(boolean value) {
		ptt_toggle = value;
	}

	public static boolean getPTTasToggle() {
		return ptt_toggle;
	}
}
