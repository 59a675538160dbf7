/*
 * Lets tests play Word Search through the real screen: start() opens a game and cancels the first
 * help, status() reads the puzzle the game stored for its mode and language, and traceWord() turns
 * a word's stored cells into a finger drag that trace() sends from the centre of its first cell to
 * that of its last. found() reads back which words the list marks as found.
 */
package com.melteno.crosspuzzles.wordsearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melteno.crosspuzzles.TestApp;
import com.melteno.crosspuzzles.wordsearch.data.DBManager;
import com.melteno.gamelib.R;
import com.melteno.gamelib.components.WordsRichAreaView;
import com.melteno.gamelib.settings.GameSettingsT;

import org.robolectric.shadows.ShadowDialog;

import java.util.Vector;

/**
 * Plays Word Search as a user does, for the tests: starts a game screen, reads the puzzle the game
 * stored and drags a finger over the grid.
 */
public final class WordsearchPlay {
    private WordsearchPlay() {
    }

    /** Starts the game screen and closes the help shown on the first game with Back. */
    public static WordsearchActivity start(Class<? extends WordsearchActivity> size, Intent intent) {
        WordsearchActivity game = TestApp.start(size, intent);
        if (TestApp.dialogShown()) {
            ShadowDialog.getLatestDialog().cancel();
            TestApp.idle();
        }
        return game;
    }

    /** The current game's status row, where the game keeps its puzzle. */
    public static DBManager status(WordsearchActivity game) {
        return new DBManager(game.dbGame, game.crosswordParams.gameMode(), GameSettingsT.getLanguage(game));
    }

    public static String[] words(WordsearchActivity game) {
        // The words are stored as one string separated by ','.
        return status(game).readGameStatusAllWords().split(",");
    }

    /** Drags a finger along the k-th word of the current game, from its first letter to its last. */
    public static void traceWord(WordsearchActivity game, int k) {
        // Word lines are comma-separated words, each a '-' separated list of cell ids; only the
        // first and last ids are used for the drag.
        String[] cells = status(game).readGameStatusWordLines().split(",")[k].split("-");
        trace(game, Integer.parseInt(cells[0]), Integer.parseInt(cells[cells.length - 1]));
    }

    /** Drags a finger from one cell to another through the screen's touch dispatch. */
    public static void trace(WordsearchActivity game, int from, int to) {
        View decor = game.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888))); // the grid places its cells when drawn
        float[] start = center(game, from), end = center(game, to);
        long time = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        // A single move jumps straight to the end cell; the drag covers the word through its start
        // and end only.
        game.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, end[0], end[1], 0));
        game.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, end[0], end[1], 0));
        TestApp.idle();
    }

    private static float[] center(WordsearchActivity game, int cell) {
        int[] location = new int[2];
        game.grid.getLocationOnScreen(location);
        int columns = game.grid.getNumOfColumns();
        // Cells are square and the left padding is counted on both sides: a 980-pixel grid with
        // padding 10 and 10 columns gives side 96, and cell 23 is centred at x = left + 10 + 3.5 *
        // 96 = left + 346.
        float side = (game.grid.getWidth() - 2 * game.grid.getGridPaddingLeft()) / columns;
        return new float[]{location[0] + game.grid.getGridPaddingLeft() + (cell % columns + 0.5f) * side,
                location[1] + game.grid.getGridPaddingTop() + (cell / columns + 0.5f) * side};
    }

    /** The words the list under the grid shows as found. */
    public static Vector<String> found(WordsearchActivity game) {
        // The first child of the bottom area is the words list view.
        return ((WordsRichAreaView) ((ViewGroup) game.findViewById(R.id.llBottom)).getChildAt(0)).getCompletedWords();
    }
}
