/*
 * Lists saved wordsearch games. onCreate opens the wordsearch database, calls addLanguage with the
 * current language, keeps the database in the inherited db field and then builds the buttons;
 * readSavedGames reads through that field.
 */
package com.melteno.crosspuzzles.wordsearch;

import android.os.Bundle;

import com.melteno.crosspuzzles.wordsearch.data.DBHelper;
import com.melteno.crosspuzzles.wordsearch.data.DBManager;
import com.melteno.gamelib.activities.SavedGamesActivity;
import com.melteno.gamelib.data.game.DBManagerT;
import com.melteno.gamelib.settings.GameSettingsT;

import java.util.Vector;

public class WordsearchSavedGamesActivity extends SavedGamesActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBHelper helper = new DBHelper(this);
        db = helper.getReadableDatabase();
        helper.addLanguage(db, GameSettingsT.getLanguage(this));
        createSavedGamesButtons(new WordsearchParams());
    }

    @Override
    public Vector<DBManagerT.SavedGame> readSavedGames() {
        // A new manager is built on each call, with mode -1 and the current language.
        return (new DBManager(db, -1, GameSettingsT.getLanguage(this))).readSavedGames();
    }
}
