/*
 * Runs one word search game screen: it loads a puzzle, lets the player drag straight lines across
 * the letter grid, checks each line against the hidden words and writes progress back to the game
 * database. loadGame takes the puzzle from the first source that has one: the saved game chosen at
 * launch, the in-progress status row, a pre-generated ready slot, or a fresh generation. Every
 * source fills the same four strings (grid letters, words, completed words, word cell lines), and
 * these are parsed into the vectors that the touch listener, hint dialog, completion check and
 * save methods share. loadParams must run before loadGame, because loadGame reads crosswordParams
 * directly. A background thread keeps the ready slots of every mode filled for later games.
 */
package com.melteno.crosspuzzles.wordsearch;

import android.annotation.SuppressLint;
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
import com.melteno.crosspuzzles.wordsearch.components.GridWordsearchView;
import com.melteno.crosspuzzles.wordsearch.crossword.Wordsearch;
import com.melteno.crosspuzzles.wordsearch.crossword.Wordsearch2;
import com.melteno.crosspuzzles.wordsearch.data.DBContract;
import com.melteno.crosspuzzles.wordsearch.data.DBHelper;
import com.melteno.crosspuzzles.wordsearch.data.DBManager;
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

public class WordsearchActivity extends GameActivityP {
    /**
     * Game type key passed to the statistics calls and added as "game_type" to the crash report
     * values.
     */
    final String GAME_TYPE = "Wordsearch";

    /**
     * Size and mode settings for the current mode, built in loadParams; the grid, the title and
     * the layout sizes all read from it.
     */
    WordsearchParams crosswordParams;

    View.OnTouchListener onTouchListenerGrid;
    /**
     * Pixel size of one square cell, used for both grid dimensions and for the hint bar.
     */
    float cellWidth;
    private int gridWidth;
    private int gridHeight;
    GridWordsearchView grid;
    private WordsRichAreaView wordsArea;
    protected LargeMessageView hintWordsView;

    /**
     * Generator used only for the foreground generation in onGenerateNewGame; the background
     * filler builds its own Wordsearch objects.
     */
    Wordsearch2 wordsearch;

    /**
     * Background thread that fills the ready slots; onDestroy interrupts it.
     */
    Thread threadCwReadyCreate;

    /**
     * Letters of the full puzzle grid, the first ';' part of a generated crossword string.
     */
    private String cwCompleted = "";

    /**
     * Comma-joined list of every hidden word; an empty string splits into a vector with one empty
     * entry.
     */
    private String allWordsString = "";
    private Vector<String> allWordsVector = new Vector<>();

    /**
     * Comma-joined words already found; kept empty rather than split, so that an empty list gives
     * an empty vector.
     */
    private String completedWordsString = "";
    private Vector<String> completedWordsVector = new Vector<>();

    /**
     * Cell lines of the words: lines are separated by commas and the cell indices inside a line by
     * dashes, as in "1-11-21-31".
     */
    private String wordLinesString = "";
    /**
     * One vector of cell indices per word line; each word found by dragging appends a copy of its
     * path here.
     */
    private Vector<Vector<Integer>> wordLinesVector = new Vector<>();

    /**
     * Set only by test(); when true, a freshly generated game starts with all words completed.
     */
    boolean isTesting = false;
    /**
     * When true, setTitle replaces the level number and coin count with fixed values.
     */
    boolean isScreenshot = false;

