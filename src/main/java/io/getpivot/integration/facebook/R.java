package io.getpivot.integration.facebook;

public final class R {
    public static final class attr {
        public static final int cardBackgroundColor          = 2130772146;
        public static final int cardCornerRadius             = 2130772147;
        public static final int cardElevation                = 2130772148;
        public static final int cardMaxElevation             = 2130772149;
        public static final int cardPreventCornerOverlap     = 2130772151;
        public static final int cardUseCompatPadding         = 2130772150;
        public static final int com_facebook_auxiliary_view_position = 2130772327;
        public static final int com_facebook_confirm_logout       = 2130772329;
        public static final int com_facebook_foreground_color     = 2130772323;
        public static final int com_facebook_horizontal_alignment = 2130772328;
        public static final int com_facebook_is_cropped          = 2130772334;
        public static final int com_facebook_login_text           = 2130772330;
        public static final int com_facebook_logout_text          = 2130772331;
        public static final int com_facebook_object_id           = 2130772324;
        public static final int com_facebook_object_type         = 2130772325;
        public static final int com_facebook_preset_size         = 2130772333;
        public static final int com_facebook_style               = 2130772326;
        public static final int com_facebook_tooltip_mode        = 2130772332;
        public static final int contentPadding                   = 2130772152;
        public static final int contentPaddingBottom             = 2130772156;
        public static final int contentPaddingLeft               = 2130772153;
        public static final int contentPaddingRight              = 2130772154;
        public static final int contentPaddingTop                = 2130772155;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow                                   = 2131361916;
        public static final int cardview_default_elevation                                     = 2131361917;
        public static final int cardview_default_radius                                        = 2131361918;
        public static final int com_facebook_auth_dialog_corner_radius                         = 2131361919;
        public static final int com_facebook_auth_dialog_corner_radius_oversized               = 2131361920;
        public static final int com_facebook_button_corner_radius                              = 2131361921;
        public static final int com_facebook_likeboxcountview_border_radius                    = 2131361922;
        public static final int com_facebook_likeboxcountview_border_width                     = 2131361923;
        public static final int com_facebook_likeboxcountview_caret_height                     = 2131361924;
        public static final int com_facebook_likeboxcountview_caret_width                      = 2131361925;
        public static final int com_facebook_likeboxcountview_text_padding                     = 2131361926;
        public static final int com_facebook_likeboxcountview_text_size                        = 2131361927;
        public static final int com_facebook_likeview_edge_padding                             = 2131361928;
        public static final int com_facebook_likeview_internal_padding                         = 2131361929;
        public static final int com_facebook_likeview_text_size                                = 2131361930;
        public static final int com_facebook_profilepictureview_preset_size_large             = 2131361931;
        public static final int com_facebook_profilepictureview_preset_size_normal            = 2131361932;
        public static final int com_facebook_profilepictureview_preset_size_small             = 2131361933;
        public static final int com_facebook_share_button_compound_drawable_padding           = 2131361934;
        public static final int com_facebook_share_button_padding_bottom                       = 2131361935;
        public static final int com_facebook_share_button_padding_left                         = 2131361936;
        public static final int com_facebook_share_button_padding_right                        = 2131361937;
        public static final int com_facebook_share_button_padding_top                          = 2131361938;
        public static final int com_facebook_share_button_text_size                            = 2131361939;
        public static final int com_facebook_tooltip_horizontal_padding                        = 2131361940;
    }

    public static final class drawable {
        public static final int com_facebook_auth_dialog_background                 = 2130837589;
        public static final int com_facebook_auth_dialog_cancel_background         = 2130837590;
        public static final int com_facebook_auth_dialog_header_background         = 2130837591;
        public static final int com_facebook_button_background                     = 2130837592;
        public static final int com_facebook_button_icon                           = 2130837593;
        public static final int com_facebook_button_icon_blue                      = 2130837594;
        public static final int com_facebook_button_icon_white                     = 2130837595;
        public static final int com_facebook_button_like_background                = 2130837596;
        public static final int com_facebook_button_like_icon_selected             = 2130837597;
        public static final int com_facebook_button_login_silver_background       = 2130837598;
        public static final int com_facebook_button_send_background                = 2130837599;
        public static final int com_facebook_button_send_icon_blue                 = 2130837600;
        public static final int com_facebook_button_send_icon_white                = 2130837601;
        public static final int com_facebook_close                                 = 2130837602;
        public static final int com_facebook_favicon_white                         = 2130837603;
        public static final int com_facebook_profile_picture_blank_portrait       = 2130837604;
        public static final int com_facebook_profile_picture_blank_square         = 2130837605;
        public static final int com_facebook_send_button_icon                      = 2130837606;
        public static final int com_facebook_tooltip_black_background             = 2130837607;
        public static final int com_facebook_tooltip_black_bottomnub              = 2130837608;
        public static final int com_facebook_tooltip_black_topnub                 = 2130837609;
        public static final int com_facebook_tooltip_black_xout                   = 2130837610;
        public static final int com_facebook_tooltip_blue_background             = 2130837611;
        public static final int com_facebook_tooltip_blue_bottomnub              = 2130837612;
        public static final int com_facebook_tooltip_blue_topnub                 = 2130837613;
        public static final int com_facebook_tooltip_blue_xout                   = 2130837614;
        public static final int messenger_bubble_large_blue                       = 2130837712;
        public static final int messenger_bubble_large_white                     = 2130837713;
        public static final int messenger_bubble_small_blue                      = 2130837714;
        public static final int messenger_bubble_small_white                    = 2130837715;
        public static final int messenger_button_blue_bg_round                   = 2130837716;
        public static final int messenger_button_blue_bg_selector               = 2130837717;
        public static final int messenger_button_send_round_shadow               = 2130837718;
        public static final int messenger_button_white_bg_round                  = 2130837719;
        public static final int messenger_button_white_bg_selector              = 2130837720;
    }

