/*
 * Opens the wordsearch screen for mode 2, calling create(2) ahead of super.onCreate.
 */
package com.melteno.crosspuzzles.wordsearch.modes;

import android.os.Bundle;

import com.melteno.crosspuzzles.wordsearch.WordsearchActivity;

public class Mode_Wordsearch_s15X15_Activity extends WordsearchActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		create(2);
        super.onCreate(savedInstanceState);
    }

}
