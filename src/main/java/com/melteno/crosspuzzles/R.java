package com.melteno.crosspuzzles;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static int background_game = 2131230998;
        public static int ic_launcher_background = 2131231332;
        public static int ic_launcher_foreground = 2131231333;

        private drawable() {
        }
    }

    public static final class array {
        public static int com_google_android_gms_fonts_certs = 2130903042;
        public static int com_google_android_gms_fonts_certs_dev = 2130903043;
        public static int com_google_android_gms_fonts_certs_prod = 2130903044;
        public static int preloaded_fonts = 2130903048;
        public static int theme_mode_entries = 2130903049;
        public static int theme_mode_values = 2130903050;

        private array() {
        }
    }

    public static final class attr {
        public static int amount = 2130968681;
        public static int backgroundColor = 2130968711;
        public static int completeColor = 2130968970;
        public static int jumble = 2130969338;
        public static int jumbleLetterColor = 2130969339;
        public static int letterBackgroundColor = 2130969425;
        public static int noStartColor = 2130969634;
        public static int startColor = 2130969840;
        public static int textColor = 2130969975;
        public static int tittle = 2130970053;
        public static int word = 2130970131;
        public static int wordLetterColor = 2130970132;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131099724;
        public static int colorPrimary = 2131099758;
        public static int colorPrimaryDark = 2131099759;
        public static int gray_400 = 2131099844;
        public static int gray_600 = 2131099845;
        public static int ic_launcher_background = 2131099874;
        public static int light_blue_400 = 2131099875;
        public static int light_blue_600 = 2131099876;
        public static int purple_200 = 2131100635;
        public static int purple_500 = 2131100636;
        public static int purple_700 = 2131100637;
        public static int teal_200 = 2131100653;
        public static int teal_700 = 2131100654;
        public static int white = 2131100712;

        private color() {
        }
    }

    public static final class string {
        public static int _10_x_10 = 2131951617;
        public static int _10_x_15 = 2131951618;
        public static int _12_x_15 = 2131951619;
        public static int _15_x_15 = 2131951620;
        public static int abc_status = 2131951648;
        public static int admob_app_id = 2131951652;
        public static int admob_app_id_2 = 2131951653;
        public static int admob_banner_crossword = 2131951654;
        public static int admob_banner_crossword_2 = 2131951655;
        public static int admob_video_crossword = 2131951656;
        public static int admob_video_crossword_2 = 2131951657;
        public static int admob_video_reward = 2131951658;
        public static int admob_video_reward_2 = 2131951659;
        public static int app_id = 2131951726;
        public static int app_name = 2131951727;
        public static int app_name_n = 2131951728;
        public static int app_url = 2131951731;
        public static int application_id = 2131951734;
        public static int auto = 2131951749;
        public static int b_push_the_word_in_crossword_b = 2131951751;
        public static int cannt_word_put_in_cells = 2131951810;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951818;
        public static int crossword_completed = 2131951843;
        public static int crossword_incorrect = 2131951845;
        public static int dark = 2131951846;
        public static int debug_status = 2131951851;
        public static int default_web_client_id = 2131951852;
        public static int delete_word = 2131951854;
        public static int feedback_url = 2131951956;
        public static int game_help_crisscross = 2131951969;
        public static int game_help_crossjumble = 2131951970;
        public static int game_help_fillwords = 2131951971;
        public static int game_help_wordsearch = 2131951972;
        public static int game_name_crisscross = 2131951973;
        public static int game_name_crossjumble = 2131951974;
        public static int game_name_fillwords = 2131951975;
        public static int game_name_wordsearch = 2131951976;
        public static int gcm_defaultSenderId = 2131951977;
        public static int google_api_key = 2131951980;
        public static int google_app_id = 2131951981;
        public static int google_crash_reporting_api_key = 2131951982;
        public static int google_storage_bucket = 2131951984;
        public static int hardcode_language = 2131951985;
        public static int hor_abbr = 2131951992;
        public static int keep_screen_on = 2131952011;
        public static int key_common_fragment = 2131952012;
        public static int key_landscape_fragment = 2131952013;
        public static int key_portrait_fragment = 2131952014;
        public static int light = 2131952019;
        public static int main_settings = 2131952045;
        public static int package_name = 2131952216;
        public static int pref_key_alphabet_type = 2131952231;
        public static int pref_key_autocomplete = 2131952232;
        public static int pref_key_bottom_scale = 2131952233;
        public static int pref_key_check_conflicts = 2131952234;
        public static int pref_key_definite_width_key = 2131952235;
        public static int pref_key_keep_screen_on = 2131952236;
        public static int pref_key_one_line_alphabet = 2131952238;
        public static int pref_key_one_line_key = 2131952239;
        public static int pref_key_open_letters_quantity = 2131952240;
        public static int pref_key_orientation_mode = 2131952241;
        public static int pref_key_show_key = 2131952242;
        public static int pref_key_side_panel_size = 2131952243;
        public static int pref_key_theme_mode = 2131952244;
        public static int pref_key_width_key = 2131952245;
        public static int project_id = 2131952250;
        public static int side_panel_width = 2131952283;
        public static int size_XxX = 2131952290;
        public static int theme = 2131952299;
        public static int try_to_spell_the_word_differently = 2131952302;
        public static int version_code = 2131952458;
        public static int version_name = 2131952459;
        public static int vert_abbr = 2131952460;
        public static int vertical_or_horizontal_q = 2131952461;
        public static int yandex_api_key = 2131952466;
        public static int yandex_banner_crossword = 2131952467;
        public static int yandex_banner_crossword_2 = 2131952468;
        public static int yandex_video_crossword = 2131952472;
        public static int yandex_video_crossword_2 = 2131952473;
        public static int yandex_video_reward = 2131952474;
        public static int yandex_video_reward_2 = 2131952475;

        private string() {
        }
    }

    public static final class dimen {
        public static int actionBarSize = 2131165265;
        public static int ad_block_ratio = 2131165266;
        public static int adtop_block_ratio = 2131165267;
        public static int bottom_block_ratio = 2131165336;
        public static int fab_margin = 2131165520;
        public static int field_block_ratio = 2131165524;
        public static int top_block_ratio = 2131166391;

        private dimen() {
        }
    }

    public static final class id {
        public static int bottom_scale = 2131362015;
        public static int flGame = 2131362256;
        public static int gbCloseHint = 2131362271;
        public static int gbPlayAgain = 2131362272;
        public static int gbShowWords = 2131362273;
        public static int hsBottom = 2131362291;
        public static int keep_screen_on = 2131362491;
        public static int line_menu = 2131362512;
        public static int llAd = 2131362518;
        public static int llAdContainer = 2131362519;
        public static int llAdSpace = 2131362520;
        public static int llBottom = 2131362521;
        public static int llBottomSpace = 2131362522;
        public static int llCloseHint = 2131362523;
        public static int llContainer = 2131362524;
        public static int llContainerTop = 2131362525;
        public static int llEndingGame = 2131362526;
        public static int llField = 2131362530;
        public static int llFieldBottomEnding = 2131362531;
        public static int llGame = 2131362532;
        public static int llHint = 2131362533;
        public static int llHintExplain = 2131362534;
        public static int llHintField = 2131362535;
        public static int llLoading = 2131362536;
        public static int llMain = 2131362537;
        public static int llMainSpace = 2131362538;
        public static int llSvBottom = 2131362543;
        public static int llTop = 2131362544;
        public static int llTopSpace = 2131362545;
        public static int progressBar = 2131362898;
        public static int spaceBottomEnding = 2131362973;
        public static int theme_mode = 2131363061;
        public static int tvHintExplain = 2131363093;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_game = 2131558431;
        public static int activity_main = 2131558432;
        public static int sample_jumble_area_view = 2131558823;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132017198;
        public static int CustomDialog = 2132017483;
        public static int MainStyle = 2132017544;
        public static int Widget_AppTheme_MyView = 2132018133;
        public static int Widget_Theme_CrossPuzzles_MyView = 2132018445;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148226;
        public static int pref_common = 2132148233;
        public static int root_preferences = 2132148234;

        private xml() {
        }
    }

    public static final class styleable {
        public static int[] Attrs = {com.melteno.crosspuzzles.R.attr.amount, com.melteno.crosspuzzles.R.attr.backgroundColor, com.melteno.crosspuzzles.R.attr.completeColor, com.melteno.crosspuzzles.R.attr.noStartColor, com.melteno.crosspuzzles.R.attr.startColor, com.melteno.crosspuzzles.R.attr.textColor, com.melteno.crosspuzzles.R.attr.tittle};
        public static int Attrs_amount = 0;
        public static int Attrs_backgroundColor = 1;
        public static int Attrs_completeColor = 2;
        public static int Attrs_noStartColor = 3;
        public static int Attrs_startColor = 4;
        public static int Attrs_textColor = 5;
        public static int Attrs_tittle = 6;
        public static int[] JumbleAreaView = {com.melteno.crosspuzzles.R.attr.jumble, com.melteno.crosspuzzles.R.attr.jumbleLetterColor, com.melteno.crosspuzzles.R.attr.letterBackgroundColor, com.melteno.crosspuzzles.R.attr.word, com.melteno.crosspuzzles.R.attr.wordLetterColor};
        public static int JumbleAreaView_jumble = 0;
        public static int JumbleAreaView_jumbleLetterColor = 1;
        public static int JumbleAreaView_letterBackgroundColor = 2;
        public static int JumbleAreaView_word = 3;
        public static int JumbleAreaView_wordLetterColor = 4;

        private styleable() {
        }
    }
}