    public static final class id {
        public static final int automatic                    = 2131755093;
        public static final int bottom                       = 2131755053;
        public static final int box_count                    = 2131755089;
        public static final int button                       = 2131755090;
        public static final int cancel_button                = 2131755166;
        public static final int center                       = 2131755054;
        public static final int com_facebook_body_frame        = 2131755168;
        public static final int com_facebook_button_xout     = 2131755170;
        public static final int com_facebook_device_auth_instructions = 2131755165;
        public static final int com_facebook_fragment_container   = 2131755162;
        public static final int com_facebook_login_activity_progress_bar = 2131755167;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131755172;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131755171;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131755169;
        public static final int confirmation_code             = 2131755163;
        public static final int display_always               = 2131755094;
        public static final int inline                       = 2131755092;
        public static final int large                        = 2131755096;
        public static final int left                         = 2131755059;
        public static final int messenger_send_button        = 2131755295;
        public static final int never_display                = 2131755095;
        public static final int normal                       = 2131755031;
        public static final int open_graph                    = 2131755086;
        public static final int page                         = 2131755087;
        public static final int progress_bar                 = 2131755164;
        public static final int right                        = 2131755060;
        public static final int small                        = 2131755097;
        public static final int standard                     = 2131755091;
        public static final int top                          = 2131755062;
        public static final int unknown                      = 2131755088;
    }

    public static final class layout {
        public static final int com_facebook_activity_layout            = 2130968605;
        public static final int com_facebook_device_auth_dialog_fragment = 2130968606;
        public static final int com_facebook_login_fragment              = 2130968607;
        public static final int com_facebook_tooltip_bubble              = 2130968608;
        public static final int messenger_button_send_blue_large         = 2130968649;
        public static final int messenger_button_send_blue_round        = 2130968650;
        public static final int messenger_button_send_blue_small        = 2130968651;
        public static final int messenger_button_send_white_large       = 2130968652;
        public static final int messenger_button_send_white_round      = 2130968653;
        public static final int messenger_button_send_white_small     = 2130968654;

    }

    public static final class string {
        public static final int com_facebook_device_auth_instructions             = 2131296275;
        public static final int com_facebook_image_download_unknown_error       = 2131296276;
        public static final int com_facebook_internet_permission_error_message   = 2131296277;
        public static final int com_facebook_internet_permission_error_title     = 2131296278;
        public static final int com_facebook_like_button_liked                   = 2131296279;
        public static final int com_facebook_like_button_not_liked              = 2131296280;
        public static final int com_facebook_loading                             = 2131296281;
        public static final int com_facebook_loginview_cancel_action            = 2131296282;
        public static final int com_facebook_loginview_log_in_button             = 2131296283;
        public static final int com_facebook_loginview_log_in_button_long       = 2131296284;
        public static final int com_facebook_loginview_log_out_action           = 2131296285;
        public static final int com_facebook_loginview_log_out_button            = 2131296286;
        public static final int com_facebook_loginview_logged_in_as            = 2131296287;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131296288;
        public static final int com_facebook_send_button_text                   = 2131296289;
        public static final int com_facebook_share_button_text                  = 2131296290;
        public static final int com_facebook_tooltip_default                    = 2131296291;
        public static final int messenger_send_button_text                       = 2131296334;
    }