    @Override
    protected void onPause() {
        super.onPause();

        // Puts the current mode, grid text and word state into the crash log on every pause, so
        // this method needs crosswordParams, grid and wordsArea to be built already.
        Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                "lang=" + lang,
                "mode=" + crosswordParams.gameModeName(),
                "savedGameId=" + savedGameId,
                "cwCurrent=" + grid.getCurrentCrossword(),
                "completedWordsArray=" + wordsArea.getCompletedWords(),
                "wordLinesVector=" + wordLinesVector,
                "allWordsArray=" + allWordsVector
        ));
    }

    @Override
    protected void initDataBase(int mode) {
        Mylog.sendCrashlyticsLog(crashlytics);

        // The database is opened only the first time; later calls reuse it and only build a new
        // DBManager for the given mode.
        if (dbGame == null) {
            DBHelper dbHelper = new DBHelper(WordsearchActivity.this);
            dbGame = dbHelper.getReadableDatabase();
            // Registers the current language in the newly opened database before the manager for
            // that language is created.
            dbHelper.addLanguage(dbGame, lang);
        }
        dbManager = new DBManager(dbGame, mode, lang);
    }

    @Override
    protected void loadParams() {
        Mylog.sendCrashlyticsLog(crashlytics);

        crosswordParams = new WordsearchParams(mode);
    }

    @Override
    protected void loadGame() {
        Mylog.sendCrashlyticsLog(crashlytics);

        // A saved game is used only when the launching intent sets "saved" to true and also passes
        // a "game_id" of 0 or more.
        savedGame = getIntent().getBooleanExtra("saved", false);
        savedGameId = getIntent().getIntExtra("game_id", -1);

        usuallyStart();
        GameStatisticsT.gameStart(WordsearchActivity.this, GAME_TYPE, crosswordParams.gameModeName());

        // Starts the background filling of ready slots once the current puzzle has been chosen.
        completeAllReadyCrossword();
    }

    private void usuallyStart() {
        Mylog.sendCrashlyticsLog(crashlytics);

        DBManager d = (DBManager) dbManager;

        // Sources are tried in a fixed order: saved game, then the started status row, then a
        // ready slot, then a new generation.
        if (savedGame && savedGameId > -1) {
            readGameSavedParams(savedGameId);
        }
        else if (dbManager.readGameStatusStarted()) {
            readGameStatusStartedParams();
        }
        else {
            // A result of -1 means no ready puzzle is stored for this mode, so a new one must be
            // generated.
            int cwReadyId = d.readGameReadyId();
            if (cwReadyId > -1) {
                readGameReadyParams(cwReadyId);
            } else {
                generateNewGame();
            }
        }

        // Rebuilds the vectors from the strings, whichever branch ran above.
        allWordsVector = new Vector<>(Arrays.asList(allWordsString.split(",")));
        if (!completedWordsString.equals("")) {
            completedWordsVector = new Vector<>(Arrays.asList(completedWordsString.split(",")));
        }
        else {
            completedWordsVector = new Vector<>();
        }

        wordLinesVector = Wordsearch.wordLinesStringToVector(wordLinesString);
    }

    /**
     * For testing
     */
    private void test() {
        isTesting = true;
        generateNewGame();
    }

    /**
     * For screenshots
     */
    private void forScreenshot() {
        // Fills in a fixed score and a fixed puzzle for each supported language, so screenshots
        // show a game in progress; languages not listed keep the current values.
        scoreView.setScore(11);

        if (GameSettingsT.getLanguage(this).equals("ru")) {
            cwCompleted = "ооеаайгылтавнтнрадарбиозоойрритнсдрркпттпаееоокоанаатпткъъеепнрссьомтиноицарукорурнурыблооакаиррасар";

            allWordsString = "аристократ,крона,осетрина,пони,руина,раса,рококо,ориентир,рацион,укор,сторона,сеть,театрал,крот,тина,овин,овод,радар";
            completedWordsString = "сторона,сеть,раса";

            // Each comma-separated group holds the cell indices of one word line, joined by
            // dashes.
            wordLinesString = "90-81-72-63-54-45-36-27-18-9,91-81-71-61-51,22-32-42-52-62-72-82-92,60-71-82-93,94-83-72-61-50,95-96-97-98,99-88-77-66-55-44,89-79-69-59-49-39-29-19,75-74-73-72-71-70,76-77-78-79,64-54-44-34-24-14-4,32-43-54-65,68-58-48-38-28-18-8,46-35-24-13,30-21-12-3,1-11-21-31,0-11-22-33,15-16-17-18-19";
        }

        if (GameSettingsT.getLanguage(this).equals("en")) {
            cwCompleted = "eereleasetkxloprcxynreiatxakweeretnesetrncdnkiumariiekrpadeeaseilelmrttereneteteetentrynedrrerittair";

            allWordsString = "reel,internee,attire,leer,retainer,deterrent,casualty,peer,tent,treat,niece,deer,exercise,earl,rote,elan,exit,release";
            completedWordsString = "casualty,internee,tent";

            wordLinesString = "99-88-77-66,98-87-76-65-54-43-32-21,97-96-95-94-93-92,64-73-82-91,90-80-70-60-50-40-30-20,89-79-69-59-49-39-29-19-9,16-26-36-46-56-66-76-86,55-65-75-85,81-82-83-84,78-68-58-48-38,74-63-52-41-30,42-52-62-72,1-11-21-31-41-51-61-71,37-26-15-4,2-13-24-35,1-12-23-34,0-11-22-33,2-3-4-5-6-7-8";
        }

        if (GameSettingsT.getLanguage(this).equals("es")) {
            cwCompleted = "oacacladepmaontcienossííópurínioteoipxtrststoccouaananihdaarzehóplcklyrvzfedgrfeadaialirogzwbtretalc";

            allWordsString = "corcho,retal,tifón,bieldo,zarza,gorila,elación,flautín,ventosa,hastío,atril,teína,sismo,purín,cieno,pedal,cacao";
            completedWordsString = "cacao,corcho,tifón";

            wordLinesString = "99-88-77-66-55-44,94-95-96-97-98,93-83-73-63-53,92-83-74-65-56-47,90-80-70-60-50,89-88-87-86-85-84,79-68-57-46-35-24-13,78-68-58-48-38-28-18,71-61-51-41-31-21-11,62-52-42-32-22-12,49-38-27-16-5,43-33-23-13-3,40-30-20-10-0,25-26-27-28-29,15-16-17-18-19,9-8-7-6-5,4-3-2-1-0";
        }

        if (GameSettingsT.getLanguage(this).equals("pt")) {
            cwCompleted = "éotlâflocooduagàãccqtammápadacrcoaaelzsiaorçvstssggblaiciuaaaahlwavmdrlcbgudeúorahlifozhraatsebardep";

            allWordsString = "besta,pedra,filha,pescado,altivez,húmus,assador,cigarra,lagarto,chave,alçapão,lamaçal,bocado,tumor,floco";
            completedWordsString = "floco,altivez,chave";

            wordLinesString = "94-93-92-91-90,99-98-97-96-95,84-83-82-81-80,25-35-45-55-65-75-85,26-36-46-56-66-76-86,87-77-67-57-47,28-38-48-58-68-78-88,29-39-49-59-69-79-89,70-60-50-40-30-20-10,71-62-53-44-35,61-52-43-34-25-16-7,3-13-23-33-43-53-63,51-41-31-21-11-1,2-12-22-32-42,5-6-7-8-9";
        }

        // Parses the fixed strings exactly as the loading paths do.
        allWordsVector = new Vector<>(Arrays.asList(allWordsString.split(",")));
        if (!completedWordsString.equals("")) {
            completedWordsVector = new Vector<>(Arrays.asList(completedWordsString.split(",")));
        }
        else {
            completedWordsVector = new Vector<>();
        }

        wordLinesVector = Wordsearch.wordLinesStringToVector(wordLinesString);
    }

    private void readGameSavedParams(int savedGameId) {
        Mylog.sendCrashlyticsLog(crashlytics);

        DBManager d = (DBManager) dbManager;

        // The four strings are all read by the same saved game id, so they come from one saved
        // record.
        cwCompleted = d.readGameSavedCwCompleted(savedGameId);
        allWordsString = d.readGameSavedAllWords(savedGameId);
        completedWordsString = d.readGameSavedCompletedWords(savedGameId);
        wordLinesString = d.readGameSavedWordLines(savedGameId);

        allWordsVector = new Vector<>(Arrays.asList(allWordsString.split(",")));
        if (!completedWordsString.equals("")) {
            completedWordsVector = new Vector<>(Arrays.asList(completedWordsString.split(",")));
        }
        else {
            completedWordsVector = new Vector<>();
        }

        wordLinesVector = Wordsearch.wordLinesStringToVector(wordLinesString);

        Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                "cwCompleted=" + cwCompleted,
                "allWordsVector=" + allWordsVector,
                "completedWordsVector=" + completedWordsVector,
                "wordLinesVector=" + wordLinesVector,
                "gameId=" + savedGameId
        ));
    }

    private void readGameStatusStartedParams() {
        Mylog.sendCrashlyticsLog(crashlytics);

        DBManager d = (DBManager) dbManager;

        // Reads the puzzle that was in progress for the current mode.
        cwCompleted = d.readGameStatusCwCompleted();
        allWordsString = d.readGameStatusAllWords();
        completedWordsString = d.readGameStatusCompletedWords();
        wordLinesString = d.readGameStatusWordLines();

        allWordsVector = new Vector<>(Arrays.asList(allWordsString.split(",")));
        if (!completedWordsString.equals("")) {
            completedWordsVector = new Vector<>(Arrays.asList(completedWordsString.split(",")));
        }
        else {
            completedWordsVector = new Vector<>();
        }

        wordLinesVector = Wordsearch.wordLinesStringToVector(wordLinesString);

        Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                "cwCompleted=" + cwCompleted,
                "allWordsVector=" + allWordsVector,
                "completedWordsVector=" + completedWordsVector,
                "wordLinesVector=" + wordLinesVector
        ));
    }

    private void readGameReadyParams(int cwReadyId) {
        Mylog.sendCrashlyticsLog(crashlytics);

        DBManager d = (DBManager) dbManager;

        cwCompleted = d.readGameReadyCwCompleted(cwReadyId);
        allWordsString = d.readGameReadyAllWords(cwReadyId);
        // A ready puzzle has never been played, so its completed list starts empty.
        completedWordsString = "";
        wordLinesString = d.readGameReadyWordLines(cwReadyId);

        allWordsVector = new Vector<>(Arrays.asList(allWordsString.split(",")));
        if (!completedWordsString.equals("")) {
            completedWordsVector = new Vector<>(Arrays.asList(completedWordsString.split(",")));
        }
        else {
            completedWordsVector = new Vector<>();
        }

        wordLinesVector = Wordsearch.wordLinesStringToVector(wordLinesString);

        // Stores the ready puzzle as the started game before the ready columns are cleared, so the
        // puzzle is written to the status row before its ready copy is removed.
        d.writeStarted(true, cwCompleted, allWordsString, wordLinesString);

        DBContract.BaseColumnsGameReady cGR = new DBContract.BaseColumnsGameReady();
        d.writeGameReadyClear(cGR.columnsArray());

        Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                "cwCompleted=" + cwCompleted,
                "allWordsVector=" + allWordsVector,
                "completedWordsVector=" + completedWordsVector,
                "wordLinesVector=" + wordLinesVector,
                "cwReadyId=" + cwReadyId
        ));
    }

    @Override
    protected void onGenerateNewGame() {
        Mylog.sendCrashlyticsLog(crashlytics);

        // Dictionary over the dictionary database for the current language, passed to the
        // generator.
        Dictionary dictionary = new Dictionary(this, dbDictionary, lang, false);

        Mylog.i("start generation");

        Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                "start", "iMode=" + mode, "force"));

        long t_start = new Date().getTime();

        // Generation runs on the calling thread, so the screen waits for it to finish.
        wordsearch = new Wordsearch2(this, dictionary, crosswordParams);
        wordsearch.complete();
        wordsearch.writeUsedWords();

        String crossword = wordsearch.getCrossword();
        String[] d = crossword.split(";");

        long t_finish = new Date().getTime();

        long duration = t_finish - t_start;

        // Records the duration with attempt 0 and false, which marks a foreground generation; the
        // background filler passes true.
        GameStatisticsT.crosswordGenerated(this, duration, 0, false);
        Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                "finish", "iMode=" + mode, "duration=" + (duration), "attempt=0", "force"));

        // A generation that takes longer than one second is reported to Crashlytics as a non-fatal
        // exception.
        if (duration > 1000L) {
            crashlytics.recordException(new Throwable("Too long generation of crossword"));
        }

        Mylog.i("finish generation");

        cwCompleted = d[0];
        allWordsString = d[1];

        completedWordsString = "";
        wordLinesString = d[2];

        allWordsVector = new Vector<>(Arrays.asList(allWordsString.split(",")));
        completedWordsVector = new Vector<>();

        // Shares the same vector object, so every word counts as found from the start of a test
        // game.
        if (isTesting) completedWordsVector = allWordsVector;

        wordLinesVector = Wordsearch.wordLinesStringToVector(wordLinesString);

        Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                "cwCompleted=" + cwCompleted,
                "allWordsVector=" + allWordsVector,
                "completedWordsVector=" + completedWordsVector,
                "wordLinesVector=" + wordLinesVector
        ));

        DBManager d2 = (DBManager) dbManager;
        // Writes the new puzzle as the started game, so a restart resumes it instead of generating
        // again.
        d2.writeStarted(true, cwCompleted, allWordsString, wordLinesString);
    }

    private void completeAllReadyCrossword() {
        Mylog.sendCrashlyticsLog(crashlytics);

        // This local default-mode params object is only used to count the modes; each slot gets
        // its own params for its mode.
        final WordsearchParams crosswordParams = new WordsearchParams();
        // One dictionary is shared by every generation in the loop.
        final Dictionary dictionary = new Dictionary(WordsearchActivity.this, dbDictionary, lang, false);

        Runnable runnable = () -> {
            for (int iMode = 0; iMode < crosswordParams.modesAmount(); iMode++) {
                // The interrupt check sits only in the inner loop condition; after an interrupt,
                // each remaining mode's inner loop exits at once, so the whole runnable ends
                // without starting another generation.
                for (int cwReadyId = 0; cwReadyId < DBContract.CW_READY_AMOUNT && !Thread.currentThread().isInterrupted(); cwReadyId++) {
                    // Only slots that are not marked ready are generated; filled slots are
                    // skipped, so repeated starts only fill the gaps.
                    if (!(dbManager.readCwIsReady(cwReadyId, iMode))) {
                        Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                                "start", "iMode=" + iMode, "cwReadyId=" + cwReadyId, "silently"));

                        long t_start = new Date().getTime();

                        Wordsearch wsearch = new Wordsearch(WordsearchActivity.this, dictionary, new WordsearchParams(iMode));
                        wsearch.complete();
                        wsearch.writeUsedWords();

                        String crossword = wsearch.getCrossword();
                        // The ready puzzle has the same three ';' parts as a foreground
                        // generation.
                        String[] d = crossword.split(";");

                        String cwString = d[0];
                        String allWords = d[1];
                        String wordLinesString = d[2];

                        DBManager d2 = (DBManager) dbManager;
                        d2.writeCwReady(iMode, cwReadyId, cwString, allWords, wordLinesString);

                        long t_finish = new Date().getTime();

                        // Inside the lambda, this is still the activity; true marks the generation
                        // as a background one.
                        GameStatisticsT.crosswordGenerated(this, t_finish - t_start, 0, true);

                        Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                                "iMode=" + iMode,
                                "cwReadyId=" + cwReadyId,
                                "cwString=" + cwString,
                                "allWordsArray=" + allWords,
                                "wordLinesString=" + wordLinesString
                        ));
                        Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                                "finish", "iMode=" + iMode, "cwReadyId=" + cwReadyId, "silently"));
                    }
                }
            }
        };
        // The thread is stored so onDestroy can interrupt it.
        threadCwReadyCreate = new Thread(runnable);
        threadCwReadyCreate.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared before the interrupt, so a second call does nothing. The runnable
        // stops before its next slot once the flag is set.
        if (threadCwReadyCreate != null) {
            Thread t = threadCwReadyCreate;
            threadCwReadyCreate = null;
            t.interrupt();
        }
    }

    @Override
    protected void createHelpView() {
        Mylog.sendCrashlyticsLog(crashlytics);

        createHelpViewBuilder();

        String message = getResources().getString(R.string.game_help_wordsearch);

        GameMessageT.Replaces replaces = new GameMessageT.Replaces();
        // Puts the hint icon drawable in place of the "%hint%" marker in the help text.
        replaces.addReplace("%hint%", com.melteno.gamelib.R.drawable.hint_with_bg);

        helpView.setTextWithImagesMessage(message, replaces);
    }

    @Override
    protected void showFeedbackActivity() {
        Mylog.sendCrashlyticsLog(crashlytics);

        Intent i = new Intent(this, FeedbackActivity.class);
        // Feedback about a normal game sends its mode; feedback about a saved game sends the saved
        // id instead.
        if (!savedGame) {
            i.putExtra("type", FeedbackActivity.MODES);
            i.putExtra("mode", mode);
        }
        else {
            i.putExtra("type", FeedbackActivity.SAVED);
            i.putExtra("id", savedGameId);
        }
        i.putExtra(FeedbackActivity.GAME_NAME, new WordsearchParams().gameName());
        startActivity(i);
    }

    @Override
    public void saveAndNew() {
        // Logs the words area's completed words next to the stored vectors, so the two lists can
        // be compared in a crash report.
        Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                "mode=" + crosswordParams.gameModeName(),
                "cwCurrent=" + grid.getCurrentCrossword(),
                "cwCompleted=" + cwCompleted,
                "allWordsVector=" + allWordsVector,
                "completedWordsVector=" + wordsArea.getCompletedWords(),
                "wordLinesVector=" + wordLinesVector
        ));

        DBManager d = (DBManager) dbManager;
        // The saved row takes the grid's current text and the completed words joined with commas.
        d.writeSaved(
                mode,
                grid.getCurrentCrossword(),
                Tools.stringVectorToString(completedWordsVector,","),
                wordLinesString,
                allWordsString
        );
    }

    @SuppressLint({"ClickableViewAccessibility", "DiscouragedApi"})
    @Override
    protected void createGameField() {
        Mylog.sendCrashlyticsLog(crashlytics);

        // Colors for the grid's cell, letter, empty, hinted, conflict and highlight states, all
        // taken from the shared game library resources.
        GridT.GridDrawParams drawParams = new GridT.GridDrawParams();
        drawParams.setCCell(getResources().getColor(com.melteno.gamelib.R.color.cellBackground));
        drawParams.setCLetter(getResources().getColor(com.melteno.gamelib.R.color.cellText));
        drawParams.setCCellEmpty(getResources().getColor(com.melteno.gamelib.R.color.cellBackgroundEmpty));
        drawParams.setCLine(getResources().getColor(com.melteno.gamelib.R.color.cellBackgroundEmpty));
        drawParams.setCLetterHinted(getResources().getColor(com.melteno.gamelib.R.color.cellTextHinted));
        drawParams.setCCellConflicted(getResources().getColor(com.melteno.gamelib.R.color.cellBackgroundConflict));
        drawParams.setCCellHighlighted(getResources().getColor(com.melteno.gamelib.R.color.cellBackgroundHighlighted));

        grid = new GridWordsearchView(this);
        grid.setCrosswordParams(crosswordParams);
        grid.setDrawParams(drawParams);

        // The cell width is computed from the mode's field size, so the grid size follows it.
        cellWidth = calculateCellWidth(crosswordParams);

        // Each size is the cell width times the row or column count, cut down to whole pixels; for
        // example a width of 60.5 with 12 rows gives 726.
        gridHeight = (int) (cellWidth * crosswordParams.fieldNumOfRows());
        gridWidth = (int) (cellWidth * crosswordParams.fieldNumOfColumns());

        grid.setLayoutParams(new LinearLayout.LayoutParams(gridWidth, gridHeight));

        wordsArea = new WordsRichAreaView(this);
        // The words list takes the full screen width.
        wordsArea.setLayoutParams(new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels,
                LinearLayout.LayoutParams.MATCH_PARENT));

        wordsArea.setBackgroundColor(getResources().getColor(com.melteno.gamelib.R.color.cellBackground));
        wordsArea.setButtonsBackgroundColor(getResources().getColor(com.melteno.gamelib.R.color.buttonBackgroundNeutral));
        wordsArea.setTextMainColor(getResources().getColor(com.melteno.gamelib.R.color.cellText));
        wordsArea.setTextInactiveColor(getResources().getColor(com.melteno.gamelib.R.color.cellText));
        wordsArea.setTextCompleteColor(getResources().getColor(com.melteno.gamelib.R.color.cellTextMinor));
        wordsArea.setInactiveEraser();

        // Touch state lives in these outer objects and one-element arrays because the lambda can
        // only capture effectively final locals, yet it must change them between events.
        StringBuilder wordGrid = new StringBuilder();
        Vector<Integer> highlightedCells = new Vector<>();
        int[] cellStart = {-1};
        int[] cellEnd = {-1};
        onTouchListenerGrid = (v, m) -> {
            // Calls performClick so the view still reports a click while this listener handles the
            // touch itself.
            v.performClick();
            GridWordsearchView gridWordsearchView = (GridWordsearchView) v;
            int cellId = gridWordsearchView.getCellId(m);
            if (m.getAction() == MotionEvent.ACTION_DOWN) {
                // Only a touch that starts on a real cell begins a selection; touches outside the
                // grid leave the start index at -1.
                if (cellId >= 0 && cellId < gridWordsearchView.cellsAmount()) {
                    cellStart[0] = cellId;
                    cellEnd[0] = cellId;
                    highlightedCells.add(cellId);
                    gridWordsearchView.highlightCells(highlightedCells, true);
                }
            }
            else if (m.getAction() == MotionEvent.ACTION_MOVE) {
                if (cellId >= 0 && cellId < gridWordsearchView.cellsAmount()) {
                    cellEnd[0] = cellId;
                    // Clears the previous highlight before the new line from the start cell is
                    // built.
                    gridWordsearchView.highlightCells(highlightedCells, false);
                    gridWordsearchView.highlightCell(cellEnd[0], false);
                    highlightedCells.clear();

                    // Build the straight (horizontal, vertical or diagonal) line from the start cell to the current cell
                    int[] rowColStart = Tools.getRowAndColumnByIdx(cellStart[0], gridWordsearchView.getNumOfColumns());
                    // Row and column pairs come back as [row, column].
                    int[] rowColEnd = Tools.getRowAndColumnByIdx(cellEnd[0], gridWordsearchView.getNumOfColumns());
                    int[] rowColNew = rowColStart.clone();
                    // When the columns differ, the line runs one step per column and also moves
                    // one row per step when the rows differ, so it is horizontal or at 45 degrees;
                    // for example start (2,2) and finger at (4,5) gives the cells (2,2), (3,3),
                    // (4,4), (5,5), which follow the diagonal past the finger's row.
                    if (rowColEnd[1] != rowColStart[1]) {
                        // The loop runs over the column distance plus one, so the start and end
                        // columns are both included.
                        for (int i = 0; i < Math.abs(rowColEnd[1] - rowColStart[1]) + 1; i++) {
                            if (rowColStart[1] < rowColEnd[1]) {
                                if (rowColStart[0] < rowColEnd[0]) {
                                    rowColNew[0] = rowColStart[0] + i;
                                }
                                else if (rowColStart[0] > rowColEnd[0]) {
                                    rowColNew[0] = rowColStart[0] - i;
                                }
                                rowColNew[1] = rowColStart[1] + i;
                            }
                            else if (rowColStart[1] > rowColEnd[1]) {
                                if (rowColStart[0] < rowColEnd[0]) {
                                    rowColNew[0] = rowColStart[0] + i;
                                }
                                else if (rowColStart[0] > rowColEnd[0]) {
                                    rowColNew[0] = rowColStart[0] - i;
                                }
                                rowColNew[1] = rowColStart[1] - i;
                            }

                            // A diagonal that leaves the grid can give indices outside it;
                            // ACTION_UP reads only letters of cells within the cell count.
                            int newHighlightedCell = Tools.getIdxByRowAndColumn(rowColNew, gridWordsearchView.getNumOfColumns());
                            highlightedCells.add(newHighlightedCell);
                        }
                    } else {
                        // Same column: a vertical line of row distance plus one cells, or just the
                        // start cell when the finger has not left it.
                        for (int i = 0; i < Math.abs(rowColEnd[0] - rowColStart[0]) + 1; i++) {
                            if (rowColStart[0] < rowColEnd[0]) {
                                rowColNew[0] = rowColStart[0] + i;
                            }
                            else if (rowColStart[0] > rowColEnd[0]) {
                                rowColNew[0] = rowColStart[0] - i;
                            }

                            int newHighlightedCell = Tools.getIdxByRowAndColumn(rowColNew, gridWordsearchView.getNumOfColumns());
                            highlightedCells.add(newHighlightedCell);
                        }
                    }

                    gridWordsearchView.highlightCells(highlightedCells, true);
                } else {
                    Mylog.i("cellId=" + cellId);
                    gridWordsearchView.highlightCells(highlightedCells, false);
                    highlightedCells.clear();
                }
            }
            else if (m.getAction() == MotionEvent.ACTION_UP) {
                Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                        "highlightCells=" + Tools.integerVectorToString(highlightedCells, ", ")
                ));

                // Turns off the highlight of the final cell before the whole line is
                // unhighlighted.
                gridWordsearchView.highlightCell(cellEnd[0], false);
                for(int i = 0; i < highlightedCells.size(); i++) {
                    // Builds the word from the highlighted cells in drag order, so a line drawn
                    // backwards spells the word reversed.
                    if (highlightedCells.get(i) >= 0 && highlightedCells.get(i) < gridWordsearchView.cellsAmount()) {
                        wordGrid.append(gridWordsearchView.getCellLetter(highlightedCells.get(i)));
                    }
                }
                gridWordsearchView.highlightCells(highlightedCells, false);
                // haveMatch takes both the letters and the cell path, so the right word on a
                // different path can fail here.
                if (Wordsearch.haveMatch(wordGrid.toString(), highlightedCells, allWordsVector, wordLinesVector)) {
                    if (!completedWordsVector.contains(wordGrid.toString())) {
                        completedWordsVector.add(wordGrid.toString());
                        // Stores a copy, because highlightedCells is cleared at the end of this
                        // event.
                        wordLinesVector.add(new Vector<>(highlightedCells));

                        // The grid gets the full line and word lists so it can draw every found
                        // word.
                        gridWordsearchView.addCompletedWords(wordGrid.toString(), wordLinesVector, allWordsVector);

                        wordsArea.addCompletedWord(wordGrid.toString());
                        // Each new word may finish the puzzle, so completion is checked right
                        // away.
                        checkCorrectComplete();
                    }
                }
                else {
                    // The letters spell a listed word that is still missing, but the path did not
                    // match, so the player is asked to try the word another way; letters that
                    // spell no listed word get no message.
                    if (allWordsVector.contains(wordGrid.toString())) {
                        if (!completedWordsVector.contains(wordGrid.toString())) {
                            showSimpleMessage(
                                    getString(com.melteno.gamelib.R.string.oops_x),
                                    getString(R.string.try_to_spell_the_word_differently).replace("%word%", wordGrid.toString())
                            );
                        }
                    }
                }
                Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                        "word=" + wordGrid
                ));
                // Repaints the words list after this lift, with or without a change.
                wordsArea.invalidate();
                highlightedCells.clear();
                // Resets the letters, the path and both end cells, so the next touch starts a
                // fresh selection.
                wordGrid.setLength(0);

                cellStart[0] = -1;
                cellEnd[0] = -1;
            }

            v.invalidate();
            // Returning true consumes the event, so the view keeps getting the MOVE and UP events
            // of this drag.
            return true;
        };

        grid.setOnTouchListener(onTouchListenerGrid);
        // The grid starts blocked; blockGame and switchToHint change this later.
        grid.block(true);

        crosswordArea.setView(grid, gridWidth, gridHeight);

        crosswordArea.setDoubleFingers(true);

        setViewToBottom(wordsArea);

        // Builds the hint bar with the same cell width and params as the grid.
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

        // Picking a word in the hint dialog marks that word as found, just as dragging it would.
        hintWordsView.setOnListItemClickListener(__ -> {
            String hintWord = hintWordsView.getClickedWord();
            Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                    "hintWord=" + hintWord
            ));
            completedWordsVector.add(hintWordsView.getClickedWord());
            // The grid draws the hinted word from the stored lines and words, since no path was
            // dragged for it.
            grid.addCompletedWords(hintWordsView.getClickedWord(), wordLinesVector, allWordsVector);
            wordsArea.addCompletedWord(hintWordsView.getClickedWord());
            grid.invalidate();
            wordsArea.invalidate();
            checkCorrectComplete();
            hintWordsView.close();

            // Calls spendCoins with a cost of 0 before the hint text is reloaded.
            hints.spendCoins(0);
            reloadHintsText();
        });
    }

    private Vector<String> getUnCompletedWords(Vector<String> allWordsVector, Vector<String> copleteWordsVector) {
        // Words from the full list that are not yet in the completed list.
        return Tools.differenceVector(allWordsVector, copleteWordsVector);
    }

    @Override
    protected void completeGame() {
        Mylog.sendCrashlyticsLog(crashlytics);

        setTitle();
        // Puts the full letter grid into the view, then marks the found words on it.
        grid.setLetters(cwCompleted, crashlytics);
        grid.setCompletedWords(completedWordsVector, wordLinesVector, allWordsVector);

        String[] allWordsArray = allWordsString.split(",");
        // Sorts the display copy by String.compareTo, which orders by UTF-16 code units, so
        // accented letters such as "í" sort after "z"; the stored words keep their order.
        Arrays.sort(allWordsArray, String::compareTo);
        wordsArea.setCompletedWords(completedWordsVector);
        wordsArea.setWords(allWordsArray);
    }

    protected void setTitle() {
        Mylog.sendCrashlyticsLog(crashlytics);

        DBManager d = (DBManager) dbManager;

        // The title reads as the game name, '#', the level from the status table, then the size in
        // brackets.
        lineMenu.setTittle(
                getResources().getString(R.string.game_name_wordsearch) +
                " #" + d.readGameStatusLevel() + " (" + crosswordParams.gameModeSizeShortString() + ")");

        // For screenshots, three known field sizes get a fixed level number and coin count in
        // place of the real ones.
        if (isScreenshot) {
            if (crosswordParams.gameModeSizeShortString().equals("12x15")) {
                lineMenu.setTittle(getResources().getString(R.string.game_name_wordsearch) + " #16 (" + crosswordParams.gameModeSizeShortString() + ")");
                reloadAmountCoins(450);
            }
            else if (crosswordParams.gameModeSizeShortString().equals("15x18")) {
                lineMenu.setTittle(getResources().getString(R.string.game_name_wordsearch) + " #21 (" + crosswordParams.gameModeSizeShortString() + ")");
                reloadAmountCoins(510);
            }
            else if (crosswordParams.gameModeSizeShortString().equals("12x12")) {
                lineMenu.setTittle(getResources().getString(R.string.game_name_wordsearch) + " #3 (" + crosswordParams.gameModeSizeShortString() + ")");
                reloadAmountCoins(380);
            }
        }
    }

    @Override
    protected void switchToHint(boolean isShow) {
        Mylog.sendCrashlyticsLog(crashlytics);

        // The hint bar is hidden while the words dialog is in use.
        llHint.setVisibility(View.INVISIBLE);

        hintWordsView.clear();
        // The list is rebuilt from the current vectors each time, so words found since the last
        // opening are left out.
        hintWordsView.setListMessage(getUnCompletedWords(allWordsVector, completedWordsVector));
        if (isShow)
            hintWordsView.show();
        else
            hintWordsView.close();
        // The grid is blocked whether the dialog is shown or closed.
        grid.block(true);
    }

    @Override
    protected void endGame(boolean isWin) {
        Mylog.sendCrashlyticsLog(crashlytics);

        endGameBuilder();

        DBManager d = (DBManager) dbManager;
        // A normal game ends its status row; a saved game is marked ended and then removed from
        // the saved list.
        if (!savedGame) {
            DBContract.BaseColumnsGameStatus columnsGameStatus = new DBContract.BaseColumnsGameStatus();
            d.writeEnded(columnsGameStatus.columnsArray(), isWin);
        }
        else {
            d.writeEndedSavedGame();
            d.removeSavedGame(savedGameId);
        }
    }

    @Override
    protected void blockGame(boolean isBlock) {
        Mylog.sendCrashlyticsLog(crashlytics);

        // Clears every highlight before the grid is blocked or unblocked.
        grid.highlightAllCells(false);
        grid.block(isBlock);
    }

    @Override
    protected void checkCorrectComplete () {
        Mylog.sendCrashlyticsLog(crashlytics);

        // The game is won when the number of found words equals the length of the word list stored
        // in the database for this game.
        if (completedWordsVector.size() == dbManager.readAllWordsArray(savedGame, savedGameId).length) {
            endGame(true);
            showGameEndingMessage();

            // Modes 0, 1 and 2 pay 20, 22 and 24 coins; any other mode pays nothing.
            if (mode == 0) hints.earnCoins(20);
            if (mode == 1) hints.earnCoins(22);
            if (mode == 2) hints.earnCoins(24);

            reloadHintsText();

            DBManager d = (DBManager) dbManager;
            // Reads the level after endGame has written the ended status.
            GameStatisticsT.levelUp(this, d.readGameStatusLevel());
        }
    }

    @Override
    protected void markIncorrect() {
        grid.invalidate(); // repaint gridview
    }

    @Override
    public String getGameType() {
        // Returns "undefined" until loadParams has created the params.
        if (crosswordParams != null) {
            return crosswordParams.gameName();
        }
        else {
            return "undefined";
        }
    }

    @Override
    public String getGameMode() {
        if (crosswordParams != null) {
            return crosswordParams.gameModeName();
        }
        else {
            return "undefined";
        }
    }

    @Override
    protected void sendStatistics() {
        new GameStatistics(this).sendStatistics();
    }

    @Override
    protected void writeGameStatusToDataBase() {
        Mylog.sendCrashlyticsLog(WordsearchActivity.this, crashlytics, Mylog.params(
                "mode=" + crosswordParams.gameModeName(),
                "cwCurrent=" + grid.getCurrentCrossword(),
                "completedWordsArray=" + wordsArea.getCompletedWords(),
                "savedGameId=" + savedGameId
        ));

        DBManager d2 = (DBManager) dbManager;
        if (savedGame && savedGameId > -1) {
            d2.writeGameStatusSaved(wordLinesString, completedWordsVector, savedGameId);
        }
        else {
            d2.writeGameStatus(allWordsString, wordLinesString, completedWordsVector);
        }
    }

    @Override
    protected void clearGame() {
        grid.clearGrid();
        grid.block(true);
        grid.invalidate();
    }

    /**
     * Counts as cells every character except '-', and as filled every cell character except '!'.
     */
    public static int getCompletePercent (String cwc, String cwCurrent) {
        int countAll = 0;
        int counCompleted = 0;
        String letter;

        for (int i = 0; i < cwCurrent.length(); i++){
            letter = cwCurrent.substring(i, i + 1);
            if (!letter.startsWith("-")) {
                countAll ++;

                if (!letter.startsWith("!")) {
                    counCompleted ++;
                }
            }
        }

        // A grid that differs from the answer never reports 100: when every cell is filled but
        // some are wrong it returns 99.
        if (!cwc.equals(cwCurrent))
        {
            if (counCompleted == countAll)
            {
                // This also covers a grid with no counted cells at all, so there is never a
                // division by zero; for example "---" against a different answer gives 99.
                return 99;
            }
            else
            {
                // Integer percent, rounded down; for example "ab!c-" gives 4 cells and 3 filled,
                // so 75.
                return 100 * counCompleted / countAll;
            }
        }
        else
        {
            return 100;
        }
    }

    @Override
    protected JSONObject getDataBaseLikeJson() {
        // Exports the whole game database as JSON, using default-mode params.
        return DBManager.readAllDataFromDBToJson(dbGame, new WordsearchParams());
    }

    @Override
    protected void setJsonToDataBase(JSONObject json) throws JSONException {
        // Reads the game tables from the "db_wordsearch" part of the given JSON.
        DBManager.writeAllDataFromJsonToDB(dbGame, json.getJSONObject("db_wordsearch"));
    }

    @Override
    public String getStatisticsData() {
        // Each quote is written as backslash-quote, so this text fits inside another JSON string;
        // TreeMap puts the preference keys in sorted order.
        return "{\\\"statistics\\\": " + new GameStatistics(this).getStatisticsDataLikeJSON() +
                ", \\\"defaultSharedPreferences\\\": " +
                Tools.mapToJSON(new TreeMap<>(PreferenceManager.getDefaultSharedPreferences(this).getAll())) +
                ", \\\"gameSettings\\\": " +
                Tools.mapToJSON(new TreeMap<>(getSharedPreferences("game_settings", MODE_PRIVATE).getAll())) +
                ", \\\"gameState\\\": " +
                Tools.mapToJSON(new TreeMap<>(getSharedPreferences(GameStatisticsT.GAME_STATE, MODE_PRIVATE).getAll())) +
                ", \\\"coins\\\": " +
                Tools.mapToJSON(new TreeMap<>(getSharedPreferences("coins", MODE_PRIVATE).getAll())) + "}";
    }

    /**
     * Opens its own helper and database, then reads the status row for the current game or the
     * saved row for a saved game (id -1 is used when there is none), and closes them.
     */
    @Override
    protected StringBuilder getDataBaseString() {
        boolean isCurrentGame;
        int savedGameId;

        isCurrentGame = !this.savedGame;
        if (isCurrentGame) {
            savedGameId = -1;
        }
        else {
            savedGameId = this.savedGameId;
        }

        StringBuilder result;
        if (isCurrentGame) {
            // Uses its own helper and local dbGame and dbManager, which hide the fields, so
            // closing this helper leaves the activity's database open.
            DBHelper dbHelper = new DBHelper(WordsearchActivity.this);
            SQLiteDatabase dbGame = dbHelper.getReadableDatabase();

            DBManager dbManager =  new DBManager(dbGame, mode, GameSettingsT.getLanguage(WordsearchActivity.this));
            result = dbManager.readGameStatusAllData();
            dbHelper.close();
        }
        else {
            DBHelper dbHelper = new DBHelper(WordsearchActivity.this);
            SQLiteDatabase dbGame = dbHelper.getReadableDatabase();

            DBManager dbManager =  new DBManager(dbGame, mode, GameSettingsT.getLanguage(WordsearchActivity.this));
            result = dbManager.readGameSavedAllData(savedGameId);
            dbHelper.close();
        }

        return result;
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

        CustomKeysAndValues.Builder cKV = new CustomKeysAndValues.Builder();

        GameStatistics gameStatistics = new GameStatistics(WordsearchActivity.this);
        Vector<String> statisticsVector = gameStatistics.getSortedStatisticsDataVector(WordsearchActivity.this);
        // Each entry is stripped of braces and split on '='; for example "{wins=5}" gives the key
        // "wins" with the value "5", and for "a=b=c" only "a" and "b" are used.
        for (int i = 0; i < statisticsVector.size(); i++) {
            String statistic = statisticsVector.get(i).replace("{", "").replace("}", "");
            String[] d = statistic.split("=");
            try {
                cKV.putString(d[0], d[1]);
            }
            catch (Exception e) {
                cKV.putString(statistic, e.toString());
            }
        }

        cKV.putBoolean("noSaveProgress", noSaveProgress)
                .putBoolean("savedGame", savedGame)
                .putInt("savedGameId", savedGameId)
                .putInt("mode", mode)
                .putString("lang", lang)
                .putBoolean("gameIsCompleted", gameIsCompleted);

        // Lets buildGlobalValues add its keys after the session values.
        cKV = buildGlobalValues(cKV);

        return cKV.build();
    }

    @Override
    public CustomKeysAndValues.Builder buildGlobalValues(CustomKeysAndValues.Builder cKV) {
        Mylog.sendCrashlyticsLog(crashlytics);

        // Adds only the game type, and returns the same builder so calls can be chained.
        return cKV.putString("game_type", GAME_TYPE);
    }
}
