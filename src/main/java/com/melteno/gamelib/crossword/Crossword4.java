/*
 * Generates a filled crossword: the constructor builds a Grid5 layout, turns each grid word line
 * into a WordLine sorted by difficulty, and gives every line a mask of "-" characters. complete()
 * then fills horizontal and vertical lines in turn from the Dictionary. When no word fits a line's
 * mask, it picks a crossing word, clears it and refills it before trying again. setLetter keeps
 * the shared field and the masks of both crossing lines in step, so each new word is limited by
 * the letters already placed. After a successful fill, the getters give the flattened field and
 * comma-joined word lists, and clearCrossword resets all state so complete() can run again.
 */
package com.melteno.gamelib.crossword;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class Crossword4 {
    /**
     * Recursion budget that setWord starts from; complete() resets levelsCounter to this before
     * each word, so it limits the chained refills for one line, not the whole crossword.
     */
    public static final int LEVELS_COUNTER_MAX = 100;
    /**
     * Marks a cell with no letter in field and in the masks given to Dictionary.getWord.
     */
    public static final String emptyL = "-";
    /**
     * Stands for any letter cell in getCwUncompleted, so that string shows the shape without the
     * answers.
     */
    public static final String spaceL = "!";
    public int gridDifficult = 0;
    private Vector<WordLine> wordLines;
    /**
     * Maps a wordId to its position in wordLines; after the sort in init, wordId equals the
     * position, so this is the identity mapping.
     */
    private Vector<Integer> wordLinesIds;
    /**
     * One mask per entry of wordLines, at the same index, holding placed letters and "-" for open
     * cells.
     */
    private Vector<StringBuilder> allMasks;
    Random random;
    protected Context context;
    FirebaseCrashlytics crashlytics;
    private int levelsCounter;
    public StringBuilder cwString = new StringBuilder();
    public StringBuilder horWords, verWords;
    protected String[][] field;
    protected int cwRows, cwColumns;
    Dictionary dict;
    String[] allWordsArr;
    private Vector<String> allWords;
    CrosswordParamsT params;
    boolean test = false;

    /**
     * Multiplied by the number of lines to give globalCounter, which setWord, changeWord and
     * complete check against zero.
     */
    final static int GLOBAL_COUNTER = 25;
    private int globalCounter;

    public Crossword4(Context context, Dictionary orig_dict, CrosswordParamsT params) {
        this.init(context, orig_dict, params, false);
    }

    public Crossword4(Context context, Dictionary orig_dict, CrosswordParamsT params, boolean useBones) {
        this.init(context, orig_dict, params, useBones);
    }

    public Crossword4(Dictionary orig_dict, CrosswordParamsT params) {
        this.init(null, orig_dict, params, false);
    }

    public Crossword4(Dictionary orig_dict, CrosswordParamsT params, boolean useBones) {
        this.init(null, orig_dict, params, useBones);
    }

    /**
     * The bones flag is only passed to Grid5. Everything that follows assumes each grid word line
     * has at least three cells, since its orientation is read from elements 0 to 2.
     */
    private void init(Context context, Dictionary orig_dict, CrosswordParamsT params, boolean useBones){
        this.context = context;
        crashlytics = FirebaseCrashlytics.getInstance();

        this.params = params;

        random = new Random();

        dict = orig_dict;
        this.wordLines = new Vector<>();
        this.wordLinesIds = new Vector<>();
        this.allWords = new Vector<>();
        this.allMasks = new Vector<>();
        this.horWords = new StringBuilder();
        this.verWords = new StringBuilder();
        this.cwRows = this.params.fieldNumOfRows();
        this.cwColumns = this.params.fieldNumOfColumns();



        Grid5 g = new Grid5( cwRows, cwColumns, useBones );
        g.generation();
        this.field = new String[cwRows][cwColumns];

        for(int r=0; r<cwRows; r++){
            for(int c=0; c<cwColumns; c++){
                this.field[r][c] = this.emptyL;
            }
        }

        WordLine v = null;
        // grid -> wordlines
        for(int i=0; i<g.getWordLines().size(); i++){
            v = new WordLine();
            Vector<Grid5.GridCell> vc = g.getWordLines().elementAt(i);

            // orient: 0 - horizontal, 1 - vertical, 2 - crossing of both
            int orient = -1;
            // A line counts as horizontal when its first three cells are horizontal or crossing
            // (orient 0 or 2), and as vertical by the same test with orient 1.
            if( (  vc.elementAt(0).orient == 0 || vc.elementAt(0).orient == 2 )
                    && ( vc.elementAt(1).orient == 0 || vc.elementAt(1).orient == 2 )
                    && ( vc.elementAt(2).orient == 0 || vc.elementAt(2).orient == 2 )
            ){
                orient = 0;
            }

            // This test runs after the horizontal one, so a line whose first three cells are all
            // crossings (orient 2) ends up vertical. A line that passes neither test keeps orient
            // -1, goes into neither list in complete() and is never filled, which makes complete()
            // return false.
            if( (  vc.elementAt(0).orient == 1 || vc.elementAt(0).orient == 2 )
                    && ( vc.elementAt(1).orient == 1 || vc.elementAt(1).orient == 2 )
                    && ( vc.elementAt(2).orient == 1 || vc.elementAt(2).orient == 2 )
            ){
                orient = 1;
            }

            v.setCells(vc);
            v.word = "";
            v.orient = orient;
            v.wordId = i;

            int crossingScore = 0;
            for(int k=0; k<v.cells.size(); k++){
                if(v.cells.elementAt(k).orient == 2){
                    crossingScore += 100;
                }
            }
            // Each crossing cell adds 100 and length adds its distance from 5; for example, 7
            // cells with 2 crossings give 2 + 200 = 202, so lines with many crossings sort first
            // and are filled first within each orientation.
            v.lineDifficult = Math.abs( v.cells.size() - 5 ) + crossingScore;
            gridDifficult += v.lineDifficult;
            wordLines.add(v);
        }

        // set new ids for wordlines
        Collections.sort( wordLines, ( o1, o2 ) -> o2.getLineDifficult().compareTo( o1.getLineDifficult() ) );
        // After the descending sort, wordId becomes the new position, and horId and verId in each
        // cell are renumbered; setLetter and changeWord use those ids directly as indexes into
        // wordLines and allMasks.
        for(int i=0; i<wordLines.size(); i++){
            wordLines.get(i).wordId = i;
            Vector<Grid5.GridCell> ce = wordLines.get(i).cells;
            for(int k=0; k<ce.size(); k++){
                if(ce.get(k).horId != -1)
                    ce.get(k).horId = i;
                if(ce.get(k).verId != -1)
                    ce.get(k).verId = i;
            }
        }

        wordLinesIds.setSize( wordLines.size() );
        for(int i=0; i<wordLines.size(); i++){
            wordLinesIds.set( wordLines.elementAt(i).wordId, i );
        }

        // set new ids for cells
        for(int i=0; i<wordLines.size(); i++){
            // This pass overwrites horId for horizontal lines and verId for vertical ones, so
            // these are the final ids the rest of the class uses.
            if(wordLines.elementAt(i).orient == 0){
                for( int k=0; k<wordLines.elementAt(i).cells.size(); k++){
                    wordLines.elementAt(i).cells.elementAt(k).horId = i;
                }
            }
            if(wordLines.elementAt(i).orient == 1){
                for( int k=0; k<wordLines.elementAt(i).cells.size(); k++){
                    wordLines.elementAt(i).cells.elementAt(k).verId = i;
                }
            }
        }


        // create array masks
        for(int i=0; i<wordLines.size(); i++){
            // Each mask starts as one "-" per cell; a 4-cell line gets "----".
            StringBuilder sb = new StringBuilder(wordLines.get(i).cells.size());
            for(int k=0; k<wordLines.get(i).size(); k++){
                sb.append(emptyL);
            }
            allMasks.add(sb);
        }

        // Budgets are set here and again in clearCrossword, so a new generation always starts from
        // full counters.
        levelsCounter = LEVELS_COUNTER_MAX;
        globalCounter = GLOBAL_COUNTER * wordLines.size();

    }

    /**
     * Fills lines by alternating the i-th horizontal and the i-th vertical line and stops at the
     * first failure. It returns true only if every line got a word longer than two letters, no two
     * words repeat (skipped in test mode), every setWord succeeded and globalCounter is not
     * negative.
     */
    public boolean complete(){

        Vector<Integer> hor = new Vector<>();
        Vector<Integer> ver = new Vector<>();

        boolean success = true;
        for(int i=0; i<wordLines.size(); i++){
            if( wordLines.elementAt(i).orient == 0 ) {
                hor.add(i);
            } else if( wordLines.elementAt(i).orient == 1 ) {
                ver.add(i);
            }
        }

        // levelsCounter is reset before each line, so one hard line cannot use up the budget of
        // the lines after it.
        for(int i=0; (i<hor.size() || i<ver.size()) && success; i++){

            levelsCounter = LEVELS_COUNTER_MAX;
            if( i<hor.size() ) {
                success = setWord( wordLines.get( hor.elementAt(i) ), hor.elementAt(i) );
            }

            levelsCounter = LEVELS_COUNTER_MAX;
            if( i<ver.size() && success )
                success = setWord( wordLines.get( ver.elementAt(i) ), ver.elementAt(i) );
        }

        createAllWordsArr();

        // allWords holds only words longer than two letters, so an empty word from a failed line,
        // or any word of one or two letters, makes the counts differ.
        boolean check = wordLines.size() == allWords.size();

        if( check ){
            check = (test || checkRepeat())
                    && success
                    && globalCounter >= 0;
        }

        // createAdditionally is a hook that runs only after a successful fill.
        if(check){
            createAdditionally();
        }

        return check;
    }

    /**
     * Places a dictionary word that matches the line's current mask. If none fits, it clears and
     * refills one already-filled crossing line through changeWord, then calls itself again. Each
     * call spends one unit of levelsCounter, so the recursion depth is limited to about
     * LEVELS_COUNTER_MAX.
     */
    boolean setWord(WordLine w, int wordLinesIdx){

        // The counter is decremented before the check, so the 101st call since the last reset
        // fails.
        if(--levelsCounter < 0)
            return false;

        if(globalCounter < 0)
            return false;

        boolean result = true;

        // The mask comes from allMasks, not from the field; setLetter keeps the two in step.
        String mask = allMasks.get(wordLinesIdx).toString();

        String wordNew = "";
        if(test){
            StringBuilder sb = new StringBuilder();
            for(int i=0; i<mask.length(); i++) sb.append("a");
            wordNew = sb.toString();
        } else {
            // In test mode the dictionary is bypassed and every line gets "a" repeated to the
            // mask's length, which is why complete() skips checkRepeat then.
            wordNew = dict.getWord(mask);
        }

        // Letters go through setLetter so the masks of crossing lines are updated too; a later
        // line crossing at position 2 of "cat" then sees 't' in its mask.
        if( !wordNew.equals(dict.err) ) {
            for(int i=0; i<wordNew.length(); i++){
                Grid5.GridCell gc = w.cells.elementAt(i);

                setLetter(gc, wordNew.substring(i, i + 1));
            }

            wordLines.get( wordLinesIdx ).word = wordNew;

        } else {
            // no word fits the mask: change a random crossing word and retry
            Vector<WordLine> crossingWords = getCrossing( w );

            // A line with no filled crossing words cannot be freed up, so the fill fails.
            if(crossingWords.size() < 1)
                return false;

            // Tools.between picks one crossing word from 0 to size-1; only the chosen word is
            // changed before the retry.
            boolean changed = changeWord( crossingWords.get( Tools.between(random, 0, crossingWords.size() - 1) ) );

            if(changed){
                result = setWord(w, wordLinesIdx);

                if( result == false )
                    return false;

            } else {
                return false;
            }
        }

        return result;
    }

    /**
     * Writes one letter, or "-", into the field and into the mask of each line through the cell.
     * The position inside a line is found by turning (i, j) into a flat index with
     * Tools.getIdxByRowAndColumn and looking it up in WordLine.indexes.
     */
    void setLetter(Grid5.GridCell gridCell, String letter){
        this.field[gridCell.i][gridCell.j] = letter;

        if( gridCell.horId > -1 ){
            // A cell that is not in the line gives -1 from getCellByIdx, which replace rejects
            // with an exception.
            int idx = wordLines.get(gridCell.horId).getCellByIdx(Tools.getIdxByRowAndColumn(new int[]{gridCell.i, gridCell.j}, this.cwColumns));

            try{
                allMasks.get( gridCell.horId ).replace(idx, idx + 1, letter);
            } catch (Exception e){
                e.toString();
            }
        }
        if( gridCell.verId > -1 ){
            int idx = wordLines.get(gridCell.verId).getCellByIdx(Tools.getIdxByRowAndColumn(new int[]{gridCell.i, gridCell.j}, this.cwColumns));

            allMasks.get( gridCell.verId ).replace(idx, idx + 1, letter);
        }
    }

    /**
     * Removes a word while keeping any letter that is still needed by a filled crossing line, then
     * refills the line through setWord. Its new word must therefore match those kept letters.
     */
    boolean changeWord(WordLine word){

        if(levelsCounter < 0)
            return false;

        if(globalCounter < 0)
            return false;

        word.word = "";
        wordLines.get(word.wordId).word = "";

        // set '-' to set oof word in field

        for(int i=0; i<word.cells.size(); i++){
            if(word.orient == 0){
                // A crossing cell is blanked only when the perpendicular line is empty and is a
                // different line; cells with no perpendicular line are always blanked.
                if( word.cells.elementAt(i).verId != -1 ){
                    if(wordLines.elementAt( word.cells.elementAt(i).verId ).word.equals("") && wordLines.elementAt( word.cells.elementAt(i).verId ).wordId != word.wordId){
                        setLetter(word.cells.elementAt(i), "-");
                    }
                } else {
                    setLetter(word.cells.elementAt(i), "-");
                }
            } else if(word.orient == 1){
                if( word.cells.elementAt(i).horId != -1 ){
                    if(wordLines.elementAt( word.cells.elementAt(i).horId ).word.equals("") && wordLines.elementAt( word.cells.elementAt(i).horId ).wordId != word.wordId){
                        setLetter(word.cells.elementAt(i), "-");
                    }
                } else {
                    setLetter(word.cells.elementAt(i), "-");
                }
            }
        }

        // The refill uses wordId as the index into allMasks, which matches the line's position
        // because of the renumbering in init.
        return setWord( word, word.wordId );
    }

    /**
     * Pairwise comparison, O(n²); any two equal words fail the check, including two empty ones.
     */
    boolean checkRepeat(){
        for(int i=0; i<wordLines.size(); i++){
            for(int k=0; k<wordLines.size(); k++){
                if(i != k){
                    if(wordLines.elementAt(i).word.equals(wordLines.elementAt(k).word)){
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Builds the mask directly from the field along the given cells, for example "c-t" when the
     * middle cell is empty.
     */
    String getMask(Vector<Grid5.GridCell> word){
        String result;
        StringBuilder sb = new StringBuilder();

        for(int i=0; i<word.size(); i++){
            sb.append(field[ word.elementAt(i).i ][ word.elementAt(i).j ]);
        }

        result = new String(sb);
        return result;
    }

    /**
     * Collects the perpendicular lines through this line's crossing cells that already hold a
     * word; empty crossing lines are left out because changing them would not free any letter.
     */
    Vector<WordLine> getCrossing(WordLine main){
        Vector<WordLine> crossingWords = new Vector<>();

        for(int i=0; i<main.cells.size(); i++){
            // check crossword intersection (integer 2)
            if(main.cells.elementAt(i).orient == 2){
                // verId and horId go through wordLinesIds to get the position in wordLines.
                if( main.orient == 0 && !wordLines.elementAt( wordLinesIds.elementAt( main.cells.elementAt(i).verId ) ).word.equals("") ){
                    crossingWords.add( wordLines.elementAt( wordLinesIds.elementAt( main.cells.elementAt(i).verId ) ) );
                } else if( main.orient == 1 && !wordLines.elementAt( wordLinesIds.elementAt( main.cells.elementAt(i).horId ) ).word.equals("") ) {
                    crossingWords.add( wordLines.elementAt( wordLinesIds.elementAt( main.cells.elementAt(i).horId ) ) );
                }
            }

        }

        return crossingWords;
    }

    /**
     * Logs the field one row at a time through Mylog.
     */
    public void printField(){
        for(int r=0; r<cwRows; r++){
            StringBuilder sb = new StringBuilder();
            for(int c=0; c<cwColumns; c++){
                sb.append( field[r][c] );
            }
            Mylog.i("cw_ready2: crossword: ", sb.toString() );
        }
        for(int i=0; i<wordLines.size(); i++) {
            String word = wordLines.elementAt(i).word;
        }
    }

    /**
     * Resets the grid without building a new one: field, words, masks, budgets and output
     * builders. This is needed because createAllWordsArr appends to horWords and verWords and to
     * allWords.
     */
    public void clearCrossword(){
        for(int r=0; r<cwRows; r++){
            for(int c=0; c<cwColumns; c++){
                this.field[r][c] = this.emptyL;
            }
        }

        for(int i=0; i<wordLines.size(); i++){
            wordLines.get(i).word = "";
            wordLines.get(i).oldWord = "";
        }

        // create array masks
        for(int i=0; i<wordLines.size(); i++){
            StringBuilder sb = new StringBuilder(wordLines.get(i).cells.size());
            for(int k=0; k <wordLines.get(i).cells.size(); k++){
                sb.append(emptyL);
            }
            // Masks are overwritten in place at full length, so the StringBuilder objects in
            // allMasks stay the same.
            allMasks.get(i).replace(0, sb.length(), new String(sb));
        }

        levelsCounter = LEVELS_COUNTER_MAX;
        globalCounter = GLOBAL_COUNTER * wordLines.size();
        cwString = new StringBuilder();
        this.horWords = new StringBuilder();
        this.verWords = new StringBuilder();
        this.allWords.clear();
        // Calls dict.restore() on the dictionary, whose state complete() uses through getWord.
        dict.restore();
    }

    /**
     * Fills allWordsArr in wordLines order with every word, adds words longer than two letters to
     * allWords, and joins words into horWords or verWords by orientation; for example, "cat" and
     * "dog" give "cat,dog".
     */
    void createAllWordsArr(){
        allWordsArr = new String[ this.wordLines.size() ];

        for(int i=0; i < wordLines.size(); i++){
            if( this.wordLines.elementAt( i ).orient == 0 ) {
                if (this.wordLines.elementAt(i).word.length() > 2) {
                    this.allWords.add(this.wordLines.elementAt(i).word);
                }
                this.horWords.append(this.wordLines.elementAt(i).word);
                this.horWords.append(",");
            }
            if( this.wordLines.elementAt( i ).orient == 1 ) {
                if (this.wordLines.elementAt(i).word.length() > 2) {
                    this.allWords.add(this.wordLines.elementAt(i).word);
                }
                this.verWords.append(this.wordLines.elementAt(i).word);
                this.verWords.append(",");
            }

            this.allWordsArr[i] = this.wordLines.elementAt( i ).word;
        }

        // Removes the trailing comma. This assumes at least one line of each orientation, because
        // on an empty builder deleteCharAt would get -1.
        this.horWords.deleteCharAt(this.horWords.length()-1);
        this.verWords.deleteCharAt(this.verWords.length()-1);
    }

    /**
     * allWordsArr is set only by createAllWordsArr, so this is meant to run after complete().
     */
    public void writeUsedWords(){
        Mylog.sendCrashlyticsLog(this.crashlytics);
        dict.writeUsedWords( allWordsArr );
    }

    /**
     * The result has the form "<flattened field>;<horizontal words>;<vertical words>".
     */
    public String getCrossword(){
        String result = getCwCompleted()
                + ";" + this.horWords.toString()
                + ";" + this.verWords.toString();

        return result;
    }

    public String getCwCompleted(){
        StringBuilder sb = new StringBuilder();
        for(int r=0; r<cwRows; r++){
            for(int c=0; c<cwColumns; c++){
                sb.append(this.field[r][c]);
            }
        }
        return sb.toString();
    }
    /**
     * Same row-major order as getCwCompleted, with "-" kept and every letter replaced by "!"; for
     * example, "ab-" becomes "!!-".
     */
    public String getCwUncompleted(){
        StringBuilder sb = new StringBuilder();
        for(int r=0; r<cwRows; r++){
            for(int c=0; c<cwColumns; c++){
                String s = this.field[r][c].equals(this.emptyL) ? this.emptyL : this.spaceL;
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public String[] getAllWordsArray(){
        return allWordsArr;
    }

    /**
     * Empty hook that subclasses can override to run work after a successful complete().
     */
    protected void createAdditionally(){

    }


    /**
     * One word slot: its grid cells in order, the word placed there, its orientation (0
     * horizontal, 1 vertical), its id and the difficulty score used for sorting.
     */
    private static class WordLine{
        /**
         * Parallel to cells, holding each cell's flat idx, so getCellByIdx can turn a grid index
         * into a position in the line.
         */
        private final Vector<Integer> indexes = new Vector<>();
        private Vector<Grid5.GridCell> cells;
        private String word, oldWord;
        private int orient, wordId, lineDifficult;

        WordLine(){
            this.cells = new Vector<>();
            this.word = "";
            this.oldWord = "";
            // 9 is neither 0 nor 1, so a WordLine whose orient is never set counts as neither
            // horizontal nor vertical.
            this.orient = 9;
            this.wordId = -1;
            this.lineDifficult = 0;
        }

        Integer getLineDifficult() {
            return lineDifficult;
        }

        String getString(){
            String result = "{word="+word+"|oldWord="+oldWord+"|orient="+orient+"|wordId="+wordId+"|lineDifficult="+lineDifficult+"}";

            return result;
        }

        public void setCells(Vector<Grid5.GridCell> cells){
            this.cells = cells;

            for (int i = 0; i < cells.size(); i++) {
                indexes.add(cells.get(i).idx);
            }
        }

        /**
         * Returns the position in this line, or -1 when the grid index is not one of its cells.
         */
        public int getCellByIdx(int idx) {
            return indexes.indexOf(idx);
        }

        public int size() {
            return cells.size();
        }
    }

}
