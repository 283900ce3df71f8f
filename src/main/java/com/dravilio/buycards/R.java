package com.dravilio.buycards;

public final class R {

    private R() {}

    public static final class anim {
        public static int fade_in = 2130771996;
        public static int fade_out = 2130771997;

        private anim() {}
    }

    public static final class array {
        public static int progress_bar_colors = 2130903040;

        private array() {}
    }

    public static final class color {
        public static int amber_500 = 2131099675;
        public static int amber_700 = 2131099676;
        public static int black = 2131099684;
        public static int blue = 2131099685;
        public static int ic_launcher_background = 2131099752;
        public static int md_theme_dark_background = 2131100354;
        public static int md_theme_dark_error = 2131100355;
        public static int md_theme_dark_onBackground = 2131100356;
        public static int md_theme_dark_onError = 2131100357;
        public static int md_theme_dark_onPrimary = 2131100358;
        public static int md_theme_dark_onSecondary = 2131100359;
        public static int md_theme_dark_primary = 2131100360;
        public static int md_theme_dark_secondary = 2131100361;
        public static int md_theme_light_background = 2131100362;
        public static int md_theme_light_error = 2131100363;
        public static int md_theme_light_onBackground = 2131100364;
        public static int md_theme_light_onError = 2131100365;
        public static int md_theme_light_onPrimary = 2131100366;
        public static int md_theme_light_onSecondary = 2131100367;
        public static int md_theme_light_primary = 2131100368;
        public static int md_theme_light_secondary = 2131100369;
        public static int md_theme_onPrimary = 2131100370;
        public static int md_theme_primary = 2131100371;
        public static int md_theme_secondary = 2131100372;
        public static int md_theme_surfaceVariant = 2131100373;
        public static int progress_blue = 2131100439;
        public static int progress_green = 2131100440;
        public static int progress_orange = 2131100441;
        public static int progress_red = 2131100442;
        public static int purple_200 = 2131100443;
        public static int purple_500 = 2131100444;
        public static int purple_700 = 2131100445;
        public static int teal_200 = 2131100458;
        public static int teal_500 = 2131100459;
        public static int teal_700 = 2131100460;
        public static int white = 2131100466;

        private color() {}
    }

    public static final class drawable {
        public static int add_money = 2131230840;
        public static int animated_gradient_background = 2131230841;
        public static int app_background = 2131230842;
        public static int app_background2 = 2131230843;
        public static int approve = 2131230844;
        public static int background_gradient = 2131230847;
        public static int baseline_remove_circle_24 = 2131230848;
        public static int bg_circle_button = 2131230849;
        public static int bg_circle_count = 2131230850;
        public static int bg_circle_count_modern = 2131230851;
        public static int bg_counter_container = 2131230852;
        public static int bg_counter_container_modern = 2131230853;
        public static int bg_gradient = 2131230854;
        public static int bg_rounded_border_button = 2131230855;
        public static int bg_rounded_button = 2131230856;
        public static int bg_rounded_button_green = 2131230857;
        public static int bottom_bar_background = 2131230858;
        public static int button_gradient = 2131230867;
        public static int circle_button = 2131230868;
        public static int dialog_background = 2131230880;
        public static int dialog_rounded_background = 2131230881;
        public static int edittext_rounded = 2131230882;
        public static int gemini_generated_image_56uc0x56uc0x56uc = 2131230883;
        public static int gradient_1 = 2131230884;
        public static int gradient_2 = 2131230885;
        public static int gradient_3 = 2131230886;
        public static int gradient_background_main = 2131230887;
        public static int ic_android_black_24dp = 2131230888;
        public static int ic_cloud_off = 2131230898;
        public static int ic_home = 2131230899;
        public static int ic_launcher_background = 2131230901;
        public static int ic_launcher_foreground = 2131230902;
        public static int ic_left = 2131230903;
        public static int ic_login = 2131230904;
        public static int ic_minus = 2131230908;
        public static int ic_my_cards = 2131230913;
        public static int ic_notification = 2131230914;
        public static int ic_password = 2131230915;
        public static int ic_phone = 2131230916;
        public static int ic_plus = 2131230917;
        public static int ic_right = 2131230919;
        public static int ic_settings = 2131230921;
        public static int ic_settings_account = 2131230922;
        public static int ic_share = 2131230923;
        public static int launch_screen = 2131230925;
        public static int loading = 2131230926;
        public static int login_p = 2131230927;
        public static int logo_circle = 2131230928;
        public static int my_cards = 2131230987;
        public static int placeholder_rounded = 2131231002;
        public static int premium_bottom_nav = 2131231003;
        public static int premium_bottom_nav2 = 2131231004;
        public static int round_box = 2131231005;
        public static int round_button = 2131231006;
        public static int royal_frame = 2131231007;
        public static int royal_frame2 = 2131231008;
        public static int royal_frame3 = 2131231009;
        public static int royal_frame4 = 2131231010;
        public static int royal_frame5 = 2131231011;
        public static int royal_frame6 = 2131231012;
        public static int royal_frame7 = 2131231013;
        public static int screenshot_2026_01_05_054239 = 2131231014;
        public static int shop = 2131231015;
        public static int stamp = 2131231016;
        public static int transfers = 2131231020;
        public static int white_rounded = 2131231021;

