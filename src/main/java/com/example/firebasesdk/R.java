package com.example.firebasesdk;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131099760;
        public static final int common_google_signin_btn_icon_dark = 2131099761;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099762;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099763;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131099764;
        public static final int common_google_signin_btn_icon_disabled = 2131099765;
        public static final int common_google_signin_btn_icon_light = 2131099766;
        public static final int common_google_signin_btn_icon_light_focused = 2131099767;
        public static final int common_google_signin_btn_icon_light_normal = 2131099768;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131099769;
        public static final int common_google_signin_btn_text_dark = 2131099770;
        public static final int common_google_signin_btn_text_dark_focused = 2131099771;
        public static final int common_google_signin_btn_text_dark_normal = 2131099772;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131099773;
        public static final int common_google_signin_btn_text_disabled = 2131099774;
        public static final int common_google_signin_btn_text_light = 2131099775;
        public static final int common_google_signin_btn_text_light_focused = 2131099776;
        public static final int common_google_signin_btn_text_light_normal = 2131099777;
        public static final int common_google_signin_btn_text_light_normal_background = 2131099778;
        public static final int googleg_disabled_color_18 = 2131099780;
        public static final int googleg_standard_color_18 = 2131099781;
        public static final int notification_action_background = 2131099822;
        public static final int notification_bg = 2131099823;
        public static final int notification_bg_low = 2131099824;
        public static final int notification_bg_low_normal = 2131099825;
        public static final int notification_bg_low_pressed = 2131099826;
        public static final int notification_bg_normal = 2131099827;
        public static final int notification_bg_normal_pressed = 2131099828;
        public static final int notification_icon_background = 2131099829;
        public static final int notification_template_icon_bg = 2131099830;
        public static final int notification_template_icon_low_bg = 2131099831;
        public static final int notification_tile_bg = 2131099832;
        public static final int notify_panel_notification_icon_bg = 2131099833;

        private drawable() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130968635;
        public static final int common_google_signin_btn_text_dark_default = 2130968636;
        public static final int common_google_signin_btn_text_dark_disabled = 2130968637;
        public static final int common_google_signin_btn_text_dark_focused = 2130968638;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968639;
        public static final int common_google_signin_btn_text_light = 2130968640;
        public static final int common_google_signin_btn_text_light_default = 2130968641;
        public static final int common_google_signin_btn_text_light_disabled = 2130968642;
        public static final int common_google_signin_btn_text_light_focused = 2130968643;
        public static final int common_google_signin_btn_text_light_pressed = 2130968644;
        public static final int common_google_signin_btn_tint = 2130968645;
        public static final int notification_action_color_filter = 2130968696;
        public static final int notification_icon_bg_color = 2130968697;
        public static final int notification_material_background_media_default_color = 2130968698;
        public static final int primary_text_default_material_dark = 2130968703;
        public static final int ripple_material_light = 2130968708;
        public static final int secondary_text_default_material_dark = 2130968709;
        public static final int secondary_text_default_material_light = 2130968710;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034205;
        public static final int compat_button_inset_vertical_material = 2131034206;
        public static final int compat_button_padding_horizontal_material = 2131034207;
        public static final int compat_button_padding_vertical_material = 2131034208;
        public static final int compat_control_corner_material = 2131034209;
        public static final int notification_action_icon_size = 2131034228;
        public static final int notification_action_text_size = 2131034229;
        public static final int notification_big_circle_margin = 2131034230;
        public static final int notification_content_margin_start = 2131034231;
        public static final int notification_large_icon_height = 2131034232;
        public static final int notification_large_icon_width = 2131034233;
        public static final int notification_main_column_padding_top = 2131034234;
        public static final int notification_media_narrow_margin = 2131034235;
        public static final int notification_right_icon_size = 2131034236;
        public static final int notification_right_side_padding_top = 2131034237;
        public static final int notification_small_icon_background_padding = 2131034238;
        public static final int notification_small_icon_size_as_large = 2131034239;
        public static final int notification_subtext_size = 2131034240;
        public static final int notification_top_pad = 2131034241;
        public static final int notification_top_pad_large_text = 2131034242;

        private dimen() {
        }
    }

    public static final class id {
        public static final int action0 = 2131165191;
        public static final int action_container = 2131165199;
        public static final int action_divider = 2131165201;
        public static final int action_image = 2131165202;
        public static final int action_text = 2131165208;
        public static final int actions = 2131165209;
        public static final int adjust_height = 2131165212;
        public static final int adjust_width = 2131165213;
        public static final int async = 2131165217;
        public static final int auto = 2131165218;
        public static final int blocking = 2131165221;
        public static final int cancel_action = 2131165229;
        public static final int chronometer = 2131165233;
        public static final int dark = 2131165250;
        public static final int end_padder = 2131165258;
        public static final int forever = 2131165261;
        public static final int icon = 2131165264;
        public static final int icon_group = 2131165265;
        public static final int icon_only = 2131165266;
        public static final int info = 2131165269;
        public static final int italic = 2131165271;
        public static final int light = 2131165274;
        public static final int line1 = 2131165275;
        public static final int line3 = 2131165276;
        public static final int media_actions = 2131165335;
        public static final int none = 2131165342;
        public static final int normal = 2131165343;
        public static final int notification_background = 2131165345;
        public static final int notification_main_column = 2131165346;
        public static final int notification_main_column_container = 2131165347;
        public static final int right_icon = 2131165362;
        public static final int right_side = 2131165363;
        public static final int standard = 2131165408;
        public static final int status_bar_latest_event_content = 2131165409;
        public static final int text = 2131165414;
        public static final int text2 = 2131165415;
        public static final int time = 2131165418;
        public static final int title = 2131165420;
        public static final int wide = 2131165429;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int google_play_services_version = 2131230724;
        public static final int status_bar_notification_info_maxnum = 2131230725;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131296311;
        public static final int notification_action_tombstone = 2131296312;
        public static final int notification_media_action = 2131296313;
        public static final int notification_media_cancel_action = 2131296314;
        public static final int notification_template_big_media = 2131296315;
        public static final int notification_template_big_media_custom = 2131296316;
        public static final int notification_template_big_media_narrow = 2131296317;
        public static final int notification_template_big_media_narrow_custom = 2131296318;
        public static final int notification_template_custom_big = 2131296319;
        public static final int notification_template_icon_group = 2131296320;
        public static final int notification_template_lines_media = 2131296321;
        public static final int notification_template_media = 2131296322;
        public static final int notification_template_media_custom = 2131296323;
        public static final int notification_template_part_chronometer = 2131296324;
        public static final int notification_template_part_time = 2131296325;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131492893;
        public static final int common_google_play_services_enable_button = 2131492917;
        public static final int common_google_play_services_enable_text = 2131492918;
        public static final int common_google_play_services_enable_title = 2131492919;
        public static final int common_google_play_services_install_button = 2131492920;
        public static final int common_google_play_services_install_text = 2131492921;
        public static final int common_google_play_services_install_title = 2131492922;
        public static final int common_google_play_services_notification_channel_name = 2131492923;
        public static final int common_google_play_services_notification_ticker = 2131492924;
        public static final int common_google_play_services_unknown_issue = 2131492925;
        public static final int common_google_play_services_unsupported_text = 2131492926;
        public static final int common_google_play_services_update_button = 2131492927;
        public static final int common_google_play_services_update_text = 2131492928;
        public static final int common_google_play_services_update_title = 2131492929;
        public static final int common_google_play_services_updating_text = 2131492930;
        public static final int common_google_play_services_wear_update_text = 2131492931;
        public static final int common_open_on_phone = 2131492932;
        public static final int common_signin_button_text = 2131492933;
        public static final int common_signin_button_text_long = 2131492934;
        public static final int status_bar_notification_info_overflow = 2131493008;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558664;
        public static final int TextAppearance_Compat_Notification_Info = 2131558665;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558666;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558667;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558668;
        public static final int TextAppearance_Compat_Notification_Media = 2131558669;
        public static final int TextAppearance_Compat_Notification_Time = 2131558670;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558671;
        public static final int TextAppearance_Compat_Notification_Title = 2131558672;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558673;
        public static final int Widget_Compat_NotificationActionContainer = 2131558780;
        public static final int Widget_Compat_NotificationActionText = 2131558781;

        private style() {
        }
    }

    public static final class attr {
        public static final int buttonSize = 2130837567;
        public static final int circleCrop = 2130837580;
        public static final int colorScheme = 2130837595;
        public static final int font = 2130837641;
        public static final int fontProviderAuthority = 2130837643;
        public static final int fontProviderCerts = 2130837644;
        public static final int fontProviderFetchStrategy = 2130837645;
        public static final int fontProviderFetchTimeout = 2130837646;
        public static final int fontProviderPackage = 2130837647;
        public static final int fontProviderQuery = 2130837648;
        public static final int fontStyle = 2130837649;
        public static final int fontWeight = 2130837650;
        public static final int imageAspectRatio = 2130837661;
        public static final int imageAspectRatioAdjust = 2130837662;
        public static final int scopeUris = 2130837709;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130837641, 2130837649, 2130837650};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] LoadingImageView;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton;

        private styleable() {
        }

        static {
            int[] attrs = new int[6];
            attrs[0] = 2130837643;
            attrs[1] = 2130837644;
            attrs[2] = 2130837645;
            attrs[3] = 2130837646;
            attrs[4] = 2130837647;
            attrs[5] = 2130837648;
            FontFamily = attrs;
            attrs = new int[3];
            attrs[0] = 2130837580;
            attrs[1] = 2130837661;
            attrs[2] = 2130837662;
            LoadingImageView = attrs;
            attrs = new int[3];
            attrs[0] = 2130837567;
            attrs[1] = 2130837595;
            attrs[2] = 2130837709;
            SignInButton = attrs;
        }
    }
}
