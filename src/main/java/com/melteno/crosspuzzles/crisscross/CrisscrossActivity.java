/*
 * Runs one crisscross puzzle screen: a grid of letter cells and a list of words that the player
 * places by selecting a slot and tapping a word of the same length. At load the state comes from
 * the first source that applies: a saved game named in the intent, the game already in progress
 * for this mode, a prebuilt crossword from a ready slot, or a crossword generated on the spot.
 * loadGame then starts a background thread that fills empty ready slots for every mode, sharing
 * dbManager with the UI thread. State is kept as two grid strings (solution and current), the word
 * list, the placed words and the hinted cell ids. completeGame pushes it into the grid view and
 * word area, and the save methods read it back from those views; hint mode swaps the grid's touch
 * listener so a touch reveals the solution.
 */
package com.melteno.crosspuzzles.crisscross;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.melteno.crosspuzzles.FeedbackActivity;
import com.melteno.crosspuzzles.GameActivityP;
import com.melteno.crosspuzzles.GameStatistics;
import com.melteno.crosspuzzles.R;
import com.melteno.crosspuzzles.crisscross.data.DBContract;
import com.melteno.crosspuzzles.crisscross.data.DBHelper;
import com.melteno.crosspuzzles.crisscross.data.DBManager;
import com.melteno.gamelib.components.GridSimpleView;
import com.melteno.gamelib.components.GridT;
import com.melteno.gamelib.components.WordsRichAreaView;
import com.melteno.gamelib.crossword.Crossword4;
import com.melteno.gamelib.crossword.Dictionary;
import com.melteno.gamelib.elements.GameMessage;
import com.melteno.gamelib.elements.GameMessageT;
import com.melteno.gamelib.settings.GameSettingsT;
import com.melteno.gamelib.settings.GameStatisticsT;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CrisscrossActivity extends GameActivityP {
    /**
     * Fixed game type name; it tags statistics and Crashlytics keys, and in lower case it forms
     * the key "db_crisscross" that setJsonToDataBase reads.
     */
    final String GAME_TYPE = "Crisscross";

    boolean isTesting = false;
    /**
     * When true, setTitle replaces the level number and coin count for three known grid sizes.
     */
    boolean isScreenshot = false;
    CrisscrossParams crosswordParams;
    float cellWidth;
    GridSimpleView grid;
    private WordsRichAreaView wordsArea;
    /**
     * Background thread that fills ready crossword slots; onDestroy interrupts it and sets this to
     * null.
     */
    Thread threadCwReadyCreate;

    /**
     * Both listeners are built in createGameField; switchToHint installs one or the other, so
     * normal play selects slots while hint mode reveals them.
     */
    View.OnTouchListener onTouchListenerGrid;
    View.OnTouchListener onTouchListenerHint;

    /**
     * Solution grid as one string with one character per cell; a cell's id is its index in this
     * string, which hintWord relies on when it reads letters by id, and '-' marks a cell that
     * holds no letter.
     */
    private String cwCompleted = "";
    /**
     * Player's grid in the same layout as cwCompleted, where '!' marks a letter cell not yet
     * filled, as getCompletePercent counts it. It holds the grid as loaded; saves take the grid
     * view's current string instead.
     */
    private String cwCurrent = "";
    /**
     * Every word of the puzzle, shown in the word area; completedWordsArray holds the ones already
     * placed when the game is loaded.
     */
    private String[] allWordsArray = new String[0];
    private String[] completedWordsArray = new String[0];
    /**
     * Ids of cells whose letters came from hints, restored into the grid by completeGame.
     */
    private Vector<Integer> hintedCellsIds = new Vector<Integer>();

    /**
     * Logs the live board on each pause; it reads crosswordParams, grid and wordsArea, so it
     * relies on loadParams and createGameField having already run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("lang=" + lang, "mode=" + crosswordParams.gameModeName(), "savedGameId=" + savedGameId,
                        "cwCurrent=" + grid.getCurrentCrossword(), "cwCompleted=" + cwCompleted,
                        "completedWordsArray=" + wordsArea.getCompletedWords(), "allWordsArray=" + Arrays.toString(allWordsArray),
                        "hintedCellsGrid=" + grid.getHintedCellsIds().toString(), "incorrectCellsGrid=" + grid.getIncorrectCellsIds().toString()
                ));
    }

    /**
     * Opens the game database only on the first call and registers the current language in it; the
     * DBManager is rebuilt on every call so it follows the mode passed in, while the open database
     * is reused.
     */
    @Override
    protected void initDataBase(int iMode) {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (dbGame == null) {
            DBHelper dbHelper = new DBHelper(this);
            dbGame = dbHelper.getReadableDatabase();
            dbHelper.addLanguage(dbGame, lang);
        }
        dbManager = new DBManager(dbGame, iMode, lang);
    }

    /**
     * Grid size and word settings for the current mode come from this object; createGameField, the
     * generator and the title all read it.
     */
    @Override
    protected void loadParams() {
        Mylog.sendCrashlyticsLog(crashlytics);
        crosswordParams = new CrisscrossParams(mode);
    }

    @Override
    protected void loadGame() {
        Mylog.sendCrashlyticsLog(crashlytics);
        // Defaults false and -1 mean a regular game; usuallyStart needs both extras to take the
        // saved branch, so they must be read before it runs.
        savedGame = getIntent().getBooleanExtra("saved", false);
        savedGameId = getIntent().getIntExtra("game_id", -1);
        usuallyStart();
        GameStatisticsT.gameStart(this, GAME_TYPE, crosswordParams.gameModeName());
        // Started after usuallyStart, so the prebuild sees the ready slots as that call left them,
        // including one it may have just taken and cleared.
        completeAllReadyCrossword();
    }

    /**
     * Chooses where the puzzle comes from, first match wins: a saved game with an id above -1, the
     * started game for this mode, the ready slot id that readGameReadyId returns, and otherwise a
     * new crossword. Example: no saved extra, no started game and a ready id of 3 lead to
     * readGameReadyParams(3).
     */
    private void usuallyStart() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (savedGame && savedGameId > -1) {
            readGameSavedParams(savedGameId);
        } else if (dbManager.readGameStatusStarted()) {
            readGameStatusStartedParams();
        } else {
            int cwReadyId = dbManager.readGameReadyId();

            if (cwReadyId > -1) {
                readGameReadyParams(cwReadyId);
            } else {
                generateNewGame();
            }
        }
    }

    /**
     * Marks the run as a test and goes straight to generation, skipping the saved, started and
     * ready sources.
     */
    private void test() {
        isTesting = true;
        generateNewGame();
    }

    /**
     * Replaces the state with fixed boards, word lists and placed words for four interface
     * languages and sets the score to 16; any other language leaves the state as it was, apart
     * from the score.
     */
    private void forScreenshot() {
        scoreView.setScore(16);
        if (GameSettingsT.getLanguage(this).equals("ru")) {
            cwCompleted = "с-керамикаи---е-а-а-талон-рунор-е-т-и-а-о-староста--о---н---настроениеа-е-у-т-ш-с-конокрадт-а-а-а-к-";
            cwCurrent   = "с-керамикаи---е-а-а-талон-рунор-е-т-и-а-о-староста--о---н---настроениеа-е-у-т-ш-с-конокрадт-а-а-а-к-";
            allWordsArray = String.join(",",
                    "настроение",
                    "марионетка",
                    "староста",
                    "конокрад",
                    "лесосека",
                    "керамика",
                    "талон",
                    "рента",
                    "канат",
                    "руно",
                    "руна",
                    "ишак",
                    "наст",
                    "ситро"
            ).split(",");
            completedWordsArray = String.join(",",
                    "канат",
                    "рента",
                    "керамика"
            ).split(",");
            hintedCellsIds = new Vector<Integer>();
        }
        if (GameSettingsT.getLanguage(this).equals("en")) {
            cwCompleted = "-a-s-d-s-iallegation-l-m-t-m-vyogi-anise-c-c---l-smanicurist-t-r-l-t-mdisc-cause-o-l-e-d-nendearment";
            cwCurrent   = "-!-!-!-s-!!!!!!!!i!!-!-!-!-m-!data-!!i!!-!-!---l-!!!!!!!!i!!-!-!-!-t-!!!!!-cause-!-!-!-d-!!!!!!!!e!!";
            allWordsArray = String.join(",",
                    "allegation",
                    "manicurist",
                    "endearment",
                    "allocation",
                    "semicircle",
                    "similitude",
                    "investment",
                    "anise",
                    "cause",
                    "house",
                    "yogi",
                    "disc",
                    "data"
            ).split(",");
            completedWordsArray = String.join(",",
                    "data",
                    "cause",
                    "similitude"
            ).split(",");
            hintedCellsIds = new Vector<Integer>();
        }
        if (GameSettingsT.getLanguage(this).equals("es")) {
            cwCompleted = "wasp-pavor-b-o-i-i-edesdén-vid-c-e---a--derrelicto-d---l---crabino-gnu-r-b-r-r-lbici-ópera-o-s-n-s-r";
            cwCurrent   = "ibis-!!!!r-!-!-!-!-e!!!!!!-!!d-!-!---!--!!!!!l!!!!-!---l---!!!!!!o-!!!-!-!-r-!-!!!!!-ó!!!!-!-!-n-!-!";
            allWordsArray = String.join(",",
                    "derrelicto",
                    "abecedario",
                    "desdén",
                    "rabino",
                    "llorón",
                    "ocular",
                    "pavor",
                    "ópera",
                    "poder",
                    "vivac",
                    "vid",
                    "gnu",
                    "pin",
                    "red",
                    "wasp",
                    "bici",
                    "ibis",
                    "gres"
            ).split(",");
            completedWordsArray = String.join(",",
                    "ibis",
                    "llorón",
                    "red"
            ).split(",");
            hintedCellsIds = new Vector<Integer>();
        }

        if (GameSettingsT.getLanguage(this).equals("pt")) {
            cwCompleted = "quebra-pai-s-r-r-r-dcopa-poeta---ç-ã-g--cavaco-ala-m-d---d-vcave-moeda-d-i-o-i-tsobrecarga-r-a-a-a-r";
            cwCurrent =   "!i!!!!-!!!-d-!-!-!-!!a!!-arpão---!-!-!--!!!!!!-!!!-!-!---!-!!!!!-poeta-!-!-!-!-!!!!!!!!!!!-!-!-!-!-!";
            allWordsArray = String.join(",",
                    "sobrecarga",
                    "braçadeira",
                    "pregadeira",
                    "quebra",
                    "cavaco",
                    "amador",
                    "avatar",
                    "poeta",
                    "moeda",
                    "arpão",
                    "pai",
                    "ala",
                    "uso",
                    "ida",
                    "copa",
                    "cave",
                    "moca"
            ).split(",");
            completedWordsArray = String.join(",",
                    "ida",
                    "poeta",
                    "arpão"
            ).split(",");
            hintedCellsIds = new Vector<Integer>();
        }
    }

    /**
     * Loads all five pieces of state from the saved-game row with this id; unlike the started
     * path, the word list is read from that row directly.
     */
    private void readGameSavedParams(int savedGameId) {
        Mylog.sendCrashlyticsLog(crashlytics);
        cwCompleted = ((DBManager) dbManager).readGameSavedCwCompleted(savedGameId);
        cwCurrent = ((DBManager) dbManager).readGameSavedCwCurrent(savedGameId);
        allWordsArray = ((DBManager) dbManager).readGameSavedAllWordsArray(savedGameId);
        completedWordsArray = ((DBManager) dbManager).readGameSavedCompletedWordsArray(savedGameId);
        hintedCellsIds = ((DBManager) dbManager).readGameSavedHintedCellsIdsVector(savedGameId);
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("cwCurrent=" + cwCurrent,
                "cwCompleted=" + cwCompleted,
                "completedWordsArray=" + Arrays.toString(completedWordsArray),
                "allWordsArray=" + Arrays.toString(allWordsArray),
                "hintedCellsGrid=" + hintedCellsIds,
                "gameId=" + savedGameId
            ));
    }

    /**
     * Loads the game in progress for the current mode; the word list goes through
     * readAllWordsArray, the same call checkCorrectComplete uses to count the words.
     */
    private void readGameStatusStartedParams() {
        Mylog.sendCrashlyticsLog(crashlytics);
        cwCompleted = ((DBManager) dbManager).readGameStatusCwCompleted();
        cwCurrent = ((DBManager) dbManager).readGameStatusCwCurrent();
        allWordsArray = ((DBManager) dbManager).readAllWordsArray(savedGame, savedGameId);
        completedWordsArray = ((DBManager) dbManager).readGameStatusCompletedWordsArray();
        hintedCellsIds = ((DBManager) dbManager).readGameStatusHintedCellsIdsVector();
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("cwCurrent=" + cwCurrent,
                "cwCompleted=" + cwCompleted,
                "completedWordsArray=" + Arrays.toString(completedWordsArray),
                "allWordsArray=" + Arrays.toString(allWordsArray),
                "hintedCellsGrid=" + hintedCellsIds
            ));
    }

    /**
     * Takes a prebuilt crossword as a fresh game with no placed words and no hints. It is written
     * as the started game before the ready columns are cleared, so the puzzle is stored in the
     * status table before the slot gives it up.
     */
    private void readGameReadyParams(int cwReadyId) {
        Mylog.sendCrashlyticsLog(crashlytics);
        cwCompleted = dbManager.readGameReadyCwCompleted(cwReadyId);
        cwCurrent = dbManager.readGameReadyCwCurrent(cwReadyId);
        allWordsArray = dbManager.readGameReadyAllWordsArray(cwReadyId);
        completedWordsArray = new String[0];
        hintedCellsIds = new Vector<Integer>();
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("cwCurrent=" + cwCurrent,
                "cwCompleted=" + cwCompleted,
                "completedWordsArray=" + Arrays.toString(completedWordsArray),
                "allWordsArray=" + Arrays.toString(allWordsArray),
                "hintedCellsGrid=" + hintedCellsIds,
                "cwReadyId=" + cwReadyId
            ));
        ((DBManager) dbManager).writeStarted(true, cwCompleted, cwCurrent, allWordsArray);
        // очищаем уже использованный CwReady
        DBContract.BaseColumnsGameReady baseColumnsGameReady = new DBContract.BaseColumnsGameReady();
        dbManager.writeGameReadyClear(baseColumnsGameReady.columnsArray());
    }

    /**
     * Builds a crossword on the calling thread, retrying with a new Crossword4 until complete()
     * succeeds and clearing each failed attempt first; there is no attempt limit, so the loop ends
     * only on success.
     */
    @Override
    protected void onGenerateNewGame() {
        Mylog.sendCrashlyticsLog(crashlytics);
        Dictionary dictionary = new Dictionary(this, dbDictionary, lang, true);
        Crossword4 crossword = null;
        Mylog.i("start generation");
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("start", "iMode=" + mode, "force")
        );
        Date dateBeforeGeneration = new Date();
        boolean isCompleted = false;
        while (!isCompleted) {
            crossword = new Crossword4(dictionary, crosswordParams, true);
            // complete() reports whether the grid could be filled; the crossword's words and
            // strings are used only after it returns true.
            isCompleted = crossword.complete();
            if (!isCompleted) {
                crossword.clearCrossword();
            } else {
                Mylog.i("grid_difficult=" + crossword.gridDifficult);
                crossword.writeUsedWords();
                crossword.printField();
            }
        }

        // Wall-clock generation time in milliseconds; above 1000 ms a non-fatal Throwable is
        // recorded to Crashlytics so slow generations can be seen.
        long duration = (new Date()).getTime() - dateBeforeGeneration.getTime();
        GameStatisticsT.crosswordGenerated(this, duration, 0, false);
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("finish", "iMode=" + mode, "duration=" + duration, "attempt=0", "force")
        );
        if (duration > 1000) {
            crashlytics.recordException(new Throwable("Too long generation of crossword"));
        }
        Mylog.i("finish generation");

        // The uncompleted grid becomes the current one; the new game starts with no placed words
        // and no hints and is written as the started game.
        cwCompleted = crossword.getCwCompleted();
        cwCurrent = crossword.getCwUncompleted();
        allWordsArray = crossword.getAllWordsArray();
        completedWordsArray = new String[0];
        hintedCellsIds = new Vector<Integer>();
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("cwCurrent=" + cwCurrent,
                "cwCompleted=" + cwCompleted,
                "completedWordsArray=" + Arrays.toString(completedWordsArray),
                "allWordsArray=" + Arrays.toString(allWordsArray),
                "hintedCellsGrid=" + hintedCellsIds
            ));
        ((DBManager) dbManager).writeStarted(true, cwCompleted, cwCurrent, allWordsArray);
    }

    /**
     * Prebuilds crosswords on a background thread: for each mode it visits slot ids 0 to
     * CW_READY_AMOUNT - 1 and generates only where readCwIsReady is false, retrying each slot
     * until complete() succeeds and storing the result with writeCwReady.
     */
    private void completeAllReadyCrossword() {
        Mylog.sendCrashlyticsLog(crashlytics);
        CrisscrossParams crosswordParamsReady = new CrisscrossParams();
        Dictionary dictionary = new Dictionary(this, dbDictionary, lang, false);
        Runnable runnable = () -> {
            for (int iMode = 0; iMode < crosswordParamsReady.modesAmount(); iMode++) {
                // The interrupt check sits in the slot loop only; after an interrupt, each
                // remaining mode's slot loop exits at once, but a crossword already being built is
                // finished and written.
                for (int cwReadyId = 0; cwReadyId < DBContract.CW_READY_AMOUNT && !Thread.currentThread().isInterrupted(); cwReadyId++) {
                    if (!dbManager.readCwIsReady(cwReadyId, iMode)) {
                        Mylog.sendCrashlyticsLog(this, crashlytics,
                                Mylog.params("start", "iMode=" + iMode, "cwReadyId=" + cwReadyId, "silently")
                        );
                        Date dateBeforeGeneration = new Date();
                        boolean isCompleted = false;
                        int attempt = 0;
                        Crossword4 crossword = null;
                        while (!isCompleted) {
                            // Each slot gets params for its own mode, not the activity's
                            // crosswordParams.
                            crossword = new Crossword4(dictionary, new CrisscrossParams(iMode), false);
                            isCompleted = crossword.complete();
                            if (!isCompleted) {
                                crossword.clearCrossword();
                            } else {
                                Mylog.i("grid_difficult=" + crossword.gridDifficult);
                                crossword.writeUsedWords();
                            }
                            attempt++;
                        }
                        ((DBManager) dbManager).writeCwReady(iMode, cwReadyId,
                                crossword.getCwCompleted(), crossword.getCwUncompleted(), crossword.getAllWordsArray());
                        // attempt counts every try including the successful one, so a first-try
                        // success reports 1.
                        GameStatisticsT.crosswordGenerated(this,
                                (new Date()).getTime() - dateBeforeGeneration.getTime(), attempt, true);
                        Mylog.sendCrashlyticsLog(this, crashlytics,
                                Mylog.params("iMode=" + iMode, "cwReadyId=" + cwReadyId,
                                        "cwCompleted=" + crossword.getCwCompleted(),
                                        "cwUncompleted=" + crossword.getCwUncompleted(),
                                        "allWordsArray=" + Arrays.toString(crossword.getAllWordsArray())
                                )
                        );
                        Mylog.sendCrashlyticsLog(this, crashlytics,
                                Mylog.params("finish", "iMode=" + iMode, "cwReadyId=" + cwReadyId, "silently")
                        );
                    }
                }
            }
        };
        threadCwReadyCreate = new Thread(runnable);
        threadCwReadyCreate.start();
    }

    /**
     * Interrupts the prebuild thread and drops the reference; the runnable stops before its next
     * slot.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (threadCwReadyCreate != null) {
            threadCwReadyCreate.interrupt();
            threadCwReadyCreate = null;
        }
    }

    /**
     * Loads the help text and maps the %hint% and %delete% markers to drawables, so
     * setTextWithImagesMessage shows icons in their place.
     */
    @Override
    protected void createHelpView() {
        Mylog.sendCrashlyticsLog(crashlytics);
        createHelpViewBuilder();
        String help = getResources().getString(R.string.game_help_crisscross);
        GameMessageT.Replaces replaces = new GameMessageT.Replaces();
        replaces.addReplace("%hint%", com.melteno.gamelib.R.drawable.hint_with_bg);
        replaces.addReplace("%delete%", com.melteno.gamelib.R.drawable.delete_whith_bg);
        helpView.setTextWithImagesMessage(help, replaces);
    }

    /**
     * Tells the feedback screen which game is meant: the mode for a regular game, or the saved id
     * for a saved one, plus the game name from default params.
     */
    @Override
    protected void showFeedbackActivity() {
        Mylog.sendCrashlyticsLog(crashlytics);
        Intent intent = new Intent(this, FeedbackActivity.class);
        if (!savedGame) {
            intent.putExtra("type", FeedbackActivity.MODES);
            intent.putExtra("mode", mode);
        } else {
            intent.putExtra("type", FeedbackActivity.SAVED);
            intent.putExtra("id", savedGameId);
        }
        intent.putExtra(FeedbackActivity.GAME_NAME, (new CrisscrossParams()).gameName());
        startActivity(intent);
    }

    /**
     * Stores the board as a saved game from the live grid string, placed words and hinted cells in
     * the views, not from cwCurrent and completedWordsArray, which hold only the state as loaded.
     */
    @Override
    public void saveAndNew() {
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("mode=" + crosswordParams.gameModeName(),
                "cwCurrent=" + grid.getCurrentCrossword(),
                "cwCompleted=" + cwCompleted,
                "completedWordsArray=" + wordsArea.getCompletedWords(),
                "allWordsArray=" + Arrays.toString(allWordsArray),
                "hintedCellsGrid=" + grid.getHintedCellsIds()
                )
        );
        ((DBManager) dbManager).writeSaved(mode, cwCompleted, grid.getCurrentCrossword(),
                wordsArea.getCompletedWords(), grid.getHintedCellsIds(), allWordsArray);
    }

    /**
     * Builds the grid and word area, wires the click and touch listeners, and starts with the grid
     * blocked and the normal touch listener installed.
     */
    @Override
    protected void createGameField() {
        Mylog.sendCrashlyticsLog(crashlytics);

        GridT.GridDrawParams drawParams = new GridT.GridDrawParams();
        drawParams.setCCell(getResources().getColor(com.melteno.gamelib.R.color.cellBackground));
        drawParams.setCLetter(getResources().getColor(com.melteno.gamelib.R.color.cellText));
        drawParams.setCCellEmpty(getResources().getColor(com.melteno.gamelib.R.color.cellBackgroundEmpty));
        drawParams.setCLine(getResources().getColor(com.melteno.gamelib.R.color.cellBackgroundEmpty));
        drawParams.setCLetterHinted(getResources().getColor(com.melteno.gamelib.R.color.cellTextHinted));
        drawParams.setCCellConflicted(getResources().getColor(com.melteno.gamelib.R.color.cellBackgroundConflict));
        drawParams.setCCellHighlighted(getResources().getColor(com.melteno.gamelib.R.color.cellBackgroundHighlighted));

        grid = new GridSimpleView(this);
        grid.setCrosswordParams(crosswordParams);
        grid.setDrawParams(drawParams);

        // Grid size in pixels is cell width times rows and columns, cut to int; for example a 40.5
        // px cell and 12 rows give a height of 486.
        cellWidth = calculateCellWidth(crosswordParams);
        int gridHeight = (int) (cellWidth * crosswordParams.fieldNumOfRows());
        int gridWidth =  (int) (cellWidth * crosswordParams.fieldNumOfColumns());
        grid.setLayoutParams(new LinearLayout.LayoutParams(gridWidth, gridHeight));

        // The word area fills the space below the grid and is attached through setViewToBottom.
        wordsArea = new WordsRichAreaView(this);
        wordsArea.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        wordsArea.setBackgroundColor(getResources().getColor(com.melteno.gamelib.R.color.cellBackground));
        wordsArea.setButtonsBackgroundColor(getResources().getColor(com.melteno.gamelib.R.color.buttonBackgroundNeutral));
        wordsArea.setTextMainColor(getResources().getColor(com.melteno.gamelib.R.color.cellText));
        wordsArea.setTextInactiveColor(getResources().getColor(com.melteno.gamelib.R.color.cellTextMinor));
        wordsArea.setTextCompleteColor(getResources().getColor(com.melteno.gamelib.R.color.cellTextMinor));

        // Placing a word: the word area's eraser action runs with the tapped view first, then the
        // tapped word is written into the highlighted slot if it fits; otherwise a message names
        // the word in upper case.
        wordsArea.setOnWordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordsArea.clickOnEraserAction(v);
                String word = wordsArea.getClickedWord();
                Vector<Integer> highlightedCellIds = grid.getHighlightedCellsIds();
                Mylog.sendCrashlyticsLog(context, crashlytics, Mylog.params(
                        "word=" + word,
                        "cellsIds=" + highlightedCellIds));
                // A fitting word gets its letters written, joins the placed list and triggers the
                // completion check.
                if (wordMatchCells(highlightedCellIds, word)) {
                    grid.setLettersToCells(highlightedCellIds, word);
                    wordsArea.addCompletedWord(word);
                    wordsArea.invalidate();
                    checkCorrectComplete();
                } else {
                    String text = getString(R.string.cannt_word_put_in_cells).replace("%word%", word.toUpperCase());
                    showSimpleMessage(getResources().getString(com.melteno.gamelib.R.string.oops_x), text);
                }
                grid.invalidate();
            }

            // A word fits when its length equals the slot's cell count and each cell is empty,
            // holds '!', or already has the same letter. Example: cells "", "a", "!" accept "cat"
            // but reject "cot", because the middle cell holds 'a' and the word has 'o' there.
            private boolean wordMatchCells(Vector<Integer> highlightedCellIds, String word) {
                if (highlightedCellIds.size() != word.length()) {
                    return false;
                }
                for (int i = 0; i < highlightedCellIds.size(); i++) {
                    String letterInCell = grid.getCellLetter(highlightedCellIds.get(i));
                    if (!letterInCell.equals("") && !letterInCell.equals(word.substring(i, i + 1)) && !letterInCell.equals("!")) {
                        return false;
                    }
                }
                return true;
            }
        });

        // Removes the highlighted word from the grid and from the placed list; the word is read
        // before its cells are cleared, since the read comes from those cells.
        wordsArea.setOnEraserClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = grid.getHighlightedWord();
                grid.clearHighlightedWord();
                grid.invalidate();
                wordsArea.deleteCompletedWord(word);
                wordsArea.invalidate();
            }
        });

        // Selects the slot under the touch, replacing any earlier highlight, and highlights the
        // list words whose length equals the slot's cell count as candidates. Returning false
        // leaves the event unconsumed.
        onTouchListenerGrid = (v, event) -> {
            v.performClick();
            GridSimpleView grid = (GridSimpleView) v;
            Vector<Integer> highlightedCellsIds = grid.getWordCells(event);
            Mylog.sendCrashlyticsLog(this, crashlytics,
                    Mylog.params("cellsIds=" + Tools.integerVectorToString(highlightedCellsIds, ", "))
            );
            grid.highlightAllCells(false);
            grid.highlightCells(highlightedCellsIds, true);
            v.invalidate();
            wordsArea.unhighlightAllWords();
            wordsArea.highlightWordsBySize(highlightedCellsIds.size());
            return false;
        };

        onTouchListenerHint = (v, event) -> {
            v.performClick();
            GridSimpleView grid = (GridSimpleView) v;
            Vector<Integer> highlightedCellsIds = grid.getWordCells(event);
            // Copied because the dialog buttons run after this callback returns, and Android may
            // recycle the original MotionEvent by then; the copy keeps the touch position for the
            // vertical and horizontal lookups.
            MotionEvent eventCopy = MotionEvent.obtain(event);

            Mylog.sendCrashlyticsLog(this, crashlytics,
                    Mylog.params("cellsIds=" + Tools.integerVectorToString(highlightedCellsIds, ", ")));
            // A touch outside any slot yields no cells and does nothing. On a cell shared by two
            // words a dialog asks for the direction; otherwise the single slot is hinted at once,
            // and each path closes the hint layout.
            if (highlightedCellsIds.size() > 0) {
                if (grid.clickedCellIsCrossing(event)) {
                    String title = getResources().getString(com.melteno.gamelib.R.string.oops_x);
                    String text = getString(R.string.vertical_or_horizontal_q);
                    GameMessage gameMessage = new GameMessage(this);
                    gameMessage.setTitle(title);
                    gameMessage.setTextMessage(text);
                    gameMessage.addButton(2, getString(R.string.vert_abbr), new View.OnClickListener() {
                        @Override
                        public void onClick(View button) {
                            hintWord(grid.getVerticalWordCells(eventCopy));
                            closeHintLayout();
                        }
                    });
                    gameMessage.addButton(2, getString(R.string.hor_abbr), new View.OnClickListener() {
                        @Override
                        public void onClick(View button) {
                            hintWord(grid.getHorizontalWordCells(eventCopy));
                            closeHintLayout();
                        }
                    });
                    gameMessage.addButton(3, getResources().getString(com.melteno.gamelib.R.string.close), new View.OnClickListener() {
                        @Override
                        public void onClick(View button) {
                            closeHintLayout();
                        }
                    });
                    gameMessage.show();
                } else {
                    hintWord(highlightedCellsIds);
                    closeHintLayout();
                }
            }
            return false;
        };

        // Normal play listener first; switchToHint swaps it and calls block(true) again on every
        // switch.
        grid.setOnTouchListener(onTouchListenerGrid);
        grid.block(true);

        crosswordArea.setView(grid, gridWidth, gridHeight);
        crosswordArea.setDoubleFingers(false);

        setViewToBottom(wordsArea);

        // The hint layout is built from the same cell width and params as the grid.
        createHintLinearlayoutBuilder(cellWidth, crosswordParams);
    }

    /**
     * Reveals the solution for the given slot by reading cwCompleted at the slot's cell ids. After
     * writing the letters it marks the cells hinted, adds the word to the placed list, refreshes
     * the hint text and checks for completion.
     */
    public void hintWord(Vector<Integer> highlightedCellsIds) {
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("cellsIds=" + highlightedCellsIds));
        grid.highlightCells(highlightedCellsIds, true);

        wordsArea.clickOnEraserAction(wordsArea);

        // Sorting in place also reorders the caller's vector; later steps index it by position to
        // match letters of hintedWord.
        Collections.sort(highlightedCellsIds, new Comparator<Integer>() {
            @Override
            public int compare(Integer integer, Integer t1) {
                return Integer.compare(integer, t1);
            }
        });

        // Walks the whole solution string and keeps characters whose index is a slot id; since ids
        // are ascending, the i-th letter belongs to the i-th id. Example: ids 26, 2, 14 sort to 2,
        // 14, 26 and give the characters at those three indices in that order.
        StringBuilder hintedWord = new StringBuilder();
        for (int i = 0; i < cwCompleted.length(); i++) {
            if (highlightedCellsIds.contains(i)) {
                hintedWord.append(cwCompleted.charAt(i));
            }
        }
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("hintWord=" + hintedWord));
        // A cell that already holds a different real letter belongs to a crossing word that
        // conflicts with the hint.
        for (int i = 0; i < highlightedCellsIds.size(); i++) {
            String letterInCell = grid.getCellLetter(highlightedCellsIds.get(i));
            if (!letterInCell.equals("") && !letterInCell.equals(hintedWord.substring(i, i + 1)) && !letterInCell.equals("!")) {
                Vector<Integer> crossingWordCells;
                // Consecutive ids mean the hinted word runs horizontally, so the crossing word is
                // vertical, and the reverse; this reads the first two sorted ids, so the slot is
                // taken to have at least two cells.
                if (highlightedCellsIds.get(1) - highlightedCellsIds.get(0) == 1) {
                    crossingWordCells = grid.getVerticalWordCells(highlightedCellsIds.get(i));
                } else {
                    crossingWordCells = grid.getHorizontalWordCells(highlightedCellsIds.get(i));
                }
                Collections.sort(crossingWordCells, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer integer, Integer t1) {
                        return Integer.compare(integer, t1);
                    }
                });
                // Every highlight is cleared first so only the crossing word is highlighted when
                // the word area's eraser action runs.
                grid.highlightAllCells(false);
                grid.highlightCells(crossingWordCells, true);
                wordsArea.clickOnEraserAction(wordsArea);
            }
        }

        // The highlight returns to the hinted slot, since conflict handling may have moved it to a
        // crossing word.
        grid.highlightCells(highlightedCellsIds, true);
        grid.setLettersToCells(highlightedCellsIds, hintedWord.toString());
        grid.setCellsHinted(highlightedCellsIds, true);
        grid.invalidate();

        wordsArea.addCompletedWord(hintedWord.toString());
        wordsArea.invalidate();

        // A hint is charged zero coins here; reloadHintsText refreshes the shown count.
        hints.spendCoins(0);
        reloadHintsText();

        checkCorrectComplete();
    }

    /**
     * Pushes the loaded state into the views: title, current letters, hinted cells, placed words,
     * then the full word list.
     */
    @Override
    protected void completeGame() {
        Mylog.sendCrashlyticsLog(crashlytics);

        setTitle();

        grid.setLetters(cwCurrent, crashlytics);

        grid.setCellsHinted(hintedCellsIds, true);

        wordsArea.setCompletedWords(new Vector<>(Arrays.asList(completedWordsArray)));
        wordsArea.setWords(allWordsArray);
    }

    /**
     * The title joins the game name, " #" with the stored level, and the size string in brackets,
     * e.g. "#7 (12x15)"; with isScreenshot set, three known sizes get a fixed level and coin count
     * instead.
     */
    protected void setTitle() {
        Mylog.sendCrashlyticsLog(crashlytics);
        int gameLevel = dbManager.readGameStatusLevel();
        lineMenu.setTittle(getResources().getString(R.string.game_name_crisscross) + " #" + gameLevel + " (" + crosswordParams.gameModeSizeShortString() + ")");
        if (isScreenshot) {
            if (crosswordParams.gameModeSizeShortString().equals("12x15")) {
                lineMenu.setTittle(getResources().getString(R.string.game_name_crisscross) + " #16 (" + crosswordParams.gameModeSizeShortString() + ")");
                reloadAmountCoins(450);
            }
            else if (crosswordParams.gameModeSizeShortString().equals("15x18")) {
                lineMenu.setTittle(getResources().getString(R.string.game_name_crisscross) + " #21 (" + crosswordParams.gameModeSizeShortString() + ")");
                reloadAmountCoins(510);
            }
            else if (crosswordParams.gameModeSizeShortString().equals("12x12")) {
                lineMenu.setTittle(getResources().getString(R.string.game_name_crisscross) + " #3 (" + crosswordParams.gameModeSizeShortString() + ")");
                reloadAmountCoins(380);
            }
        }
    }

    /**
     * Clears highlights so a selection from one mode does not carry over into the other, then
     * installs the matching touch listener.
     */
    @Override
    protected void switchToHint(boolean active) {
        Mylog.sendCrashlyticsLog(crashlytics);
        grid.highlightAllCells(false);
        grid.invalidate();

        if (active) {
            grid.setOnTouchListener(onTouchListenerHint);
        } else {
            grid.setOnTouchListener(onTouchListenerGrid);
        }
        grid.block(true);
    }

    /**
     * A regular game is marked ended in the status table; a saved one is marked ended and its
     * saved entry is removed by id.
     */
    @Override
    protected void endGame(boolean completed) {
        Mylog.sendCrashlyticsLog(crashlytics);
        endGameBuilder();
        if (!savedGame) {
            DBContract.BaseColumnsGameStatus baseColumnsGameStatus = new DBContract.BaseColumnsGameStatus();
            dbManager.writeEnded(baseColumnsGameStatus.columnsArray(), completed);
        } else {
            dbManager.writeEndedSavedGame();
            dbManager.removeSavedGame(savedGameId);
        }
    }

    @Override
    protected void blockGame(boolean block) {
        Mylog.sendCrashlyticsLog(crashlytics);
        grid.highlightAllCells(false);
        grid.block(block);
    }

    /**
     * The puzzle counts as solved when the number of placed words equals the word count stored in
     * the database. The reward depends on mode: 20, 21, 22 or 23 coins for modes 0 to 3 and none
     * for any other mode; mode 2, for example, earns 22.
     */
    @Override
    protected void checkCorrectComplete() {
        Mylog.sendCrashlyticsLog(crashlytics);

        if (wordsArea.getCompletedWords().size() == dbManager.readAllWordsArray(savedGame, savedGameId).length) {
            endGame(true);
            showGameEndingMessage();
            if (mode == 0) {
                hints.earnCoins(20);
            }
            if (mode == 1) {
                hints.earnCoins(21);
            }
            if (mode == 2) {
                hints.earnCoins(22);
            }
            if (mode == 3) {
                hints.earnCoins(23);
            }
            reloadHintsText();
            GameStatisticsT.levelUp(this, dbManager.readGameStatusLevel());
        }
    }

    @Override
    protected void markIncorrect() {
        grid.invalidate();
    }

    /**
     * Both getters return "undefined" while crosswordParams is still null instead of throwing.
     */
    @Override
    public String getGameType() {
        return crosswordParams != null ? crosswordParams.gameName() : "undefined";
    }

    @Override
    public String getGameMode() {
        return crosswordParams != null ? crosswordParams.gameModeName() : "undefined";
    }

    @Override
    protected void sendStatistics() {
        GameStatistics gameStatistics = new GameStatistics(this);
        gameStatistics.sendStatistics();
    }

    /**
     * Writes the live grid, placed words and hinted cells to the saved row when playing a saved
     * game with an id above -1, otherwise to the status table for this mode.
     */
    @Override
    protected void writeGameStatusToDataBase() {
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("mode=" + crosswordParams.gameModeName(),
                    "cwCurrent=" + grid.getCurrentCrossword(),
                    "completedWordsArray=" + wordsArea.getCompletedWords(),
                    "hintedCellsGrid=" + grid.getHintedCellsIds(),
                    "savedGameId=" + savedGameId
                    )
        );
        if (savedGame && savedGameId > -1) {
            ((DBManager) dbManager).writeGameStatusSaved(grid.getCurrentCrossword(),
                    wordsArea.getCompletedWords(), grid.getHintedCellsIds(), savedGameId);
        } else {
            ((DBManager) dbManager).writeGameStatus(grid.getCurrentCrossword(),
                    wordsArea.getCompletedWords(), grid.getHintedCellsIds());
        }
    }

    /**
     * Empties the grid and word area and blocks the grid; the fields loaded at start keep their
     * values.
     */
    @Override
    protected void clearGame() {
        grid.clearGrid();
        grid.block(true);
        grid.invalidate();
        wordsArea.clear();
    }

    /**
     * Percent of letter cells in outField that are filled: '-' cells are skipped and '!' cells
     * count as unfilled. Equal strings give 100, while a fully filled field that differs from
     * inField gives 99, so only a match reaches 100. Example: "ab-!c" against a different inField
     * has 4 letter cells, 3 filled, so 100 * 3 / 4 = 75.
     */
    public static int getCompletePercent(String inField, String outField) {
        int allFilledCells = 0;
        int completeFilledCells = 0;
        for (int i = 0; i < outField.length(); i++) {
            if (!outField.startsWith("-", i)) {
                allFilledCells++;
                if (!outField.startsWith("!", i)) {
                    completeFilledCells++;
                }
            }
        }
        int percent = 0;
        if (inField.equals(outField)) {
            percent = 100;
        } else {
            if (completeFilledCells == allFilledCells) {
                percent = 99;
            } else {
                percent = 100 * completeFilledCells / allFilledCells;
            }
        }
        return percent;
    }

    /**
     * get all db data like JSON
     */
    @Override
    protected JSONObject getDataBaseLikeJson() {
        return DBManager.readAllDataFromDBToJson(dbGame, new CrisscrossParams());
    }

    /**
     * Reads the nested object under "db_crisscross"; org.json throws JSONException when that key
     * is missing.
     */
    @Override
    protected void setJsonToDataBase(JSONObject jsonDB) throws JSONException {
        DBManager.writeAllDataFromJsonToDB(dbGame, jsonDB.getJSONObject("db_" + GAME_TYPE.toLowerCase()));
    }

    /**
     * get statistics and preferences data like JSON string
     */
    @Override
    public String getStatisticsData() {
        // Every key in the built string is wrapped in backslash-escaped quotes rather than bare
        // ones; the sections are the statistics JSON and four preference maps, each sorted by key
        // through TreeMap.
        return "{" +
                "\\\"statistics\\\": " + (new GameStatistics(this)).getStatisticsDataLikeJSON() +
                ", " + "\\\"defaultSharedPreferences\\\": " + Tools.mapToJSON(new TreeMap<>(
                    PreferenceManager.getDefaultSharedPreferences(this).getAll())) +
                ", " + "\\\"gameSettings\\\": " + Tools.mapToJSON(new TreeMap<>(
                    getSharedPreferences("game_settings", MODE_PRIVATE).getAll())) +
                ", " + "\\\"gameState\\\": " + Tools.mapToJSON(new TreeMap<>(
                    getSharedPreferences(GameStatisticsT.GAME_STATE, MODE_PRIVATE).getAll())) +
                ", " + "\\\"coins\\\": " + Tools.mapToJSON(new TreeMap<>(
                    getSharedPreferences("coins", MODE_PRIVATE).getAll())) +
                "}";
    }

    /**
     * Opens its own readable database and DBManager and closes that database after reading,
     * leaving the activity's dbGame open; the locals shadow the fields of the same names. A saved
     * game dumps its saved row, any other game the status data for this mode.
     */
    @Override
    protected StringBuilder getDataBaseString() {
        StringBuilder dbString = null;
        int savedGameId = -1;
        boolean savedGame = false;
        if (this.savedGame) {
            savedGameId = this.savedGameId;
            savedGame = true;
        }
        if (!savedGame) {
            SQLiteDatabase dbGame = (new DBHelper(this)).getReadableDatabase();
            DBManager dbManager = new DBManager(dbGame, mode, GameSettingsT.getLanguage(this));
            dbString = dbManager.readGameStatusAllData();
            dbGame.close();
        } else {
            SQLiteDatabase dbGame = (new DBHelper(this)).getReadableDatabase();
            DBManager dbManager = new DBManager(dbGame, mode, GameSettingsT.getLanguage(this));
            dbString = dbManager.readGameSavedAllData(savedGameId);
            dbGame.close();
        }
        return dbString;
    }

    @Override
    public int getTotalLevels() {
        return dbManager.getTotalLevels();
    }

    /**
     * recreate() makes Android rebuild the activity, so its views and state are created again.
     */
    @Override
    protected void redrawActivity() {
        recreate();
    }

    /**
     * Turns each statistics entry into a Crashlytics key: braces are stripped and the text split
     * on '=', so "{level=5}" becomes key "level" with value "5" and any further pieces are
     * dropped. An entry with no '=' makes index 1 fail, and the catch stores the whole text as the
     * key with the exception text as its value. Session flags follow, then buildGlobalValues adds
     * the crossword state.
     */
    @Override
    public CustomKeysAndValues getGlobalValues() {
        Mylog.sendCrashlyticsLog(crashlytics);
        CustomKeysAndValues.Builder customKeysAndValuesBuilder = new CustomKeysAndValues.Builder();
        GameStatistics gameStatistics = new GameStatistics(this);
        Vector<String> statistics = gameStatistics.getSortedStatisticsDataVector(this);
        for (int i = 0; i < statistics.size(); i++) {
            String keyAndValue = statistics.get(i).replace("{", "").replace("}", "");
            String[] keyAndValueArray = keyAndValue.split("=");
            try {
                customKeysAndValuesBuilder.putString(keyAndValueArray[0], keyAndValueArray[1]);
            } catch (Exception e) {
                customKeysAndValuesBuilder.putString(keyAndValue, e.toString());
            }
        }

        customKeysAndValuesBuilder
                .putBoolean("noSaveProgress", noSaveProgress)
                .putBoolean("savedGame", savedGame)
                .putInt("savedGameId", savedGameId)
                .putInt("mode", mode)
                .putString("lang", lang)
                .putBoolean("gameIsCompleted", gameIsCompleted)
        ;

        customKeysAndValuesBuilder = buildGlobalValues(customKeysAndValuesBuilder);
        return customKeysAndValuesBuilder.build();
    }

    /**
     * Adds the game type and crossword strings as loaded; cwCurrent here is the grid at load time,
     * not the live grid.
     */
    @Override
    public CustomKeysAndValues.Builder buildGlobalValues(CustomKeysAndValues.Builder customKeysAndValuesBuilder) {
        Mylog.sendCrashlyticsLog(crashlytics);
        customKeysAndValuesBuilder
                .putString("game_type", GAME_TYPE)
                .putString("cwCurrent", cwCurrent)
                .putString("cwCompleted", cwCompleted)
                .putString("allWordsArray", Arrays.toString(allWordsArray))
        ;
        return customKeysAndValuesBuilder;
    }
}
