/*
 * Reads and writes the app's language and theme choices in the default SharedPreferences and
 * applies them to the UI. Both are stored as strings under LANGUAGE and THEME_MODE. getLanguage
 * and getThemeMode write a default value the first time they find their key missing. initThemeMode
 * turns the stored theme into an AppCompat night mode. The nested LocaleHelper maps the stored
 * language onto a supported one, saves it and returns a Context configured for that locale.
 */
package com.melteno.gamelib.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Locale;

public class GameSettingsT {

    public static final String LANGUAGE_RUS = "ru";
    public static final String LANGUAGE_ENG = "en";
    public static final String LANGUAGE_UKR = "uk";
    public static final String LANGUAGE_FRA = "fr";
    public static final String LANGUAGE_DEU = "de";
    public static final String LANGUAGE_ESP = "es";
    public static final String LANGUAGE_NED = "nl";
    public static final String LANGUAGE_ITA = "it";
    public static final String LANGUAGE_POR = "pt";

    public static final String LANGUAGE_DEF = LANGUAGE_ENG;

    /**
     * Only these four codes count as supported. getAppropriateLanguage replaces anything else, so
     * "fr" falls back even though LANGUAGE_FRA is defined, and getLanguagesAmount returns 4.
     */
    public static final String[] LANGUAGES = {LANGUAGE_RUS, LANGUAGE_ENG, LANGUAGE_ESP, LANGUAGE_POR};

    public static final int THEME_MODE_LIGHT = 0;
    public static final int THEME_MODE_DARK = 1;
    public static final int THEME_MODE_AUTO = 2;
    protected static final int MODES_AMOUNT = 0;

    public static final int DEF_THEME_MODE = THEME_MODE_LIGHT;

    public static final String GAME_SETTINGS = "game_settings";
    public static final String LANGUAGE = "language";
    public static final String THEME_MODE = "theme_mode";

    public static SharedPreferences getGameSettings( Context context ) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setLanguage( Context context, String language ) {
        Mylog.sendCrashlyticsLog(context, FirebaseCrashlytics.getInstance(), Mylog.params("language=" + language));

        SharedPreferences gameSettings = getGameSettings(context);
        gameSettings.edit().putString(LANGUAGE, language).apply();
    }

    public static void setDefaultLanguage( Context context ) {
        SharedPreferences gameSettings = getGameSettings(context);
        // Acts only when no language is stored. It has to run before the first getLanguage call,
        // because that call stores English and this check would then do nothing.
        if (!gameSettings.contains(LANGUAGE)) {
            String language = isRusLangRegion() ? LANGUAGE_RUS : LANGUAGE_ENG;
            setLanguage(context, language);
        }
    }

    public static String getLanguage( Context context ) {
        SharedPreferences gameSettings = getGameSettings(context);
        if (!gameSettings.contains(LANGUAGE)) {
            gameSettings.edit().putString(LANGUAGE, LANGUAGE_ENG).apply();
        }
        return gameSettings.getString(LANGUAGE, LANGUAGE_ENG);
    }

    public static int getLanguagesAmount() {
        return LANGUAGES.length;
    }

    /**
     * While MODES_AMOUNT is 0 this throws RuntimeException("no modes") instead of returning a
     * count.
     */
    public static int getModesAmount() {
        Mylog.i("MODES_AMOUNT=" + MODES_AMOUNT);
        if (MODES_AMOUNT == 0) {
            throw new RuntimeException("no modes");
        } else {
            return MODES_AMOUNT;
        }
    }

    /**
     * Checks the default locale's language, not its country: ru, kk, be and uk return true.
     * LocaleHelper calls Locale.setDefault, so after it runs this reflects the app's chosen
     * language, not the device's.
     */
    private static boolean isRusLangRegion() {
        String region = Locale.getDefault().getLanguage();
        Mylog.i("region=" + region);
        return region.equals(LANGUAGE_RUS) || region.equals("kk") || region.equals("be") || region.equals(LANGUAGE_UKR);
    }

