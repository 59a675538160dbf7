/*
 * Starts the fillwords game in mode index 2, calling create(2) before the base onCreate runs.
 */
package com.melteno.crosspuzzles.fillwords.modes;

import android.os.Bundle;

import com.melteno.crosspuzzles.fillwords.FillwordsActivity;

public class Mode_Fillwords_s15x15_Activity extends FillwordsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        create(2);
        super.onCreate(savedInstanceState);
    }
}
