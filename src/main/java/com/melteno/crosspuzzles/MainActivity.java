/*
 * Menu screen of the app. On creation it prepares the dictionary database for the current
 * language, then builds the whole menu in code, with sizes taken from the screen's longer and
 * shorter sides. Each entry opens another screen, and the game buttons pass their localized name
 * to the modes screen. The lang field set during creation is compared on every resume: a change
 * switches statistics to the new language and recreates the activity. Each resume may also show a
 * rate request and always sends statistics.
 */
package com.melteno.crosspuzzles;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import com.melteno.crosspuzzles.crisscross.CrisscrossModesActivity;
import com.melteno.crosspuzzles.crossjumble.CrossjumbleModesActivity;
import com.melteno.crosspuzzles.fillwords.FillwordsModesActivity;
import com.melteno.crosspuzzles.wordsearch.WordsearchModesActivity;
import com.melteno.gamelib.activities.BasicActivity;
import com.melteno.gamelib.activities.ModesActivity;
import com.melteno.gamelib.data.dictionary.DBHelper;
import com.melteno.gamelib.elements.GameMessage;
import com.melteno.gamelib.settings.GameSettingsT;
import com.melteno.gamelib.settings.GameStatisticsT;
import com.melteno.gamelib.settings.LanguageActivity;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

public class MainActivity extends BasicActivity {
    GameStatistics gameStatistics;
    /**
     * Language active when the screen was built; it is set inside createActivity and compared in
     * onResume to detect a change.
     */
    private String lang;

    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createActivity must run after setContentView because it looks up llMain from this
        // layout.
        setContentView(R.layout.activity_main);

        createActivity();

