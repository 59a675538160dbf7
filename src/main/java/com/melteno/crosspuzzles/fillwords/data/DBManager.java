/*
 * Reads and writes fillwords game state for one mode and language, on top of the base manager
 * whose db, mode and lang fields pick the tables. The current game lives in the single
 * game_status_<lang> row for that mode and is only updated. Pre-generated puzzles are written over
 * fixed ids in game_ready_<lang>_<mode>, and each saved game is a new row in game_saved_<lang>.
 * readSavedGames turns saved rows into list entries with a completion percentage, and the two
 * AllData methods join every column into one pipe-separated line.
 */
package com.melteno.crosspuzzles.fillwords.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melteno.crosspuzzles.fillwords.FillwordsParams;
import com.melteno.gamelib.data.game.DBManagerT;

import java.util.Date;
import java.util.Vector;

public class DBManager extends DBManagerT {

    public DBManager(SQLiteDatabase db, int mode, String lang) {
        super(db, mode, lang);
    }

    /**
     * Updates only these four columns of the current mode's status row; level and the other word
     * columns keep their values.
     */
    public void writeStarted(boolean started, String cwCompleted, String allWords, String wordLines) {
        ContentValues cv = new ContentValues();
        cv.put("started", started);
        cv.put("crossword_completed", cwCompleted);
        cv.put("all_words", allWords);
        cv.put(DBContract.BaseColumnsGameStatus.WORD_LINES, wordLines);
        db.update("game_status_"+lang, cv, "mode = ?", new String[] { String.valueOf(mode)});
    }

    /**
     * Uses the mode argument, not the manager's own mode, to pick the ready table, then overwrites
     * the row with this id; if no row has that id, nothing is written.
     */
    public void writeCwReady(int mode, int id, String crosswordCompleted, String allWords, String wordLines) {
        ContentValues cv = new ContentValues();
        cv.put("crossword_completed", crosswordCompleted);
        cv.put("all_words", allWords);
        cv.put(DBContract.BaseColumnsGameReady.WORD_LINES, wordLines);
        db.update("game_ready_" + lang + "_" + mode, cv, "id = ?", new String[]{String.valueOf(id)});

    }

    public void writeGameStatus(String allWords, String wordLines) {
        writeGameStatusValueToColumn("all_words", allWords);
        writeGameStatusValueToColumn(DBContract.BaseColumnsGameStatus.WORD_LINES, wordLines);
    }

    /**
     * Adds a new saved row stamped with the current time in milliseconds; the id is left out so
     * SQLite assigns it, since an integer primary key column takes a fresh rowid when no value is
     * given.
     */
    public void writeSaved(int mode, String cwCompleted, String completedWords, String wordLines, String allWords) {
        ContentValues cv = new ContentValues();
        cv.put("mode", mode);
        cv.put("time", (new Date()).getTime());
        cv.put("crossword_completed", cwCompleted);
        cv.put("all_words", allWords);
        cv.put(DBContract.BaseColumnsGameStatus.WORD_LINES, wordLines);
        cv.put(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS, completedWords);

        Vector<String> columns = new DBContract.BaseColumnsGameSaved().columnsArray();

        // fill every remaining column except the id with an empty value
        for(int i = 0; i < columns.size(); i++){
            if(!cv.containsKey(columns.get(i)) &&
                    !columns.get(i).equals("id")){
                cv.put(columns.get(i), "");
            }
        }

        db.insert("game_saved_"+lang, "", cv);
    }

    public void writeGameStatusSaved(String words, int id) {
        writeGameSavedValueToColumn(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS, words, id);
    }

    public void writeGameStatusCompletedWords(String words) {
        writeGameStatusValueToColumn(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS, words);
    }

    public String readGameStatusCompletedWords(){
        return readGameStatusValueFromColumn(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS);
    }
    public String readGameStatusWordLines(){
        return readGameStatusValueFromColumn(DBContract.BaseColumnsGameStatus.WORD_LINES);
    }
    public String readGameReadyWordLines(int id){
        return readGameReadyValueFromColumn(DBContract.BaseColumnsGameReady.WORD_LINES, id);
    }

    /**
     * The Ready and Status column constants hold the same strings, so this reads the column that
     * writeSaved fills.
     */
    public String readGameSavedCompletedWords(int id) {
        return readGameSavedValueFromColumn(DBContract.BaseColumnsGameReady.COMPLETED_WORDS, id);
    }

