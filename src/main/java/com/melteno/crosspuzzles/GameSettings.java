/*
 * Static accessors for this game's preferences, read through GameSettingsT.getGameSettings, plus
 * the key names and defaults they use. Each getter first writes its default when the key is
 * missing, so later reads and preference screens find a stored value. init runs several getters
 * only for that side effect. It also maps the theme mode to a statistics property and records the
 * package name.
 */
package com.melteno.crosspuzzles;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.components.AlphabetView;
import com.melteno.gamelib.settings.GameSettingsT;
import com.melteno.gamelib.settings.GameStatisticsT;
import com.melteno.gamelib.utilities.Mylog;

public class GameSettings extends GameSettingsT {
    public static final String SHOW_KEY = "show_key";

    public static final String WIDTH_KEY = "width_key";
    public static final String DEFINITE_WIDTH_KEY = "definite_width_key";
    public static final int DEF_WIDTH_KEY = 15;

    public static final String ONE_LINE_KEY = "one_line_key";
    public static final String ONE_LINE_ALPHABET = "one_line_alphabet";

    public static final String ORIENTATION_MODE = "orientation_mode";
    public static final int DEF_ORIENTATION_MODE = 0;
    public static final String SIDE_PANEL_SIZE = "side_panel_size";
    public static final int DEF_SIDE_PANEL_SIZE = 45;
    public static final String ALPHABET_TYPE = "alphabet_type";
    public static final int DEF_ALPHABET_TYPE = AlphabetView.ABCDEF;
    public static final String NEW_INTERFACE = "new_interface";
    public static final String KEEP_SCREEN_ON = "keep_screen_on";
    public static final String OPEN_LETTERS_QUANTITY = "open_letters_quantity";
    public static final String BOTTOM_SCALE = "bottom_scale";
    public static final int DEF_BOTTOM_SCALE = 100;
    public static final int RIGHT_SIDE_PANEL = 0;
    public static final int LEFT_SIDE_PANEL = 1;

    public static void init(Context context){
        // Return values are discarded; these calls only seed missing defaults.
        getAlphabetType(context);
        getBottomScale(context);
        // Modes 0, 1 and 2 map to light, dark and auto; any other value sets no theme property.
        switch (getThemeMode(context)){
            case 0:
                GameStatisticsT.setThemeModeProperty(context, "light");
                break;
            case 1:
                GameStatisticsT.setThemeModeProperty(context, "dark");
                break;
            case 2:
                GameStatisticsT.setThemeModeProperty(context, "auto");
                break;
        }
        getKeepScreenOn(context);
        GameStatisticsT.setPackageName(context, context.getPackageName());
    }

    /**
     * Stored as a string and parsed on every read, so a non-numeric stored value throws
     * NumberFormatException.
     */
    public static int getAlphabetType(Context context){
        SharedPreferences settings = getGameSettings(context);
        if(!settings.contains(ALPHABET_TYPE))
            settings.edit().putString(ALPHABET_TYPE, String.valueOf(DEF_ALPHABET_TYPE)).apply();
        return Integer.parseInt(settings.getString(ALPHABET_TYPE, String.valueOf(DEF_ALPHABET_TYPE)));
    }

    /**
     * A percentage stored as an int. GameActivityP divides it by 100 to get bottomCoef.
     */
    public static int getBottomScale(Context context){
        SharedPreferences settings = getGameSettings(context);
        if(!settings.contains(BOTTOM_SCALE))
            settings.edit().putInt(BOTTOM_SCALE, DEF_BOTTOM_SCALE).apply();
        return settings.getInt(BOTTOM_SCALE, DEF_BOTTOM_SCALE);
    }

    public static void setKeepScreenOn(Context context, boolean keepScreenOn){
        // The new value is logged before it is saved. apply() writes in the background, but later
        // reads on the same preferences already see the new value.
        Mylog.sendCrashlyticsLog(context, FirebaseCrashlytics.getInstance(), Mylog.params("keepScreenOn=" + keepScreenOn));

        SharedPreferences settings = getGameSettings(context);
        settings.edit().putBoolean(KEEP_SCREEN_ON, keepScreenOn).apply();
    }

    /**
     * Defaults to true, and that default is persisted on first read.
     */
    public static boolean getKeepScreenOn(Context context){
        SharedPreferences settings = getGameSettings(context);
        if(!settings.contains(KEEP_SCREEN_ON))
            settings.edit().putBoolean(KEEP_SCREEN_ON, true).apply();
        return settings.getBoolean(KEEP_SCREEN_ON, true);
    }
}
