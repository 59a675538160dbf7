/*
 * Plays Criss Cross games under Robolectric through TestApp and GridTaps. Each game is opened from
 * the main screen, and the solution the game stored is read from its database. Words are placed by
 * selecting a slot in the grid, then tapping the word in the list. The current crossword is a
 * string in which a new game shows every character other than '-' as '!', so progress is compared
 * with the solution letter by letter. Other tests cover hints and coins, leaving and saving, a
 * saved game without words, a zoomed word list, clearing a completed crossword, and 19x19 grid
 * generation on a worker thread.
 */
package com.melteno.crosspuzzles.crisscross;

import static com.melteno.crosspuzzles.GridTaps.crossing;
import static com.melteno.crosspuzzles.GridTaps.letters;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melteno.crosspuzzles.GridTaps;
import com.melteno.crosspuzzles.R;
import com.melteno.crosspuzzles.TestApp;
import com.melteno.crosspuzzles.crisscross.data.DBHelper;
import com.melteno.crosspuzzles.crisscross.data.DBManager;
import com.melteno.crosspuzzles.crisscross.modes.Mode_Crisscross_s10X10_Activity;
import com.melteno.gamelib.Hints;
import com.melteno.gamelib.components.WordsRichAreaView;
import com.melteno.gamelib.crossword.Crossword4;
import com.melteno.gamelib.crossword.Dictionary;
import com.melteno.gamelib.crossword.Grid5;
import com.melteno.gamelib.settings.GameSettingsT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class CrisscrossTest {
    /**
     * The index of each size is also the mode passed to start and the extra coins its completion
     * earns.
     */
    private static final String[] SIZES = {"10x10", "12x12", "15x15", "18x18"};

    /**
     * From the main screen, a new game of each size shows an empty frame and its words; every
     * word placed in its slot ends the game. In 10x10 a word that does not fit is refused and the
     * eraser takes a placed word back.
     */
    @Test
    public void everySizePlaysToTheEnd() throws Exception {
        Activity main = TestApp.startMain();
        TestApp.tap(main, "Criss Cross");
        Activity modes = TestApp.startNext(main);
        // Running coin total: each completed size adds 20 + mode, so after 10x10, 12x12, 15x15 and
        // 18x18 it is 20, 41, 63 and 86.
        int coins = 0;
        for (int mode = 0; mode < SIZES.length; mode++) {
            TestApp.tap(modes, SIZES[mode]);
            CrisscrossActivity game = (CrisscrossActivity) TestApp.startNext(modes);
            String solution = start(game, mode);
            // A fresh grid shows no letters: every cell of the solution other than '-' reads '!'.
            assertEquals(solution.replaceAll("[^-]", "!"), game.grid.getCurrentCrossword());
            List<Vector<Integer>> words = GridTaps.words(game.grid);
            // Before anything is placed, every slot's word is shown in the word list.
            for (Vector<Integer> word : words) assertNotNull(TestApp.find(wordsArea(game), letters(word, solution)));
            // Only 10x10 also checks a refusal and the eraser, which leave the grid empty again
            // before the words are placed.
            if (mode == 0) refusesAndErases(game, words, solution);

            for (Vector<Integer> word : words) place(game, word, letters(word, solution));
            assertEquals(solution, game.grid.getCurrentCrossword());
            assertNotNull(TestApp.find(TestApp.screen(game), game.getString(R.string.crossword_completed)
                    + ". " + game.getString(com.melteno.gamelib.R.string.play_again_q)));
            // The compound assignment updates the expected total before the check; 15x15 (mode 2),
            // for example, adds 22.
            assertEquals(coins += 20 + mode, Hints.getAmountCoins(game));
            // Declining a new game closes the dialog and leaves the Play again button on screen.
            TestApp.tap(game, "No");
            assertNotNull(TestApp.find(TestApp.screen(game), "gbPlayAgain"));
            TestApp.tap(game, "gbShowWords");
            for (Vector<Integer> word : words) assertNotNull(TestApp.find(TestApp.screen(game), letters(word, solution)));
            // Closes the dialog that lists the words.
            ShadowDialog.getLatestDialog().cancel();
            if (mode == 0) { // Play again: a new game of the size, which takes taps
                TestApp.tap(game, "gbPlayAgain");
                // The new game is ready once the grid holds only '-' and '!'.
                TestApp.waitFor(() -> game.grid.getCurrentCrossword().matches("[-!]+"));
                assertNull(TestApp.find(TestApp.screen(game), "gbPlayAgain"));
                // Selecting a slot of the new game checks that the grid still takes taps.
                GridTaps.select(game, game.grid, GridTaps.words(game.grid).get(0));
            }
        }
    }

    /**
     * A hint needs coins (a video gives them); on a crossing cell it asks which word to reveal.
     * The game survives leaving the screen, is saved from the pause menu, and the saved game,
     * opened from the saved games list and finished, ends with Close only.
     */
    @Test
    public void hintsLeavingAndSavedGame() throws Exception {
        Activity main = TestApp.startMain();
        TestApp.tap(main, "Criss Cross");
        Activity modes = TestApp.startNext(main);
        TestApp.tap(modes, "10x10");
        CrisscrossActivity game = (CrisscrossActivity) TestApp.startNext(modes);
        String solution = start(game, 0);
        List<Vector<Integer>> words = GridTaps.words(game.grid);

        GridTaps.lineMenu(game, 2);
        TestApp.tap(game, "Reveal a word");
        // Without coins, the reveal is refused with the not-enough-hints message.
        assertNotNull(TestApp.find(TestApp.screen(game), game.getString(com.melteno.gamelib.R.string.err_hints_not_enough)));
        TestApp.tap(game, "Close");
        // Called directly, it credits coins as a watched video would, so the next reveal can be
        // paid for.
        game.getRewardBonus(); // what a watched video pays

        // Takes the first cell of the first word that crosses another word, so that tapping it
        // must ask which direction to reveal. get() throws if the word crosses nothing.
        int cell = words.get(0).stream().filter(id -> crossing(game.grid, id)).findFirst().get();
        Vector<Integer> vertical = game.grid.getVerticalWordCells(cell);
        // sort(null) puts the cell ids in ascending natural order, in which the checks below
        // compare them with getHintedCellsIds.
        vertical.sort(null);
        GridTaps.lineMenu(game, 2);
        TestApp.tap(game, "Reveal a word");
        GridTaps.tap(game, game.grid, cell);
        assertNotNull(TestApp.find(TestApp.screen(game), game.getString(R.string.vertical_or_horizontal_q)));
        // Choosing vertical closes the question, writes the vertical word's letters from the
        // solution, marks its cells as hinted and leaves 1 coin.
        TestApp.tap(game, "Vert.");
        assertFalse(TestApp.dialogShown());
        assertEquals(letters(vertical, solution), letters(vertical, game.grid.getCurrentCrossword()));
        assertEquals(vertical, game.grid.getHintedCellsIds());
        assertEquals(1, Hints.getAmountCoins(game));
        // The hand-placed word is words[1] when words[0] is the revealed vertical word, else
        // words[0], so it is never the hinted one.
        Vector<Integer> other = words.get(words.get(0).equals(vertical) ? 1 : 0);
        place(game, other, letters(other, solution));
        String progress = game.grid.getCurrentCrossword();

        // The game screen is paused by hand and 10x10 is started again; the progress and hinted
        // cells must survive.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        TestApp.tap(modes, "10x10");
        CrisscrossActivity back = (CrisscrossActivity) TestApp.startNext(modes);
        start(back, 0);
        assertEquals(progress, back.grid.getCurrentCrossword());
        assertEquals(vertical, back.grid.getHintedCellsIds());

        GridTaps.lineMenu(back, 0);
        TestApp.tap(back, "Save and start a new game");
        // Saving starts a new game, detected as a grid with no letters.
        TestApp.waitFor(() -> back.grid.getCurrentCrossword().matches("[-!]+"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(back);
        TestApp.tap(modes, "Saved games");
        Activity saved = TestApp.startNext(modes);
        ((ViewGroup) TestApp.find(TestApp.screen(saved), "llSavedGames")).getChildAt(0).performClick();
        CrisscrossActivity resumed = (CrisscrossActivity) TestApp.startNext(saved);
        start(resumed, 0);
        assertEquals(progress, resumed.grid.getCurrentCrossword());
        // Only words that still hold an empty cell are placed. The hinted word and the hand-placed
        // one are skipped, since the list takes no taps on a placed word.
        for (Vector<Integer> word : words)
            if (letters(word, resumed.grid.getCurrentCrossword()).contains("!")) place(resumed, word, letters(word, solution));
        assertNotNull(TestApp.find(TestApp.screen(resumed), game.getString(R.string.crossword_completed)));
        // A finished saved game offers only Close, with no "No" choice, and no Play again button
        // afterwards.
        assertNull(TestApp.find(TestApp.screen(resumed), "No"));
        TestApp.tap(resumed, "Close");
        assertNull(TestApp.find(TestApp.screen(resumed), "gbPlayAgain"));
        TestApp.tap(modes, "Saved games");
        // Once finished, the saved game is no longer listed.
        assertEquals(0, ((ViewGroup) TestApp.find(TestApp.screen(TestApp.startNext(modes)), "llSavedGames")).getChildCount());
    }

    /** A saved game whose word list is empty is listed among the saved games. */
    @Test
    public void savedGameWithoutWords() throws Exception {
        Activity main = TestApp.startMain();
        TestApp.tap(main, "Criss Cross");
        Activity modes = TestApp.startNext(main);
        DBHelper helper = new DBHelper(modes);
        SQLiteDatabase db = helper.getWritableDatabase();
        // The app's current language is added to the database before the saved game is written
        // with empty word lists.
        helper.addLanguage(db, GameSettingsT.getLanguage(modes));
        new DBManager(db, 0, GameSettingsT.getLanguage(modes)).writeSaved(0, "", "", new Vector<>(), new Vector<>(), new String[0]);
        TestApp.tap(modes, "Saved games");
        assertEquals(1, ((ViewGroup) TestApp.find(TestApp.screen(TestApp.startNext(modes)), "llSavedGames")).getChildCount());
    }

    /** Waits for the game, closes the first help and returns the solution the game stored. */
    private static String start(CrisscrossActivity game, int mode) {
        // Waits until the game has built a grid, closes the first-start help dialog if one shows,
        // and reads the completed crossword stored for that mode and language.
        TestApp.waitFor(() -> !game.grid.getCurrentCrossword().isEmpty());
        if (TestApp.dialogShown()) ShadowDialog.getLatestDialog().cancel();
        return new DBManager(new DBHelper(game).getReadableDatabase(), mode, GameSettingsT.getLanguage(game))
                .readGameStatusCwCompleted();
    }

    /**
     * With a word placed, a listed word of a crossing slot's length whose letter differs at the
     * crossing is refused; the eraser takes the placed word back. The placed word itself is not
     * tried: the list takes no taps on a placed word.
     */
    private static void refusesAndErases(CrisscrossActivity game, List<Vector<Integer>> words, String solution) {
        // Looks for a placed word first, a slot other that crosses it at cell, and a listed
        // candidate of other's length that is not first's word and whose letter at the crossing
        // differs from the solution's. The first such triple found is tried, and the method
        // returns.
        for (Vector<Integer> first : words)
            for (int cell : first) {
                for (Vector<Integer> other : words) {
                    if (other == first || !other.contains(cell)) continue;
                    for (Vector<Integer> candidate : words) {
                        String wrong = letters(candidate, solution);
                        if (candidate.size() != other.size() || wrong.equals(letters(first, solution))
                                || wrong.charAt(other.indexOf(cell)) == solution.charAt(cell)) continue;
                        place(game, first, letters(first, solution));
                        // other's letters before the wrong try, so the check after it shows the
                        // refusal changed nothing.
                        String before = letters(other, game.grid.getCurrentCrossword());
                        place(game, other, wrong);
                        assertNotNull(TestApp.find(TestApp.screen(game), game.getString(R.string.cannt_word_put_in_cells)
                                .replace("%word%", wrong.toUpperCase())));
                        TestApp.tap(game, "Close");
                        assertEquals(before, letters(other, game.grid.getCurrentCrossword()));

                        GridTaps.select(game, game.grid, first);
                        // The eraser is the word area's ImageButton; once it is clicked, first's
                        // cells read '!' again and no word is marked completed.
                        GridTaps.find(wordsArea(game), ImageButton.class).performClick();
                        assertEquals(letters(first, solution).replaceAll(".", "!"), letters(first, game.grid.getCurrentCrossword()));
                        assertTrue(wordsArea(game).getCompletedWords().isEmpty());
                        return;
                    }
                }
            }
        // Reached only if no crossing with a suitable wrong word exists in this grid.
        throw new AssertionError("no word to refuse");
    }

    /** Taps the slot in the grid, then the word in the list. */
    private static void place(CrisscrossActivity game, Vector<Integer> slot, String word) {
        GridTaps.select(game, game.grid, slot);
        TestApp.find(wordsArea(game), word).performClick();
        // Running the looper before drawing lets the click's posted work reach the grid.
        TestApp.idle();
        GridTaps.draw(game);
    }

    private static WordsRichAreaView wordsArea(Activity game) {
        return GridTaps.find(game.getWindow().getDecorView(), WordsRichAreaView.class);
    }

    /** With a slot chosen, a zoom of the word list keeps the words of its length taking taps. */
    @Test
    public void wordsOfTheChosenSlotTakeTapsAfterAZoom() {
        TestApp.startMain();
        CrisscrossActivity game = TestApp.start(Mode_Crisscross_s10X10_Activity.class, new Intent());
        String solution = start(game, 0);
        Vector<Integer> slot = GridTaps.words(game.grid).get(0);
        GridTaps.select(game, game.grid, slot);
        ((ViewGroup) wordsArea(game).getChildAt(0)).getChildAt(1).performClick(); // zoom out
        TestApp.find(wordsArea(game), letters(slot, solution)).performClick();
        TestApp.idle();
        // After the zoom, the tapped word still lands in the chosen slot.
        assertEquals(letters(slot, solution), letters(slot, game.grid.getCurrentCrossword()));
    }

    /**
     * A crossword cleared after it completed completes again on its own grid, as clearCrossword
     * promises; the dictionary is the one the game makes.
     */
    @Test
    public void clearedCrosswordCompletesAgain() {
        Activity main = TestApp.startMain();
        String lang = GameSettingsT.getLanguage(main);
        // Builds the dictionary from the language's dictionary database with the same arguments
        // the game uses, for the mode 0 parameters.
        Dictionary dictionary = new Dictionary(main,
                new com.melteno.gamelib.data.dictionary.DBHelper(main, lang).getReadableDatabase(), lang, true);
        Crossword4 crossword = new Crossword4(dictionary, new CrisscrossParams(0), true);
        // A crossword that failed to complete is cleared before the next one is made, so the loop
        // ends holding a completed crossword.
        while (!crossword.complete()) { // as the game retries: clear, then a new grid
            crossword.clearCrossword();
            crossword = new Crossword4(dictionary, new CrisscrossParams(0), true);
        }
        boolean again = false;
        // Up to ten clear-then-complete rounds on the same grid; the loop stops at the first
        // success.
        for (int i = 0; i < 10 && !again; i++) {
            crossword.clearCrossword();
            again = crossword.complete();
        }
        assertTrue(again);
    }

    /**
     * Grids of 19x19, where a blank path from the edge often runs into a blank ring, are made
     * without hanging. They are made on a thread of their own, since a test timeout only
     * interrupts, which a busy loop ignores.
     */
    @Test
    public void gridsWithBlankRingsAreMade() throws InterruptedException {
        Thread grids = new Thread(() -> {
            // Twenty 19x19 grids are generated one after another.
            for (int i = 0; i < 20; i++) new Grid5(19, 19, false).generation();
        });
        // As a daemon, a hung thread does not keep the JVM alive after the test ends.
        grids.setDaemon(true);
        grids.start();
        // Waits at most 60 seconds; a thread still alive after that fails the test with "grid
        // generation hangs".
        grids.join(60000);
        assertFalse("grid generation hangs", grids.isAlive());
    }
}
