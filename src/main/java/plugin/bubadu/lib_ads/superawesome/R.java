package plugin.bubadu.lib_ads.superawesome;

public final class R {
  public static final class attr {
    public static final int adSize = 2130837538;
    public static final int adSizes = 2130837539;
    public static final int adUnitId = 2130837540;
    public static final int buttonSize = 2130837571;
    public static final int circleCrop = 2130837578;
    public static final int colorScheme = 2130837593;
    public static final int imageAspectRatio = 2130837651;
    public static final int imageAspectRatioAdjust = 2130837652;
    public static final int scopeUris = 2130837710;
  }

  public static final class color {
    public static final int common_google_signin_btn_text_dark = 2130968617;
    public static final int common_google_signin_btn_text_dark_default = 2130968618;
    public static final int common_google_signin_btn_text_dark_disabled = 2130968619;
    public static final int common_google_signin_btn_text_dark_focused = 2130968620;
    public static final int common_google_signin_btn_text_dark_pressed = 2130968621;
    public static final int common_google_signin_btn_text_light = 2130968622;
    public static final int common_google_signin_btn_text_light_default = 2130968623;
    public static final int common_google_signin_btn_text_light_disabled = 2130968624;
    public static final int common_google_signin_btn_text_light_focused = 2130968625;
    public static final int common_google_signin_btn_text_light_pressed = 2130968626;
    public static final int common_google_signin_btn_tint = 2130968627;
  }

  public static final class drawable {
    public static final int bg2 = 2131099733;
    public static final int bg3 = 2131099734;
    public static final int bg4 = 2131099735;
    public static final int common_full_open_on_phone = 2131099736;
    public static final int common_google_signin_btn_icon_dark = 2131099737;
    public static final int common_google_signin_btn_icon_dark_focused = 2131099738;
    public static final int common_google_signin_btn_icon_dark_normal = 2131099739;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131099740;
    public static final int common_google_signin_btn_icon_disabled = 2131099741;
    public static final int common_google_signin_btn_icon_light = 2131099742;
    public static final int common_google_signin_btn_icon_light_focused = 2131099743;
    public static final int common_google_signin_btn_icon_light_normal = 2131099744;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131099745;
    public static final int common_google_signin_btn_text_dark = 2131099746;
    public static final int common_google_signin_btn_text_dark_focused = 2131099747;
    public static final int common_google_signin_btn_text_dark_normal = 2131099748;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131099749;
    public static final int common_google_signin_btn_text_disabled = 2131099750;
    public static final int common_google_signin_btn_text_light = 2131099751;
    public static final int common_google_signin_btn_text_light_focused = 2131099752;
    public static final int common_google_signin_btn_text_light_normal = 2131099753;
    public static final int common_google_signin_btn_text_light_normal_background = 2131099754;
    public static final int googleg_disabled_color_18 = 2131099756;
    public static final int googleg_standard_color_18 = 2131099757;
    public static final int kws_700 = 2131099765;
    public static final int kws_white_700 = 2131099766;
    public static final int logo_sm = 2131099767;
    public static final int play_btn = 2131099780;
    public static final int powered_by_sa_x1 = 2131099781;
  }

  public static final class id {
    public static final int adjust_height = 2131165215;
    public static final int adjust_width = 2131165216;
    public static final int auto = 2131165221;
    public static final int dark = 2131165241;
    public static final int icon_only = 2131165259;
    public static final int light = 2131165266;
    public static final int none = 2131165276;
    public static final int standard = 2131165312;
    public static final int wide = 2131165334;
  }

  public static final class integer {
    public static final int google_play_services_version = 2131230724;
  }

  public static final class string {
    public static final int app_name = 2131492905;
    public static final int common_google_play_services_enable_button = 2131492907;
    public static final int common_google_play_services_enable_text = 2131492908;
    public static final int common_google_play_services_enable_title = 2131492909;
    public static final int common_google_play_services_install_button = 2131492910;
    public static final int common_google_play_services_install_text = 2131492911;
    public static final int common_google_play_services_install_title = 2131492912;
    public static final int common_google_play_services_notification_ticker = 2131492914;
    public static final int common_google_play_services_unknown_issue = 2131492915;
    public static final int common_google_play_services_unsupported_text = 2131492916;
    public static final int common_google_play_services_update_button = 2131492917;
    public static final int common_google_play_services_update_text = 2131492918;
    public static final int common_google_play_services_update_title = 2131492919;
    public static final int common_google_play_services_updating_text = 2131492920;
    public static final int common_google_play_services_wear_update_text = 2131492921;
    public static final int common_open_on_phone = 2131492922;
    public static final int common_signin_button_text = 2131492923;
    public static final int common_signin_button_text_long = 2131492924;
    public static final int s1 = 2131492934;
    public static final int s2 = 2131492935;
    public static final int s3 = 2131492936;
    public static final int s4 = 2131492937;
    public static final int s5 = 2131492938;
    public static final int s6 = 2131492939;
    public static final int superawesome__about_sa_ads = 2131492943;
    public static final int superawesome__about_sa_ads_content = 2131492944;
    public static final int superawesome__action_settings = 2131492945;
    public static final int superawesome__app_name = 2131492946;
    public static final int superawesome__hello_world = 2131492947;
    public static final int superawesome__rate_ad = 2131492948;
    public static final int superawesome__rate_ad_content = 2131492949;
    public static final int superawesome__title_activity_sagamewall = 2131492950;
    public static final int superawesome__title_activity_savideo = 2131492951;
    public static final int superawesome__titlevideo_click = 2131492952;
    public static final int superawesome__video_duration0 = 2131492953;
    public static final int superawesome__video_durationErr = 2131492954;
    public static final int superawesome__video_durationN = 2131492955;
  }

  public static final class style {
    public static final int Theme_IAPTheme = 2131558671;
  }

  public static final class styleable {
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] AdsAttrs = {2130837538, 2130837539, 2130837540};
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] LoadingImageView = {2130837578, 2130837651, 2130837652};
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
    public static final int[] SignInButton = {2130837571, 2130837593, 2130837710};
  }
}
