/*
 * Shows the settings fragment under the language title and, once the language preference changes,
 * sets the locale from the stored value and finishes.
 */
package com.melteno.gamelib.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.melteno.gamelib.R;
import com.melteno.gamelib.activities.BasicActivity;
import com.melteno.gamelib.elements.SettingsView;

/**
 * Language picker. The list preference stores the choice under GameSettingsT.LANGUAGE; the screen
 * then applies the locale and closes, and the main screen rebuilds itself in the new language.
 */
public class LanguageActivity extends BasicActivity {
    /**
     * Held in a field because SharedPreferences keeps only weak references to its listeners; a
     * lambda passed directly could be collected.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener languageListener = (preferences, key) -> {
        if (getString(R.string.pref_key_language).equals(key)) {
            GameSettingsT.LocaleHelper.setLocale(this, GameSettingsT.getLanguage(this));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.language_title));
        setContentView(R.layout.settings_activity);
        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settings, new SettingsView.SettingsFragment()).commit();
        }
        GameSettingsT.getGameSettings(this).registerOnSharedPreferenceChangeListener(languageListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so a later change does not call finish on this destroyed screen.
        GameSettingsT.getGameSettings(this).unregisterOnSharedPreferenceChangeListener(languageListener);
        super.onDestroy();
    }
}
