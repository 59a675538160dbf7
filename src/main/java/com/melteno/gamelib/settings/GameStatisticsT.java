/*
 * Keeps per-install bookkeeping in the game_state SharedPreferences file and reports game, ad and
 * device events to Firebase Analytics, Crashlytics and Firestore. initGameStatistics is meant to
 * run on each launch: it creates the user id on the first run and records the first, current and
 * previous version codes plus install, update and last-entrance times. The query helpers such as
 * gameIsUpdated, gameIsInstalling, isFirstLaunch and getTelephoneStateData read those values back.
 * Many static methods log one Analytics event through the shared static mFirebaseAnalytics, and a
 * few also keep counters or once-only flags in the same preferences file. Instances wrap an
 * activity and use subclass hooks to assemble a statistics map that sendStatistics uploads to
 * Firestore.
 */
package com.melteno.gamelib.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melteno.gamelib.Hints;
import com.melteno.gamelib.activities.BasicActivity;
import com.melteno.gamelib.activities.GameActivity;
import com.melteno.gamelib.activities._GameActivity;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.RewardedAd;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Abstract base whose static members work without an instance; only the statistics-map methods
 * need an instance and a subclass that implements the four abstract hooks.
 */
public abstract class GameStatisticsT {

    /**
     * Used both as the preference key under which the generated id is stored in game_state and as
     * a Crashlytics custom key name in sendGlobalValues.
     */
    public static String USER_ID = "user_id";
    public static final String USER_ID_DEF = "unknown";
    public static final String USER_SEC = "user_sec";
    public static final String FEEDBACK_NAME = "feedback_name";
    public static final String FEEDBACK_EMAIL = "feedback_email";
    /**
     * The constants from here down to SWITCH_LANGUAGE are Analytics parameter keys or event names;
     * SWITCH_LANG_COUNTER and the two interface counters are also preference keys, so renaming one
     * changes both the reported name and the stored counter it continues from.
     */
    protected static String GAME_TYPE = "game_type";
    protected static String GAME_TYPE_AND_MODE = "game_type_and_mode";
    protected static String LANGUAGE = "language";
    protected static String LANGUAGE_DEVICE = "language_device";
    static String LANGUAGE_FROM = "language_from";
    static String LANGUAGE_TO = "language_to";
    static String LANGUAGE_FROM_TO = "language_from_to";
    static String INTERFACE_MODE = "interface_mode";
    static String INTERFACE_FROM = "interface_from";
    static String INTERFACE_TO = "interface_to";
    static String INTERFACE_FROM_TO = "interface_from_to";
    protected static String LEVEL_TOTAL = "level_total";
    static String SWITCH_LANG_COUNTER = "switch_lang_counter";
    static String SWITCH_INTERFACE_COUNTER = "switch_interface_counter";
    static String SWITCH_INTERFACE_COUNTER_NEW = "switch_interface_counter_new";

    static String SWITCH_INTERFACE = "switch_interface";
    static String SWITCH_INTERFACE_NEW = "switch_interface_new";
    static String SWITCH_LANGUAGE = "switch_language";

    /**
     * FIRST_LEVEL_START and FIRST_LEVEL_FINISH serve twice: as event names and as boolean
     * preference keys that make those events fire once per install.
     */
    static String GAME_START = "game_start";
    static String FIRST_LEVEL_START = "first_level_start";
    static String FIRST_LEVEL_FINISH = "first_level_finish";
    static String SAVE_AND_NEW = "save_and_new";
    static String CROSSWORD_GENERATED = "crossword_generated";
    static String WORDS_VIEWED = "words_viewed";
    static String RATE_GAME_SHOWN = "rate_game_shown";
    static String REVIEW_GAME_SHOWN = "review_game_shown";
    static String REVIEW_MOMENT = "review_moment";

    /**
     * Name of the SharedPreferences file that nearly every method here reads or writes; changing
     * it loses all stored ids, counters and version data.
     */
    public static String GAME_STATE = "game_state";
    static String NEW_USER = "new_user";
    static String THEME_MODE = "theme_mode";
    static String PACKAGE_NAME = "package_name";
    static String INSTALLER_PACKAGE = "installer_package";
    public static String USER_DATA = "user_data";
    /**
     * Shared static handle, reassigned from FirebaseAnalytics.getInstance in every logging method
     * before use, so no method relies on another having set it first.
     */
    protected static FirebaseAnalytics mFirebaseAnalytics;

    public static String AD_VIDEO_CROSSWORD = "video_crossword";
    public static String AD_VIDEO_REWARD = "video_reward";

    public static String AD_BANNER_CROSSWORD = "banner_crossword";
    /**
     * Parameter keys and event names for the ad callbacks below; AD_ON_FAILED carries the boolean
     * passed as global to the Google ad methods.
     */
    static String AD_TYPE = "ad_type";
    static String AD_ON_FAILED = "ad_on_failed";
    static String AD_ID = "ad_id";
    static String AD_ERROR = "ad_error";
    static String AD_YANDEX = "ad_yandex";
    static String AD_YANDEX_FAILED = "ad_yandex_failed";
    static String AD_YANDEX_CLICK = "ad_yandex_click";
    static String AD_YANDEX_LEFT_APP = "ad_yandex_left_application";
    static String AD_YANDEX_RETURNED_TO_APP = "ad_yandex_returned_to_application";
    static String AD_YANDEX_IMPRESSION = "ad_yandex_impression";
    static String AD_YANDEX_SHOW = "ad_yandex_show";
    static String AD_YANDEX_DISMISSED = "ad_yandex_dismissed";
    static String AD_GOOGLE = "ad_google";
    static String AD_GOOGLE_FAILED = "ad_google_failed";
    static String AD_GOOGLE_CLICK = "ad_google_click";
    static String AD_GOOGLE_SHOWED = "ad_google_showed";
    static String AD_GOOGLE_DISMISSED = "ad_google_dismissed";
    static String AD_REWARDED = "ad_rewarded";
    static String AD_IMPRESSION_DATA = "impression_data";

