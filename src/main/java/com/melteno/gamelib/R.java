package com.melteno.gamelib;

public final class R {
    private R() {
    }

    public static final class array {
        public static int language_entries = 2130903046;
        public static int language_values = 2130903047;

        private array() {
        }
    }

    public static final class attr {
        public static int amount = 2130968681;
        public static int auxiliaryLineColor = 2130968708;
        public static int backgroundColor = 2130968711;
        public static int backgroundColorScore = 2130968712;
        public static int backgroundColorTittle = 2130968713;
        public static int buttonsBackgroundColor = 2130968802;
        public static int buttonsBackgroundCompleteColor = 2130968803;
        public static int buttonsBackgroundMainColor = 2130968804;
        public static int buttonsTextColor = 2130968805;
        public static int cText = 2130968806;
        public static int cTextMinor = 2130968807;
        public static int cellColor = 2130968829;
        public static int cellEmptyColor = 2130968830;
        public static int color = 2130968904;
        public static int colorTextScore = 2130968966;
        public static int colorTextTittle = 2130968967;
        public static int completeColor = 2130968970;
        public static int conflictedColor = 2130968971;
        public static int drawableIcon = 2130969087;
        public static int exampleColor = 2130969141;
        public static int exampleDimension = 2130969142;
        public static int exampleDrawable = 2130969143;
        public static int exampleString = 2130969144;
        public static int highlightedColor = 2130969258;
        public static int iconResId = 2130969272;
        public static int iconScale = 2130969273;
        public static int letterColor = 2130969426;
        public static int letterColorHinted = 2130969427;
        public static int letterColorIncorrect = 2130969428;
        public static int lineColor = 2130969433;
        public static int lmBodyBackgroundColor = 2130969452;
        public static int lmBottomBackgroundColor = 2130969453;
        public static int lmButtonsBackgroundColor = 2130969454;
        public static int lmButtonsNegativeBackgroundColor = 2130969455;
        public static int lmButtonsPositiveBackgroundColor = 2130969456;
        public static int lmButtonsTextColor = 2130969457;
        public static int lmButtonsWarningBackgroundColor = 2130969458;
        public static int lmMessageBackgroundColor = 2130969459;
        public static int lmMessageText = 2130969460;
        public static int lmMessageTextColor = 2130969461;
        public static int lmTitleBackgroundColor = 2130969462;
        public static int lmTitleText = 2130969463;
        public static int lmTitleTextColor = 2130969464;
        public static int marginPercentHor = 2130969471;
        public static int marginPercentVer = 2130969472;
        public static int marginPercents = 2130969473;
        public static int noStartColor = 2130969634;
        public static int numOfColumns = 2130969635;
        public static int numOfRows = 2130969636;
        public static int numOfSectionsH = 2130969637;
        public static int numOfSectionsV = 2130969638;
        public static int sectionLineColor = 2130969759;
        public static int sectionNumOfColumns = 2130969760;
        public static int sectionNumOfRows = 2130969761;
        public static int startColor = 2130969840;
        public static int textButton = 2130969974;
        public static int textColor = 2130969975;
        public static int textCompletedColor = 2130969978;
        public static int textInactiveColor = 2130969981;
        public static int textMainColor = 2130969991;
        public static int textMinorButton = 2130969992;
        public static int textPercent = 2130969997;
        public static int textScore = 2130969998;
        public static int textSizePercent = 2130969999;
        public static int textTittle = 2130970001;
        public static int tittle = 2130970053;

        private attr() {
        }
    }

