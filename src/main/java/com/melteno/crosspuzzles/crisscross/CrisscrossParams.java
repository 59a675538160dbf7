/*
 * Describes the four crisscross board sizes and turns a mode number into a description holding
 * grid columns and rows, mode number, name and the activity class that plays it.
 * getModeDescription is the static table that initModes, gameModeSizeString and DBManager all
 * read. initModes registers the modes in order, copies the chosen mode's values onto this object
 * as its defaults, then builds one description per registered mode.
 */
package com.melteno.crosspuzzles.crisscross;

import android.content.Context;

import com.melteno.crosspuzzles.R;
import com.melteno.crosspuzzles.crisscross.modes.Mode_Crisscross_s10X10_Activity;
import com.melteno.crosspuzzles.crisscross.modes.Mode_Crisscross_s12X12_Activity;
import com.melteno.crosspuzzles.crisscross.modes.Mode_Crisscross_s15X15_Activity;
import com.melteno.crosspuzzles.crisscross.modes.Mode_Crisscross_s18X18_Activity;
import com.melteno.gamelib.CrosswordParamsT;

import java.util.Vector;

public class CrisscrossParams extends CrosswordParamsT {

    /**
     * The mode is passed on to the base class. In initModes it chooses which mode becomes this
     * object's default.
     */
    public CrisscrossParams(int mode) {
        super(mode);
    }
    public CrisscrossParams() {
        super();
    }

    /**
     * Mode numbers 0 to 3 double as list positions: initModes adds them in this order, so
     * MODES_DESC_ARRAY index i holds mode i, and DBManager picks the game_ready table by the same
     * number.
     */
    public static final int MODE_s10x10 = 0;
    public static final int MODE_s12x12 = 1;
    public static final int MODE_s15x15 = 2;
    public static final int MODE_s18x18 = 3;

    @Override
    protected void initModes(int mode)
    {
        // Default params
        MODES_ARRAY.add(MODE_s10x10);
        MODES_ARRAY.add(MODE_s12x12);
        MODES_ARRAY.add(MODE_s15x15);
        MODES_ARRAY.add(MODE_s18x18);

        { // Default
            // A mode that matches no MODE_ constant gives a description with none of its fields
            // set in the switch, so the defaults copied here stay unset.
            CrisscrossModeDescription modeDesc = getModeDescription(mode);
            this.fieldNumOfColumns = modeDesc.fieldNumOfColumns;
            this.fieldNumOfRows = modeDesc.fieldNumOfRows;
            this.gameMode = modeDesc.gameMode;
            this.gameModeName = modeDesc.gameModeName;
            this.gameClassName = modeDesc.gameClassName;
        }

        // Descriptions are built in MODES_ARRAY order, so this list lines up index by index with
        // MODES_ARRAY.
        for (int i = 0; i < MODES_ARRAY.size(); ++i) {
            MODES_DESC_ARRAY.add(getModeDescription(MODES_ARRAY.get(i)));
        }
    }

    public String gameName() {return "crisscross";}
    /**
     * Same template as CrisscrossModesActivity.getSizeString, but keyed by a mode number; for
     * MODE_s18x18 both markers become 18.
     */
    public String gameModeSizeString(Context context, int mode) {
        return context.getResources().getString(R.string.size_XxX)
                .replace("%c%", String.valueOf(getModeDescription(mode).fieldNumOfColumns))
                .replace("%r%", String.valueOf(getModeDescription(mode).fieldNumOfRows));
    }
    public Class getSavedGamesClass() {return CrisscrossSavedGamesActivity.class;}

    /**
     * Adds nothing to ModeDescriptionT; it gives getModeDescription a return type specific to this
     * game.
     */
    public static class CrisscrossModeDescription extends ModeDescriptionT{}

    /**
     * Builds a new description on each call: mode 1 gives a 12 by 12 grid named MODE_s12x12 played
     * by Mode_Crisscross_s12X12_Activity. Any other number, such as -1, falls through the switch,
     * and none of the fields is set here.
     */
    public static CrisscrossModeDescription getModeDescription(int mode)
    {
        CrisscrossModeDescription res = new CrisscrossModeDescription();

        switch (mode) {
            case MODE_s18x18: {
                res.fieldNumOfColumns = 18;
                res.fieldNumOfRows = 18;
                res.gameMode = MODE_s18x18;
                res.gameModeName = "MODE_s18x18";
                res.gameClassName = Mode_Crisscross_s18X18_Activity.class;
            } break;
            case MODE_s15x15: {
                res.fieldNumOfColumns = 15;
                res.fieldNumOfRows = 15;
                res.gameMode = MODE_s15x15;
                res.gameModeName = "MODE_s15x15";
                res.gameClassName = Mode_Crisscross_s15X15_Activity.class;
            } break;
            case MODE_s12x12: {
                res.fieldNumOfColumns = 12;
                res.fieldNumOfRows = 12;
                res.gameMode = MODE_s12x12;
                res.gameModeName = "MODE_s12x12";
                res.gameClassName = Mode_Crisscross_s12X12_Activity.class;
            } break;
            case MODE_s10x10: {
                res.fieldNumOfColumns = 10;
                res.fieldNumOfRows = 10;
                res.gameMode = MODE_s10x10;
                res.gameModeName = "MODE_s10x10";
                res.gameClassName = Mode_Crisscross_s10X10_Activity.class;
            } break;
        }

        return res;
    }
}
