/*
 * Reads and writes this game's data for one mode and language over the tables DBHelper creates,
 * using the db, mode and lang fields and the generic column helpers of DBManagerT. Word lists are
 * joined into comma-separated strings when written, and cell-id vectors are stored comma-separated
 * as well. On reading, these values are split on commas, and the integer readers drop empty
 * pieces. Status writes update the row for this manager's mode. Ready writes update a pre-seeded
 * row by id, and saved games are inserted as new rows. readSavedGames scans the saved table and
 * derives a completion percentage for each saved game.
 */
package com.melteno.crosspuzzles.crossjumble.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melteno.crosspuzzles.crossjumble.CrossjumbleParams;
import com.melteno.gamelib.data.game.DBManagerT;
import com.melteno.gamelib.utilities.Tools;

import java.util.Date;
import java.util.Vector;

public class DBManager extends DBManagerT{


    /**
     * db, mode and lang are held by the superclass. mode selects the status row, and lang selects
     * which table set every method touches.
     */
    public DBManager(SQLiteDatabase db, int mode, String lang) {
        super(db, mode, lang);
    }

    //WRITE
    public void writeStarted(
            boolean started, String cwCompleted, String cwCurrent, String[] allWords, String[] jumbleWords) {

        // Updates only the listed columns of this mode's status row. Level, completed words,
        // hinted and incorrect cells, and the horizontal and vertical words keep their previous
        // values.
        ContentValues values = new ContentValues();
        values.put("started", started);
        values.put("crossword_completed", cwCompleted);
        values.put("crossword_current", cwCurrent);
        // Words must not contain commas, because the readers split this column on ",".
        values.put("jumble_words", Tools.arrayToString(jumbleWords,","));
        values.put("all_words", Tools.arrayToString(allWords,","));
        db.update("game_status_" + lang, values,
                "mode" + " = ?", new String[]{String.valueOf(mode)});
    }

