/*
 * Creates the wordsearch SQLite tables for one language code on top of a shared helper base class.
 * For each language, createGameTables builds a game_status table seeded with one row per game
 * mode, an initially empty game_saved table, and one game_ready table per mode seeded with
 * CW_READY_AMOUNT empty puzzle slots. The number of modes comes from a WordsearchParams instance
 * built with MODE_INDEFINITE. onUpgradeChild picks a patch method from the version being upgraded
 * from.
 */
package com.melteno.crosspuzzles.wordsearch.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melteno.crosspuzzles.wordsearch.WordsearchParams;
import com.melteno.gamelib.data.game.DBHelperT;

public class DBHelper extends DBHelperT {	
    //----------------------------------------------------------------------------------------------
	public static final int DATABASE_VERSION = 1;
	//----------------------------------------------------------------------------------------------
	
	WordsearchParams params = new WordsearchParams(WordsearchParams.MODE_INDEFINITE);
	
	//----------------------------------------------------------------------------------------------
    public DBHelper(Context context) {
    	super(context, DBContract.DATABASE_NAME, null, DATABASE_VERSION);
    }   
	//----------------------------------------------------------------------------------------------
	@Override
	protected void createGameTables(SQLiteDatabase db, String lang) {
    	// The table name is built by joining strings with lang, so lang must be a valid identifier
    	// fragment; for lang "en" this creates game_status_en. Because mode is the primary key,
    	// each mode has at most one status row.
    	db.execSQL("create table game_status_" + lang + " ("     
    			+ "mode integer primary key, "	
    			+ "started boolean not null, "  
    			+ "level integer not null, " 
    			+ "crossword_completed text not null, "     			 
    			+ "crossword_current text not null, "     			 
    			+ "all_words text not null, "     		
    			+ "completed_words text not null, "  
    			+ "word_lines text not null, "  
    			+ "horizontal_words text not null, "
    			+ "vertical_words text not null"    			     			    			    			
    			+ " )");    	
    	
    	// Seeds one row per mode, 0 through modesAmount()-1, with started false, level 0 and every
    	// text column empty, so later updates keyed by mode have a row to change; if modesAmount()
    	// returns 4, rows 0 to 3 are inserted.
    	for (int i = 0; i < params.modesAmount(); ++i) {
    		ContentValues cv;  
        	cv = new ContentValues(); 
        	cv.put("mode", i); 
        	cv.put("started", false);
        	cv.put("level", 0);
        	cv.put("crossword_completed", "");
        	cv.put("crossword_current", "");
        	cv.put("all_words", "");    
        	cv.put("completed_words", "");
        	cv.put("word_lines", "");
        	cv.put("horizontal_words", "");	
        	cv.put("vertical_words", "");	        	
        	db.insert("game_status_" + lang, null, cv);    		
    	}    	

    	// Saved games have their own id key and keep mode as a plain column, so one mode can hold
    	// any number of saves.
    	db.execSQL("create table game_saved_" + lang + " ("      	
    			+ "id integer primary key, "
    			+ "time integer not null, "
    			+ "mode integer not null, "	
    			+ "started boolean not null, " 
    			+ "level integer not null, " 
    			+ "crossword_completed text not null, "     			 
    			+ "crossword_current text not null, "     			 
    			+ "all_words text not null, "     		
    			+ "completed_words text not null, "  
    			+ "word_lines text not null, "  
    			+ "horizontal_words text not null, "
    			+ "vertical_words text not null"    			     			    			    			
    			+ " )");  	  
    	
    	// Each mode gets its own ready table named game_ready_<lang>_<mode>, e.g. game_ready_en_2
    	// for mode 2, without the started, level or crossword_current columns of the status table.
    	for (int m = 0 ; m < params.modesAmount(); ++m) { 	
	    	db.execSQL("create table game_ready_" + lang + "_" + m + " ("   	    			
	    			+ "id integer primary key, " 
	    			+ "crossword_completed text not null, "     			 
	    			+ "all_words text not null, "     		
	    			+ "completed_words text not null, "  
	    			+ "word_lines text not null, "  
	    			+ "horizontal_words text not null, "
	    			+ "vertical_words text not null"    			     			    			    			
	    			+ " )");  
	
	    	// Pre-creates slots with ids 0 to CW_READY_AMOUNT-1 (0 and 1) and all text empty, so
	    	// DBManager.writeCwReady can fill a slot with an update by id instead of an insert.
	    	for (int i = 0; i < DBContract.CW_READY_AMOUNT; ++i) {
	    		ContentValues cv;  
	    		cv = new ContentValues(); 
	    		cv.put("id", i);
	    		cv.put("crossword_completed", "");
	    		cv.put("all_words", "");    
	    		cv.put("completed_words", "");
	    		cv.put("word_lines", "");
	    		cv.put("horizontal_words", "");	
	    		cv.put("vertical_words", "");	        	
	    		db.insert("game_ready_" + lang + "_" + m, null, cv);    		
	    	}        	
    	}
	}	
	//----------------------------------------------------------------------------------------------
	@Override
	public void onCreateChild() { }	
    //----------------------------------------------------------------------------------------------
	@Override
	public void onUpgradeChild(SQLiteDatabase db, int oldVersion, int newVersion) { 		
		// Upgrades are keyed on the version being left, so a database created at version 1 goes
		// through patch_1.
		if (oldVersion == 1) {
			patch_1(db);
		}		
	}
	//----------------------------------------------------------------------------------------------	
	private void patch_1(SQLiteDatabase db) {
		
	}
	//----------------------------------------------------------------------------------------------
}
