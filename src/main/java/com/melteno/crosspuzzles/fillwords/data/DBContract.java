/*
 * Holds the fillwords database name and the column names for its game tables; each nested class
 * adds completed_words and word_lines to its inherited COLUMNS_ARRAY when it is constructed.
 */
package com.melteno.crosspuzzles.fillwords.data;

import com.melteno.gamelib.data.game.DBContractT;

public class DBContract {
    public static final String DATABASE_NAME = "db_fillwords";
    /**
     * Number of rows DBHelper pre-inserts into each game_ready table, with ids 0 and 1.
     */
    public static final int CW_READY_AMOUNT = 2;

    public static class BaseColumnsGameSaved extends DBContractT.BaseColumnsGameSaved {
        public BaseColumnsGameSaved(){
            // Saved games carry every status column as well, so writeSaved can blank each one it
            // does not set.
            COLUMNS_ARRAY.addAll(new BaseColumnsGameStatus().columnsArray());
        }

    }

    public static final class BaseColumnsGameStatus extends DBContractT.BaseColumnsGameStatus {
        public static final String COMPLETED_WORDS = "completed_words";
        public static final String WORD_LINES = "word_lines";
        public BaseColumnsGameStatus(){
            COLUMNS_ARRAY.add(COMPLETED_WORDS);
            COLUMNS_ARRAY.add(WORD_LINES);
        }
    }
    public static final class BaseColumnsGameReady extends DBContractT.BaseColumnsGameReady {
        public static final String COMPLETED_WORDS = "completed_words";
        public static final String WORD_LINES = "word_lines";
        public BaseColumnsGameReady(){
            COLUMNS_ARRAY.add(COMPLETED_WORDS);
            COLUMNS_ARRAY.add(WORD_LINES);
        }
    }
}
