/*
 * Reads and writes crisscross game state for one mode and language, building on the column helpers
 * of DBManagerT. Live progress goes to the game_status_<lang> row keyed by the manager's mode,
 * saved snapshots go to game_saved_<lang> rows keyed by id, and generated puzzles go to the
 * per-mode game_ready tables. Word lists and hinted cell ids are stored as comma-joined text and
 * split on commas when read back.
 */
package com.melteno.crosspuzzles.crisscross.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melteno.crosspuzzles.crisscross.CrisscrossParams;
import com.melteno.gamelib.data.game.DBManagerT;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Date;
import java.util.Vector;

public class DBManager extends DBManagerT
{
    public DBManager(SQLiteDatabase database, int mode, String language) {
        super(database, mode, language);
    }

    // Helpers
    public void writeStarted(boolean started, String cwCompleted, String cwCurrent, String[] allWords) {
        // update the values
        ContentValues cv = new ContentValues();
        // Updates only the row whose mode column equals this manager's mode; level,
        // completed_words, hinted_cells_ids and the horizontal and vertical word columns keep
        // their values.
        cv.put("started", started);
        cv.put("crossword_completed", cwCompleted);
        cv.put("crossword_current", cwCurrent);
        // readSavedGames later counts the comma-separated pieces of this column as the total when
        // it computes the completion percentage.
        cv.put("all_words", Tools.arrayToString(allWords, ","));
        db.update("game_status_" + lang, cv, "mode = ?", new String[]{String.valueOf(mode)});
    }
    public void writeCwReady(int mode, int id, String cwCompleted, String cwCurrent, String[] allWords) {
        ContentValues cv = new ContentValues();
        cv.put("crossword_completed", cwCompleted);
        cv.put(DBContract.BaseColumnsGameReady.CROSSWORD_CURRENT, cwCurrent);
        cv.put("all_words", Tools.arrayToString(allWords, ","));
        // This uses the mode argument, not the manager's mode, to pick the per-mode ready table.
        // An id outside 0 to CW_READY_AMOUNT-1 matches no row and changes nothing.
        db.update("game_ready_" + lang + "_" + mode, cv, "id = ?", new String[]{String.valueOf(id)});
        Mylog.i("crisscross", " i=" + id + " cwCompleted=" + cwCompleted);
    }
    /**
     * Three separate column writes, one per value; the vectors are comma-joined so the read
     * methods below can split them back.
     */
    public void writeGameStatus(String cwCurrent, Vector<String> completedWords, Vector<Integer> hintedCellsIds) {
        writeGameStatusValueToColumn("crossword_current", cwCurrent);
        writeGameStatusValueToColumn(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS, Tools.stringVectorToString(completedWords, ","));
        writeGameStatusValueToColumn(DBContract.BaseColumnsGameStatus.HINTED_CELLS_IDS, Tools.integerVectorToString(hintedCellsIds, ","));
    }
    /**
     * Adds a new snapshot row rather than updating one; time is the current time in milliseconds
     * since the epoch, and mode is the argument, not the manager's mode.
     */
    public void writeSaved(int mode, String cwCompleted, String cwCurrent, Vector<String> completedWords, Vector<Integer> hintedCellsIds, String[] allWords) {
        ContentValues cv = new ContentValues();
        cv.put("mode", mode);
        cv.put("time", (new Date()).getTime());
        cv.put("crossword_completed", cwCompleted);
        cv.put("crossword_current", cwCurrent);
        cv.put(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS, Tools.stringVectorToString(completedWords, ","));
        cv.put(DBContract.BaseColumnsGameStatus.HINTED_CELLS_IDS, Tools.integerVectorToString(hintedCellsIds, ","));
        cv.put("all_words", Tools.arrayToString(allWords, ","));

        // Every column named by BaseColumnsGameSaved that is still unset, apart from id, gets an
        // empty string so those not null columns have a value; id is left for SQLite to assign as
        // the integer primary key.
        Vector<String> cols = new DBContract.BaseColumnsGameSaved().columnsArray();
        for (int i = 0; i < cols.size(); ++i) {
            if (!cv.containsKey(cols.get(i)) && !cols.get(i).equals("id")) {
                cv.put(cols.get(i), "");
            }
        }

        db.insert("game_saved_" + lang, "", cv);
    }
    /**
     * Updates the saved row with id savedGameId in place, with the same three values
     * writeGameStatus writes for live progress.
     */
    public void writeGameStatusSaved(String cwCurrent, Vector<String> completedWords, Vector<Integer> hintedCellsIds, int savedGameId) {
        writeGameSavedValueToColumn("crossword_current", cwCurrent, savedGameId);
        writeGameSavedValueToColumn(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS, Tools.stringVectorToString(completedWords, ","), savedGameId);
        writeGameSavedValueToColumn(DBContract.BaseColumnsGameStatus.HINTED_CELLS_IDS, Tools.integerVectorToString(hintedCellsIds, ","), savedGameId);
    }

