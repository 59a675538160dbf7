/*
 * Lists the fillword game's play modes on the modes screen, using FillwordsParams for the modes
 * and labelling each by its grid size.
 */
package com.melteno.crosspuzzles.fillwords;

import android.os.Bundle;

import com.melteno.crosspuzzles.R;
import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.activities.ModesActivity;

public class FillwordsModesActivity extends ModesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createModeButtons(new FillwordsParams());
    }

    /**
     * Builds the size label from the size_XxX resource by putting the column count in place of
     * "%c%" and the row count in place of "%r%"; for the 12x12 mode both become 12.
     */
    @Override
    protected String getSizeString(CrosswordParamsT.ModeDescriptionT modeDesc) {
        return getResources().getString(R.string.size_XxX)
                .replace("%c%", String.valueOf(modeDesc.fieldNumOfColumns))
                .replace("%r%", String.valueOf(modeDesc.fieldNumOfRows));
    }
}
