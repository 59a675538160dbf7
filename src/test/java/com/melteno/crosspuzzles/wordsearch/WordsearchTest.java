/*
 * Robolectric tests that start the word-search mode activities through the WordsearchPlay and
 * TestApp helpers and check each puzzle against the status it keeps. A puzzle is a string with one
 * lowercase letter per cell, and each word's line is a dash-separated list of indices into that
 * string, so the tests rebuild every word from its cells. One test plays a 10×10 game from start
 * to finish: a backward trace, found words, leaving and coming back, solving, the ending bar, and
 * Play again taking the game stored in the ready slot. The others check Wordsearch3 output on
 * non-square and large grids, and where found-word crosses are drawn in a widened view.
 */
package com.melteno.crosspuzzles.wordsearch;

import static com.melteno.crosspuzzles.wordsearch.WordsearchPlay.found;
import static com.melteno.crosspuzzles.wordsearch.WordsearchPlay.status;
import static com.melteno.crosspuzzles.wordsearch.WordsearchPlay.traceWord;
import static com.melteno.crosspuzzles.wordsearch.WordsearchPlay.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.melteno.crosspuzzles.GridTaps;
import com.melteno.crosspuzzles.TestApp;
import com.melteno.crosspuzzles.wordsearch.crossword.Wordsearch3;
import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s10X10_Activity;
import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s12X12_Activity;
import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s15X15_Activity;
import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s18x18_Activity;
import com.melteno.gamelib.Hints;
import com.melteno.gamelib.R;
import com.melteno.gamelib.components.GridT;
import com.melteno.gamelib.crossword.Dictionary;
import com.melteno.gamelib.elements.WordsListView;
import com.melteno.gamelib.settings.GameSettingsT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordsearchTest {

    @Test
    public void eachSizeStartsWithAFullGridAndItsWords() throws Exception {
        TestApp.startMain();
        List<Class<? extends WordsearchActivity>> sizes = Arrays.asList(Mode_Wordsearch_s10X10_Activity.class,
                Mode_Wordsearch_s12X12_Activity.class, Mode_Wordsearch_s15X15_Activity.class, Mode_Wordsearch_s18x18_Activity.class);
        int[] sides = {10, 12, 15, 18};
        for (int i = 0; i < sizes.size(); i++) {
            WordsearchActivity game = WordsearchPlay.start(sizes.get(i), new Intent());
            String letters = game.grid.getCurrentCrossword();
            // The pattern fixes both content and length: for the 10×10 mode it is
            // \p{javaLowerCase}{100}, so a blank, an upper-case letter or a missing cell fails,
            // and the failure message shows the letters.
            assertTrue(letters, letters.matches("\\p{javaLowerCase}{" + sides[i] * sides[i] + "}"));
            String[] words = words(game);
            String[] lines = status(game).readGameStatusWordLines().split(",");
            assertEquals(words.length, lines.length);
            for (int k = 0; k < words.length; k++) {
                StringBuilder word = new StringBuilder();
                // Word lines come in the same order as the listed words, so a line such as 3-4-5
                // must spell letters.charAt(3), charAt(4), charAt(5) to equal its word.
                for (String cell : lines[k].split("-")) word.append(letters.charAt(Integer.parseInt(cell)));
                assertEquals(words[k], word.toString());
                assertNotNull(words[k], TestApp.find(game.findViewById(R.id.llBottom), words[k]));
            }
            game.threadCwReadyCreate.join(); // the later sizes start from the games made meanwhile
        }
    }

    @Test
    public void tracedWordsAreFoundAndTheLastOneEndsTheGame() throws Exception {
        TestApp.startMain();
        Intent intent = new Intent().setClassName("com.melteno.crosspuzzles", Mode_Wordsearch_s10X10_Activity.class.getName());
        // setup keeps the ActivityController, which the test needs later to pause, stop and
        // destroy this activity and then check what survives.
        ActivityController<Mode_Wordsearch_s10X10_Activity> first = TestApp.setup(Mode_Wordsearch_s10X10_Activity.class, intent);
        TestApp.idle();
        ShadowDialog.getLatestDialog().cancel(); // the help shown on the first game
        WordsearchActivity game = first.get();
        String[] words = words(game);
        String[] cells = status(game).readGameStatusWordLines().split(",")[0].split("-");
        // The first word traced from its last cell back to its first must not count as found.
        WordsearchPlay.trace(game, Integer.parseInt(cells[cells.length - 1]), Integer.parseInt(cells[0]));
        assertTrue(found(game).isEmpty());
        traceWord(game, 0);
        assertEquals(Arrays.asList(words[0]), found(game));
        // Show words on this first, newly made game lists just its words.
        game.findViewById(R.id.gbShowWords).performClick(); // what the ending bar's Show words does
        TestApp.idle();
        View list = GridTaps.find(TestApp.screen(game), WordsListView.class);
        for (String word : words) assertNotNull(word, TestApp.find(list, word));
        assertNull(TestApp.find(list, ""));
        ShadowDialog.getLatestDialog().cancel();

        // Meanwhile the game has filled the ready slots in the background; the next game is taken
        // from them.
        game.threadCwReadyCreate.join();
        // The words of the ready game are read by its id before this activity is destroyed, and
        // are compared with the game that Play again starts at the end.
        String ready = status(game).readGameReadyAllWords(status(game).readGameReadyId());

        // Leaving and coming back keeps the puzzle and the found word.
        String letters = game.grid.getCurrentCrossword();
        // The lifecycle runs all the way to destroy, so the next start is a fresh activity that
        // can only get the letters and the found word back from what the game stored.
        first.pause().stop().destroy();
        game = WordsearchPlay.start(Mode_Wordsearch_s10X10_Activity.class, new Intent());
        assertEquals(letters, game.grid.getCurrentCrossword());
        assertEquals(Arrays.asList(words[0]), found(game));

        // Word 0 is already found, so tracing the rest finishes the puzzle, and the last trace
        // brings up the solved message.
        for (int k = 1; k < words.length; k++) traceWord(game, k);
        assertEquals(words.length, found(game).size());
        assertEquals(20, Hints.getAmountCoins(game));
        assertNotNull(TestApp.find(TestApp.screen(game), "You have solved the puzzle. Play again?"));
        TestApp.tap(game, "No");
        // Answering No starts no new game: the ending bar, with Show words and Play again, is
        // shown instead.
        assertEquals(View.VISIBLE, game.findViewById(R.id.llFieldBottomEnding).getVisibility());

        TestApp.tap(game, "Show words");
        for (String word : words) assertNotNull(word, TestApp.find(TestApp.screen(game), word));
        ShadowDialog.getLatestDialog().cancel();

        TestApp.tap(game, "Play again");
        assertEquals(View.VISIBLE, game.findViewById(R.id.llGame).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.llFieldBottomEnding).getVisibility());
        // Play again must take exactly the ready game recorded before leaving, with no word found
        // yet.
        assertEquals(ready, status(game).readGameStatusAllWords());
        assertTrue(found(game).isEmpty());
        traceWord(game, 0);
        // words(game) is read again because the new puzzle has its own words.
        assertEquals(Arrays.asList(words(game)[0]), found(game));
    }

    @Test
    public void wordsearch3LinesStayInTheGridAndSpellTheirWords() throws Exception {
        TestApp.startMain();
        WordsearchActivity game = WordsearchPlay.start(Mode_Wordsearch_s10X10_Activity.class, new Intent());
        for (int[] size : new int[][]{{8, 10}, {18, 18}}) { // rows, columns
            for (int n = 0; n < 30; n++) {
                WordsearchParams params = new WordsearchParams(0);
                params.setFieldNumOfRows(size[0]);
                params.setFieldNumOfColumns(size[1]);
                Wordsearch3 wordsearch = new Wordsearch3(game, new Dictionary(game, game.dbDictionary, GameSettingsT.getLanguage(game), false), params);
                wordsearch.complete();
                // getCrossword gives the letters, the words and the lines joined by semicolons,
                // with words and lines each comma-separated.
                String[] parts = wordsearch.getCrossword().split(";");
                String[] words = parts[1].split(","), lines = parts[2].split(",");
                assertEquals(words.length, lines.length);
                for (int k = 0; k < words.length; k++) {
                    String[] cells = lines[k].split("-");
                    StringBuilder word = new StringBuilder();
                    for (String cell : cells) word.append(parts[0].charAt(Integer.parseInt(cell)));
                    assertEquals(words[k], word.toString());
                    int first = Integer.parseInt(cells[0]), last = Integer.parseInt(cells[cells.length - 1]);
                    // a line across stays in its row
                    assertTrue(lines[k], Integer.parseInt(cells[1]) - first != 1 || first / size[1] == last / size[1]);
                }
            }
        }
    }

    /** A found word's crosses lie on its cells also when the grid is drawn centred in a wider view. */
    @Test
    public void foundWordCrossesLieOnTheirCellsInAWiderView() {
        TestApp.startMain();
        WordsearchActivity game = WordsearchPlay.start(Mode_Wordsearch_s10X10_Activity.class, new Intent());
        traceWord(game, 0);
        // Only the width grows, by 200 px, so the cell bounds and the crosses both depend on where
        // the grid sits in the extra space, and the check below catches them disagreeing.
        game.grid.layout(0, 0, game.grid.getWidth() + 200, game.grid.getHeight());
        List<float[]> middles = new ArrayList<>();
        game.grid.draw(new Canvas(Bitmap.createBitmap(game.grid.getWidth(), game.grid.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                // Only lines wider than one pixel are taken as crosses. Each one is reduced to its
                // midpoint, which must fall inside its cell.
                if (paint.getStrokeWidth() > 1) middles.add(new float[]{(x0 + x1) / 2, (y0 + y1) / 2});
            }
        });
        // n walks the midpoints in draw order, so the n-th wide line is matched to the n-th cross
        // in cells() order; the drawing must follow that order for this to pass.
        int n = 0;
        for (GridT.Cell cell : game.grid.cells())
            for (int i = 0; i < cell.getCrosses().size(); i++, n++)
                assertTrue(cell.left <= middles.get(n)[0] && middles.get(n)[0] <= cell.right && cell.top <= middles.get(n)[1] && middles.get(n)[1] <= cell.bottom);
        // Equal counts mean no wide line was drawn beyond the crosses, and n > 0 keeps the test
        // from passing when nothing was drawn.
        assertEquals(middles.size(), n);
        assertTrue(n > 0);
    }
}