    public static final class color {
        public static int AccentColor = 2131099648;
        public static int ClearedLevelColor = 2131099649;
        public static int LightTextColor = 2131099650;
        public static int StandardTextColor = 2131099651;
        public static int UnclearedLevelColor = 2131099652;
        public static int auxiliaryLine = 2131099719;
        public static int black = 2131099724;
        public static int buttonBackgroundDark = 2131099735;
        public static int buttonBackgroundMedian = 2131099736;
        public static int buttonBackgroundNegative = 2131099737;
        public static int buttonBackgroundNeutral = 2131099738;
        public static int buttonBackgroundPositive = 2131099739;
        public static int buttonText = 2131099740;
        public static int cellBackground = 2131099749;
        public static int cellBackgroundConflict = 2131099750;
        public static int cellBackgroundEmpty = 2131099751;
        public static int cellBackgroundHighlighted = 2131099752;
        public static int cellLine = 2131099753;
        public static int cellText = 2131099754;
        public static int cellTextHinted = 2131099755;
        public static int cellTextIncorrect = 2131099756;
        public static int cellTextMinor = 2131099757;
        public static int colorPrimary = 2131099758;
        public static int colorPrimaryDark = 2131099759;
        public static int elementBackground = 2131099831;
        public static int gray_400 = 2131099844;
        public static int gray_600 = 2131099845;
        public static int light_blue_400 = 2131099875;
        public static int light_blue_600 = 2131099876;
        public static int mainBackground = 2131100312;
        public static int mainText = 2131100313;
        public static int minorText = 2131100538;
        public static int purple_200 = 2131100635;
        public static int purple_500 = 2131100636;
        public static int purple_700 = 2131100637;
        public static int sectionLine = 2131100644;
        public static int spaceBackground = 2131100645;
        public static int spaceText = 2131100646;
        public static int teal_200 = 2131100653;
        public static int teal_700 = 2131100654;
        public static int titleText = 2131100655;
        public static int white = 2131100712;

        private color() {
        }
    }

    public static final class dimen {
        public static int actionBarSize = 2131165265;
        public static int ad_block_ratio = 2131165266;
        public static int adtop_block_ratio = 2131165267;
        public static int bottom_block_ratio = 2131165336;
        public static int field_block_ratio = 2131165524;
        public static int hint_explain_text_size = 2131165530;
        public static int main_button_margin = 2131165966;
        public static int menu_button_height = 2131166015;
        public static int menu_button_margin = 2131166016;
        public static int menu_tittle_size = 2131166017;
        public static int message_button_height = 2131166018;
        public static int message_button_margin = 2131166019;
        public static int message_button_width = 2131166020;
        public static int message_image_margin = 2131166021;
        public static int message_minimum_height = 2131166022;
        public static int message_text_padding = 2131166023;
        public static int message_tittle_height = 2131166024;
        public static int message_tittle_image_size = 2131166025;
        public static int tittle_padding = 2131166381;
        public static int tittle_text_size = 2131166382;
        public static int top_block_ratio = 2131166391;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int arrow_back_white = 2131230995;
        public static int background_game = 2131230998;
        public static int bg_game = 2131230999;
        public static int close = 2131231137;
        public static int coins2 = 2131231138;
        public static int coins_waiting = 2131231139;
        public static int delete = 2131231170;
        public static int delete_whith_bg = 2131231171;
        public static int enter = 2131231179;
        public static int enter_whith_bg = 2131231180;
        public static int eraser = 2131231181;
        public static int eraser_whith_bg = 2131231182;
        public static int gradient = 2131231280;
        public static int hint = 2131231281;
        public static int hint_with_bg = 2131231282;
        public static int ic_baseline_clear_24 = 2131231322;
        public static int line = 2131231355;
        public static int line_chat_admin = 2131231356;
        public static int line_chat_user = 2131231357;
        public static int line_new = 2131231358;
        public static int menu = 2131231536;
        public static int my_button = 2131231669;
        public static int square = 2131231689;
        public static int toast_success = 2131231691;
        public static int zoom_in = 2131231889;
        public static int zoom_out = 2131231890;

        private drawable() {
        }
    }

    public static final class font {
        public static int arial_unicode_ms = 2131296259;
        public static int arnoldbocklinc = 2131296260;
        public static int brokenled2 = 2131296261;
        public static int dsgreece2 = 2131296263;
        public static int garet = 2131296264;
        public static int garet_book = 2131296265;
        public static int garet_heavy = 2131296266;
        public static int inter_medium = 2131296267;
        public static int matterhorn7 = 2131296268;
        public static int montresor = 2131296278;
        public static int seminaria = 2131296280;
        public static int snowy3 = 2131296281;
        public static int ttsquarescondensed = 2131296282;

