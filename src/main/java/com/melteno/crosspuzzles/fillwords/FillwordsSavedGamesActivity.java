/*
 * Shows the fillword games saved for the current language. onCreate opens a readable database,
 * registers the language through DBHelper.addLanguage and builds the buttons. readSavedGames reads
 * the list through a DBManager that uses the db opened in onCreate.
 */
package com.melteno.crosspuzzles.fillwords;

import android.os.Bundle;

import com.melteno.crosspuzzles.fillwords.data.DBHelper;
import com.melteno.crosspuzzles.fillwords.data.DBManager;
import com.melteno.gamelib.activities.SavedGamesActivity;
import com.melteno.gamelib.data.game.DBManagerT;
import com.melteno.gamelib.settings.GameSettingsT;

import java.util.Vector;

public class FillwordsSavedGamesActivity extends SavedGamesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DBHelper dbHelper = new DBHelper(this);
        db = dbHelper.getReadableDatabase();
        dbHelper.addLanguage(db, GameSettingsT.getLanguage(this));

        createSavedGamesButtons(new FillwordsParams());
    }

    /**
     * Reads through the db field set in onCreate, so it relies on onCreate having run first.
     */
    @Override
    public Vector<DBManagerT.SavedGame> readSavedGames() {
        DBManager dbManager = new DBManager(db, -1, GameSettingsT.getLanguage(this));
        return dbManager.readSavedGames();
    }
}
