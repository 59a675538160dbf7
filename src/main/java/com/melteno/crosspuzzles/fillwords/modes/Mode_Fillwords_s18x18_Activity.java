/*
 * Starts the fillwords game in mode index 3, calling create(3) before the base onCreate runs.
 */
package com.melteno.crosspuzzles.fillwords.modes;

import android.os.Bundle;

import com.melteno.crosspuzzles.fillwords.FillwordsActivity;

public class Mode_Fillwords_s18x18_Activity extends FillwordsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        create(3);
        super.onCreate(savedInstanceState);
    }

}
