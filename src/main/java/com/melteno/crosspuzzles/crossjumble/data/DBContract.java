/*
 * Defines the database name, how many ready puzzles are kept per mode, and the column-name lists
 * for the ready, saved and status tables, built on the library's base contract classes. Each
 * nested class's constructor appends this game's columns to the inherited COLUMNS_ARRAY. The
 * saved-game list copies the whole status list from a fresh BaseColumnsGameStatus, so a column
 * added to the status list also becomes part of the saved list that DBManager.writeSaved walks.
 */
package com.melteno.crosspuzzles.crossjumble.data;

import com.melteno.gamelib.data.game.DBContractT;

public class DBContract {
    public static final String DATABASE_NAME = "db_crossjumble";
    /**
     * Number of placeholder rows DBHelper seeds in each game_ready table, with ids 0 and 1;
     * writeCwReady can only update ids in that range.
     */
    public static final int CW_READY_AMOUNT = 2;

    public static final class BaseColumnsGameReady extends DBContractT.BaseColumnsGameReady {
        // ---colums names---
        public static final String CROSSWORD_CURRENT = "crossword_current";
        public static final String JUMBLE_WORDS = "jumble_words";

            public BaseColumnsGameReady() {

                COLUMNS_ARRAY.add(CROSSWORD_CURRENT);
                COLUMNS_ARRAY.add(JUMBLE_WORDS);
            }
        }
    public static class BaseColumnsGameSaved extends DBContractT.BaseColumnsGameSaved {

        public BaseColumnsGameSaved () {

            // Copies the status columns, both inherited and added below, so saved rows carry the
            // same per-game fields as the status row.
            COLUMNS_ARRAY.addAll(new BaseColumnsGameStatus().columnsArray());
        }
    }

    public static final class BaseColumnsGameStatus extends DBContractT.BaseColumnsGameStatus {
        // ---colums names---
        public static final String COMPLETED_WORDS = "completed_words"; // BaseColumnsGameStatus
        /**
         * Same column name as in the ready table; readers in DBManager split this column on
         * commas.
         */
        public static final String JUMBLE_WORDS = "jumble_words";
        public static final String HINTED_CELLS_IDS = "hinted_cells_ids"; // BaseColumnsGameStatus
        public static final String INCORRECT_CELLS = "incorrect_cells"; // BaseColumnsGameStatus

            public BaseColumnsGameStatus() {

                COLUMNS_ARRAY.add(COMPLETED_WORDS);
                COLUMNS_ARRAY.add(JUMBLE_WORDS);
                COLUMNS_ARRAY.add(HINTED_CELLS_IDS);
                COLUMNS_ARRAY.add(INCORRECT_CELLS);
            }
        }


}
