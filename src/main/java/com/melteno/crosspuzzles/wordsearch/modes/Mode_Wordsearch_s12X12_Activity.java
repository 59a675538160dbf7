/*
 * Opens the wordsearch screen for mode 1, calling create(1) before the base onCreate.
 */
package com.melteno.crosspuzzles.wordsearch.modes;

import android.os.Bundle;

import com.melteno.crosspuzzles.wordsearch.WordsearchActivity;

public class Mode_Wordsearch_s12X12_Activity extends WordsearchActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		create(1);
        super.onCreate(savedInstanceState);
    }

}
