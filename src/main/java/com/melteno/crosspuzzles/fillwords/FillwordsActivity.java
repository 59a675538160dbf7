/*
 * Runs a fillwords puzzle screen in which the player drags across neighbouring grid cells to spell
 * hidden words, and every spelled word that matches one of the puzzle's cell paths is marked done
 * and persisted. On load the game state comes from the first available of four sources: a saved
 * game, a started game in the status table, a pregenerated ready puzzle, or a fresh generation.
 * Each source yields the same four strings (grid letters, comma-separated words, completed words,
 * word cell paths), which are then split into vectors. A background thread then fills empty
 * ready-puzzle slots for every mode. createGameField builds the grid, word list and hint dialog
 * and wires the touch listener, completeGame pushes the loaded state into those views, and
 * checkCorrectComplete ends the game once the completed count reaches the stored word count.
 */
package com.melteno.crosspuzzles.fillwords;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.melteno.crosspuzzles.fillwords.components.GridFillwordView;
import com.melteno.crosspuzzles.fillwords.crossword.Fillword;
import com.melteno.crosspuzzles.fillwords.crossword.Fillwords2;
import com.melteno.crosspuzzles.fillwords.data.DBContract;
import com.melteno.crosspuzzles.fillwords.data.DBHelper;
import com.melteno.crosspuzzles.fillwords.data.DBManager;
import com.melteno.gamelib.components.GridT;
import com.melteno.gamelib.components.WordsRichAreaView;
import com.melteno.gamelib.crossword.Dictionary;
import com.melteno.gamelib.elements.GameMessageT;
import com.melteno.gamelib.elements.LargeMessageView;
import com.melteno.gamelib.settings.GameSettingsT;
import com.melteno.gamelib.settings.GameStatisticsT;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Arrays;
import java.util.Date;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class FillwordsActivity extends GameActivityP {
    /**
     * Key under which game starts are counted in GameStatisticsT and which buildGlobalValues
     * attaches to crash reports as "game_type".
     */
    final String GAME_TYPE = "Fillwords";
    /**
     * Built in loadParams for the current mode. onPause, createGameField, setTitle and others
     * dereference it without a null check, so loadParams has to run before them; only getGameType
     * and getGameMode tolerate null.
     */
    FillwordsParams crosswordParams;
    GridFillwordView grid;
    private WordsRichAreaView wordsArea;

    private int gridHeight;
    private int gridWidth;

    View.OnTouchListener onTouchListenerGrid;
    Thread threadCwReadyCreate;

    /**
     * Letter string for the whole grid, handed to grid.setLetters in completeGame and stored
     * alongside the words and paths in every database write.
     */
    private String cwCompleted = "";
    /**
     * Comma-separated list of every hidden word; allWordsVector is always rebuilt from it after
     * any of the loaders runs.
     */
    private String allWordsString = "";
    private Vector<String> allWordsVector = new Vector<>();
    /**
     * Comma-separated completed words as read from storage; empty for a freshly generated or ready
     * puzzle.
     */
    private String completedWordsString = "";
    private Vector<String> completedWordsVector = new Vector<>();
    /**
     * Comma-separated word paths, each a dash-separated list of cell indices (for example
     * "20-21-11" is a three-cell path), parsed by Fillword.wordLinesStringToVector into
     * wordLinesVector.
     */
    private String wordLinesString = "";
    private Vector<Vector<Integer>> wordLinesVector = new Vector<>();
    /**
     * Assigned only when a puzzle is generated in the foreground by onGenerateNewGame; the
     * background thread uses its own local generator.
     */
    Fillwords2 fillword;
    /**
     * Cell size computed in createGameField and reused by createHintLinearlayout to size and
     * centre the hint overlay.
     */
    float cellWidth;

    boolean isTesting = false;
    /**
     * When true, setTitle replaces the level number and coin count with fixed values for certain
     * grid sizes.
     */
    boolean isScreenshot = false;
    /**
     * Dialog listing the words not yet found; tapping one marks it completed (see the listener set
     * in createGameField).
     */
    protected LargeMessageView hintWordsView;

    @Override
    protected void onPause() {
        super.onPause();
        // Logs the current mode, grid contents and word state on every pause, reading grid and
        // wordsArea, so it relies on createGameField having run.
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("lang=" + lang, "mode=" + crosswordParams.gameModeName(), "savedGameId=" + savedGameId,
                        "cwCurrent=" + grid.getCurrentCrossword(),
                        "completedWordsArray=" + wordsArea.getCompletedWords(),
                        "wordLinesVector=" + wordLinesVector, "allWordsArray=" + allWordsVector));
    }

    @Override
    protected void initDataBase(int iMode) {
        Mylog.sendCrashlyticsLog(crashlytics);
        // The game database is opened once and kept across calls, and the current language is
        // registered in it; only the DBManager is rebuilt each call so it is bound to the
        // requested mode and language.
        if (dbGame == null) {
            DBHelper dbHelper = new DBHelper(this);
            dbGame = dbHelper.getReadableDatabase();
            dbHelper.addLanguage(dbGame, lang);
        }
        dbManager = new DBManager(dbGame, iMode, lang);
    }

    @Override
    protected void loadParams() {
        Mylog.sendCrashlyticsLog(crashlytics);
        crosswordParams = new FillwordsParams(mode);
    }

    @Override
    protected void loadGame() {
        Mylog.sendCrashlyticsLog(crashlytics);
        // A missing "game_id" extra yields -1, which usuallyStart treats as "no saved game" even
        // when "saved" is true.
        savedGame = getIntent().getBooleanExtra("saved", false);
        savedGameId = getIntent().getIntExtra("game_id", -1);
        // Chooses and loads the puzzle on this thread first; background generation of ready
        // puzzles for all modes starts only afterwards.
        usuallyStart();
        GameStatisticsT.gameStart(this, GAME_TYPE, crosswordParams.gameModeName());
        completeAllReadyCrossword();
    }

    private void usuallyStart() {
        Mylog.sendCrashlyticsLog(crashlytics);
        int idCwReady = -1;
        // Priority order: an explicit saved game, then an unfinished started game, then a
        // pregenerated ready puzzle, and only when none exists a new generation.
        if (savedGame && savedGameId > -1) {
            readGameSavedParams(savedGameId);
        } else if (dbManager.readGameStatusStarted()) {
            readGameStatusStartedParams();
        } else {
            // readGameReadyId returns -1 when no ready puzzle is available, which falls through to
            // generating one.
            idCwReady = dbManager.readGameReadyId();
            if (idCwReady > -1) {
                readGameReadyParams(idCwReady);
            } else {
                generateNewGame();
            }
        }
        // Rebuilds the vectors from the strings whichever branch ran, so they match the strings
        // that branch loaded.
        allWordsVector = new Vector<>(Arrays.asList(allWordsString.split(",")));
        // "".split(",") returns a one-element array holding an empty string, which would count as
        // one completed word, so an empty string is mapped to an empty vector instead.
        if (!completedWordsString.equals("")) {
            completedWordsVector = new Vector<>(Arrays.asList(completedWordsString.split(",")));
        } else {
            completedWordsVector = new Vector<>();
        }
        wordLinesVector = Fillword.wordLinesStringToVector(wordLinesString);
    }

    private void test() {
        // Sets the flag and then goes straight to generation, bypassing the saved, started and
        // ready sources that usuallyStart would check.
        isTesting = true;
        generateNewGame();
    }

    private void forScreenshot() {
        // Replaces the game state with a fixed demo position per language: a full letter grid, its
        // word list, three already completed words and the cell path of each word, with the score
        // set to 8.
        scoreView.setScore(8);
        if (GameSettingsT.getLanguage(this).equals("ru")) {
            cwCompleted = "есьскфобиямилисоомохприотртутоалскерзербмааецяозарсивнзикмиатористрякмщмпммоегнзеомабаичяилнисштнепр";
            allWordsString = "фобия,василиск,примесь,хомут,отросток,обрезок,рецензия,ламаист,размягчение,призма,янки,присмотр,омоним,масштаб,лещ";
            completedWordsString = "ламаист,отросток,призма";
            wordLinesString = "5-6-7-8-9,52-42-32-22-12-13-3-4,20-21-11-10-0-1-2,19-18-17-27-28,16-26-25-15-14-24-23-33,29-39-38-37-36-46-56,35-34-44-43-53-54-55-45,31-30-40-41-51-50-60,49-48-47-57-67-77-87-97-96-86-76,98-99-89-79-69-59,88-78-68-58,72-62-63-64-74-75-65-66,61-71-81-91-92-82,73-83-93-94-95-85-84,90-80-70";
        }
        if (GameSettingsT.getLanguage(this).equals("en")) {
            cwCompleted = "bnoitpunryukirillorepsmerapispdorstaptpraveroccpeeeenankiurswtettbhddieuknarcampiteblorawnldirekdsse";
            allWordsString = "lieutenant,diet,stockbroker,ward,dampness,blanket,chic,weaver,disruption,spree,dormer,apparition,pub,ski,perry,pull";
            completedWordsString = "weaver,spree,ward";
            wordLinesString = "90-80-70-71-61-51-52-53-54-64,91-92-82-81,33-34-44-45-55-65-75-85-95-94-93,88-87-86-96,67-77-78-79-89-99-98-97,83-84-74-73-72-62-63,76-66-56-46,60-50-40-41-42-43,68-69-59-58-57-47-37-27-17-7,28-38-39-49-48,30-31-32-22-23-13,35-36-26-25-24-14-4-3-2-1,20-10-0,21-11-12,29-19-18-8-9,5-6-16-15";
        }
        if (GameSettingsT.getLanguage(this).equals("es")) {
            cwCompleted= "oajiceraohedmbotidnpinasearaseevletnmnalsretodailutorestnsosidpisopalaruenivaaicaidjueadroodotsrbena";
            allWordsString= "honda,recibo,jadeo,pelusa,tirantes,maletero,salina,investidura,manto,dossier,solapa,pedido,rociada,verbena,injusto";
            completedWordsString= "pedido,manto,pelusa";
            wordLinesString= "9-8-18-17-7,6-5-4-3-13-14,2-1-11-10-0,19-29-39-49-59-69,15-16-26-25-35-34-24-23,12-22-32-33-43-42-41-51,28-38-48-47-37-27,20-21-31-30-40-50-60-61-71-70-80,36-46-56-55-65,45-44-54-64-63-53-52,57-58-68-67-66-76,62-72-82-81-91-90,88-89-79-78-77-87-86,75-85-95-96-97-98-99,74-73-83-84-94-93-92";
        }
        if (GameSettingsT.getLanguage(this).equals("pt")) {
            cwCompleted= "betoemntaaanhagaeaadnirbedmtleodoeulanocdarlsojennseipsempcapspdeaofieiniaficoatlusrgrafcaefcaotcala";
            allWordsString= "elipse,fusca,cartografia,cafofo,alcateia,inspirador,desempeno,plebeu,cancelada,doninha,soldagem,janta,menta,abeto";
            completedWordsString= "doninha,janta,alcateia";
            wordLinesString= "90-80-70-60-50-51,91-81-82-92-93,76-86-85-95-94-84-83-73-74-75-65,96-97-87-77-67-66,99-98-88-89-79-69-68-78,72-71-61-62-52-42-41-31-32-22,63-64-54-55-56-57-47-48-38,53-43-33-23-24-34,58-59-49-39-29-28-18-19-9,40-30-20-21-11-12-13,44-45-35-25-15-14-4-5,46-36-37-27-17,26-16-6-7-8,10-0-1-2-3";
        }
        // For a language outside the four handled above, the strings keep whatever values they
        // already had and are parsed as usual.
        allWordsVector = new Vector<>(Arrays.asList(allWordsString.split(",")));
        if (!completedWordsString.equals("")) {
            completedWordsVector = new Vector<>(Arrays.asList(completedWordsString.split(",")));
        } else {
            completedWordsVector = new Vector<>();
        }
        wordLinesVector = Fillword.wordLinesStringToVector(wordLinesString);
    }

    private void readGameSavedParams(int savedId) {
        Mylog.sendCrashlyticsLog(crashlytics);
        // The cast assumes initDataBase installed this game's DBManager; every read below is keyed
        // by the saved game's id.
        DBManager dbM = (DBManager) dbManager;
        cwCompleted = dbM.readGameSavedCwCompleted(savedId);
        allWordsString = dbM.readGameSavedAllWords(savedId);
        completedWordsString = dbM.readGameSavedCompletedWords(savedId);
        wordLinesString = dbM.readGameSavedWordLines(savedId);
        allWordsVector = new Vector<>(Arrays.asList(allWordsString.split(",")));
        // Same empty-string guard as in usuallyStart, so a saved game with no found words starts
        // with zero completions.
        if (!completedWordsString.equals("")) {
            completedWordsVector = new Vector<>(Arrays.asList(completedWordsString.split(",")));
        } else {
            completedWordsVector = new Vector<>();
        }
        wordLinesVector = Fillword.wordLinesStringToVector(wordLinesString);
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("cwCompleted=" + cwCompleted, "allWordsVector=" + allWordsVector,
                        "completedWordsVector=" + completedWordsVector, "wordLinesVector=" + wordLinesVector,
                        "gameId=" + savedId));
    }

    private void readGameStatusStartedParams() {
        Mylog.sendCrashlyticsLog(crashlytics);
        DBManager dbM = (DBManager) dbManager;
        // Reads the unfinished game from the status table, which onGenerateNewGame and
        // readGameReadyParams write through writeStarted.
        cwCompleted = dbM.readGameStatusCwCompleted();
        allWordsString = dbM.readGameStatusAllWords();
        completedWordsString = dbM.readGameStatusCompletedWords();
        wordLinesString = dbM.readGameStatusWordLines();
        allWordsVector = new Vector<>(Arrays.asList(allWordsString.split(",")));
        if (!completedWordsString.equals("")) {
            completedWordsVector = new Vector<>(Arrays.asList(completedWordsString.split(",")));
        } else {
            completedWordsVector = new Vector<>();
        }
        wordLinesVector = Fillword.wordLinesStringToVector(wordLinesString);
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("cwCompleted=" + cwCompleted, "allWordsVector=" + allWordsVector,
                        "completedWordsVector=" + completedWordsVector, "wordLinesVector=" + wordLinesVector));
    }

    private void readGameReadyParams(int idCwReady) {
        Mylog.sendCrashlyticsLog(crashlytics);
        DBManager dbM = (DBManager) dbManager;
        cwCompleted = dbM.readGameReadyCwCompleted(idCwReady);
        allWordsString = dbM.readGameReadyAllWords(idCwReady);
        // A ready puzzle has never been played, so no completed words are carried over.
        completedWordsString = "";
        wordLinesString = dbM.readGameReadyWordLines(idCwReady);
        allWordsVector = new Vector<>(Arrays.asList(allWordsString.split(",")));
        if (!completedWordsString.equals("")) {
            completedWordsVector = new Vector<>(Arrays.asList(completedWordsString.split(",")));
        } else {
            completedWordsVector = new Vector<>();
        }
        wordLinesVector = Fillword.wordLinesStringToVector(wordLinesString);
        // Copies the ready puzzle into the started-game record, so the next launch resumes it
        // through the readGameStatusStarted branch of usuallyStart.
        dbM.writeStarted(true, cwCompleted, allWordsString, wordLinesString);
        DBContract.BaseColumnsGameReady columnsGameReady = new DBContract.BaseColumnsGameReady();
        // Clears the ready-game columns once their puzzle has been copied into the started game.
        dbManager.writeGameReadyClear(columnsGameReady.columnsArray());
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("cwCompleted=" + cwCompleted, "allWordsVector=" + allWordsVector,
                        "completedWordsVector=" + completedWordsVector, "wordLinesVector=" + wordLinesVector, "cwReadyId=" + idCwReady));
    }

    @Override
    protected void onGenerateNewGame() {
        Mylog.sendCrashlyticsLog(crashlytics);
        // The dictionary is built in the same way as for the background generator, but the
        // Fillwords2 flag passed below differs (true here, false there).
        Dictionary dictionary = new Dictionary(this, dbDictionary, lang, false);
        Mylog.i("start generation");
        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params("start", "iMode=" + mode, "force"));
        // Generation time is measured in milliseconds from here to the end of the split and
        // reported to statistics with attempt number 0.
        long dateStart = new Date().getTime();
        fillword = new Fillwords2(this, dictionary, crosswordParams, true);
        fillword.complete();
        fillword.writeUsedWords();
        // getCrossword returns three fields separated by ';': index 0 is the grid letters, 1 the
        // comma-separated words and 2 the word paths.
        String[] cwAndData = fillword.getCrossword().split(";");
        long generationDuration = new Date().getTime() - dateStart;
        GameStatisticsT.crosswordGenerated(this, generationDuration, 0, false);
        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params("finish", "iMode=" + mode, "duration=" + generationDuration, "attempt=" + 0, "force"));
        // A generation taking longer than one second is recorded as a non-fatal exception; the
        // game still proceeds with the generated puzzle.
        if (generationDuration > 1000) {
            crashlytics.recordException(new Throwable("Too long generation of crossword"));
        }
        Mylog.i("finish generation");
        cwCompleted = cwAndData[0];
        allWordsString = cwAndData[1];
        completedWordsString = "";
        wordLinesString = cwAndData[2];
        allWordsVector = new Vector<>(Arrays.asList(allWordsString.split(",")));
        completedWordsVector = new Vector<>();
        wordLinesVector = Fillword.wordLinesStringToVector(wordLinesString);
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("cwCompleted=" + cwCompleted, "allWordsVector=" + allWordsVector,
                        "completedWordsVector=" + completedWordsVector, "wordLinesVector=" + wordLinesVector));
        DBManager dbM = (DBManager) dbManager;
        // Persists the new puzzle as the started game, so leaving and reopening resumes it rather
        // than generating another.
        dbM.writeStarted(true, cwCompleted, allWordsString, wordLinesString);
    }

    private void completeAllReadyCrossword() {
        Mylog.sendCrashlyticsLog(crashlytics);
        // Only the number of modes is read from these params, while the crosswordParams field
        // stays bound to the current mode.
        FillwordsParams params = new FillwordsParams();
        Dictionary dictionary = new Dictionary(this, dbDictionary, lang, false);
        // Runs on a separate thread: for each mode and each ready slot from 0 to CW_READY_AMOUNT -
        // 1, a slot that is not ready gets a newly generated puzzle written into it.
        Runnable runnable = () -> {
            for (int iMode = 0; iMode < params.modesAmount(); iMode++) {
                // Interruption is checked only in this inner condition, so after onDestroy the
                // outer loop still runs through the remaining modes, but each inner loop exits at
                // once; a generation already in progress is finished and written first.
                for (int cwReadyId = 0; cwReadyId < DBContract.CW_READY_AMOUNT && !Thread.currentThread().isInterrupted(); cwReadyId++) {
                    if (!dbManager.readCwIsReady(cwReadyId, iMode)) {
                        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params("start", "iMode=" + iMode, "cwReadyId=" + cwReadyId, "silently"));
                        long dateStart = new Date().getTime();
                        // Each slot is generated with parameters for that slot's mode, not the
                        // mode being played.
                        Fillwords2 fillwordsReady = new Fillwords2(this, dictionary, new FillwordsParams(iMode), false);
                        fillwordsReady.complete();
                        fillwordsReady.writeUsedWords();
                        String[] cwAndData = fillwordsReady.getCrossword().split(";");
                        String cwString = cwAndData[0];
                        // These locals shadow the fields of the same names, so background
                        // generation never alters the puzzle in play.
                        String allWordsString = cwAndData[1];
                        String wordLinesString = cwAndData[2];
                        DBManager dbM = (DBManager) dbManager;
                        dbM.writeCwReady(iMode, cwReadyId, cwString, allWordsString, wordLinesString);
                        // The last argument marks the timing as a background generation, unlike
                        // the foreground call in onGenerateNewGame.
                        GameStatisticsT.crosswordGenerated(this, new Date().getTime() - dateStart, 0, true);
                        Mylog.sendCrashlyticsLog(this, crashlytics,
                                Mylog.params("iMode=" + iMode, "cwReadyId=" + cwReadyId,
                                        "cwString=" + cwString, "allWordsArray=" + allWordsString, "wordLinesString=" + wordLinesString));
                        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params("finish", "iMode=" + iMode, "cwReadyId=" + cwReadyId, "silently"));
                    }
                }
            }
        };
        threadCwReadyCreate = new Thread(runnable);
        threadCwReadyCreate.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is copied to a local and cleared before interrupting; interrupt only sets the
        // flag that the generation loop checks between slots.
        Thread thread = threadCwReadyCreate;
        if (thread != null) {
            threadCwReadyCreate = null;
            thread.interrupt();
        }
    }

    @Override
    protected void createHelpView() {
        Mylog.sendCrashlyticsLog(crashlytics);
        createHelpViewBuilder();
        String help = getResources().getString(R.string.game_help_fillwords);
        GameMessageT.Replaces replaces = new GameMessageT.Replaces();
        // The %hint% placeholder in the help text is replaced by the hint icon drawable.
        replaces.addReplace("%hint%", com.melteno.gamelib.R.drawable.hint_with_bg);
        helpView.setTextWithImagesMessage(help, replaces);
    }

    @Override
    protected void showFeedbackActivity() {
        Mylog.sendCrashlyticsLog(crashlytics);
        Intent intent = new Intent(this, FeedbackActivity.class);
        // The feedback screen identifies the game by mode for a regular game and by saved id for a
        // saved one.
        if (!savedGame) {
            intent.putExtra("type", FeedbackActivity.MODES);
            intent.putExtra("mode", mode);
        } else {
            intent.putExtra("type", FeedbackActivity.SAVED);
            intent.putExtra("id", savedGameId);
        }
        intent.putExtra(FeedbackActivity.GAME_NAME, new FillwordsParams().gameName());
        startActivity(intent);
    }

    @Override
    public void saveAndNew() {
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("mode=" + crosswordParams.gameModeName(), "cwCurrent=" + grid.getCurrentCrossword(),
                        "cwCompleted=" + cwCompleted, "allWordsVector=" + allWordsVector,
                        "completedWordsVector=" + wordsArea.getCompletedWords(),
                        "wordLinesVector=" + wordLinesVector));
        DBManager dbM = (DBManager) dbManager;
        // Writes the grid as currently shown together with the completed words joined by commas,
        // the paths and the full word list under the current mode.
        dbM.writeSaved(mode, grid.getCurrentCrossword(), Tools.stringVectorToString(completedWordsVector, ","), wordLinesString, allWordsString);
    }

    @Override
    protected void createGameField() {
        Mylog.sendCrashlyticsLog(crashlytics);
        GridT.GridDrawParams grDrawParams = new GridT.GridDrawParams();
        grDrawParams.setCCell(getResources().getColor(com.melteno.gamelib.R.color.cellBackground));
        grDrawParams.setCLetter(getResources().getColor(com.melteno.gamelib.R.color.cellText));
        grDrawParams.setCCellEmpty(getResources().getColor(com.melteno.gamelib.R.color.cellBackgroundEmpty));
        grDrawParams.setCLine(getResources().getColor(com.melteno.gamelib.R.color.cellBackgroundEmpty));
        grDrawParams.setCLetterHinted(getResources().getColor(com.melteno.gamelib.R.color.cellTextHinted));
        grDrawParams.setCCellConflicted(getResources().getColor(com.melteno.gamelib.R.color.cellBackgroundConflict));
        grDrawParams.setCCellHighlighted(getResources().getColor(com.melteno.gamelib.R.color.cellBackgroundHighlighted));
        grid = new GridFillwordView(this);
        grid.setCrosswordParams(crosswordParams);
        grid.setDrawParams(grDrawParams);

        // Grid pixel size is cell size times column and row counts, truncated to int; for example
        // a 72.5-pixel cell and 12 rows give a height of 870.
        final float cellSize = calculateCellWidth(crosswordParams);
        final float columnCnt = crosswordParams.fieldNumOfColumns();
        final float rowCnt = crosswordParams.fieldNumOfRows();
        cellWidth = cellSize;
        gridHeight = (int) (cellSize * rowCnt);
        gridWidth = (int) (cellSize * columnCnt);

        grid.setLayoutParams(new LinearLayout.LayoutParams(gridWidth, gridHeight));
        wordsArea = new WordsRichAreaView(this);
        final int displayWidth = getResources().getDisplayMetrics().widthPixels;
        wordsArea.setLayoutParams(new LinearLayout.LayoutParams(displayWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        wordsArea.setBackgroundColor(getResources().getColor(com.melteno.gamelib.R.color.cellBackground));
        wordsArea.setButtonsBackgroundColor(getResources().getColor(com.melteno.gamelib.R.color.buttonBackgroundNeutral));
        wordsArea.setTextMainColor(getResources().getColor(com.melteno.gamelib.R.color.cellText));
        wordsArea.setTextInactiveColor(getResources().getColor(com.melteno.gamelib.R.color.cellText));
        wordsArea.setTextCompleteColor(getResources().getColor(com.melteno.gamelib.R.color.cellTextMinor));
        wordsArea.setInactiveEraser();
        // Selection state shared by every event of a gesture: each index added to cellsSelected is
        // paired with one appended letter, so word.charAt(i) is always the letter of
        // cellsSelected.get(i), which the truncation below relies on.
        StringBuilder word = new StringBuilder();
        Vector<Integer> cellsSelected = new Vector<>();

        final int columnsAmount = crosswordParams.fieldNumOfColumns();
        // DOWN and MOVE grow, trim or reset the selection; UP checks the spelled word and clears
        // the selection.
        onTouchListenerGrid = (v, event) -> {
            v.performClick();
            GridFillwordView gridView = (GridFillwordView) v;
            int idx = gridView.getCellId(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                // A touch outside the grid's cells goes to the else branch, which drops the whole
                // selection.
                if (idx >= 0 && idx < gridView.cellsAmount()) {
                    if (!cellsSelected.contains(idx)) {
                        // The first cell of a gesture is always accepted; later ones are appended
                        // directly only when Tools.isNeighbour accepts them against the last
                        // selected cell.
                        if (cellsSelected.size() == 0 || Tools.isNeighbour(idx, cellsSelected.lastElement(), columnsAmount)) {
                            cellsSelected.add(idx);
                            word.append(gridView.getCellLetter(idx));
                        } else {
                            // Fill the gap to a non-adjacent cell: step along the row first, then along the column
                            final int[] rowAndColumn = Tools.getRowAndColumnByIdx(idx, columnsAmount);
                            final int[] destRowAndColumn = Tools.getRowAndColumnByIdx(cellsSelected.lastElement(), columnsAmount);
                            // Walks from the last selected cell toward the touched one, first
                            // closing the gap in coordinate 0 one step per pass, then coordinate
                            // 1; from (1,2) to (3,5) it adds (2,2), (3,2), (3,3), (3,4), (3,5).
                            // Each pass moves one coordinate one step closer, so the loop ends at
                            // the touched cell.
                            do {
                                if (destRowAndColumn[0] != rowAndColumn[0]) {
                                    if (destRowAndColumn[0] > rowAndColumn[0]) {
                                        destRowAndColumn[0] = destRowAndColumn[0] - 1;
                                    } else {
                                        destRowAndColumn[0] = destRowAndColumn[0] + 1;
                                    }
                                    final int r = destRowAndColumn[0];
                                    final int c = destRowAndColumn[1];
                                    final int newIdx = Tools.getIdxByRowAndColumn(r, c, columnsAmount);
                                    // Cells already in the selection are skipped but the walk
                                    // continues through them, so the selection can contain cells
                                    // that are not adjacent to each other.
                                    if (!cellsSelected.contains(newIdx)) {
                                        cellsSelected.add(newIdx);
                                        word.append(gridView.getCellLetter(newIdx));
                                    }
                                } else if (destRowAndColumn[1] != rowAndColumn[1]) {
                                    if (destRowAndColumn[1] > rowAndColumn[1]) {
                                        destRowAndColumn[1] = destRowAndColumn[1] - 1;
                                    } else {
                                        destRowAndColumn[1] = destRowAndColumn[1] + 1;
                                    }
                                    final int r = destRowAndColumn[0];
                                    final int c = destRowAndColumn[1];
                                    final int newIdx = Tools.getIdxByRowAndColumn(r, c, columnsAmount);
                                    if (!cellsSelected.contains(newIdx)) {
                                        cellsSelected.add(newIdx);
                                        word.append(gridView.getCellLetter(newIdx));
                                    }
                                }
                            } while (destRowAndColumn[0] != rowAndColumn[0] ||
                                    destRowAndColumn[1] != rowAndColumn[1]);
                        }
                        gridView.highlightCells(cellsSelected, true);
                    } else {
                        // Moving back onto an earlier selected cell trims the selection to end
                        // there; for example with [3, 4, 14, 24] and a touch on 4, indexOf gives
                        // 1, setSize(2) leaves [3, 4] and the word keeps its first two letters.
                        if(cellsSelected.lastElement() != idx) {
                            int idxLastElement = cellsSelected.indexOf(idx);
                            // The whole old selection is unhighlighted before trimming so the
                            // dropped cells lose their highlight; the call after the branch
                            // re-highlights what remains.
                            gridView.highlightCells(cellsSelected, false);
                            cellsSelected.setSize(idxLastElement + 1);
                            word.delete(idxLastElement + 1, word.length());
                        }
                    }
                    // Re-highlights the selection after any change, including the plain case of
                    // the finger staying on the last cell.
                    gridView.highlightCells(cellsSelected, true);
                } else {
                    Mylog.i("cellId=" + idx);
                    gridView.highlightCells(cellsSelected, false);
                    cellsSelected.clear();
                    word.setLength(0);
                }
            } else {
                // Only ACTION_UP checks the word and resets the selection; ACTION_CANCEL, sent when a
                // second finger takes the touch over, only resets it. Any other action leaves the
                // current selection untouched.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params("highlightCells=" + Tools.integerVectorToString(cellsSelected, ", ")));
                    gridView.highlightCells(cellsSelected, false);
                    // The word counts only when Fillword.haveMatch accepts both the spelled
                    // letters and the exact cell path against the word list and path list.
                    if (Fillword.haveMatch(word.toString(), cellsSelected, allWordsVector, wordLinesVector)) {
                        // A word already found is ignored, which keeps completedWordsVector free
                        // of duplicates from repeated swipes.
                        if (!completedWordsVector.contains(word.toString())) {
                            completedWordsVector.add(word.toString());
                            gridView.addCompletedWord(word.toString());
                            wordsArea.addCompletedWord(word.toString());
                            // Completions are written immediately, to the started-game record for
                            // a regular game and to the saved-game row otherwise.
                            if (!savedGame) {
                                DBManager dbM = (DBManager) dbManager;
                                dbM.writeGameStatusCompletedWords(Fillword.getCompleteWordsString(completedWordsVector));
                            } else {
                                DBManager dbM = (DBManager) dbManager;
                                dbM.writeGameSavedCompletedWords(Fillword.getCompleteWordsString(completedWordsVector), savedGameId);
                            }
                            // Runs after the completion is persisted, because it may end the game
                            // and write the final state.
                            checkCorrectComplete();
                        }
                    } else if (allWordsVector.contains(word.toString()) && !completedWordsVector.contains(word.toString())) {
                        showSimpleMessage(getString(com.melteno.gamelib.R.string.oops_x),
                                getString(R.string.try_to_spell_the_word_differently).replace("%word%", word.toString()));
                    }
                    Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params("word=" + word));
                    wordsArea.invalidate();
                    cellsSelected.clear();
                    word.setLength(0);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    gridView.highlightCells(cellsSelected, false);
                    cellsSelected.clear();
                    word.setLength(0);
                }
            }

            // Returning true consumes the event, so the view keeps receiving the MOVE and UP
            // events of the gesture.
            v.invalidate();
            return true;
        };
        grid.setOnTouchListener(onTouchListenerGrid);
        // The grid starts blocked; blockGame and clearGame change this state later.
        grid.block(true);
        crosswordArea.setView(grid, gridWidth, gridHeight);
        crosswordArea.setDoubleFingers(true);
        setViewToBottom(wordsArea);
        createHintLinearlayoutBuilder(cellWidth, crosswordParams);
        hintWordsView = new LargeMessageView(this);
        hintWordsView.createDialog();
        hintWordsView.setTitle(getResources().getString(com.melteno.gamelib.R.string.words));
        hintWordsView.setTitleBackgroundColor(getResources().getColor(com.melteno.gamelib.R.color.buttonBackgroundDark));
        hintWordsView.setTitleTextColor(getResources().getColor(com.melteno.gamelib.R.color.titleText));

        hintWordsView.setMessageBackgroundColor(getResources().getColor(com.melteno.gamelib.R.color.spaceBackground));
        hintWordsView.setMessageTextColor(getResources().getColor(com.melteno.gamelib.R.color.cellText));

        hintWordsView.setButtonsBackgroundColor(getResources().getColor(com.melteno.gamelib.R.color.buttonBackgroundNeutral));
        hintWordsView.setButtonsTextColor(getResources().getColor(com.melteno.gamelib.R.color.buttonText));

        // A word picked from the hint list is completed without any path check and persisted in
        // the same way as a traced word, and the dialog is then closed.
        hintWordsView.setOnListItemClickListener(v -> {
            String hintWord = hintWordsView.getClickedWord();
            Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params("hintWord=" + hintWord));
            completedWordsVector.add(hintWord);
            grid.addCompletedWord(hintWord);
            if (!savedGame) {
                DBManager dbM = (DBManager) dbManager;
                dbM.writeGameStatusCompletedWords(Fillword.getCompleteWordsString(completedWordsVector));
            } else {
                DBManager dbM = (DBManager) dbManager;
                dbM.writeGameSavedCompletedWords(Fillword.getCompleteWordsString(completedWordsVector), savedGameId);
            }
            wordsArea.addCompletedWord(hintWord);
            grid.invalidate();
            wordsArea.invalidate();
            // Called before the dialog closes and coins are updated, so a hint that finds the last
            // word ends the game from here.
            checkCorrectComplete();
            hintWordsView.close();
            hints.spendCoins(0);
            reloadHintsText();
        });
    }

    private Vector<String> getUnCompletedWords(Vector<String> allWords, Vector<String> completedWords) {
        // Returns the words of allWords that are not in completedWords, using
        // Tools.differenceVector.
        return Tools.differenceVector(allWords, completedWords);
    }

    @Override
    protected void completeGame() {
        Mylog.sendCrashlyticsLog(crashlytics);
        setTitle();
        // Letters are set before the completed words, since completed words are drawn using the
        // paths over that letter grid.
        grid.setLetters(cwCompleted, crashlytics);
        grid.setCompletedWords(completedWordsVector, wordLinesVector, allWordsVector);
        grid.invalidate();
        String[] words = allWordsString.split(",");
        // The word list is shown sorted by String.compareTo, which is case-sensitive code-point
        // order, while allWordsVector keeps the stored order used for matching.
        Arrays.sort(words, String::compareTo);
        wordsArea.setCompletedWords(completedWordsVector);
        wordsArea.setWords(words);
        wordsArea.unhighlightAllWords();
    }

    protected void setTitle() {
        Mylog.sendCrashlyticsLog(crashlytics);
        // Title has the form game name, " #", the stored level, then the grid size in parentheses.
        lineMenu.setTittle(getResources().getString(R.string.game_name_fillwords) +
                " #" + dbManager.readGameStatusLevel() + " (" + crosswordParams.gameModeSizeShortString() + ")");
        if (isScreenshot) {
            if (crosswordParams.gameModeSizeShortString().equals("12x15")) {
                lineMenu.setTittle(getResources().getString(R.string.game_name_fillwords) + " #16 (" + crosswordParams.gameModeSizeShortString() + ")");
                reloadAmountCoins(450);
            }
            if (crosswordParams.gameModeSizeShortString().equals("15x18")) {
                lineMenu.setTittle(getResources().getString(R.string.game_name_fillwords) + " #21 (" + crosswordParams.gameModeSizeShortString() + ")");
                reloadAmountCoins(510);
            }
            if (crosswordParams.gameModeSizeShortString().equals("12x12")) {
                lineMenu.setTittle(getResources().getString(R.string.game_name_fillwords) + " #3 (" + crosswordParams.gameModeSizeShortString() + ")");
                reloadAmountCoins(380);
            }
        }
    }

    @Override
    protected void switchToHint(boolean status) {
        Mylog.sendCrashlyticsLog(crashlytics);
        // The list is rebuilt on every call, so it reflects words completed since it was last
        // shown.
        llHint.setVisibility(View.INVISIBLE);
        hintWordsView.clear();
        hintWordsView.setListMessage(getUnCompletedWords(allWordsVector, completedWordsVector));
        if (status) {
            hintWordsView.show();
        } else {
            hintWordsView.close();
        }
        // The grid is blocked whether the dialog is shown or closed.
        grid.block(true);
    }

    @Override
    protected void endGame(boolean markAsWon) {
        Mylog.sendCrashlyticsLog(crashlytics);
        endGameBuilder();

        // A regular game marks its status row as ended with the win flag; a saved game is marked
        // ended and its saved row removed.
        if (!savedGame) {
            DBContract.BaseColumnsGameStatus columnsGame = new DBContract.BaseColumnsGameStatus();
            dbManager.writeEnded(columnsGame.columnsArray(), markAsWon);
        } else {
            dbManager.writeEndedSavedGame();
            dbManager.removeSavedGame(savedGameId);
        }
    }

    @Override
    protected void blockGame(boolean status) {
        Mylog.sendCrashlyticsLog(crashlytics);
        // grid is null until createGameField runs, so blocking before that is skipped.
        if (grid != null) {
            grid.highlightAllCells(false);
            grid.block(status);
        }
    }

    @Override
    protected void checkCorrectComplete() {
        Mylog.sendCrashlyticsLog(crashlytics);
        // The target count is the length of the word array stored in the database for this game,
        // not allWordsVector.
        int countWords = dbManager.readAllWordsArray(savedGame, savedGameId).length;
        if (completedWordsVector.size() == countWords) {
            endGame(true);
            showGameEndingMessage();
            // Win reward depends on mode: 20 coins for mode 0, 22 for mode 1, 24 for mode 2, none
            // for any other mode.
            if (mode == 0) hints.earnCoins(20);
            if (mode == 1) hints.earnCoins(22);
            if (mode == 2) hints.earnCoins(24);
            reloadHintsText();
            GameStatisticsT.levelUp(this, dbManager.readGameStatusLevel());
        }
    }

    @Override
    protected void markIncorrect() {
        grid.invalidate();
    }

    @Override
    public String getGameType() {
        // Falls back to "undefined" when called before loadParams has set crosswordParams.
        return (crosswordParams != null)? crosswordParams.gameName():"undefined";
    }

    @Override
    public String getGameMode() {
        return (crosswordParams != null)? crosswordParams.gameModeName():"undefined";
    }

    @Override
    protected void sendStatistics() {
        new GameStatistics(this).sendStatistics();
    }

    @Override
    protected void createHintLinearlayout() {
        super.createHintLinearlayoutBuilder(cellWidth, crosswordParams);
        Mylog.sendCrashlyticsLog(crashlytics);
        // Horizontal margin that centres the grid; for a 1080-pixel display, 72-pixel cells and 12
        // columns it is (1080 - 864) / 2 = 108.
        float spaceLeft = (getResources().getDisplayMetrics().widthPixels - (cellWidth * crosswordParams.fieldNumOfColumns())) / 2;
        LinearLayout.LayoutParams llParams = ((LinearLayout.LayoutParams) llCloseHint.getLayoutParams());
        final int h = getResources().getDisplayMetrics().heightPixels;
        // The ad, top and bottom blocks are fractions of the screen height taken from dimension
        // resources.
        final int bHeight = (int) (Tools.getFloatDimension(this, com.melteno.gamelib.R.dimen.ad_block_ratio) * h);
        final int tHeight = (int) (Tools.getFloatDimension(this, com.melteno.gamelib.R.dimen.top_block_ratio) * h);
        final int eHeight = (int) (Tools.getFloatDimension(this, com.melteno.gamelib.R.dimen.bottom_block_ratio) * h);
        llParams.height = tHeight;
        llParams.leftMargin = (int) spaceLeft;
        llParams.rightMargin = (int) spaceLeft;
        // Places the close bar so the grid is centred in the height left after the three blocks,
        // offset by the ad block; with h 2000, ad 200, top 150, bottom 300 and grid 870 it is
        // (2000 - 200 - 150 - 300 - 870) / 2 + 200 = 440.
        llParams.topMargin = (h - bHeight - tHeight - eHeight - gridHeight) / 2 + bHeight;
        llCloseHint.setLayoutParams(llParams);

        llParams = ((LinearLayout.LayoutParams) llHintField.getLayoutParams());
        llParams.width = gridWidth;
        llParams.height = gridHeight;
        llHintField.setLayoutParams(llParams);

        llParams = ((LinearLayout.LayoutParams) llHintExplain.getLayoutParams());

        llParams.leftMargin = (int) spaceLeft;
        llParams.rightMargin = (int) spaceLeft;
        // The explanation panel takes 80% of the bottom block height.
        llParams.height = (int) (eHeight * 0.8);
        llHintExplain.setLayoutParams(llParams);
    }

    @Override
    protected void writeGameStatusToDataBase() {
        Mylog.sendCrashlyticsLog(this, crashlytics,
                Mylog.params("mode=" + crosswordParams.gameModeName(), "cwCurrent=" + grid.getCurrentCrossword(),
                        "completedWordsArray=" + wordsArea.getCompletedWords(), "savedGameId=" + savedGameId));
        // A saved game stores its completed words from the word list view; a regular game stores
        // only the words and paths, since its completions are already written on every match.
        if (savedGame && savedGameId > -1) {
            DBManager dbM = (DBManager) dbManager;
            dbM.writeGameStatusSaved(Tools.stringVectorToString(wordsArea.getCompletedWords(), ","), savedGameId);
        } else {
            ((DBManager) dbManager).writeGameStatus(allWordsString, wordLinesString);
        }
    }

    @Override
    protected void clearGame() {
        grid.clearGrid();
        grid.block(true);
        grid.invalidate();
    }

    @Override
    protected JSONObject getDataBaseLikeJson() {
        // A FillwordsParams built without a mode is passed to DBManager.readAllDataFromDBToJson.
        FillwordsParams params = new FillwordsParams();
        return DBManager.readAllDataFromDBToJson(dbGame, params);
    }

    @Override
    protected void setJsonToDataBase(JSONObject jObject) throws JSONException {
        // getJSONObject throws JSONException when the "db_fillwords" key is missing or not an
        // object, so nothing is written in that case.
        JSONObject jDBFillworld = jObject.getJSONObject("db_fillwords");
        DBManager.writeAllDataFromJsonToDB(dbGame, jDBFillworld);
    }

    @Override
    public String getStatisticsData() {
        // Each key is written with backslash-escaped quotes, so the result reads as JSON only
        // after one level of unescaping, as when embedded inside another JSON string.
        String res = "{\\\"statistics\\\": " + new GameStatistics(this).getStatisticsDataLikeJSON() + ", ";
        // Preferences
        SharedPreferences shPrDefault = PreferenceManager.getDefaultSharedPreferences(this);
        // Copying into a TreeMap sorts each preferences section by key before it is converted.
        String data = Tools.mapToJSON(new TreeMap<>(shPrDefault.getAll()));
        res += "\\\"defaultSharedPreferences\\\": " + data + ", ";
        SharedPreferences shPrGameSettings = getSharedPreferences("game_settings", Context.MODE_PRIVATE);
        data = Tools.mapToJSON(new TreeMap<>(shPrGameSettings.getAll()));
        res += "\\\"gameSettings\\\": " + data + ", ";
        SharedPreferences shPrGameState = getSharedPreferences(GameStatisticsT.GAME_STATE, Context.MODE_PRIVATE);
        data = Tools.mapToJSON(new TreeMap<>(shPrGameState.getAll()));
        res += "\\\"gameState\\\": " + data + ", ";
        SharedPreferences shPrCoins = getSharedPreferences("coins", Context.MODE_PRIVATE);
        data = Tools.mapToJSON(new TreeMap<>(shPrCoins.getAll()));
        res += "\\\"coins\\\": " + data + "}";
        // End-of Preferences
        return res;
    }

    @Override
    protected StringBuilder getDataBaseString() {
        // Opens its own database handle and DBManager, shadowing the field, with the language
        // taken from the settings, and closes the handle after reading.
        int savedIdInput = (savedGame)?savedGameId:-1;
        StringBuilder res;
        if(!savedGame) {
            SQLiteDatabase db = new DBHelper(this).getReadableDatabase();
            String language = GameSettingsT.getLanguage(this);
            DBManager dbManager = new DBManager(db, mode, language);
            res = dbManager.readGameStatusAllData();
            db.close();
        } else {
            SQLiteDatabase db = new DBHelper(this).getReadableDatabase();
            String language = GameSettingsT.getLanguage(this);
            DBManager dbManager = new DBManager(db, mode, language);
            res = dbManager.readGameSavedAllData(savedIdInput);
            db.close();
        }
        return res;
    }

    @Override
    public int getTotalLevels() {
        return dbManager.getTotalLevels();
    }

    @Override
    protected void redrawActivity() {
        recreate();
    }

    @Override
    public CustomKeysAndValues getGlobalValues() {
        Mylog.sendCrashlyticsLog(crashlytics);
        CustomKeysAndValues.Builder builder = new CustomKeysAndValues.Builder();
        Vector<String> vector = new GameStatistics(this).getSortedStatisticsDataVector(this);
        for (int i = 0; i < vector.size(); i++) {
            String st = vector.get(i);
            // Each entry has its braces removed and is split on '=': "{wins=5}" gives key "wins"
            // and value "5"; "a=b=c" keeps only "b" as the value.
            st = st.replace("{", "").replace("}", "");
            String[] stAr = st.split("=");
            try {
                // An entry without '=' has no second element, so the resulting exception is caught
                // and the whole entry becomes the key with the exception text as its value.
                builder.putString(stAr[0], stAr[1]);
            } catch (Exception ex) {
                builder.putString(st, ex.toString());
            }
        }
        builder.putBoolean("noSaveProgress", noSaveProgress);
        builder.putBoolean("savedGame", savedGame);
        builder.putInt("savedGameId", savedGameId);
        builder.putInt("mode", mode);
        builder.putString("lang", lang);
        builder.putBoolean("gameIsCompleted", gameIsCompleted);
        // buildGlobalValues adds "game_type" before the builder is built.
        return buildGlobalValues(builder).build();
    }

    @Override
    public CustomKeysAndValues.Builder buildGlobalValues(CustomKeysAndValues.Builder builder) {
        Mylog.sendCrashlyticsLog(crashlytics);
        return builder.putString("game_type", GAME_TYPE);
    }
}
