/*
 * Crosses out found words on a letter grid inherited from GridSimpleView, coloring each one by the
 * order in which it was found; callers pass parallel lists where words.get(k) lies on the cells in
 * wordLines.get(k).
 */
package com.melteno.crosspuzzles.wordsearch.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.melteno.gamelib.components.GridSimpleView;
import com.melteno.gamelib.utilities.Tools;

import java.util.Vector;

public class GridWordsearchView extends GridSimpleView
{
    /**
     * Found words in the order they were found; a word's position here picks its color.
     */
    Vector<String> completedWords = new Vector<>();

    public GridWordsearchView(Context context) {
        super(context);
    }

    public GridWordsearchView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public GridWordsearchView(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    /**
     * Ignores a repeated word. A new word gets color index completedWords.size() - 1, so the third
     * distinct word uses Tools.getColor(2, false); a word with no matching line is still recorded,
     * but nothing is drawn.
     */
    public void addCompletedWords(String word, Vector<Vector<Integer>> wordLines,
                                  Vector<String> words)
    {
        if(!completedWords.contains(word))
        {
            completedWords.add(word);

            int index = words.indexOf(word);
            if(index >= 0 && index < wordLines.size())
            {
                Vector<Integer> wordLine = wordLines.elementAt(index);
                for (int i = 0; i<wordLine.size(); i++)
                {
                    String color = Tools.getColor(completedWords.size()-1, false);
                    cells.get(wordLine.get(i)).setCrossed(Color.parseColor(color), getLineOrient(wordLine));
                }
            }
        }
    }

    /**
     * Restores saved found words, coloring entry i with index i to match the colors
     * addCompletedWords would give; entries are appended without a repeat check, so the list
     * should be empty first.
     */
    public void setCompletedWords(Vector<String> completedWords,
                                  Vector<Vector<Integer>> wordLines, Vector<String> words)
    {
        if(completedWords.size() > 0)
        {
            for (int i = 0; i < completedWords.size(); i++)
            {
                this.completedWords.add(completedWords.elementAt(i));

                int index = words.indexOf(completedWords.elementAt(i));
                if(index >= 0 && index < wordLines.size())
                {
                    Vector<Integer> wordLine = wordLines.elementAt(index);
                    for (int j = 0; j<wordLine.size(); j++)
                    {
                        String color = Tools.getColor(i, false);
                        cells.get(wordLine.get(j)).setCrossed(Color.parseColor(color),
                                getLineOrient(wordLine));
                    }
                }
            }
        }
    }

    @Override
    public void clearGrid()
    {
        // Emptied so that color numbering restarts at zero.
        completedWords.clear();
        super.clearGrid();
    }

}
