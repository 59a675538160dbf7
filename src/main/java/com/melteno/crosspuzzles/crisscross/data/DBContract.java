/*
 * Names the crisscross database and the extra columns this game adds to the shared table layouts.
 * Each constructor appends its game-specific column names to the inherited COLUMNS_ARRAY, and the
 * saved-games layout reuses both status columns, completed_words and hinted_cells_ids.
 * CW_READY_AMOUNT sets how many ready rows DBHelper inserts per mode, ids 0 and 1.
 */
package com.melteno.crosspuzzles.crisscross.data;

import com.melteno.gamelib.data.game.DBContractT;

public class DBContract {
    public static final String DATABASE_NAME = "db_crisscross";

    public static final int CW_READY_AMOUNT = 2;

    public static final class BaseColumnsGameStatus extends DBContractT.BaseColumnsGameStatus{
        public BaseColumnsGameStatus(){
            COLUMNS_ARRAY.add(COMPLETED_WORDS);
            COLUMNS_ARRAY.add(HINTED_CELLS_IDS);
        }

        public static final String COMPLETED_WORDS      = "completed_words";
        public static final String HINTED_CELLS_IDS     = "hinted_cells_ids";
    }
    public static final class BaseColumnsGameReady extends DBContractT.BaseColumnsGameReady {

        public BaseColumnsGameReady(){
            COLUMNS_ARRAY.add(CROSSWORD_CURRENT);
        }

        public static final String CROSSWORD_CURRENT      = "crossword_current";
    }
    public static class BaseColumnsGameSaved extends DBContractT.BaseColumnsGameSaved {

        public BaseColumnsGameSaved(){
            COLUMNS_ARRAY.addAll(new BaseColumnsGameStatus().columnsArray());
        }
    }
}
