/*
 * Lays out the saved-games screen; filling it is left to createSavedGamesButtons, which this class
 * never calls. A subclass supplies readSavedGames and passes its crossword params. Each button is
 * one eleventh of the screen's longer side high, and its label pairs the mode's size string with
 * an age from timeAgo. A click opens the mode's game class with the "saved" flag and the game's
 * id, then finishes this screen so Back does not return to the list.
 */
package com.melteno.gamelib.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.R;
import com.melteno.gamelib.data.game.DBManagerT;

import java.util.Vector;

/**
 * The list of a game's saved games: one button per game, with its size and how long ago it was
 * saved, that opens the game where it was left.
 */
public abstract class SavedGamesActivity extends BasicActivity {
    protected SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_games);
        setTitle(getString(R.string.saved_games));
    }

    public abstract Vector<DBManagerT.SavedGame> readSavedGames();

    protected void createSavedGamesButtons(CrosswordParamsT params) {
        LinearLayout llSavedGames = findViewById(R.id.llSavedGames);
        Vector<DBManagerT.SavedGame> savedGames = readSavedGames();
        // The "no saved games" text shows only for an empty list, and then the loop adds nothing.
        findViewById(R.id.tvNoLoad).setVisibility(savedGames.isEmpty() ? View.VISIBLE : View.GONE);

        // Using the longer side gives the same height in portrait and landscape: a 1080x2340
        // screen gives 2340 / 11 = 212 px buttons with a 31 px gap below each.
        int buttonHeight = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels) / 11;
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        btnParams.bottomMargin = (int) (buttonHeight * 0.15);

        for (DBManagerT.SavedGame game : savedGames) {
            AppCompatButton button = new AppCompatButton(this);
            button.setLayoutParams(btnParams);
            button.setText(params.gameModeSizeString(this, game.getMode()) + "\n" + timeAgo(game.getTime()));
            // The text size is a quarter of the button height in pixels, which is 53 px for a 212
            // px button.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonHeight * 0.25f);
            button.setBackgroundColor(getResources().getColor(R.color.buttonBackgroundNeutral));
            button.setTextColor(getResources().getColor(R.color.buttonText));
            // The mode's position in getModesArray picks its entry in getModesDescArray, so both
            // lists must keep the same order.
            Class gameClass = params.getModesDescArray().get(params.getModesArray().indexOf(game.getMode())).gameClassName;
            button.setOnClickListener(v -> {
                Intent intent = new Intent(this, gameClass);
                intent.putExtra("saved", true);
                intent.putExtra("game_id", game.getId());
                startActivity(intent);
                finish();
            });
            llSavedGames.addView(button);
        }
    }

    private String timeAgo(long time) {
        // Clamped at 0, so a save time in the future reads as moments ago.
        long seconds = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        // Each range counts whole units, rounded down: 7199 s shows 1 hour and 90000 s shows 1
        // day.
        if (seconds < 10) return getString(R.string.moments_ago);
        if (seconds < 60) return getString(R.string.format_seconds_ago, seconds);
        if (seconds < 3600) return getString(R.string.format_minutes_ago, seconds / 60);
        if (seconds < 86400) return getString(R.string.format_hours_ago, seconds / 3600);
        return getString(R.string.format_days_ago, seconds / 86400);
    }
}
