/*
 * Lists saved crossjumble games. onCreate opens a readable database through DBHelper, keeps it in
 * the inherited db field and registers the current language setting with it, then builds the
 * buttons from a default CrossjumbleParams. readSavedGames builds a DBManager on that same handle
 * and language for each read.
 */
package com.melteno.crosspuzzles.crossjumble;

import android.os.Bundle;

import com.melteno.crosspuzzles.crossjumble.data.DBHelper;
import com.melteno.crosspuzzles.crossjumble.data.DBManager;
import com.melteno.gamelib.activities.SavedGamesActivity;
import com.melteno.gamelib.data.game.DBManagerT;
import com.melteno.gamelib.settings.GameSettingsT;

import java.util.Vector;

public class CrossjumbleSavedGamesActivity extends SavedGamesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DBHelper dbHelper = new DBHelper(this);
        // readSavedGames reads through this handle, so it has to be opened before any saved games
        // are read.
        db = dbHelper.getReadableDatabase();
        dbHelper.addLanguage(db, GameSettingsT.getLanguage(this));
        createSavedGamesButtons(new CrossjumbleParams());
    }

    @Override
    public Vector<DBManagerT.SavedGame> readSavedGames() {
        // A new DBManager is built on each call, always with the language setting current at that
        // moment.
        DBManager dbManager = new DBManager(db, -1, GameSettingsT.getLanguage(this));
        return dbManager.readSavedGames();
    }
}