        private font() {
        }
    }

    public static final class id {
        public static int age = 2131361879;
        public static int bFeedbackPost = 2131361982;
        public static int bFeedbackProgress = 2131361983;
        public static int etFeedbackEmail = 2131362178;
        public static int etFeedbackMessage = 2131362179;
        public static int etFeedbackName = 2131362180;
        public static int flGame = 2131362256;
        public static int games_list = 2131362270;
        public static int gbCloseHint = 2131362271;
        public static int gbPlayAgain = 2131362272;
        public static int gbShowWords = 2131362273;
        public static int hsBottom = 2131362291;
        public static int label = 2131362492;
        public static int line_menu = 2131362512;
        public static int list_preference = 2131362517;
        public static int llAd = 2131362518;
        public static int llBottom = 2131362521;
        public static int llCloseHint = 2131362523;
        public static int llContainer = 2131362524;
        public static int llContainerTop = 2131362525;
        public static int llEndingGame = 2131362526;
        public static int llFeedback = 2131362527;
        public static int llFeedbackMessages = 2131362528;
        public static int llFeedbackTop = 2131362529;
        public static int llField = 2131362530;
        public static int llFieldBottomEnding = 2131362531;
        public static int llGame = 2131362532;
        public static int llHint = 2131362533;
        public static int llHintExplain = 2131362534;
        public static int llHintField = 2131362535;
        public static int llLoading = 2131362536;
        public static int llMain = 2131362537;
        public static int llModes = 2131362539;
        public static int llMoreGames = 2131362540;
        public static int llSavedGames = 2131362541;
        public static int llSettings = 2131362542;
        public static int llSvBottom = 2131362543;
        public static int llTop = 2131362544;
        public static int progressBar = 2131362898;
        public static int settings = 2131362951;
        public static int snapshot_icon = 2131362971;
        public static int spaceBottomEnding = 2131362973;
        public static int svFeedbackMessages = 2131363023;
        public static int svSavedGames = 2131363024;
        public static int tvFeedbackEmail = 2131363090;
        public static int tvFeedbackMessage = 2131363091;
        public static int tvFeedbackName = 2131363092;
        public static int tvHintExplain = 2131363093;
        public static int tvNoLoad = 2131363094;
        public static int wvPolicy = 2131363161;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_feedback = 2131558429;
        public static int activity_feedback2 = 2131558430;
        public static int activity_game = 2131558431;
        public static int activity_modes = 2131558433;
        public static int activity_more_games = 2131558434;
        public static int activity_policy = 2131558435;
        public static int activity_saved_games = 2131558436;
        public static int sample_large_message_view = 2131558824;
        public static int sample_words_rich_area_view2 = 2131558825;
        public static int settings_activity = 2131558829;
        public static int snapshotlayout = 2131558830;

        private layout() {
        }
    }

    public static final class raw {
        public static int dictionary_deleted_words_eng = 2131886085;
        public static int dictionary_deleted_words_esp = 2131886086;
        public static int dictionary_deleted_words_por = 2131886087;
        public static int dictionary_deleted_words_rus = 2131886088;
        public static int letter_index_eng = 2131886091;
        public static int letter_index_esp = 2131886092;
        public static int letter_index_por = 2131886093;
        public static int letter_index_rus = 2131886094;
        public static int uncensored_eng = 2131886101;
        public static int uncensored_rus = 2131886102;

        private raw() {
        }
    }

