/*
 * Base activity for crossword-style game screens. onCreate builds the shared layout, colour
 * styles, coin bar, crossword area, ending controls and menus, then hands off to abstract hooks
 * such as loadParams, loadGame, createGameField, completeGame, adLoad and checkCorrectComplete.
 * Hint coins live in a Hints object: reward ads and purchases add coins and refresh the line menu,
 * while hint actions check coins and spend them. The current game is read through dbManager
 * together with the savedGame and savedGameId flags, which decide whether save-and-new, play-again
 * and the review prompt are offered. Feedback goes out as a hand-built JSON string on a background
 * thread, and onPause writes the game status to the database.
 */
package com.melteno.gamelib.activities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.Hints;
import com.melteno.gamelib.R;
import com.melteno.gamelib.ads._AdBuilder;
import com.melteno.gamelib.components.CrosswordArea;
import com.melteno.gamelib.data.dictionary.DBHelper;
import com.melteno.gamelib.data.game.DBManagerT;
import com.melteno.gamelib.elements.BottomScrollView;
import com.melteno.gamelib.elements.GameButton;
import com.melteno.gamelib.elements.GameMenu;
import com.melteno.gamelib.elements.GameMessage;
import com.melteno.gamelib.elements.LargeMessageView;
import com.melteno.gamelib.elements.LineMenuView;
import com.melteno.gamelib.elements.ScoreView;
import com.melteno.gamelib.elements.WordsListView;
import com.melteno.gamelib.services.PurchaseView;
import com.melteno.gamelib.settings.GameErrors;
import com.melteno.gamelib.settings.GameSettingsT;
import com.melteno.gamelib.settings.GameStatisticsT;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Класс заготовка для различных игровых активити.
 */
public abstract class _GameActivity extends BasicWithSavingActivity {
    protected LinearLayout llContainer;
    protected Context context;
    /**
     * Opened read-only by initDictionary only while it is still null, so later calls reuse the
     * same handle.
     */
    public SQLiteDatabase dbDictionary;
    public SQLiteDatabase dbGame;
    protected CrosswordArea crosswordArea;
    protected _AdBuilder adBuilder;
    protected FrameLayout flGame;
    protected GameButton gbMenu;
    protected LinearLayout llGame;
    protected LinearLayout llMain;
    protected LinearLayout llTop;
    protected LinearLayout llBottom;
    /**
     * Set by create() from the stored language setting; initDictionary passes it to DBHelper to
     * pick the dictionary.
     */
    protected String lang;

    // Game ending parameters
    protected LinearLayout llBottomEnding;
    protected LinearLayout llEndingGame;
    protected GameMessage gameEndingMessage;
    protected Button gbPlayAgain;
    protected Button gbShowWords;
    protected WordsListView wordsView;
    protected Space spaceBottomEnding;

    protected LinearLayout llSvBottom;
    protected BottomScrollView hsBottom;
    protected LineMenuView lineMenu;
    protected LinearLayout llHint;
    protected ConstraintLayout llCloseHint;
    protected ConstraintLayout llHintField;
    protected ConstraintLayout llHintExplain;
    protected TextView tvHintExplain;
    protected GameButton gbCloseHint;
    protected GameButton gbHints;
    protected ScoreView scoreView;
    protected LinearLayout llField;
    protected LinearLayout llAd;
    protected Hints hints;
    protected PurchaseView purchaseView;

    // Dialogs
    protected LargeMessageView helpView;
    protected GameMenu pauseMenu;
    protected GameMenu hintsMenu;
    /**
     * These two style objects are filled in onCreate before any menu or message is built, because
     * createHintsMenu, createWordsView and createHelpViewBuilder apply them when they run.
     */
    GameMenu.GameMenuStyleParams spGameMenu;
    LargeMessageView.LargeMessageStyleParams spLargeMessage;
    protected LinearLayout llLoading;
    protected DBManagerT dbManager;
    /**
     * Stored by create() and passed unchanged to initDataBase.
     */
    protected int mode;

    //settings
    protected boolean noSaveProgress = false;   //Индикатор запрета на сохранение игры в БД
    /**
     * createPauseMenu reads this flag only once, so a later change neither adds nor removes the
     * save-and-new item; the ending message and ending buttons read it each time they are built.
     */
    protected boolean savedGame = false;        //Активная игра сохранена в БД
    protected int savedGameId = -1;             //Идентификатор активной сохраненной игры
    /**
     * Only switchToHintGlobal writes this flag and hintIsOn reads it; showHintLayout and
     * closeHintLayout go through the abstract switchToHint instead and leave it alone.
     */
    boolean hintOn = false;                     // Глобальный индикатор включенной подсказки

    // Icons
    protected Drawable hintsIconDef;
    protected Drawable hintsIconWaiting;

    /**
     * Set to true by endGameBuilder and back to false as the last step of playAgain; while true,
     * the hint-word item shows the already-completed message instead of a hint.
     */
    protected boolean gameIsCompleted = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mylog.sendCrashlyticsLog(crashlytics);
        // Fullscreen flags are set before the content view is attached so the layout is measured
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Goes through the overridable setContentView(), so every view id looked up below must
        // exist in whichever layout an override supplies.
        setContentView();
        // If getting the Crashlytics instance throws, the error is logged and onCreate carries on
        // with crashlytics left as it was.
        try {
            if (crashlytics == null) {
                crashlytics = FirebaseCrashlytics.getInstance();
            }
        } catch (Exception e) {
            Mylog.e(e.toString());
        }
        context = this;
        // The dictionary is opened before loadParams, so the subclass can read it while loading
        // parameters.
        initDictionary();
        loadParams();

