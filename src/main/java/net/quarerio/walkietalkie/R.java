package net.quarerio.walkietalkie;

public final class R {
    public static final class attr {
        public static final int com_facebook_auxiliary_view_position=0x7f010004;
        public static final int com_facebook_confirm_logout=0x7f010006;
        public static final int com_facebook_foreground_color=0x7f010000;
        public static final int com_facebook_horizontal_alignment=0x7f010005;
        public static final int com_facebook_is_cropped=0x7f01000b;
        public static final int com_facebook_login_text=0x7f010007;
        public static final int com_facebook_logout_text=0x7f010008;
        public static final int com_facebook_object_id=0x7f010001;
        public static final int com_facebook_object_type=0x7f010002;
        public static final int com_facebook_preset_size=0x7f01000a;
        public static final int com_facebook_style=0x7f010003;
        public static final int com_facebook_tooltip_mode=0x7f010009;
    }
    public static final class color {
        public static final int colorAccent=0x7f070000;
        public static final int colorPrimary=0x7f070001;
        public static final int colorPrimaryDark=0x7f070002;
        public static final int com_facebook_blue=0x7f070003;
        public static final int com_facebook_button_background_color=0x7f070004;
        public static final int com_facebook_button_background_color_disabled=0x7f070005;
        public static final int com_facebook_button_background_color_pressed=0x7f070006;
        public static final int com_facebook_button_like_background_color_selected=0x7f070007;
        public static final int com_facebook_button_login_silver_background_color=0x7f070008;
        public static final int com_facebook_button_login_silver_background_color_pressed=0x7f070009;
        public static final int com_facebook_button_send_background_color=0x7f07000a;
        public static final int com_facebook_button_send_background_color_pressed=0x7f07000b;
        public static final int com_facebook_likeboxcountview_border_color=0x7f07000c;
        public static final int com_facebook_likeboxcountview_text_color=0x7f07000d;
        public static final int com_facebook_likeview_text_color=0x7f07000e;
        public static final int com_facebook_share_button_text_color=0x7f07000f;
    }
    public static final class dimen {
        public static final int com_facebook_likeboxcountview_border_radius=0x7f080000;
        public static final int com_facebook_likeboxcountview_border_width=0x7f080001;
        public static final int com_facebook_likeboxcountview_caret_height=0x7f080002;
        public static final int com_facebook_likeboxcountview_caret_width=0x7f080003;
        public static final int com_facebook_likeboxcountview_text_padding=0x7f080004;
        public static final int com_facebook_likeboxcountview_text_size=0x7f080005;
        public static final int com_facebook_likeview_edge_padding=0x7f080006;
        public static final int com_facebook_likeview_internal_padding=0x7f080007;
        public static final int com_facebook_likeview_text_size=0x7f080008;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f080009;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f08000a;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f08000b;
        public static final int com_facebook_share_button_compound_drawable_padding=0x7f08000c;
        public static final int com_facebook_share_button_padding_bottom=0x7f08000d;
        public static final int com_facebook_share_button_padding_left=0x7f08000e;
        public static final int com_facebook_share_button_padding_right=0x7f08000f;
        public static final int com_facebook_share_button_padding_top=0x7f080010;
        public static final int com_facebook_share_button_text_size=0x7f080011;
        public static final int com_facebook_tooltip_horizontal_padding=0x7f080012;
    }
    public static final class drawable {
        public static final int animation_toggle_blink=0x7f020000;
        public static final int animation_users_indicator_join=0x7f020001;
        public static final int animation_users_indicator_joinpart=0x7f020002;
        public static final int animation_users_indicator_part=0x7f020003;
        public static final int bg=0x7f020004;
        public static final int button_ch_down=0x7f020005;
        public static final int button_ch_up=0x7f020006;
        public static final int button_scan=0x7f020007;
        public static final int button_set=0x7f020008;
        public static final int ch=0x7f020009;
        public static final int ch_down=0x7f02000a;
        public static final int ch_down_click=0x7f02000b;
        public static final int ch_up=0x7f02000c;
        public static final int ch_up_click=0x7f02000d;
        public static final int channel_text=0x7f02000e;
        public static final int com_facebook_button_background=0x7f02000f;
        public static final int com_facebook_button_icon=0x7f020010;
        public static final int com_facebook_button_like_background=0x7f020011;
        public static final int com_facebook_button_like_icon_selected=0x7f020012;
        public static final int com_facebook_button_login_silver_background=0x7f020013;
        public static final int com_facebook_button_send_background=0x7f020014;
        public static final int com_facebook_button_send_icon=0x7f020015;
        public static final int com_facebook_close=0x7f020016;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f020017;
        public static final int com_facebook_profile_picture_blank_square=0x7f020018;
        public static final int com_facebook_tooltip_black_background=0x7f020019;
        public static final int com_facebook_tooltip_black_bottomnub=0x7f02001a;
        public static final int com_facebook_tooltip_black_topnub=0x7f02001b;
        public static final int com_facebook_tooltip_black_xout=0x7f02001c;
        public static final int com_facebook_tooltip_blue_background=0x7f02001d;
        public static final int com_facebook_tooltip_blue_bottomnub=0x7f02001e;
        public static final int com_facebook_tooltip_blue_topnub=0x7f02001f;
        public static final int com_facebook_tooltip_blue_xout=0x7f020020;
        public static final int dialog=0x7f020021;
        public static final int dialog_peoples=0x7f020022;
        public static final int lcd=0x7f020023;
        public static final int logo=0x7f020024;
        public static final int message=0x7f020025;
        public static final int messenger_bubble_large_blue=0x7f020026;
        public static final int messenger_bubble_large_white=0x7f020027;
        public static final int messenger_bubble_small_blue=0x7f020028;
        public static final int messenger_bubble_small_white=0x7f020029;
        public static final int messenger_button_blue_bg_round=0x7f02002a;
        public static final int messenger_button_blue_bg_selector=0x7f02002b;
        public static final int messenger_button_send_round_shadow=0x7f02002c;
        public static final int messenger_button_white_bg_round=0x7f02002d;
        public static final int messenger_button_white_bg_selector=0x7f02002e;
        public static final int number_0=0x7f02002f;
        public static final int number_1=0x7f020030;
        public static final int number_2=0x7f020031;
        public static final int number_3=0x7f020032;
        public static final int number_4=0x7f020033;
        public static final int number_5=0x7f020034;
        public static final int number_6=0x7f020035;
        public static final int number_7=0x7f020036;
        public static final int number_8=0x7f020037;
        public static final int number_9=0x7f020038;
        public static final int peoples_bg1=0x7f020039;
        public static final int peoples_bg2=0x7f02003a;
        public static final int power_image=0x7f02003b;
        public static final int power_off=0x7f02003c;
        public static final int power_on=0x7f02003d;
        public static final int private_chat=0x7f02003e;
        public static final int private_chat_group=0x7f02003f;
        public static final int scan=0x7f020040;
        public static final int scan_click=0x7f020041;
        public static final int set=0x7f020042;
        public static final int set_click=0x7f020043;
        public static final int signal_0=0x7f020044;
        public static final int signal_1=0x7f020045;
        public static final int signal_2=0x7f020046;
        public static final int signal_3=0x7f020047;
        public static final int signal_4=0x7f020048;
        public static final int soundbar=0x7f020049;
        public static final int soundbar_clip=0x7f02004a;
        public static final int soundbar_level=0x7f02004b;
        public static final int talk=0x7f02004c;
        public static final int talk_disable=0x7f02004d;
        public static final int talk_recording=0x7f02004e;
        public static final int textbox=0x7f02004f;
        public static final int user_moderator=0x7f020050;
        public static final int user_muted=0x7f020051;
        public static final int user_normal=0x7f020052;
        public static final int users=0x7f020053;
        public static final int users_blank=0x7f020054;
        public static final int users_join=0x7f020055;
        public static final int users_joinpart=0x7f020056;
        public static final int users_part=0x7f020057;
    }
    public static final class id {
        public static final int automatic=0x7f0a000c;
        public static final int bottom=0x7f0a0006;
        public static final int box_count=0x7f0a0003;
        public static final int button=0x7f0a0004;
        public static final int button2=0x7f0a0052;
        public static final int buttonDisconnect=0x7f0a0047;
        public static final int buttonSettingSave=0x7f0a0050;
        public static final int buttonWelcomeExit=0x7f0a0072;
        public static final int buttonWelcomeSave=0x7f0a0071;
        public static final int center=0x7f0a0009;
        public static final int checkBoxJoinPartIndicator=0x7f0a004f;
        public static final int checkBoxPTTToggle=0x7f0a004a;
        public static final int checkBoxSilentTalk=0x7f0a0048;
        public static final int checkBoxVibrate=0x7f0a0049;
        public static final int com_facebook_body_frame=0x7f0a0014;
        public static final int com_facebook_button_xout=0x7f0a0016;
        public static final int com_facebook_fragment_container=0x7f0a0012;
        public static final int com_facebook_login_activity_progress_bar=0x7f0a0013;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f0a0018;
        public static final int com_facebook_tooltip_bubble_view_text_body=0x7f0a0017;
        public static final int com_facebook_tooltip_bubble_view_top_pointer=0x7f0a0015;
        public static final int dialog_exit_exit=0x7f0a001b;
        public static final int dialog_exit_text=0x7f0a001a;
        public static final int dialog_exit_title=0x7f0a0019;
        public static final int dialog_invite_decline=0x7f0a001f;
        public static final int dialog_invite_name=0x7f0a001d;
        public static final int dialog_invite_ok=0x7f0a001e;
        public static final int dialog_invite_title=0x7f0a001c;
        public static final int dialog_name_cancel=0x7f0a0022;
        public static final int dialog_name_ok=0x7f0a0021;
        public static final int dialog_name_text=0x7f0a0020;
        public static final int dialog_notice_close=0x7f0a0025;
        public static final int dialog_notice_text=0x7f0a0024;
        public static final int dialog_notice_title=0x7f0a0023;
        public static final int dialog_private_chat_clear=0x7f0a002b;
        public static final int dialog_private_chat_key=0x7f0a0029;
        public static final int dialog_private_chat_ok=0x7f0a002a;
        public static final int display_always=0x7f0a000d;
        public static final int editTextSettingAudioPool=0x7f0a0045;
        public static final int editTextSettingHost=0x7f0a0042;
        public static final int editTextSettingInfo=0x7f0a0044;
        public static final int editTextSettingPort=0x7f0a0043;
        public static final int editTextWelcomeLocation=0x7f0a0070;
        public static final int editTextWelcomeName=0x7f0a006f;
        public static final int imageButton2=0x7f0a006d;
        public static final int imageViewInfoBarProfile=0x7f0a0030;
        public static final int imageViewRowPeopleProfile=0x7f0a003c;
        public static final int imageViewRowPeopleProfileLayer=0x7f0a003d;
        public static final int info_bar_code=0x7f0a002f;
        public static final int infobar_logo=0x7f0a002d;
        public static final int infobar_title=0x7f0a002e;
        public static final int inline=0x7f0a0007;
        public static final int large=0x7f0a000f;
        public static final int layoutInfoBarPeople=0x7f0a002c;
        public static final int layoutSettingServerList=0x7f0a0041;
        public static final int layoutTablePeoples=0x7f0a003b;
        public static final int left=0x7f0a000a;
        public static final int linearLayout=0x7f0a0066;
        public static final int linearLayout2=0x7f0a005e;
        public static final int messenger_send_button=0x7f0a003a;
        public static final int never_display=0x7f0a000e;
        public static final int normal=0x7f0a0010;
        public static final int open_graph=0x7f0a0000;
        public static final int page=0x7f0a0001;
        public static final int peoplesList=0x7f0a0027;
        public static final int right=0x7f0a000b;
        public static final int scrollView=0x7f0a0026;
        public static final int scrollView2=0x7f0a0034;
        public static final int seekBarTalkMargin=0x7f0a004e;
        public static final int seekBarTalkSize=0x7f0a004c;
        public static final int small=0x7f0a0011;
        public static final int soundbarcustom=0x7f0a0064;
        public static final int standard=0x7f0a0005;
        public static final int textView=0x7f0a0046;
        public static final int textView10=0x7f0a004d;
        public static final int textView2=0x7f0a0051;
        public static final int textView3=0x7f0a0035;
        public static final int textView4=0x7f0a0036;
        public static final int textView5=0x7f0a0037;
        public static final int textView6=0x7f0a0038;
        public static final int textView7=0x7f0a0039;
        public static final int textView8=0x7f0a006e;
        public static final int textView9=0x7f0a004b;
        public static final int textViewInfoBarPeopleInfo=0x7f0a0033;
        public static final int textViewInfoBarPeopleName=0x7f0a0031;
        public static final int textViewInfobarPeopleCode=0x7f0a0032;
        public static final int textViewPeopleId=0x7f0a003f;
        public static final int textViewPeopleInfo=0x7f0a0040;
        public static final int textViewPeopleName=0x7f0a003e;
        public static final int textViewPeoplesLatency=0x7f0a0028;
        public static final int toggleButtonStart=0x7f0a0054;
        public static final int top=0x7f0a0008;
        public static final int unknown=0x7f0a0002;
        public static final int utama_button_ch_down=0x7f0a0068;
        public static final int utama_button_ch_up=0x7f0a0067;
        public static final int utama_button_layout=0x7f0a0065;
        public static final int utama_button_scan=0x7f0a0069;
        public static final int utama_button_set=0x7f0a006a;
        public static final int utama_ch=0x7f0a0058;
        public static final int utama_ch1=0x7f0a005a;
        public static final int utama_ch2=0x7f0a005b;
        public static final int utama_infobar=0x7f0a0055;
        public static final int utama_latency=0x7f0a0061;
        public static final int utama_lcd=0x7f0a0056;
        public static final int utama_lcd_screen=0x7f0a0057;
        public static final int utama_message_icon=0x7f0a0062;
        public static final int utama_name=0x7f0a0060;
        public static final int utama_peoples_icon=0x7f0a005d;
        public static final int utama_profile_type=0x7f0a005f;
        public static final int utama_profile_type_layer=0x7f0a0059;
        public static final int utama_soundbar_back=0x7f0a0063;
        public static final int utama_talk=0x7f0a006c;
        public static final int utama_talk_layout=0x7f0a006b;
        public static final int utama_topbar=0x7f0a0053;
        public static final int utama_users=0x7f0a005c;
    }
    public static final class layout {
        public static final int com_facebook_activity_layout=0x7f040000;
        public static final int com_facebook_login_fragment=0x7f040001;
        public static final int com_facebook_tooltip_bubble=0x7f040002;
        public static final int dialog_exit=0x7f040003;
        public static final int dialog_invitation=0x7f040004;
        public static final int dialog_name=0x7f040005;
        public static final int dialog_notice=0x7f040006;
        public static final int dialog_peoples=0x7f040007;
        public static final int dialog_private_chat=0x7f040008;
        public static final int info_bar=0x7f040009;
        public static final int info_bar_people=0x7f04000a;
        public static final int legal=0x7f04000b;
        public static final int license=0x7f04000c;
        public static final int messenger_button_send_blue_large=0x7f04000d;
        public static final int messenger_button_send_blue_round=0x7f04000e;
        public static final int messenger_button_send_blue_small=0x7f04000f;
        public static final int messenger_button_send_white_large=0x7f040010;
        public static final int messenger_button_send_white_round=0x7f040011;
        public static final int messenger_button_send_white_small=0x7f040012;
        public static final int row_people=0x7f040013;
        public static final int setting=0x7f040014;
        public static final int utama=0x7f040015;
        public static final int welcome=0x7f040016;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
    }
    public static final class raw {
        public static final int dipdip=0x7f050000;
        public static final int invite=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f060011;
        public static final int com_facebook_image_download_unknown_error=0x7f060000;
        public static final int com_facebook_internet_permission_error_message=0x7f060001;
        public static final int com_facebook_internet_permission_error_title=0x7f060002;
        public static final int com_facebook_like_button_liked=0x7f060003;
        public static final int com_facebook_like_button_not_liked=0x7f060004;
        public static final int com_facebook_loading=0x7f060005;
        public static final int com_facebook_loginview_cancel_action=0x7f060006;
        public static final int com_facebook_loginview_log_in_button=0x7f060007;
        public static final int com_facebook_loginview_log_in_button_long=0x7f060008;
        public static final int com_facebook_loginview_log_out_action=0x7f060009;
        public static final int com_facebook_loginview_log_out_button=0x7f06000a;
        public static final int com_facebook_loginview_logged_in_as=0x7f06000b;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f06000c;
        public static final int com_facebook_send_button_text=0x7f06000d;
        public static final int com_facebook_share_button_text=0x7f06000e;
        public static final int com_facebook_tooltip_default=0x7f06000f;
        public static final int facebook_app_id=0x7f060012;
        public static final int facebook_namespace=0x7f060013;
        public static final int messenger_send_button_text=0x7f060010;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
        public static final int MessengerButton=0x7f090001;
        public static final int MessengerButtonText=0x7f090008;
        public static final int MessengerButtonText_Blue=0x7f090009;
        public static final int MessengerButtonText_Blue_Large=0x7f09000a;
        public static final int MessengerButtonText_Blue_Small=0x7f09000b;
        public static final int MessengerButtonText_White=0x7f09000c;
        public static final int MessengerButtonText_White_Large=0x7f09000d;
        public static final int MessengerButtonText_White_Small=0x7f09000e;
        public static final int MessengerButton_Blue=0x7f090002;
        public static final int MessengerButton_Blue_Large=0x7f090003;
        public static final int MessengerButton_Blue_Small=0x7f090004;
        public static final int MessengerButton_White=0x7f090005;
        public static final int MessengerButton_White_Large=0x7f090006;
        public static final int MessengerButton_White_Small=0x7f090007;
        public static final int com_facebook_button=0x7f09000f;
        public static final int com_facebook_button_like=0x7f090010;
        public static final int com_facebook_button_send=0x7f090011;
        public static final int com_facebook_button_share=0x7f090012;
        public static final int com_facebook_loginview_default_style=0x7f090013;
        public static final int com_facebook_loginview_silver_style=0x7f090014;
        public static final int tooltip_bubble_text=0x7f090015;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a com_facebook_like_view.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #com_facebook_like_view_com_facebook_auxiliary_view_position com_facebook_auxiliary_view_position}</code></td><td>.</td></tr>
         * <tr><td><code>{@link #com_facebook_like_view_com_facebook_foreground_color com_facebook_foreground_color}</code></td><td>.</td></tr>
         * <tr><td><code>{@link #com_facebook_like_view_com_facebook_horizontal_alignment com_facebook_horizontal_alignment}</code></td><td>.</td></tr>
         * <tr><td><code>{@link #com_facebook_like_view_com_facebook_object_id com_facebook_object_id}</code></td><td>.</td></tr>
         * <tr><td><code>{@link #com_facebook_like_view_com_facebook_object_type com_facebook_object_type}</code></td><td>.</td></tr>
         * <tr><td><code>{@link #com_facebook_like_view_com_facebook_style com_facebook_style}</code></td><td>.</td></tr>
         * </table>
         * @see #com_facebook_like_view_com_facebook_auxiliary_view_position
         * @see #com_facebook_like_view_com_facebook_foreground_color
         * @see #com_facebook_like_view_com_facebook_horizontal_alignment
         * @see #com_facebook_like_view_com_facebook_object_id
         * @see #com_facebook_like_view_com_facebook_object_type
         * @see #com_facebook_like_view_com_facebook_style
         */
        public static final int[] com_facebook_like_view = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;
        /**
         * Attributes that can be used with a com_facebook_login_view.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #com_facebook_login_view_com_facebook_confirm_logout com_facebook_confirm_logout}</code></td><td>.</td></tr>
         * <tr><td><code>{@link #com_facebook_login_view_com_facebook_login_text com_facebook_login_text}</code></td><td>.</td></tr>
         * <tr><td><code>{@link #com_facebook_login_view_com_facebook_logout_text com_facebook_logout_text}</code></td><td>.</td></tr>
         * <tr><td><code>{@link #com_facebook_login_view_com_facebook_tooltip_mode com_facebook_tooltip_mode}</code></td><td>.</td></tr>
         * </table>
         * @see #com_facebook_login_view_com_facebook_confirm_logout
         * @see #com_facebook_login_view_com_facebook_login_text
         * @see #com_facebook_login_view_com_facebook_logout_text
         * @see #com_facebook_login_view_com_facebook_tooltip_mode
         */
        public static final int[] com_facebook_login_view = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
        };
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        /**
         * Attributes that can be used with a com_facebook_profile_picture_view.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #com_facebook_profile_picture_view_com_facebook_is_cropped com_facebook_is_cropped}</code></td><td>.</td></tr>
         * <tr><td><code>{@link #com_facebook_profile_picture_view_com_facebook_preset_size com_facebook_preset_size}</code></td><td>.</td></tr>
         * </table>
         * @see #com_facebook_profile_picture_view_com_facebook_is_cropped
         * @see #com_facebook_profile_picture_view_com_facebook_preset_size
         */
        public static final int[] com_facebook_profile_picture_view = {
            0x7f01000a, 0x7f01000b
        };
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
    };
}