    public static final class string {
        public static int _white_stars_5 = 2131951621;
        public static int admob_app_id = 2131951652;
        public static int admob_banner_crossword_2 = 2131951655;
        public static int admob_video_crossword_2 = 2131951657;
        public static int admob_video_reward_2 = 2131951659;
        public static int alphabet = 2131951717;
        public static int app_gallery = 2131951725;
        public static int app_store = 2131951730;
        public static int application_id = 2131951734;
        public static int are_you_like_game_q = 2131951748;
        public static int autosize = 2131951750;
        public static int back = 2131951752;
        public static int bottom_scale = 2131951792;
        public static int buy_coins = 2131951799;
        public static int close = 2131951815;
        public static int coins_amount_c = 2131951816;
        public static int coins_gc = 2131951817;
        public static int congratulations = 2131951838;
        public static int crossword = 2131951841;
        public static int crossword_already_completed = 2131951842;
        public static int crossword_completed = 2131951843;
        public static int crossword_completed_and_play_again_q = 2131951844;
        public static int crossword_incorrect = 2131951845;
        public static int database_configuration_wait_ppp = 2131951847;
        public static int date_and_time_of_saving_c = 2131951848;
        public static int dont_show_again = 2131951859;
        public static int email_for_feedback = 2131951877;
        public static int err_hints_not_enough = 2131951879;
        public static int err_not_loaded_no_internet = 2131951880;
        public static int err_purchases_are_not_available = 2131951881;
        public static int err_unknown = 2131951882;
        public static int err_video_not_loaded_no_internet = 2131951883;
        public static int err_video_not_loaded_unknown = 2131951884;
        public static int error_opening_filename = 2131951887;
        public static int error_opening_metadata = 2131951888;
        public static int error_while_restore_progress = 2131951889;
        public static int error_while_sending_message = 2131951890;
        public static int error_x = 2131951891;
        public static int exit = 2131951892;
        public static int feedback = 2131951954;
        public static int feedback_crossword = 2131951955;
        public static int feedback_url = 2131951956;
        public static int format_days_ago = 2131951964;
        public static int format_hours_ago = 2131951965;
        public static int format_minutes_ago = 2131951966;
        public static int format_seconds_ago = 2131951967;
        public static int gadget_c = 2131951968;
        public static int get = 2131951978;
        public static int get_coins = 2131951979;
        public static int google_play = 2131951983;
        public static int help = 2131951988;
        public static int hint_word = 2131951990;
        public static int hints = 2131951991;
        public static int important_message_q = 2131952005;
        public static int language_title = 2131952015;
        public static int later = 2131952016;
        public static int level = 2131952017;
        public static int levels_completed_c = 2131952018;
        public static int loading_from_cloud = 2131952020;
        public static int main_settings = 2131952045;
        public static int managing_of_progress = 2131952046;
        public static int menu = 2131952095;
        public static int message = 2131952096;
        public static int message_posting_ppp = 2131952097;
        public static int message_posting_wait_ppp = 2131952098;
        public static int message_was_sent_successfully = 2131952099;
        public static int moments_ago = 2131952101;
        public static int name = 2131952192;
        public static int no = 2131952196;
        public static int no_internet = 2131952197;
        public static int no_saved_games = 2131952198;
        public static int old_interface = 2131952214;
        public static int oops_x = 2131952215;
        public static int play_again = 2131952222;
        public static int play_again_q = 2131952223;
        public static int please_enter_your_email = 2131952224;
        public static int please_enter_your_message = 2131952225;
        public static int please_enter_your_name = 2131952226;
        public static int please_sign_in = 2131952227;
        public static int policy = 2131952228;
        public static int policy_url = 2131952229;
        public static int post = 2131952230;
        public static int pref_key_language = 2131952237;
        public static int progress_restored_successfully = 2131952247;
        public static int progress_save_successfully = 2131952248;
        public static int progress_saving_ppp = 2131952249;
        public static int purchase = 2131952252;
        public static int purchase_not_available = 2131952253;
        public static int rate = 2131952254;
        public static int reference = 2131952255;
        public static int reply = 2131952256;
        public static int restore_game = 2131952257;
        public static int resume = 2131952258;
        public static int save_and_start_new_game = 2131952266;
        public static int save_game = 2131952267;
        public static int saved_games = 2131952268;
        public static int see_also_c = 2131952276;
        public static int select_conflicted_game = 2131952277;
        public static int send = 2131952278;
        public static int send_feedback = 2131952279;
        public static int settings = 2131952280;
        public static int show_snapshots_error = 2131952281;
        public static int show_words = 2131952282;
        public static int sign_in_explanation = 2131952286;
        public static int sign_in_other_error = 2131952287;
        public static int sign_in_to_save_or_restore_game = 2131952288;
        public static int sign_out = 2131952289;
        public static int sizes = 2131952291;
        public static int snapshot_image_description = 2131952292;
        public static int status_exception_error = 2131952294;
        public static int thank_for_feedback = 2131952298;
        public static int title_load_game = 2131952300;
        public static int touch_section = 2131952301;
        public static int unexpected_error = 2131952454;
        public static int version_code = 2131952458;
        public static int version_name = 2131952459;
        public static int waiting_receipt_coins = 2131952462;
        public static int words = 2131952464;
        public static int write_snapshot_error = 2131952465;
        public static int yandex_api_key = 2131952466;
        public static int yandex_banner_crossword_2 = 2131952468;
        public static int yandex_video_crossword_2 = 2131952473;
        public static int yandex_video_reward_2 = 2131952475;
        public static int yes = 2131952476;
        public static int you_are_signed_in = 2131952477;
        public static int you_can_rate_game = 2131952478;
        public static int you_did_not_choose_account_to_sign_in = 2131952479;
        public static int you_entered_incorrect_email = 2131952480;
        public static int you_have_greater_progress = 2131952481;
        public static int you_have_unread_messages = 2131952482;

