/*
 * Draws a fillword grid and colours the cells of every word the player has found.
 * setCompletedWords must run before invalidate or clearGrid, because both read the vectors it
 * stores. On each invalidate, every completed word is found in allWords, and that index picks the
 * matching cell path in lines.
 */
package com.melteno.crosspuzzles.fillwords.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.melteno.gamelib.components.GridSimpleView;
import com.melteno.gamelib.settings.GameSettingsT;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Vector;

public class GridFillwordView extends GridSimpleView {

    private Vector<String> completedWords;
    private Vector<String> allWords;
    private Vector<Vector<Integer>> lines;

    public GridFillwordView(Context context) {
        super(context);
    }

    public GridFillwordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridFillwordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Copies the found words into a new vector, but keeps references to the caller's lines and
     * allWords vectors.
     */
    public void setCompletedWords(Vector<String> words, Vector<Vector<Integer>> lines, Vector<String> allWords) {
        completedWords = new Vector<>();
        completedWords.addAll(words);
        this.lines = lines;
        this.allWords = allWords;
    }

    public void addCompletedWord(String word) {
        completedWords.add(word);
    }

    /**
     * Also empties the lines and allWords vectors that were passed to setCompletedWords, because
     * they are held by reference.
     */
    @Override
    public void clearGrid() {
        completedWords.clear();
        allWords.clear();
        lines.clear();
        super.clearGrid();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        for (int i = 0; i < completedWords.size(); i++) {
            // A word missing from allWords gives -1, and a missing path index fails the range
            // check, so neither colours any cells. If a word appears twice in allWords, the first
            // match wins.
            int index = allWords.indexOf(completedWords.elementAt(i));
            if (index >= 0 && index < lines.size()) {
                Vector<Integer> line = lines.elementAt(index);
                for (int j = 0; j < line.size(); j++) {
                    boolean isDark = GameSettingsT.getThemeMode(getContext()) == 1;
                    // The colour depends on i, the word's place in completion order, and not on
                    // its place in allWords, so each found word gets its own colour.
                    String color = Tools.getColor(i, isDark);
                    Mylog.i(color);
                    cells.get(line.get(j)).setColored(Color.parseColor(color));
                }
            }
        }
    }
}
