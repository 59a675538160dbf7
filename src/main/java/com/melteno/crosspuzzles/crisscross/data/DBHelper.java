/*
 * Creates the per-language crisscross tables: game_status_<lang> with one row per mode,
 * game_saved_<lang> for saved snapshots, and one game_ready_<lang>_<i> table per mode index.
 * createGameTables takes a language suffix that becomes part of every table name, and it inserts
 * placeholder rows so DBManager's updates have rows to change. The number of modes comes from the
 * params field's modesAmount(), and the number of ready rows from DBContract.CW_READY_AMOUNT.
 */
package com.melteno.crosspuzzles.crisscross.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melteno.crosspuzzles.crisscross.CrisscrossParams;
import com.melteno.gamelib.data.game.DBHelperT;

public class DBHelper extends DBHelperT
{
    /**
     * MODE_INDEFINITE matches no mode. Only modesAmount() is used from this object here.
     */
    CrisscrossParams params = new CrisscrossParams(CrisscrossParams.MODE_INDEFINITE);


    /**
     * Passed to the base helper as the schema version; onUpgradeChild compares oldVersion against
     * 1.
     */
    public static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DBContract.DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Create tables
    @Override
    protected void createGameTables(SQLiteDatabase db, String lang) {
        /******* @type: BaseColumnsGameStatus *******/
        db.execSQL("create table game_status_"+lang+" ("
                + "mode integer primary key, "
                + "started boolean not null, "
                + "level integer not null, "
                + "crossword_completed text not null, "
                + "crossword_current text not null, "
                + DBContract.BaseColumnsGameStatus.COMPLETED_WORDS + " text not null, "
                + DBContract.BaseColumnsGameStatus.HINTED_CELLS_IDS + " text not null, "
                + "horizontal_words text not null, "
                + "vertical_words text not null, "
                + "all_words text not null "
                + ")");

        /*** Filling table game_status_??? with empty data ***/
        for (int i = 0; i < params.modesAmount(); ++i) {
            // Each mode gets its status row up front because DBManager.writeStarted only updates
            // game_status rows by mode and never inserts; without these rows its update would
            // match nothing. Every column starts as an empty string or zero because all of them
            // are declared not null.
            ContentValues cv = new ContentValues();
            cv.put("mode", i);
            cv.put("started", false);
            cv.put("level", 0);
            cv.put("crossword_completed", "");
            cv.put("crossword_current", "");
            cv.put(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS, "");
            cv.put(DBContract.BaseColumnsGameStatus.HINTED_CELLS_IDS, "");
            cv.put("horizontal_words", "");
            cv.put("vertical_words", "");
            cv.put("all_words", "");
            db.insert("game_status_"+lang, null, cv);
        }
        /**************************************/

        /******* @type: BaseColumnsGameSaved *******/
        db.execSQL("create table game_saved_"+lang+" ("
                + "id integer primary key, "
                + "time integer not null, "
                + "mode integer not null, "
                + "started boolean not null, "
                + "level integer not null, "
                + "crossword_completed text not null, "
                + "crossword_current text not null, "
                + DBContract.BaseColumnsGameStatus.COMPLETED_WORDS + " text not null, "
                + DBContract.BaseColumnsGameStatus.HINTED_CELLS_IDS + " text not null, "
                + "horizontal_words text not null, "
                + "vertical_words text not null, "
                + "all_words text not null "
                + ")");
        /**************************************/

        /******* @type: BaseColumnsGameReady *******/
        for (int i = 0; i < params.modesAmount(); ++i) {
            // Each mode has its own ready table; with lang en and mode 2 the name is
            // game_ready_en_2, the same name writeCwReady builds from its mode argument.
            db.execSQL("create table game_ready_"+lang+"_"+i+" ("
                    + "id integer primary key, "
                    + "crossword_completed text not null, "
                    + DBContract.BaseColumnsGameReady.CROSSWORD_CURRENT + " text not null, "
                    + "horizontal_words text not null, "
                    + "vertical_words text not null, "
                    + "all_words text not null "
                    + ")");

            /*** Filling table game_ready_???_i with empty data ***/
            for (int j = 0; j < DBContract.CW_READY_AMOUNT; ++j) {
                // Ids 0 and 1 (CW_READY_AMOUNT is 2) are inserted explicitly, so writeCwReady's
                // update by id changes only these existing rows and cannot add a third.
                ContentValues cv = new ContentValues();
                cv.put("id", j);
                cv.put("crossword_completed", "");
                cv.put(DBContract.BaseColumnsGameReady.CROSSWORD_CURRENT, "");
                cv.put("horizontal_words", "");
                cv.put("vertical_words", "");
                cv.put("all_words", "");
                db.insert("game_ready_"+lang+"_"+i, null, cv);
            }
            /**************************************/
        }
        /**************************************/
    }

    // Upgrade database
    @Override
    public void onUpgradeChild(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an oldVersion of exactly 1 runs patch_1; any other value leaves the schema as it
        // is.
        if (oldVersion == 1) {
            patch_1(db);
        }
    }
    @Override
    public void onCreateChild() {}
    
    private void patch_1(SQLiteDatabase db) {
    }
}
