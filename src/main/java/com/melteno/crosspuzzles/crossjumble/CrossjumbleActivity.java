/*
 * Runs one Crossjumble game screen, a crossword grid that the player fills by selecting a word's
 * cells and entering a word built in a jumble area shown below the grid. loadGame picks where the
 * puzzle comes from, and createGameField builds the grid, the jumble area and their touch and
 * click listeners from that loaded state. Each entered word or hint ends in checkCorrectComplete,
 * which compares the grid's string against cwCompleted. allWordsArray and jumbleWordsArray are
 * parallel arrays: index i of one is the scramble of index i of the other. A background thread
 * fills the database's table of ready crosswords, so later games can start without generating one.
 */
package com.melteno.crosspuzzles.crossjumble;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.melteno.crosspuzzles.FeedbackActivity;
import com.melteno.crosspuzzles.GameActivityP;
import com.melteno.crosspuzzles.GameStatistics;
import com.melteno.crosspuzzles.R;
import com.melteno.crosspuzzles.crossjumble.components.JumbleAreaView;
import com.melteno.crosspuzzles.crossjumble.data.DBContract;
import com.melteno.crosspuzzles.crossjumble.data.DBHelper;
import com.melteno.crosspuzzles.crossjumble.data.DBManager;
import com.melteno.gamelib.components.GridSimpleView;
import com.melteno.gamelib.components.GridT;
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

public class CrossjumbleActivity extends GameActivityP {

    /**
     * Game type name passed to game statistics at start and to Crashlytics as the game_type key.
     */
    final String GAME_TYPE = "Crossjumble";

    /**
     * Live puzzle view; once it is built, its getCurrentCrossword, not cwCurrent, is what gets
     * saved and checked.
     */
    GridSimpleView grid;
    private JumbleAreaView jumbleAreaView;
    /**
     * Side of one grid cell in pixels; it sets the grid's layout size and is passed to the hint
     * layout builder.
     */
    float cellWidth;

    /**
     * Crossword string as loaded or generated, one character per cell; the code treats '-' as a
     * cell without a letter slot and '!' as a slot not yet filled. It is applied to the grid in
     * completeGame.
     */
    private String cwCurrent = "";
    /**
     * Solution string with the same cell layout as cwCurrent; the win check, markIncorrect and
     * hint letters all index into it by cell id.
     */
    private String cwCompleted = "";
    /**
     * Every answer word of the puzzle; the grid touch listener looks up the selected word's index
     * here to find its scramble.
     */
    private String[] allWordsArray = new String[]{};
    /**
     * Scrambled copy of each answer, kept at the same index as allWordsArray.
     */
    private String[] jumbleWordsArray = new String[]{};
    /**
     * Cell ids hinted in a restored game; createGameField applies them to the grid once, after
     * which the grid keeps the live set.
     */
    private Vector<Integer> hintedCellsIds = new Vector<>();
    /**
     * Cell ids marked incorrect in a restored game, applied to the grid in createGameField like
     * hintedCellsIds.
     */
    private Vector<Integer> incorrectCellsIds = new Vector<>();

    /**
     * Normal play listener; switchToHint swaps it with onTouchListenerHint on the grid.
     */
    View.OnTouchListener onTouchListenerGrid;
    View.OnTouchListener onTouchListenerHint;
    CrossjumbleParams crosswordParams;

    /**
     * Set only by test(); the shown code never reads it.
     */
    boolean isTesting = false;
    /**
     * When true, setTitle replaces the level number and coin count for each of three board sizes.
     */
    boolean isScreenshot = false;

    /**
     * Sends the current mode, save id, live grid string, solution, word arrays and the grid's
     * hinted and incorrect cells to the Crashlytics log whenever the screen pauses.
     * crosswordParams and grid must already exist by then.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params(
                "lang=" + lang,
                "mode=" + crosswordParams.gameModeName(),
                "savedGameId=" + savedGameId,
                "cwCurrent=" + grid.getCurrentCrossword(),
                "cwCompleted=" + cwCompleted,
                "allWordsArray=" + Arrays.toString(allWordsArray),
                "jumbleWordsArray=" + Arrays.toString(jumbleWordsArray),
                "hintedCellsGrid=" + grid.getHintedCellsIds().toString(),
                "incorrectCellsGrid=" + grid.getIncorrectCellsIds().toString()
        ));
    }

    /**
     * Opens the game database only once and reuses it on later calls; addLanguage runs only when
     * the database is first opened. A new DBManager is built on every call, so a change of mode
     * takes effect even if the database connection already exists.
     */
    @Override
    protected void initDataBase(int mode) {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (dbGame == null) {
            DBHelper dbHelper = new DBHelper(this);
            dbGame = dbHelper.getReadableDatabase();
            dbHelper.addLanguage(dbGame, lang);
        }
        dbManager = new DBManager(dbGame, mode, lang);
    }

    /**
     * Builds the parameters for the current mode; onPause, createGameField and setTitle all read
     * crosswordParams.
     */
    @Override
    protected void loadParams() {
        Mylog.sendCrashlyticsLog(crashlytics);
        crosswordParams = new CrossjumbleParams(mode);
    }

    /**
     * Reads the launch extras; a missing game_id gives -1, which usuallyStart treats as no saved
     * game. The ready-crossword thread starts only after the puzzle for this screen has been
     * chosen, so a slot that usuallyStart has just consumed is seen as empty and rebuilt.
     */
    @Override
    protected void loadGame() {
        savedGame = getIntent().getBooleanExtra("saved", false);
        savedGameId = getIntent().getIntExtra("game_id", -1);
        usuallyStart();
        GameStatisticsT.gameStart(this, GAME_TYPE, crosswordParams.gameModeName());
        completeAllReadyCrossword();
    }

