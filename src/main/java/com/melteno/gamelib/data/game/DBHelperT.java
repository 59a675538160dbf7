/*
 * Passes SQLiteOpenHelper's onCreate and onUpgrade to the abstract onCreateChild and
 * onUpgradeChild, so each game builds and migrates its own schema. Per-language tables are added
 * on demand through addLanguage.
 */
package com.melteno.gamelib.data.game;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melteno.gamelib.utilities.Tools;

/**
 * A game's database. Its tables are made per language: addLanguage creates game_status_<lang>,
 * game_saved_<lang> and game_ready_<lang>_<mode> the first time a language is used.
 */
public abstract class DBHelperT extends SQLiteOpenHelper {

    public DBHelperT(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void addLanguage(SQLiteDatabase db, String lang) {
        // Only the status table is checked: if it exists the language counts as set up, and
        // createGameTables is not called again.
        if (!Tools.isTableExists(db, "game_status_" + lang)) {
            createGameTables(db, lang);
        }
    }

    protected abstract void createGameTables(SQLiteDatabase db, String lang);

    public abstract void onCreateChild();

    public abstract void onUpgradeChild(SQLiteDatabase db, int oldVersion, int newVersion);

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreateChild receives no database, so it cannot use the one passed to this method.
        onCreateChild();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgradeChild(db, oldVersion, newVersion);
    }
}