        flGame = findViewById(R.id.flGame);
        llGame = findViewById(R.id.llGame);
        llAd = findViewById(R.id.llAd);

        // Colours for large messages (help and word list); the game menu style below adds a
        // warning button colour used when a purchase is pending.
        spLargeMessage = new LargeMessageView.LargeMessageStyleParams();
        spLargeMessage.setTitleBackgroundColor(getResources().getColor(R.color.buttonBackgroundDark));
        spLargeMessage.setTitleTextColor(getResources().getColor(R.color.titleText));
        spLargeMessage.setBodyBackgroundColor(getResources().getColor(R.color.spaceBackground));
        spLargeMessage.setMessageBackgroundColor(getResources().getColor(R.color.spaceBackground));
        spLargeMessage.setMessageTextColor(getResources().getColor(R.color.spaceText));
        spLargeMessage.setBottomBackgroundColor(getResources().getColor(R.color.buttonBackgroundNeutral));
        spLargeMessage.setButtonsBackgroundColor(getResources().getColor(R.color.buttonBackgroundNeutral));
        spLargeMessage.setButtonsTextColor(getResources().getColor(R.color.buttonText));

        spGameMenu = new GameMenu.GameMenuStyleParams();
        spGameMenu.setTitleBackgroundColor(getResources().getColor(R.color.buttonBackgroundDark));
        spGameMenu.setTitleTextColor(getResources().getColor(R.color.titleText));
        spGameMenu.setBodyBackgroundColor(getResources().getColor(R.color.spaceBackground));
        spGameMenu.setMessageBackgroundColor(getResources().getColor(R.color.spaceBackground));
        spGameMenu.setMessageTextColor(getResources().getColor(R.color.spaceText));
        spGameMenu.setBottomBackgroundColor(getResources().getColor(R.color.buttonBackgroundNeutral));
        spGameMenu.setButtonsWarningBackgroundColor(getResources().getColor(R.color.buttonBackgroundMedian));
        spGameMenu.setButtonsBackgroundColor(getResources().getColor(R.color.buttonBackgroundNeutral));
        spGameMenu.setButtonsTextColor(getResources().getColor(R.color.buttonText));

        llTop = findViewById(R.id.llTop);
        // initScoreView and initHintsMenu run before line_menu is looked up further down;
        // initHintsMenu therefore finds lineMenu on its own when it is still null.
        initScoreView();
        initHintsMenu();

        llMain = findViewById(R.id.llMain);
        llBottom = findViewById(R.id.llBottom);
        llSvBottom = findViewById(R.id.llSvBottom);
        hsBottom = findViewById(R.id.hsBottom);

        lineMenu = findViewById(R.id.line_menu);
        lineMenu.setBackgroundColor(getResources().getColor(R.color.buttonBackgroundDark));

        llContainer = findViewById(R.id.llContainer);

        llField = findViewById(R.id.llField);
        // The crossword area is created in code, not inflated, and fills llField in both
        // directions.
        crosswordArea = new CrosswordArea(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        crosswordArea.setLayoutParams(params);
        llField.addView(crosswordArea);

        // Play-again and show-words listeners are wired before any game is loaded, so the ending
        // bar works as soon as a game finishes.
        initGameEnding();

        llLoading = findViewById(R.id.llLoading);
        // INVISIBLE rather than GONE keeps the loading block's space in the layout.
        llLoading.setVisibility(View.INVISIBLE);
        loadGame();
        // Built after loadGame has set savedGame, which is read once here: a saved game gets no
        // save-and-new item. initPauseMenu also creates helpView, which the first-help check below
        // needs.
        initPauseMenu();

        createGameField();

        createHintLinearlayout();

        completeGame();
        // Built after completeGame so the list read from dbManager holds the loaded game's words.
        createWordsView();

        adLoad();

        // The first completion check runs only after the field, hint layout and word list all
        // exist, since completing here may show the ending message and buttons.
        checkCorrectComplete();

        //Show help for the first time
        if (!GameStatisticsT.firstHelpIsShown(this)) {
            helpView.show();
        }
    }

    /**
     * Overridable hook that only logs here; scoreView stays null unless an override assigns it,
     * and showGameEndingMessage calls setScore on it.
     */
    protected void initScoreView() {
        Mylog.sendCrashlyticsLog(crashlytics);
    }

    /**
     * Установить макет активити. Используется в onCreate.
     */
    protected void setContentView(){
        setContentView(R.layout.activity_game);
    }

