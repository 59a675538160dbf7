/*
 * Robolectric tests of the settings screen. Its preference list has three entries, and choosing
 * Dark or System default sets the app's night mode and recreates the screen. Turning keep screen
 * on off leaves a later game screen without the keep-screen-on flag. A settings view still
 * rebuilds the main screen on a language change made after a garbage collection. The fragment
 * helper is shared with MainScreenTest.
 */
package com.melteno.crosspuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s10X10_Activity;
import com.melteno.gamelib.elements.SettingsView;
import com.melteno.gamelib.settings.GameSettingsT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The preference fragment hosted in the gamelib settings container.
     */
    static PreferenceFragmentCompat fragment(SettingsActivity settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(com.melteno.gamelib.R.id.settings);
    }

    @Test
    public void settingsShowTheirPreferencesAndDarkThemeModeSwitchesNightMode() {
        TestApp.startMain();
        ActivityController<SettingsActivity> controller = TestApp.setup(SettingsActivity.class, new Intent());
        SettingsActivity settings = controller.get();
        assertEquals(settings.getString(com.melteno.gamelib.R.string.settings), settings.getSupportActionBar().getTitle().toString());
        PreferenceFragmentCompat fragment = fragment(settings);
        assertNotNull(fragment.findPreference(settings.getString(R.string.pref_key_keep_screen_on)));
        assertNotNull(fragment.findPreference(settings.getString(R.string.pref_key_bottom_scale)));
        ListPreference themeMode = fragment.findPreference(settings.getString(R.string.pref_key_theme_mode));
        // The preference list shows three items.
        assertEquals(3, fragment.getListView().getAdapter().getItemCount());

        // what the list's dialog does on a choice
        if (themeMode.callChangeListener("1")) themeMode.setValue("1");
        TestApp.idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Setting Dark recreates the settings screen, so the controller now holds a new activity.
        assertTrue(controller.get() != settings);
        // System default, after Dark, follows the system's light configuration back to day.
        themeMode = fragment(controller.get()).findPreference(settings.getString(R.string.pref_key_theme_mode));
        if (themeMode.callChangeListener("2")) themeMode.setValue("2");
        TestApp.idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void keepScreenOnTurnedOffClearsTheFlagOnAGameScreen() {
        TestApp.startMain();
        SettingsActivity settings = TestApp.start(SettingsActivity.class, new Intent());
        SwitchPreferenceCompat keepScreenOn = fragment(settings).findPreference(settings.getString(R.string.pref_key_keep_screen_on));
        // The setting starts on.
        assertTrue(keepScreenOn.isChecked());
        // A click turns the switch off.
        keepScreenOn.performClick();

        Mode_Wordsearch_s10X10_Activity game = TestApp.start(Mode_Wordsearch_s10X10_Activity.class, new Intent());
        // The flag bit is clear in the window's flags.
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** A settings view keeps its language listener: a change made after a garbage collection still rebuilds the screen. */
    @Test
    public void settingsViewAppliesALanguageChangeMadeAfterACollection() {
        TestApp.startMain();
        ActivityController<MainActivity> controller = TestApp.setup(MainActivity.class, new Intent());
        MainActivity main = controller.get();
        SettingsView view = new SettingsView(main, "Settings");
        // Loops until a new weakly held object is cleared, so at least one collection has run
        // before the change.
        WeakReference<Object> collected = new WeakReference<>(new Object());
        while (collected.get() != null) System.gc();
        // Committed at once, so the stored language changes before the idle below.
        GameSettingsT.getGameSettings(main).edit().putString(main.getString(com.melteno.gamelib.R.string.pref_key_language), "es").commit();
        TestApp.idle();
        TestApp.waitFor(() -> !TestApp.dialogShown());
        // The language change rebuilt the main screen.
        assertNotSame(main, controller.get());
        // Referencing view here keeps the settings view reachable until after the change.
        assertNotNull(view);
    }
}
