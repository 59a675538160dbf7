/*
 * Supplies the game-specific data for a feedback report: a dump of one puzzle game's database, a
 * JSON-style snapshot of statistics and preference files, a short id string built from the
 * launching intent, and a fixed game label. The intent extras "type", "mode", "id", "issue" and
 * GAME_NAME decide what is read, and each defaults to -1 or null when absent. getDataBaseString
 * picks one of four puzzle databases by comparing the game name with each params class's
 * gameName(). getStatisticsData joins the statistics object with four preference files sorted by
 * key.
 */
package com.melteno.crosspuzzles;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.melteno.crosspuzzles.crisscross.CrisscrossParams;
import com.melteno.crosspuzzles.crisscross.data.DBHelper;
import com.melteno.crosspuzzles.crisscross.data.DBManager;
import com.melteno.crosspuzzles.crossjumble.CrossjumbleParams;
import com.melteno.crosspuzzles.fillwords.FillwordsParams;
import com.melteno.crosspuzzles.wordsearch.WordsearchParams;
import com.melteno.gamelib.activities.FeedbackActivity2T;
import com.melteno.gamelib.settings.GameSettingsT;
import com.melteno.gamelib.settings.GameStatisticsT;
import com.melteno.gamelib.utilities.Tools;

import java.util.TreeMap;

public class FeedbackActivity extends FeedbackActivity2T {

    /**
     * Values of the "type" extra. MODES reads all game status data and SAVED reads one saved
     * puzzle by id. ISSUES reads no database and only labels the id string.
     */
    public static final int MODES = 0;
    public static final int SAVED = 1;
    public static final int ISSUES = 2;

    /**
     * Intent extra key for the game name that selects which database is dumped.
     */
    public static final String GAME_NAME = "game_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected StringBuilder getDataBaseString() {
        // Missing extras default to -1, which matches none of the type constants, so no database
        // read happens for them.
        int type = getIntent().getIntExtra("type", -1);
        int mode = getIntent().getIntExtra("mode", -1);
        int crosswordId = getIntent().getIntExtra("id", -1);
        int issueId = getIntent().getIntExtra("issue", -1);
        String gameName = getIntent().getStringExtra(FeedbackActivity.GAME_NAME);

        // Returned empty when the name is null, matches no known game, or the type is neither
        // MODES nor SAVED.
        StringBuilder statistics = new StringBuilder();
        if (gameName != null) {
            // Each branch creates a params object only to read its name. It then opens a readable
            // database through that game's own helper and passes mode and the current language to
            // that game's manager, so the mode number is interpreted by the selected game only.
            if (gameName.equals(new CrisscrossParams().gameName())) {
                SQLiteDatabase db = new DBHelper(this).getReadableDatabase();
                DBManager dbManager = new DBManager(db, mode, GameSettingsT.getLanguage(this));
                if (type == FeedbackActivity.MODES) {
                    statistics = dbManager.readGameStatusAllData();
                } else if (type == FeedbackActivity.SAVED) {
                    statistics = dbManager.readGameSavedAllData(crosswordId);
                }
            } else if (gameName.equals(new CrossjumbleParams().gameName())) {
                SQLiteDatabase db = new com.melteno.crosspuzzles.crossjumble.data.DBHelper(this).getReadableDatabase();
                com.melteno.crosspuzzles.crossjumble.data.DBManager dbManager = new com.melteno.crosspuzzles.crossjumble.data.DBManager(db, mode, GameSettingsT.getLanguage(this));
                if (type == FeedbackActivity.MODES) {
                    statistics = dbManager.readGameStatusAllData();
                } else if (type == FeedbackActivity.SAVED) {
                    statistics = dbManager.readGameSavedAllData(crosswordId);
                }
            } else if (gameName.equals(new FillwordsParams().gameName())) {
                SQLiteDatabase db = new com.melteno.crosspuzzles.fillwords.data.DBHelper(this).getReadableDatabase();
                com.melteno.crosspuzzles.fillwords.data.DBManager dbManager = new com.melteno.crosspuzzles.fillwords.data.DBManager(db, mode, GameSettingsT.getLanguage(this));
                if (type == FeedbackActivity.MODES) {
                    statistics = dbManager.readGameStatusAllData();
                } else if (type == FeedbackActivity.SAVED) {
                    statistics = dbManager.readGameSavedAllData(crosswordId);
                }
            } else if (gameName.equals(new WordsearchParams().gameName())) {
                SQLiteDatabase db = new com.melteno.crosspuzzles.wordsearch.data.DBHelper(this).getReadableDatabase();
                com.melteno.crosspuzzles.wordsearch.data.DBManager dbManager = new com.melteno.crosspuzzles.wordsearch.data.DBManager(db, mode, GameSettingsT.getLanguage(this));
                if (type == FeedbackActivity.MODES) {
                    statistics = dbManager.readGameStatusAllData();
                } else if (type == FeedbackActivity.SAVED) {
                    statistics = dbManager.readGameSavedAllData(crosswordId);
                }
            }
        }

