/*
 * Robolectric tests of the main screen. They check that each child of its button column starts the
 * expected screen, with the game buttons passing their label as the game name. They also check
 * that choosing a language from the language screen stores it, creates that language's dictionary,
 * and rebuilds the main and settings screens with translated labels. The choose helper pauses and
 * resumes a controller-held main activity around the language screen, so the resumed controller
 * holds a new instance.
 */
package com.melteno.crosspuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.melteno.crosspuzzles.crisscross.CrisscrossModesActivity;
import com.melteno.crosspuzzles.crossjumble.CrossjumbleModesActivity;
import com.melteno.crosspuzzles.fillwords.FillwordsModesActivity;
import com.melteno.crosspuzzles.wordsearch.WordsearchModesActivity;
import com.melteno.gamelib.activities.ModesActivity;
import com.melteno.gamelib.settings.GameSettingsT;
import com.melteno.gamelib.settings.LanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void eachButtonAndLinkOpensItsScreen() throws Exception {
        MainActivity main = TestApp.startMain();
        LinearLayout llMain = main.findViewById(R.id.llMain);
        // Child 0 of llMain is the app title; the buttons and links follow from child 1.
        assertEquals(main.getString(R.string.app_name_n), ((TextView) llMain.getChildAt(0)).getText().toString());
        Class<?>[] opened = {WordsearchModesActivity.class, FillwordsModesActivity.class, CrossjumbleModesActivity.class,
                CrisscrossModesActivity.class, SettingsActivity.class, FeedbackActivity.class, LanguageActivity.class, PolicyActivity.class};
        // One title plus one child per entry of opened, so adding or removing a button must update
        // this array.
        assertEquals(opened.length + 1, llMain.getChildCount());
        for (int i = 0; i < opened.length; i++) {
            llMain.getChildAt(i + 1).performClick();
            // peekNextStartedActivity looks at the intent without removing it from the queue.
            Intent next = shadowOf(main).peekNextStartedActivity();
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
            Activity screen = TestApp.startNext(main);
            // The first four entries are the game buttons. Each opens a size screen whose title is
            // the game name passed in the intent.
            if (i < 4) {
                // a size screen, titled with the game name the button carries
                String gameName = next.getStringExtra(ModesActivity.GAME_NAME);
                assertEquals(((TextView) llMain.getChildAt(i + 1)).getText().toString(), gameName);
                assertTrue(TestApp.find(screen.getWindow().getDecorView(), gameName) instanceof TextView);
            }
        }
    }

    @Test
    public void choosingAnotherLanguageStoresItAndRebuildsTheScreensInIt() throws Exception {
        TestApp.startMain();
        // A separate controller-built main screen, so the test can pause and resume it around the
        // language screen.
        ActivityController<MainActivity> controller = TestApp.setup(MainActivity.class, new Intent());
        MainActivity main = choose(controller, "es");
        assertEquals("es", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Choosing a language creates that language's dictionary database.
        assertTrue(main.getDatabasePath("dictionary_es").exists());

        // Each choose returns the rebuilt main screen, read at children 1 to 5: the four games,
        // then Settings.
        assertEquals(Arrays.asList("Поиск слов", "Филворды", "Кроссворд-путаница", "Крисс-кросс", "Настройки"), buttons(choose(controller, "ru")));
        // A new settings screen, started after the change, also shows the chosen language.
        assertEquals(Arrays.asList("Настройки", "Тема"), settingsTitles());
        assertEquals(Arrays.asList("Word Search", "Fill Words", "Cross Jumble", "Criss Cross", "Settings"), buttons(choose(controller, "en")));
        assertEquals(Arrays.asList("Settings", "Theme"), settingsTitles());
    }

    /** Chooses lang on the screen the main screen's language link opens; returns the main screen rebuilt on its return. */
    private static MainActivity choose(ActivityController<MainActivity> controller, String lang) throws Exception {
        MainActivity main = controller.get();
        ((LinearLayout) main.findViewById(R.id.llMain)).getChildAt(7).performClick();
        // Paused as when another screen covers it, so the resume below can rebuild it in the new
        // language.
        controller.pause();
        LanguageActivity language = (LanguageActivity) TestApp.startNext(main);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) language.getSupportFragmentManager()
                .findFragmentById(com.melteno.gamelib.R.id.settings);
        ((ListPreference) fragment.findPreference(language.getString(com.melteno.gamelib.R.string.pref_key_language))).setValue(lang);
        TestApp.idle();
        assertTrue(language.isFinishing());
        assertEquals(lang, GameSettingsT.getLanguage(main));

        controller.resume();
        TestApp.idle();
        // Waits until no dialog is still showing after the rebuild.
        TestApp.waitFor(() -> !TestApp.dialogShown());
        // The controller now holds a newly created main activity, not the paused one.
        assertNotSame(main, controller.get());
        return controller.get();
    }

    /** The main screen's game buttons and Settings. */
    private static List<String> buttons(MainActivity main) {
        List<String> texts = new ArrayList<>();
        for (int i = 1; i <= 5; i++) texts.add(((TextView) ((LinearLayout) main.findViewById(R.id.llMain)).getChildAt(i)).getText().toString());
        return texts;
    }

    /** The settings screen's title and its first preference's. */
    private static List<String> settingsTitles() {
        // Each call starts a new settings screen, so it is built with the current language.
        SettingsActivity settings = TestApp.start(SettingsActivity.class, new Intent());
        return Arrays.asList(settings.getSupportActionBar().getTitle().toString(),
                SettingsTest.fragment(settings).findPreference(settings.getString(R.string.pref_key_theme_mode)).getTitle().toString());
    }
}