    public static void initThemeMode( Context context ) {
        if (!isLight(context)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    public static boolean isLight( Context context ) {

        boolean res = true;

        switch (getThemeMode(context)) {
            case THEME_MODE_DARK:
                res = false;
                break;
            case THEME_MODE_LIGHT:
                res = true;
                break;
            case THEME_MODE_AUTO:
            default:
                // THEME_MODE_AUTO and any unrecognized stored value follow the system night bit,
                // so the result is light unless the current configuration is in night mode.
                res = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
                break;
        }

        return res;
    }

    public static int getThemeMode( Context context ) {
        SharedPreferences gameSettings = getGameSettings(context);

        if (!gameSettings.contains(THEME_MODE)) {
            // The mode is saved as a string and parsed back: "1" gives THEME_MODE_DARK, while a
            // non-numeric string makes Integer.parseInt throw NumberFormatException.
            gameSettings.edit().putString(THEME_MODE, String.valueOf(DEF_THEME_MODE)).apply();
        }

        return Integer.parseInt(gameSettings.getString(THEME_MODE, String.valueOf(DEF_THEME_MODE)));
    }

    public static class LocaleHelper {

        private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

        /**
         * Uses the outer class's LANGUAGE key and falls back to the default locale's language when
         * nothing is stored. Callers must use the returned Context.
         */
        public static Context onAttach(Context context) {
            String lang = getPersistedData(context, Locale.getDefault().getLanguage());
            return setLocale(context, getAppropriateLanguage(lang));
        }

        public static Context onAttach(Context context, String defaultLanguage) {
            String lang = getPersistedData(context, defaultLanguage);
            return setLocale(context, getAppropriateLanguage(lang));
        }

        public static String getLanguage(Context context) {
            return getPersistedData(context, Locale.getDefault().getLanguage());
        }

        public static String getAppropriateLanguage(String lang) {
            // "de" is not in LANGUAGES, so it becomes "ru" when isRusLangRegion holds and "en"
            // otherwise; "es" passes through unchanged.
            if (!Tools.arrayContains(LANGUAGES, lang)) {

                if (isRusLangRegion()) {
                    lang = LANGUAGE_RUS;
                } else {
                    lang = LANGUAGE_ENG;
                }
            }

            return lang;
        }

        public static Context setLocale(Context context, String language) {
            // The language is saved exactly as passed, and only the update methods map it to a
            // supported code, so an unsupported value can be stored while a different locale is
            // applied.
            persist(context, language);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return updateResources(context, language);
            }

            return updateResourcesLegacy(context, language);
        }

        private static String getPersistedData(Context context, String defaultLanguage) {
            SharedPreferences preferences = getGameSettings(context);
            return preferences.getString(LANGUAGE, defaultLanguage);
        }

        private static void persist(Context context, String language) {
            SharedPreferences preferences = getGameSettings(context);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString(LANGUAGE, language);
            editor.apply();
        }

        @TargetApi(Build.VERSION_CODES.N)
        private static Context updateResources(Context context, String language) {
            language = getAppropriateLanguage(language);
            Locale locale = new Locale(language);
            // Changing the process default locale also changes what onAttach and isRusLangRegion
            // read next.
            Locale.setDefault(locale);

            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);

            // The locale takes effect through a new context built from the updated configuration,
            // and that context is what the caller receives.
            return context.createConfigurationContext(configuration);
        }

        @SuppressWarnings("deprecation")
        private static Context updateResourcesLegacy(Context context, String language) {
            language = getAppropriateLanguage(language);
            Locale locale = new Locale(language);
            Locale.setDefault(locale);

            Resources resources = context.getResources();

            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;

            // On older versions the existing Resources are updated in place, and the same context
            // is returned.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());

            return context;
        }
    }
}
