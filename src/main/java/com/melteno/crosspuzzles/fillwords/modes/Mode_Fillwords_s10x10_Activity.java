/*
 * Starts the fillwords game in mode index 0, calling create(0) before the base onCreate runs.
 */
package com.melteno.crosspuzzles.fillwords.modes;

import android.os.Bundle;

import com.melteno.crosspuzzles.fillwords.FillwordsActivity;

public class Mode_Fillwords_s10x10_Activity extends FillwordsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        create(0);
        super.onCreate(savedInstanceState);
    }
}