        return statistics;
    }

    @Override
    public String getStatisticsData() {
        // Keys are written with backslash-escaped quotes, so the output begins {\"statistics\":
        // followed by the statistics object, and every later key is escaped the same way.
        String statistics = "{\\\"statistics\\\": ";
        GameStatistics gameStat = new GameStatistics(this);
        statistics += gameStat.getStatisticsDataLikeJSON();

        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(this);
        // Copying into a TreeMap sorts the entries by key, so each section lists settings in the
        // same order in every report. An empty preference file yields an empty map.
        TreeMap<String, ?> sortedDefaultSP = new TreeMap<>(defaultSP.getAll());
        statistics += ", \\\"defaultSharedPreferences\\\": " + Tools.mapToJSON(sortedDefaultSP);

        // The next three sections read named private preference files the same way. The order of
        // these appends fixes the section order in the output.
        SharedPreferences gameSettings = getSharedPreferences("game_settings", Context.MODE_PRIVATE);
        TreeMap<String, ?> sortedGameSettings = new TreeMap<>(gameSettings.getAll());
        statistics += ", \\\"gameSettings\\\": " + Tools.mapToJSON(sortedGameSettings);

        SharedPreferences gameState = getSharedPreferences(GameStatisticsT.GAME_STATE, Context.MODE_PRIVATE);
        TreeMap<String, ?> sortedGameState = new TreeMap<>(gameState.getAll());
        statistics += ", \\\"gameState\\\": " + Tools.mapToJSON(sortedGameState);

        SharedPreferences coins = getSharedPreferences("coins", Context.MODE_PRIVATE);
        TreeMap<String, ?> sortedCoins = new TreeMap<>(coins.getAll());
        statistics += ", \\\"coins\\\": " + Tools.mapToJSON(sortedCoins);

        // Closes the outer object opened by the first literal.
        statistics += "}";

        return statistics;
    }

    @Override
    public String getCrosswordId() {
        // Reads the same extras as getDataBaseString; any extra equal to -1 adds nothing to the
        // string.
        int type = getIntent().getIntExtra("type", -1);
        int mode = getIntent().getIntExtra("mode", -1);
        int crosswordId = getIntent().getIntExtra("id", -1);
        int issueId = getIntent().getIntExtra("issue", -1);

        StringBuilder crosswordIdStr = new StringBuilder();
        if (type == FeedbackActivity.MODES) {
            crosswordIdStr.append("type=modes ");
        } else if (type == FeedbackActivity.SAVED) {
            crosswordIdStr.append("type=saved ");
        } else if (type == FeedbackActivity.ISSUES) {
            crosswordIdStr.append("type=issues ");
        }
        // Each present part adds "name=value " with a trailing space. For example, type 1, id 42
        // and no issue give "type=saved id=42 ".
        if (issueId != -1) {
            crosswordIdStr.append("issue=").append(issueId).append(" ");
        }
        if (crosswordId != -1) {
            crosswordIdStr.append("id=").append(crosswordId).append(" ");
        }
        // With no recognized type and no issue or id the text would be empty, so "0" is returned
        // instead.
        if (crosswordIdStr.toString().equals("")) {
            crosswordIdStr.append("0");
        }

        return crosswordIdStr.toString();
    }

    @Override
    public String getGame() {
        // Fixed label shared by all four puzzle games in this app.
        return "crosspuzzles";
    }
}
