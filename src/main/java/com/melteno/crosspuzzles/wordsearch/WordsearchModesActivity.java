/*
 * Shows the wordsearch mode buttons, built from a WordsearchParams made with its no-argument
 * constructor, and labels each mode's size from the size_XxX string.
 */
package com.melteno.crosspuzzles.wordsearch;

import android.os.Bundle;

import com.melteno.crosspuzzles.R;
import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.activities.ModesActivity;

public class WordsearchModesActivity extends ModesActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createModeButtons(new WordsearchParams());
    }

    @Override
    protected String getSizeString(CrosswordParamsT.ModeDescriptionT crosswordModeDescriptionT) {
        // %c% becomes the column count and %r% the row count, so a 15 by 15 mode fills both with
        // 15.
        return getResources().getString(
                R.string.size_XxX)
                .replace("%c%",
                        String.valueOf(crosswordModeDescriptionT.fieldNumOfColumns))
                .replace("%r%",
                        String.valueOf(crosswordModeDescriptionT.fieldNumOfRows));
    }
}
