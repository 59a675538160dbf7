/*
 * Robolectric tests of the rate prompt, statistics and banner ads. The rate message appears only
 * once the stored level total passes its delay, and Later raises that delay. Total levels are
 * summed from all four game databases, and an unstored classic level reads as 0. On a game screen,
 * the banner is hidden while a game message is open.
 */
package com.melteno.crosspuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;

import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s10X10_Activity;
import com.melteno.gamelib.data.game.DBHelperT;
import com.melteno.gamelib.data.game.DBManagerT;
import com.melteno.gamelib.elements.GameMessage;
import com.melteno.gamelib.settings.GameStatisticsT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RateStatisticsAndAdsTest {
    @Test
    public void rateMessageShowsOnlyPastTheDelayAndLaterRaisesIt() {
        MainActivity main = TestApp.startMain();
        assertFalse(TestApp.dialogShown());
        // With a total of 10, a newly built main screen shows no rate message, so 10 is not past
        // the delay.
        main.getSharedPreferences(GameStatisticsT.GAME_STATE, Context.MODE_PRIVATE).edit().putInt("level_total", 10).apply();
        ActivityController<MainActivity> controller = TestApp.setup(MainActivity.class, new Intent());
        assertFalse(TestApp.dialogShown());

        // A total of 11 is past it, and the pause and resume make the screen check again.
        main.getSharedPreferences(GameStatisticsT.GAME_STATE, Context.MODE_PRIVATE).edit().putInt("level_total", 11).apply();
        controller.pause().resume();
        TestApp.idle();
        // The line of five white stars identifies the rate message.
        assertNotNull(TestApp.find(TestApp.screen(main), main.getString(com.melteno.gamelib.R.string._white_stars_5)));
        TestApp.tap(main, main.getString(com.melteno.gamelib.R.string.later));
        assertFalse(TestApp.dialogShown());
        // After Later at a total of 11, the stored delay is 110, so the next resume, still at 11,
        // shows nothing.
        assertEquals(110, main.getSharedPreferences(GameStatisticsT.GAME_STATE, Context.MODE_PRIVATE).getInt("message_rate_game_delay", 0));
        controller.pause().resume();
        TestApp.idle();
        assertFalse(TestApp.dialogShown());
    }

    @Test
    public void levelTotalCountsTheLevelsOfAllFourGames() {
        MainActivity main = TestApp.startMain();
        // Each game's helper opens its own database, and each gets an "en" language before its
        // level is written.
        DBHelperT[] helpers = {new com.melteno.crosspuzzles.wordsearch.data.DBHelper(main), new com.melteno.crosspuzzles.fillwords.data.DBHelper(main),
                new com.melteno.crosspuzzles.crossjumble.data.DBHelper(main), new com.melteno.crosspuzzles.crisscross.data.DBHelper(main)};
        for (int g = 0; g < helpers.length; g++) {
            SQLiteDatabase db = helpers[g].getWritableDatabase();
            helpers[g].addLanguage(db, "en");
            // The wordsearch DBManager class is used to write the status of every game's database.
            DBManagerT game = new com.melteno.crosspuzzles.wordsearch.data.DBManager(db, 0, "en");
            // The levels stored are 1, 2, 3 and 4, one per game.
            game.writeGameStatusValueToColumn("level", String.valueOf(g + 1));
        }
        assertEquals(1 + 2 + 3 + 4, new GameStatistics(main).getStatisticsDataMap(main).get("level_total"));
    }

    @Test
    public void aClassicLevelNeverStoredReadsAsZero() {
        assertEquals(0, GameStatisticsT.getLevelClassic(TestApp.startMain(), "en"));
    }

    @Test
    public void gameScreenShowsTheBannerInItsPlaceAndAGameMessageHidesItUntilClosed() {
        TestApp.startMain();
        Mode_Wordsearch_s10X10_Activity game = TestApp.start(Mode_Wordsearch_s10X10_Activity.class, new Intent());
        LinearLayout llAd = game.findViewById(com.melteno.gamelib.R.id.llAd);
        // llAd holds exactly one child, the banner.
        assertEquals(1, llAd.getChildCount());
        View banner = llAd.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        GameMessage message = new GameMessage(game, "title", "text");
        message.addButtonClose();
        message.show();
        TestApp.idle();
        // Hidden here means either INVISIBLE or GONE.
        assertTrue(banner.getVisibility() != View.VISIBLE);
        message.close();
        TestApp.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
