/*
 * Defines the fillword game's four square grid modes and describes each one. getModeDescription is
 * the single table that maps a mode number to its grid size, name and activity class. initModes
 * registers the mode numbers in MODES_ARRAY, copies the chosen mode's values into this params
 * object, and then fills MODES_DESC_ARRAY in the same order as MODES_ARRAY. The modes screen, the
 * saved-games screen and size labels all read these descriptions.
 */
package com.melteno.crosspuzzles.fillwords;

import android.content.Context;

import com.melteno.crosspuzzles.R;
import com.melteno.crosspuzzles.fillwords.modes.Mode_Fillwords_s10x10_Activity;
import com.melteno.crosspuzzles.fillwords.modes.Mode_Fillwords_s12x12_Activity;
import com.melteno.crosspuzzles.fillwords.modes.Mode_Fillwords_s15x15_Activity;
import com.melteno.crosspuzzles.fillwords.modes.Mode_Fillwords_s18x18_Activity;
import com.melteno.gamelib.CrosswordParamsT;

public class FillwordsParams extends CrosswordParamsT {

    /**
     * Mode numbers run 0 to 3, and each one matches the gameMode that getModeDescription stores
     * for it.
     */
    public static final int MODE_s10x10 = 0;
    public static final int MODE_s12x12 = MODE_s10x10 + 1;
    public static final int MODE_s15x15 = MODE_s12x12 + 1;
    public static final int MODE_s18x18 = MODE_s15x15 + 1;

    public FillwordsParams(int gameMode) {
        super(gameMode);
    }

    public FillwordsParams() {
        super();
    }

    /**
     * The four modes are added in size order, so MODES_DESC_ARRAY[i] always describes
     * MODES_ARRAY[i].
     */
    @Override
    protected void initModes(int mode) {
        MODES_ARRAY.add(MODE_s10x10);
        MODES_ARRAY.add(MODE_s12x12);
        MODES_ARRAY.add(MODE_s15x15);
        MODES_ARRAY.add(MODE_s18x18);
        // Copies the requested mode's size, number, name and activity class onto this object; mode
        // 2, for example, sets 15 columns and 15 rows.
        FillwordsModeDescription modeDesc = getModeDescription(mode);

        fieldNumOfColumns = modeDesc.fieldNumOfColumns;
        fieldNumOfRows = modeDesc.fieldNumOfRows;
        gameMode = modeDesc.gameMode;
        gameModeName = modeDesc.gameModeName;
        gameClassName = modeDesc.gameClassName;

        for (int i = 0; i < MODES_ARRAY.size(); i++) {
            CrosswordParamsT.ModeDescriptionT modeDescription = getModeDescription(MODES_ARRAY.get(i));
            MODES_DESC_ARRAY.add(modeDescription);
        }
    }

    @Override
    public String gameName() {
        return "fillwords";
    }

    /**
     * Works like the modes screen's label but looks up the mode by number, so it can be used
     * without a description in hand.
     */
    @Override
    public String gameModeSizeString(Context context, int gameMode) {
        return context.getResources().getString(R.string.size_XxX)
                .replace("%c%", String.valueOf(getModeDescription(gameMode).fieldNumOfColumns))
                .replace("%r%", String.valueOf(getModeDescription(gameMode).fieldNumOfRows));
    }

    @Override
    public Class getSavedGamesClass() {
        return FillwordsSavedGamesActivity.class;
    }

    /**
     * Returns a new description on each call; for a mode number outside 0..3 no case matches, and
     * the fields stay at their defaults.
     */
    public static FillwordsModeDescription getModeDescription(int mode) {
        FillwordsModeDescription modeDesc = new FillwordsModeDescription();
        switch (mode) {
            case MODE_s10x10: {
                modeDesc.fieldNumOfColumns = 10;
                modeDesc.fieldNumOfRows = 10;
                modeDesc.gameMode = 0;
                modeDesc.gameModeName = "MODE_s10x10";
                modeDesc.gameClassName = Mode_Fillwords_s10x10_Activity.class;
                break;
            }
            case MODE_s12x12: {
                modeDesc.fieldNumOfColumns = 12;
                modeDesc.fieldNumOfRows = 12;
                modeDesc.gameMode = 1;
                modeDesc.gameModeName = "MODE_s12x12";
                modeDesc.gameClassName = Mode_Fillwords_s12x12_Activity.class;
                break;
            }
            case MODE_s15x15: {
                modeDesc.fieldNumOfColumns = 15;
                modeDesc.fieldNumOfRows = 15;
                modeDesc.gameMode = 2;
                modeDesc.gameModeName = "MODE_s15x15";
                modeDesc.gameClassName = Mode_Fillwords_s15x15_Activity.class;
                break;
            }
            case MODE_s18x18: {
                modeDesc.fieldNumOfColumns = 18;
                modeDesc.fieldNumOfRows = 18;
                modeDesc.gameMode = 3;
                modeDesc.gameModeName = "MODE_s18x18";
                modeDesc.gameClassName = Mode_Fillwords_s18x18_Activity.class;
                break;
            }
        }
        return modeDesc;
    }

    public static class FillwordsModeDescription extends ModeDescriptionT {

    }
}
