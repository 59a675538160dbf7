/*
 * Holds three lists of column names, one for each table kind: status, saved and ready. Each class
 * fills its COLUMNS_ARRAY in its constructor and returns that same list from columnsArray.
 */
package com.melteno.gamelib.data.game;

import android.provider.BaseColumns;

import java.util.Arrays;
import java.util.Vector;

/**
 * Columns shared by the game databases of all games. Each game's DBContract extends these lists
 * with its own columns; COLUMNS_ARRAY holds only real table columns (no BaseColumns._ID).
 */
public class DBContractT {

    public static class BaseColumnsGameStatus implements BaseColumns {
        /**
         * Protected and mutable, so a subclass constructor can append its own columns after
         * super() has filled these. columnsArray hands out this list itself, so any change made
         * through the returned list reaches this object.
         */
        protected Vector<String> COLUMNS_ARRAY;

        public BaseColumnsGameStatus() {
            COLUMNS_ARRAY = new Vector<>(Arrays.asList("mode", "started", "level",
                    "crossword_completed", "crossword_current", "horizontal_words", "vertical_words", "all_words"));
        }

        public Vector<String> columnsArray() {
            return COLUMNS_ARRAY;
        }
    }

    public static class BaseColumnsGameSaved implements BaseColumns {
        protected Vector<String> COLUMNS_ARRAY;

        public BaseColumnsGameSaved() {
            COLUMNS_ARRAY = new Vector<>(Arrays.asList("id", "time"));
        }

        public Vector<String> columnsArray() {
            return COLUMNS_ARRAY;
        }
    }

    public static class BaseColumnsGameReady implements BaseColumns {
        protected Vector<String> COLUMNS_ARRAY;

        public BaseColumnsGameReady() {
            COLUMNS_ARRAY = new Vector<>(Arrays.asList("id", "crossword_completed",
                    "horizontal_words", "vertical_words", "all_words"));
        }

        public Vector<String> columnsArray() {
            return COLUMNS_ARRAY;
        }
    }
}
