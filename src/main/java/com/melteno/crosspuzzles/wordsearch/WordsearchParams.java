/*
 * Defines the four wordsearch modes, numbered 0 to 3, as square grids of 10, 12, 15 and 18 cells a
 * side, each tied to its own activity class. getModeDescription is the single table mapping a mode
 * number to its size, name and activity. initModes uses it both to copy the chosen mode's values
 * onto this instance and to build the list of all mode descriptions in mode order.
 */
package com.melteno.crosspuzzles.wordsearch;

import android.content.Context;

import com.melteno.crosspuzzles.R;
import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s10X10_Activity;
import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s12X12_Activity;
import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s15X15_Activity;
import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s18x18_Activity;
import com.melteno.gamelib.CrosswordParamsT;

public class WordsearchParams extends CrosswordParamsT {

    public static final int MODE_s10x10 = 0;
    public static final int MODE_s12x12 = 1;
    public static final int MODE_s15x15 = 2;
    public static final int MODE_s18x18 = 3;

    /**
     * Passes no mode to the superclass; the modes screen and the saved-games screen build params
     * this way.
     */
    public WordsearchParams() {

    }

    public WordsearchParams(int gameMode) {
        super(gameMode);
    }

    /**
     * Fills MODES_ARRAY in mode order, copies the description of gameMode into this object's size,
     * mode, name and class fields, then adds one description per listed mode to MODES_DESC_ARRAY,
     * so both lists line up by index.
     */
    @Override
    protected void initModes(int gameMode) {
        MODES_ARRAY.add(MODE_s10x10);
        MODES_ARRAY.add(MODE_s12x12);
        MODES_ARRAY.add(MODE_s15x15);
        MODES_ARRAY.add(MODE_s18x18);

        WordsearchModeDescription wordsearch_modes_desc = getModeDescription(gameMode);
        fieldNumOfColumns = wordsearch_modes_desc.fieldNumOfColumns;
        fieldNumOfRows = wordsearch_modes_desc.fieldNumOfRows;
        this.gameMode = wordsearch_modes_desc.gameMode;
        this.gameModeName = wordsearch_modes_desc.gameModeName;
        this.gameClassName = wordsearch_modes_desc.gameClassName;

        for(int i = 0; i < MODES_ARRAY.size(); i++){
            MODES_DESC_ARRAY.add(getModeDescription(MODES_ARRAY.get(i)));
        }
    }

    @Override
    public String gameName() {
        return "wordsearch";
    }

    @Override
    public String gameModeSizeString(Context context, int mode) {
        // Builds the same label as the modes screen, but for any mode number; mode 3 gives 18 for
        // both placeholders.
        return context.getResources().getString(
                R.string.size_XxX)
                .replace("%c%",
                        String.valueOf(getModeDescription(mode).fieldNumOfColumns))
                .replace("%r%",
                        String.valueOf(getModeDescription(mode).fieldNumOfRows));
    }

    @Override
    public Class getSavedGamesClass() {
        return WordsearchSavedGamesActivity.class;
    }

    /**
     * Returns a new description on each call; a mode number outside 0 to 3 matches no case, so the
     * description comes back with its fields as a fresh object has them.
     */
    public static WordsearchModeDescription getModeDescription(int mode) {
        WordsearchModeDescription desc = new WordsearchModeDescription();
        switch (mode) {
            case MODE_s10x10: {
                desc.fieldNumOfColumns = 10;
                desc.fieldNumOfRows = 10;
                desc.gameMode = MODE_s10x10;
                desc.gameModeName = "MODE_s10x10";
                desc.gameClassName = Mode_Wordsearch_s10X10_Activity.class;
                break;
            }
            case MODE_s12x12: {
                desc.fieldNumOfColumns = 12;
                desc.fieldNumOfRows = 12;
                desc.gameMode = MODE_s12x12;
                desc.gameModeName = "MODE_s12x12";
                desc.gameClassName = Mode_Wordsearch_s12X12_Activity.class;
                break;
            }
            case MODE_s15x15: {
                desc.fieldNumOfColumns = 15;
                desc.fieldNumOfRows = 15;
                desc.gameMode = MODE_s15x15;
                desc.gameModeName = "MODE_s15x15";
                desc.gameClassName = Mode_Wordsearch_s15X15_Activity.class;
                break;
            }
            case MODE_s18x18: {
                desc.fieldNumOfColumns = 18;
                desc.fieldNumOfRows = 18;
                desc.gameMode = MODE_s18x18;
                desc.gameModeName = "MODE_s18x18";
                desc.gameClassName = Mode_Wordsearch_s18x18_Activity.class;
                break;
            }

        }
        return desc;
    }


    public static class WordsearchModeDescription extends ModeDescriptionT{

    }
}
