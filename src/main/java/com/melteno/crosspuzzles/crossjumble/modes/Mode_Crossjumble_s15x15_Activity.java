/*
 * A crossjumble activity that passes 2 to the inherited create, then runs super.onCreate, so
 * create always precedes base setup.
 */
package com.melteno.crosspuzzles.crossjumble.modes;

import android.os.Bundle;

import com.melteno.crosspuzzles.crossjumble.CrossjumbleActivity;

public class Mode_Crossjumble_s15x15_Activity extends CrossjumbleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        create(2);

        super.onCreate(savedInstanceState);
    }
}
