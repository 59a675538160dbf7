/*
 * Drives a crossword grid through its real view hierarchy the way a user would, for game tests.
 * Every tap first renders the whole window into an offscreen bitmap, then sends a down and an up
 * at a cell's centre in screen coordinates, lets queued work run, and renders again. On top of
 * tapping, select picks a cell that settles one word and checks the highlight, and words lists
 * each word of the grid once. The remaining helpers read letters from a grid string, press the top
 * bar, and search views by type.
 */
package com.melteno.crosspuzzles;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melteno.gamelib.components.GridT;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Plays a crossword grid (crossjumble, crisscross) as a user does: draws the screen, as Android
 * does before a user can see and tap it, and taps cells with a finger's down and up.
 */
public final class GridTaps {
    private GridTaps() {
    }

    /**
     * Renders the decor view into a bitmap the size of the window. Bitmap.createBitmap throws if
     * either size is zero, so the window must already be laid out.
     */
    public static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A touch event with a finger at each x, all at height y. */
    public static MotionEvent fingers(long time, int action, float y, float... xs) {
        // Pointer ids run 0..n-1 in the order of xs, so pointer i is at (xs[i], y).
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = y;
        }
        // The down time equals the event time, and meta state, buttons, device, edge flags, source
        // and flags are all 0 with precision 1. For several fingers, the caller must encode the
        // pointer index into the action.
        return MotionEvent.obtain(time, time, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A finger down and up on the cell's centre, dispatched to the screen. */
    public static void tap(Activity activity, GridT grid, int cellId) {
        // Drawn first, as a screen is before a user can tap it.
        draw(activity);
        GridT.Cell cell = grid.cells().get(cellId);
        int[] at = new int[2];
        grid.getLocationOnScreen(at);
        // The centre is taken in grid coordinates and shifted by the grid's place on screen. For
        // example, a grid at (10, 200) and a cell spanning left 40 to right 80 give x = 10 + 60 =
        // 70.
        float x = at[0] + (cell.left + cell.right) / 2, y = at[1] + (cell.top + cell.bottom) / 2;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up shares the down's down time and comes 80 ms later, so the pair reads as one short
        // tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the work the tap posted run before the screen is drawn again.
        TestApp.idle();
        draw(activity);
    }

    /** Highlights the word by tapping one of its cells, again when the first tap takes the crossing word. */
    public static void select(Activity activity, GridT grid, Vector<Integer> word) {
        int cellId = word.get(0);
        // Keeps the last cell of the word that lies in only one word, so the tap is not shared
        // with a crossing word. If every cell crosses, it stays on the first cell.
        for (int id : word) if (!crossing(grid, id)) cellId = id;
        tap(activity, grid, cellId);
        // Vector.equals compares element by element in order, so the highlighted ids must come in
        // the same order as word.
        if (!grid.getHighlightedCellsIds().equals(word)) tap(activity, grid, cellId);
        assertEquals(word, grid.getHighlightedCellsIds());
    }

    /** Every word of the grid: its cells, ascending. */
    public static List<Vector<Integer>> words(GridT grid) {
        List<Vector<Integer>> words = new ArrayList<>();
        for (int id = 0; id < grid.cellsAmount(); id++) {
            for (Vector<Integer> word : List.of(grid.getHorizontalWordCells(id), grid.getVerticalWordCells(id))) {
                word.sort(null);
                // The sort is ascending, so a word is added only at its smallest cell, and each
                // word appears once. For example, cells {5, 3, 4} become [3, 4, 5] and are kept
                // only when id is 3. Runs of a single cell are not words.
                if (word.size() > 1 && word.get(0) == id) words.add(word);
            }
        }
        return words;
    }

    public static boolean crossing(GridT grid, int cellId) {
        // True only when the cell is in a horizontal and a vertical word, each longer than one
        // cell.
        return grid.getHorizontalWordCells(cellId).size() > 1 && grid.getVerticalWordCells(cellId).size() > 1;
    }

    /** The letters of the cells in the grid string (the solution or the current one). */
    public static String letters(Vector<Integer> cells, String grid) {
        StringBuilder letters = new StringBuilder();
        // A cell id is used directly as an index into the grid string, one character per cell in
        // id order.
        for (int id : cells) letters.append(grid.charAt(id));
        return letters.toString();
    }

    /** Taps the game's top bar: 0 the menu, 2 the hints. */
    public static void lineMenu(Activity game, int item) {
        ((ViewGroup) TestApp.find(TestApp.screen(game), "line_menu")).getChildAt(item).performClick();
        TestApp.idle();
    }

    /**
     * Searches depth first, root before children. It returns the first view of the type, or null.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
