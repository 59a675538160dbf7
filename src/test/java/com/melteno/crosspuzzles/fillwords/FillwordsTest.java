/*
 * Checks Fill Words end to end under Robolectric: open() starts a mode's game screen and loaded()
 * waits for its loading layout to hide, while words() and lines() read the puzzle back from the
 * game's database, from the saved game's row when the intent says so and from the current status
 * row otherwise. trace() and pinch() send touch events through the activity's own dispatch, so the
 * grid reacts as it would to a finger, and assertFound() checks both the struck-through list entry
 * and the coloured cells. Coins kept by Hints are not reset between games of one test.
 */
package com.melteno.crosspuzzles.fillwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melteno.crosspuzzles.GridTaps;
import com.melteno.crosspuzzles.TestApp;
import com.melteno.crosspuzzles.fillwords.crossword.Fillword;
import com.melteno.crosspuzzles.fillwords.data.DBHelper;
import com.melteno.crosspuzzles.fillwords.data.DBManager;
import com.melteno.gamelib.Hints;
import com.melteno.gamelib.R;
import com.melteno.gamelib.components.GridT;
import com.melteno.gamelib.crossword.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class FillwordsTest {

    @Test
    public void eachSizeStartsWithEveryCellInAListedWordAndHelpShowsItsIcon() {
        TestApp.startMain();
        // Modes 0 to 3 are the four grid sizes; each gets a freshly generated game.
        for (int mode = 0; mode < 4; mode++) {
            FillwordsActivity game = open(mode, new Intent());
            if (mode == 0) {
                CharSequence help = ((TextView) TestApp.find(TestApp.screen(game), game.getString(com.melteno.crosspuzzles.R.string.game_help_fillwords))).getText();
                // The help text has a "%hint%" placeholder, six characters long, which must carry
                // exactly one image span.
                int at = help.toString().indexOf("%hint%");
                assertEquals(1, ((Spanned) help).getSpans(at, at + 6, ImageSpan.class).length);
            }
            // Closes the help so the grid and list can be read.
            ShadowDialog.getLatestDialog().dismiss();
            int side = new FillwordsParams(mode).fieldNumOfColumns();
            String[] words = words(game);
            Vector<Vector<Integer>> lines = lines(game);
            Set<Integer> used = new HashSet<>();
            for (int w = 0; w < words.length; w++) {
                StringBuilder spelled = new StringBuilder();
                for (int cell : lines.get(w)) {
                    // add() returns false on a cell already used, so no two words share a cell.
                    assertTrue(used.add(cell));
                    spelled.append(game.grid.getCellLetter(cell));
                }
                assertEquals(words[w], spelled.toString());
                // Each word must also be shown in the word list.
                assertNotNull(words[w], TestApp.find(game.getWindow().getDecorView(), words[w]));
            }
            // Together with the no-sharing check, this shows the words cover every cell of the
            // square grid exactly once.
            assertEquals(side * side, used.size());
        }
    }

    @Test
    public void tracedWordsEndTheGameAndProgressIsKept() {
        // A started 10x10 game as the game stores one: each row holds two five-letter words.
        String[] words = {"level", "apple", "bread", "chair", "dance", "eagle", "flame", "grape", "house", "juice",
                "knife", "lemon", "money", "night", "ocean", "piano", "queen", "river", "stone", "table"};
        StringBuilder lines = new StringBuilder();
        // Word lines are cell ids joined by '-', words ending with ','; five cells per word gives
        // "0-1-2-3-4,5-6-7-8-9,..." up to "95-96-97-98-99,".
        for (int cell = 0; cell < 100; cell++) lines.append(cell).append(cell % 5 == 4 ? "," : "-");
        DBHelper helper = new DBHelper(TestApp.startMain());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.addLanguage(db, "en");
        // The letters are the words joined in order, so cell n holds the n-th letter and each word
        // fills five cells of a row.
        new DBManager(db, 0, "en").writeStarted(true, String.join("", words), String.join(",", words), lines.toString());
        FillwordsActivity game = open(0, new Intent());
        ShadowDialog.getLatestDialog().dismiss();

        // "level" traced backwards spells a listed word along another path; part of a word is no word.
        trace(game, List.of(4, 3, 2, 1, 0));
        assertNotNull(TestApp.find(TestApp.screen(game),
                game.getString(com.melteno.crosspuzzles.R.string.try_to_spell_the_word_differently).replace("%word%", "level")));
        ShadowDialog.getLatestDialog().dismiss();
        // Cells 5 to 7 spell "app", only part of "apple", so nothing is recorded as found.
        trace(game, List.of(5, 6, 7));
        assertEquals("", manager(game).readGameStatusCompletedWords());
        // Traced forwards, the same cells spell "level" and it is found.
        trace(game, List.of(0, 1, 2, 3, 4));
        assertFound(game, "level");

        // Leaving the screen keeps the found word.
        game.finish();
        TestApp.idle();
        // Reopening the screen loads the stored game rather than generating one.
        game = open(0, new Intent());
        assertEquals("level", manager(game).readGameStatusCompletedWords());
        assertFound(game, "level");

        // A drag out of the grid drops the letters traced so far: the word traced after it counts.
        trace(game, List.of(9, 8, -1, 5, 6, 7, 8, 9));
        // The letters traced before leaving the grid are dropped, and the later 5 to 9 trace is
        // found as "apple".
        assertFound(game, "apple");
        // A second finger going down on the grid (a zoom) drops the cell the first one touched.
        pinch(game, 12);
        trace(game, List.of(10, 11, 12, 13, 14));
        assertFound(game, "bread");

        // Traces every word not found yet, which ends the game.
        finish(game, false);
        assertNotNull(TestApp.find(TestApp.screen(game), game.getString(R.string.congratulations)));
        // A won game pays 20 coins.
        assertEquals(20, Hints.getAmountCoins(game));
        ShadowDialog.getLatestDialog().dismiss();
        // The shown words list includes "queen", one of the stored words.
        TestApp.tap(game, "gbShowWords");
        assertNotNull(TestApp.find(TestApp.screen(game), "queen"));
        ShadowDialog.getLatestDialog().dismiss();
        TestApp.tap(game, "gbPlayAgain");
        loaded(game);
        assertTrue(manager(game).readGameStatusStarted());
        // Play again starts a new started game whose first word is no longer "level".
        assertFalse(words(game)[0].equals("level"));
    }

    @Test
    public void aSavedGameIsListedResumedAndEnded() throws Exception {
        TestApp.startMain();
        FillwordsActivity game = open(0, new Intent());
        ShadowDialog.getLatestDialog().dismiss();
        String word = words(game)[0];
        // The first word is traced, so it should be found again after the game is saved and
        // resumed.
        trace(game, lines(game).get(0));

        // Item 0 of the line menu opens the menu with the save option.
        tapLineMenu(game, 0);
        TestApp.tap(game, game.getString(R.string.save_and_start_new_game));
        loaded(game);
        // A new game replaces the saved one on screen.
        assertFalse(word.equals(words(game)[0]));
        // Finishing the new game clears the current status row, so only the saved game is left to
        // resume.
        finish(game, false);

        FillwordsSavedGamesActivity list = TestApp.start(FillwordsSavedGamesActivity.class, new Intent());
        TextView button = (TextView) ((ViewGroup) list.findViewById(R.id.llSavedGames)).getChildAt(0);
        // A saved game's button text starts with its size and a line break.
        assertTrue(button.getText().toString().startsWith("10x10\n"));
        button.performClick();
        game = loaded((FillwordsActivity) TestApp.startNext(list));
        // Opening from the list marks the intent as saved, so the helpers read the saved game's
        // row.
        assertTrue(saved(game));
        assertEquals(word, words(game)[0]);
        assertFound(game, word);

        // The saved game is ended with one paid hint on the way.
        finish(game, true);
        assertNotNull(TestApp.find(TestApp.screen(game), game.getString(R.string.close)));
        // A saved game ends with Close only; play again stays hidden.
        assertEquals(View.GONE, game.findViewById(R.id.gbPlayAgain).getVisibility());
        // Finishing the saved game removes it from the saved list.
        assertEquals(0, manager(game).readSavedGames().size());

        // A saved game whose word list is empty is listed too.
        manager(game).writeSaved(0, "", "", "", "");
        list = TestApp.start(FillwordsSavedGamesActivity.class, new Intent());
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.llSavedGames)).getChildCount());
    }

    /** The other generator, Fillword, ends on the largest grid too and covers every cell with its words. */
    @Test
    public void fillwordCoversTheGridWithItsWords() throws InterruptedException {
        TestApp.startMain();
        FillwordsActivity game = open(0, new Intent());
        FillwordsParams params = new FillwordsParams(3);
        Fillword fillword = new Fillword(game, new Dictionary(game, game.dbDictionary, "en", false), params);
        // The generator runs on a daemon thread so a generation that never ends cannot keep the
        // test JVM alive; the join gives it 30 seconds and then requires it to have ended.
        Thread thread = new Thread(fillword::complete);
        thread.setDaemon(true);
        thread.start();
        thread.join(30000);
        assertFalse(thread.isAlive());
        // The crossword string is the letters, the words and the word lines, separated by ';'.
        String[] crossword = fillword.getCrossword().split(";");
        String[] words = crossword[1].split(",");
        Vector<Vector<Integer>> lines = Fillword.wordLinesStringToVector(crossword[2]);
        Set<Integer> used = new HashSet<>();
        for (int w = 0; w < words.length; w++) {
            StringBuilder spelled = new StringBuilder();
            for (int cell : lines.get(w)) {
                assertTrue(used.add(cell));
                spelled.append(crossword[0].charAt(cell));
            }
            assertEquals(words[w], spelled.toString());
        }
        // Every cell of the largest grid must be used by some word.
        assertEquals(params.fieldNumOfRows() * params.fieldNumOfColumns(), used.size());
    }

    /** Traces every word not found yet; with hint, the last but one is found by a paid hint instead. */
    private static void finish(FillwordsActivity game, boolean hint) {
        String[] words = words(game);
        Vector<Vector<Integer>> lines = lines(game);
        // Words already found are read from the saved row for a saved game and from the status row
        // otherwise; an empty record splits into one empty string, which matches no word.
        List<String> found = List.of((saved(game) ? manager(game).readGameSavedCompletedWords(id(game))
                : manager(game).readGameStatusCompletedWords()).split(","));
        for (int w = 0; w < words.length; w++) {
            // The last but one word is found by a hint instead of a trace, which costs 10 coins.
            if (hint && w == words.length - 2) {
                int coins = Hints.getAmountCoins(game);
                tapLineMenu(game, 2);
                TestApp.tap(game, game.getString(R.string.hint_word));
                // The hint dialog lists the words; tapping one reveals it.
                TestApp.tap(game, words[w]);
                assertEquals(coins - 10, Hints.getAmountCoins(game));
                assertFound(game, words[w]);
            } else if (!found.contains(words[w])) {
                trace(game, lines.get(w));
            }
        }
    }

    private static FillwordsActivity open(int mode, Intent intent) {
        // Each mode's description names the activity class that plays that size.
        return loaded((FillwordsActivity) TestApp.start(
                FillwordsParams.getModeDescription(mode).gameClassName.asSubclass(Activity.class), intent));
    }

    /** Waits for a new game's generation, which runs behind the loading screen. */
    private static FillwordsActivity loaded(FillwordsActivity game) {
        TestApp.waitFor(() -> game.findViewById(R.id.llLoading).getVisibility() != View.VISIBLE);
        return game;
    }

    private static boolean saved(FillwordsActivity game) {
        // The "saved" extra is false for a new or current game.
        return game.getIntent().getBooleanExtra("saved", false);
    }

    private static int id(FillwordsActivity game) {
        // -1 when the game was not opened from the saved games list.
        return game.getIntent().getIntExtra("game_id", -1);
    }

    private static DBManager manager(FillwordsActivity game) {
        // Reads the game's own mode from its params, always in English.
        return new DBManager(new DBHelper(game).getReadableDatabase(), game.crosswordParams.gameMode(), "en");
    }

    private static String[] words(FillwordsActivity game) {
        return manager(game).readAllWordsArray(saved(game), id(game));
    }

    private static Vector<Vector<Integer>> lines(FillwordsActivity game) {
        DBManager db = manager(game);
        return Fillword.wordLinesStringToVector(saved(game) ? db.readGameSavedWordLines(id(game)) : db.readGameStatusWordLines());
    }

    private static void tapLineMenu(FillwordsActivity game, int item) {
        ((ViewGroup) game.findViewById(R.id.line_menu)).getChildAt(item).performClick();
        TestApp.idle();
    }

    /** Drags a finger over the cells in order, as the player does; -1 is a point above the grid. */
    private static void trace(FillwordsActivity game, List<Integer> cells) {
        // Drawing lays out the cells, whose bounds give the touch points below.
        game.grid.draw(new Canvas(Bitmap.createBitmap(game.grid.getWidth(), game.grid.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        game.grid.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Runs one step past the last cell: the first step is DOWN, the extra one is UP on the
        // last cell, the rest are MOVE.
        for (int i = 0; i <= cells.size(); i++) {
            int id = cells.get(Math.min(i, cells.size() - 1));
            // -1 has no cell; cell 0's bounds give its x, and its y is replaced below.
            GridT.Cell cell = game.grid.cells().get(Math.max(id, 0));
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.size() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Events are one millisecond apart; for -1 the y is half the grid's height above the
            // grid's top edge.
            MotionEvent event = MotionEvent.obtain(down, down + i, action, at[0] + (cell.left + cell.right) / 2,
                    id < 0 ? at[1] - game.grid.getHeight() / 2f : at[1] + (cell.top + cell.bottom) / 2, 0);
            game.dispatchTouchEvent(event);
            event.recycle();
        }
        TestApp.idle();
    }

    /** Two fingers go down on the cell and lift again, which the grid's area takes as a zoom. */
    private static void pinch(FillwordsActivity game, int cell) {
        GridT.Cell at = game.grid.cells().get(cell);
        int[] grid = new int[2];
        game.grid.getLocationInWindow(grid);
        float x = grid[0] + (at.left + at.right) / 2, y = grid[1] + (at.top + at.bottom) / 2;
        long time = SystemClock.uptimeMillis();
        // The pointer index shifted into the action marks the second finger for POINTER_DOWN and
        // POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        game.dispatchTouchEvent(GridTaps.fingers(time, MotionEvent.ACTION_DOWN, y, x));
        game.dispatchTouchEvent(GridTaps.fingers(time, MotionEvent.ACTION_POINTER_DOWN | second, y, x, x + 1));
        game.dispatchTouchEvent(GridTaps.fingers(time, MotionEvent.ACTION_POINTER_UP | second, y, x, x + 1));
        game.dispatchTouchEvent(GridTaps.fingers(time, MotionEvent.ACTION_UP, y, x));
        TestApp.idle();
    }

    /** The word is struck through in the list and its cells are coloured in the grid. */
    private static void assertFound(FillwordsActivity game, String word) {
        // The word's entry in the list under the grid must show the strike-through flag.
        TextView item = (TextView) TestApp.find(game.findViewById(R.id.llBottom), word);
        assertTrue(word, (item.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        String[] words = words(game);
        for (int w = 0; w < words.length; w++) {
            if (words[w].equals(word)) {
                // Every cell of the word's stored line must be coloured.
                for (int cell : lines(game).get(w)) assertTrue(game.grid.cells().get(cell).isColored());
            }
        }
    }
}