        private drawable() {}
    }

    public static final class id {
        public static int Add_money = 2131296257;
        public static int accountTypeInputLayout = 2131296306;
        public static int actvAccountType = 2131296329;
        public static int amount = 2131296336;
        public static int appBarLayout = 2131296341;
        public static int bannerUp = 2131296350;
        public static int bottom_navigation = 2131296359;
        public static int btnCancel = 2131296365;
        public static int btnCheckStatus = 2131296366;
        public static int btnCloseApp = 2131296367;
        public static int btnConfirm = 2131296368;
        public static int btnContinue = 2131296369;
        public static int btnDialogClose = 2131296370;
        public static int btnDialogPrint = 2131296371;
        public static int btnDirectLink = 2131296372;
        public static int btnGooglePlay = 2131296373;
        public static int btnLogin = 2131296374;
        public static int btnMinus = 2131296375;
        public static int btnPlus = 2131296376;
        public static int btnRegister = 2131296377;
        public static int btnWhatsapp = 2131296378;
        public static int btn_logout = 2131296379;
        public static int btn_purchases = 2131296380;
        public static int btn_topup = 2131296381;
        public static int btn_transfers = 2131296382;
        public static int cardImage = 2131296387;
        public static int cardSupport = 2131296388;
        public static int cardTitle = 2131296389;
        public static int cardTitle2 = 2131296390;
        public static int cardTitle3 = 2131296391;
        public static int confirmPasswordInputLayout = 2131296413;
        public static int date = 2131296429;
        public static int divider = 2131296450;
        public static int etConfirmPassword = 2131296474;
        public static int etData = 2131296475;
        public static int etData2 = 2131296476;
        public static int etPassword = 2131296477;
        public static int etPhone = 2131296478;
        public static int etUsername = 2131296479;
        public static int fragment_container = 2131296497;
        public static int help = 2131296511;
        public static int image = 2131296524;
        public static int imgStatusIcon = 2131296526;
        public static int info = 2131296530;
        public static int ivCardLogo = 2131296536;
        public static int ivNotification = 2131296537;
        public static int ivSettings = 2131296538;
        public static int iv_logo = 2131296539;
        public static int layoutCardCode = 2131296544;
        public static int login_layout = 2131296555;
        public static int logo = 2131296556;
        public static int logout = 2131296557;
        public static int method = 2131296585;
        public static int my_Transfers = 2131296620;
        public static int my_cards = 2131296621;
        public static int my_recharge = 2131296622;
        public static int name = 2131296623;
        public static int nav_home = 2131296624;
        public static int nav_settings = 2131296625;
        public static int passwordInputLayout = 2131296673;
        public static int phone = 2131296679;
        public static int phoneInputLayout = 2131296680;
        public static int profile_4u = 2131296687;
        public static int profile_baghdad = 2131296688;
        public static int profile_fikra = 2131296689;
        public static int profile_id = 2131296690;
        public static int profile_image = 2131296691;
        public static int profile_name = 2131296692;
        public static int profile_phone = 2131296693;
        public static int progressBar = 2131296694;
        public static int recyclerView = 2131296701;
        public static int recyclerViewById = 2131296702;
        public static int recyclerViewNotifications = 2131296703;
        public static int recyclerViewPurchased = 2131296704;
        public static int register_layout = 2131296706;
        public static int splash_layout = 2131296759;
        public static int splash_layout_run = 2131296760;
        public static int status = 2131296777;
        public static int swipeRefresh = 2131296783;
        public static int tvActivationTitle = 2131296836;
        public static int tvAdminPhone = 2131296837;
        public static int tvBalance = 2131296838;
        public static int tvCardCodeDetail = 2131296839;
        public static int tvCardName = 2131296840;
        public static int tvCardNameDetail = 2131296841;
        public static int tvCardPrice = 2131296842;
        public static int tvCardWith = 2131296843;
        public static int tvCount = 2131296844;
        public static int tvDate = 2131296845;
        public static int tvDevice = 2131296846;
        public static int tvEmptyState = 2131296847;
        public static int tvGoLogin = 2131296848;
        public static int tvGoRegister = 2131296849;
        public static int tvInfo = 2131296850;
        public static int tvIp = 2131296851;
        public static int tvLoginTitle = 2131296852;
        public static int tvOrderNo = 2131296853;
        public static int tvRegisterTitle = 2131296854;
        public static int tvSubtitle = 2131296855;
        public static int tvSupportTitle = 2131296856;
        public static int tvTitle = 2131296857;
        public static int tvTotalCost = 2131296858;
        public static int tvUserInfo = 2131296859;
        public static int tvWelcomeSubtitle = 2131296860;
        public static int tvWelcomeTitle = 2131296861;
        public static int tv_app_name = 2131296862;
        public static int txtEmoji = 2131296863;
        public static int txtUpdateMessage = 2131296864;
        public static int txtUpdateTitle = 2131296865;
        public static int usernameInputLayout = 2131296871;
        public static int viewFlipper = 2131296874;
        public static int viewPagerSlider = 2131296875;

