/*
 * Reads and writes wordsearch game state for one mode and language, using the db, mode and lang
 * passed to the base manager and its inherited per-column read and write helpers. Writes go to the
 * current mode's row in game_status_<lang>, to rows of game_saved_<lang> chosen by id, and to
 * per-mode game_ready tables chosen by slot id. Completed words are stored as one comma-joined
 * string. Reads return single columns, pipe-separated dumps of a whole status or saved row, and a
 * list of saved games with a completion percentage computed from the comma lists.
 */
package com.melteno.crosspuzzles.wordsearch.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melteno.crosspuzzles.wordsearch.WordsearchParams;
import com.melteno.gamelib.data.game.DBManagerT;
import com.melteno.gamelib.utilities.Tools;

import java.util.Date;
import java.util.Vector;

public class DBManager extends DBManagerT {

    //----------------------------------------------------------------------------------------------
	public DBManager(SQLiteDatabase db, int mode, String lang) {
		super(db, mode, lang);
	}
	//----------------------------------------------------------------------------------------------
	//					WRITING
	//----------------------------------------------------------------------------------------------
	public void writeStarted(boolean started, String crosswordCompleted, String allWords, 
								String wordLines) {						
        // Updates only the row for this manager's mode and leaves level, the current grid,
        // completed words and the horizontal and vertical columns as they were; with mode 2 the
        // where clause binds "2".
        ContentValues cv = new ContentValues();   
        cv.put("started", started); 
        cv.put("crossword_completed",  crosswordCompleted); 
        cv.put("all_words",  allWords); 
        cv.put("word_lines",  wordLines); 
        db.update("game_status_" + lang, cv, "mode = ?", new String[] {String.valueOf(mode)}); 		
	}
	//----------------------------------------------------------------------------------------------
	public void writeCwReady(int mode, int id, String crosswordCompleted, String allWords, 
								String wordLines) {						
        // The mode parameter hides the field, so this can fill ready slots in any mode's table; id
        // must be one of the seeded slot ids 0..CW_READY_AMOUNT-1, or the update matches no row.
        ContentValues cv = new ContentValues();   
        cv.put("crossword_completed",  crosswordCompleted); 
        cv.put("all_words",  allWords); 
        cv.put("word_lines",  wordLines); 
        db.update("game_ready_" + lang + "_" + mode, cv, "id = ?", new String[] {String.valueOf(id)}); 		
	}	
	//----------------------------------------------------------------------------------------------
	public void writeGameStatus(String allWords, String wordLines, Vector <String> completedWords) {
		// Three separate column writes; the completed words vector is joined with "," as the
		// separator, the same separator readSavedGames splits on.
		writeGameStatusValueToColumn("all_words", allWords);
		writeGameStatusValueToColumn("word_lines", wordLines);
		writeGameStatusValueToColumn("completed_words", Tools.stringVectorToString(completedWords, ","));
	}	
	//----------------------------------------------------------------------------------------------
	public void writeSaved(int mode, String cwCompleted, String wordsCompleted, String wordLines, String allWords) {
        // Inserts a new saved row stamped with the current time in epoch milliseconds.
        ContentValues values = new ContentValues();
        values.put("mode", mode);
        Date date = new Date();
        values.put("time",  date.getTime()); 
        values.put("crossword_completed", cwCompleted); 
        values.put("all_words", allWords); 
        values.put("word_lines", wordLines); 
        values.put("completed_words", wordsCompleted); 

    	// every other saved-game column (except the id) gets an empty value
    	Vector <String> insertColumns = new DBContract.BaseColumnsGameSaved().columnsArray();
    	// Leaving id unset lets SQLite assign the integer primary key.
    	for (int i = 0; i < insertColumns.size(); ++i) {
    		if (!values.containsKey(insertColumns.get(i))) {
    			if (!insertColumns.get(i).equals("id")) {
    				values.put(insertColumns.get(i), "");
    			}
    		}
    	}                  
        db.insert("game_saved_" + lang, "", values);             
	}	
	//----------------------------------------------------------------------------------------------
	public void writeGameStatusSaved(String wordLines, Vector <String> completedWords, int game) {
		// Changes the saved row whose id is game, in the same comma format writeGameStatus uses.
		writeGameSavedValueToColumn("word_lines", wordLines, game);
		writeGameSavedValueToColumn("completed_words", Tools.stringVectorToString(completedWords, ","), game);
	}	
	//----------------------------------------------------------------------------------------------
	public void writeCompletedWords(String completedWords) {
		// Stores a string that is already joined as it is, whereas writeGameStatus joins a vector
		// itself.
		writeGameStatusValueToColumn("completed_words", completedWords);
	}	
	//----------------------------------------------------------------------------------------------
	//					READING
	//----------------------------------------------------------------------------------------------
	public String readGameStatusCompletedWords() {	
		return readGameStatusValueFromColumn(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS);
	}
	//----------------------------------------------------------------------------------------------
	public String readGameStatusWordLines() {	
		return readGameStatusValueFromColumn(DBContract.BaseColumnsGameStatus.WORD_LINES);
	}
	//----------------------------------------------------------------------------------------------
	public String readGameReadyWordLines(int mode) {	
		return readGameReadyValueFromColumn(DBContract.BaseColumnsGameReady.WORD_LINES, mode);
	}
	//----------------------------------------------------------------------------------------------
	public String readGameSavedCompletedWords(int game) {	
		// Saved-row reads reuse the status contract's column names, since both tables name these
		// columns completed_words and word_lines.
		return readGameSavedValueFromColumn(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS, game);
	}
	//----------------------------------------------------------------------------------------------
	public String readGameSavedWordLines(int game) {	
		return readGameSavedValueFromColumn(DBContract.BaseColumnsGameStatus.WORD_LINES, game);
	}
	//----------------------------------------------------------------------------------------------
	public StringBuilder readGameStatusAllData() {
	    // Falls back to "error!" when the mode lookup throws, e.g. for a mode with no description,
	    // so the dump is still built.
	    String mode_name = "error!";
		//----------
	    try {
	    	mode_name = WordsearchParams.getModeDescription(readGameStatusMode()).gameModeName;
	    } catch(Exception ex) {
	    	// keep the "error!" placeholder
	    }		
		//----------
		StringBuilder str = new StringBuilder();
		// Each field is written as "name: value|", e.g. "mode: 0|mode_name: ...|"; the mode is
		// read from the database again here rather than reused from the lookup above.
		str.append("mode: ");   str.append(readGameStatusMode()); 					str.append("|");
		str.append("mode_name: ");   str.append(mode_name); 						    str.append("|");				
		str.append("started: "); str.append(readGameStatusStarted()); 				str.append("|");
		str.append("level: "); str.append(readGameStatusLevel());			        str.append("|");
		str.append("cw_completed: "); str.append(readGameStatusCwCompleted());	    str.append("|");
		str.append("cw_current: "); str.append(readGameStatusCwCurrent());	        str.append("|");
		str.append("hor_words: "); str.append(readGameStatusHorWords());            str.append("|");
		str.append("ver_words: "); str.append(readGameStatusVerWords());            str.append("|");
		str.append("all_words: "); str.append(readGameStatusAllWords());	        str.append("|");	
		str.append("completed_words: "); str.append(readGameStatusCompletedWords()); str.append("|");
		str.append("words_lines: "); str.append(readGameStatusWordLines());		    str.append("|");
		
		return str;
	}
	//----------------------------------------------------------------------------------------------	
	public StringBuilder readGameSavedAllData(int game) {
	    String mode_name = "error!";
		//----------
	    try {
	    	// The saved mode comes back as a String, so it is parsed first; a non-numeric value
	    	// throws and is caught like a failed lookup.
	    	mode_name = WordsearchParams.getModeDescription(Integer.parseInt(readGameSavedMode(game))).gameModeName;
	    } catch(Exception ex) {
	    	// keep the "error!" placeholder
	    }		
		//----------	
		StringBuilder str = new StringBuilder();		 
		str.append("mode: ");   str.append(readGameSavedMode(game)); 					 str.append("|");
		str.append("mode_name: ");   str.append(mode_name); 							 str.append("|");		
		// Unlike the status dump there is no level field, and the save time is added last.
		str.append("started: "); str.append(readGameSavedStarted(game)); 				 str.append("|");		
		str.append("cw_completed: "); str.append(readGameSavedCwCompleted(game));	 	 str.append("|");
		str.append("cw_current: "); str.append(readGameSavedCwCurrent(game));	         str.append("|");
		str.append("hor_words: "); str.append(readGameSavedHorWords(game));              str.append("|");
		str.append("ver_words: "); str.append(readGameSavedVerWords(game));              str.append("|");
		str.append("all_words: "); str.append(readGameSavedAllWords(game));	        	 str.append("|");	
		str.append("completed_words: "); str.append(readGameSavedCompletedWords(game));  str.append("|");
		str.append("words_lines: "); str.append(readGameSavedWordLines(game));			 str.append("|");
		str.append("time: "); str.append(readGameSavedTime(game));		         	     str.append("|");		
		
		return str;	
	}
	//----------------------------------------------------------------------------------------------
	@Override
    public Vector<SavedGame> readSavedGames() {
    	Vector<SavedGame> savedGames = new Vector<SavedGame>();

    	// The column order in this select fixes the indexes 0 to 4 read below.
    	Cursor c = db.rawQuery("select id, " + 
    			"mode, " +
    			"time, " + 
    			"completed_words, " +
    			"all_words from `game_saved_"+lang+"`", null);
    	
		// For an empty result the cursor is already after the last row, so the loop does not run
		// and an empty vector is returned.
		c.moveToFirst();			
		while(!c.isAfterLast()){		
			int id = c.getInt(0);
			int mode = c.getInt(1);
			long time = c.getLong(2);
			
			// Splitting an empty string gives one empty element, so that case counts as zero
			// words, not one.
			String [] completedWords = c.getString(3).split(",");			
			int completedWordsNum = 
				(completedWords.length == 1 && completedWords[0].equals("")) ? 0 : completedWords.length;			
			String [] allWords = c.getString(4).split(",");			
			int allWordsNum = 
				(allWords.length == 1 && allWords[0].equals("")) ? 0 : allWords.length;			
			// Whole-number percentage, truncated: 3 completed of 8 words gives 300 / 8 = 37; if
			// either count is zero the result is 0, which also avoids dividing by zero.
			int percent = (!(completedWordsNum == 0 || allWordsNum == 0)) ? (completedWordsNum * 100) / allWordsNum : 0;					
			
			SavedGame sg = 
				new SavedGame(id, mode, time, percent);
	
			savedGames.add(sg);

			c.moveToNext();
		}
		
		// Closed only after every row has been copied into a SavedGame.
		c.close();	
		
    	return savedGames;
    }
	//----------------------------------------------------------------------------------------------
}