    public String readGameStatusCompletedWords() { return readGameStatusValueFromColumn(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS); }
    /**
     * Splitting an empty column gives a one-element array holding an empty string, not an empty
     * array; readSavedGames handles that case itself.
     */
    public String[] readGameStatusCompletedWordsArray() { return readGameStatusCompletedWords().split(","); }
    public String readGameStatusHintedCellsIds() { return readGameStatusValueFromColumn(DBContract.BaseColumnsGameStatus.HINTED_CELLS_IDS); }
    /**
     * Empty pieces are skipped, so an empty column gives an empty vector and "3,17" gives [3, 17];
     * a piece that is not a whole number makes Integer.valueOf throw NumberFormatException.
     */
    public Vector<Integer> readGameStatusHintedCellsIdsVector()
    {
        String[] array = readGameStatusHintedCellsIds().split(",");
        Vector<Integer> result = new Vector<Integer>();
        for (String cellId: array) {
            if (cellId.length() > 0) result.add(Integer.valueOf(cellId));
        }
        return result;
    }
    public String readGameSavedCompletedWords(int savedGameId) { return readGameSavedValueFromColumn(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS, savedGameId); }
    public String[] readGameSavedCompletedWordsArray(int savedGameId) { return readGameSavedValueFromColumn(DBContract.BaseColumnsGameStatus.COMPLETED_WORDS, savedGameId).split(","); }
    public String readGameSavedHintedCellsIds(int savedGameId) { return readGameSavedValueFromColumn(DBContract.BaseColumnsGameStatus.HINTED_CELLS_IDS, savedGameId); }
    /**
     * Same parsing as readGameStatusHintedCellsIdsVector, applied to the saved row savedGameId.
     */
    public Vector<Integer> readGameSavedHintedCellsIdsVector(int savedGameId)
    {
        String[] array = readGameSavedHintedCellsIds(savedGameId).split(",");
        Vector<Integer> result = new Vector<Integer>();
        for (String cellId: array) if (cellId.length() > 0) result.add(Integer.valueOf(cellId));
        return result;
    }
    // Reading all data
    public StringBuilder readGameStatusAllData() {
        // Stays "error!" only if reading the mode throws; an unknown mode number does not throw
        // but returns a description whose name the switch never set.
        String modeName = "error!";
        try
        {
            modeName = CrisscrossParams.getModeDescription(readGameStatusMode()).gameModeName;
        } catch (Exception e) {}

        // Builds a pipe-separated dump of label and value pairs, such as "mode: 1|mode_name:
        // MODE_s12x12|...", reading the mode a second time.
        return new StringBuilder()
                .append("mode: " + readGameStatusMode() + "|")
                .append("mode_name: " + modeName + "|")
                .append("started: " + readGameStatusStarted() + "|")
                .append("level: " + readGameStatusLevel() + "|")
                .append("cw_completed: " + readGameStatusCwCompleted() + "|")
                .append("cw_current: " + readGameStatusCwCurrent() + "|")
                .append("hor_words: " + readGameStatusHorWords() + "|")
                .append("ver_words: " + readGameStatusVerWords() + "|")
                .append("all_words: " + readGameStatusAllWords() + "|")
                .append("completed_words: " + readGameStatusCompletedWords() + "|")
                .append("hinted_cells_ids: " + readGameStatusHintedCellsIds() + "|");
    }
    public StringBuilder readGameSavedAllData(int savedGameId) {
        String modeName = "error!";
        try
        {
            // readGameSavedMode returns text, so Integer.parseInt is needed; a non-numeric value
            // throws NumberFormatException, the catch swallows it, and the name stays "error!".
            modeName = CrisscrossParams.getModeDescription(Integer.parseInt(readGameSavedMode(savedGameId))).gameModeName;
        } catch (Exception e) {}

        return new StringBuilder()
                .append("mode: " + readGameSavedMode(savedGameId) + "|")
                .append("mode_name: " + modeName + "|")
                .append("started: " + readGameSavedStarted(savedGameId) + "|")
                .append("cw_completed: " + readGameSavedCwCompleted(savedGameId) + "|")
                .append("cw_current: " + readGameSavedCwCurrent(savedGameId) + "|")
                .append("hor_words: " + readGameSavedHorWords(savedGameId) + "|")
                .append("ver_words: " + readGameSavedVerWords(savedGameId) + "|")
                .append("all_words: " + readGameSavedAllWords(savedGameId) + "|")
                .append("completed_words: " + readGameSavedCompletedWords(savedGameId) + "|")
                .append("hinted_cells_ids: " + readGameSavedHintedCellsIds(savedGameId) + "|")
                .append("time: " + readGameSavedTime(savedGameId) + "|");
    }

    @Override
    public Vector<SavedGame> readSavedGames() {
        Vector<SavedGame> result = new Vector<SavedGame>();
        // Reads every saved row for the language regardless of the manager's mode, which is why a
        // manager made with mode -1 works here.
        Cursor c = db.rawQuery("select id, mode, time, "
                + DBContract.BaseColumnsGameStatus.COMPLETED_WORDS + ", "
                + "all_words from `game_saved_" + lang + "`", null);

        // On an empty table isAfterLast is already true, so the loop body never runs and an empty
        // vector is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            int gameId = c.getInt(0);
            int mode = c.getInt(1);
            long time = c.getLong(2);
            String[] completedWordsArray = c.getString(3).split(",");
            // An empty column splits into one empty piece; this resets it to zero words so it is
            // not counted as one word.
            if (completedWordsArray.length == 1 && completedWordsArray[0].equals("")) completedWordsArray = new String[0];
            int completedWords = completedWordsArray.length;
            String[] allWordsArray = c.getString(4).split(",");
            if (allWordsArray.length == 1 && allWordsArray[0].equals("")) allWordsArray = new String[0];
            int allWords = allWordsArray.length;

            // Integer percentage truncated toward zero: 2 of 4 words gives 50 and 1 of 3 gives 33,
            // while a row with no words gives 0 instead of dividing by zero.
            int completedPersent = allWords == 0 ? 0 : completedWords*100 / allWords;

            result.add(new SavedGame(gameId, mode, time, completedPersent));

            c.moveToNext();
        }
        c.close();
        return result;
    }
}
