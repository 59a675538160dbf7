/*
 * Builds a menu screen with one button per game mode, titled with a heading taken from the
 * launching intent. Subclasses call createModeButtons after onCreate and supply getSizeString to
 * label each mode. That method builds a vertical column inside a ScrollView and appends it to
 * llModes from the layout. The column holds the heading, the mode buttons in vector order, and a
 * saved-games button. Every size is derived from the larger screen dimension, and each button
 * starts the activity class that its mode descriptor names.
 */
package com.melteno.gamelib.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.CrosswordParamsT.ModeDescriptionT;
import com.melteno.gamelib.R;

import java.util.Vector;

/**
 * Subclasses must call createModeButtons only after this class's onCreate has set the layout, and
 * must implement getSizeString.
 */
public abstract class ModesActivity extends BasicActivity
{
    /**
     * Intent extra key; its string value becomes the upper-cased heading above the buttons.
     */
    public static String GAME_NAME = "game_name";
    String size = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before createModeButtons, which looks up llModes in this layout.
        setContentView(R.layout.activity_modes);
    }

    protected void createModeButtons(CrosswordParamsT cParams)
    {
        LinearLayout llModes = findViewById(R.id.llModes);
        llModes.setGravity(Gravity.CENTER);
        ScrollView svMain = new ScrollView(this);
        LinearLayout llMain = new LinearLayout(this);
        llMain.setOrientation(LinearLayout.VERTICAL);
        llMain.setGravity(Gravity.CENTER);

        // Takes the larger display dimension, so sizes are the same in portrait and landscape: a
        // 1080x1920 screen gives 1920 either way.
        float maxWidth = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float minWidth = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        String strModel = getIntent().getStringExtra(GAME_NAME);
        // With maxWidth 1920, buttonHeight is (int)(147.69) = 147 px, and every margin and text
        // size below scales from it.
        int buttonHeight = (int) (maxWidth/13.0f);

        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.bottomMargin = (int) (buttonHeight*0.15);
        // With maxWidth 1920 the heading is 960 px wide and, below, its text size is 1920/15*0.7 =
        // 89.6 px.
        tvParams.width = (int) (maxWidth/14.0f*7);
        TextView tvModel = new TextView(this);
        tvModel.setLayoutParams(tvParams);
        tvModel.setText(strModel);
        tvModel.setAllCaps(true);
        tvModel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (maxWidth/15.0f*0.7));
        tvModel.setTextColor(getResources().getColor(R.color.mainText));
        tvModel.setGravity(Gravity.CENTER);
        tvModel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        llMain.addView(tvModel);

        // A single params object is shared by every button, including saved games, so changing it
        // later resizes all of them; for 1920 it gives 1120 px width and a 22 px bottom margin.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.height = buttonHeight;
        btnParams.width = (int) (maxWidth/12.0f*7);
        btnParams.bottomMargin = (int) (buttonHeight*0.15);

        Vector<ModeDescriptionT> modesDescArray = cParams.getModesDescArray();
        // The bound comes from modesAmount(), not the vector's size, so modesAmount() must not
        // exceed the number of descriptors or get(i) throws.
        for (int i = 0; i < cParams.modesAmount(); i++)
        {
            // A fresh final per iteration lets each click listener capture its own descriptor and
            // open that mode's activity class.
            final ModeDescriptionT model = modesDescArray.get(i);
            AppCompatButton btnMode = new AppCompatButton(this);
            btnMode.setLayoutParams(btnParams);
            btnMode.setText(getSizeString(model));
            btnMode.setAllCaps(true);
            // Text is 30% of the button height, 44.1 px for a 147 px button.
            btnMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (buttonHeight*0.3));
            btnMode.setBackgroundColor(getResources().getColor(R.color.buttonBackgroundNeutral));
            btnMode.setTextColor(getResources().getColor(R.color.buttonText));
            btnMode.setOnClickListener(v ->
            {
                Intent intent = new Intent(ModesActivity.this, model.gameClassName);
                startActivity(intent);
            });
            llMain.addView(btnMode);
        }

        // Always appended after the mode buttons, with a darker background, and opens the class
        // returned by getSavedGamesClass.
        AppCompatButton btnSavedGames = new AppCompatButton(this);
        btnSavedGames.setLayoutParams(btnParams);
        btnSavedGames.setText(R.string.saved_games);
        btnSavedGames.setAllCaps(true);
        btnSavedGames.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (buttonHeight*0.3));
        btnSavedGames.setBackgroundColor(getResources().getColor(R.color.buttonBackgroundDark));
        btnSavedGames.setTextColor(getResources().getColor(R.color.buttonText));
        btnSavedGames.setOnClickListener(v ->
        {
            Intent intent = new Intent(ModesActivity.this, cParams.getSavedGamesClass());
            startActivity(intent);
        });
        llMain.addView(btnSavedGames);

        // Wrapping the column in a ScrollView lets long mode lists scroll on short screens.
        svMain.addView(llMain);
        llModes.addView(svMain);
    }

    /**
     * Returns the label text shown on the button for the given mode.
     */
    protected abstract String getSizeString(ModeDescriptionT mode);
}
