/*
 * Holds the name of the wordsearch database and the column names of its saved, status and
 * ready-game tables. Each column class extends a shared contract and adds its own names to
 * COLUMNS_ARRAY in its constructor, so a new instance gives the full list. CW_READY_AMOUNT sets
 * how many prepared rows each ready table gets.
 */
package com.melteno.crosspuzzles.wordsearch.data;

import com.melteno.gamelib.data.game.DBContractT;

public class DBContract {
	public static final String DATABASE_NAME = "db_wordsearch";
		
	public static class BaseColumnsGameSaved extends DBContractT.BaseColumnsGameSaved {
		public BaseColumnsGameSaved() {
			// Appends the status column list from the fillwords package's contract;
			// DBManager.writeSaved fills each listed column it has not set with an empty string.
			COLUMNS_ARRAY.addAll(new com.melteno.crosspuzzles.fillwords.data.DBContract.BaseColumnsGameStatus().columnsArray());
		}
	}
	
	public static final class BaseColumnsGameStatus extends DBContractT.BaseColumnsGameStatus {
		//------------------------------------------------------------------------------------------
		public static final String COMPLETED_WORDS = "completed_words";
		public static final String WORD_LINES = "word_lines";
		
		public BaseColumnsGameStatus() {
			COLUMNS_ARRAY.add(COMPLETED_WORDS);
			COLUMNS_ARRAY.add(WORD_LINES);			
		}
	}

	public static final class BaseColumnsGameReady extends DBContractT.BaseColumnsGameReady {
		//------------------------------------------------------------------------------------------
		public static final String COMPLETED_WORDS = "completed_words";
		public static final String WORD_LINES = "word_lines";
		
		public BaseColumnsGameReady() {
			COLUMNS_ARRAY.add(COMPLETED_WORDS);
			COLUMNS_ARRAY.add(WORD_LINES);			
		}
	}
	
	public static final int CW_READY_AMOUNT = 2;
}
