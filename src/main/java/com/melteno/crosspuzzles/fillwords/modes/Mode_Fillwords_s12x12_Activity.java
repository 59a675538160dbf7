/*
 * Starts the fillwords game in mode index 1, calling create(1) before the base onCreate runs.
 */
package com.melteno.crosspuzzles.fillwords.modes;

import android.os.Bundle;

import com.melteno.crosspuzzles.fillwords.FillwordsActivity;

public class Mode_Fillwords_s12x12_Activity extends FillwordsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        create(1);
        super.onCreate(savedInstanceState);
    }
}
