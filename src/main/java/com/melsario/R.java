package com.melsario;

public final class R {
    public static final class styleable {
        public static final int[] AsyncImageView = {
            0x7f010004, 0x7f010005
        };
        public static final int AsyncImageView_defDrawable = 1;
        public static final int AsyncImageView_shape = 0;
        public static final int[] CircleImageView = {
            0x7f010006, 0x7f010007
        };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int[] CirclePageIndicator = {
            android.R.attr.orientation, android.R.attr.background, 0x7f010000, 0x7f010002, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered_ = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius_ = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth_ = 3;
        public static final int[] CoverFrameLayout = {
            0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        public static final int CoverFrameLayout_coverView = 0;
        public static final int CoverFrameLayout_triggerLimit = 2;
        public static final int CoverFrameLayout_triggerView = 1;
        public static final int[] LinePageIndicator = {
            android.R.attr.background, 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010010, 0x7f010011
        };
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered_ = 1;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_selectedColor_ = 2;
        public static final int LinePageIndicator_strokeWidth_ = 3;
        public static final int LinePageIndicator_unselectedColor_ = 4;
        public static final int[] NumberProgressBar = {
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b
        };
        public static final int NumberProgressBar_max = 1;
        public static final int NumberProgressBar_progress = 0;
        public static final int NumberProgressBar_progress_reached_bar_height = 4;
        public static final int NumberProgressBar_progress_reached_color = 3;
        public static final int NumberProgressBar_progress_text_color = 7;
        public static final int NumberProgressBar_progress_text_offset = 8;
        public static final int NumberProgressBar_progress_text_size = 6;
        public static final int NumberProgressBar_progress_text_visibility = 9;
        public static final int NumberProgressBar_progress_unreached_bar_height = 5;
        public static final int NumberProgressBar_progress_unreached_color = 2;
        public static final int[] PagerSlidingTabStrip = {
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
            0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026
        };
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int[] PullLayout = {
            0x7f010027, 0x7f010028, 0x7f010029
        };
        public static final int PullLayout_hold_adjust_type = 2;
        public static final int PullLayout_pull_limit = 0;
        public static final int PullLayout_support_over = 1;
        public static final int[] PullToRefresh = {
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
            0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
            0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
            0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] SlipButton = {
            0x7f01003d, 0x7f01003e, 0x7f01003f
        };
        public static final int SlipButton_slipButtonBG = 0;
        public static final int SlipButton_slipButtonOff = 1;
        public static final int SlipButton_slipButtonOn = 2;
        public static final int[] SwitchButton = {
            0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
            0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
            0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e,
            0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
            0x7f010054
        };
        public static final int SwitchButton_animationVelocity = 14;
        public static final int SwitchButton_insetBottom = 20;
        public static final int SwitchButton_insetLeft = 17;
        public static final int SwitchButton_insetRight = 18;
        public static final int SwitchButton_insetTop = 19;
        public static final int SwitchButton_measureFactor = 16;
        public static final int SwitchButton_offColor = 11;
        public static final int SwitchButton_offDrawable = 1;
        public static final int SwitchButton_onColor = 10;
        public static final int SwitchButton_onDrawable = 0;
        public static final int SwitchButton_radius = 15;
        public static final int SwitchButton_thumbColor = 12;
        public static final int SwitchButton_thumbDrawable = 2;
        public static final int SwitchButton_thumbPressedColor = 13;
        public static final int SwitchButton_thumb_height = 9;
        public static final int SwitchButton_thumb_margin = 3;
        public static final int SwitchButton_thumb_marginBottom = 5;
        public static final int SwitchButton_thumb_marginLeft = 6;
        public static final int SwitchButton_thumb_marginRight = 7;
        public static final int SwitchButton_thumb_marginTop = 4;
        public static final int SwitchButton_thumb_width = 8;
        public static final int[] SwitchGroup = {
            0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058
        };
        public static final int SwitchGroup_orientation = 0;
        public static final int SwitchGroup_pinned_item = 2;
        public static final int SwitchGroup_pinned_item_array = 3;
        public static final int SwitchGroup_pinned_view = 1;
        public static final int[] Themes = {
            0x7f010059
        };
        public static final int Themes_numberProgressBarStyle = 0;
        public static final int[] TitlePageIndicator = {
            android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background, 0x7f010001, 0x7f01005a,
            0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f,
            0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064
        };
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_selectedColor_ = 3;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int[] UnderlinePageIndicator = {
            android.R.attr.background, 0x7f010001, 0x7f010065, 0x7f010066, 0x7f010067
        };
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_selectedColor_ = 1;
        public static final int[] ViewPagerIndicator = {
            0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c,
            0x7f01006d
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    }

    public static final class style {
        public static final int AnimBottom = 0x7f0c0000;
        public static final int AnimTop2 = 0x7f0c0001;
        public static final int AppBaseTheme = 0x7f0c0002;
        public static final int AppTheme = 0x7f0c0003;
        public static final int ContentOverlay = 0x7f0c0004;
        public static final int Dialog = 0x7f0c0005;
        public static final int MD = 0x7f0c0006;
        public static final int NumberProgressBar_Beauty_Red = 0x7f0c0007;
        public static final int NumberProgressBar_Default = 0x7f0c0008;
        public static final int NumberProgressBar_Funny_Orange = 0x7f0c0009;
        public static final int NumberProgressBar_Grace_Yellow = 0x7f0c000a;
        public static final int NumberProgressBar_Passing_Green = 0x7f0c000b;
        public static final int NumberProgressBar_Relax_Blue = 0x7f0c000c;
        public static final int NumberProgressBar_Twinkle_Night = 0x7f0c000d;
        public static final int NumberProgressBar_Warning_Red = 0x7f0c000e;
        public static final int RcDialog = 0x7f0c000f;
        public static final int RcTheme = 0x7f0c0010;
        public static final int RcTheme_ActionBar = 0x7f0c0011;
        public static final int RcTheme_ActionBar_Back = 0x7f0c0012;
        public static final int RcTheme_ActionBar_Button = 0x7f0c0013;
        public static final int RcTheme_ActionBar_ButtonMore = 0x7f0c0014;
        public static final int RcTheme_ActionBar_Logo = 0x7f0c0015;
        public static final int RcTheme_ActionBar_Title = 0x7f0c0016;
        public static final int RcTheme_Setting = 0x7f0c0017;
        public static final int RcTheme_Setting_HighLight = 0x7f0c0018;
        public static final int RcTheme_Setting_Submit = 0x7f0c0019;
        public static final int RcTheme_Toolbar = 0x7f0c001a;
        public static final int SwitchButtonStyle = 0x7f0c001b;
        public static final int contact_divider_alpha = 0x7f0c001c;
        public static final int quickaction = 0x7f0c001d;
        public static final int select_contact_checkbox = 0x7f0c001e;
    }

    public static final class string {
        public static final int abandon = 0x7f0b0000;
        public static final int aboutus_feedback = 0x7f0b0001;
        public static final int aboutus_goodreview = 0x7f0b0002;
        public static final int accpet_request = 0x7f0b0003;
        public static final int action_settings = 0x7f0b0004;
        public static final int add = 0x7f0b0005;
        public static final int add_edu_experience = 0x7f0b0006;
        public static final int add_friend = 0x7f0b0007;
        public static final int add_friend_had_applied = 0x7f0b0008;
        public static final int add_friend_has_send_hint = 0x7f0b0009;
        public static final int add_friend_message_default = 0x7f0b000a;
        public static final int add_friend_send = 0x7f0b000b;
        public static final int add_friend_tag = 0x7f0b000c;
        public static final int add_friend_title = 0x7f0b000d;
        public static final int add_member = 0x7f0b000e;
        public static final int add_work_experience = 0x7f0b000f;
        public static final int agree = 0x7f0b0010;
        public static final int agree_request = 0x7f0b0011;
        public static final int album = 0x7f0b0012;
        public static final int all_persons = 0x7f0b0013;
        public static final int alter_dialog_cancel = 0x7f0b0014;
        public static final int alter_dialog_confirm = 0x7f0b0015;
        public static final int analysis_connections_finish_hint = 0x7f0b0016;
        public static final int analysis_connections_wait_hint = 0x7f0b0017;
        public static final int app_exit_hint = 0x7f0b0018;
        public static final int app_name = 0x7f0b0019;
        public static final int app_title = 0x7f0b001a;
        public static final int app_upgrade = 0x7f0b001b;
        public static final int app_upgrade_cancel = 0x7f0b001c;
        public static final int app_upgrade_confirm = 0x7f0b001d;
        public static final int app_upgrade_download_fail = 0x7f0b001e;
        public static final int app_upgrade_download_sucess = 0x7f0b001f;
        public static final int app_upgrade_hint = 0x7f0b0020;
        public static final int auth_cancel = 0x7f0b0021;
        public static final int auth_complete = 0x7f0b0022;
        public static final int auth_error = 0x7f0b0023;
        public static final int baidutieba = 0x7f0b0024;
        public static final int baidutieba_client_inavailable = 0x7f0b0025;
        public static final int base_infomation = 0x7f0b0026;
        public static final int blacklist_add = 0x7f0b0027;
        public static final int blacklist_hide_feed = 0x7f0b0028;
        public static final int blacklist_report = 0x7f0b0029;
        public static final int blacklist_shield_feed = 0x7f0b002a;
        public static final int bluetooth = 0x7f0b002b;
        public static final int business = 0x7f0b002c;
        public static final int camera_cancel = 0x7f0b002d;
        public static final int cancel = 0x7f0b002e;
        public static final int cancel_collection = 0x7f0b002f;
        public static final int cannot_add_friend = 0x7f0b0030;
        public static final int cannot_send_message = 0x7f0b0031;
        public static final int chat_add_friends = 0x7f0b0032;
        public static final int check_new_version = 0x7f0b0033;
        public static final int circle_of_friends = 0x7f0b0034;
        public static final int closed = 0x7f0b0035;
        public static final int collec_dynamic_hint = 0x7f0b0036;
        public static final int collec_investment_hint = 0x7f0b0037;
        public static final int collec_project_hint = 0x7f0b0038;
        public static final int collection = 0x7f0b0039;
        public static final int collection_invest_empty_hint = 0x7f0b003a;
        public static final int commit = 0x7f0b003b;
        public static final int company = 0x7f0b003c;
        public static final int connect_auto_fail = 0x7f0b003d;
        public static final int connect_auto_reconnect = 0x7f0b003e;
        public static final int connect_auto_success = 0x7f0b003f;
        public static final int connection_detail_dynamics = 0x7f0b0040;
        public static final int connection_detail_title = 0x7f0b0041;
        public static final int connection_detail_visitors = 0x7f0b0042;
        public static final int connection_email = 0x7f0b0043;
        public static final int connection_money = 0x7f0b0044;
        public static final int connection_none_hint = 0x7f0b0045;
        public static final int connection_phone = 0x7f0b0046;
        public static final int connection_project = 0x7f0b0047;
        public static final int connection_sort_hint_name = 0x7f0b0048;
        public static final int connections_variable_number = 0x7f0b0049;
        public static final int conntect_state_prompt_auth_unavailable = 0x7f0b004a;
        public static final int conntect_state_prompt_disconnect = 0x7f0b004b;
        public static final int conntect_state_prompt_network_unavailable = 0x7f0b004c;
        public static final int conntect_state_prompt_other_device_login = 0x7f0b004d;
        public static final int conntect_state_prompt_service_unavailable = 0x7f0b004e;
        public static final int conntect_state_prompt_unknow_error = 0x7f0b004f;
        public static final int contact_pull_to_refresh = 0x7f0b0050;
        public static final int contact_release_to_refresh = 0x7f0b0051;
        public static final int contact_search_empty_hint = 0x7f0b0052;
        public static final int contact_tag = 0x7f0b0053;
        public static final int contact_under_refreshing = 0x7f0b0054;
        public static final int contact_with_him = 0x7f0b0055;
        public static final int contacts = 0x7f0b0056;
        public static final int contacts_empty_hint = 0x7f0b0057;
        public static final int contacts_search_empty_hint = 0x7f0b0058;
        public static final int content_description = 0x7f0b0059;
        public static final int converastion_list_notify_load_data = 0x7f0b005a;
        public static final int conversation_group_detail = 0x7f0b005b;
        public static final int conversation_istop = 0x7f0b005c;
        public static final int conversation_list_action_bar_title = 0x7f0b005d;
        public static final int conversation_list_set_top = 0x7f0b005e;
        public static final int conversation_list_set_top_cancel = 0x7f0b005f;
        public static final int conversation_open_add = 0x7f0b0060;
        public static final int conversation_private_detail = 0x7f0b0061;
        public static final int conversation_setting_clear_messages = 0x7f0b0062;
        public static final int conversation_setting_discussion_exit = 0x7f0b0063;
        public static final int conversation_setting_discussion_exit_failure = 0x7f0b0064;
        public static final int conversation_setting_exit_prompt = 0x7f0b0065;
        public static final int conversation_setting_get_info_failure = 0x7f0b0066;
        public static final int conversation_setting_history_message = 0x7f0b0067;
        public static final int conversation_setting_istop = 0x7f0b0068;
        public static final int conversation_setting_notify = 0x7f0b0069;
        public static final int conversation_setting_set_bg = 0x7f0b006a;
        public static final int conversation_setting_title = 0x7f0b006b;
        public static final int create_edu_at_duration = 0x7f0b006c;
        public static final int create_edu_experience_description = 0x7f0b006d;
        public static final int create_edu_experience_description_hint = 0x7f0b006e;
        public static final int create_edu_faculty = 0x7f0b006f;
        public static final int create_edu_major = 0x7f0b0070;
        public static final int create_edu_school = 0x7f0b0071;
        public static final int create_group_chat = 0x7f0b0072;
        public static final int create_private_chat = 0x7f0b0073;
        public static final int create_work_experience_hint = 0x7f0b0074;
        public static final int currency_unit = 0x7f0b0075;
        public static final int cut_out = 0x7f0b0076;
        public static final int day = 0x7f0b0077;
        public static final int decline_request = 0x7f0b0078;
        public static final int default_discussion_name = 0x7f0b0079;
        public static final int default_group_name = 0x7f0b007a;
        public static final int default_name = 0x7f0b007b;
        public static final int delete = 0x7f0b007c;
        public static final int delete_hint = 0x7f0b007d;
        public static final int delete_member = 0x7f0b007e;
        public static final int delete_quit_ensure_hint = 0x7f0b007f;
        public static final int detailed_infomation = 0x7f0b0080;
        public static final int dialog_converastion_cope_message = 0x7f0b0081;
        public static final int dialog_converastion_delete_message = 0x7f0b0082;
        public static final int dialog_converastion_istop = 0x7f0b0083;
        public static final int dialog_converastion_istop_cancel = 0x7f0b0084;
        public static final int dialog_converastion_remove = 0x7f0b0085;
        public static final int dialog_converastion_title = 0x7f0b0086;
        public static final int discussion_create_failure = 0x7f0b0087;
        public static final int discussion_create_loading_title = 0x7f0b0088;
        public static final int discussion_remove_member_failure = 0x7f0b0089;
        public static final int douban = 0x7f0b008a;
        public static final int dropbox = 0x7f0b008b;
        public static final int duration_error_hint = 0x7f0b008c;
        public static final int dynamic = 0x7f0b008d;
        public static final int dynamic_detail = 0x7f0b008e;
        public static final int dynamic_quit_edit_info = 0x7f0b008f;
        public static final int edit = 0x7f0b0090;
        public static final int edit_investment = 0x7f0b0091;
        public static final int edit_project = 0x7f0b0092;
        public static final int edit_quit_ensure_hint = 0x7f0b0093;
        public static final int edit_tag = 0x7f0b0094;
        public static final int edu_describe = 0x7f0b0095;
        public static final int edu_experience_text = 0x7f0b0096;
        public static final int edu_info = 0x7f0b0097;
        public static final int education_experience = 0x7f0b0098;
        public static final int email = 0x7f0b0099;
        public static final int email_wrong_hint = 0x7f0b009a;
        public static final int empty_notify_hint = 0x7f0b009b;
        public static final int error_hint = 0x7f0b009c;
        public static final int evernote = 0x7f0b009d;
        public static final int expand_my_connection = 0x7f0b009e;
        public static final int facebook = 0x7f0b009f;
        public static final int facebookmessenger = 0x7f0b00a0;
        public static final int feed_back_hint = 0x7f0b00a1;
        public static final int feed_back_hint2 = 0x7f0b00a2;
        public static final int feed_back_send = 0x7f0b00a3;
        public static final int feed_back_title = 0x7f0b00a4;
        public static final int female = 0x7f0b00a5;
        public static final int fields = 0x7f0b00a6;
        public static final int fields_label_text = 0x7f0b00a7;
        public static final int fields_selected_at_most = 0x7f0b00a8;
        public static final int finance_infomation = 0x7f0b00a9;
        public static final int finance_scale = 0x7f0b00aa;
        public static final int finance_state = 0x7f0b00ab;
        public static final int finish = 0x7f0b00ac;
        public static final int finish2 = 0x7f0b00ad;
        public static final int first_connection_my = 0x7f0b00ae;
        public static final int flickr = 0x7f0b00af;
        public static final int forget_passwd_error_hint = 0x7f0b00b0;
        public static final int forget_passwd_get_verfy_code = 0x7f0b00b1;
        public static final int forget_passwd_next = 0x7f0b00b2;
        public static final int forget_passwd_passwd_ruler_error_hint = 0x7f0b00b3;
        public static final int forget_passwd_passwd_ruler_hint = 0x7f0b00b4;
        public static final int forget_passwd_phnoe = 0x7f0b00b5;
        public static final int forget_passwd_phnoe_hint = 0x7f0b00b6;
        public static final int forget_passwd_phone_region = 0x7f0b00b7;
        public static final int forget_passwd_phone_region_hint = 0x7f0b00b8;
        public static final int forget_passwd_sure = 0x7f0b00b9;
        public static final int forget_passwd_thirdparty_passwd_error = 0x7f0b00ba;
        public static final int forget_passwd_voice_verfy_code = 0x7f0b00bb;
        public static final int forget_password2_hint = 0x7f0b00bc;
        public static final int forget_password2_hint2 = 0x7f0b00bd;
        public static final int foursquare = 0x7f0b00be;
        public static final int friend_list_multi_choice_comfirt_btn = 0x7f0b00bf;
        public static final int friend_list_multi_choice_title = 0x7f0b00c0;
        public static final int friend_multi_choice_people_max_prompt = 0x7f0b00c1;
        public static final int gender = 0x7f0b00c2;
        public static final int go_on_edit = 0x7f0b00c3;
        public static final int go_to_complete_info = 0x7f0b00c4;
        public static final int go_to_complete_info_tag = 0x7f0b00c5;
        public static final int google_plus_client_inavailable = 0x7f0b00c6;
        public static final int googleplus = 0x7f0b00c7;
        public static final int goon_add_edu_experience = 0x7f0b00c8;
        public static final int goon_add_work_experience = 0x7f0b00c9;
        public static final int group_chat_detail = 0x7f0b00ca;
        public static final int group_chat_detail_tag = 0x7f0b00cb;
        public static final int group_chat_number_tag = 0x7f0b00cc;
        public static final int group_default_portrait = 0x7f0b00cd;
        public static final int group_description = 0x7f0b00ce;
        public static final int group_info = 0x7f0b00cf;
        public static final int group_member_list = 0x7f0b00d0;
        public static final int group_moderator = 0x7f0b00d1;
        public static final int group_name = 0x7f0b00d2;
        public static final int group_portrait = 0x7f0b00d3;
        public static final int have_investment = 0x7f0b00d4;
        public static final int head_portrait = 0x7f0b00d5;
        public static final int header_connection = 0x7f0b00d6;
        public static final int header_login = 0x7f0b00d7;
        public static final int header_reset_passwd = 0x7f0b00d8;
    }
}
