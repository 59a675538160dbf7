/*
 * Creates the fillwords database and, for each language, its tables: a game_status table with one
 * row per mode, an empty game_saved table, and one game_ready table per mode holding
 * CW_READY_AMOUNT blank rows. The number of modes comes from a FillwordsParams instance, and the
 * names of the completed-words and word-lines columns come from DBContract. DBManager later only
 * updates the pre-inserted status and ready rows, so those rows must exist before it runs.
 */
package com.melteno.crosspuzzles.fillwords.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melteno.crosspuzzles.fillwords.FillwordsParams;
import com.melteno.gamelib.data.game.DBHelperT;

public class DBHelper extends DBHelperT {
    public DBHelper(Context context) {
        super(context, DBContract.DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static final int DATABASE_VERSION = 1;
    /**
     * Used only for modesAmount(), which sets how many status rows and ready tables
     * createGameTables makes.
     */
    FillwordsParams params = new FillwordsParams(FillwordsParams.MODE_INDEFINITE);


    @Override
    public void onCreateChild() {

    }

    @Override
    public void onUpgradeChild(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Patching is keyed on the old version, so an upgrade from version 1 runs patch_1.
        if(oldVersion == 1) {
            patch_1(db);
        }
    }

    //update from version 1
    private void patch_1(SQLiteDatabase db) {

    }

    /**
     * Every table name ends in the language code, so each language gets its own set of tables;
     * every column is not null, so each insert below supplies a value for all of them.
     */
    @Override
    protected void createGameTables(SQLiteDatabase db, String lang) {

                //game status
                db.execSQL("create table game_status_" +lang + " ("
                        + "mode integer primary key, "
                        + "started boolean not null, "
                        + "level integer not null, "
                        + "crossword_completed text not null, "
                        + "crossword_current text not null, "
                        + "horizontal_words text not null, "
                        + "vertical_words text not null, "
                        + "all_words text not null, "
                        + DBContract.BaseColumnsGameStatus.COMPLETED_WORDS + " text not null, "
                        + DBContract.BaseColumnsGameStatus.WORD_LINES + " text not null "
                        + " )");

                // One status row per mode, keyed by mode, holds an unstarted game at level 0 with
                // empty text; DBManager updates these rows with "mode = ?", which changes nothing
                // if the row is missing.
                for(int i=0; i < params.modesAmount(); i++){
                    ContentValues cv = new ContentValues();
                    cv.put("mode", i);
                    cv.put("started", false);
                    cv.put("level", 0);
                    cv.put("crossword_completed", "");
                    cv.put("crossword_current", "");
                    cv.put("all_words", "");
                    cv.put(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS, "");
                    cv.put(DBContract.BaseColumnsGameStatus.WORD_LINES, "");
                    cv.put("horizontal_words", "");
                    cv.put("vertical_words", "");
                    db.insert("game_status_"+lang, null, cv);
                }

                //saved games table
                db.execSQL("create table game_saved_" +lang + " ("
                        + "id integer primary key, "
                        + "time integer not null, "
                        + "mode integer not null, "
                        + "started boolean not null, "
                        + "level integer not null, "
                        + "crossword_completed text not null, "
                        + "crossword_current text not null, "
                        + "horizontal_words text not null, "
                        + "vertical_words text not null, "
                        + "all_words text not null, "
                        + DBContract.BaseColumnsGameStatus.COMPLETED_WORDS + " text not null, "
                        + DBContract.BaseColumnsGameStatus.WORD_LINES + " text not null "
                        + " )");

                //games ready tables
                for(int i = 0; i < params.modesAmount(); i++) {
                    // The mode index is part of the name, so mode 2 in language lang uses the
                    // table game_ready_<lang>_2.
                    db.execSQL("create table game_ready_" + lang + "_" + i + " ("
                            + "id integer primary key, "
                            + "crossword_completed text not null, "
                            + "all_words text not null, "
                            + DBContract.BaseColumnsGameReady.COMPLETED_WORDS + " text not null, "
                            + DBContract.BaseColumnsGameReady.WORD_LINES + " text not null, "
                            + "horizontal_words text not null, "
                            + "vertical_words text not null "
                            + " )");
                    // Ids 0 to CW_READY_AMOUNT-1 (0 and 1) are inserted empty so that
                    // writeCwReady, which updates by id, has a row to overwrite.
                    for(int k =0; k < DBContract.CW_READY_AMOUNT; k++){
                        ContentValues cv = new ContentValues();
                        cv.put("id", k);
                        cv.put("crossword_completed", "");
                        cv.put("all_words", "");
                        cv.put(DBContract.BaseColumnsGameReady.COMPLETED_WORDS, "");
                        cv.put(DBContract.BaseColumnsGameReady.WORD_LINES, "");
                        cv.put("horizontal_words", "");
                        cv.put("vertical_words", "");
                        db.insert("game_ready_" + lang + "_" + i, null, cv);
                    }
                }
    }

}
