/*
 * Builds the per-language SQLite schema for this game when createGameTables is called with a
 * language code. It creates a status table seeded with one row per game mode, a saved-games table
 * that starts empty, and one ready-puzzle table per mode seeded with CW_READY_AMOUNT placeholder
 * rows. Every text column is declared not null, so all seeded rows use empty strings. Because rows
 * already exist, DBManager changes status and ready data with updates keyed on mode or id, and it
 * adds rows only to the saved table.
 */
package com.melteno.crosspuzzles.crossjumble.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melteno.crosspuzzles.crossjumble.CrossjumbleParams;
import com.melteno.gamelib.data.game.DBHelperT;

public class DBHelper extends DBHelperT
{
    public static final int DATABASE_VERSION = 1;
    /**
     * Used here only for modesAmount(), which sets both the number of status rows and the number
     * of ready tables.
     */
    CrossjumbleParams params = new CrossjumbleParams(CrossjumbleParams.MODE_INDEFINITE);

    public DBHelper(Context context) {
        super(context, DBContract.DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * lang is concatenated straight into table names, so each language gets its own set of tables,
     * such as game_status_en, and the code must be given a string that is valid inside an SQL
     * identifier.
     */
    @Override
    protected void createGameTables(SQLiteDatabase db, String lang) {

        // GAME STATUS ------------------------------
        db.execSQL("create table game_status_" + lang + " ("
                + "mode" + " integer primary key, "
                + "started" + " boolean not null, "
                + "level" + " integer not null, "
                + "crossword_completed" + " text not null, "
                + "crossword_current" + " text not null, "
                + "completed_words" + " text not null, "
                + "jumble_words" + " text not null, "
                + "hinted_cells_ids" + " text not null, "
                + "incorrect_cells" + " text not null, "
                + "horizontal_words" + " text not null, "
                + "vertical_words" + " text not null, "
                + "all_words" + " text not null "
                + ")");

        /*  mode int - primary key
            started int - boolean
            level int
            crossword_completed text
            crossword_current text

            completed_words text
            jumble_words text

            hinted_cells_ids text - comma separated cell ids
            incorrect_cells text - comma separated cell ids

            horizontal_words text
            vertical_words text
            all_words text
            */
        // one status row per game mode
        for (int i = 0; i < params.modesAmount(); i++) {

            // Status rows are keyed by the mode index 0 to modesAmount()-1, which matches the
            // "mode = ?" filter that DBManager uses. With 3 modes, for example, rows 0, 1 and 2
            // are created.
            ContentValues initialValues = new ContentValues();
            initialValues.put("mode", i);
            // A new mode starts as not started at level 0, and all text fields are empty because
            // the columns reject null.
            initialValues.put("started", false);
            initialValues.put("level", 0);
            initialValues.put("crossword_completed", "");
            initialValues.put("crossword_current", "");
            initialValues.put("completed_words", "");
            initialValues.put("jumble_words", "");
            initialValues.put("hinted_cells_ids", "");
            initialValues.put("incorrect_cells", "");
            initialValues.put("horizontal_words", "");
            initialValues.put("vertical_words", "");
            initialValues.put("all_words", "");
            db.insert("game_status_" + lang, null, initialValues);

        }
        //-------------------------------------------------

        // GAME SAVED -----------------------------
        db.execSQL("create table game_saved_" + lang + " ("
                + "id" + " integer primary key, "
                + "time" + " integer not null, "
                + "mode" + " integer not null, "
                + "started" + " boolean not null, "
                + "level" + " integer not null, "
                + "crossword_completed" + " text not null, "
                + "crossword_current" + " text not null, "
                + "completed_words" + " text not null, "
                + "jumble_words" + " text not null, "
                + "hinted_cells_ids" + " text not null, "
                + "incorrect_cells" + " text not null, "
                + "horizontal_words" + " text not null, "
                + "vertical_words" + " text not null, "
                + "all_words" + " text not null "
                + ")");
        //-------------------------------------------------

        // GAME READY ------------------------------------------
        for (int i_cw = 0; i_cw < params.modesAmount(); i_cw++)
        {

            // One ready table per mode, named game_ready_<lang>_<mode>, for example
            // game_ready_en_0. The column names come from DBContract so they match the names
            // DBManager writes.
            db.execSQL("create table game_ready_" + lang + "_" + i_cw + " ("
                    + "id" + " integer primary key, "
                    + "crossword_completed" + " text not null, "
                    + DBContract.BaseColumnsGameReady.CROSSWORD_CURRENT + " text not null, "
                    + DBContract.BaseColumnsGameReady.JUMBLE_WORDS + " text not null, "
                    + "horizontal_words" + " text not null, "
                    + "vertical_words" + " text not null, "
                    + "all_words" + " text not null "
                    + ")"
            );


            // Seeds ids 0 to CW_READY_AMOUNT-1. Updates with any other id match no row and change
            // nothing.
            for (int i_ready = 0; i_ready < DBContract.CW_READY_AMOUNT; i_ready++) {

                ContentValues initialValues = new ContentValues();
                initialValues.put("id" , i_ready);
                initialValues.put("crossword_completed","");
                initialValues.put(DBContract.BaseColumnsGameReady.CROSSWORD_CURRENT,"");
                initialValues.put(DBContract.BaseColumnsGameReady.JUMBLE_WORDS,"");
                initialValues.put("horizontal_words","");
                initialValues.put("vertical_words","");
                initialValues.put("all_words","");

                db.insert("game_ready_" + lang + "_" + i_cw, null, initialValues);


            }

        }
        //-----------------------------------------------


    }




    /**
     * Only an upgrade whose old version is 1 runs patch_1. Any other old version falls through
     * with no schema change.
     */
    @Override
    public void onUpgradeChild(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            patch_1(db);
        }
    }

    private void patch_1(SQLiteDatabase db) {

    }

    @Override
    public void onCreateChild() {

    }
}
