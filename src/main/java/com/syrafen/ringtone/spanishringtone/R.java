package com.syrafen.ringtone.spanishringtone;

public final class R {

    public static final class anim {
        public static int cycle_7 = 2130771992;
        public static int fade = 2130771997;
        public static int hold = 2130771999;
        public static int hyperspace_in = 2130772000;
        public static int hyperspace_out = 2130772001;
        public static int layout_animation_row_left_slide = 2130772002;
        public static int layout_animation_row_right_slide = 2130772003;
        public static int layout_animation_table = 2130772004;
        public static int layout_bottom_to_top_slide = 2130772005;
        public static int layout_grid_fade = 2130772006;
        public static int layout_grid_inverse_fade = 2130772007;
        public static int layout_random_fade = 2130772008;
        public static int layout_wave_scale = 2130772009;
        public static int push_down_in = 2130772025;
        public static int push_down_out = 2130772026;
        public static int push_left_in = 2130772027;
        public static int push_left_out = 2130772028;
        public static int push_up_in = 2130772029;
        public static int push_up_out = 2130772030;
        public static int shake = 2130772032;
        public static int slide_left = 2130772033;
        public static int slide_right = 2130772034;
        public static int slide_top_to_bottom = 2130772035;
        public static int wave_scale = 2130772036;
        public static int zoom_enter = 2130772037;
        public static int zoom_exit = 2130772038;

        private anim() {
        }
    }

    public static final class attr {
        public static int horizontalSpacing = 2130903607;
        public static int layout_breakLine = 2130903689;
        public static int layout_horizontalSpacing = 2130903748;
        public static int verticalSpacing = 2130904289;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int colorAccent = 2131034164;
        public static int colorPrimary = 2131034165;
        public static int colorPrimaryDark = 2131034166;
        public static int colorWhite = 2131034167;
        public static int frame = 2131034231;
        public static int frame_background = 2131034232;
        public static int frame_solid = 2131034233;
        public static int purple_200 = 2131034900;
        public static int purple_500 = 2131034901;
        public static int purple_700 = 2131034902;
        public static int teal_200 = 2131034915;
        public static int teal_700 = 2131034916;
        public static int white = 2131034919;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
        public static int fab_margin = 2131099796;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int background = 2131165309;
        public static int background1 = 2131165310;
        public static int frame = 2131165347;
        public static int ic_alarm = 2131165350;
        public static int ic_button = 2131165352;
        public static int ic_buttonpressed = 2131165353;
        public static int ic_contact = 2131165362;
        public static int ic_gif = 2131165366;
        public static int ic_launcher_background = 2131165368;
        public static int ic_launcher_foreground = 2131165369;
        public static int ic_notification = 2131165378;
        public static int ic_share = 2131165380;
        public static int ic_sound = 2131165381;
        public static int ic_standard = 2131165382;
        public static int icon = 2131165384;
        public static int icon_0 = 2131165385;
        public static int icon_blue = 2131165386;
        public static int icon_green = 2131165387;
        public static int icon_orange = 2131165388;
        public static int icon_pink = 2131165389;
        public static int icon_red = 2131165390;
        public static int icon_yellow = 2131165391;
        public static int line_devider = 2131165394;
        public static int mybutton = 2131165453;
        public static int pause = 2131165470;
        public static int play = 2131165471;
        public static int play_dim = 2131165472;
        public static int progress_circle = 2131165473;
        public static int soundbar = 2131165475;

        private drawable() {
        }
    }

    public static final class id {
        public static int Anchored_Adaptive_Banner = 2131230721;
        public static int RelativeLayoutLeftButton = 2131230728;
        public static int action_more = 2131230790;
        public static int alarmButton = 2131230797;
        public static int alarm_linearlayout = 2131230798;
        public static int barimage = 2131230816;
        public static int contactButton = 2131230866;
        public static int contact_linearlayout = 2131230867;
        public static int contentLayout = 2131230870;
        public static int downloadProgressBar = 2131230908;
        public static int frame = 2131230950;
        public static int imageview1 = 2131230976;
        public static int inLineAdaptive = 2131230978;
        public static int notificationButton = 2131231075;
        public static int notification_linearlayout = 2131231077;
        public static int playButton = 2131231115;
        public static int playLayout = 2131231116;
        public static int playProgressBar = 2131231117;
        public static int playerView = 2131231118;
        public static int privacy_settings = 2131231123;
        public static int privacy_webview = 2131231124;
        public static int recycler_view = 2131231130;
        public static int ringtone_name_textview = 2131231137;
        public static int seekBar1 = 2131231160;
        public static int selectRingtoneButton = 2131231161;
        public static int shareButton = 2131231165;
        public static int share_linearlayout = 2131231166;
        public static int standardButton = 2131231194;
        public static int standard_linearlayout = 2131231195;
        public static int textView1 = 2131231228;
        public static int textview3 = 2131231238;
        public static int the_list_item = 2131231239;
        public static int tvDescription = 2131231259;
        public static int tvTitle = 2131231260;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_detail = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_privacy_policy = 2131427358;
        public static int recycler_view_item = 2131427444;
        public static int recycler_view_loading_item = 2131427445;

