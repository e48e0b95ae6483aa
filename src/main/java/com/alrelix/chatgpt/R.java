package com.alrelix.chatgpt;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int face_out = 2130771996;

    public static final int fade_in = 2130771997;
  }

  public static final class array {
    private array() {}

    public static final int categories = 2130903040;

    public static final int sug_values_act = 2130903041;

    public static final int sug_values_act_values = 2130903042;

    public static final int sug_values_carrier = 2130903043;

    public static final int sug_values_carrier_values = 2130903044;

    public static final int sug_values_education = 2130903045;

    public static final int sug_values_education_values = 2130903046;

    public static final int sug_values_fun = 2130903047;

    public static final int sug_values_fun_values = 2130903048;

    public static final int sug_values_health = 2130903049;

    public static final int sug_values_health_values = 2130903050;

    public static final int sug_values_marketing = 2130903051;

    public static final int sug_values_marketing_values = 2130903052;

    public static final int sug_values_social = 2130903053;

    public static final int sug_values_social_values = 2130903054;

    public static final int sug_values_travel = 2130903055;

    public static final int sug_values_travel_values = 2130903056;
  }

  public static final class color {
    private color() {}

    public static final int ic_launcher_background = 2131099741;

    public static final int md_theme_dark_background = 2131100207;

    public static final int md_theme_dark_error = 2131100208;

    public static final int md_theme_dark_errorContainer = 2131100209;

    public static final int md_theme_dark_inverseOnSurface = 2131100210;

    public static final int md_theme_dark_inversePrimary = 2131100211;

    public static final int md_theme_dark_inverseSurface = 2131100212;

    public static final int md_theme_dark_onBackground = 2131100213;

    public static final int md_theme_dark_onError = 2131100214;

    public static final int md_theme_dark_onErrorContainer = 2131100215;

    public static final int md_theme_dark_onPrimary = 2131100216;

    public static final int md_theme_dark_onPrimaryContainer = 2131100217;

    public static final int md_theme_dark_onSecondary = 2131100218;

    public static final int md_theme_dark_onSecondaryContainer = 2131100219;

    public static final int md_theme_dark_onSurface = 2131100220;

    public static final int md_theme_dark_onSurfaceVariant = 2131100221;

    public static final int md_theme_dark_onTertiary = 2131100222;

    public static final int md_theme_dark_onTertiaryContainer = 2131100223;

    public static final int md_theme_dark_outline = 2131100224;

    public static final int md_theme_dark_outlineVariant = 2131100225;

    public static final int md_theme_dark_primary = 2131100226;

    public static final int md_theme_dark_primaryContainer = 2131100227;

    public static final int md_theme_dark_scrim = 2131100228;

    public static final int md_theme_dark_secondary = 2131100229;

    public static final int md_theme_dark_secondaryContainer = 2131100230;

    public static final int md_theme_dark_shadow = 2131100231;

    public static final int md_theme_dark_surface = 2131100232;

    public static final int md_theme_dark_surfaceTint = 2131100233;

    public static final int md_theme_dark_surfaceVariant = 2131100234;

    public static final int md_theme_dark_tertiary = 2131100235;

    public static final int md_theme_dark_tertiaryContainer = 2131100236;

    public static final int md_theme_light_background = 2131100237;

    public static final int md_theme_light_error = 2131100238;

    public static final int md_theme_light_errorContainer = 2131100239;

    public static final int md_theme_light_inverseOnSurface = 2131100240;

    public static final int md_theme_light_inversePrimary = 2131100241;

    public static final int md_theme_light_inverseSurface = 2131100242;

    public static final int md_theme_light_onBackground = 2131100243;

    public static final int md_theme_light_onError = 2131100244;

    public static final int md_theme_light_onErrorContainer = 2131100245;

    public static final int md_theme_light_onPrimary = 2131100246;

    public static final int md_theme_light_onPrimaryContainer = 2131100247;

    public static final int md_theme_light_onSecondary = 2131100248;

    public static final int md_theme_light_onSecondaryContainer = 2131100249;

    public static final int md_theme_light_onSurface = 2131100250;

    public static final int md_theme_light_onSurfaceVariant = 2131100251;

    public static final int md_theme_light_onTertiary = 2131100252;

    public static final int md_theme_light_onTertiaryContainer = 2131100253;

    public static final int md_theme_light_outline = 2131100254;

    public static final int md_theme_light_outlineVariant = 2131100255;

    public static final int md_theme_light_primary = 2131100256;

    public static final int md_theme_light_primaryContainer = 2131100257;

    public static final int md_theme_light_scrim = 2131100258;

    public static final int md_theme_light_secondary = 2131100259;

    public static final int md_theme_light_secondaryContainer = 2131100260;

    public static final int md_theme_light_shadow = 2131100261;

    public static final int md_theme_light_surface = 2131100262;

    public static final int md_theme_light_surfaceTint = 2131100263;

    public static final int md_theme_light_surfaceVariant = 2131100264;

    public static final int md_theme_light_tertiary = 2131100265;

    public static final int md_theme_light_tertiaryContainer = 2131100266;

    public static final int seed = 2131100338;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bottom_nav_shape = 2131230841;

    public static final int ic_adds = 2131230855;

    public static final int ic_back = 2131230857;

    public static final int ic_chatgpt = 2131230858;

    public static final int ic_chatgpt_outline = 2131230859;

    public static final int ic_close = 2131230862;

    public static final int ic_copy = 2131230863;

    public static final int ic_history = 2131230864;

    public static final int ic_launcher_background = 2131230866;

    public static final int ic_launcher_foreground = 2131230867;

    public static final int ic_limit = 2131230868;

    public static final int ic_menu_horizontal = 2131230872;

    public static final int ic_new_chat = 2131230877;

    public static final int ic_no_limit = 2131230878;

    public static final int ic_premium = 2131230879;

    public static final int ic_privacy = 2131230880;

    public static final int ic_restore = 2131230881;

    public static final int ic_send = 2131230883;

    public static final int ic_send_outline = 2131230884;

    public static final int ic_setting_outline = 2131230885;

    public static final int ic_settings = 2131230886;

    public static final int ic_share = 2131230887;

    public static final int ic_share_outline = 2131230888;

    public static final int ic_star = 2131230889;

    public static final int ic_terms = 2131230890;

    public static final int ic_user = 2131230891;

    public static final int ic_user_outline = 2131230892;

    public static final int ic_voice = 2131230893;

    public static final int indicator_backgrond = 2131230894;
  }

  public static final class font {
    private font() {}

    public static final int open_sans = 2131296256;

    public static final int opensans_bold = 2131296257;

    public static final int opensans_bold_italic = 2131296258;

    public static final int opensans_extra_bold = 2131296259;

    public static final int opensans_extra_bold_italic = 2131296260;

    public static final int opensans_italic = 2131296261;

    public static final int opensans_light = 2131296262;

    public static final int opensans_light_italic = 2131296263;

    public static final int opensans_medium = 2131296264;

    public static final int opensans_medium_italic = 2131296265;

    public static final int opensans_regular = 2131296266;

    public static final int opensans_semi_bold = 2131296267;

    public static final int opensans_semi_bold_italic = 2131296268;
  }

  public static final class id {
    private id() {}

    public static final int activity_go_premium_fl = 2131361862;

    public static final int activity_main_bottom = 2131361863;

    public static final int activity_main_fl = 2131361864;

    public static final int activity_search_fl = 2131361865;

    public static final int activity_settings_fl = 2131361866;

    public static final int constraintLayout = 2131361921;

    public static final int constraintLayout2 = 2131361922;

    public static final int constraintLayout3 = 2131361923;

    public static final int fragment_chat_chat_rv = 2131361994;

    public static final int fragment_chat_clear_btn = 2131361995;

    public static final int fragment_chat_close_btn = 2131361996;

    public static final int fragment_chat_msg_et = 2131361997;

    public static final int fragment_chat_remaining_msg_tv = 2131361998;

    public static final int fragment_chat_send_btn = 2131361999;

    public static final int fragment_chat_send_btn2 = 2131362000;

    public static final int fragment_chat_share_btn = 2131362001;

    public static final int fragment_chat_text_count_tv = 2131362002;

    public static final int fragment_chat_text_length_tv = 2131362003;

    public static final int fragment_chat_title_tv = 2131362004;

    public static final int fragment_chat_toolbar = 2131362005;

    public static final int fragment_chat_voice_btn = 2131362006;

    public static final int fragment_go_premium_btn = 2131362008;

    public static final int fragment_go_premium_lifetime_card = 2131362009;

    public static final int fragment_go_premium_prem_card = 2131362010;

    public static final int fragment_go_premium_quaterly_card = 2131362011;

    public static final int fragment_go_premium_toolbar = 2131362012;

    public static final int fragment_go_premium_tv = 2131362013;

    public static final int fragment_go_premium_yearly_card = 2131362014;

    public static final int fragment_history_rv = 2131362015;

    public static final int fragment_history_toolbar = 2131362016;

    public static final int fragment_home_history_layout = 2131362017;

    public static final int fragment_home_history_rv = 2131362018;

    public static final int fragment_home_msg_et = 2131362019;

    public static final int fragment_home_new_chat_floating_btn = 2131362020;

    public static final int fragment_home_premium_card = 2131362021;

    public static final int fragment_home_setting_iv2 = 2131362022;

    public static final int fragment_home_sug_title_rv = 2131362023;

    public static final int fragment_home_sug_values_rv = 2131362024;

    public static final int fragment_home_toolbar = 2131362025;

    public static final int fragment_setting_toolbar = 2131362026;

    public static final int fragment_settings_like_btn = 2131362027;

    public static final int fragment_settings_premium_card = 2131362028;

    public static final int fragment_settings_privacy_btn = 2131362029;

    public static final int fragment_settings_restore_btn = 2131362030;

    public static final int fragment_settings_share_btn = 2131362031;

    public static final int fragment_settings_terms_btn = 2131362032;

    public static final int fragment_settings_upgrade_btn = 2131362033;

    public static final int indicatorView = 2131362059;

    public static final int item_chat_rv_chatgpt_card = 2131362064;

    public static final int item_chat_rv_chatgpt_copy_btn = 2131362065;

    public static final int item_chat_rv_chatgpt_msg_tv = 2131362066;

    public static final int item_chat_rv_chatgpt_share_btn = 2131362067;

    public static final int item_chat_rv_remove_limit_btn = 2131362068;

    public static final int item_chat_rv_typing_indicator_card = 2131362069;

    public static final int item_chat_rv_user_card = 2131362070;

    public static final int item_chat_rv_user_msg_tv = 2131362071;

    public static final int item_history_rv_card = 2131362072;

    public static final int item_history_rv_menu_btn = 2131362073;

    public static final int item_history_rv_subtitle = 2131362074;

    public static final int item_history_rv_title = 2131362075;

    public static final int item_sug_normal_btn = 2131362076;

    public static final int item_sug_selected_btn = 2131362077;

    public static final int item_sug_value_card = 2131362078;

    public static final int item_sug_value_title = 2131362079;

    public static final int item_sug_value_value = 2131362080;

    public static final int linearLayoutCompat = 2131362092;

    public static final int linearLayoutCompat2 = 2131362093;

    public static final int linearLayoutCompat3 = 2131362094;

    public static final int linearLayoutCompat4 = 2131362095;

    public static final int materialCardView = 2131362103;

    public static final int menu_fragment_chat_menu_share = 2131362125;

    public static final int menu_fragment_home_chat = 2131362126;

    public static final int menu_fragment_home_history = 2131362127;

    public static final int menu_fragment_home_settings = 2131362128;

    public static final int menu_history_popup_clear_history = 2131362129;

    public static final int menu_history_popup_delete = 2131362130;

    public static final int relativeLayout = 2131362209;

    public static final int shapeableImageView = 2131362254;

    public static final int shapeableImageView1 = 2131362255;

    public static final int shapeableImageView2 = 2131362256;

    public static final int shapeableImageView3 = 2131362257;

    public static final int shapeableImageView4 = 2131362258;

    public static final int shapeableImageView5 = 2131362259;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_go_premium = 2131558428;

    public static final int activity_main = 2131558429;

    public static final int activity_search = 2131558430;

    public static final int activity_setting = 2131558431;

    public static final int fragment_chat = 2131558448;

    public static final int fragment_go_premium = 2131558449;

    public static final int fragment_history = 2131558450;

    public static final int fragment_home = 2131558451;

    public static final int fragment_home_2 = 2131558452;

    public static final int fragment_settings = 2131558453;

    public static final int item_chat_rv = 2131558454;

    public static final int item_history_rv = 2131558455;

    public static final int item_sug_title = 2131558456;

    public static final int item_sug_value = 2131558457;

    public static final int temp = 2131558519;
  }

  public static final class menu {
    private menu() {}

    public static final int menu_fragment_chat = 2131689472;

    public static final int menu_fragment_home = 2131689473;

    public static final int menu_fragment_home_nav = 2131689474;

    public static final int menu_history_popup = 2131689475;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131755008;

    public static final int ic_launcher_round = 2131755009;
  }

  public static final class string {
    private string() {}

    public static final int _49_99_lifetime = 2131886080;

    public static final int ai_name = 2131886108;

    public static final int app_name = 2131886110;

    public static final int app_name_premium = 2131886111;

    public static final int auto_renewal = 2131886113;

    public static final int cancel = 2131886120;

    public static final int chat = 2131886124;

    public static final int chatgpt = 2131886125;

    public static final int chatgpt_typing = 2131886126;

    public static final int clear_history_btn = 2131886127;

    public static final int copy_clipboard = 2131886129;

    public static final int delete_btn = 2131886130;

    public static final int deleted = 2131886131;

    public static final int empty_history_message = 2131886132;

    public static final int empty_history_subtitle = 2131886133;

    public static final int error_any = 2131886135;

    public static final int g_voice_error = 2131886140;

    public static final int history = 2131886142;

    public static final int history_clear = 2131886143;

    public static final int history_section_title = 2131886144;

    public static final int internet_problem = 2131886146;

    public static final int like_us_rate_us = 2131886148;

    public static final int limit_subtitle = 2131886149;

    public static final int limit_title = 2131886150;

    public static final int manage_subscription = 2131886162;

    public static final int new_chat = 2131886247;

    public static final int please_wait = 2131886253;

    public static final int premium_user = 2131886254;

    public static final int quaterly_plan_price = 2131886255;

    public static final int remaining_mesage = 2131886256;

    public static final int remove_limit = 2131886257;

    public static final int sample_para = 2131886258;

    public static final int see_all = 2131886263;

    public static final int see_recent_conversation = 2131886264;

    public static final int settings = 2131886265;

    public static final int share_chatgpt = 2131886266;

    public static final int suggestion_section_title = 2131886270;

    public static final int unlock_access = 2131886271;

    public static final int upgrade_now = 2131886272;

    public static final int upgrade_now_offer = 2131886273;

    public static final int upgrade_now_offer_subtitle = 2131886274;

    public static final int wait_message = 2131886275;

    public static final int write_your_message = 2131886276;

    public static final int yearly_plan_price = 2131886277;
  }

  public static final class style {
    private style() {}

    public static final int Body1TextAppearance = 2131951897;

    public static final int Body2TextAppearance = 2131951898;

    public static final int ButtonTextAppearance = 2131951899;

    public static final int CaptionTextAppearance = 2131951900;

    public static final int ChatBoxSendButtonStyle = 2131951904;

    public static final int ChatBoxTextEditStyle = 2131951905;

    public static final int ChatMessageResTextTyle = 2131951906;

    public static final int ChatMessageTextTyle = 2131951907;

    public static final int Headline1TextAppearance = 2131951908;

    public static final int Headline2TextAppearance = 2131951909;

    public static final int Headline3TextAppearance = 2131951910;

    public static final int Headline4TextAppearance = 2131951911;

    public static final int Headline5TextAppearance = 2131951912;

    public static final int Headline6TextAppearance = 2131951913;

    public static final int MenuButtonStyle = 2131951934;

    public static final int Overline = 2131951935;

    public static final int SectionListItemBodyStyle = 2131951967;

    public static final int SectionListItemIconButtonStyle = 2131951968;

    public static final int SectionListItemTitleStyle = 2131951969;

    public static final int SectionTitleStyle = 2131951970;

    public static final int SettingButtonStyle = 2131951971;

    public static final int Subtitle1TextAppearance = 2131952025;

    public static final int Subtitle2TextAppearance = 2131952026;

    public static final int Theme_ChatGpt = 2131952169;

    public static final int ToolbarCollapseTitleTextAppearance = 2131952361;

    public static final int ToolbarExpandedTitleTextAppearance = 2131952362;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 2132082688;

    public static final int data_extraction_rules = 2132082689;
  }
}
