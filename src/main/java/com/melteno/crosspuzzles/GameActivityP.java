/*
 * A portrait-locked game screen that builds on GameActivity. It applies the keep-screen-on setting
 * and wires the shared line menu to the hints and pause menus. It sizes the board and bottom panel
 * from dimension ratios, with the bottom share scaled by bottomCoef, and loads the ads.
 * Crashlytics keys are built from statistics strings. Settings open as a separate activity; when
 * it returns, onActivityResult reapplies keep-screen-on and asks the subclass to redraw through
 * redrawActivity. Almost every method first sends a Crashlytics log line.
 */
package com.melteno.crosspuzzles;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.Hints;
import com.melteno.gamelib.activities.GameActivity;
import com.melteno.gamelib.elements.LineMenuView;
import com.melteno.gamelib.elements.SettingsView;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Vector;

public abstract class GameActivityP extends GameActivity {
    protected LinearLayout llMainLeft, llMainRight;
    protected LineMenuView lineMenu;
    protected SettingsView settingsView;
    protected LinearLayout llContainerMain;

    protected int sidePanelSize = GameSettings.DEF_SIDE_PANEL_SIZE;
    /**
     * Multiplier for the bottom block's screen share. onCreate overwrites the 1.5 initial value
     * from the stored percentage before any sizing method here reads it.
     */
    float bottomCoef = 1.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Mylog.sendCrashlyticsLog(crashlytics);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The setting is a percentage: the default 100 gives 1.0 and 150 gives 1.5. It is read
        // before super.onCreate runs.
        bottomCoef = (float)(0.01 * GameSettings.getBottomScale(this));
        super.onCreate(savedInstanceState);
        // The flag is both added and cleared, so the window follows the current setting even when
        // an earlier call had set it.
        if(GameSettings.getKeepScreenOn(this))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        lineMenu = findViewById(com.melteno.gamelib.R.id.line_menu);
        lineMenu.setBackgroundColor(getResources().getColor(com.melteno.gamelib.R.color.buttonBackgroundDark));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code, including the 0 used when SettingsActivity is started.
        // Keep-screen-on is reapplied and the screen redrawn, so changed settings take effect
        // without recreating the activity.
        super.onActivityResult(requestCode, resultCode, data);
        Mylog.sendCrashlyticsLog(crashlytics);
        if(GameSettings.getKeepScreenOn(this))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        redrawActivity();
    }

    @Override
    protected void setContentView() {
        Mylog.sendCrashlyticsLog(crashlytics);
        setContentView(com.melteno.gamelib.R.layout.activity_game);
    }

    @Override
    protected void initHintsMenu(){
        Mylog.sendCrashlyticsLog(crashlytics);
        // Looked up lazily, so this works whether or not onCreate has already assigned lineMenu.
        if(lineMenu == null)
            lineMenu = findViewById(com.melteno.gamelib.R.id.line_menu);
        lineMenu.setAmount(Hints.getAmountCoins(this));
        lineMenu.setOnHintsClickListener(v -> {
            showHintsMenu();
        });
        // Coin state lives in the "coins" preferences file, opened in private mode 0. It is
        // created before reloadHintsText, which reads hints.amountCoins().
        hints = new Hints(this, getSharedPreferences("coins", 0));

        hintsIconDef = ResourcesCompat.getDrawable(getResources(), com.melteno.gamelib.R.drawable.hint, getTheme());
        hintsIconWaiting = ResourcesCompat.getDrawable(getResources(), com.melteno.gamelib.R.drawable.coins_waiting, getTheme());

        reloadHintsText();

        createHintsMenu();
        createPurchaseView();
    }

    @Override
    protected void initPauseMenu(){
        Mylog.sendCrashlyticsLog(crashlytics);
        createPauseMenu();
        if(lineMenu == null)
            lineMenu = findViewById(com.melteno.gamelib.R.id.line_menu);
        lineMenu.setOnMenuClickListener(v -> {
            showPauseMenu();
        });
        createHelpView();
        createSettingsView();
    }

    @Override
    protected void createPauseMenu(){
        super.createPauseMenu();
        Mylog.sendCrashlyticsLog(crashlytics);
        // Opens SettingsActivity, then closes the pause menu so it is not left open behind the
        // settings screen.
        View.OnClickListener onClickSettings = v -> {
            showSettingsView();
            pauseMenu.close();
        };
        pauseMenu.setMenuItem(getResources().getString(com.melteno.gamelib.R.string.settings), onClickSettings);
    }

    /**
     * Empty hook: settings are shown as their own activity instead of a view built here.
     */
    protected void createSettingsView(){
        Mylog.sendCrashlyticsLog(crashlytics);
    }

    protected void showSettingsView(){
        Mylog.sendCrashlyticsLog(crashlytics);
        startActivityForResult(new Intent(this, SettingsActivity.class),0);
    }

    @Override
    protected void showGameEndingMessage(){
        Mylog.sendCrashlyticsLog(crashlytics);
        createGameEndingMessage();
        gameEndingMessage.show();
        // The ending buttons get the inverse of savedGame.
        showGameEndingButtons(!savedGame);
    }

    /**
     * Cell size is the smaller of width per column and height per row, so square cells fit both
     * ways. Usable height removes the ad, top and scaled bottom ratios, and both axes keep a 2%
     * margin. Example on a 1080×1920 screen with 10 columns and 12 rows, ratios ad 0.1, top 0.1,
     * bottom 0.2 and coef 1: 1058.4/10 = 105.84 against 1920×0.6×0.98/12 = 94.08, so the cell is
     * 94.08 px.
     */
    protected float calculateCellWidth(CrosswordParamsT mParams){
        Mylog.sendCrashlyticsLog(crashlytics);
        int tableNumOfColumns = mParams.fieldNumOfColumns();
        int tableNumOfRows = mParams.fieldNumOfRows();
        return Math.min((float)(getResources().getDisplayMetrics().widthPixels * 0.98) / tableNumOfColumns, (float)(getResources().getDisplayMetrics().heightPixels * (1f - Tools.getFloatDimension(this, R.dimen.ad_block_ratio) - Tools.getFloatDimension(this, R.dimen.top_block_ratio) - Tools.getFloatDimension(this, R.dimen.bottom_block_ratio) * bottomCoef) * 0.98) / tableNumOfRows);
    }

    protected void setViewToBottom(View view){
        float field_block_ratio = Tools.getFloatDimension(this, R.dimen.field_block_ratio), bottom_block_ratio = Tools.getFloatDimension(this, R.dimen.bottom_block_ratio);
        // The bottom block grows by (coef−1)×bottom, taken from the field, so the two weights keep
        // the same sum. With field 0.6, bottom 0.2 and coef 1.5 this gives field 0.5 and bottom
        // 0.3. The same weights go to the regular and ending layouts.
        field_block_ratio = field_block_ratio - (bottomCoef - 1f) * bottom_block_ratio;
        bottom_block_ratio = bottom_block_ratio * bottomCoef;
        ((LinearLayout.LayoutParams)llField.getLayoutParams()).weight = field_block_ratio;
        ((LinearLayout.LayoutParams)llMain.getLayoutParams()).weight = field_block_ratio;
        ((LinearLayout.LayoutParams)llBottom.getLayoutParams()).weight = bottom_block_ratio;
        ((LinearLayout.LayoutParams)llBottomEnding.getLayoutParams()).weight = bottom_block_ratio;
        llBottom.addView(view);
    }

    @Override
    protected void createHintLinearlayout(){
        Mylog.sendCrashlyticsLog(crashlytics);
        // The base builder is called with 0f and null before the heights below are adjusted.
        super.createHintLinearlayoutBuilder(0f,null);

        float field_block_ratio = Tools.getFloatDimension(this, R.dimen.field_block_ratio), bottom_block_ratio = Tools.getFloatDimension(this, R.dimen.bottom_block_ratio);
        // Same field reduction as setViewToBottom, but applied as a fixed pixel height from the
        // screen height instead of a weight.
        field_block_ratio = field_block_ratio - (bottomCoef - 1f) * bottom_block_ratio;
        if(llHintField == null)
            llHintField = findViewById(com.melteno.gamelib.R.id.llHintField);
        ((LinearLayout.LayoutParams)llHintField.getLayoutParams()).height = (int)(field_block_ratio * getResources().getDisplayMetrics().heightPixels);
        // The int cast truncates the pixel size before it is compared with the explanation height.
        float bottomBlockSize = (int)(bottom_block_ratio * bottomCoef * getResources().getDisplayMetrics().heightPixels);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)llHintExplain.getLayoutParams();
        // The explanation only shrinks, never grows. Its text is then auto-sized uniformly from 1
        // px up to the new height in 1 px steps, so it fits the bottom block.
        if(params.height > bottomBlockSize){
            params.height = (int)bottomBlockSize;
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvHintExplain, 1, params.height,1, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    @Override
    public void getPurchaseCoins(String coinsName){
        Mylog.sendCrashlyticsLog(crashlytics);
        // The purchased pack name is turned into a coin amount by Hints.getByPromoName. The
        // display is then refreshed and the waiting icon state cleared.
        hints.earnCoins(Hints.getByPromoName(coinsName));
        reloadHintsText();
        setCoinsWaiting(false);
    }

    @Override
    protected void reloadHintsText(){
        Mylog.sendCrashlyticsLog(crashlytics);
        reloadAmountCoins(hints.amountCoins());
    }

    @Override
    public void reloadAmountCoins(Integer amountCoins){
        Mylog.sendCrashlyticsLog(crashlytics);
        (new Thread (() -> runOnUiThread(() -> {
            lineMenu.setAmount(amountCoins);
            Mylog.i("qwertyamount", "amount=" + amountCoins);
            Mylog.i("qwertyamount", "hints.amountCoins()=" + hints.amountCoins());
            Mylog.i("qwertyamount", "Hints.getAmountCoins=" + Hints.getAmountCoins(this));
            lineMenu.invalidate();
        }))).start();
    }

    @Override
    protected void setIcon(){
    }

    @Override
    protected void adLoad(){
        Mylog.sendCrashlyticsLog(crashlytics);
        // Video and reward placements are enabled once. The top banner is enabled only from the
        // layout listener, and again whenever the container's bounds differ from the previous
        // ones.
        adBuilder = new AdBuilder(this);
        // Re-enable the banner whenever the ad container changes its bounds
        llAd.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)
                    adBuilder.enableAdBanner(llAd, AdBuilder.Placement.GAME_TOP_BANNER);
            }
        });
        adBuilder.enableAdVideo(AdBuilder.Placement.GAME_AD_VIDEO);
        adBuilder.enableAdReward(AdBuilder.Placement.GAME_AD_REWARD);
    }

    @Override
    protected void initScoreView(){

    }

    @Override
    public CustomKeysAndValues getGlobalValues(){
        Mylog.sendCrashlyticsLog(crashlytics);
        // Each statistics entry is stripped of braces and split at '=', putting "{level=3}" as key
        // "level" with value "3". Only the first two parts are used, so "a=b=c" stores a→b. An
        // entry with no '=' makes index 1 throw, and then the whole string becomes the key with
        // the exception text as value.
        CustomKeysAndValues.Builder builder = new CustomKeysAndValues.Builder();

        GameStatistics gameStatistics = new GameStatistics(this);

        Vector<String> stat = gameStatistics.getSortedStatisticsDataVector(this);
        for (int i = 0; i < stat.size(); i++) {
            String statString = stat.get(i).replace("{","").replace("}","");
            String[] sastArray = statString.split("=");
            String key = statString;
            String value = null;
            try{
                key = sastArray[0];
                value = sastArray[1];
                builder.putString(key, value);
            }
            catch(Exception e){
                value = e.toString();
                builder.putString(statString, value);
            }

        }

        // Current game state is added after the statistics, so a key with the same name here is
        // written last. buildGlobalValues then finishes the builder.
        builder.putBoolean("noSaveProgress", noSaveProgress).putBoolean("savedGame", savedGame)
                .putInt("savedGameId", savedGameId).putInt("mode", mode).putString("lang", lang)
                .putBoolean("gameIsCompleted", gameIsCompleted);
        return buildGlobalValues(builder).build();
    }

    /**
     * Called after returning from another activity so the subclass can rebuild its views with
     * changed settings.
     */
    protected abstract void redrawActivity();
}