    /**
     * Parameter keys used only by crosswordGenerated.
     */
    static String SILENTLY = "silently";
    static String PERIOD = "period";
    static String DURATION = "duration";
    static String ATTEMPT = "attempt";

    static String HELP_IS_SHOWN = "help_is_shown";

    /**
     * Preference keys for the version and time bookkeeping written by initGameStatistics; the time
     * keys hold epoch milliseconds, and the same key with a "_str" suffix holds the formatted
     * text.
     */
    static String FIRST_VERSION = "first_version";
    static String CUR_VERSION = "cur_version";
    static String PREV_VERSION = "prev_version";
    static String INSTALL_TIME = "install_date";
    static String UPDATE_TIME = "update_date";
    static String LAST_ENTRANCE_TIME = "last_entrance_time";


    /**
     * Activity used by sendStatistics, which takes no argument and so depends on the one given at
     * construction.
     */
    private final BasicActivity context;

    public GameStatisticsT(BasicActivity context) {this.context = context;}

    /**
     * Must run before any reader of the version or time keys. The user-id block must come first
     * because the install check below compares today's date with the date prefix of that id. Each
     * write uses apply, which updates the in-memory preferences at once, so the reads that follow
     * in this method see the new values.
     */
    public static void initGameStatistics(BasicActivity context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        SharedPreferences pref_coins = context.getSharedPreferences("coins", 0);
        // The id is created only once per install: a yyyy-MM-dd prefix of 10 characters, a dash,
        // and 6 characters drawn from the 62-character alphabet, 17 characters in all. newUser
        // then reports it to Analytics.
        if(!pref_game.contains(USER_ID)){
            StringBuilder str_id = new StringBuilder();
            String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            str_id.append(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
            str_id.append("-");
            Random generator = new Random();
            for(int i = 0; i < 6; i++) str_id.append(alphabet.charAt(generator.nextInt(alphabet.length())));
            String id = str_id.toString();
            pref_game.edit().putString(USER_ID, id).apply();
            newUser(context, id);
        }
        Date data = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.getDefault());
        // These three strings are formatted from the stored timestamps as they were before this
        // launch; a missing timestamp reads as 0 and formats as the epoch start in the device time
        // zone.
        String time_install = sdf.format(pref_game.getLong(INSTALL_TIME, 0)),
                time_update = sdf.format(pref_game.getLong(UPDATE_TIME, 0)),
                time_last_entrance = sdf.format(pref_game.getLong(LAST_ENTRANCE_TIME, 0));
        // The substring takes the 10-character date part of the id. The id is stored just above
        // whenever it was absent, so getUserId returns the stored id here and not the shorter
        // default.
        String date_today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(data.getTime()),
                date_user_id = getUserId(context).substring(0, 10);
        // Counts as a fresh install only when no current version is stored yet and the id was
        // created today. Example: first launch of version code 120 writes FIRST=120, CUR=120,
        // PREV=-1 and the install time, and marks no_entrance_bonus true. The update block below
        // is then skipped because 120 is not greater than 120.
        if(!pref_game.contains(CUR_VERSION) && date_today.equals(date_user_id)) {
            pref_game.edit().putInt(FIRST_VERSION, context.getVersionCode()).apply();
            pref_game.edit().putInt(CUR_VERSION, context.getVersionCode()).apply();
            pref_game.edit().putInt(PREV_VERSION, -1).apply();
            pref_game.edit().putLong(INSTALL_TIME, data.getTime()).apply();
            pref_game.edit().putString(INSTALL_TIME + "_str", sdf.format(data.getTime())).apply();
            pref_coins.edit().putBoolean("no_entrance_bonus", true).apply();
        }
        // Upgrade path, also reached when CUR_VERSION is missing but the id dates from another
        // day. In that case version is -1, FIRST_VERSION becomes -2 if it was absent, and PREV
        // stays -1. Example upgrade: stored CUR=120 and running 121 give PREV=120, CUR=121 and a
        // new update time. no_entrance_bonus is set to false only if it was never set.
        int version = pref_game.getInt(CUR_VERSION, -1);
        if (context.getVersionCode() > version){
            if(!pref_game.contains(FIRST_VERSION)) pref_game.edit().putInt(FIRST_VERSION, -2).apply();
            pref_game.edit().putInt(PREV_VERSION, version).apply();
            pref_game.edit().putInt(CUR_VERSION, context.getVersionCode()).apply();
            pref_game.edit().putLong(UPDATE_TIME, data.getTime()).apply();
            pref_game.edit().putString(UPDATE_TIME + "_str", sdf.format(data.getTime())).apply();
            if(!pref_coins.contains("no_entrance_bonus")) pref_coins.edit().putBoolean("no_entrance_bonus", false).apply();
        }
        // Written on every launch, after the checks above, so isFirstLaunch reports true only
        // before the first full run of this method.
        pref_game.edit().putLong(LAST_ENTRANCE_TIME, data.getTime()).apply();
        pref_game.edit().putString(LAST_ENTRANCE_TIME + "_str", sdf.format(data.getTime())).apply();
    }

