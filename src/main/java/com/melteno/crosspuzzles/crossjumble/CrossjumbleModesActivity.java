/*
 * Runs the base onCreate, then builds the mode buttons from a CrossjumbleParams made with the
 * no-argument constructor, labelling each mode with its grid size.
 */
package com.melteno.crosspuzzles.crossjumble;

import android.os.Bundle;

import com.melteno.crosspuzzles.R;
import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.activities.ModesActivity;

public class CrossjumbleModesActivity extends ModesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createModeButtons(new CrossjumbleParams());
    }

    @Override
    protected String getSizeString(CrosswordParamsT.ModeDescriptionT modeDescription) {
        // Fills the size_XxX template by putting the column count in place of %c% and the row
        // count in place of %r%, so a 12 by 12 mode shows 12 in both places.
        return getResources().getString(R.string.size_XxX)
                .replace("%c%", String.valueOf(modeDescription.fieldNumOfColumns))
                .replace("%r%", String.valueOf(modeDescription.fieldNumOfRows));
    }
}
