/*
 * Checks, under Robolectric, three paths through the app. Each puzzle's size screen must start the
 * game class listed for every size, and its saved games button must start the saved games class. A
 * word search game written to the database must appear in the saved games list and be resumed by
 * its button. The word search DBManager must find the first empty ready slot and read a level
 * imported from a JSON backup. Every test begins with TestApp.startMain, which also ends the
 * screens an earlier test left open.
 */
package com.melteno.crosspuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melteno.crosspuzzles.crisscross.CrisscrossModesActivity;
import com.melteno.crosspuzzles.crisscross.CrisscrossParams;
import com.melteno.crosspuzzles.crossjumble.CrossjumbleModesActivity;
import com.melteno.crosspuzzles.crossjumble.CrossjumbleParams;
import com.melteno.crosspuzzles.fillwords.FillwordsModesActivity;
import com.melteno.crosspuzzles.fillwords.FillwordsParams;
import com.melteno.crosspuzzles.wordsearch.WordsearchModesActivity;
import com.melteno.crosspuzzles.wordsearch.WordsearchParams;
import com.melteno.crosspuzzles.wordsearch.WordsearchSavedGamesActivity;
import com.melteno.crosspuzzles.wordsearch.data.DBHelper;
import com.melteno.crosspuzzles.wordsearch.data.DBManager;
import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s12X12_Activity;
import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.R;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SizesAndSavedGamesTest {
    @Test
    public void eachSizeButtonStartsItsGameScreen() {
        TestApp.startMain();
        // screens and params are parallel arrays: index g pairs each size screen with the params
        // object that lists its sizes and saved games class, so both must keep the same order.
        Class<?>[] screens = {WordsearchModesActivity.class, FillwordsModesActivity.class, CrossjumbleModesActivity.class, CrisscrossModesActivity.class};
        CrosswordParamsT[] params = {new WordsearchParams(), new FillwordsParams(), new CrossjumbleParams(), new CrisscrossParams()};
        for (int g = 0; g < screens.length; g++) {
            Activity sizes = TestApp.start(screens[g].asSubclass(Activity.class), new Intent());
            for (CrosswordParamsT.ModeDescriptionT mode : params[g].getModesDescArray()) {
                // The button text is columns, "x", then rows; 12 columns and 12 rows tap "12x12".
                // TestApp.tap fails if no visible view has that text.
                TestApp.tap(sizes, mode.fieldNumOfColumns + "x" + mode.fieldNumOfRows);
                // getNextStartedActivity removes the intent it returns, so each check sees only
                // the activity its own tap started.
                assertEquals(mode.gameClassName.getName(), shadowOf(sizes).getNextStartedActivity().getComponent().getClassName());
            }
            TestApp.tap(sizes, sizes.getString(R.string.saved_games));
            assertEquals(params[g].getSavedGamesClass().getName(), shadowOf(sizes).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aSavedGameIsListedAndResumedByItsButton() {
        TestApp.startMain();
        WordsearchSavedGamesActivity list = TestApp.start(WordsearchSavedGamesActivity.class, new Intent());
        // Before anything is written, the list shows its empty message and holds no rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoLoad).getVisibility());
        assertEquals(0, ((LinearLayout) list.findViewById(R.id.llSavedGames)).getChildCount());

        SQLiteDatabase db = new DBHelper(list).getWritableDatabase();
        // A 12x12 saved game is written, then a second manager built with mode -1 reads the list
        // back to get the row's id for the check on the resume intent.
        new DBManager(db, WordsearchParams.MODE_s12x12, "en").writeSaved(WordsearchParams.MODE_s12x12, "abc", "", "", "abc");
        int id = new DBManager(db, -1, "en").readSavedGames().get(0).getId();

        // A new instance of the list screen is started so that its rows include the game just
        // written.
        list = TestApp.start(WordsearchSavedGamesActivity.class, new Intent());
        assertEquals(View.GONE, list.findViewById(R.id.tvNoLoad).getVisibility());
        Button game = (Button) ((LinearLayout) list.findViewById(R.id.llSavedGames)).getChildAt(0);
        // The button label starts with the size and a line break, here "12x12\n".
        assertTrue(game.getText().toString().startsWith("12x12\n"));
        game.performClick();
        Intent resume = shadowOf(list).getNextStartedActivity();
        assertEquals(Mode_Wordsearch_s12X12_Activity.class.getName(), resume.getComponent().getClassName());
        // The resume intent marks the game as saved and carries the row id under "game_id"; the
        // default -1 makes a missing extra fail the check.
        assertTrue(resume.getBooleanExtra("saved", false));
        assertEquals(id, resume.getIntExtra("game_id", -1));
    }

    @Test
    public void theEmptyReadySlotAfterAFilledOneIsFoundAndABackupOfOneLanguageImports() throws Exception {
        TestApp.startMain();
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.addLanguage(db, "en");
        DBManager game = new DBManager(db, WordsearchParams.MODE_s10x10, "en");
        // One ready crossword is written to slot 0, so the first empty ready slot reported is 1.
        game.writeCwReady(WordsearchParams.MODE_s10x10, 0, "abc", "abc", "0-1-2");
        assertEquals(1, game.readGameReadyEmpty());

        // The backup holds one language, "en", with a game_status row 0 whose level is the string
        // "7" and an empty game_ready_ row 0; after the import, the level reads back as the int 7.
        DBManager.writeAllDataFromJsonToDB(db, new JSONObject("{\"en\": {\"game_status\": {\"0\": {\"level\": \"7\"}}, \"game_ready_\": {\"0\": {}}}}"));
        assertEquals(7, game.readGameStatusLevel());
    }
}
