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

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void eachButtonAndLinkOpensItsScreen() throws Exception {
        MainActivity main = TestApp.startMain();
        LinearLayout llMain = main.findViewById(R.id.llMain);
        assertEquals(main.getString(R.string.app_name_n), ((TextView) llMain.getChildAt(0)).getText().toString());
        Class<?>[] opened = {WordsearchModesActivity.class, FillwordsModesActivity.class, CrossjumbleModesActivity.class,
                CrisscrossModesActivity.class, SettingsActivity.class, FeedbackActivity.class, LanguageActivity.class, PolicyActivity.class};
        assertEquals(opened.length + 1, llMain.getChildCount());
        for (int i = 0; i < opened.length; i++) {
            llMain.getChildAt(i + 1).performClick();
            Intent next = shadowOf(main).peekNextStartedActivity();
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
            Activity screen = TestApp.startNext(main);
            if (i < 4) {
                // a size screen, titled with the game name the button carries
                String gameName = next.getStringExtra(ModesActivity.GAME_NAME);
                assertEquals(((TextView) llMain.getChildAt(i + 1)).getText().toString(), gameName);
                assertTrue(TestApp.find(screen.getWindow().getDecorView(), gameName) instanceof TextView);
            }
        }
    }

    @Test
    public void choosingAnotherLanguageStoresItAndRebuildsTheMainScreen() throws Exception {
        TestApp.startMain();
        ActivityController<MainActivity> controller = TestApp.setup(MainActivity.class, new Intent());
        MainActivity main = controller.get();
        ((LinearLayout) main.findViewById(R.id.llMain)).getChildAt(7).performClick();
        controller.pause();
        LanguageActivity language = (LanguageActivity) TestApp.startNext(main);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) language.getSupportFragmentManager()
                .findFragmentById(com.melteno.gamelib.R.id.settings);
        ((ListPreference) fragment.findPreference(language.getString(com.melteno.gamelib.R.string.pref_key_language))).setValue("es");
        TestApp.idle();
        assertTrue(language.isFinishing());
        assertEquals("es", GameSettingsT.getLanguage(main));

        controller.resume();
        TestApp.idle();
        TestApp.waitFor(() -> !TestApp.dialogShown());
        assertNotSame(main, controller.get());
        assertEquals("es", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(controller.get().getDatabasePath("dictionary_es").exists());
    }
}
