/*
 * Runs the settings screen. onCreate applies the shared style, shows the action bar, initializes
 * GameSettings and inflates the settings layout, and on a fresh start puts SettingsFragment into
 * the settings container. When a preference names a fragment, onPreferenceStartFragment swaps that
 * fragment in and pushes it onto the back stack, so up and back can return. The title is saved to
 * and restored from the instance-state bundle. Both nested fragments load the same preference XML
 * and recreate the host activity when the theme mode changes.
 */
package com.melteno.crosspuzzles;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.melteno.gamelib.activities.BasicActivity;
import com.melteno.gamelib.utilities.Mylog;

import java.util.Objects;

public class SettingsActivity extends BasicActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    protected LinearLayout llSettings;
    private boolean supportActionBar;
    private FragmentManager supportFragmentManager;
    /**
     * Bundle key used by onSaveInstanceState to save the title and by onCreate to read it back.
     */
    private final String TITLE_TAG = "preferencesActivityTitle";
    CharSequence title = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mylog.sendCrashlyticsLog(this.crashlytics);
        setTheme(com.melteno.gamelib.R.style.MainStyle);
        // requireNonNull throws if the current theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).show();
        setTitle(getResources().getString(com.melteno.gamelib.R.string.settings));
        GameSettings.init(this);
        setContentView(com.melteno.gamelib.R.layout.settings_activity);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the fragment it already had, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(com.melteno.gamelib.R.id.settings, new SettingsFragment()).commit();
        } else {
            this.title = savedInstanceState.getCharSequence(TITLE_TAG);
        }
        this.llSettings = findViewById(com.melteno.gamelib.R.id.llSettings);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(TITLE_TAG, this.title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Pops a nested preference screen first; only when the back stack is empty does it fall
        // back to the default up navigation, and returns false if that also does nothing.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }
        if (super.onSupportNavigateUp()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        Bundle args = pref.getExtras();
        // Creates the fragment class named by the preference's fragment attribute and gives it the
        // preference's extras as arguments; requireNonNull throws if the preference names no
        // fragment.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), Objects.requireNonNull(pref.getFragment()));
        fragment.setArguments(args);
        // addToBackStack lets up or back return to the screen that was showing before.
        getSupportFragmentManager().beginTransaction().replace(com.melteno.gamelib.R.id.settings, fragment).addToBackStack(null).commit();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Puts the settings title back after a nested screen is popped.
        setTitle(getResources().getString(com.melteno.gamelib.R.string.settings));
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_common, rootKey);
            ListPreference themePref = findPreference(getString(R.string.pref_key_theme_mode));
            if (themePref != null) {
                // Recreate the activity so the new theme mode takes effect
                themePref.setOnPreferenceChangeListener((pref, newValue) -> {
                    ((Activity) pref.getContext()).recreate();
                    // Returning true lets the new theme value be stored, and the recreated
                    // activity then reads it.
                    return true;
                });
            }
        }
    }

    public static class CommonFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_common, rootKey);
            ListPreference themePref = findPreference(getString(R.string.pref_key_theme_mode));
            if (themePref != null) {
                // Recreate the activity so the new theme mode takes effect
                themePref.setOnPreferenceChangeListener((pref, newValue) -> {
                    ((Activity) pref.getContext()).recreate();
                    return true;
                });
            }
        }
    }
}