    public static final class style {
        public static final int Base_CardView                      = 2131427501;
        public static final int CardView                          = 2131427473;
        public static final int CardView_Dark                      = 2131427555;
        public static final int CardView_Light                     = 2131427556;
        public static final int MessengerButton                    = 2131427583;
        public static final int MessengerButtonText               = 2131427590;
        public static final int MessengerButtonText_Blue          = 2131427591;
        public static final int MessengerButtonText_Blue_Large    = 2131427592;
        public static final int MessengerButtonText_Blue_Small    = 2131427593;
        public static final int MessengerButtonText_White        = 2131427594;
        public static final int MessengerButtonText_White_Large  = 2131427595;
        public static final int MessengerButtonText_White_Small = 2131427596;
        public static final int MessengerButton_Blue             = 2131427584;
        public static final int MessengerButton_Blue_Large       = 2131427585;
        public static final int MessengerButton_Blue_Small       = 2131427586;
        public static final int MessengerButton_White            = 2131427587;
        public static final int MessengerButton_White_Large     = 2131427588;
        public static final int MessengerButton_White_Small    = 2131427589;
        public static final int com_facebook_auth_dialog          = 2131427800;
        public static final int com_facebook_button               = 2131427801;
        public static final int com_facebook_button_like          = 2131427802;
        public static final int com_facebook_button_send          = 2131427803;
        public static final int com_facebook_button_share         = 2131427804;
        public static final int com_facebook_loginview_default_style = 2131427805;
        public static final int com_facebook_loginview_silver_style  = 2131427806;
        public static final int tooltip_bubble_text               = 2131427814;
    }

    public static final class color {
        public static final int cardview_dark_background                          = 2131689502;
        public static final int cardview_light_background                         = 2131689503;
        public static final int cardview_shadow_end_color                          = 2131689504;
        public static final int cardview_shadow_start_color                        = 2131689505;
        public static final int com_facebook_blue                                    = 2131689514;
        public static final int com_facebook_button_background_color               = 2131689515;
        public static final int com_facebook_button_background_color_disabled     = 2131689516;
        public static final int com_facebook_button_background_color_focused      = 2131689517;
        public static final int com_facebook_button_background_color_focused_disabled = 2131689518;
        public static final int com_facebook_button_background_color_pressed       = 2131689519;
        public static final int com_facebook_button_background_color_selected      = 2131689520;
        public static final int com_facebook_button_border_color_focused          = 2131689521;
        public static final int com_facebook_button_login_silver_background_color  = 2131689522;
        public static final int com_facebook_button_login_silver_background_color_pressed = 2131689523;
        public static final int com_facebook_button_send_background_color           = 2131689524;
        public static final int com_facebook_button_send_background_color_pressed = 2131689525;
        public static final int com_facebook_button_text_color                       = 2131689678;
        public static final int com_facebook_device_auth_text                             = 2131689526;
        public static final int com_facebook_likeboxcountview_border_color         = 2131689527;
        public static final int com_facebook_likeboxcountview_text_color             = 2131689528;
        public static final int com_facebook_likeview_text_color                       = 2131689529;
        public static final int com_facebook_messenger_blue                           = 2131689530;
        public static final int com_facebook_send_button_text_color                  = 2131689679;
        public static final int com_facebook_share_button_text_color                  = 2131689531;
    }

    public static final class styleable {
        public static final int[] CardView = { 16843071, 16843072,
                2130772146, 2130772147, 2130772148, 2130772149,
                2130772150, 2130772151, 2130772152, 2130772153,
                2130772154, 2130772155, 2130772156 };
        public static final int CardView_android_minWidth   = 0;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius    = 3;
        public static final int CardView_cardElevation        = 4;
        public static final int CardView_cardMaxElevation    = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding   = 6;
        public static final int CardView_contentPadding         = 8;
        public static final int CardView_contentPaddingBottom   = 12;
        public static final int CardView_contentPaddingLeft     = 9;
        public static final int CardView_contentPaddingRight    = 10;
        public static final int CardView_contentPaddingTop      = 11;
        public static final int[] com_facebook_like_view = { 2130772323,
                2130772324, 2130772325, 2130772326, 2130772327, 2130772328 };
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position  = 4;
        public static final int com_facebook_like_view_com_facebook_foreground_color          = 0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int com_facebook_like_view_com_facebook_object_id             = 1;
        public static final int com_facebook_like_view_com_facebook_object_type            = 2;
        public static final int com_facebook_like_view_com_facebook_style                  = 3;
        public static final int[] com_facebook_login_view = { 2130772329,
                2130772330, 2130772331, 2130772332 };
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text     = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text    = 2;
        public static final int                   com_facebook_login_view_com_facebook_tooltip_mode = 3;
        public static final int[] com_facebook_profile_picture_view = { 2130772333,
                2130772334 };
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
    }
}
