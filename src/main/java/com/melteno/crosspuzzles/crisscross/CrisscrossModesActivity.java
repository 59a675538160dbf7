/*
 * Shows the crisscross mode selection screen: after the base activity is created, onCreate builds
 * the mode buttons from a fresh CrisscrossParams. getSizeString fills the %c% and %r% markers of
 * the size_XxX template with a mode's column and row counts, for example 15 and 15.
 */
package com.melteno.crosspuzzles.crisscross;

import android.os.Bundle;

import com.melteno.crosspuzzles.R;
import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.activities.ModesActivity;

public class CrisscrossModesActivity extends ModesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createModeButtons(new CrisscrossParams());
    }

    @Override
    protected String getSizeString(CrosswordParamsT.ModeDescriptionT modeDesc) {
        return getResources().getString(R.string.size_XxX)
                .replace("%c%", String.valueOf(modeDesc.fieldNumOfColumns))
                .replace("%r%", String.valueOf(modeDesc.fieldNumOfRows));
    }
}
