/*
 * Starts the crisscross game in mode index 0 by calling the inherited create before the base
 * onCreate runs.
 */
package com.melteno.crosspuzzles.crisscross.modes;

import android.os.Bundle;

import com.melteno.crosspuzzles.crisscross.CrisscrossActivity;

  public class Mode_Crisscross_s10X10_Activity extends CrisscrossActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        create(0);
        super.onCreate(savedInstanceState);
    }
}