        private id() {}
    }

    public static final class layout {
        public static int activity_activation_wait = 2131492892;
        public static int activity_login = 2131492893;
        public static int activity_main = 2131492894;
        public static int activity_register = 2131492895;
        public static int activity_splash = 2131492897;
        public static int activity_splash_run = 2131492898;
        public static int card_item = 2131492900;
        public static int dialog_confirm_purchase = 2131492917;
        public static int dialog_confirm_purchase2 = 2131492918;
        public static int dialog_confirm_purchase3 = 2131492919;
        public static int dialog_security_details = 2131492920;
        public static int dialog_update_layout = 2131492921;
        public static int fragment_card_list_by_id = 2131492922;
        public static int fragment_home = 2131492923;
        public static int fragment_notifications = 2131492924;
        public static int fragment_purchased_cards = 2131492925;
        public static int fragment_settings = 2131492926;
        public static int fragment_settings2 = 2131492927;
        public static int item_card = 2131492931;
        public static int item_card2 = 2131492932;
        public static int item_deposits = 2131492933;
        public static int item_notification = 2131492934;
        public static int profile = 2131492993;

        private layout() {}
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131623936;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131820572;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_Buycards = 2131886170;
        public static int CustomAlertDialog = 2131886372;
        public static int Theme_Buycards = 2131886628;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int network_security_config = 2132017154;

        private xml() {}
    }

}