    public String readGameSavedWordLines(int id) {
        return readGameSavedValueFromColumn(DBContract.BaseColumnsGameReady.WORD_LINES, id);
    }

    public void writeGameSavedCompletedWords(String words, int id) {
        writeGameSavedValueToColumn(DBContract.BaseColumnsGameReady.COMPLETED_WORDS, words, id);
    }



    /**
     * The mode name is looked up inside try so any failure becomes "error!" instead of stopping
     * the dump; every other field is read and appended as name: value, separated by |.
     */
    public StringBuilder readGameStatusAllData(){
        String modeName;
        try {
            modeName = FillwordsParams.getModeDescription(readGameStatusMode()).gameModeName;
        } catch (Exception e) {
            modeName = "error!";
        }
        return new StringBuilder().append("mode: ").append(readGameStatusMode())
                .append("|mode_name: ").append(modeName)
                .append("|started: ").append(readGameStatusStarted())
                .append("|level: ").append(readGameStatusLevel())
                .append("|cw_completed: ").append(readGameStatusCwCompleted())
                .append("|cw_current: ").append(readGameStatusCwCurrent())
                .append("|hor_words: ").append(readGameStatusHorWords())
                .append("|ver_words: ").append(readGameStatusVerWords())
                .append("|all_words: ").append(readGameStatusAllWords())
                .append("|completed_words: ").append(readGameStatusCompletedWords())
                .append("|words_lines: ").append(readGameStatusWordLines())
                .append("|");
    }

    public StringBuilder readGameSavedAllData(int id){
        String modeName;
        try {
            // The saved mode comes back as a string and is parsed here, so a parse failure also
            // lands in the catch.
            modeName = FillwordsParams.getModeDescription(Integer.parseInt(readGameSavedMode(id))).gameModeName;
        } catch (Exception e) {
            modeName = "error!";
        }
        return new StringBuilder().append("mode: ").append(readGameSavedMode(id))
                .append("|mode_name: ").append(modeName)
                .append("|started: ").append(readGameSavedStarted(id))
                .append("|cw_completed: ").append(readGameSavedCwCompleted(id))
                .append("|cw_current: ").append(readGameSavedCwCurrent(id))
                .append("|hor_words: ").append(readGameSavedHorWords(id))
                .append("|ver_words: ").append(readGameSavedVerWords(id))
                .append("|all_words: ").append(readGameSavedAllWords(id))
                .append("|completed_words: ").append(readGameSavedCompletedWords(id))
                .append("|words_lines: ").append(readGameSavedWordLines(id))
                .append("|time: ").append(readGameSavedTime(id))
                .append("|");
    }
    @Override
    public Vector<DBManagerT.SavedGame> readSavedGames() {
        Vector<DBManagerT.SavedGame> data = new Vector<>();

        // The column order in this select fixes the cursor indexes used below: 0 id, 1 mode, 2
        // time, 3 completed words, 4 all words.
        Cursor c = db.rawQuery("select " +
                "id, " +
                "mode, " +
                "time, " +
                DBContract.BaseColumnsGameStatus.COMPLETED_WORDS + ", " +
                "all_words" +
                " from `" +
                "game_saved_" + lang + "`", null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty vector is returned.
        c.moveToFirst();
        while (!c.isAfterLast()){
            // split(",") on an empty string yields one empty element, so that case counts as zero
            // words. Example: "a,b" completed out of "a,b,c,d" gives 2*100/4 = 50. Integer
            // division rounds down, so 1 of 3 gives 33. A game with no words gives 0.
            String[] completedList = c.getString(3).split(",");
            String[] allList = c.getString(4).split(",");
            int completedWords = completedList.length == 1 && completedList[0].equals("") ? 0 : completedList.length;
            int allWords = allList.length == 1 && allList[0].equals("") ? 0 : allList.length;
            int completePercent = allWords == 0 ? 0 : (completedWords * 100) / allWords;

            // Each list entry keeps id, mode and time from the row, plus the computed percent.
            data.add(new SavedGame(c.getInt(0), c.getInt(1), c.getLong(2),completePercent));
            c.moveToNext();
        }
        // The cursor is closed before returning; the values are already copied into data.
        c.close();
        return data;
    }
}
