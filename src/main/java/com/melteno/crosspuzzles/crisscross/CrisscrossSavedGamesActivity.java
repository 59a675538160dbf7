/*
 * Lists saved crisscross games: onCreate opens a readable database through DBHelper, passes the
 * current language to addLanguage and builds buttons from CrisscrossParams. The db field is
 * assigned before createSavedGamesButtons runs.
 */
package com.melteno.crosspuzzles.crisscross;

import android.os.Bundle;

import com.melteno.crosspuzzles.crisscross.data.DBHelper;
import com.melteno.crosspuzzles.crisscross.data.DBManager;
import com.melteno.gamelib.activities.SavedGamesActivity;
import com.melteno.gamelib.data.game.DBManagerT;
import com.melteno.gamelib.settings.GameSettingsT;

import java.util.Vector;

public class CrisscrossSavedGamesActivity extends SavedGamesActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DBHelper dbHelper = new DBHelper(this);
        db = dbHelper.getReadableDatabase();
        dbHelper.addLanguage(db, GameSettingsT.getLanguage(this));

        createSavedGamesButtons(new CrisscrossParams());
    }

    @Override
    public Vector<DBManagerT.SavedGame> readSavedGames() {
        // Mode -1 matches no mode, but readSavedGames reads all saved rows without a mode filter.
        DBManager dbManager = new DBManager(db, -1, GameSettingsT.getLanguage(this));
        return dbManager.readSavedGames();
    }
}