    /**
     * cw_mode picks the ready table and can differ from this manager's own mode. id must be one of
     * the seeded row ids, or the update matches nothing.
     */
    public void writeCwReady(int cw_mode,
                           int id,
                           String cwCompleted,
                           String cwCurrent,
                           String[] allWords,
                           String[] jumbleWords) {

        ContentValues values = new ContentValues();
        values.put("crossword_completed", cwCompleted);
        values.put(DBContract.BaseColumnsGameReady.CROSSWORD_CURRENT, cwCurrent);
        values.put(DBContract.BaseColumnsGameReady.JUMBLE_WORDS, Tools.arrayToString(jumbleWords, ","));
        values.put("all_words", Tools.arrayToString(allWords, ","));
        db.update("game_ready_" + lang + "_" + cw_mode, values,
                "id" + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Each value is written by a separate column update on this mode's status row. The cell ids
     * are stored comma-separated, the form the vector readers below parse.
     */
    public void writeGameStatus(String cw_current, Vector<Integer> hintedCellsIds, Vector<Integer> incorrectCells) {

        writeGameStatusValueToColumn("crossword_current", cw_current);
        writeGameStatusValueToColumn(DBContract.BaseColumnsGameStatus.HINTED_CELLS_IDS, Tools.integerVectorToString(hintedCellsIds, ","));
        writeGameStatusValueToColumn(DBContract.BaseColumnsGameStatus.INCORRECT_CELLS, Tools.integerVectorToString(incorrectCells, ","));
    }

    /**
     * Inserts a new saved row. id is left out, so SQLite assigns the integer primary key, and time
     * is the current epoch time in milliseconds.
     */
    public void writeSaved(int mode, String cw_completed, String cw_current, String[] jumbleWords, Vector<Integer> hintedCellsIds,
                           Vector<Integer> incorrectCellsIds, String[] allWords) {

        ContentValues values = new ContentValues();
        values.put("mode", mode);
        values.put("time", new Date().getTime());
        values.put("crossword_completed", cw_completed);
        values.put("crossword_current", cw_current);
        values.put("jumble_words", Tools.arrayToString(jumbleWords, ","));
        values.put("hinted_cells_ids", Tools.integerVectorToString(hintedCellsIds, ","));
        values.put("incorrect_cells", Tools.integerVectorToString(incorrectCellsIds, ","));
        values.put("all_words", Tools.arrayToString(allWords,","));

        // fill every remaining column except the id with an empty value
        Vector<String> columnsArray = (new DBContract.BaseColumnsGameSaved()).columnsArray();
        for (int i = 0; i < columnsArray.size(); i++) {

            // id is skipped so SQLite still generates it, and columns already set above are not
            // overwritten.
            if (!values.containsKey(columnsArray.get(i)) && !columnsArray.get(i).equals("id")) {

                values.put(columnsArray.get(i), "");
            }
        }

        db.insert("game_saved_" + lang, "", values);
    }

    /**
     * Updates an existing saved row by id and leaves its other columns untouched.
     */
    public void writeGameStatusSaved(String cw_current, Vector<Integer> hintedCellsIds, Vector<Integer> incorrectCellsIds, int id) {

        writeGameSavedValueToColumn("crossword_current", cw_current, id);
        writeGameSavedValueToColumn("hinted_cells_ids", Tools.integerVectorToString(hintedCellsIds, ","), id);
        writeGameSavedValueToColumn("incorrect_cells", Tools.integerVectorToString(incorrectCellsIds, ","), id);
    }


    public String readGameStatusHintedCellsIds() {

        return readGameStatusValueFromColumn(DBContract.BaseColumnsGameStatus.HINTED_CELLS_IDS);
    }
    /**
     * An empty column splits to [""], and that piece is skipped, so the result is an empty vector.
     * "3,17" gives [3, 17]. A non-numeric piece would throw NumberFormatException.
     */
    public Vector<Integer> readGameStatusHintedCellsIdsVector() {

        String[] separated = readGameStatusHintedCellsIds().split(",");
        Vector<Integer> retVector = new Vector<>();
        for (String string: separated)
            if (string.length() > 0)
                retVector.add(Integer.valueOf(string));
        return retVector;
    }
    private String readGameStatusJumbleWords() {

        return readGameStatusValueFromColumn(DBContract.BaseColumnsGameStatus.JUMBLE_WORDS);
    }
    /**
     * Unlike the integer readers, empty pieces are not filtered, so an empty column returns the
     * one-element array [""] rather than an empty array.
     */
    public String[] readGameStatusJumbleWordsArray() {

        String jumbleWords = readGameStatusJumbleWords();
        return jumbleWords.split(",");
    }
    private String readGameReadyJumbleWords(int id) {

        return readGameReadyValueFromColumn(DBContract.BaseColumnsGameReady.JUMBLE_WORDS, id);
    }
    /**
     * Reads row id of this manager's own mode table (through the superclass helper), with the same
     * empty-column behaviour as the status version: "" gives [""].
     */
    public String[] readGameReadyJumbleWordsArray(int id) {

        String jumbleWords = readGameReadyJumbleWords(id);
        return jumbleWords.split(",");
    }
    public String readGameStatusIncorrectCellsIds() {

        return readGameStatusValueFromColumn(DBContract.BaseColumnsGameStatus.INCORRECT_CELLS);
    }
    /**
     * Parses in the same way as the hinted-cells reader: empty pieces are dropped and numeric
     * pieces become Integers.
     */
    public Vector<Integer> readGameStatusIncorrectCellsIdsVector() {

        String[] separated = readGameStatusIncorrectCellsIds().split(",");
        Vector<Integer> retVector = new Vector<>();
        for (String string: separated)
            if (string.length() > 0)
                retVector.add(Integer.valueOf(string));
        return retVector;

    }
    /**
     * Replaces only the incorrect-cells column of this mode's status row.
     */
    public void writeGameStatusIncorrectCellsIds(Vector<Integer> incorrectCellsIds) {
        writeGameStatusValueToColumn(DBContract.BaseColumnsGameStatus.INCORRECT_CELLS,
                Tools.integerVectorToString(incorrectCellsIds, ","));
    }

    private String readGameSavedJumbleWords (int id) {
        return readGameSavedValueFromColumn("jumble_words", id);
    }

    /**
     * An empty saved column yields [""], as with the other word readers.
     */
    public String[] readGameSavedJumbleWordsArray(int id) {

        return readGameSavedValueFromColumn("jumble_words", id).split(",");
    }

    private String readGameSavedHintedCellsIds (int id) {
        return readGameSavedValueFromColumn("hinted_cells_ids", id);
    }

    /**
     * Parses the saved row's comma-separated ids and skips empty pieces, so an empty column gives
     * an empty vector.
     */
    public Vector<Integer> readGameSavedHintedCellsIdsVector (int id) {
        String[] separated = readGameSavedHintedCellsIds(id).split(",");
        Vector<Integer> retVector = new Vector<>();
        for (String string: separated)
            if (string.length() > 0)
                retVector.add(Integer.valueOf(string));
        return retVector;
    }

    private String readGameSavedIncorrectCellsIds (int id) {
        return readGameSavedValueFromColumn("incorrect_cells", id);
    }
    /**
     * Same parsing as the saved hinted-cells reader, applied to the incorrect_cells column.
     */
    public Vector<Integer> readGameSavedIncorrectCellsIdsVector (int id) {
        String[] separated = readGameSavedIncorrectCellsIds(id).split(",");
        Vector<Integer> retVector = new Vector<>();
        for (String string: separated)
            if (string.length() > 0)
                retVector.add(Integer.valueOf(string));
        return retVector;
    }

    //READ ALL STATUS
    public StringBuilder readGameStatusAllData() {

        // Keeps "error!" when the mode lookup throws. The exception is swallowed so the dump is
        // still built.
        String mode_name = "error!";
        try {
            mode_name = CrossjumbleParams.getModeDescription(readGameStatusMode()).gameModeName;
        } catch (Exception ignored){}
        // Produces "key: value|" pairs, for example "mode: 0|mode_name: ...|started: ...|", with
        // each value read by its own column query.
        return new StringBuilder()
                .append("mode: ")
                .append(readGameStatusMode())
                .append("|")
                .append("mode_name: ")
                .append(mode_name)
                .append("|")
                .append("started: ")
                .append(readGameStatusStarted())
                .append("|")
                .append("level: ")
                .append(readGameStatusLevel())
                .append("|")
                .append("cw_completed: ")
                .append(readGameStatusCwCompleted())
                .append("|")
                .append("cw_current: ")
                .append(readGameStatusCwCurrent())
                .append("|")
                .append("hor_words: ")
                .append(readGameStatusHorWords())
                .append("|")
                .append("ver_words: ")
                .append(readGameStatusVerWords())
                .append("|")
                .append("all_words: ")
                .append(readGameStatusAllWords())
                .append("|")
                .append("incorrect_cells_ids: ")
                .append(readGameStatusIncorrectCellsIds())
                .append("|")
                .append("jumble_words: ")
                .append(readGameStatusJumbleWords())
                .append("|")
                .append("hinted_cells_ids: ")
                .append(readGameStatusHintedCellsIds())
                .append("|");

    }

    public StringBuilder readGameSavedAllData(int id) {

        String mode_name = "error!";
        try {
            // readGameSavedMode returns a string, so it is parsed first. A non-numeric value
            // throws and leaves mode_name as "error!".
            mode_name = CrossjumbleParams.getModeDescription(Integer.parseInt(readGameSavedMode(id))).gameModeName;
        } catch (Exception ignored){}
        return new StringBuilder()
                .append("mode: ")
                .append(readGameSavedMode(id))
                .append("|")
                .append("mode_name: ")
                .append(mode_name)
                .append("|")
                .append("started: ")
                .append(readGameSavedStarted(id))
                .append("|")
                .append("cw_completed: ")
                .append(readGameSavedCwCompleted(id))
                .append("|")
                .append("cw_current: ")
                .append(readGameSavedCwCurrent(id))
                .append("|")
                .append("hor_words: ")
                .append(readGameSavedHorWords(id))
                .append("|")
                .append("ver_words: ")
                .append(readGameSavedVerWords(id))
                .append("|")
                .append("all_words: ")
                .append(readGameSavedAllWords(id))
                .append("|")
                .append("incorrect_cells_ids: ")
                .append(readGameSavedIncorrectCellsIds(id))
                .append("|")
                .append("jumble_words: ")
                .append(readGameSavedJumbleWords(id))
                .append("|")
                .append("hinted_cells_ids: ")
                .append(readGameSavedHintedCellsIds(id))
                .append("|")
                .append("time: ")
                .append(readGameSavedTime(id))
                .append("|");
    }


    @Override
    public Vector<DBManagerT.SavedGame> readSavedGames() {

        Vector<DBManagerT.SavedGame> retVector = new Vector<>();

        // The getInt, getLong and getString indices below depend on this column order: id, mode,
        // time, crossword_completed, crossword_current.
        Cursor query = db.rawQuery("select " +
                "id" + ", " +
                "mode" + ", " +
                "time" + ", " +
                "crossword_completed" + ", " +
                "crossword_current" +
                " from `game_saved_" + lang + "`" ,
                null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty vector is returned.
        query.moveToFirst();

        while ( !query.isAfterLast() ) {

            int     id = query.getInt(0),
                    mode = query.getInt(1);
            long    time = query.getLong(2);
            String  cwCompleted = query.getString(3),
                    cwCurrent = query.getString(4);
                    // filledCount counts the characters of cwCurrent that are neither '-' nor '!'.
                    // totalCount counts every character that is not '-'.
                    int     filledCount = 0,
                            totalCount= 0;

            // cells other than '-' count toward the total, those also not '!' count as filled
            for (int i = 0; i < cwCurrent.length(); i++) {

                // Example: "AB!-!" gives total 4 (A, B, !, !) and filled 2, so the percentage is
                // 50.
                if (!cwCurrent.startsWith("-", i)) {
                    totalCount++;

                    if (!cwCurrent.startsWith("!", i))
                        filledCount++;
                }
            }
            // 100 only when the current grid equals the completed one. A grid where every counted
            // cell is filled but differs shows 99. Otherwise integer division rounds down, so 2 of
            // 3 gives 66. When totalCount is 0, filledCount equals it, so the 99 branch runs and
            // the division never sees zero.
            int percentCompleted = cwCompleted.equals(cwCurrent) ?
                    100 : (
                    filledCount == totalCount ?
                            99 :
                            filledCount * 100 / totalCount
                    );

            retVector.add(new DBManagerT.SavedGame(id, mode, time, percentCompleted));
            query.moveToNext();
        }
        // Closed after the scan so the cursor is not left open.
        query.close();
        return retVector;
    }
}
