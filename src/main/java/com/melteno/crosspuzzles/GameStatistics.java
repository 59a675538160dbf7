/*
 * Fills GameStatisticsT's user-data maps for this app. Per-mode level counts come from the
 * databases of the four bundled games, and a total sums them all. Build fields are fixed release
 * values. The JSON form is made from a fresh instance's statistics map, while the plain text form
 * returns null.
 */
package com.melteno.crosspuzzles;

import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.melteno.crosspuzzles.crisscross.CrisscrossParams;
import com.melteno.crosspuzzles.crossjumble.CrossjumbleParams;
import com.melteno.crosspuzzles.fillwords.FillwordsParams;
import com.melteno.crosspuzzles.fillwords.data.DBHelper;
import com.melteno.crosspuzzles.wordsearch.WordsearchParams;
import com.melteno.gamelib.activities.BasicActivity;
import com.melteno.gamelib.settings.GameSettingsT;
import com.melteno.gamelib.settings.GameStatisticsT;
import com.melteno.gamelib.utilities.Tools;

import java.util.Map;

public class GameStatistics extends GameStatisticsT {
    /**
     * The activity supplies database helpers, the current language and package and version info.
     */
    BasicActivity context;

    public GameStatistics(BasicActivity activity) {
        super(activity);
        this.context = activity;
    }

    @Override
    public void putLevelsToUserData(Map<String, Object> map) {
        // Each game's levels are read from that game's own database.
        SQLiteDatabase mSqLiteDatabase = (new DBHelper(context)).getReadableDatabase();
        // The total is an int: each long value is narrowed by the compound +=, while the per-mode
        // map values stay Long.
        int totalLevel = 0;
        com.melteno.crosspuzzles.fillwords.data.DBManager dbManager = new com.melteno.crosspuzzles.fillwords.data.DBManager(mSqLiteDatabase, -1, GameSettingsT.getLanguage(context));
        FillwordsParams fillwordsParams = new FillwordsParams();
        String gameNameLevel;
        long gameStatusLevel;
        for(int i = 0; i < fillwordsParams.modesAmount(); i++){
            gameNameLevel = fillwordsParams.gameName() + "_level_" + FillwordsParams.getModeDescription(i).gameModeName;
            gameStatusLevel = (long)dbManager.readGameStatusLevel(i);
            map.put(gameNameLevel, gameStatusLevel);
            totalLevel += gameStatusLevel;
        }
        mSqLiteDatabase.close();
        mSqLiteDatabase = new com.melteno.crosspuzzles.wordsearch.data.DBHelper(context).getReadableDatabase();
        com.melteno.crosspuzzles.wordsearch.data.DBManager dbManager2 = new com.melteno.crosspuzzles.wordsearch.data.DBManager(mSqLiteDatabase, -1, GameSettingsT.getLanguage(context));
        WordsearchParams wordsearchParams = new WordsearchParams();
        for(int i = 0; i < wordsearchParams.modesAmount(); i++){
            gameNameLevel = wordsearchParams.gameName() + "_level_" + WordsearchParams.getModeDescription(i).gameModeName;
            gameStatusLevel = (long)dbManager2.readGameStatusLevel(i);
            map.put(gameNameLevel, gameStatusLevel);
            totalLevel += gameStatusLevel;
        }
        mSqLiteDatabase.close();
        mSqLiteDatabase = new com.melteno.crosspuzzles.crossjumble.data.DBHelper(context).getReadableDatabase();
        com.melteno.crosspuzzles.crossjumble.data.DBManager dbManager3 = new com.melteno.crosspuzzles.crossjumble.data.DBManager(mSqLiteDatabase, -1, GameSettingsT.getLanguage(context));
        CrossjumbleParams crossjumbleParams = new CrossjumbleParams();
        for(int i = 0; i < crossjumbleParams.modesAmount(); i++){
            gameNameLevel = crossjumbleParams.gameName() + "_level_" + CrossjumbleParams.getModeDescription(i).gameModeName;
            gameStatusLevel = (long)dbManager3.readGameStatusLevel(i);
            map.put(gameNameLevel, gameStatusLevel);
            totalLevel += gameStatusLevel;
        }
        mSqLiteDatabase.close();
        mSqLiteDatabase = new com.melteno.crosspuzzles.crisscross.data.DBHelper(context).getReadableDatabase();
        com.melteno.crosspuzzles.crisscross.data.DBManager dbManager4 = new com.melteno.crosspuzzles.crisscross.data.DBManager(mSqLiteDatabase, -1, GameSettingsT.getLanguage(context));
        CrisscrossParams crisscrossParams = new CrisscrossParams();
        for(int i = 0; i < crisscrossParams.modesAmount(); i++){
            gameNameLevel = crisscrossParams.gameName() + "_level_" + CrisscrossParams.getModeDescription(i).gameModeName;
            gameStatusLevel = (long)dbManager4.readGameStatusLevel(i);
            map.put(gameNameLevel, gameStatusLevel);
            totalLevel += gameStatusLevel;
        }
        mSqLiteDatabase.close();
        // Stored as an Integer under LEVEL_TOTAL after all four games are read.
        map.put(LEVEL_TOTAL, totalLevel);
    }

    @Override
    public void putBuildConfig(Map<String, Object> map) {
        PackageManager pm = context.getPackageManager();
        // These values are fixed strings and booleans and do not depend on the actual build type.
        map.put("_debug", "release");
        map.put("_version_code", context.getVersionCode());
        map.put("_version_name", context.getVersionName());
        map.put("_version_debug", false);
        // The installer name comes from PackageManager and is null when no installer is recorded
        // for the package.
        map.put("_installer_package_name", pm.getInstallerPackageName(context.getApplicationId()));
    }

    @Override
    public String getStatisticsDataLikeJSON(){
        // A new instance built from the same activity produces the map, which Tools.mapToJSON
        // turns into text.
        return Tools.mapToJSON(new GameStatistics(context).getStatisticsDataMap(context));
    }

    @Override
    public String getStatisticsData() {
        // Always null; the statistics text is available only through the map and JSON forms.
        return null;
    }
}