        private layout() {
        }
    }

    public static final class menu {
        public static int action_menu = 2131558400;
        public static int popup_menu = 2131558401;
        public static int privacy_menu = 2131558402;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int data = 2131755008;

        private raw() {
        }
    }

    public static final class string {
        public static int adaptive_banner_id = 2131820571;
        public static int admob_app_id = 2131820572;
        public static int alarm_dialog_description = 2131820573;
        public static int alarm_dialog_title = 2131820574;
        public static int alarm_ringtone = 2131820575;
        public static int alarm_ringtone_b = 2131820576;
        public static int alarm_ringtone_set_ok = 2131820577;
        public static int alarm_ringtone_setting_failed = 2131820578;
        public static int app_name = 2131820580;
        public static int base_address = 2131820582;
        public static int contact_ringtone = 2131820618;
        public static int contact_ringtone_b = 2131820619;
        public static int detail_page_banner_id = 2131820621;
        public static int download_in_progress = 2131820626;
        public static int duration = 2131820627;
        public static int external_storage_permission = 2131820631;
        public static int file_not_downloade_external = 2131820637;
        public static int interstitial_id = 2131820640;
        public static int menu_share = 2131820680;
        public static int more_menu = 2131820681;
        public static int notification_dialog_description = 2131820747;
        public static int notification_dialog_title = 2131820748;
        public static int notification_ringtone = 2131820749;
        public static int notification_ringtone_b = 2131820750;
        public static int notification_ringtone_set_ok = 2131820751;
        public static int notification_ringtone_setting_failed = 2131820752;
        public static int permission_error = 2131820769;
        public static int play = 2131820770;
        public static int privacy_heading = 2131820771;
        public static int privacy_policy = 2131820772;
        public static int privacy_settings = 2131820773;
        public static int ringtone_assigned_to_contact = 2131820774;
        public static int ringtone_name = 2131820775;
        public static int select = 2131820787;
        public static int set_as = 2131820788;
        public static int share_failed = 2131820789;
        public static int share_ringtone = 2131820790;
        public static int share_ringtone_b = 2131820791;
        public static int share_title = 2131820792;
        public static int sound_bar = 2131820795;
        public static int standard_dialog_description = 2131820796;
        public static int standard_dialog_title = 2131820797;
        public static int standard_ringtone = 2131820798;
        public static int standard_ringtone_b = 2131820799;
        public static int standard_ringtone_set_ok = 2131820800;
        public static int standard_ringtone_setting_failed = 2131820801;
        public static int start = 2131820802;
        public static int storage_confirm_message = 2131820804;
        public static int title_tone_detail = 2131820805;
        public static int tokens = 2131820806;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886092;
        public static int AppTheme_AppBarOverlay = 2131886093;
        public static int AppTheme_NoActionBar = 2131886094;
        public static int AppTheme_PopupOverlay = 2131886095;
        public static int Theme_MyApplication = 2131886715;
        public static int buttonStyle = 2131887214;
        public static int buttonStyleMain = 2131887215;

        private style() {
        }
    }

    public static final class styleable {
        public static int FlowLayout_LayoutParams_layout_breakLine;
        public static int[] FlowLayout = {2130903607, 2130903663, 2130903762, 2130904289};
        public static int[] FlowLayout_LayoutParams = {2130903689, 2130903748};
        public static int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
        public static int FlowLayout_horizontalSpacing = 0;
        public static int FlowLayout_itemSpacing = 1;
        public static int FlowLayout_lineSpacing = 2;
        public static int FlowLayout_verticalSpacing = 3;

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }

    private R() {
    }
}