        // The statistics object created here is used again in onResume, which runs after onCreate.
        GameStatistics.initGameStatistics(this);
        gameStatistics=new GameStatistics(this);
        gameStatistics.sendStatistics();
    }

    // Help methods
    //------------------------------------------------------------------

    private void createActivity(){

        // The listener shows a progress dialog while the helper reports it is adding a new
        // language, and hides it when that work stops.
        dbHelper=new DBHelper(MainActivity.this); //open db before use
        dbHelper.setOnAddingNewLanguageAction(new Tools.OnActionWithStopListener() {
            @Override
            public void onAction() {
                showProgressDialog(
                        getResources().getString(com.melteno.gamelib.R.string.database_configuration_wait_ppp));
            }

            @Override
            public void onStopAction() {
                hideProgressDialog();
            }
        });
        // The database is opened here for addLanguage below and closed as soon as the language is
        // added.
        SQLiteDatabase db=dbHelper.getReadableDatabase();

        // The default is set before the language is read. The value read is stored in lang and
        // used for both the locale and the database.
        GameSettingsT.setDefaultLanguage(this);
        GameSettingsT.LocaleHelper.setLocale(MainActivity.this, lang= GameSettingsT.getLanguage(MainActivity.this));
        dbHelper.addLanguage(db, getResources().getString(R.string.package_name), lang);
        db.close();

        //------------------------------

        float dpXareaDp=Math.max(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        float dpYareaDp= Math.min(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);

        LinearLayout mainLayout=findViewById(R.id.llMain);
        // Clears any views the layout file put in llMain, so only the ones built below are shown.
        mainLayout.removeAllViews();

        // Both areas are in pixels: dpXareaDp is the longer screen side and dpYareaDp the shorter,
        // so sizes do not change with orientation. For a 1080 x 2400 screen, buttons are 184 px
        // high and the title box is 1400 x 300 px with 120 px text. Buttons are 972 px wide (the
        // shorter side times 0.9 beats 1400), with a 27 px bottom margin and 55.2 px text. The
        // three links are 120 px high with 48 px text.
        int buttonHeight=(int) (dpXareaDp/13);

        // Text game name
        LinearLayout.LayoutParams lpTVgameName = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTVgameName.height = (int)(dpXareaDp/8);
        lpTVgameName.width = (int)((dpXareaDp/12)*7);

        TextView tvGameName = new TextView(this);
        tvGameName.setLayoutParams(lpTVgameName);
        tvGameName.setText(getResources().
                getString(R.string.app_name_n));
        tvGameName.setAllCaps(true);
        tvGameName.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (float) (( (dpXareaDp/6)*0.6)/2));
        tvGameName.setTextColor(getResources().getColor(com.melteno.gamelib.R.color.buttonText));
        tvGameName.setGravity(Gravity.CENTER_HORIZONTAL
                |Gravity.CENTER_VERTICAL);
        tvGameName.setTypeface(
                Typeface.defaultFromStyle(Typeface.BOLD));
        // This font replaces the bold default typeface set by the call above.
        tvGameName.setTypeface(
                ResourcesCompat.getFont(this,
                        com.melteno.gamelib.R.font.ttsquarescondensed));

        // Buttons
        LinearLayout.LayoutParams lpABbutton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // This one LayoutParams object is shared by all five buttons, so changing it changes each
        // of them.
        lpABbutton.height=buttonHeight;
        lpABbutton.width=(int) Math.min(((dpXareaDp/12)*7),dpYareaDp*0.9);
        lpABbutton.bottomMargin=(int) (buttonHeight*0.15);

        AppCompatButton bGameWordsearch = new AppCompatButton(this);
        bGameWordsearch.setLayoutParams(lpABbutton);
        bGameWordsearch.setText(R.string.game_name_wordsearch);
        bGameWordsearch.setAllCaps(true);
        bGameWordsearch.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (float) (( (buttonHeight)*0.3)));
        bGameWordsearch.setBackgroundColor(
                getResources().getColor(com.melteno.gamelib.R.color.buttonBackgroundNeutral));
        bGameWordsearch.setTextColor(
                getResources().getColor(com.melteno.gamelib.R.color.buttonText));
        // Each game button opens that game's modes screen and passes its localized name under
        // ModesActivity.GAME_NAME.
        bGameWordsearch.setOnClickListener(v->{
            Intent intent=new Intent(MainActivity.this,
                    WordsearchModesActivity.class);
            intent.putExtra(ModesActivity.GAME_NAME,
                    getResources().getString(R.string.game_name_wordsearch));
            startActivity(intent);
        });


        AppCompatButton bGameFillwords = new AppCompatButton(this);
        bGameFillwords.setLayoutParams(lpABbutton);
        bGameFillwords.setText(R.string.game_name_fillwords);
        bGameFillwords.setAllCaps(true);
        bGameFillwords.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (float) (( (buttonHeight)*0.3)));
        bGameFillwords.setBackgroundColor(
                getResources().getColor(com.melteno.gamelib.R.color.buttonBackgroundNeutral));
        bGameFillwords.setTextColor(
                getResources().getColor(com.melteno.gamelib.R.color.buttonText));
        bGameFillwords.setOnClickListener(v->{
            Intent intent=new Intent(MainActivity.this,
                    FillwordsModesActivity.class);
            intent.putExtra(ModesActivity.GAME_NAME,
                    getResources().getString(R.string.game_name_fillwords));
            startActivity(intent);
        });

        AppCompatButton bGameCrossjumble = new AppCompatButton(this);
        bGameCrossjumble.setLayoutParams(lpABbutton);
        bGameCrossjumble.setText(R.string.game_name_crossjumble);
        bGameCrossjumble.setAllCaps(true);
        bGameCrossjumble.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (float) (( (buttonHeight)*0.3)));
        bGameCrossjumble.setBackgroundColor(
                getResources().getColor(com.melteno.gamelib.R.color.buttonBackgroundNeutral));
        bGameCrossjumble.setTextColor(
                getResources().getColor(com.melteno.gamelib.R.color.buttonText));
        bGameCrossjumble.setOnClickListener(v->{
            Intent intent=new Intent(MainActivity.this,
                    CrossjumbleModesActivity.class);
            intent.putExtra(ModesActivity.GAME_NAME,
                    getResources().getString(R.string.game_name_crossjumble));
            startActivity(intent);
        });

        AppCompatButton bGameCrisscross = new AppCompatButton(this);
        bGameCrisscross.setLayoutParams(lpABbutton);
        bGameCrisscross.setText(R.string.game_name_crisscross);
        bGameCrisscross.setAllCaps(true);
        bGameCrisscross.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (float) (( (buttonHeight)*0.3)));
        bGameCrisscross.setBackgroundColor(
                getResources().getColor(com.melteno.gamelib.R.color.buttonBackgroundNeutral));
        bGameCrisscross.setTextColor(
                getResources().getColor(com.melteno.gamelib.R.color.buttonText));
        bGameCrisscross.setOnClickListener(v->{
            Intent intent=new Intent(MainActivity.this,
                    CrisscrossModesActivity.class);
            intent.putExtra(ModesActivity.GAME_NAME,
                    getResources().getString(R.string.game_name_crisscross));
            startActivity(intent);
        });

        AppCompatButton bSettings = new AppCompatButton(this);
        bSettings.setLayoutParams(lpABbutton);
        bSettings.setText(getResources().getString(com.melteno.gamelib.R.string.settings));
        bSettings.setAllCaps(true);
        bSettings.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (float) (( (buttonHeight)*0.3)));
        // Settings uses the dark button color instead of the neutral one used by the game buttons.
        bSettings.setBackgroundColor(
                getResources().getColor(com.melteno.gamelib.R.color.buttonBackgroundDark));
        bSettings.setTextColor(
                getResources().getColor(com.melteno.gamelib.R.color.buttonText));
        bSettings.setOnClickListener(v->{
            Intent intent=new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
        });

        // Text link feedback
        TextView tvFeedback = new TextView(this);
        tvFeedback.setText(
                getResources().getString(com.melteno.gamelib.R.string.feedback));
        tvFeedback.setHeight((int)(dpXareaDp/20));
        tvFeedback.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (float) (( (dpXareaDp/20)*0.4)));
        tvFeedback.setTextColor(
                getResources().getColor(com.melteno.gamelib.R.color.mainText));
        tvFeedback.setGravity(Gravity.CENTER_HORIZONTAL
                |Gravity.BOTTOM);
        tvFeedback.setOnClickListener(v-> startActivity(
                new Intent(this, FeedbackActivity.class)));

        // Text link languages
        String languagesText = getString(R.string.hardcode_language)
                + " \ud83c\uddec\ud83c\udde7 \ud83c\uddea\ud83c\uddf8 \ud83c\uddf5\ud83c\uddf9 \ud83c\uddf7\ud83c\uddfa";
        TextView tvLanguagesCode = new TextView(this);
        tvLanguagesCode.setText(languagesText);
        tvLanguagesCode.setHeight((int)(dpXareaDp/20));
        tvLanguagesCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (float) (( (dpXareaDp/20)*0.4)));
        tvLanguagesCode.setTextColor(
                getResources().getColor(com.melteno.gamelib.R.color.mainText));
        tvLanguagesCode.setGravity(Gravity.CENTER_HORIZONTAL
                |Gravity.BOTTOM);
        // The languages link opens the screen where the language can change; onResume then detects
        // the change on return.
        tvLanguagesCode.setOnClickListener(v-> startActivity(
                new Intent(this, LanguageActivity.class)));

        // Text link privacy policy
        TextView tvPrivacy = new TextView(this);
        tvPrivacy.setText(
                getResources().getString(com.melteno.gamelib.R.string.policy));
        tvPrivacy.setHeight((int)(dpXareaDp/20));
        tvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (float) (( (dpXareaDp/20)*0.4)));
        tvPrivacy.setTextColor(
                getResources().getColor(com.melteno.gamelib.R.color.mainText));
        tvPrivacy.setGravity(Gravity.CENTER_HORIZONTAL
                |Gravity.BOTTOM);
        tvPrivacy.setOnClickListener(v-> startActivity(
                new Intent(this, PolicyActivity.class)));


        // Children appear in the order they are added: title, four game buttons, settings, then
        // the three links.
        mainLayout.addView(tvGameName);
        mainLayout.addView(bGameWordsearch);
        mainLayout.addView(bGameFillwords);
        mainLayout.addView(bGameCrossjumble);
        mainLayout.addView(bGameCrisscross);
        mainLayout.addView(bSettings);
        mainLayout.addView(tvFeedback);
        mainLayout.addView(tvLanguagesCode);
        mainLayout.addView(tvPrivacy);
    }

    private void showMessages() {
        showRateGameMessage();
    }

    /**
     * Shows the rate prompt only if three things hold: the rate button was never pressed,
     * no-show-again was not set for this message, and the level count from
     * GameStatisticsT.getLevels is above the stored delay (10 by default).
     */
    private void showRateGameMessage() {
        boolean messageAppeared=
                getSharedPreferences(GameStatisticsT.GAME_STATE,
                        MODE_PRIVATE).getBoolean(
                "message_rate_game_shown", false);
        boolean noShowAgain=GameMessage.isNoShowAgain(this,
                "message_rate_game");
        int messageDelay = getSharedPreferences(GameStatisticsT.GAME_STATE,
                MODE_PRIVATE).
                getInt("message_rate_game_delay", 10);
        Mylog.i("message_rate_game_delay", "GameStatisticsT.getLevels(this)="+GameStatisticsT.getLevels(this));

        if(!messageAppeared && !noShowAgain &&
                GameStatisticsT.getLevels(this)>messageDelay){

            String strMessage="";

            strMessage+=getResources().getString(com.melteno.gamelib.R.string.are_you_like_game_q)+"\n\n";
            strMessage+=getResources().getString(com.melteno.gamelib.R.string.you_can_rate_game);

            SpannableString ss;
            ss=SpannableString.valueOf(strMessage);
            // Bold covers the text up to the first newline. That is the question line, since two
            // newlines always follow it.
            int boldUpTo=strMessage.indexOf("\n");
            StyleSpan b = new StyleSpan(Typeface.BOLD);
            ss.setSpan(b, 0, boldUpTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            GameMessage message = new GameMessage(this,
                    getResources().getString(
                            com.melteno.gamelib.R.string._white_stars_5),
                    ss);
            message.setNoShowAgain("message_rate_game");

            // Rate sets the shown flag, so the check above keeps the prompt from appearing again,
            // then opens the app_url address with ACTION_VIEW.
            View.OnClickListener onClickRateGame = v -> {
                getSharedPreferences(GameStatisticsT.GAME_STATE, MODE_PRIVATE).
                        edit().putBoolean("message_rate_game_shown", true).apply();

                Uri uriUrl=Uri.parse(getString(R.string.app_url));
                Intent intentUri = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(intentUri);

                message.close();
            };
            message.addButton(4,
                    getResources().getString(com.melteno.gamelib.R.string.rate),
                    onClickRateGame);

            // Later pushes the threshold 100 levels past the value read when the prompt opened:
            // with the default, 10 becomes 110.
            View.OnClickListener onClickLater = v -> {
                getSharedPreferences(GameStatisticsT.GAME_STATE, MODE_PRIVATE).
                        edit().putInt("message_rate_game_delay", messageDelay+100).apply();

                message.close();
            };
            message.addButton(4,
                    getResources().getString(com.melteno.gamelib.R.string.later),
                    onClickLater);


            message.show();

            // Reported each time the prompt is displayed, before any button is pressed.
            GameStatisticsT.rateGameShown(this);
        }
    }

    // OVERRIDED
    //------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();

        if(!lang.equals(GameSettingsT.getLanguage(MainActivity.this))){
            // lang is passed first and reassigned in the same call. Java evaluates arguments left
            // to right, so switchLanguage receives the old language, then the new one.
            GameStatisticsT.switchLanguage(MainActivity.this, lang,
                    lang= GameSettingsT.getLanguage(MainActivity.this));
            // recreate rebuilds the screen, so createActivity adds the new language to the
            // database. This method still runs to its end, so messages and statistics follow.
            recreate();
        }
        showMessages();

        gameStatistics.sendStatistics();
    }
}