    /**
     * Picks the puzzle source in priority order: an explicitly opened saved game, then an
     * unfinished game recorded in the status table, then a pre-generated ready crossword, and as a
     * last resort a crossword generated now. A saved flag with id -1 falls through to the status
     * table.
     */
    private void usuallyStart() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (savedGame && savedGameId > -1) readGameSavedParams(savedGameId);
        else if (dbManager.readGameStatusStarted()) readGameStatusStartedParams();
        else {
            //check have precomputed game and read it, else generate game
            int gameReadyId = dbManager.readGameReadyId();
            if (gameReadyId > -1) readGameReadyParams(gameReadyId);
            else generateNewGame();
        }
    }

    /**
     * Marks the screen as testing and generates a fresh crossword in place of any stored one.
     */
    private void test() {
        isTesting = true;
        generateNewGame();
    }

    /**
     * Fixes the score at 4 and fills the puzzle state with hard-coded solution strings, word lists
     * and scrambles for the ru, en, es and pt languages, with empty hint and incorrect lists. For
     * other languages only the score changes. cwCurrent is set equal to cwCompleted, so the grid
     * shows every word already in place.
     */
    private void forScreenshot() {
        scoreView.setScore(4);
        if (GameSettingsT.getLanguage(this).equals("ru")) {
            cwCompleted = "сила-донор-н-н-н-о-елогово-мак-с-н---е-лутёс-корка-р---а---мкартон-эра-н-и-а-с-цвеер-виски-ц-е-а-е-я";
            cwCurrent = "сила-донор-н-н-н-о-елогово-мак-с-н---е-лутёс-корка-р---а---мкартон-эра-н-и-а-с-цвеер-виски-ц-е-а-е-я";
            allWordsArray = "матриархат,леспромхоз,интриган,оказание,имитатор,шпион,трава,ранет,опера,трек,рука,араб,крик,лишай,трос".split(",");
            jumbleWordsArray = "риахртаамт,морзлоеспх,ннритаги,закнеиао,таормити,оиншп,рават,ентра,оеарп,керт,уарк,абар,иккр,шйлиа,отср".split(",");
            hintedCellsIds = new Vector<>();
            incorrectCellsIds = new Vector<>();
        }
        if (GameSettingsT.getLanguage(this).equals("en")) {
            cwCompleted = "-d-u-r-b-baeon-edema-g-i-l-t-trestaurant-n---c---lrent-tense-r-a-a-i-mmarionette-t-n-c-r-nsettlement";
            cwCurrent = "-d-u-r-b-baeon-edema-g-i-l-t-trestaurant-n---c---lrent-tense-r-a-a-i-mmarionette-t-n-c-r-nsettlement";
            allWordsArray = "restaurant,marionette,settlement,degenerate,reluctance,battlement,edema,tense,taint,nitre,aeon,rent,unit,beta".split(",");
            jumbleWordsArray = "urnasettra,nttmiaoree,sneetlemtt,egneedeart,erectnaclu,eteabtnltm,aeemd,enest,tniat,tneir,noae,tenr,ntui,baet".split(",");
            hintedCellsIds = new Vector<>();
            incorrectCellsIds = new Vector<>();
            //new
            cwCompleted = "allegation-e-n-i-c-elard-doing-s-e---n-osenate-gut---r-n---itram-cocoa-e-e-o-l-tsinner-ego-n-t-e-f-r";
            cwCurrent = cwCompleted;
            allWordsArray = "allegation,endearment,negotiator,senate,sinner,encore,doing,cocoa,lease,icing,gut,ego,aid,lard,tram,rein,clef".split(",");
            jumbleWordsArray = "lgilaaonte,edanmeetnr,eortitagon,enstea,esnrin,enroce,iongd,accoo,leaes,cigin,utg,geo,dai,lrad,rmta,eirn,eclf".split(",");
            hintedCellsIds = new Vector<>();
            incorrectCellsIds = new Vector<>();
        }
        if (GameSettingsT.getLanguage(this).equals("es")) {
            cwCompleted = "wasp-pavor-b-o-i-i-edesdén-vid-c-e---a--derrelicto-d---l---crabino-gnu-r-b-r-r-lbici-ópera-o-s-n-s-r";
            cwCurrent = "wasp-pavor-b-o-i-i-edesdén-vid-c-e---a--derrelicto-d---l---crabino-gnu-r-b-r-r-lbici-ópera-o-s-n-s-r";
            allWordsArray = "escotadura,advocación,artesanado,descontrol,tributario,atasco,inútil,adorno,altar,aroma,ira,aro,ría,raid,leal".split(",");
            jumbleWordsArray = "auoctedars,idanovaccó,aarasentod,ercstldono,aiourirbtt,cosata,núliit,odrnao,laart,oraam,iar,oar,íar,dira,eall".split(",");
            hintedCellsIds = new Vector<>();
            incorrectCellsIds = new Vector<>();
        }
        if (GameSettingsT.getLanguage(this).equals("pt")) {
            cwCompleted = "quebra-pai-s-r-r-r-dcopa-poeta---ç-ã-g--cavaco-ala-m-d---d-vcave-moeda-d-i-o-i-tsobrecarga-r-a-a-a-r";
            cwCurrent = "quebra-pai-s-r-r-r-dcopa-poeta---ç-ã-g--cavaco-ala-m-d---d-vcave-moeda-d-i-o-i-tsobrecarga-r-a-a-a-r";
            allWordsArray = "cavalariço,secretária,ananaseiro,grapefruit,inadaptado,tarefa,teatro,irmão,dador,meias,set,ovo,gang,frei,roda".split(",");
            jumbleWordsArray = "aroivacalç,tcráeisare,naianoesra,rrgitfueap,noaapiatdd,atefar,tatroe,ãmoir,dodar,imsea,tes,voo,agng,fier,orad".split(",");
            hintedCellsIds = new Vector<>();
            incorrectCellsIds = new Vector<>();
        }
    }

    /**
     * Restores a game from the saved-games table by id, including the hinted and incorrect cell
     * lists. It uses the narrower DBManager type because these read methods are specific to this
     * game.
     */
    private void readGameSavedParams(int gameSavedId) {
        DBManager dbManager = (DBManager) this.dbManager;
        cwCompleted = dbManager.readGameSavedCwCompleted(gameSavedId);
        cwCurrent = dbManager.readGameSavedCwCurrent(gameSavedId);
        allWordsArray = dbManager.readGameSavedAllWordsArray(gameSavedId);
        jumbleWordsArray = dbManager.readGameSavedJumbleWordsArray(gameSavedId);
        hintedCellsIds = dbManager.readGameSavedHintedCellsIdsVector(gameSavedId);
        incorrectCellsIds = dbManager.readGameSavedIncorrectCellsIdsVector(gameSavedId);
        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params(
                "cwCurrent=" + cwCurrent,
                "cwCompleted=" + cwCompleted,
                "jumbleWordsArray=" + Arrays.toString(jumbleWordsArray),
                "allWordsArray=" + Arrays.toString(allWordsArray),
                "hintedCellsGrid=" + hintedCellsIds,
                "incorrectCellsIds=" + incorrectCellsIds,
                "gameId=" + gameSavedId
        ));
    }

    /**
     * Resumes the unfinished game from the status table. The word list is read through a call that
     * still receives the savedGame flag and id.
     */
    private void readGameStatusStartedParams() {
        DBManager dbManager = (DBManager) this.dbManager;
        cwCompleted = dbManager.readGameStatusCwCompleted();
        cwCurrent = dbManager.readGameStatusCwCurrent();
        allWordsArray = dbManager.readAllWordsArray(savedGame, savedGameId);
        jumbleWordsArray = dbManager.readGameStatusJumbleWordsArray();
        hintedCellsIds = dbManager.readGameStatusHintedCellsIdsVector();
        incorrectCellsIds = dbManager.readGameStatusIncorrectCellsIdsVector();
        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params(
                "cwCurrent=" + cwCurrent,
                "cwCompleted=" + cwCompleted,
                "jumbleWordsArray=" + Arrays.toString(jumbleWordsArray),
                "allWordsArray=" + Arrays.toString(allWordsArray),
                "hintedCellsGrid=" + hintedCellsIds,
                "incorrectCellsIds=" + incorrectCellsIds
        ));
    }

    /**
     * Loads a pre-generated crossword and leaves the hinted and incorrect lists at their empty
     * defaults. It records the puzzle as the started game and then clears the ready slot, so the
     * same crossword is not handed out twice. The cleared slot is later refilled by
     * completeAllReadyCrossword's thread.
     */
    private void readGameReadyParams(int cwReadyId) {
        DBManager dbManager = (DBManager) this.dbManager;
        cwCompleted = dbManager.readGameReadyCwCompleted(cwReadyId);
        cwCurrent = dbManager.readGameReadyCwCurrent(cwReadyId);
        jumbleWordsArray = dbManager.readGameReadyJumbleWordsArray(cwReadyId);
        allWordsArray = dbManager.readGameReadyAllWordsArray(cwReadyId);
        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params(
                "cwCurrent=" + cwCurrent,
                "cwCompleted=" + cwCompleted,
                "jumbleWordsArray=" + Arrays.toString(jumbleWordsArray),
                "allWordsArray=" + Arrays.toString(allWordsArray),
                "cwReadyId=" + cwReadyId
        ));
        dbManager.writeStarted(true, cwCompleted, cwCurrent, allWordsArray, jumbleWordsArray);
        dbManager.writeGameReadyClear(new DBContract.BaseColumnsGameReady().columnsArray());
    }

    /**
     * Generates a crossword on the calling thread, retrying until Crossword4.complete succeeds.
     * Each failed attempt is cleared before a new Crossword4 is built, and the words of the
     * successful one are recorded through writeUsedWords. The loop has no attempt limit.
     */
    @Override
    protected void onGenerateNewGame() {
        Mylog.sendCrashlyticsLog(crashlytics);
        Dictionary dictionary = new Dictionary(this, dbDictionary, lang, true);
        Crossword4 crossword = null;
        boolean correctComplete = false;
        Mylog.i("start generation");
        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params("start", "iMode=" + mode, "force"));
        long startTime = new Date().getTime();
        while (!correctComplete) {
            crossword = new Crossword4(dictionary, crosswordParams, true);
            correctComplete = crossword.complete();
            if (!correctComplete) crossword.clearCrossword();
            else {
                Mylog.i("grid_difficult=" + crossword.gridDifficult);
                crossword.writeUsedWords();
            }
        }
        // Wall-clock generation time in milliseconds; it feeds the statistics and the
        // slow-generation report below.
        long progectionTime = new Date().getTime() - startTime;

        //game statistics
        GameStatisticsT.crosswordGenerated(this, progectionTime, 0, false);

        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params("finish", "iMode=" + mode,
                "duration=" + progectionTime, "attempt=0", "force"));
        // A generation that takes longer than one second is recorded as a non-fatal Crashlytics
        // exception. For example, 1500 ms is recorded and 900 ms is not.
        if (progectionTime > 1000)
            crashlytics.recordException(new Throwable("Too long generation of crossword"));
        Mylog.i("finish generation");

        // The generator's uncompleted string becomes the player's starting grid and the completed
        // string becomes the solution.
        cwCurrent = crossword.getCwUncompleted();
        cwCompleted = crossword.getCwCompleted();
        allWordsArray = crossword.getAllWordsArray();
        // Builds one scramble per answer at the same index, which the grid touch listener relies
        // on when it maps a selected word to its scramble.
        jumbleWordsArray = new String[allWordsArray.length];
        for (int i = 0; i < jumbleWordsArray.length; i++)
            jumbleWordsArray[i] = Tools.intermixStringLetters(allWordsArray[i]);
        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params(
                "cwCurrent=" + cwCurrent,
                "cwCompleted=" + cwCompleted,
                "jumbleWordsArray=" + Arrays.toString(jumbleWordsArray),
                "allWordsArray=" + Arrays.toString(allWordsArray)
        ));
        ((DBManager) dbManager).writeStarted(true, cwCompleted,
                cwCurrent, allWordsArray, jumbleWordsArray);
    }

    /**
     * Starts a background thread that, for every mode, checks each ready-crossword slot from 0 to
     * CW_READY_AMOUNT - 1 and generates and stores a crossword for any slot that is not ready. The
     * Dictionary built here is shared by all generations on that thread.
     */
    private void completeAllReadyCrossword() {
        Mylog.sendCrashlyticsLog(crashlytics);
        CrossjumbleParams params = new CrossjumbleParams();
        Dictionary dictionary = new Dictionary(this, dbDictionary, lang, false);

        Runnable checkTableCwReady = () -> {
            int numOfReadyCw = DBContract.CW_READY_AMOUNT;
            //check table "Ready crossword"
            for (int iMode = 0; iMode < params.modesAmount(); iMode++) {
                // Interruption is checked only between slots; a generation already running
                // finishes and is written before the loop stops.
                for (int cwReadyId = 0; cwReadyId < numOfReadyCw && !Thread.currentThread().isInterrupted(); cwReadyId++) {
                    if (!dbManager.readCwIsReady(cwReadyId, iMode)) {
                        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params("start", "iMode=" + iMode, "cwReadyId=" + cwReadyId, "silently"));
                        int attempt = 0;
                        long startTime = new Date().getTime();
                        Crossword4 crossword = null;
                        boolean correctComplete = false;
                        // Same retry-until-complete loop as onGenerateNewGame, but it counts
                        // attempts for the statistics. For example, two failures followed by a
                        // success report attempt = 3.
                        while (!correctComplete) {
                            crossword = new Crossword4(dictionary, new CrossjumbleParams(iMode), false);
                            correctComplete = crossword.complete();
                            if (!correctComplete) crossword.clearCrossword();
                            else {
                                Mylog.i("grid_difficult=" + crossword.gridDifficult);
                                crossword.writeUsedWords();
                            }
                            attempt++;
                        }

                        String[] allWordsArray = crossword.getAllWordsArray();
                        String[] jumbleWordsArray = new String[allWordsArray.length];
                        for (int i = 0; i < jumbleWordsArray.length; i++)
                            jumbleWordsArray[i] = Tools.intermixStringLetters(allWordsArray[i]);
                        ((DBManager) dbManager).writeCwReady(iMode, cwReadyId,
                                crossword.getCwCompleted(), crossword.getCwUncompleted(), allWordsArray, jumbleWordsArray);

                        //game statistics
                        GameStatisticsT.crosswordGenerated(
                                this, new Date().getTime() - startTime, attempt, true);

                        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params(
                                "iMode=" + iMode,
                                "cwReadyId=" + cwReadyId,
                                "cwCompleted=" + crossword.getCwCompleted(),
                                "cwUncompleted=" + crossword.getCwUncompleted(),
                                "allWordsArray=" + Arrays.toString(allWordsArray),
                                "jumbleWordsArray=" + Arrays.toString(jumbleWordsArray)
                        ));
                        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params("finish", "iMode=" + iMode, "cwReadyId=" + cwReadyId, "silently"));
                    }
                }
            }
        };
        // The thread is kept in a field so that onDestroy can interrupt it.
        threadCwReadyCreate = new Thread(checkTableCwReady);
        threadCwReadyCreate.start();
    }

    Thread threadCwReadyCreate;

    /**
     * Reads the thread into a local copy and nulls the field before interrupting it. The interrupt
     * only stops the slot loop at its next check, as noted above.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (threadCwReadyCreate != null) {
            Thread copy = threadCwReadyCreate;
            threadCwReadyCreate = null;
            copy.interrupt();
        }
    }

    /**
     * Loads the help text and swaps the %hint%, %eraser% and %enter% placeholders for the matching
     * button images.
     */
    @Override
    protected void createHelpView() {
        Mylog.sendCrashlyticsLog(crashlytics);
        createHelpViewBuilder();
        String text = getResources().getString(R.string.game_help_crossjumble);
        GameMessageT.Replaces replaces = new GameMessageT.Replaces();
        replaces.addReplace("%hint%", com.melteno.gamelib.R.drawable.hint_with_bg);
        replaces.addReplace("%eraser%", com.melteno.gamelib.R.drawable.eraser_whith_bg);
        replaces.addReplace("%enter%", com.melteno.gamelib.R.drawable.enter_whith_bg);
        helpView.setTextWithImagesMessage(text, replaces);
    }

    /**
     * Opens the feedback screen. A new game is identified by its mode and a saved game by its id,
     * along with the game name.
     */
    @Override
    protected void showFeedbackActivity() {
        Mylog.sendCrashlyticsLog(crashlytics);
        Intent intent = new Intent(CrossjumbleActivity.this, FeedbackActivity.class);
        if (!savedGame) {
            intent.putExtra("type", FeedbackActivity.MODES); //new
            intent.putExtra("mode", mode);
        } else {
            intent.putExtra("type", FeedbackActivity.SAVED); //saved
            intent.putExtra("id", savedGameId);
        }
        intent.putExtra(FeedbackActivity.GAME_NAME, new CrossjumbleParams().gameName());
        startActivity(intent);
    }

    /**
     * Stores the live grid string, hinted and incorrect cells, solution and word arrays as a saved
     * game under the current mode.
     */
    @Override
    public void saveAndNew() {
        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params(
                "mode=" + crosswordParams.gameModeName(),
                "cwCurrent=" + grid.getCurrentCrossword(),
                "cwCompleted=" + cwCompleted,
                "jumbleWordsArray=" + Arrays.toString(jumbleWordsArray),
                "allWordsArray=" + Arrays.toString(allWordsArray),
                "hintedCellsGrid=" + grid.getHintedCellsIds(),
                "incorrectCellsIds=" + grid.getIncorrectCellsIds()
        ));
        ((DBManager) dbManager).writeSaved(mode, cwCompleted,
                grid.getCurrentCrossword(), jumbleWordsArray,
                grid.getHintedCellsIds(), grid.getIncorrectCellsIds(), allWordsArray);
    }

    /**
     * Builds the grid and jumble area and wires every listener. It relies on crosswordParams,
     * hintedCellsIds and incorrectCellsIds having been loaded first.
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

        //set draw params
        grid.setDrawParams(drawParams);

        //set size params
        cellWidth = calculateCellWidth(crosswordParams);
        // Grid size is the cell width times the row or column count, truncated to int. For
        // example, a cell width of 40.5 with 12 rows gives 486 px.
        int height = (int) (cellWidth * crosswordParams.fieldNumOfRows());
        int width = (int) (cellWidth * crosswordParams.fieldNumOfColumns());
        grid.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        //set crossword
        grid.setCellsHinted(hintedCellsIds, true);
        grid.setCellsIncorrect(incorrectCellsIds, true);

        //jumble mode
        jumbleAreaView = new JumbleAreaView(CrossjumbleActivity.this);
        // The jumble area takes the full screen width in pixels and fills the parent's height.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        jumbleAreaView.setLayoutParams(viewParams);
        jumbleAreaView.setBackgroundColor(getResources().getColor(com.melteno.gamelib.R.color.cellBackground));
        jumbleAreaView.setWordLetterColor(getResources().getColor(com.melteno.gamelib.R.color.cellText));
        jumbleAreaView.setLetterBackgroundColor(getResources().getColor(com.melteno.gamelib.R.color.buttonBackgroundNeutral));
        jumbleAreaView.setJumbleLetterColor(getResources().getColor(com.melteno.gamelib.R.color.buttonText));
        // Enter handler: takes the word assembled in the jumble area and writes it into the
        // highlighted cells if the lengths match and no letter clashes. On a clash it shows a
        // message and restores the previous letters and highlight. A length mismatch or an empty
        // word changes nothing, but the completion check always runs.
        jumbleAreaView.setOnEnterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentWord = grid.getHighlightedWord();
                Vector<Integer> cellsIds = grid.getHighlightedCellsIds();
                Mylog.sendCrashlyticsLog(context, crashlytics, Mylog.params(
                        "currentWord=" + currentWord,
                        "cellsIds=" + cellsIds
                ));
                // A fully filled word (no '!') is cleared first so that the new word can replace
                // it. A partly filled word keeps its letters, which wordMatchCells then checks
                // against.
                if (!currentWord.contains("!"))
                    grid.clearHighlightedWord(); //clear current text
                String word = jumbleAreaView.getWord();
                if (word != null && word.length() > 0) {
                    if (word.length() == cellsIds.size()) {
                        if (wordMatchCells(cellsIds, word)) {
                            grid.setLettersToHighlightedCells(word);
                            // After a successful entry the jumble area switches to offering
                            // deletion, and the word's cells lose any incorrect mark.
                            jumbleAreaView.setDeleteWordStatus(true);
                            grid.setCellsIncorrect(cellsIds, false);
                            grid.invalidate();
                            jumbleAreaView.invalidate();
                        } else {
                            String missage = getString(R.string.cannt_word_put_in_cells).replace("%word%", word.toUpperCase());
                            showSimpleMessage(getResources().getString(com.melteno.gamelib.R.string.oops_x),
                                    missage);
                            // Puts back the letters read before the clear above, so a rejected
                            // word leaves the grid as it was.
                            grid.setLettersToHighlightedCells(currentWord);
                            grid.highlightCells(cellsIds, true);
                            grid.invalidate();
                        }
                    }
                }
                Mylog.sendCrashlyticsLog(context, crashlytics, Mylog.params("word=" + word));
                checkCorrectComplete();
            }

            // A cell accepts a letter when it is empty (""), holds '!' or already holds the same
            // letter. For example, cells "!", "a", "!" accept "cat" but reject "cut" at the second
            // cell.
            private boolean wordMatchCells(Vector<Integer> cellsIds, String word) {
                if (cellsIds.size() != word.length()) return false;
                for (int i = 0; i < cellsIds.size(); i++) {
                    String letter = grid.getCellLetter(cellsIds.get(i));
                    if (!(letter.equals("") || letter.equals(word.substring(i, i + 1)) || letter.equals("!")))
                        return false;
                }
                return true;
            }
        });
        // Delete handler: empties the highlighted word's cells and returns the jumble area to
        // entry mode.
        jumbleAreaView.setOnDeleteWordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                grid.clearHighlightedWord();
                grid.invalidate();
                jumbleAreaView.setDeleteWordStatus(false);
                jumbleAreaView.invalidate();
            }
        });

        // Normal play listener: highlights the touched word and sets up the jumble area for it.
        // Returning false lets the grid keep handling the touch itself.
        onTouchListenerGrid = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                GridSimpleView view = ((GridSimpleView) v);

                //get vector of cells ids of word and highlight them
                Vector<Integer> cellsIds = view.getWordCells(event);
                view.highlightAllCells(false);
                view.highlightCells(cellsIds, true);
                v.invalidate();

                //check selected cell - is hinted or not
                String word = view.getHighlightedWord();
                Mylog.sendCrashlyticsLog(context, crashlytics, Mylog.params(
                        "cellsIds=" + Tools.integerVectorToString(cellsIds, ", "),
                        "currentWord=" + word)
                );
                // A word that still has an empty cell gets its scramble: the answer is rebuilt
                // from cwCompleted and its index in allWordsArray selects the matching entry of
                // jumbleWordsArray.
                if (word.contains("!")) {
                    jumbleAreaView.setDeleteWordStatus(false);
                    String cellsWord = getWord(cellsIds);
                    jumbleAreaView.setJumble(jumbleWordsArray[Tools.arrayIndexOf(allWordsArray, cellsWord)]);
                    Mylog.sendCrashlyticsLog(context, crashlytics, Mylog.params("word=" + cellsWord));
                } else if (cellsIds.size() > 1) {
                    jumbleAreaView.setDeleteWordStatus(true);
                    jumbleAreaView.setJumble(word);
                } else
                    jumbleAreaView.setEmpty();

                jumbleAreaView.invalidate();
                return false;
            }

            // Reads the answer letters in ascending cell-id order, whatever order cellsIds is in,
            // by scanning the whole solution string.
            private String getWord(Vector<Integer> cellsIds) {
                StringBuilder word = new StringBuilder();
                for (int i = 0; i < cwCompleted.length(); i++)
                    if (cellsIds.contains(i)) word.append(cwCompleted.charAt(i));
                return word.toString();
            }
        };

        // Hint-mode listener: reveals the touched word. On a crossing cell it first asks whether
        // the vertical or the horizontal word is wanted. Touches outside any word do nothing.
        onTouchListenerHint = (v, event) -> {
            v.performClick();
            GridSimpleView view = ((GridSimpleView) v);

            Vector<Integer> cellsIds = view.getWordCells(event);
            // A copy of the event is kept because the dialog buttons run after onTouch has
            // returned, and Android may reuse the original event object by then.
            MotionEvent motionEvent = MotionEvent.obtain(event);
            Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params(
                    "cellsIds=" + Tools.integerVectorToString(cellsIds, ", ")
            ));
            if (cellsIds.size() > 0) {
                if (view.clickedCellIsCrossing(event)) {
                    String title = getResources().getString(com.melteno.gamelib.R.string.oops_x);
                    String message = getString(R.string.vertical_or_horizontal_q);
                    GameMessage gameMessage = new GameMessage(this);
                    gameMessage.setTitle(title);
                    gameMessage.setTextMessage(message);
                    gameMessage.addButton(2, getString(R.string.vert_abbr), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hintWord(view.getVerticalWordCells(motionEvent));
                            closeHintLayout();
                        }
                    });
                    gameMessage.addButton(2, getString(R.string.hor_abbr), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hintWord(view.getHorizontalWordCells(motionEvent));
                            closeHintLayout();
                        }
                    });
                    gameMessage.addButton(3, getResources().getString(com.melteno.gamelib.R.string.close), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeHintLayout();
                        }
                    });
                    gameMessage.show();
                } else {
                    hintWord(cellsIds);
                    closeHintLayout();
                }
            }
            return false;
        };

        //pass touches on the jumble area to the grid
        View.OnTouchListener onTouchListenerJumble = (v, event) -> {
            grid.onTouchEvent(event);
            v.performClick();
            return false;
        };

        //set grid
        grid.setOnTouchListener(onTouchListenerGrid);
        // block(true) is applied both here and after each listener swap in switchToHint.
        grid.block(true);
        crosswordArea.setView(grid, width, height);
        crosswordArea.setDoubleFingers(false);

        jumbleAreaView.setOnTouchListener(onTouchListenerJumble);
        setViewToBottom(jumbleAreaView);

        // Builds the hint layout from the same cell width and parameters used to size the grid.
        createHintLinearlayoutBuilder(cellWidth, crosswordParams);
    }

    /**
     * Reveals a whole answer: the cell ids are sorted and the matching solution letters are read
     * from cwCompleted in that order. The letters are written into the cells, which are then
     * marked hinted and cleared of any incorrect mark. After that it refreshes the hint text and
     * runs the completion check. The list passed in is sorted in place.
     */
    public void hintWord(Vector<Integer> cellsIds) {
        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params(
                "cellsIds=" + cellsIds
        ));
        grid.highlightCells(cellsIds, true);
        Collections.sort(cellsIds, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return Integer.compare(o1, o2);
            }
        });
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < cwCompleted.length(); i++)
            if (cellsIds.contains(i)) word.append(cwCompleted.charAt(i));
        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params(
                "hintWord=" + word
        ));
        String crossword = grid.getCurrentCrossword();
        for (int i = 0; i < crossword.length(); i++)
            if (cellsIds.contains(i)) {
                String letter = crossword.substring(i, i + 1);
            }
        // Any cell holding a letter that differs from the hint has its crossing word highlighted
        // and cleared. If the first two ids are adjacent (difference 1), the crossing word is
        // taken vertically, otherwise horizontally.
        for (int i = 0; i < cellsIds.size(); i++) {
            String letter = grid.getCellLetter(cellsIds.get(i));
            if (!(letter.equals("") || letter.equals(word.substring(i, i + 1)) || letter.equals("!"))) {
                Vector<Integer> cells;
                if (cellsIds.get(1) - cellsIds.get(0) == 1) cells = grid.getVerticalWordCells(cellsIds.get(i));
                else cells = grid.getHorizontalWordCells(cellsIds.get(i));
                Collections.sort(cells, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return Integer.compare(o1, o2);
                    }
                });
                grid.highlightAllCells(false);
                grid.highlightCells(cells, true);
                grid.clearHighlightedWord();
            }
        }
        // The hinted word is highlighted again because clearing a crossing word above changes the
        // highlight.
        grid.highlightCells(cellsIds, true);
        grid.setLettersToCells(cellsIds, word.toString());
        grid.setCellsHinted(cellsIds, true);
        grid.setCellsIncorrect(cellsIds, false);
        grid.invalidate();
        // The spend amount passed here is 0.
        hints.spendCoins(0);
        reloadHintsText();
        checkCorrectComplete();
    }

    /**
     * Sets the title and applies the loaded cwCurrent to the grid; from then on the grid holds the
     * live state.
     */
    @Override
    protected void completeGame() {
        Mylog.sendCrashlyticsLog(crashlytics);
        setTitle();
        grid.setLetters(cwCurrent, crashlytics);
    }

    /**
     * The title shows the game name, the level read from the status table and the board size. With
     * isScreenshot set, the 12x15, 15x18 and 12x12 sizes get a fixed level and coin count instead.
     */
    protected void setTitle() {
        Mylog.sendCrashlyticsLog(crashlytics);
        int gameLevel = dbManager.readGameStatusLevel();
        lineMenu.setTittle(getResources().getString(R.string.game_name_crossjumble)
                + " #" + gameLevel + " (" + crosswordParams.gameModeSizeShortString() + ")");
        if (isScreenshot) {
            if (crosswordParams.gameModeSizeShortString().equals("12x15")) {
                gameLevel = 16;
                lineMenu.setTittle(getResources().getString(R.string.game_name_crossjumble)
                        + " #" + gameLevel + " (" + crosswordParams.gameModeSizeShortString() + ")");
                reloadAmountCoins(450);
            } else if (crosswordParams.gameModeSizeShortString().equals("15x18")) {
                gameLevel = 21;
                lineMenu.setTittle(getResources().getString(R.string.game_name_crossjumble)
                        + " #" + gameLevel + " (" + crosswordParams.gameModeSizeShortString() + ")");
                reloadAmountCoins(510);
            } else if (crosswordParams.gameModeSizeShortString().equals("12x12")) {
                gameLevel = 3;
                lineMenu.setTittle(getResources().getString(R.string.game_name_crossjumble)
                        + " #" + gameLevel + " (" + crosswordParams.gameModeSizeShortString() + ")");
                reloadAmountCoins(380);
            }
        }
    }

    /**
     * Switches the grid between hint and normal listeners. The highlight and jumble area are
     * cleared first so that no selection from the other mode remains.
     */
    @Override
    protected void switchToHint(boolean on) {
        super.switchToHintGlobal(on);
        Mylog.sendCrashlyticsLog(crashlytics);
        grid.highlightAllCells(false);
        grid.invalidate();
        jumbleAreaView.setEmpty();
        jumbleAreaView.invalidate();
        if (on) grid.setOnTouchListener(onTouchListenerHint);
        else grid.setOnTouchListener(onTouchListenerGrid);
        grid.block(true);
    }

    /**
     * A new game writes its end, with the completed flag, into the status table. A saved game is
     * marked ended and then removed from the saved-games table by its id.
     */
    @Override
    protected void endGame(boolean completed) {
        Mylog.sendCrashlyticsLog(crashlytics);
        endGameBuilder();
        grid.highlightAllCells(false);
        if (!savedGame) {
            DBContract.BaseColumnsGameStatus baseColumnsGameStatus = new DBContract.BaseColumnsGameStatus();
            dbManager.writeEnded(baseColumnsGameStatus.columnsArray(), completed);
        } else {
            dbManager.writeEndedSavedGame();
            dbManager.removeSavedGame(savedGameId);
        }
    }

    /**
     * Clears the highlight before the grid's block state changes.
     */
    @Override
    protected void blockGame(boolean block) {
        Mylog.sendCrashlyticsLog(crashlytics);
        grid.highlightAllCells(false);
        grid.block(block);
    }

    /**
     * Runs after every entry and hint. An empty grid string skips both checks. A grid equal to the
     * solution ends the game and pays 20 + mode coins for modes 0 to 3 (for example, mode 2 earns
     * 22); other modes earn nothing. A grid with no '!' and no incorrect cells that still differs
     * from the solution triggers the incorrect message, and the jumble area is refilled with the
     * highlighted word. Hint mode is always switched off at the end.
     */
    @Override
    protected void checkCorrectComplete() {
        Mylog.sendCrashlyticsLog(crashlytics);
        String currentCrossword = grid.getCurrentCrossword();
        //correct complete
        if (!currentCrossword.equals("")) {
            if (currentCrossword.equals(cwCompleted)) {
                endGame(true);
                showGameEndingMessage();
                if (mode == 0) hints.earnCoins(20);
                if (mode == 1) hints.earnCoins(21);
                if (mode == 2) hints.earnCoins(22);
                if (mode == 3) hints.earnCoins(23);
                reloadHintsText();

                //game statistics
                int gameLevel = dbManager.readGameStatusLevel();
                GameStatisticsT.levelUp(this, gameLevel);
            } else if (!currentCrossword.contains("!") && grid.getIncorrectCellsIds().size() == 0) {
                showGameIncorrectMessage();
                String word = grid.getHighlightedWord();
                jumbleAreaView.setJumble(word);
            }
        }
        if (hintIsOn()) switchToHint(false);
    }

    /**
     * Marks every cell whose letter differs from the solution at the same index, then persists the
     * grid state. The grid string is expected to be no longer than cwCompleted.
     */
    @Override
    protected void markIncorrect() {
        String currentCrossword = grid.getCurrentCrossword();
        for (int i = 0; i < currentCrossword.length(); i++) {
            if (currentCrossword.charAt(i) != cwCompleted.charAt(i)) {
                grid.setCellIncorrect(i, true);
            }
        }
        grid.invalidate();
        writeGameStatusToDataBase();
    }

    /**
     * Returns "undefined" if called before loadParams has created crosswordParams.
     */
    @Override
    public String getGameType() {
        if (crosswordParams != null) return crosswordParams.gameName();
        return "undefined";
    }

    @Override
    public String getGameMode() {
        if (crosswordParams != null) return crosswordParams.gameModeName();
        return "undefined";
    }

    @Override
    protected void sendStatistics() {
        GameStatistics statistics = new GameStatistics(this);
        statistics.sendStatistics();
    }

    /**
     * A saved game updates its own row by id; otherwise the status table's current game is
     * updated. Both write the live grid string and its hinted and incorrect cells.
     */
    @Override
    protected void writeGameStatusToDataBase() {
        Mylog.sendCrashlyticsLog(this, crashlytics, Mylog.params(
                "mode=" + crosswordParams.gameModeName(),
                "cwCurrent=" + grid.getCurrentCrossword(),
                "hintedCellsGrid=" + grid.getHintedCellsIds(),
                "incorrectCellsIds=" + grid.getIncorrectCellsIds(),
                "savedGameId=" + savedGameId
        ));
        if (savedGame && savedGameId > -1) ((DBManager) dbManager).writeGameStatusSaved(grid.getCurrentCrossword(),
                grid.getHintedCellsIds(), grid.getIncorrectCellsIds(), savedGameId);
        else ((DBManager) dbManager).writeGameStatus(grid.getCurrentCrossword(),
                grid.getHintedCellsIds(), grid.getIncorrectCellsIds());
    }

    /**
     * Empties the grid and the jumble area and keeps the grid blocked.
     */
    @Override
    protected void clearGame() {
        grid.clearGrid();
        grid.block(true);
        grid.invalidate();
        jumbleAreaView.setEmpty();
        jumbleAreaView.invalidate();
    }

    /**
     * Computes completion from the two strings: only cells other than '-' count, and cells other
     * than '!' count as filled. An exact match returns 100; a full grid that is not an exact match
     * returns 99; otherwise the result is filled × 100 / total, rounded down. For example, "ab-!"
     * gives 2 of 3, so 66. A string made only of '-' returns 99 before the division, so the
     * division never sees zero.
     */
    public static int getCompletePercent(String cwCompleted, String cwCurrent) {
        int rightInCw = 0, inCw = 0;
        for (int i = 0; i < cwCurrent.length(); i++)
            if (!cwCurrent.startsWith("-", i)) {
                inCw++;
                if (!cwCurrent.startsWith("!", i)) rightInCw++;
            }
        if (cwCompleted.equals(cwCurrent)) return 100;
        if (rightInCw == inCw) return 99;
        return rightInCw * 100 / inCw;
    }

    /**
     * Serialises this game's tables to JSON through DBManager.
     */
    @Override
    protected JSONObject getDataBaseLikeJson() {
        return DBManager.readAllDataFromDBToJson(dbGame, new CrossjumbleParams());
    }

    /**
     * Expects the game's tables under the db_crossjumble key of the given object.
     */
    @Override
    protected void setJsonToDataBase(JSONObject jsonDataBase) throws JSONException {
        DBManager.writeAllDataFromJsonToDB(dbGame, jsonDataBase.getJSONObject("db_crossjumble"));
    }

    /**
     * Assembles the statistics and four preference maps into one JSON-shaped string whose keys are
     * wrapped in backslash-escaped quotes. TreeMap sorts each map's keys before it is written.
     */
    @Override
    public String getStatisticsData() {
        GameStatistics gameStatistics = new GameStatistics(this);
        TreeMap<String, Object> anotherDataMap;
        String s = "";
        s += "{\\\"" + "statistics" + "\\\": " + gameStatistics.getStatisticsDataLikeJSON() + ", ";

        //get default shared preferences
        anotherDataMap = new TreeMap<>(PreferenceManager.getDefaultSharedPreferences(this).getAll());
        s += "\\\"" + "defaultSharedPreferences" + "\\\": " + Tools.mapToJSON(anotherDataMap) + ", ";

        //get shared preferences game_settings
        anotherDataMap = new TreeMap<>(getSharedPreferences("game_settings",
                Context.MODE_PRIVATE).getAll());
        s += "\\\"" + "gameSettings" + "\\\": " + Tools.mapToJSON(anotherDataMap) + ", ";

        //get shared preferences game_state
        anotherDataMap = new TreeMap<>(getSharedPreferences(GameStatisticsT.GAME_STATE,
                Context.MODE_PRIVATE).getAll());
        s += "\\\"" + "gameState" + "\\\": " + Tools.mapToJSON(anotherDataMap) + ", ";

        //get shared preferences coins
        anotherDataMap = new TreeMap<>(getSharedPreferences("coins",
                Context.MODE_PRIVATE).getAll());
        s += "\\\"" + "coins" + "\\\": " + Tools.mapToJSON(anotherDataMap) + "}";
        return s;
    }

    /**
     * Opens a separate connection to read the status data for a new game, or the saved game's data
     * by id for a saved one, and closes that connection before returning. The shared dbGame is
     * left open.
     */
    @Override
    protected StringBuilder getDataBaseString() {
        StringBuilder sb;
        int savedGameId = -1;
        boolean savedGame = false;
        if (this.savedGame) {
            savedGame = true;
            savedGameId = this.savedGameId;
        }

        if (!savedGame) {
            DBHelper dbHelper = new DBHelper(this);
            final SQLiteDatabase dbGame = dbHelper.getReadableDatabase();
            DBManager dbManager = new DBManager(dbGame, mode, GameSettingsT.getLanguage(this));
            sb = dbManager.readGameStatusAllData();
            dbGame.close();
        } else {
            DBHelper dbHelper = new DBHelper(this);
            final SQLiteDatabase dbGame = dbHelper.getReadableDatabase();
            DBManager dbManager = new DBManager(dbGame, mode, GameSettingsT.getLanguage(this));
            sb = dbManager.readGameSavedAllData(savedGameId);
            dbGame.close();
        }
        return sb;
    }

    @Override
    public int getTotalLevels() {
        return dbManager.getTotalLevels();
    }

    @Override
    protected void redrawActivity() {
        recreate();
    }

    /**
     * Turns each statistics entry into a Crashlytics key after stripping braces and splitting on
     * '='. For example, "{wins=5}" gives wins → 5. An entry without '=' makes strings[1] throw, so
     * the whole text becomes the key and the exception text the value.
     */
    @Override
    public CustomKeysAndValues getGlobalValues() {
        Mylog.sendCrashlyticsLog(crashlytics);
        CustomKeysAndValues.Builder customKeysAndValues = new CustomKeysAndValues.Builder();
        GameStatistics gameStatistics = new GameStatistics(this);
        Vector<String> statistics = gameStatistics.getSortedStatisticsDataVector(this);
        for (int i = 0; i < statistics.size(); i++) {
            String string = statistics.get(i).replace("{", "").replace("}", "");
            String[] strings = string.split("=");
            try {
                customKeysAndValues.putString(strings[0], strings[1]);
            } catch (Exception exception) {
                customKeysAndValues.putString(string, exception.toString());
            }
        }
        customKeysAndValues.putBoolean("noSaveProgress", noSaveProgress)
                .putBoolean("savedGame", savedGame)
                .putInt("savedGameId", savedGameId)
                .putInt("mode", mode)
                .putString("lang", lang)
                .putBoolean("gameIsCompleted", gameIsCompleted);
        return buildGlobalValues(customKeysAndValues).build();
    }

    /**
     * Adds game-specific keys. cwCurrent here is the loaded field, not the live grid string.
     */
    @Override
    public CustomKeysAndValues.Builder buildGlobalValues(CustomKeysAndValues.Builder builder) {
        Mylog.sendCrashlyticsLog(crashlytics);
        builder.putString("game_type", GAME_TYPE)
                .putString("cwCurrent", cwCurrent)
                .putString("cwCompleted", cwCompleted)
                .putString("allWordsArray", Arrays.toString(allWordsArray));
        return builder;
    }
}