    /**
     * Creates a 16-character value from the 62-character alphabet with SecureRandom on the first
     * call, stores it, and returns the stored value on this and every later call. The empty-string
     * default is reached only if storage fails.
     */
    public static String getUserSecurity(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        if(!pref_game.contains(USER_SEC)){
            StringBuilder str_id = new StringBuilder();
            String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            Random generator = new SecureRandom();
            for(int i = 0; i < 16; i++) str_id.append(alphabet.charAt(generator.nextInt(alphabet.length())));
            String id = str_id.toString();
            pref_game.edit().putString(USER_SEC, id).apply();
        }
        return pref_game.getString(USER_SEC, "");
    }

    /**
     * Logs the new name to Crashlytics through Mylog before storing it in game_state under
     * FEEDBACK_NAME.
     */
    public static void setFeedbackName(Context context, String name){
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        String params = Mylog.params("name=" + name);
        Mylog.sendCrashlyticsLog(context, crashlytics, params);
        context.getSharedPreferences(GAME_STATE, 0).edit().putString(FEEDBACK_NAME, name).apply();
    }

    /**
     * Writes an empty name when none exists, so after the first call the key is always present;
     * the return is the stored name or "".
     */
    public static String getFeedbackName(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        if(!pref_game.contains(FEEDBACK_NAME)){
            pref_game.edit().putString(FEEDBACK_NAME, "").apply();
        }
        return pref_game.getString(FEEDBACK_NAME, "");
    }

    /**
     * Reads the classic-mode level per language, for example key keywords_level_classic_en for
     * lang "en", and stores 0 first if the key is absent. If the stored value is a long, getInt
     * throws a ClassCastException, and the catch reads it as a long and narrows it to int. The
     * initial 1 is always overwritten by one of the two reads.
     */
    public static int getLevelClassic(Context context, String lang){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        String key = "keywords_level_classic_" + lang;
        if (!pref_game.contains(key)){
            pref_game.edit().putInt(key, 0).apply();
        }
        int levelIntegerClassic = 1;
        try {
            levelIntegerClassic = pref_game.getInt(key, 0);
        } catch (Exception ignored) {
            levelIntegerClassic = (int) pref_game.getLong(key, 0);
        }
        return levelIntegerClassic;
    }

    /**
     * Same pattern as setFeedbackName: log to Crashlytics first, then store under FEEDBACK_EMAIL.
     */
    public static void setFeedbackEmail(Context context, String email){
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        String params = Mylog.params("email=" + email);
        Mylog.sendCrashlyticsLog(context, crashlytics, params);
        context.getSharedPreferences(GAME_STATE, 0).edit().putString(FEEDBACK_EMAIL, email).apply();
    }

    /**
     * Like getFeedbackName, stores "" when no email exists so the key is present afterwards.
     */
    public static String getFeedbackEmail(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        if(!pref_game.contains(FEEDBACK_EMAIL))
            pref_game.edit().putString(FEEDBACK_EMAIL, "").apply();
        return pref_game.getString(FEEDBACK_EMAIL, "");
    }

