/*
 * A GameMenu that watches the default shared preferences. When the language key changes, it sets
 * the locale from the stored language and recreates the activity. The context must be a
 * FragmentActivity, or the cast throws ClassCastException. SettingsFragment shows the preferences
 * from lang_preferences.
 */
package com.melteno.gamelib.elements;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.melteno.gamelib.R;
import com.melteno.gamelib.settings.GameSettingsT;

public class SettingsView extends GameMenu {

    // The preferences hold their listeners weakly, so this view keeps its own.
    private final SharedPreferences.OnSharedPreferenceChangeListener languageListener;

    public SettingsView(Context context, String titleString) {
        super(context, titleString);

        View view = new LinearLayout(context);
        ((LinearLayout) view).addView(new FrameLayout(context));

        final FragmentActivity activity = (FragmentActivity) context;

        languageListener = (sharedPreferences, key) -> {
            // Changes to any other key are ignored.
            if (getResources().getString(R.string.pref_key_language).equals(key)) {
                GameSettingsT.LocaleHelper.setLocale(context, GameSettingsT.getLanguage(activity));
                activity.recreate();
            }
        };
        PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(languageListener);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.lang_preferences, rootKey);
        }
    }
}