        private string() {
        }
    }

    public static final class style {
        public static int AlertBar = 2132017152;
        public static int AppBaseTheme = 2132017164;
        public static int AppTheme = 2132017198;
        public static int CircularProgress = 2132017481;
        public static int ConflictDisplay = 2132017482;
        public static int GameplayDisplay = 2132017531;
        public static int GameplayLevelText = 2132017532;
        public static int GameplayQuestionText = 2132017533;
        public static int GameplayRatingBar = 2132017534;
        public static int LevelButton = 2132017538;
        public static int LevelRow = 2132017539;
        public static int MainDisplay = 2132017541;
        public static int MainDisplayScrollView = 2132017542;
        public static int MainLayout = 2132017543;
        public static int MainStyle = 2132017544;
        public static int SignInButton = 2132017706;
        public static int SignInOutBar = 2132017707;
        public static int SignInOutBarBlurb = 2132017708;
        public static int SignOutButton = 2132017709;
        public static int Widget_Theme_CrossPuzzles_MyView = 2132018445;
        public static int Widget_Theme_Keywords_MyView = 2132018446;
        public static int WorldButton = 2132018447;
        public static int WorldDisplay = 2132018448;
        public static int WorldSelectorBar = 2132018449;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] AlphabetView = new int[]{2130968803, 2130968804, 2130968805};
        public static int AlphabetView_buttonsBackgroundCompleteColor = 0;
        public static int AlphabetView_buttonsBackgroundMainColor = 1;
        public static int AlphabetView_buttonsTextColor = 2;
        public static int[] Attrs = new int[]{2130968681, 2130968711, 2130968970, 2130969634, 2130969840, 2130969975,
                2130970053};
        public static int Attrs_amount = 0;
        public static int Attrs_backgroundColor = 1;
        public static int Attrs_completeColor = 2;
        public static int Attrs_noStartColor = 3;
        public static int Attrs_startColor = 4;
        public static int Attrs_textColor = 5;
        public static int Attrs_tittle = 6;
        public static int[] GameButton = new int[]{2130968711, 2130968904, 2130969087, 2130969272, 2130969273,
                2130969471, 2130969472, 2130969974, 2130969992};
        public static int GameButton_backgroundColor = 0;
        public static int GameButton_color = 1;
        public static int GameButton_drawableIcon = 2;
        public static int GameButton_iconResId = 3;
        public static int GameButton_iconScale = 4;
        public static int GameButton_marginPercentHor = 5;
        public static int GameButton_marginPercentVer = 6;
        public static int GameButton_textButton = 7;
        public static int GameButton_textMinorButton = 8;
        public static int[] GameMessageT = new int[]{2130969452, 2130969453, 2130969454, 2130969455,
                2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463,
                2130969464};
        public static int GameMessageT_lmBodyBackgroundColor = 0;
        public static int GameMessageT_lmBottomBackgroundColor = 1;
        public static int GameMessageT_lmButtonsBackgroundColor = 2;
        public static int GameMessageT_lmButtonsNegativeBackgroundColor = 3;
        public static int GameMessageT_lmButtonsPositiveBackgroundColor = 4;
        public static int GameMessageT_lmButtonsTextColor = 5;
        public static int GameMessageT_lmButtonsWarningBackgroundColor = 6;
        public static int GameMessageT_lmMessageBackgroundColor = 7;
        public static int GameMessageT_lmMessageText = 8;
        public static int GameMessageT_lmMessageTextColor = 9;
        public static int GameMessageT_lmTitleBackgroundColor = 10;
        public static int GameMessageT_lmTitleText = 11;
        public static int GameMessageT_lmTitleTextColor = 12;
        public static int[] GridT = new int[]{2130968708, 2130968829, 2130968830, 2130968971, 2130969141,
                2130969142, 2130969143, 2130969144, 2130969258, 2130969426, 2130969427, 2130969428, 2130969433,
                2130969635, 2130969636, 2130969637, 2130969638, 2130969759, 2130969760, 2130969761};
        public static int GridT_auxiliaryLineColor = 0;
        public static int GridT_cellColor = 1;
        public static int GridT_cellEmptyColor = 2;
        public static int GridT_conflictedColor = 3;
        public static int GridT_exampleColor = 4;
        public static int GridT_exampleDimension = 5;
        public static int GridT_exampleDrawable = 6;
        public static int GridT_exampleString = 7;
        public static int GridT_highlightedColor = 8;
        public static int GridT_letterColor = 9;
        public static int GridT_letterColorHinted = 10;
        public static int GridT_letterColorIncorrect = 11;
        public static int GridT_lineColor = 12;
        public static int GridT_numOfColumns = 13;
        public static int GridT_numOfRows = 14;
        public static int GridT_numOfSectionsH = 15;
        public static int GridT_numOfSectionsV = 16;
        public static int GridT_sectionLineColor = 17;
        public static int GridT_sectionNumOfColumns = 18;
        public static int GridT_sectionNumOfRows = 19;
        public static int[] MyButton = new int[]{2130969997};
        public static int MyButton_textPercent = 0;
        public static int[] ScoreView = new int[]{2130968712, 2130968713, 2130968966, 2130968967,
                2130969473, 2130969998, 2130970001};
        public static int ScoreView_backgroundColorScore = 0;
        public static int ScoreView_backgroundColorTittle = 1;
        public static int ScoreView_colorTextScore = 2;
        public static int ScoreView_colorTextTittle = 3;
        public static int ScoreView_marginPercents = 4;
        public static int ScoreView_textScore = 5;
        public static int ScoreView_textTittle = 6;
        public static int[] TextViewP = new int[]{2130969999};
        public static int TextViewP_textSizePercent = 0;
        public static int[] WordsAreaView = new int[]{2130968806, 2130968807};
        public static int WordsAreaView_cText = 0;
        public static int WordsAreaView_cTextMinor = 1;
        public static int[] WordsRichAreaView = new int[]{2130968802, 2130969978, 2130969981, 2130969991};
        public static int WordsRichAreaView_buttonsBackgroundColor = 0;
        public static int WordsRichAreaView_textCompletedColor = 1;
        public static int WordsRichAreaView_textInactiveColor = 2;
        public static int WordsRichAreaView_textMainColor = 3;

        private styleable() {
        }
    }

    public static final class xml {
        public static int lang_preferences = 2132148231;
        public static int network_security_config = 2132148232;

        private xml() {
        }
    }
}