    /**
     * Formats the stored install time; with no install time recorded, 0 formats as the epoch
     * start. getTimeUpdate and getTimeLastEntrance follow the same rule.
     */
    public static String getTimeInstall(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.getDefault());
        return sdf.format(pref_game.getLong(INSTALL_TIME, 0));
    }

    public static String getTimeUpdate(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.getDefault());
        return sdf.format(pref_game.getLong(UPDATE_TIME, 0));
    }

    public static String getTimeLastEntrance(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.getDefault());
        return sdf.format(pref_game.getLong(LAST_ENTRANCE_TIME, 0));
    }


    /**
     * Subclass hook called by createStatisticsData after the device map is built; it adds its
     * entries into the given map, and an existing key is overwritten.
     */
    public abstract void putBuildConfig(Map<String, Object> result);
    /**
     * Subclass hook called right after putBuildConfig, adding level entries to the same map.
     */
    public abstract void putLevelsToUserData(Map<String, Object> result);

    /**
     * Ties the Analytics user id to the generated id and logs NEW_USER with an empty bundle;
     * initGameStatistics calls it once, when the id is first created.
     */
    public static void newUser(BasicActivity context, String id){
        Bundle bundle = new Bundle();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserId(id);
        mFirebaseAnalytics.logEvent(NEW_USER, bundle);
    }

    /**
     * Each of these three property setters logs the value to Crashlytics through Mylog and then
     * sets a user property in Analytics, which applies to later events rather than logging one
     * itself.
     */
    public static void setThemeModeProperty(Context context, String value){
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        String params = Mylog.params("themeMode=" + value);
        Mylog.sendCrashlyticsLog(context, crashlytics, params);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserProperty(THEME_MODE, value);
    }

    public static void setInterfaceModeProperty(Context context, String value){
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        String params = Mylog.params("interfaceMode=" + value);
        Mylog.sendCrashlyticsLog(context, crashlytics, params);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserProperty(INTERFACE_MODE, value);
    }

    public static void setPackageName(Context context, String value){
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        String params = Mylog.params("packageName=" + value);
        Mylog.sendCrashlyticsLog(context, crashlytics, params);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserProperty(PACKAGE_NAME, value);
    }

    /**
     * Returns "unknown" until initGameStatistics has stored an id.
     */
    public static String getUserId(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        return pref_game.getString(USER_ID, USER_ID_DEF);
    }

    /**
     * True once an upgrade has recorded a real previous version code. Both the install path and an
     * upgrade from a missing CUR_VERSION leave PREV at -1, so these stay false.
     */
    public static boolean gameIsUpdated(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        return pref_game.getInt(PREV_VERSION, -1) > -1;
    }

    /**
     * True when PREV_VERSION is missing or still -1, that is after the install path or before any
     * upgrade, so it is not the exact opposite of gameIsUpdated for negative values below -1.
     */
    public static boolean gameIsInstalling(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        return pref_game.getInt(PREV_VERSION, -1) == -1;
    }

    /**
     * Meaningful only if called before initGameStatistics in a process; afterwards
     * LAST_ENTRANCE_TIME is always non-zero.
     */
    public static boolean isFirstLaunch(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        return pref_game.getLong(LAST_ENTRANCE_TIME, 0) == 0;
    }

    /**
     * Returns -1 when nothing is stored and -2 when the install was not detected as fresh (see
     * initGameStatistics).
     */
    public static int getFirstVersion(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        return pref_game.getInt(FIRST_VERSION, -1);
    }

    /**
     * Logs GAME_START every time. The first time on this install it also logs FIRST_LEVEL_START
     * with the same bundle and persists the flag so it never repeats.
     */
    public static void gameStart(Context context, String levelMode, String character){
        Bundle bundle = new Bundle();
        bundle.putString(GAME_TYPE, levelMode);
        bundle.putString("character", character);
        bundle.putString(GAME_TYPE_AND_MODE, levelMode + " / " + character);
        bundle.putString(LANGUAGE, GameSettingsT.getLanguage(context));
        bundle.putString(LANGUAGE_DEVICE, Locale.getDefault().getLanguage());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(GAME_START, bundle);
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        if (!pref_game.getBoolean(FIRST_LEVEL_START, false)) {
            mFirebaseAnalytics.logEvent(FIRST_LEVEL_START, bundle);
            pref_game.edit().putBoolean(FIRST_LEVEL_START, true).apply();
        }
    }

    /**
     * Increments the persisted language-switch counter before logging, so the event carries the
     * running total including this switch. For example, the third switch on a device sends "3" as
     * a string.
     */
    public static void switchLanguage(Context context, String lang_from, String lang_to){
        Bundle bundle = new Bundle();
        bundle.putString(LANGUAGE_FROM, lang_from);
        bundle.putString(LANGUAGE_TO, lang_to);
        bundle.putString(LANGUAGE_FROM_TO, lang_from + "/" + lang_to);
        bundle.putString(LANGUAGE_DEVICE, Locale.getDefault().getLanguage());
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        int counter = pref_game.getInt(SWITCH_LANG_COUNTER, 0) + 1;
        pref_game.edit().putInt(SWITCH_LANG_COUNTER, counter).apply();
        bundle.putString(SWITCH_LANG_COUNTER, String.valueOf(counter));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(SWITCH_LANGUAGE, bundle);
    }

    /**
     * Routes by first installed version code: values below 115, including -1 (unknown) and -2 (not
     * detected as a fresh install), go to the switch_interface event with "_old" parameter keys
     * and the original counter. Others go to switch_interface_new with "_new" keys and a separate
     * counter, so the two counters never mix.
     */
    public static void switchInterface(Context context, String interface_from, String interface_to){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        if(pref_game.getInt(FIRST_VERSION, -1) < 115) {
            Bundle bundle = new Bundle();
            bundle.putString(INTERFACE_FROM + "_old", interface_from);
            bundle.putString(INTERFACE_TO + "_old", interface_to);
            bundle.putString(INTERFACE_FROM_TO + "_old", interface_from + "/" + interface_to);
            int counter = pref_game.getInt(SWITCH_INTERFACE_COUNTER, 0) + 1;
            pref_game.edit().putInt(SWITCH_INTERFACE_COUNTER, counter).apply();
            bundle.putString(SWITCH_INTERFACE_COUNTER, String.valueOf(counter));
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent(SWITCH_INTERFACE, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(INTERFACE_FROM + "_new", interface_from);
            bundle.putString(INTERFACE_TO + "_new", interface_to);
            bundle.putString(INTERFACE_FROM_TO + "_new", interface_from + "/" + interface_to);
            int counter = pref_game.getInt(SWITCH_INTERFACE_COUNTER_NEW, 0) + 1;
            pref_game.edit().putInt(SWITCH_INTERFACE_COUNTER_NEW, counter).apply();
            bundle.putString(SWITCH_INTERFACE_COUNTER_NEW, String.valueOf(counter));
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent(SWITCH_INTERFACE_NEW, bundle);
        }
    }

    /**
     * Logs level_up with game type, mode, level, language, version name and application id, then
     * stores the level as a long under gameType_level_gameMode. Because it is stored with putLong,
     * getLevelClassic needs its long fallback when such a key is read as an int.
     */
    public static void levelUp(GameActivity context, int level){
        Bundle bundle = new Bundle();
        bundle.putString(GAME_TYPE, context.getGameType());
        bundle.putString("character", context.getGameMode());
        bundle.putString(GAME_TYPE_AND_MODE, context.getGameType() + " / " + context.getGameMode());
        bundle.putLong("level", level);
        bundle.putString(LANGUAGE, GameSettingsT.getLanguage(context));
        bundle.putString(LANGUAGE_DEVICE, Locale.getDefault().getLanguage());
        bundle.putString(CUR_VERSION, context.getVersionName());
        bundle.putString(PACKAGE_NAME, context.getApplicationId());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("level_up", bundle);
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        pref_game.edit().putLong(context.getGameType() + "_level_" + context.getGameMode(), level).apply();
        // Reads the total through getLevels before writing, so the count goes up by exactly one
        // per call regardless of the level number passed.
        pref_game.edit().putInt(LEVEL_TOTAL, getLevels(context) + 1).apply(); //+1 к счетчику пройденных уровней
        // Once per install, FIRST_LEVEL_FINISH is logged with the same bundle as level_up and the
        // flag is persisted.
        if (!pref_game.getBoolean(FIRST_LEVEL_FINISH, false)) {
            new Bundle().putString("character", context.getGameMode());
            mFirebaseAnalytics.logEvent(FIRST_LEVEL_FINISH, bundle);
            pref_game.edit().putBoolean(FIRST_LEVEL_FINISH, true).apply();
        }
    }

    /**
     * Logs spend_virtual_currency with the common game-type, mode and language parameters plus
     * currency name, item and a double value.
     */
    public static void spendVirtualCurrency(_GameActivity context, String virtual_currency_name, String item_name,
                                            double value){
        Bundle bundle = new Bundle();
        bundle.putString(GAME_TYPE, context.getGameType());
        bundle.putString("character", context.getGameMode());
        bundle.putString(GAME_TYPE_AND_MODE, context.getGameType() + " / " + context.getGameMode());
        bundle.putString("virtual_currency_name", virtual_currency_name);
        bundle.putString("item_name", item_name);
        bundle.putDouble("value", value);
        bundle.putString(LANGUAGE, GameSettingsT.getLanguage(context));
        bundle.putString(LANGUAGE_DEVICE, Locale.getDefault().getLanguage());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("spend_virtual_currency", bundle);
    }

    /**
     * Same parameters as spendVirtualCurrency but with an achievement id and an int value. Any
     * exception from getting the Analytics instance or logging is printed and not passed to the
     * caller.
     */
    public static void earnVirtualCurrency(_GameActivity context, String virtual_currency_name,
                                           String achievement_id, int value){
        Bundle bundle = new Bundle();
        bundle.putString(GAME_TYPE, context.getGameType());
        bundle.putString("character", context.getGameMode());
        bundle.putString(GAME_TYPE_AND_MODE, context.getGameType() + " / " + context.getGameMode());
        bundle.putString("virtual_currency_name", virtual_currency_name);
        bundle.putString("achievement_id", achievement_id);
        bundle.putInt("value", value);
        bundle.putString(LANGUAGE, GameSettingsT.getLanguage(context));
        bundle.putString(LANGUAGE_DEVICE, Locale.getDefault().getLanguage());
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent("earn_virtual_currency", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs SAVE_AND_NEW with only the common game-type, mode and language parameters.
     */
    public static void saveAndNew(_GameActivity context){
        Bundle bundle = new Bundle();
        bundle.putString(GAME_TYPE, context.getGameType());
        bundle.putString("character", context.getGameMode());
        bundle.putString(GAME_TYPE_AND_MODE, context.getGameType() + " / " + context.getGameMode());
        bundle.putString(LANGUAGE, GameSettingsT.getLanguage(context));
        bundle.putString(LANGUAGE_DEVICE, Locale.getDefault().getLanguage());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(SAVE_AND_NEW, bundle);
    }

    /**
     * Reports generation time both raw in milliseconds (DURATION) and as a seconds string with one
     * decimal (PERIOD), along with the attempt number and whether it ran silently or was forced.
     */
    public static void crosswordGenerated(_GameActivity context, long millis, int attempt, boolean silently){
        Bundle bundle = new Bundle();
        bundle.putString(GAME_TYPE, context.getGameType());
        bundle.putString("character", context.getGameMode());
        bundle.putString(GAME_TYPE_AND_MODE, context.getGameType() + " / " + context.getGameMode());
        bundle.putString(LANGUAGE, GameSettingsT.getLanguage(context));
        bundle.putString(LANGUAGE_DEVICE, Locale.getDefault().getLanguage());

        // Converts to tenths of a second, pads with leading zeros to at least 4 digits, then puts
        // a dot after the third. Example: 2345 ms gives 23.45, rounded to 23, padded to "0023",
        // and becomes "002.3". 123456 ms gives 1235, needs no padding, and becomes "123.5". The
        // loop bound is computed from the starting length, so it adds exactly 4 minus that length
        // zeros.
        StringBuilder sb = new StringBuilder(String.valueOf(Math.round((float) millis / 100)));
        for (int i = sb.length() - 1; i < 3; i++) sb.insert(0, "0");
        sb.insert(3, ".");
        bundle.putString(PERIOD, sb.toString());
        bundle.putLong(DURATION, millis);
        bundle.putLong(ATTEMPT, attempt);
        bundle.putString(SILENTLY, silently ? "silently" : "force");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(CROSSWORD_GENERATED, bundle);
    }

    /**
     * The event name doubles as a boolean parameter set to true, next to the common parameters.
     */
    public static void wordsViewed(_GameActivity context){
        Bundle bundle = new Bundle();
        bundle.putBoolean(WORDS_VIEWED, true);
        bundle.putString(GAME_TYPE, context.getGameType());
        bundle.putString("character", context.getGameMode());
        bundle.putString(GAME_TYPE_AND_MODE, context.getGameType() + " / " + context.getGameMode());
        bundle.putString(LANGUAGE, GameSettingsT.getLanguage(context));
        bundle.putString(LANGUAGE_DEVICE, Locale.getDefault().getLanguage());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(WORDS_VIEWED, bundle);
    }

    /**
     * Takes a plain Context, so unlike the other game events it sends only language parameters and
     * no game type or mode.
     */
    public static void rateGameShown(Context context){
        Bundle bundle = new Bundle();
        bundle.putBoolean(RATE_GAME_SHOWN, true);
        bundle.putString(LANGUAGE, GameSettingsT.getLanguage(context));
        bundle.putString(LANGUAGE_DEVICE, Locale.getDefault().getLanguage());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(RATE_GAME_SHOWN, bundle);
    }

    /**
     * The moment string identifies where the review prompt appeared and is sent under
     * REVIEW_MOMENT.
     */
    public static void reviewGameShown(_GameActivity context, String moment){
        Bundle bundle = new Bundle();
        bundle.putBoolean(REVIEW_GAME_SHOWN, true);
        bundle.putString(GAME_TYPE, context.getGameType());
        bundle.putString("character", context.getGameMode());
        bundle.putString(GAME_TYPE_AND_MODE, context.getGameType() + " / " + context.getGameMode());
        bundle.putString(LANGUAGE, GameSettingsT.getLanguage(context));
        bundle.putString(LANGUAGE_DEVICE, Locale.getDefault().getLanguage());
        bundle.putString(REVIEW_MOMENT, moment);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(REVIEW_GAME_SHOWN, bundle);
    }

    /**
     * Logs the standard Analytics tutorial events with no parameters.
     */
    public static void tutorialBegin(Context context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);
    }

    public static void tutorialComplete(Context context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
    }

    /**
     * The Yandex ad methods all send the ad type and unit id, each under its own event name. The
     * overloads add the rewarded ad's toString or the literal "null".
     */
    public static void yandexAd(Context context, String adType, String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putString(AD_ID, adUnitId);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_YANDEX, bundle);
    }

    public static void yandexAd(Context context, String adType, String adUnitId, RewardedAd rewardedAd) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putString(AD_ID, adUnitId);
        bundle.putString(AD_REWARDED, rewardedAd != null ? rewardedAd.toString() : "null");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_YANDEX, bundle);
    }

    /**
     * adError must not be null, since its description is read directly; the two failure overloads
     * differ only in the Yandex error type they accept.
     */
    public static void yandexAdFailed(Context context, String adType, String adUnitId, AdRequestError adError) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putString(AD_ID, adUnitId);
        bundle.putString(AD_ERROR, adError.getDescription());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_YANDEX_FAILED, bundle);
    }

    public static void yandexAdFailed(Context context, String adType, String adUnitId, AdError adError) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putString(AD_ID, adUnitId);
        bundle.putString(AD_ERROR, adError.getDescription());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_YANDEX_FAILED, bundle);
    }

    public static void yandexAdClick(Context context, String adType, String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putString(AD_ID, adUnitId);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_YANDEX_CLICK, bundle);
    }

    public static void yandexLeftApplication(Context context, String adType, String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putString(AD_ID, adUnitId);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_YANDEX_LEFT_APP, bundle);
    }

    public static void yandexReturnedToApplication(Context context, String adType, String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putString(AD_ID, adUnitId);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_YANDEX_RETURNED_TO_APP, bundle);
    }

    /**
     * Sends the SDK's raw impression data string, or "null" when none is given.
     */
    public static void yandexImpression(Context context, String adType, String adUnitId, ImpressionData impressionData) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putString(AD_ID, adUnitId);
        bundle.putString(AD_IMPRESSION_DATA, impressionData != null ? impressionData.getRawData() : "null");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_YANDEX_IMPRESSION, bundle);
    }

    public static void yandexAdShow(Context context, String adType, String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putString(AD_ID, adUnitId);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_YANDEX_SHOW, bundle);
    }

    public static void yandexAdDismissed(Context context, String adType, String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putString(AD_ID, adUnitId);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_YANDEX_DISMISSED, bundle);
    }

    /**
     * The Google ad methods mirror the Yandex ones but also send the global flag under
     * AD_ON_FAILED.
     */
    public static void googleAd(Context context, String adType, String adUnitId, boolean global) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putBoolean(AD_ON_FAILED, global);
        bundle.putString(AD_ID, adUnitId);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_GOOGLE, bundle);
    }

    public static void googleAd(Context context, String adType, String adUnitId, boolean global, com.google.android.gms.ads.rewarded.RewardedAd rewardedAd) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putBoolean(AD_ON_FAILED, global);
        bundle.putString(AD_ID, adUnitId);
        bundle.putString(AD_REWARDED, rewardedAd != null ? rewardedAd.toString() : "null");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_GOOGLE, bundle);
    }

    public static void googleAdClick(Context context, String adType, String adUnitId, boolean global) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putBoolean(AD_ON_FAILED, global);
        bundle.putString(AD_ID, adUnitId);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_GOOGLE_CLICK, bundle);
    }

    /**
     * adError must not be null; both overloads send its message under AD_ERROR.
     */
    public static void googleAdFailed(Context context, String adType, String adUnitId, boolean global, LoadAdError adError) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putBoolean(AD_ON_FAILED, global);
        bundle.putString(AD_ID, adUnitId);
        bundle.putString(AD_ERROR, adError.getMessage());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_GOOGLE_FAILED, bundle);
    }

    public static void googleAdFailed(Context context, String adType, String adUnitId, boolean global, com.google.android.gms.ads.AdError adError) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putBoolean(AD_ON_FAILED, global);
        bundle.putString(AD_ID, adUnitId);
        bundle.putString(AD_ERROR, adError.getMessage());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_GOOGLE_FAILED, bundle);
    }

    public static void googleAdShowed(Context context, String adType, String adUnitId, boolean global) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putBoolean(AD_ON_FAILED, global);
        bundle.putString(AD_ID, adUnitId);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_GOOGLE_SHOWED, bundle);
    }

    public static void googleAdDismissed(Context context, String adType, String adUnitId, boolean global) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, adType);
        bundle.putBoolean(AD_ON_FAILED, global);
        bundle.putString(AD_ID, adUnitId);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(AD_GOOGLE_DISMISSED, bundle);
    }

    /**
     * Total levels completed, incremented by levelUp; 0 when none is stored.
     */
    public static int getLevels(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        return pref_game.getInt(LEVEL_TOTAL, 0);
    }

    /**
     * Returns the previous flag and sets it to true in the same call, so for a given game type and
     * language the first call returns false and every later one true. For example, type "classic"
     * and language "en" use the key help_is_shown_classic_en.
     */
    public static boolean firstHelpIsShown(_GameActivity context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        String key = HELP_IS_SHOWN + "_" + context.getGameType() + "_" + GameSettingsT.getLanguage(context);
        boolean is_shown = pref_game.getBoolean(key, false);
        pref_game.edit().putBoolean(key, true).apply();
        return is_shown;
    }

    /**
     * Builds a key-sorted snapshot of the user id, language, locale, network country, Build
     * fields, stored versions and times, and memory figures. Unset version fields default to -1
     * for first but 0 for current and previous. The country is "unknown" when no telephony service
     * is returned, and can be empty when the service has no network country.
     */
    public static TreeMap<String, Object> getTelephoneStateData(Context context){
        SharedPreferences pref_game = context.getSharedPreferences(GAME_STATE, 0);
        String id = getUserId(context);
        String lang = GameSettingsT.getLanguage(context);
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager != null ? manager.getNetworkCountryIso() : "unknown";
        TreeMap<String, Object> data = new TreeMap<>();
        data.put("_userId", id);
        data.put("_lang", lang);
        data.put("_device", Build.DEVICE);
        data.put("_model", Build.MODEL);
        data.put("_product", Build.PRODUCT);
        data.put("_manufacturer", Build.MANUFACTURER);
        data.put("_local", Locale.getDefault().toString());
        data.put("_country", country);

        data.put("_board", Build.BOARD);
        data.put("_bootloader", Build.BOOTLOADER);
        data.put("_brand", Build.BRAND);
        data.put("_display", Build.DISPLAY);
        data.put("_hardware", Build.HARDWARE);
        data.put("_host", Build.HOST);
        data.put("_id", Build.ID);
        data.put("_tags", Build.TAGS);
        data.put("_type", Build.TYPE);
        data.put("_user", Build.USER);
        data.put("_cpu_abi", Build.CPU_ABI);
        data.put("_cpu_abi2", Build.CPU_ABI2);
        data.put("_cpu_version_sdk", Build.VERSION.SDK_INT);
        data.put("_cpu_version_codename", Build.VERSION.CODENAME);

        data.put("_version_first", pref_game.getInt(FIRST_VERSION, -1));
        data.put("_version_cur", pref_game.getInt(CUR_VERSION, 0));
        data.put("_version_prev", pref_game.getInt(PREV_VERSION, 0));
        data.put("_time_ms_install", pref_game.getLong(INSTALL_TIME, 0));
        data.put("_time_ms_update", pref_game.getLong(UPDATE_TIME, 0));
        data.put("_time_ms_last_entrance", pref_game.getLong(LAST_ENTRANCE_TIME, 0));
        data.put("_time_str_install", getTimeInstall(context));
        data.put("_time_str_update", getTimeUpdate(context));
        data.put("_time_str_last_entrance", getTimeLastEntrance(context));

        // availMem and totalMem are in bytes, read from the system memory info on each call.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        data.put("_ram_free", mi.availMem);
        data.put("_ram_total", mi.totalMem);

        return data;
    }

    /**
     * Subclass hook, separate from the one-argument getStatisticsData below, which builds its text
     * from createStatisticsData.
     */
    public abstract String getStatisticsData();

    /**
     * The map is the TreeMap from getTelephoneStateData, so keys stay sorted. The two hooks run in
     * order, and the hints map is added last, so a hint key replaces any earlier entry with the
     * same key.
     */
    protected Map<String, Object> createStatisticsData(BasicActivity context){
        Map<String, Object> data = getTelephoneStateData(context);
        putBuildConfig(data);
        putLevelsToUserData(data);
        data.putAll(Hints.getHintsMap(context));
        return data;
    }

    /**
     * Returns the map's toString form, with braces and comma-separated key=value pairs.
     */
    public String getStatisticsData(BasicActivity context){
        return createStatisticsData(context).toString();
    }

    /**
     * Splits that toString form on commas. The first piece keeps the opening brace and the last
     * the closing one, later pieces start with a space, and a value that itself contains a comma
     * is split into more pieces before sorting.
     */
    public Vector<String> getSortedStatisticsDataVector(BasicActivity context){
        String stat = createStatisticsData(context).toString();
        String[] array = stat.split(",");
        return Tools.sortVectorString(new Vector<String>(Arrays.asList(array)));
    }

    /**
     * Same split and sort as the vector version, joined back with commas.
     */
    public String getSortedStatisticsDataString(BasicActivity context){
        String stat = createStatisticsData(context).toString();
        String[] array = stat.split(",");
        Vector<String> sorted = Tools.sortVectorString(new Vector<String>(Arrays.asList(array)));
        return Tools.stringVectorToString(sorted, ",");
    }

    public Map<String, Object> getStatisticsDataMap(BasicActivity context){
        return createStatisticsData(context);
    }

    public abstract String getStatisticsDataLikeJSON();

    /**
     * Uses the activity held since construction. It adds the subclass's JSON-like statistics and
     * snapshots of four preference files (default, game_settings, game_state, coins) as sorted
     * maps to the statistics map. It then writes the whole map to the Firestore document named by
     * the user id in the user_data collection. set replaces the whole document on each call, and
     * the listeners only log the outcome, so failures do not reach the caller.
     */
    public void sendStatistics(){
        Map<String, Object> userData = createStatisticsData(context);
        getStatisticsDataLikeJSON();
        Tools.mapToJSON(new TreeMap<>(PreferenceManager.getDefaultSharedPreferences(context).getAll()));
        Tools.mapToJSON(new TreeMap<>(context.getSharedPreferences("game_settings", 0).getAll()));
        Tools.mapToJSON(new TreeMap<>(context.getSharedPreferences(GAME_STATE, 0).getAll()));
        Tools.mapToJSON(new TreeMap<>(context.getSharedPreferences("coins", 0).getAll()));
        userData.put("statistics", getStatisticsDataLikeJSON());
        userData.put("defaultSharedPreferences", new TreeMap<>(
                PreferenceManager.getDefaultSharedPreferences(context).getAll()));
        userData.put("gameSettings", new TreeMap(
                new TreeMap(context.getSharedPreferences("game_settings", 0).getAll())));
        userData.put("gameState", new TreeMap(
                new TreeMap(context.getSharedPreferences(GAME_STATE, 0).getAll())));
        userData.put("coins", new TreeMap(
                new TreeMap(context.getSharedPreferences("coins", 0).getAll())));
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        String userId = (String) userData.get("_userId");
        Mylog.i("sendStatistics: userId=" + userId);
        // only the keys are logged, the values include the user secret
        Mylog.i("sendStatistics: userData=" + userData.keySet());
        // The write is skipped when the map holds no _userId. getUserId returns "unknown" before
        // an id exists, so every install without an id writes to that same document.
        if(userId != null){
            firestore.collection(USER_DATA).document(userId).set(userData)
                    .addOnFailureListener(e -> Mylog.i("sendStatistics: " + e))
                    .addOnSuccessListener(unused -> Mylog.i("sendStatistics: onSuccess"))
                    .addOnCanceledListener(() -> Mylog.i("sendStatistics: onCanceled"))
                    .addOnCompleteListener(task -> Mylog.i("sendStatistics: " + task));
        }
    }

    /**
     * Copies preference values into Crashlytics custom keys. The user id is set first and
     * separately, so it is recorded even if a later step throws; any exception then ends the
     * method quietly before setCustomKeys, and none of the built keys are sent.
     */
    public static void sendGlobalValues(Context context){
        try{
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey(USER_ID, getUserId(context));

            // Index order matters: position 0, 1 and 2 in this list select the def_prefs, settings
            // and statistics prefixes in the switch below.
            Vector<TreeMap> treeList = new Vector<>();
            treeList.add(new TreeMap(PreferenceManager.getDefaultSharedPreferences(context).getAll()));
            treeList.add(new TreeMap(context.getSharedPreferences("game_settings", 0).getAll()));
            treeList.add(new TreeMap(context.getSharedPreferences(GAME_STATE, 0).getAll()));
            StringBuilder levels = new StringBuilder();

            CustomKeysAndValues.Builder builder = new CustomKeysAndValues.Builder();
            for(int i = 0; i < treeList.size(); i++){
                TreeMap<String, Object> map = treeList.get(i);
                for(Map.Entry<String, Object> entry : map.entrySet()){
                    // the user secret is not sent to the crash reports
                    if(USER_SEC.equals(entry.getKey())) continue;
                    String prefix = "no";
                    switch (i){
                        case 0: prefix = "def_prefs"; break;
                        case 1: prefix = "settings"; break;
                        case 2: prefix = "statistics"; break;
                        case 3: prefix = "coins"; break;
                        case 4: prefix = "telephone"; break;
                    }
                    // Keys containing "level" are merged into one "levels" string instead of
                    // taking one custom key each; for example, an entry classic_level_mode=5 adds
                    // "classic_level_mode=5, ". Other entries become keys such as "statistics:
                    // theme".
                    if(entry.getKey().contains("level"))
                        levels.append(entry.getKey()).append("=").append(entry.getValue()).append(", ");
                    else {
                        String key = prefix + ": " + entry.getKey();
                        try {
                            // String.valueOf handles null values; if putString throws, the
                            // exception text is stored under the same key instead.
                            builder.putString(key, String.valueOf(entry.getValue()));
                        } catch (Exception e){
                            builder.putString(key, e.toString());
                        }
                    }
                }
            }
            // The language, locale and country are sent as separate keys, and the whole device map
            // and coins map are also sent as single strings.
            TreeMap<String, Object> telephoneStateData = getTelephoneStateData(context);
            builder.putString("_lang", String.valueOf(telephoneStateData.get("_lang")));
            builder.putString("_local", String.valueOf(telephoneStateData.get("_local")));
            builder.putString("_country", String.valueOf(telephoneStateData.get("_country")));
            builder.putString("levels", levels.toString());
            builder.putString("coins", new TreeMap(context.getSharedPreferences("coins", 0).getAll()).toString());
            builder.putString("telephone", telephoneStateData.toString());
            crashlytics.setCustomKeys(builder.build());
        }
        catch (Exception e){}
    }
}
