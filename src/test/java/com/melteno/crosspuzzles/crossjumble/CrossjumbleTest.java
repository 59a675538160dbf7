/*
 * Drives Cross Jumble through Robolectric as a player does: taps on the main and mode screens open
 * a game, start() waits for it and reads back the solution the game stored, and enter() selects a
 * word in the grid and spells it on the jumble row that jumbleRow() digs out of the
 * JumbleAreaView. Grid strings have one character per cell: '-' cells keep that character, and
 * every other cell reads '!' until a letter is put there. Coins go through Hints and are not reset
 * between the games of one test, so coin checks add up across games.
 */
package com.melteno.crosspuzzles.crossjumble;

import static com.melteno.crosspuzzles.GridTaps.crossing;
import static com.melteno.crosspuzzles.GridTaps.letters;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melteno.crosspuzzles.GridTaps;
import com.melteno.crosspuzzles.R;
import com.melteno.crosspuzzles.TestApp;
import com.melteno.crosspuzzles.crossjumble.components.JumbleAreaView;
import com.melteno.crosspuzzles.crossjumble.data.DBHelper;
import com.melteno.crosspuzzles.crossjumble.data.DBManager;
import com.melteno.gamelib.Hints;
import com.melteno.gamelib.crossword.Dictionary;
import com.melteno.gamelib.settings.GameSettingsT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class CrossjumbleTest {
    /**
     * Labels of the mode screen's buttons; the loop index into this array is also the mode handed
     * to start() and DBManager, so the order must follow the game's mode numbering.
     */
    private static final String[] SIZES = {"10x10", "12x12", "15x15", "18x18"};

    /**
     * From the main screen, a new game of each size, of English words: its words are spelled from
     * their jumbles into the grid, the last one wrongly first (the incorrect message, closed by
     * No), then rightly, which ends the game. In 10x10 a word that does not fit is refused, and
     * Clear word and the eraser take letters back.
     */
    @Test
    public void everySizePlaysToTheEnd() throws Exception {
        Activity main = TestApp.startMain();
        TestApp.tap(main, "Cross Jumble");
        Activity modes = TestApp.startNext(main);
        // Running total of coins expected, because what one game pays is still there when the next
        // size is played.
        int coins = 0;
        for (int mode = 0; mode < SIZES.length; mode++) {
            TestApp.tap(modes, SIZES[mode]);
            CrossjumbleActivity game = (CrossjumbleActivity) TestApp.startNext(modes);
            String solution = start(game, mode);
            // A fresh grid shows no letters: a solution such as "cat-" must read "!!!-".
            assertEquals(solution.replaceAll("[^-]", "!"), game.grid.getCurrentCrossword());
            List<Vector<Integer>> words = GridTaps.words(game.grid);
            // Every word the grid holds, spelled from the stored solution, must be in the English
            // dictionary database.
            SQLiteDatabase dictionary = new com.melteno.gamelib.data.dictionary.DBHelper(game, "en").getReadableDatabase();
            for (Vector<Integer> word : words) assertTrue(Dictionary.hasWord(dictionary, "en", letters(word, solution)));
            // Only the 10x10 game checks refusal and clearing; enter() later clears any full word
            // it meets, so the state this leaves does not disturb the filling below.
            if (mode == 0) refusesAndClears(game, words, solution);

            // Filling every word, the last one wrongly, makes the grid full and brings up the
            // incorrect message.
            Vector<Integer> last = fillLastWrong(game, words, solution);
            assertNotNull(TestApp.find(TestApp.screen(game), game.getString(R.string.crossword_incorrect)));
            // No declines having the wrong cells marked, so the dialog closes and no cell is
            // marked incorrect.
            TestApp.tap(game, "No");
            assertFalse(TestApp.dialogShown());
            assertTrue(game.grid.getIncorrectCellsIds().isEmpty());

            // The last word is full of wrong letters, so enter() clears it before spelling the
            // right ones.
            enter(game, last, letters(last, solution));
            assertEquals(solution, game.grid.getCurrentCrossword());
            assertNotNull(TestApp.find(TestApp.screen(game), game.getString(R.string.crossword_completed)
                    + ". " + game.getString(com.melteno.gamelib.R.string.play_again_q)));
            // Each win pays 20 plus the mode index, so the totals after 10x10, 12x12, 15x15 and
            // 18x18 are 20, 41, 63 and 86.
            assertEquals(coins += 20 + mode, Hints.getAmountCoins(game));
            TestApp.tap(game, "No");
            assertNotNull(TestApp.find(TestApp.screen(game), "gbPlayAgain"));
            assertNotNull(TestApp.find(TestApp.screen(game), "gbShowWords"));
            if (mode == 0) { // Play again: a new game of the size, which takes taps
                TestApp.tap(game, "gbPlayAgain");
                // A new game is ready once every cell is again '-' or '!'.
                TestApp.waitFor(() -> game.grid.getCurrentCrossword().matches("[-!]+"));
                assertNull(TestApp.find(TestApp.screen(game), "gbPlayAgain"));
                // Selecting a word shows that the new grid answers taps.
                GridTaps.select(game, game.grid, GridTaps.words(game.grid).get(0));
            }
        }
    }

    /**
     * A hint needs coins (a video gives them); on a crossing cell it asks which word to reveal.
     * The game survives leaving the screen, is saved from the pause menu, and the saved game,
     * opened from the saved games list, gets its wrong cells marked for its last coin and, right,
     * ends with Close only.
     */
    @Test
    public void hintsLeavingAndSavedGame() throws Exception {
        Activity main = TestApp.startMain();
        TestApp.tap(main, "Cross Jumble");
        Activity modes = TestApp.startNext(main);
        TestApp.tap(modes, "10x10");
        CrossjumbleActivity game = (CrossjumbleActivity) TestApp.startNext(modes);
        String solution = start(game, 0);
        List<Vector<Integer>> words = GridTaps.words(game.grid);

        // Item 2 of the line menu holds the hints; with no coins yet, revealing a word is refused
        // with the not-enough-coins message.
        GridTaps.lineMenu(game, 2);
        TestApp.tap(game, "Reveal a word");
        assertNotNull(TestApp.find(TestApp.screen(game), game.getString(com.melteno.gamelib.R.string.err_hints_not_enough)));
        TestApp.tap(game, "Close");
        game.getRewardBonus(); // what a watched video pays

        // A cell of the first word that another word also runs through, so the hint must ask which
        // of the two words to reveal.
        int cell = words.get(0).stream().filter(id -> crossing(game.grid, id)).findFirst().get();
        Vector<Integer> horizontal = game.grid.getHorizontalWordCells(cell);
        // Vector equality is order-sensitive, so the horizontal word's ids are sorted ascending to
        // compare with the hinted cells.
        horizontal.sort(null);
        GridTaps.lineMenu(game, 2);
        TestApp.tap(game, "Reveal a word");
        GridTaps.tap(game, game.grid, cell);
        assertNotNull(TestApp.find(TestApp.screen(game), game.getString(R.string.vertical_or_horizontal_q)));
        TestApp.tap(game, "Horiz.");
        assertFalse(TestApp.dialogShown());
        assertEquals(letters(horizontal, solution), letters(horizontal, game.grid.getCurrentCrossword()));
        assertEquals(horizontal, game.grid.getHintedCellsIds());
        // After the video's coins and the word's price, exactly one coin is left, which the
        // wrong-cells check further down spends.
        assertEquals(1, Hints.getAmountCoins(game));
        // Snapshot of the grid with the revealed word, to compare after leaving and after
        // reopening the saved game.
        String progress = game.grid.getCurrentCrossword();

        // Pausing the screen keeps the game, so opening 10x10 again resumes it instead of starting
        // a new one.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        TestApp.tap(modes, "10x10");
        CrossjumbleActivity back = (CrossjumbleActivity) TestApp.startNext(modes);
        start(back, 0);
        assertEquals(progress, back.grid.getCurrentCrossword());
        assertEquals(horizontal, back.grid.getHintedCellsIds());

        // Item 0 of the line menu opens the menu holding Save and start a new game.
        GridTaps.lineMenu(back, 0);
        TestApp.tap(back, "Save and start a new game");
        // The saved game is replaced on screen by a new one, whose cells are all '-' or '!'.
        TestApp.waitFor(() -> back.grid.getCurrentCrossword().matches("[-!]+"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(back);
        TestApp.tap(modes, "Saved games");
        Activity saved = TestApp.startNext(modes);
        ((ViewGroup) TestApp.find(TestApp.screen(saved), "llSavedGames")).getChildAt(0).performClick();
        CrossjumbleActivity resumed = (CrossjumbleActivity) TestApp.startNext(saved);
        start(resumed, 0);
        assertEquals(progress, resumed.grid.getCurrentCrossword());

        // Only words that still have an empty cell are entered; the revealed horizontal word is
        // already full.
        words.removeIf(word -> !letters(word, progress).contains("!"));
        Vector<Integer> last = fillLastWrong(resumed, words, solution);
        // The last word's cells whose typed letter differs from the solution, which are the two
        // swapped cells since fillLastWrong only swaps two different letters.
        Vector<Integer> wrongCells = new Vector<>(last);
        wrongCells.removeIf(id -> resumed.grid.getCurrentCrossword().charAt(id) == solution.charAt(id));
        // Yes asks for the wrong cells to be marked, which costs the last coin.
        TestApp.tap(resumed, "Yes");
        assertEquals(wrongCells, resumed.grid.getIncorrectCellsIds());
        assertEquals(0, Hints.getAmountCoins(resumed));
        enter(resumed, last, letters(last, solution));
        assertNotNull(TestApp.find(TestApp.screen(resumed), game.getString(R.string.crossword_completed)));
        // A saved game, once solved, offers Close but no play-again question.
        assertNull(TestApp.find(TestApp.screen(resumed), "No"));
        TestApp.tap(resumed, "Close");
        assertNull(TestApp.find(TestApp.screen(resumed), "gbPlayAgain"));
        // Solving the saved game pays 20, counted from the zero coins left.
        assertEquals(20, Hints.getAmountCoins(resumed));
        TestApp.tap(modes, "Saved games");
        // The solved saved game is taken off the saved games list.
        assertEquals(0, ((ViewGroup) TestApp.find(TestApp.screen(TestApp.startNext(modes)), "llSavedGames")).getChildCount());
        // the marks were the saved game's: the new game, open again, has none
        TestApp.tap(modes, "10x10");
        CrossjumbleActivity current = (CrossjumbleActivity) TestApp.startNext(modes);
        start(current, 0);
        // The marks belonged to the saved game's record, not to the current game's.
        assertTrue(current.grid.getIncorrectCellsIds().isEmpty());
    }

    /**
     * A jumble area with no background of its own shows its letters once drawn, and Enter after
     * setWord(null) passes nothing on.
     */
    @Test
    public void jumbleAreaWithoutBackground() {
        Activity main = TestApp.startMain();
        JumbleAreaView area = new JumbleAreaView(main);
        main.setContentView(area);
        area.setJumble("cat");
        // The listener fails the test if Enter ever passes a word on.
        area.setOnEnterClickListener(v -> { throw new AssertionError("entered"); });
        TestApp.idle();
        // Drawing lets the area lay out and show its letters.
        GridTaps.draw(main);
        ViewGroup row = jumbleRow(main);
        assertEquals(View.VISIBLE, ((View) row.getParent()).getVisibility());
        area.setWord(null);
        // The last child of the row is Enter; with the word set to null, the listener must not
        // run.
        row.getChildAt(row.getChildCount() - 1).performClick();
        assertNull(area.getWord());
    }

    /** Waits for the new game, closes the first help and returns the solution the game stored. */
    private static String start(CrossjumbleActivity game, int mode) {
        // The grid string stays empty until the game has been generated or loaded.
        TestApp.waitFor(() -> !game.grid.getCurrentCrossword().isEmpty());
        // The help shown on a first game is cancelled, as Back would close it.
        if (TestApp.dialogShown()) ShadowDialog.getLatestDialog().cancel();
        // The status row for this mode and language holds the completed crossword, which is the
        // solution the tests compare against.
        return new DBManager(new DBHelper(game).getReadableDatabase(), mode, GameSettingsT.getLanguage(game))
                .readGameStatusCwCompleted();
    }

    /**
     * A word crossing the first one, spelled so that the crossing cell gets another letter, is
     * refused; Clear word empties the first; the eraser takes back the last letter tapped.
     */
    private static void refusesAndClears(CrossjumbleActivity game, List<Vector<Integer>> words, String solution) {
        Vector<Integer> first = words.get(0);
        // A cell of the first word shared with a second word, found next as the one other word
        // containing it.
        int cell = first.stream().filter(id -> crossing(game.grid, id)).findFirst().get();
        Vector<Integer> other = words.stream().filter(w -> w != first && w.contains(cell)).findFirst().get();
        String right = letters(other, solution), wrong = right;
        // Rotates the right letters left until the crossing cell gets a different letter: for
        // "star" crossed at index 1, one shift gives "tars", whose 'a' differs from 't'.
        for (int shift = 1; wrong.charAt(other.indexOf(cell)) == right.charAt(other.indexOf(cell)); shift++)
            wrong = right.substring(shift) + right.substring(0, shift);
        // The first word goes in rightly, so the crossing cell already holds a letter the wrong
        // spelling clashes with.
        enter(game, first, letters(first, solution));
        String before = letters(other, game.grid.getCurrentCrossword());
        enter(game, other, wrong);
        assertNotNull(TestApp.find(TestApp.screen(game),
                game.getString(R.string.cannt_word_put_in_cells).replace("%word%", wrong.toUpperCase())));
        TestApp.tap(game, "Close");
        // A refused word leaves the other word's cells as they were.
        assertEquals(before, letters(other, game.grid.getCurrentCrossword()));

        GridTaps.select(game, game.grid, first);
        TestApp.tap(game, "Clear word");
        // Clear word turns every cell of the selected word back to '!'.
        assertEquals(letters(first, solution).replaceAll(".", "!"), letters(first, game.grid.getCurrentCrossword()));
        ViewGroup row = jumbleRow(game);
        // Two letters are tapped, then child 0, the eraser, takes back the second, leaving only
        // the first letter in the area's word.
        TestApp.find(row, letters(first, solution).substring(0, 1)).performClick();
        TestApp.find(row, letters(first, solution).substring(1, 2)).performClick();
        row.getChildAt(0).performClick();
        assertEquals(letters(first, solution).substring(0, 1),
                GridTaps.find(game.getWindow().getDecorView(), JumbleAreaView.class).getWord());
    }

    /**
     * Enters the words, the last one with two of its letters swapped where they cross no other
     * word, so the grid gets full but wrong; returns that word.
     */
    private static Vector<Integer> fillLastWrong(CrossjumbleActivity game, List<Vector<Integer>> words, String solution) {
        // Looks for a word and two positions in it whose cells cross no other word and hold
        // different letters; swapping letters on a crossing cell would clash with the crossing
        // word and be refused, and equal letters would leave the word right.
        for (Vector<Integer> last : words)
            for (int i = 0; i < last.size(); i++)
                for (int j = i + 1; j < last.size(); j++) {
                    char[] wrong = letters(last, solution).toCharArray();
                    if (crossing(game.grid, last.get(i)) || crossing(game.grid, last.get(j)) || wrong[i] == wrong[j]) continue;
                    // Every other word goes in rightly first, so the misspelled word is the one
                    // that fills the grid.
                    for (Vector<Integer> word : words) if (word != last) enter(game, word, letters(word, solution));
                    wrong[i] = wrong[j];
                    // The solution's letter at position i is the one the swap moves to j: "apple"
                    // swapped at 0 and 1 gives "paple".
                    wrong[j] = solution.charAt(last.get(i));
                    enter(game, last, new String(wrong));
                    return last;
                }
        throw new AssertionError("no word to misspell");
    }

    /** Taps the word in the grid, clears it if full, spells the letters from the jumble, presses Enter. */
    private static void enter(CrossjumbleActivity game, Vector<Integer> word, String letters) {
        GridTaps.select(game, game.grid, word);
        // A full word (no '!') is cleared first so the letters spelled replace its own.
        if (!game.grid.getHighlightedWord().contains("!")) TestApp.tap(game, "Clear word");
        ViewGroup row = jumbleRow(game);
        // Each letter is tapped by finding a view in the row that shows it.
        for (char letter : letters.toCharArray()) TestApp.find(row, String.valueOf(letter)).performClick();
        // The last child of the row is Enter.
        row.getChildAt(row.getChildCount() - 1).performClick();
        // Idling and drawing let the grid take the word and any dialog appear before the next
        // check.
        TestApp.idle();
        GridTaps.draw(game);
    }

    /** The jumble's row: the eraser, the letters, Enter. */
    private static ViewGroup jumbleRow(Activity game) {
        JumbleAreaView area = GridTaps.find(game.getWindow().getDecorView(), JumbleAreaView.class);
        // The row sits at index 1 inside the view at index 1 of the area's first child.
        ViewGroup main = (ViewGroup) ((ViewGroup) area.getChildAt(0)).getChildAt(1);
        return (ViewGroup) main.getChildAt(1);
    }
}