    /**
     * Opens the dictionary for the current lang at most once per activity.
     */
    private void initDictionary() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (dbDictionary == null) {
            DBHelper dbHelper = new DBHelper(this, lang);
            dbDictionary = dbHelper.getReadableDatabase();
        }
    }

    protected void showSimpleMessage(String title, String message) {
        Mylog.sendCrashlyticsLog(crashlytics);
        // A one-off message with only a close button; nothing keeps a reference to it.
        GameMessage gameMessage = new GameMessage(this, title, message);
        gameMessage.addButtonClose();
        gameMessage.show();
    }

    /**
     * Sizes the hint overlay. deltaLine is the smaller of one tenth of the screen width and one
     * tenth of the height left after the top and bottom blocks. Example: a 1080 by 2000 pixel
     * screen with ratios of 0.1 (top) and 0.2 (bottom) gives fieldLine = 2000 * 0.7 / 10 = 140 and
     * width / 10 = 108, so deltaLine = 108.
     */
    protected void createHintLinearlayoutBuilder(float cellsInX, CrosswordParamsT cpT) {
        llHint = findViewById(R.id.llHint);
        llCloseHint = findViewById(R.id.llCloseHint);
        gbCloseHint = findViewById(R.id.gbCloseHint);
        // Both the close button and a tap on the overlay itself (see showHintLayout) end up in
        // closeHintLayout.
        gbCloseHint.setOnClickListener(v -> closeHintLayout());

        llHintField = findViewById(R.id.llHintField);
        llHintExplain = findViewById(R.id.llHintExplain);
        tvHintExplain = findViewById(R.id.tvHintExplain);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llCloseHint.getLayoutParams();
        // Heights come from the whole display, not the measured layout, so this can run before the
        // first layout pass.
        float areaHeight = getResources().getDisplayMetrics().heightPixels;
        float adTopHeight = areaHeight * Tools.getFloatDimension(this, R.dimen.adtop_block_ratio);
        float fieldHeight = areaHeight * Tools.getFloatDimension(this, R.dimen.field_block_ratio);
        float fieldLine = getResources().getDisplayMetrics().heightPixels*(1 -
                        Tools.getFloatDimension(this, R.dimen.adtop_block_ratio) -
                        Tools.getFloatDimension(this, R.dimen.bottom_block_ratio)) /10f;
        float deltaLine = Math.min(getResources().getDisplayMetrics().widthPixels  / 10f, fieldLine);

        layoutParams.height = (int) deltaLine;
        // The close strip is deltaLine tall and ends where the top ad block ends: with adTopHeight
        // 200 and deltaLine 108 the margin is 92. A top block shorter than deltaLine makes the
        // margin negative.
        layoutParams.topMargin = (int) (adTopHeight - deltaLine);
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        llCloseHint.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams closeButtonParams = gbCloseHint.getLayoutParams();
        // The close button is a square of deltaLine pixels, the same height as the strip that
        // holds it.
        closeButtonParams.height = (int) deltaLine;
        closeButtonParams.width = (int) deltaLine;
        gbCloseHint.setLayoutParams(closeButtonParams);

        layoutParams = (LinearLayout.LayoutParams) llHintField.getLayoutParams();
        // The hint field gets the full field block height, so the hint crossword takes the same
        // space as the main field.
        layoutParams.height = (int) fieldHeight;
        llHintField.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) llHintExplain.getLayoutParams();
        layoutParams.height = (int) deltaLine;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        llHintExplain.setLayoutParams(layoutParams);
    }

    /**
     * The thread only posts back to the UI thread, so generating, completing and reloading words
     * all run on the UI thread after showLoadingScreen has been applied. The explicit onPause call
     * runs writeGameStatusToDataBase, which stores the new game at once.
     */
    protected void generateNewGame() {
        Mylog.sendCrashlyticsLog(crashlytics);
        showLoadingScreen(); //Show loading
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    onGenerateNewGame();
                    completeGame();
                    hideLoadingScreen(); //hide loading
                    onPause();
                    // The word list is cleared and refilled after completeGame, so it holds just
                    // the newly generated game's words.
                    wordsView.clear();
                    wordsView.setListMessage(Arrays.asList(dbManager.readAllWordsArray(savedGame, savedGameId)));
                });
            }
        }).start();
    }

    protected abstract void clearGame();

    protected abstract void createGameField();

    /**
     * Its result becomes the escaped "database" field of the feedback JSON in sendMessageSilently.
     */
    protected abstract StringBuilder getDataBaseString();

    /**
     * Called from onPause, where any exception it throws is caught and logged.
     */
    protected abstract void writeGameStatusToDataBase();

    protected abstract void initDataBase(int mode);

    /**
     * Runs in onCreate after the dictionary is open and before any view is looked up.
     */
    protected abstract void loadParams();

    protected abstract void loadGame();

    protected abstract void completeGame();

    protected abstract void sendStatistics();

    /**
     * The save-and-new item calls this with false, then starts a fresh game with playAgain.
     */
    protected abstract void endGame(boolean saveAndFinish);

    public abstract String getGameMode();

    public abstract String getGameType();

    /**
     * lang is read before initDataBase, so database setup for the given mode can depend on the
     * language.
     */
    protected void create(int mode) {
        Mylog.sendCrashlyticsLog(crashlytics);
        lang = GameSettingsT.getLanguage(this);
        this.mode = mode;

        initDataBase(mode);
    }

    /**
     * showUserReview compares this count with 10, 100 and 1000.
     */
    public abstract int getTotalLevels();

    public abstract void saveAndNew();

    public abstract CustomKeysAndValues getGlobalValues();

    public abstract CustomKeysAndValues.Builder buildGlobalValues(CustomKeysAndValues.Builder builder);

    /**
     * Создать вью списка слов
     */
    protected void createWordsView() {
        // Makes a new list view on every call; the words are filled in only when dbManager already
        // exists, otherwise the list starts empty.
        Mylog.sendCrashlyticsLog(crashlytics);
        wordsView = new WordsListView(this);
        wordsView.setTitle(getResources().getString(R.string.words));
        wordsView.setStyle(spLargeMessage);
        if (dbManager != null) {
            wordsView.setListMessage(Arrays.asList(dbManager.readAllWordsArray(savedGame,savedGameId)));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Mylog.i("Appodeal","paused");

        // Ads pause when the window loses focus (for example under a dialog or another app) and
        // resume when it regains it; onResume resumes them too.
        if (adBuilder != null) {
            if (!hasFocus) {
                adBuilder.pause();
            }
            else {
                adBuilder.resume();
            }
        }
    }

    //region HelpView
    protected abstract void createHelpView();

    /**
     * Shared part of help view setup for createHelpView implementations: title and style only, no
     * body text.
     */
    protected void createHelpViewBuilder() {
        Mylog.sendCrashlyticsLog(crashlytics);
        helpView = new LargeMessageView(this);
        helpView.setTitle(getResources().getString(R.string.help));
        helpView.setStyle(spLargeMessage);
    }
    //endregion

    //region PauseMenu
    protected void initPauseMenu() {
        Mylog.sendCrashlyticsLog(crashlytics);
        createPauseMenu();
        createHelpView();
    }

    protected void showPauseMenu() {
        // pauseMenu is built by initPauseMenu in onCreate, so calling this earlier would fail.
        pauseMenu.show();
    }

    /**
     * Создать меню паузы
     */
    protected void createPauseMenu() {
        // Items are added in this order: resume, auto-size, save-and-new (unsaved games only),
        // help, feedback, exit.
        Mylog.sendCrashlyticsLog(crashlytics);
        pauseMenu = new GameMenu(this, getResources().getString(R.string.menu)); // Создать меню паузы
        View.OnClickListener onClickListenerResume = view -> pauseMenu.close();
        pauseMenu.setMenuItem(getResources().getString(R.string.resume), onClickListenerResume); // Кнопка - Продолжить

        View.OnClickListener onClickListenerAutoSize = view -> {
            crosswordArea.autoSize();
            pauseMenu.close();
        };
        pauseMenu.setMenuItem(getString(R.string.autosize), onClickListenerAutoSize); // Кнопка - автомасштабирование

        // Кнопка - Save and new game. Доступна только если текущая игра не сохранена.
        if (!savedGame) {
            // Saves the current game under its own entry, counts the action in statistics, ends
            // the current game without its save-and-finish path, then loads a new one through
            // playAgain.
            View.OnClickListener onClickListenerSaveAndNew = view -> {
                saveAndNew();
                GameStatisticsT.saveAndNew(this);
                pauseMenu.close();
                endGame(false);
                playAgain();
            };
            pauseMenu.setMenuItem(getResources().getString(R.string.save_and_start_new_game), onClickListenerSaveAndNew);
        }

        //region OnClick Help
        // Создаем кнопку - Помощь
        View.OnClickListener onClickListenerHelp = view -> {
            helpView.show();
            pauseMenu.close();
        };
        pauseMenu.setMenuItem(getResources().getString(R.string.help), onClickListenerHelp);
        //endregion

        //region OnClick Feedback
        View.OnClickListener onClickListenerFeedback = view -> {
            showFeedbackActivity();
            pauseMenu.close();
        };
        pauseMenu.setMenuItem(getResources().getString(R.string.feedback_crossword), onClickListenerFeedback);
        //endregion

        //region OnClick Exit
        View.OnClickListener onClickListenerExit = view -> finish();
        pauseMenu.setMenuItem(getResources().getString(R.string.exit), onClickListenerExit);
        //endregion
    }

    protected abstract void showFeedbackActivity();
    //endregion

    //region GameHints
    protected void initHintsMenu() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (lineMenu == null) {
            lineMenu = findViewById(R.id.line_menu);
        }
        lineMenu.setAmount(Hints.getAmountCoins(this));
        lineMenu.setOnHintsClickListener(v -> showHintsMenu());

        hints = new Hints(this, getSharedPreferences("coins", MODE_PRIVATE));

        hintsIconDef = ResourcesCompat.getDrawable(getResources(), R.drawable.hint, getTheme());
        hintsIconWaiting = ResourcesCompat.getDrawable(getResources(), R.drawable.coins_waiting, getTheme());
        reloadHintsText();
        createHintsMenu();
        createPurchaseView();
    }

    /**
     * Each call builds a new menu; showHintsMenu calls it only when hintsMenu is still null.
     */
    protected void createHintsMenu() {
        Mylog.sendCrashlyticsLog(crashlytics);
        hintsMenu = new GameMenu(this, getResources().getString(R.string.hints)); // Создать меню подсказок
        //region OnClick HintWord
        /* Создаем кнопку - Подсказка. Если хватает монет - показывает карту с подсказкой; иначе показывает сообщение об ошибке
        (недостаток монет).*/
        hintsMenu.setStyle(spGameMenu); //Change style for game menu
        // The completed check wins over the coin check: a finished game shows the
        // already-completed message whatever the balance. A game in progress with enough coins
        // opens the hint layout, otherwise the not-enough error. The menu closes in every case.
        View.OnClickListener onClickListenerHintWord = view -> {
            Mylog.sendCrashlyticsLog(crashlytics);
            if (hints.isEnoughCoins(0) && !gameIsCompleted) {
                showHintLayout();
            } else if (!gameIsCompleted) {
                showErrorHintsNotEnough();
            } else {
                showGameAlreadyCompletedMessage();
            }
            closeHintsMenu();
        };
        hintsMenu.setMenuItem(getString(R.string.hint_word), onClickListenerHintWord);
        //endregion

        //region OnClick GetCoins
        /* Создаем кнопку - Монеты. При нажатии показываем рекламу
        с вознаграждением и закрываем меню подсказок*/
        View.OnClickListener onClickListenerCoins = view -> {
            Mylog.sendCrashlyticsLog(crashlytics);
            // The loading screen goes up before the reward ad is requested; earning coins from the
            // ad goes through getRewardBonus.
            showLoadingScreen();
            if (adBuilder != null) {
                adBuilder.showAdReward();
            }
            closeHintsMenu();
        };
        hintsMenu.setMenuItem(getString(R.string.get_coins), onClickListenerCoins);
        //endregion

        //region OnClick BuyCoins
        if (Tools.appStoreIs(this, R.string.google_play)) {
            View.OnClickListener onClickListenerBuyCoins = view -> {
                Mylog.sendCrashlyticsLog(crashlytics);
                showPurchaseView();
                closeHintsMenu();
            };
            hintsMenu.setMenuItem(getString(R.string.buy_coins), onClickListenerBuyCoins);
        }
        //endregion
    }

    /**
     * Shows error group 1, status 0 from GameErrors, with two extra buttons before the close
     * button: one requests a reward ad behind the loading screen, the other opens the purchase
     * view.
     */
    private void showErrorHintsNotEnough() {
        Mylog.sendCrashlyticsLog(crashlytics);
        showError(1, 0, // TODO: код должен быть через константу !!!
                new GameMessage.Button(this, 2, getResources().getString(R.string.get),
                        v -> {
                            showLoadingScreen();
                            if (adBuilder != null) {
                                adBuilder.showAdReward();
                            }
                        }),
                new GameMessage.Button(this, 2, getResources().getString(R.string.purchase),
                        v -> showPurchaseView())
        );
    }

    /**
     * Показать меню подсказок
     */
    protected void showHintsMenu() {
        // Lazily builds the menu if it is missing, so the bar's hints button works even before
        // createHintsMenu has run.
        Mylog.sendCrashlyticsLog(crashlytics);
        if (hintsMenu == null) {
            createHintsMenu();
        }
        hintsMenu.show();
    }

    /**
     * Закрыть меню подсказок
     */
    protected void closeHintsMenu() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (hintsMenu != null){
            hintsMenu.close();
        }
    }

    /**
     * Создать вью подсказки
     */
    protected abstract void createHintLinearlayout();

    /**
     * Включить подсказку
     */
    protected void switchToHintGlobal(boolean hint) {
        // Only sets the flag; the overlay is not shown or hidden here.
        hintOn = hint;
    }

    /**
     * @return Идет подсказка или нет
     */
    protected boolean hintIsOn() {
        return hintOn;
    }

    protected void reloadHintsText(){
        Mylog.sendCrashlyticsLog(crashlytics);
        // Reads the current balance from hints and passes it to reloadAmountCoins, which updates
        // the bar on the UI thread.
        reloadAmountCoins(hints.amountCoins());
    }


    /**
     * Показать вью подсказки на весь экран
     */
    protected void showHintLayout(){
        // llHint must already exist (createHintLinearlayout runs in onCreate). A tap anywhere on
        // the overlay closes it.
        Mylog.sendCrashlyticsLog(crashlytics);
        llHint.setVisibility(View.VISIBLE);
        switchToHint(true);
        llHint.setOnClickListener(v -> closeHintLayout());
    }

    protected abstract void switchToHint(boolean hint);

    /**
     * Закрыть вью подсказки
     */
    protected void closeHintLayout(){
        Mylog.sendCrashlyticsLog(crashlytics);
        // The listener is removed so the hidden overlay no longer reacts to taps.
        llHint.setVisibility(View.INVISIBLE);
        switchToHint(false);
        llHint.setOnClickListener(null);
    }
    //endregion

    public void getRewardBonus(){
        Mylog.sendCrashlyticsLog(crashlytics);
        Mylog.i("");
        // Every completed reward ad adds a fixed 11 coins.
        hints.earnCoins(11);
        reloadHintsText();
    }

    /**
     * Keeps one PurchaseView instance but calls create() on every call, so showPurchaseView
     * re-runs creation before each show.
     */
    public void createPurchaseView() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (purchaseView == null) {
            purchaseView = new PurchaseView(this);
        }
        purchaseView.create();
    }

    public void showPurchaseView() {
        Mylog.sendCrashlyticsLog(crashlytics);
        createPurchaseView();
        purchaseView.show();
    }

    public void closePurchaseView() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (purchaseView != null) {
            purchaseView.close();
        }
    }

    /**
     * The number of coins is looked up from the product id with Hints.getByPromoName. The waiting
     * state and the hints menu warning are then cleared, which needs hintsMenu to exist.
     */
    public void getPurchaseCoins(String productId) {
        Mylog.sendCrashlyticsLog(crashlytics);
        hints.earnCoins(Hints.getByPromoName(productId));
        reloadHintsText();

        setCoinsWaiting(false);
        hintsMenu.setWarning(false);
    }

    public void setPurchaseWaiting(String productId) {
        Mylog.sendCrashlyticsLog(crashlytics);
        setCoinsWaiting(true, productId);
        String message = getString(R.string.waiting_receipt_coins);
        // A template containing %num% gets the pending coin count: with 50 waiting, "%num% coins"
        // becomes "50 coins". replaceAll treats "%num%" as a regex, which has no special
        // characters here.
        message = message.replaceAll("%num%", String.valueOf(hints.getCoinsWaitingAmount()));
        hintsMenu.setWarningMessage(message);
        hintsMenu.setWarning(true);
    }

    protected void setIcon() {
        Mylog.sendCrashlyticsLog(crashlytics);
        // The new thread only posts to the UI thread, so the icon change always runs on the UI
        // thread and never waits on the caller.
        new Thread(() -> runOnUiThread(() -> {
            if (hints.isCoinsWaiting()) {
                gbHints.setButtonIcon(hintsIconWaiting);
            }
            else {
                gbHints.setButtonIcon(hintsIconDef);
            }
        })).start();
    }

    public void reloadAmountCoins(Integer amount) {
        Mylog.sendCrashlyticsLog(crashlytics);
        // amount is captured when the method is called, so the bar shows that value even if the
        // balance changes before the post runs.
        new Thread(() -> runOnUiThread(() -> {
            lineMenu.setAmount(amount);
            Mylog.i("qwertyamount", "amount=" + amount);
            Mylog.i("qwertyamount", "hints.amountCoins()=" + hints.amountCoins());
            Mylog.i("qwertyamount", "Hints.getAmountCoins=" + Hints.getAmountCoins(this));
            lineMenu.invalidate();
        })).start();
    }

    public void setCoinsWaiting(boolean isCoinsWaiting) {
        Mylog.sendCrashlyticsLog(crashlytics);
        hints.setCoinsWaiting(isCoinsWaiting);
        setIcon();
    }

    /**
     * Same as the one-argument form but also passes the product id to hints, which
     * setPurchaseWaiting uses to record which purchase is pending.
     */
    public void setCoinsWaiting(boolean isCoinsWaiting, String productId) {
        Mylog.sendCrashlyticsLog(crashlytics);
        hints.setCoinsWaiting(isCoinsWaiting, productId);
        setIcon();
    }

    //region GameEnding
    private void initGameEnding() {
        Mylog.sendCrashlyticsLog(crashlytics);
        llBottomEnding = findViewById(R.id.llFieldBottomEnding);
        spaceBottomEnding = findViewById(R.id.spaceBottomEnding);
        llEndingGame = findViewById(R.id.llEndingGame);
        gbPlayAgain = findViewById(R.id.gbPlayAgain);
        //region OnClick PlayAgain
        gbPlayAgain.setOnClickListener(v -> playAgain());
        //endregion

        gbShowWords = findViewById(R.id.gbShowWords);
        //region OnClick ShowWords
        gbShowWords.setOnClickListener(v -> showWords());
        //endregion
    }

    /**
     * Создать сообщение о завершении игры
     */
    protected void createGameEndingMessage() {
        // Builds a new message on every call. An unsaved game gets No and Yes, and both lead to
        // the review check; a saved game gets only Close, with no play-again and no review prompt.
        Mylog.sendCrashlyticsLog(crashlytics);
        if (!savedGame) {
            gameEndingMessage = new GameMessage(this,
                    getResources().getString(R.string.congratulations),
                    getResources().getString(R.string.crossword_completed) +
                            ". " +
                            getResources().getString(R.string.play_again_q));
            // region OnClick No
            View.OnClickListener onClickListenerNo = v -> {
                closeGameEndingMessage();
                showUserReview();
            };
            gameEndingMessage.addButton(1, getResources().getString(R.string.no), onClickListenerNo);
            // endregion

            // region OnClick Yes
            View.OnClickListener onClickListenerYes = v -> {
                // playAgain runs before the message closes, so the new game is loading while the
                // message is dismissed.
                playAgain();
                closeGameEndingMessage();
                showUserReview();
            };
            gameEndingMessage.addButton(2, getResources().getString(R.string.yes), onClickListenerYes);
            // endregion
        } else {
            gameEndingMessage = new GameMessage(this,
                    getResources().getString(R.string.congratulations),
                    getResources().getString(R.string.crossword_completed));
            // region OnClick Close
            View.OnClickListener onClickListenerClose = v -> closeGameEndingMessage();
            gameEndingMessage.addButton(3, getResources().getString(R.string.close), onClickListenerClose);
            // endregion
        }
    }

    /**
     * Показать сообщение о завершении игры
     */
    protected void showGameEndingMessage() {
        // The score shown is the level read from the database status, and the play-again button
        // appears only for an unsaved game, matching the message's buttons.
        Mylog.sendCrashlyticsLog(crashlytics);
        createGameEndingMessage();
        gameEndingMessage.show();
        scoreView.setScore(dbManager.readGameStatusLevel());
        showGameEndingButtons(!savedGame);
    }

    private void closeGameEndingMessage() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (gameEndingMessage != null) {
            gameEndingMessage.close();
        }
    }

    /**
     * Показать кнопки завершения игры
     * @param playAgainVisible Показать кнопку - Еще раз
     */
    protected void showGameEndingButtons(boolean playAgainVisible) {
        Mylog.sendCrashlyticsLog(crashlytics);
        // The ending bar replaces the normal bottom bar. A hidden play-again button is GONE so the
        // show-words button takes its place.
        llBottomEnding.setVisibility(View.VISIBLE);
        if (playAgainVisible) {
            gbPlayAgain.setVisibility(View.VISIBLE);
        } else {
            gbPlayAgain.setVisibility(View.GONE);
        }
        gbShowWords.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.INVISIBLE);
    }

    /**
     * Скрыть кнопки завершения игры
     */
    protected void hideGameEndingButtons() {
        Mylog.sendCrashlyticsLog(crashlytics);
        // Reverses showGameEndingButtons: the ending bar collapses and the normal bottom bar
        // returns.
        llBottomEnding.setVisibility(View.GONE);
        gbPlayAgain.setVisibility(View.INVISIBLE);
        gbShowWords.setVisibility(View.INVISIBLE);
        llBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Show message with information about the answer is not correct and button HINT to find wrong words.
     */
    protected void showGameIncorrectMessage() {
        Mylog.sendCrashlyticsLog(crashlytics);
        GameMessage gameMessage = new GameMessage(this,
                getString(R.string.oops_x),
                getString(R.string.crossword_incorrect));
        gameMessage.addButtonClose(1,getString(R.string.no));
        View.OnClickListener onClickListenerHint = v -> {
            // Marking the wrong words costs 1 coin and is charged only after markIncorrect runs.
            // With too few coins the not-enough error is shown instead. The message closes in both
            // cases.
            if (hints.isEnoughCoins(1)) {
                markIncorrect();
                hints.spendCoins(1);
                reloadHintsText();
            } else {
                showErrorHintsNotEnough();
            }
            gameMessage.close();
        };
        gameMessage.addButton(2,getString(R.string.yes),onClickListenerHint);
        gameMessage.show();
    }

    protected abstract void onGenerateNewGame();

    protected abstract void markIncorrect();

    protected void endGameBuilder() {
        Mylog.sendCrashlyticsLog(crashlytics);
        // The completed flag is set before blocking, so hint requests made from now on are
        // refused.
        gameIsCompleted = true;
        blockGame(true);
    }

    private void showGameAlreadyCompletedMessage() {
        Mylog.sendCrashlyticsLog(crashlytics);
        showSimpleMessage(getResources().getString(R.string.congratulations),
                getResources().getString(R.string.crossword_already_completed));
    }

    protected abstract void blockGame(boolean endGame);

    /**
     * Начать новую игру
     */
    protected void playAgain() {
        // Steps in order: unblock input, show loading, request the video ad, clear and reload the
        // game, complete it, refill the word list from the database, restore the normal bottom
        // bar, and reset the completed flag.
        Mylog.sendCrashlyticsLog(crashlytics);
        blockGame(false);
        showLoadingScreen();
        if (adBuilder != null) {
            adBuilder.showAdVideo();
        }
        clearGame();
        loadGame();
        completeGame();
        wordsView.clear();
        wordsView.setListMessage(Arrays.asList(dbManager.readAllWordsArray(savedGame, savedGameId)));
        hideGameEndingButtons();
        gameIsCompleted = false;
    }

    private void showWords() {
        Mylog.sendCrashlyticsLog(crashlytics);
        wordsView.show();
        // Each opening of the word list is counted in statistics.
        GameStatisticsT.wordsViewed(this);
    }
    //endregion

    //region AppODeal
    protected abstract void adLoad();
    //endregion

    //region GameLoading
    /**
     * Показать загрузочный экран
     */
    public void showLoadingScreen() {
        Mylog.sendCrashlyticsLog(crashlytics);
        llLoading.setVisibility(View.VISIBLE);
        llGame.setVisibility(View.GONE);
        // llHint is null until createHintLinearlayout has run, hence the check.
        if (llHint != null) {
            llHint.setVisibility(View.GONE);
        }
        llContainer.setVisibility(View.GONE);
    }

    /**
     * Скрыть загрузочный экран
     */
    public void hideLoadingScreen() {
        Mylog.sendCrashlyticsLog(crashlytics);
        llLoading.setVisibility(View.INVISIBLE);
        // Hiding the loading screen also closes any ending message and hints menu, so neither
        // remains over the new game.
        closeGameEndingMessage();
        closeHintsMenu();
        llGame.setVisibility(View.VISIBLE);
        llContainer.setVisibility(View.VISIBLE);
    }
    //endregion

    protected abstract void checkCorrectComplete();

    public void showError(int errorId, int errStatus) {
        Mylog.sendCrashlyticsLog(crashlytics);
        // The message text comes from GameErrors for the group and status; the pair is also
        // written to the log.
        String message = GameErrors.getErrorMessage(this, errorId, errStatus);
        GameMessage gameMessage = new GameMessage(this,
                getResources().getString(R.string.oops_x),
                message);
        gameMessage.addButtonClose();
        gameMessage.show();
        Mylog.i("err_group="+errorId+" err_id="+errStatus);
    }

    /**
     * Показать сообщение об ошибке с дополнительными кнопками и кнопкой закрытия
     */
    public void showError(int errorId, int errStatus, GameMessage.Button... buttons) {
        Mylog.sendCrashlyticsLog(crashlytics);
        String message = GameErrors.getErrorMessage(this, errorId, errStatus);
        GameMessage gameMessage = new GameMessage(this,
                getResources().getString(R.string.oops_x),
                message);
        // Extra buttons are added in the order given, and the close button always comes last.
        for (GameMessage.Button button : buttons) {
            gameMessage.addButton(button);
        }
        gameMessage.addButtonClose();
        gameMessage.show();
        Mylog.i("err_group="+errorId+" err_id="+errStatus);
    }

    //Auto-generate object to json
    String bowlingJsonMessage(String userId, String name, String message,
                              String state,
                              String database, String crossword, String userSec){

        // name, message, database and crossword are escaped here; the other values are inserted
        // as they are, so state must come already escaped. "version" and "deleted" are always "1".
        return
                "{"+
                        "\"version\":\""+"1"+"\","+
                        "\"game\":\""+getGameType()+"\","+
                        "\"userId\":\""+userId+"\","+
                        "\"userSec\":\""+userSec+"\","+
                        "\"name\":"+JSONObject.quote(name)+","+
                        "\"message\":"+JSONObject.quote(message)+","+
                        "\"state\":\""+state+"\","+
                        "\"database\":"+JSONObject.quote(database)+","+
                        "\"crossword\":"+JSONObject.quote(crossword)+","+
                        "\"deleted\":\""+1+"\""+
                        "}";
    }

    // Create network thread
    public void sendMessageSilently(String message){
        String name = GameStatisticsT.getFeedbackName(this);
        // userSec comes from Tools.encodeSecurity, applied to the stored user security value with
        // the fixed string and number given here.
        String userSec = Tools.encodeSecurity(GameStatisticsT.getUserSecurity(context),
                "!zd%ICo+RX?OY#FVyxeM{GmKW)L(&sqJZ8w5PD}01bp3]4BAuHt2na6r[vUhj=7cEiSQglNkT9f",
                116901);

        // The body is the header line, a user_id line and the caller's message, separated by blank
        // lines.
        String sentMessage = "Automatically sent message:\n\n";
        sentMessage+="user_id="+GameStatisticsT.getUserId(context)+"\n\n";
        sentMessage+=message;

        // Get all parameters and arrays from database
        StringBuilder fullDB = getDataBaseString();

        // getStatisticsData fills the state field, which bowlingJsonMessage inserts unescaped. The
        // crossword argument is the text "null", which JSONObject.quote turns into the quoted
        // string "null", not a JSON null.
        String json = bowlingJsonMessage(GameStatisticsT.getUserId(context),
                name, sentMessage,
                getStatisticsData(),
                fullDB.toString(), "null",
                userSec);

        // sentMessage is reassigned above, so the anonymous class needs this copy that never
        // changes.
        String finalSentMessage = sentMessage;
        new Thread(new Runnable() {
            String response;
            @Override
            public void run() {
                try {
                    // The post runs off the main thread because Android refuses network calls on
                    // the UI thread. After it returns, the message is logged to Crashlytics and
                    // recorded as a non-fatal "Feedback message" exception. An IOException leaves
                    // its message in response.
                    response = FeedbackActivity2T.post(FeedbackActivity2T.getFeedbackUrl(), json);
                    Mylog.sendCrashlyticsLog(context, crashlytics, "sentMessage="+finalSentMessage);
                    crashlytics.recordException(new Throwable("Feedback message"));
                } catch (IOException e) {
                    e.printStackTrace();
                    response = e.getMessage();
                }

            }
        }).start();
    }

    /**
     * Используется для показа рейтингов в google play для пользователей
     */
    private void showUserReview() {
        Mylog.sendCrashlyticsLog(crashlytics);
        // The prompt is requested only when the total is exactly 10, 100 or 1000; for example 100
        // requests it, while 99 or 101 do nothing.
        if ( getTotalLevels() == 10 || getTotalLevels() == 100 || getTotalLevels() == 1000 ) {

            ReviewManager manager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(requestTask -> {

                if (requestTask.isSuccessful()) {
                    ReviewInfo reviewInfo = requestTask.getResult();
                    // The in-app review flow needs the ReviewInfo from a successful request. Once
                    // the flow finishes, statistics record it under a key such as "100_levels".
                    Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                    flow.addOnCompleteListener(flowTask -> GameStatisticsT.reviewGameShown(this, getTotalLevels() + "_levels"));
                } else {
                    // A failed request is logged and recorded in Crashlytics; no review is shown.
                    ReviewException reviewException = (ReviewException) requestTask.getException();
                    Mylog.sendCrashlyticsLog(context, crashlytics, "errorMessage: " + reviewException);
                    crashlytics.recordException(new Throwable("Show user review"));
                }
            });
        }
    }

    /**
     * Выполнить привязку аккаунта
     */
    private void linkAccount() {
        //TODO link account
    }

    public abstract String getStatisticsData();

    private void signInAnonymously() {
        //TODO create sign in
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Mylog.sendCrashlyticsLog(crashlytics);
        signInAnonymously();
        // Ends the purchase connection and releases the ads when the activity is destroyed.
        purchaseView.endConnection();
        if (adBuilder != null) {
            adBuilder.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mylog.sendCrashlyticsLog(crashlytics);
        try {
            // Game status is written on every pause. Any exception is caught and logged so that
            // pausing always completes.
            writeGameStatusToDataBase();
        } catch (Exception e) {
            Mylog.i(e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads resume here as well as when the window regains focus.
        if (adBuilder != null) {
            adBuilder.resume();
        }
    }
}
