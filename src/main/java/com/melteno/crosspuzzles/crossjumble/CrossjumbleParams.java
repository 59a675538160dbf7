/*
 * Defines the crossjumble modes, where four int ids map to a grid size, a mode name and a game
 * activity class. getModeDescription builds that mapping fresh on each call. The initModes
 * override fills MODES_ARRAY with the ids in ascending order and copies the selected mode's size,
 * id, name and class into this object's own fields. It then appends one description per id to
 * MODES_DESC_ARRAY, so each position in both lists refers to the same mode.
 */
package com.melteno.crosspuzzles.crossjumble;

import android.content.Context;

import com.melteno.crosspuzzles.R;
import com.melteno.crosspuzzles.crossjumble.modes.Mode_Crossjumble_s10x10_Activity;
import com.melteno.crosspuzzles.crossjumble.modes.Mode_Crossjumble_s12x12_Activity;
import com.melteno.crosspuzzles.crossjumble.modes.Mode_Crossjumble_s15x15_Activity;
import com.melteno.crosspuzzles.crossjumble.modes.Mode_Crossjumble_s18x18_Activity;
import com.melteno.gamelib.CrosswordParamsT;

public class CrossjumbleParams extends CrosswordParamsT {
    /**
     * The ids are added to MODES_ARRAY in ascending order, so each id also equals its position
     * there, for example MODE_s15x15 = 2 sits at index 2.
     */
    public final static int MODE_s10x10 = 0;
    public final static int MODE_s12x12 = 1;
    public final static int MODE_s15x15 = 2;
    public final static int MODE_s18x18 = 3;

    public static class FillwordsModeDescription extends ModeDescriptionT {}

    public CrossjumbleParams(int mode) {
        super(mode);
    }
    public CrossjumbleParams() {
    }

    @Override
    protected void initModes(int _mode) {
        // The order of these adds sets the order of MODES_DESC_ARRAY built below.
        MODES_ARRAY.add(MODE_s10x10);
        MODES_ARRAY.add(MODE_s12x12);
        MODES_ARRAY.add(MODE_s15x15);
        MODES_ARRAY.add(MODE_s18x18);

        // An id outside 0..3 matches no case in getModeDescription, so the fields copied here keep
        // whatever a freshly built description holds.
        FillwordsModeDescription modeDescription = getModeDescription(_mode);
        fieldNumOfColumns = modeDescription.fieldNumOfColumns;
        fieldNumOfRows = modeDescription.fieldNumOfRows;
        gameMode = modeDescription.gameMode;
        gameModeName = modeDescription.gameModeName;
        gameClassName = modeDescription.gameClassName;

        // Each call builds a new description, so these entries share no object with the fields
        // copied above.
        for (int i = 0; i < MODES_ARRAY.size(); i++) {
            MODES_DESC_ARRAY.add(getModeDescription(MODES_ARRAY.get(i)));
        }
    }

    @Override
    public String gameName(){
        return "crossjumble";
    }
    @Override
    public String gameModeSizeString(Context context, int mode){
        return context.getResources().getString(R.string.size_XxX)
                .replace("%c%", String.valueOf(getModeDescription(mode).fieldNumOfColumns))
                .replace("%r%", String.valueOf(getModeDescription(mode).fieldNumOfRows));
    }

    @Override
    public Class getSavedGamesClass(){
        return CrossjumbleSavedGamesActivity.class;
    }
    /**
     * Returns a new object on each call; for example, mode 2 gives 15 columns, 15 rows, id 2, the
     * name "MODE_s15x15" and Mode_Crossjumble_s15x15_Activity.
     */
    public static FillwordsModeDescription getModeDescription(int mode) {
        FillwordsModeDescription md = new FillwordsModeDescription();
        switch (mode) {
            case MODE_s10x10:
                md.fieldNumOfColumns = 10;
                md.fieldNumOfRows = 10;
                md.gameMode = MODE_s10x10;
                md.gameModeName = "MODE_s10x10";
                md.gameClassName = Mode_Crossjumble_s10x10_Activity.class;
                break;
            case MODE_s12x12:
                md.fieldNumOfColumns = 12;
                md.fieldNumOfRows = 12;
                md.gameMode = MODE_s12x12;
                md.gameModeName = "MODE_s12x12";
                md.gameClassName = Mode_Crossjumble_s12x12_Activity.class;
                break;
            case MODE_s15x15:
                md.fieldNumOfColumns = 15;
                md.fieldNumOfRows = 15;
                md.gameMode = MODE_s15x15;
                md.gameModeName = "MODE_s15x15";
                md.gameClassName = Mode_Crossjumble_s15x15_Activity.class;
                break;
            case MODE_s18x18:
                md.fieldNumOfColumns = 18;
                md.fieldNumOfRows = 18;
                md.gameMode = MODE_s18x18;
                md.gameModeName = "MODE_s18x18";
                md.gameClassName = Mode_Crossjumble_s18x18_Activity.class;
                break;
        }
        return md;
    }
}
