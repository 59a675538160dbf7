/*
 * Persists crossword game state in SQLite tables whose names carry a language suffix. One
 * game_status_<lang> row per mode holds progress and the current puzzle, game_ready_<lang>_<mode>
 * holds a numbered queue of prepared puzzles, and game_saved_<lang> holds saved games by id.
 * Instance methods work on the language and mode fixed at construction: they build table names
 * from them and read or update single rows or columns. Two static methods export every language's
 * status and ready tables to nested JSON and write such JSON back over the existing rows. Word
 * lists are stored as comma-joined strings and split on read.
 */
package com.melteno.gamelib.data.game;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.settings.GameSettingsT;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DBManagerT {
    /**
     * Handle shared by every query; each method opens and closes its own cursor on it, so no
     * cursor state survives between calls.
     */
    protected SQLiteDatabase db;
    /**
     * Picks the game_status row through its mode column and the game_ready table through its name
     * suffix for every instance method that has no mode parameter.
     */
    protected final int mode;
    /**
     * Suffix appended to every table name, so each language keeps its own separate set of tables.
     */
    protected final String lang;

    public DBManagerT(SQLiteDatabase db, int mode, String lang) {
        this.db = db;
        this.mode = mode;
        this.lang = lang;
    }

    //---game_status
    //-write
    public void writeEnded(Vector<String> columns, boolean isUp) {
        // Marks the mode's game as not started and stores the level. It then blanks every column
        // named in columns except mode, started and level, so the next game begins with empty
        // puzzle fields; columns is expected to hold game_status column names.
        ContentValues cv = new ContentValues();

        //меняем саму таблицу
        cv.put("started", false);
        // The level is read before the update and written back as a whole value: with 4 stored,
        // isUp gives 5, and otherwise 4 is rewritten unchanged.
        int level;
        if(isUp) level = readGameStatusLevel() + 1;
        else level = readGameStatusLevel();
        cv.put("level", level);
        for (int i = 0; i < columns.size(); i++) {
            // Skipping these three keeps the row key and the two values set just above from being
            // overwritten with empty strings.
            if (!columns.get(i).equals("mode") && !columns.get(i).equals("started") && !columns.get(i).equals("level"))
                cv.put(columns.get(i), "");
        }
        // обновляем по режиму
        db.update("game_status_" + lang, cv, "mode = ?", new String[]{String.valueOf(mode)});

    }

    /**
     * Only advances the current mode's level by one; unlike writeEnded, it leaves started and the
     * puzzle columns as they are.
     */
    public void writeEndedSavedGame() {
        ContentValues cv = new ContentValues();
        cv.put("level", readGameStatusLevel() + 1);

        db.update("game_status_" + lang, cv, "mode = ?", new String[]{String.valueOf(mode)});
    }

    /**
     * Column is put into ContentValues as a column name, and every row whose mode matches is
     * changed.
     */
    public void writeGameStatusValueToColumn(String column, String value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        // обновляем по режиму
        db.update("game_status_" + lang, cv, "mode = ?", new String[]{String.valueOf(mode)});
    }

    //-read
    public boolean readGameStatusStarted() {
        // The method returns true only when the stored started value is exactly 1. A missing row
        // leaves started at 0, and any other number also yields false.
        int started = 0;
        String selectQuery = "select started from `game_status_" + lang + "` where `mode`=" + mode;
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        if (c.getCount() > 0) {
            started = c.getInt(0);
        }
        c.close();
        if (started == 0) return false;
        else if (started == 1) return true;
        else return false;
    }

    /**
     * возвращает режим текущей игры
     */
    public int readGameStatusMode() {
        return mode;
    }

    /**
     * возвращает уровень из таблицы прогресса текущего режима
     */
    public int readGameStatusLevel() {
        return readGameStatusLevel(mode);
    }

    /**
     * возвращает уровень из таблицы прогресса указанного режима
     */
    public int readGameStatusLevel(int mode) {
        // Returns 0 both when this language's status table does not exist and when it has no row
        // for the given mode. The parameter hides the mode field, so any mode of this language can
        // be queried.
        int level;
        if (haveLanguage(lang)) {
            String selectQuery = "select level from `game_status_" + lang + "` where `mode`=" + mode;
            Cursor c = db.rawQuery(selectQuery, null);
            c.moveToFirst();
            if (c.getCount() > 0) {
                level = c.getInt(0);
            } else {
                level = 0;
            }
            c.close();
            return level;
        } else {
            return 0;
        }
    }

    /**
     * Runs the same query as the instance overload on any database, mode and language, but does
     * not first check that the table exists.
     */
    public static int readGameStatusLevel(SQLiteDatabase db, int mode, String lang) {
        int level;
        String selectQuery = "select level from `game_status_" + lang + "` where `mode`=" + mode;
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        if (c.getCount() > 0) {
            level = c.getInt(0);
        } else {
            level = 0;
        }
        c.close();
        return level;
    }

    public String readGameStatusCwCurrent() {
        // This reader and the four below each return one column of the current mode's game_status
        // row through readGameStatusValueFromColumn.
        return readGameStatusValueFromColumn("crossword_current");

    }

    public String readGameStatusCwCompleted() {
        return readGameStatusValueFromColumn("crossword_completed");

    }

    public String readGameStatusHorWords() {
        return readGameStatusValueFromColumn("horizontal_words");

    }

    public String readGameStatusVerWords() {
        return readGameStatusValueFromColumn("vertical_words");

    }

    public String readGameStatusAllWords() {
        return readGameStatusValueFromColumn("all_words");

    }

    //считывает слова
    public String[] readAllWordsArray(boolean isSavedGame, int position) {
        // Words are stored comma-joined, so "CAT,DOG" gives ["CAT","DOG"], and an empty stored
        // string splits into one empty element. When isSavedGame is set, position is a game_saved
        // id, not a mode.
        String[] a;
        if(!isSavedGame) a = readGameStatusAllWords().split(",");
        else a = readGameSavedAllWords(position).split(",");
        return a;
    }

    protected String readGameStatusValueFromColumn(String column) {
        String value;
        // The column name is pasted into the SQL text, so it must be a literal column name; the
        // value comes from the first row matching the mode.
        String selectQuery = "select " + column + " from `game_status_" + lang + "` where `mode`=" + mode;
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        value = c.getString(0);
        c.close();
        return value;
    }

    //-------------------------------


    //---game_ready
    //получаем индекс готового кроссворда или -1
    public int readGameReadyId() {
        // Yields the id of the first ready row when that row's crossword_completed holds text, and
        // -1 otherwise or when the table has no rows.
        int id = -1;

        String selectQuery = "select id, crossword_completed from `game_ready_" + lang + "_" + mode + "`";
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        if (c.getCount() > 0) {
            String completed = c.getString(1);
            while (true) {
                if (!c.isAfterLast() || !completed.equals("")) {
                    break;
                }
                c.moveToNext();
                completed = c.getString(1);
            }
            if (!completed.equals(""))
                id = c.getInt(0);
        }
        c.close();
        return id;
    }

    public String readGameReadyCwCompleted(int id) {
        // Both readers here return one column of a ready row chosen by id from the current mode's
        // table.
        return readGameReadyValueFromColumn("crossword_completed", id);

    }

    public String readGameReadyCwCurrent(int id) {
        return readGameReadyValueFromColumn("crossword_current", id);

    }

    public int readGameReadyEmpty() {
        // Walks rows in query order and stops at the first row whose crossword_completed is empty,
        // or else at the last row. It returns that row's id when the row is empty and -1 when
        // every row holds a puzzle. Example: with completed values "x", "", "y" for ids 0, 1, 2,
        // it stops on id 1 and returns 1.
        int id = -1;
        String selectQuery = "select id, crossword_completed from `game_ready_" + lang + "_" + mode + "`";
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        String completed = c.getString(1);
        while (true) {
            if (c.isLast() || completed.equals("")) {
                break;
            }
            c.moveToNext();
            completed = c.getString(1);
        }

        if (!completed.equals("")) id = -1;
        else id = c.getInt(0);
        c.close();
        return id;
    }

    //возвращает true, если crossword_completed в строке с указанным id не пуст
    public boolean readCwIsReady(int id) {
        // A missing row keeps completed as the empty string, so an unknown id reports not ready.
        String completed = "";
        String selectQuery = "select crossword_completed from `game_ready_" + lang + "_" + mode + "` where `id`=" + id;
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        if (c.getCount() > 0) {
            completed = c.getString(0);
        }
        c.close();
        return !completed.equals("");
    }

    public boolean readCwIsReady(int id, int mode) {
        // Makes the same check, but the parameter hides the mode field, so it can inspect the
        // ready table of any mode in this language.
        String completed = "";
        String selectQuery = "select crossword_completed from `game_ready_" + lang + "_" + mode + "` where `id`=" + id;
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        if (c.getCount() > 0) {
            completed = c.getString(0);
        }
        c.close();
        return !completed.equals("");
    }


    //-write
    //сдвигает строки на одну вверх и очищает последнюю
    public void writeGameReadyClear(Vector<String> columns) {

        // Drops the first queued puzzle. Each later row's non-id values are copied into the id one
        // lower by position, then the last id is blanked. This relies on ids running 0, 1, 2… in
        // query order: with three rows, row 1 goes into id 0, row 2 into id 1, and id 2 is
        // emptied.
        String selectQuery = "select * from `game_ready_" + lang + "_" + mode + "`";
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();

        int i = 0;
        // Steps past the first row, whose contents are the ones being discarded.
        c.moveToNext();
        while (true) {
            if (c.isAfterLast()) {
                break;
            }

            ContentValues cv = new ContentValues();
            for (int j = 0; j < c.getColumnCount(); j++) {
                String newStr;
                // Null cells become empty strings, matching the empty-string convention that the
                // readiness checks test for.
                if (c.getString(j) != null) {
                    newStr = c.getString(j);
                } else {
                    newStr = "";
                }
                if (!c.getColumnName(j).equals("id")) {
                    cv.put(c.getColumnName(j), newStr);
                }
            }
            // The value of i is the target id, always one behind the cursor's row position.
            db.update("game_ready_" + lang + "_" + mode, cv, "id = ?", new String[]{String.valueOf(i)});

            c.moveToNext();
            i++;
        }

        c.close();

        // After the loop, i equals the number of copied rows, which is the id of the last row.
        // Every non-id column there is set to empty, so readGameReadyEmpty treats the row as a
        // free slot.
        ContentValues cv = new ContentValues();
        for (int j = 0; j < c.getColumnCount(); j++) {
            if (!c.getColumnName(j).equals("id")) {
                cv.put(c.getColumnName(j), "");
            }
        }
        db.update("game_ready_" + lang + "_" + mode, cv, "id = ?", new String[]{String.valueOf(i)});
    }

    //-read
    public String readGameReadyHorWords(int id) {
        // These readers return single columns of a ready row by id, in the same way as the
        // crossword readers above.
        return readGameReadyValueFromColumn("horizontal_words", id);

    }

    public String readGameReadyVerWords(int id) {
        return readGameReadyValueFromColumn("vertical_words", id);

    }

    public String readGameReadyAllWords(int id) {
        return readGameReadyValueFromColumn("all_words", id);

    }

    //считывает слова
    public String[] readGameReadyAllWordsArray(int id) {
        // Splits on commas exactly as readAllWordsArray does for the status row.
        return readGameReadyAllWords(id).split(",");
    }

    //считывает значение из указанной колонки
    public String readGameReadyValueFromColumn(String column, int id) {
        String value;
        // The column name is pasted into the SQL, and the row is chosen by id within the current
        // mode's ready table.
        String selectQuery = "select " + column + " from `game_ready_" + lang + "_" + mode + "` where `id`=" + id;
        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();
        value = c.getString(0);
        c.close();
        return value;
    }
    //-------------------------------


    //---game_saved

    //считывает все сохраненные игры из game_saved_ в Vector
    public Vector<SavedGame> readSavedGames() {
        Vector<SavedGame> savedGames = new Vector<>();

        // Builds one SavedGame per game_saved row from id, mode and time only. Percent stays at
        // its default 0 because this query does not read it.
        String selectQuery = "select id, mode, time from `game_saved_" + lang + "`";
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();

        while (true) {
            if (c.isAfterLast()) {
                break;
            }
            int id = c.getInt(0);
            int mode = c.getInt(1);
            long time = c.getLong(2);

            SavedGame savedGame = new SavedGame(id, mode, time);
            savedGames.add(savedGame);
            c.moveToNext();
        }
        c.close();

        return savedGames;
    }

    /**
     * Holds a summary of one saved game; its fields are set only by the constructors and read only
     * through the getters.
     */
    public static class SavedGame {
        int id;
        int mode;
        long time;
        /**
         * Remains 0 whenever the three-argument constructor is used, as readSavedGames does.
         */
        int percent = 0;

        public SavedGame(int id, int mode, long time) {
            this.id = id;
            this.mode = mode;
            this.time = time;
        }

        public SavedGame(int id, int mode, long time, int percent) {
            this.id = id;
            this.mode = mode;
            this.time = time;
            this.percent = percent;
        }

        public int getId() {
            return id;
        }

        public int getMode() {
            return mode;
        }

        public long getTime() {
            return time;
        }

        public int getPercent() {
            return percent;
        }
    }

    /**
     * The saved-game readers below each return one column of the game_saved row with the given id.
     */
    public String readGameSavedCwCompleted(int id) {
        return readGameSavedValueFromColumn("crossword_completed", id);

    }

    public String readGameSavedCwCurrent(int id) {
        return readGameSavedValueFromColumn("crossword_current", id);

    }

    public String readGameSavedHorWords(int id) {
        return readGameSavedValueFromColumn("horizontal_words", id);

    }

    public String readGameSavedVerWords(int id) {
        return readGameSavedValueFromColumn("vertical_words", id);

    }

    public String readGameSavedAllWords(int id) {
        return readGameSavedValueFromColumn("all_words", id);

    }

    //считывает слова
    public String[] readGameSavedAllWordsArray(int id) {
        // Splits on commas, the same way as the status and ready word readers.
        return readGameSavedAllWords(id).split(",");
    }

    /**
     * Mode, started and level come back as the text SQLite returns, so callers must parse them
     * into numbers themselves.
     */
    public String readGameSavedMode(int id) {
        return readGameSavedValueFromColumn("mode", id);
    }

    public String readGameSavedStarted(int id) {
        return readGameSavedValueFromColumn("started", id);
    }

    public String readGameSavedLevel(int id) {
        return readGameSavedValueFromColumn("level", id);
    }

    public String readGameSavedTime(int id) {
        // The time column is read as text and parsed into a long. The formatter treats that number
        // as milliseconds since the epoch and renders it in the default locale and time zone, with
        // the zone name at the end.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.getDefault());
        return "" + dateFormat.format(Long.valueOf(readGameSavedValueFromColumn("time", id)));
    }

    //считывает значение из указанной колонки
    public String readGameSavedValueFromColumn(String column, int id) {
        // Reads one cell in the same way as the other tables, keyed by saved-game id within this
        // language's table.
        String value;
        String selectQuery = "select " + column + " from `game_saved_" + lang + "` where `id`=" + id;
        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();
        value = c.getString(0);
        c.close();
        return value;
    }

    /**
     * This String overload stores text; the long overload below keeps numeric values such as time
     * stored as integers.
     */
    public void writeGameSavedValueToColumn(String column, String value, int id) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        // обновляем по id
        db.update("game_saved_" + lang, cv, "id = ?",
                new String[]{String.valueOf(id)});
    }

    public void writeGameSavedValueToColumn(String column, long value, int id) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        // обновляем по id
        db.update("game_saved_" + lang, cv, "id = ?",
                new String[]{String.valueOf(id)});
    }

    //удаляет ячейку с номером id в game_saved_ таблице
    public void removeSavedGame(int id) {
        // Deletes by id only; the ids of the remaining saved games are not renumbered.
        db.delete("game_saved_" + lang, "id = ?", new String[]{String.valueOf(id)});
    }

    //-------------------------------


    public String readAllDataString() {
        // Produces "name=value;" pairs for the current mode's status row, then, for each ready
        // row, a "|" followed by its pairs, and finally a closing "|". With status columns mode
        // and level, the output starts "mode=0;level=3;|id=0;...". SQL nulls appear as the text
        // "null".
        StringBuilder sb = new StringBuilder();


        String selectQuery = "select * from `game_status_" + lang + "` where `mode`=" + mode;
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        while (true) {
            if (c.isAfterLast()) {
                break;
            }
            for (int j = 0; j < c.getColumnCount(); j++) {
                sb.append(c.getColumnName(j));
                sb.append("=");
                sb.append(c.getString(j));
                sb.append(";");
            }
            c.moveToNext();
        }
        c.close();

        selectQuery = "select * from `game_ready_" + lang + "_" + mode + "`";
        c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        while (true) {
            if (c.isAfterLast()) {
                break;
            }
            // The bar precedes each ready row, so the status part and every row stay separated.
            sb.append("|");
            for (int j = 0; j < c.getColumnCount(); j++) {
                sb.append(c.getColumnName(j));
                sb.append("=");
                sb.append(c.getString(j));
                sb.append(";");
            }
            c.moveToNext();
        }
        c.close();

        // Appended even when the ready table is empty, so the result always ends with "|".
        sb.append("|");

        return sb.toString();
    }

    // -----------------------------

    public boolean haveLanguage(String lang) {
        // Uses the argument rather than the lang field, so it can test any language; the existence
        // check itself is done by Tools.isTableExists.
        String tableName = "game_status_" + lang;
        return Tools.isTableExists(db, tableName);
    }

    public static JSONObject readAllDataFromDBToJson(SQLiteDatabase db, CrosswordParamsT crosswordParams) {
        // Builds {"version": v, "<lang>": {"lang": ..., "game_status": {"<mode>": {column: text}},
        // "game_ready_": {"<mode>": {"<id>": {column: text}}}}} for each language in
        // GameSettingsT.LANGUAGES and modes 0 to modesAmount()-1. Every cell is stored as a
        // string, and each JSONException is logged and that piece skipped.
        JSONObject all = new JSONObject();

        Cursor c;
        String selectQuery;
        for (int i = 0; i < GameSettingsT.LANGUAGES.length; i++) {
            String lang = GameSettingsT.LANGUAGES[i];
            // The same database version is written under "version" on each language pass, so the
            // key ends up with a single value.
            int dbVersion = db.getVersion();

            JSONObject lang_game_status = new JSONObject();

            //заносим lang
            try {
                lang_game_status.put("lang", lang);
            } catch (JSONException e) {
                e.printStackTrace();
                Mylog.i(e.toString());
            }

            //game_status
            JSONObject game_status_all = new JSONObject();
            for (int mode = 0; mode < crosswordParams.modesAmount(); mode++) {
                selectQuery = "select * from `game_status_" + lang + "` where `mode`=" + mode;
                c = db.rawQuery(selectQuery, null);
                c.moveToFirst();
                while (true) {
                    if (c.isAfterLast()) {
                        break;
                    }
                    JSONObject mode_string = new JSONObject();
                    for (int j = 0; j < c.getColumnCount(); j++) {
                        try {
                            mode_string.put(c.getColumnName(j), c.getString(j));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Mylog.i(e.toString());
                        }
                    }
                    try {
                        // Results are keyed by mode, so if several status rows share a mode, the
                        // last one read replaces the earlier ones.
                        game_status_all.put(String.valueOf(mode), mode_string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Mylog.i(e.toString());
                    }
                    c.moveToNext();
                }
                c.close();
            }
            try {
                lang_game_status.put("game_status", game_status_all);
            } catch (JSONException e) {
                e.printStackTrace();
                Mylog.i(e.toString());
            }

            //game_ready_
            JSONObject game_ready_all = new JSONObject();
            int idindex;
            for (int mode = 0; mode < crosswordParams.modesAmount(); mode++) {
                selectQuery = "select * from `game_ready_" + lang + "_" + mode + "`";
                c = db.rawQuery(selectQuery, null);
                c.moveToFirst();
                JSONObject game_ready_one = new JSONObject();
                JSONObject mode_string;
                while (true) {
                    if (c.isAfterLast()) {
                        break;
                    }
                    mode_string = new JSONObject();
                    for (int j = 0; j < c.getColumnCount(); j++) {
                        try {
                            mode_string.put(c.getColumnName(j), c.getString(j));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Mylog.i(e.toString());
                        }
                    }
                    try {
                        idindex = c.getColumnIndex("id");
                        // Ready rows are keyed by their id text; a table without an id column
                        // contributes no rows at all.
                        if (idindex >= 0) game_ready_one.put(c.getString(idindex), mode_string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Mylog.i(e.toString());
                    }
                    c.moveToNext();
                }
                try {
                    game_ready_all.put(String.valueOf(mode), game_ready_one);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Mylog.i(e.toString());
                }
                c.close();
            }
            try {
                lang_game_status.put("game_ready_", game_ready_all);
            } catch (JSONException e) {
                e.printStackTrace();
                Mylog.i(e.toString());
            }

            try {
                all.put("version", dbVersion);
                all.put(lang, lang_game_status);
            } catch (JSONException e) {
                e.printStackTrace();
                Mylog.i(e.toString());
            }
        }

        return all;
    }

    public static void writeAllDataFromJsonToDB(SQLiteDatabase db, JSONObject json) {
        // Reverses readAllDataFromDBToJson. It only updates rows and never inserts, so each
        // restored mode and id must already have a row in the matching table.
        Mylog.i("GameSettingsT.getLanguagesAmount()= " + GameSettingsT.getLanguagesAmount());
        // получаем данные для каждого языка
        for (int langIndex = 0; langIndex < GameSettingsT.getLanguagesAmount(); langIndex++) {
            String lang = GameSettingsT.LANGUAGES[langIndex];
            JSONObject langData = null;
            try {
                langData = json.getJSONObject(lang);
            } catch (JSONException e) {
                Mylog.e(e.getMessage());
                e.printStackTrace();
                Mylog.i(e.toString());
                // A language absent from the JSON is left as it is.
                continue;
            }
            JSONObject gameStatus = null;
            try {
                // Modes are looked up as keys "0", "1", … up to the object's size, so they must be
                // contiguous. A gap throws JSONException, which skips the remaining status rows of
                // this language.
                gameStatus = Objects.requireNonNull(langData).getJSONObject("game_status");
                // цикл по режимам
                for (int i = 0; i < gameStatus.length(); i++) {
                    JSONObject statusRow = gameStatus.getJSONObject(String.valueOf(i));
                    ContentValues values = new ContentValues();
                    // цикл по параметрам для записи
                    for (int k = 0; k < statusRow.length(); k++) {
                        // Every value is written as a string, and SQLite's column affinity decides
                        // the stored type.
                        String column = Objects.requireNonNull(statusRow.names()).get(k).toString();
                        values.put(column, statusRow.getString(column));
                        Mylog.i(column + " = " + statusRow.getString(column));
                    }

                    // updating row
                    int n = db.update("game_status_" + lang, values, "mode = ?",
                            new String[]{String.valueOf(i)});
                    Mylog.i("update=" + n);
                }
            } catch (JSONException e) {
                Mylog.e(e.getMessage());
                e.printStackTrace();
            }

            try {
                // The mode count comes from the game_status object, and ready row keys "0", "1", …
                // serve as ids. A JSONException ends the ready restore for this language only.
                JSONObject gameReady = Objects.requireNonNull(langData).getJSONObject("game_ready_");
                // цикл по режимам
                for (int i = 0; i < Objects.requireNonNull(gameStatus).length(); i++) {
                    JSONObject tempGameReady = gameReady.getJSONObject(String.valueOf(i));
                    //цикл по фразам
                    for (int j = 0; j < tempGameReady.length(); j++) {
                        JSONObject readyRow = tempGameReady.getJSONObject(String.valueOf(j));
                        ContentValues values = new ContentValues();
                        // цикл по параметрам для записи
                        for (int k = 0; k < readyRow.length(); k++) {
                            String column = Objects.requireNonNull(readyRow.names()).get(k).toString();
                            values.put(column, readyRow.getString(column));
                            Mylog.i(column + " = " + readyRow.getString(column));
                        }

                        // updating row
                        int n = db.update("game_ready_" + lang + "_" + i, values, "id = ?",
                                new String[]{String.valueOf(j)});
                        Mylog.i("update=" + n);
                    }
                }
            } catch (JSONException e) {
                Mylog.e(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    //возвращает сумму уровней всех игр
    public int getTotalLevels() {
        // Sums level over every mode row of the current language, so the mode field plays no part
        // here.
        String selectQuery = "select sum(level) as total from game_status_" + lang;
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
