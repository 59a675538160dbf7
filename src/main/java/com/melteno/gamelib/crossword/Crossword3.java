/*
 * Fills a crossword grid with dictionary words by backtracking. The constructor builds a Grid3
 * layout, turns each run of cells into a WordLine with an orientation, a difficulty score and a
 * mask of one "-" per cell, and sorts the lines hardest first. complete() fills horizontal and
 * vertical lines alternately: setWord asks the Dictionary for a word that fits a line's mask, and
 * when none fits it clears a random filled crossing word with changeWord and retries. setLetter
 * keeps the field and every crossing mask in step. After a successful run the getters export the
 * field and comma-joined word lists, and clearCrossword resets all shared state so complete() can
 * run again.
 */
package com.melteno.gamelib.crossword;

import android.util.Log;

import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class Crossword3 {

    public StringBuilder cwString;
    CrosswordParamsT params;

    String[] allWordsArr;
    public int gridDifficult;

    protected final int cwRows; // cw rows
    protected final int cwColumns; // cw columns
    /**
     * Letters by row and column, with "-" for a cell no word has written; after construction only
     * setLetter and clearCrossword change it.
     */
    protected final String[][]  field;
    /**
     * Per-line share of the overall retry budget: a grid of 12 lines starts with globalCounter =
     * 12 * 25 = 300.
     */
    static final int GLOBAL_COUNTER = 25;

    /**
     * Budget of setWord calls for placing one line; complete() resets levelsCounter to this value
     * before each top-level setWord.
     */
    public static final int LEVELS_COUNTER_MAX = 100;
    Random random;
    Dictionary dict;
    private final Vector<WordLine> wordLines;
    /**
     * Maps a line's wordId to its position in wordLines. Both are renumbered after the sort, so
     * the map is the identity.
     */
    private final Vector<Integer> wordLinesIds;
    private final Vector<String> allWords;
    /**
     * One mask per line, in wordLines order, holding the letters fixed so far and "-" in open
     * cells; setWord matches dictionary words against it.
     */
    private final Vector<StringBuilder> allMasks;
    public StringBuilder horWords;
    public StringBuilder verWords;
    private final  String emptyL = "-"; // empty cell
    private final  String spaceL = "!"; // marker for a filled cell

    private int levelsCounter;
    private int globalCounter;
    public Crossword3(Dictionary dict, CrosswordParamsT params) {
        this.cwString = new StringBuilder();
        this.params = params;
        random = new Random();
        this.dict = dict;
        wordLines = new Vector<WordLine>();
        wordLinesIds = new Vector<Integer>();
        allWords = new Vector<String>();
        allMasks = new Vector<StringBuilder>();
        horWords = new StringBuilder();
        verWords = new StringBuilder();
        cwRows = this.params.fieldNumOfRows();
        cwColumns = this.params.fieldNumOfColumns();
        Grid3 grid = new Grid3(cwRows, cwColumns);
        grid.generation();
        grid.printField();
        field = new String[cwRows][cwColumns];

        for(int i = 0; i < cwRows; i++)
            for(int j = 0; j < cwColumns; j++){
                field[i][j] = emptyL;
            }

        for(int i = 0; i < grid.getWordLines().size(); i++){
            WordLine wordLine = new WordLine();
            Vector<Grid3.GridCell> line = grid.getWordLines().elementAt(i);
            int wordOrient = -1;
            // Orientation is read from the first three cells only, so each line needs at least
            // three cells. A cell with orient 2 fits either test; when all three are 2 the
            // vertical test runs last and wins. A line matching neither keeps -1 and complete()
            // never fills it.
            if((line.elementAt(0).orient == 0 || line.elementAt(0).orient == 2) &&
                    (line.elementAt(1).orient == 0 || line.elementAt(1).orient == 2) &&
                    (line.elementAt(2).orient == 0 || line.elementAt(2).orient == 2)
            )
                wordOrient = 0;
            if ((line.elementAt(0).orient == 1 || line.elementAt(0).orient == 2) &&
                    (line.elementAt(1).orient == 1 || line.elementAt(1).orient == 2) &&
                    (line.elementAt(2).orient == 1 || line.elementAt(2).orient == 2)
            )
                wordOrient = 1;
            wordLine.setCells(line);
            wordLine.word = "";
            wordLine.orient = wordOrient;
            wordLine.wordId = i;
            int crossingScore = 0;

            // find cells with orient = 2, those cells have collisions with both vertical and horizontal words. so its have higest
            // difficult to be fully filled
            for(int x = 0; x < wordLine.cells.size(); x++){
                if (wordLine.cells.elementAt(x).orient == 2)
                    crossingScore += 100;
            }
            // Example: a 7-cell line with two crossing cells scores |7 - 5| + 2 * 100 = 202, and a
            // 5-cell line with no crossings scores 0.
            wordLine.lineDifficult = Math.abs(wordLine.cells.size() - 5) + crossingScore;
            gridDifficult += wordLine.lineDifficult;
            wordLines.add(wordLine);
        }
        // Descending order puts the most-crossed lines first, so within each orientation
        // complete() tries them before their crossings are fixed. The wordIds are then renumbered
        // to match the new positions.
        Collections.sort(wordLines, (x, y) -> y.getLineDifficult().compareTo(x.getLineDifficult()));
        for(int i = 0; i < wordLines.size(); i++)
            wordLines.get(i).wordId = i;
        // setSize is needed so that set() can write at any position without an index error.
        wordLinesIds.setSize(wordLines.size());
        for(int i = 0; i < wordLines.size(); i++)
            wordLinesIds.set(wordLines.elementAt(i).wordId, i);

        // mark cells with the ids of their horizontal and vertical lines
        for(int i = 0; i < wordLines.size(); i++){
            // horizontal lines
            if(wordLines.elementAt(i).orient == 0)
                for(int j = 0; j < wordLines.elementAt(i).cells.size(); j++)
                    wordLines.elementAt(i).cells.elementAt(j).horId = i;
            // horId and verId are positions in the sorted wordLines; setLetter, changeWord and
            // getCrossing all look lines up through them.
            if(wordLines.elementAt(i).orient == 1)
                for(int j = 0; j < wordLines.elementAt(i).cells.size(); j++)
                    wordLines.elementAt(i).cells.elementAt(j).verId = i;
        }
        // create empty strings (masks)
        for(int i = 0; i < wordLines.size(); i++){
            StringBuilder sb = new StringBuilder(wordLines.get(i).cells.size());
            for(int j = 0; j < wordLines.get(i).size(); j++)
                sb.append("-");
            allMasks.add(sb);
        }
        levelsCounter = LEVELS_COUNTER_MAX;
        // Both counters must be set before any setWord call, because setWord and changeWord fail
        // as soon as either counter goes negative.
        globalCounter = wordLines.size() * GLOBAL_COUNTER;
    }

    /**
     * Returns true only if every line got a word longer than two letters, no word repeats, the
     * last setWord succeeded and the global budget is not negative. Lines with orientation -1 stay
     * empty, which makes the size check fail.
     */
    public boolean complete(){
        Vector<Integer> horWordLines = new Vector<Integer>();
        Vector<Integer> verWordLines = new Vector<Integer>();
        boolean result = false;
        for(int i = 0; i < wordLines.size(); i++){
            if(wordLines.elementAt(i).orient == 0)
                horWordLines.add(i);
            else
            if(wordLines.elementAt(i).orient == 1)
                verWordLines.add(i);

        }
        boolean isSet = true;
        // Fills horizontal line i, then vertical line i. Once any setWord fails, isSet stays false
        // and the remaining iterations do nothing.
        for(int i = 0; i < horWordLines.size() || i < verWordLines.size(); i++) {
            if (isSet) {
                // Each top-level placement gets a fresh budget, so one hard line cannot use up the
                // budget of the next.
                levelsCounter = LEVELS_COUNTER_MAX;
                if (i < horWordLines.size())
                    isSet = setWord(wordLines.get(horWordLines.elementAt(i)), horWordLines.elementAt(i));
                levelsCounter = LEVELS_COUNTER_MAX;
                if (i < verWordLines.size())
                if(isSet)
                    isSet = setWord(wordLines.get(verWordLines.elementAt(i)), verWordLines.elementAt(i));
            }
        }
        createAllWordsArr();
        if(wordLines.size() == allWords.size()){
            // A repeated word forces false; otherwise the result equals isSet.
            result = (checkRepeat() == false) ?  false : true & isSet;
            result = (result == false || globalCounter < 0) ? false :  true;
            if(result){
                // Subclass hook, reached only after a fully valid fill.
                createAdditionally();
            }
        }
        return result;
    }
    /**
     * Places a word in the line at position id, backtracking through crossing words when the
     * Dictionary has no match for the current mask.
     */
    boolean setWord(WordLine wordLine, int id){
        // Starting from 100, the 100th call leaves the counter at 0 and still proceeds; the 101st
        // call drops it to -1 and fails.
        levelsCounter--;
        if(levelsCounter < 0)
            return false;
        if(globalCounter < 0)
            return false;
        String mask =  allMasks.get(id).toString();
        String word = dict.getWord(mask);
        // Dictionary.err is the value returned when no word fits the mask.
        if(!word.equals(Dictionary.err) ){
            for(int i = 0; i < word.length(); i++) {
                // One letter per cell in line order. setLetter also updates the crossing line's
                // mask, so later lookups on that line must fit this letter.
                setLetter(wordLine.cells.elementAt(i), word.substring(i, i + 1));
            }
            wordLines.get(id).word = word;
            return true;
        }else{
            // Only crossing lines that already hold a word are candidates; if none do,
            // backtracking is impossible and the call fails.
            Vector<WordLine> crossingWords = getCrossing(wordLine);
            if(crossingWords.size() < 1)
                return false;
            WordLine crossingWord = crossingWords.get(Tools.between(random, 0, crossingWords.size() - 1));
            boolean result = changeWord(crossingWord, id);
            if(result == false)
                return false;
            // Retries with the mask as changed by the replaced crossing word. Each retry spends
            // one more unit of levelsCounter, which bounds the recursion.
            return setWord(wordLine, id);
        }
    }

    /**
     * Writes one letter, or "-" to clear it, into the field and into the masks of both lines
     * through the cell; cells whose line id is -1 are skipped.
     */
    void setLetter(Grid3.GridCell cell, String c){
        field[cell.i][cell.j] = c;
        if(cell.horId > -1){
            WordLine changedLine = wordLines.get(cell.horId);
            // Converts (row, column) to the grid's flat index, and the line's indexes list turns
            // that into a position within the mask.
            int idx = Tools.getIdxByRowAndColumn(new int[]{cell.i, cell.j}, cwColumns);
            int changedIdx = changedLine.getCellByIdx(idx);
            allMasks.get(cell.horId).replace(changedIdx, changedIdx + 1, c);
        }
        if(cell.verId > -1){
            WordLine changedLine = wordLines.get(cell.verId);
            int idx = Tools.getIdxByRowAndColumn(new int[]{cell.i, cell.j}, cwColumns);
            int changedIdx =  changedLine.getCellByIdx(idx);
            allMasks.get(cell.verId).replace(changedIdx, changedIdx + 1, c);
        }
    }

    /**
     * Clears the word in wordLine and picks a new one that still fits every filled crossing line.
     * The id argument is not read.
     */
    boolean changeWord(WordLine wordLine, int id){
        if(levelsCounter < 0)
            return false;
        if(globalCounter < 0)
            return false;
        wordLine.word = "";
        wordLines.get(wordLine.wordId).word = "";
        for(int i = 0; i < wordLine.cells.size(); i++){
            if(wordLine.orient == 0){
                // A letter shared with a filled crossing word is kept so that word stays valid. It
                // is cleared only when the crossing line is empty or there is no crossing line.
                if(wordLine.cells.elementAt(i).verId != -1){
                    if(wordLines.elementAt(wordLine.cells.elementAt(i).verId).word.equals("") &&
                            wordLines.elementAt(wordLine.cells.elementAt(i).verId).wordId != wordLine.wordId
                    )
                        setLetter(wordLine.cells.elementAt(i), "-");
                }else
                    setLetter(wordLine.cells.elementAt(i), "-");
            }else
            if(wordLine.orient == 1){
                if(wordLine.cells.elementAt(i).horId != -1){
                    if(wordLines.elementAt(wordLine.cells.elementAt(i).horId).word.equals("") &&
                            wordLines.elementAt(wordLine.cells.elementAt(i).horId).wordId != wordLine.wordId
                    )
                        setLetter(wordLine.cells.elementAt(i), "-");
                }else
                    setLetter(wordLine.cells.elementAt(i), "-");
            }
        }
        // setWord may call changeWord again on another line, so this recursion is bounded only by
        // levelsCounter.
        return setWord(wordLine, wordLine.wordId);
    }

    /**
     * Returns true when all words differ. The break leaves only the inner loop, and two lines that
     * are both still empty count as a repeat.
     */
    boolean checkRepeat(){
        boolean allDifferent = true;
        for(int m = 0; m < wordLines.size(); m++)
            for(int n = 0; n < wordLines.size(); n++){
                if(m == n)
                    continue;
                String originWord = wordLines.elementAt(m).word;
                String compareWord = wordLines.elementAt(n).word;
                if(originWord.equals(compareWord)){
                    allDifferent = false;
                    break;
                }
            }
        if(allDifferent)
            return true;
        else
            return false;
    }
    /**
     * Reads the current letters of the given cells from the field, with "-" for each open cell.
     */
    String getMask(Vector<Grid3.GridCell> allCells){
        StringBuilder word = new StringBuilder();
        for(int i = 0; i < allCells.size(); i++){
            word.append(field[allCells.elementAt(i).i][allCells.elementAt(i).j]);
        }
        return  word.toString();
    }
    /**
     * Collects the filled lines that cross wordLine at its orient-2 cells. These are the
     * candidates setWord may clear and refill.
     */
    Vector<WordLine> getCrossing(WordLine wordLine){
        Vector<WordLine> crossingWords = new Vector<WordLine>();

        for(int i = 0; i < wordLine.cells.size(); i++){
            if(wordLine.cells.elementAt(i).orient == 2){ // cell is belong to two words

                if(wordLine.orient == 0){ // if check word is horizontal, than crossing word is vertical

                    // changebable word is not empty
                    if (wordLines.elementAt(wordLinesIds.elementAt(wordLine.cells.elementAt(i).verId)).word.equals("") == false)
                        crossingWords.add(wordLines.elementAt(wordLinesIds.elementAt(wordLine.cells.elementAt(i).verId)));
                }else
                if(wordLine.orient == 1){ // if check word is vertical, than crossing word is hortzonal
                    // changebable word is not empty
                    if (wordLines.elementAt(wordLinesIds.elementAt(wordLine.cells.elementAt(i).horId)).word.equals("") == false)
                        crossingWords.add(wordLines.elementAt(wordLinesIds.elementAt(wordLine.cells.elementAt(i).horId)));
                }
            }
        }
        return crossingWords;
    }
    /**
     * One run of grid cells with its current word, orientation (0 horizontal, 1 vertical, -1
     * neither) and difficulty score.
     */
    private static class WordLine{
        private Vector<Grid3.GridCell> cells;
        /**
         * Flat grid index of each cell, in the same order as cells, so getCellByIdx can map a grid
         * index to a position in the word.
         */
        private Vector<Integer>  indexes;
        private String word;
        private String oldWord;
        private int orient;
        private int wordId;
        private int lineDifficult;

        WordLine(){
            cells = new Vector<Grid3.GridCell>();
            indexes = new Vector<Integer>();
            word = "";
            oldWord = "";
            // Placeholder only; the Crossword3 constructor always overwrites it with -1, 0 or 1.
            orient = 9;
            wordId = -1;
            lineDifficult = 0;
        }
        Integer getLineDifficult(){
            return lineDifficult;
        }
        String getString(){
            return "{word="+word+"|oldWord="+oldWord+"|orient="+orient+"|wordId="+wordId+"|lineDifficult="+lineDifficult+"}";
        }
        public void setCells(Vector<Grid3.GridCell> cells) {
            this.cells = cells;
            for(int i = 0; i < cells.size(); i++)
                indexes.add(cells.get(i).idx);
        }
        /**
         * Returns -1 when the index is not in this line.
         */
        public int getCellByIdx(int idx){
            return indexes.indexOf(idx);
        }
        public int size(){
            return cells.size();
        }
    }

    /**
     * Logs the field one row per line through Mylog.
     */
    public void printField(){
        for (int i = 0; i < cwRows; i++) {
            StringBuilder rowString = new StringBuilder();
            for (int j = 0; j < cwColumns; j++) {
                rowString.append(field[i][j]);
            }
            Mylog.i("cw_ready2: crossword: ", rowString.toString());
        }
        for (int i = 0; i < wordLines.size(); i++) {
            String word = wordLines.elementAt(i).word;
        }
    }

    /**
     * Resets the field, words, masks, budgets and output builders so complete() can run again on
     * the same grid layout.
     */
    public void clearCrossword(){
        // clear crossword content
        for(int i = 0; i < cwRows; i++)
            for(int j = 0; j < cwColumns; j++) {
                field[i][j] = emptyL;
            }
        for(int i = 0; i < wordLines.size(); i++){
            wordLines.get(i).word = "";
            wordLines.get(i).oldWord = "";
        }

        for(int i = 0; i < wordLines.size(); i++){
            StringBuilder sb = new StringBuilder(wordLines.get(i).cells.size());
            for(int j = 0; j < wordLines.get(i).size(); j++)
                sb.append("-");
            // Masks are overwritten in place with the same length, so the StringBuilder objects in
            // allMasks stay the same.
            allMasks.get(i).replace(0, sb.length(), sb.toString());
        }
        levelsCounter = LEVELS_COUNTER_MAX;
        globalCounter = wordLines.size() * GLOBAL_COUNTER;
        cwString = new StringBuilder();
        horWords = new StringBuilder();;
        verWords = new StringBuilder();
        allWords.clear();
        dict.restore();
    }

    /**
     * Returns a value from min up to max - 1, for example 2, 3 or 4 for random(2, 5);
     * Random.nextInt throws when max <= min.
     */
    int random(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min) + min;
    }

    /**
     * Records every line's word in allWordsArr and appends to allWords, horWords and verWords.
     * allWords keeps only words longer than two letters, which the size check in complete() relies
     * on.
     */
    void createAllWordsArr(){
        allWordsArr = new String[wordLines.size()];
        for(int i = 0; i < wordLines.size(); i++) {
            if(wordLines.elementAt(i).orient == 0) {
                if(wordLines.elementAt(i).word.length() > 2)
                    allWords.add(wordLines.elementAt(i).word);
                horWords.append(wordLines.elementAt(i).word);
                horWords.append(",");
            }
            if(wordLines.elementAt(i).orient == 1) {
                if(wordLines.elementAt(i).word.length() > 2)
                    allWords.add(wordLines.elementAt(i).word);
                verWords.append(wordLines.elementAt(i).word);
                verWords.append(",");
            }
            allWordsArr[i] = wordLines.elementAt(i).word;
        }
        // Removes the trailing comma. This needs at least one horizontal and one vertical line,
        // otherwise deleteCharAt(-1) throws.
        horWords.deleteCharAt(horWords.length()-1);
        verWords.deleteCharAt(verWords.length()-1);
    }

    public void writeUsedWords(){
        dict.writeUsedWords(allWordsArr);
    }
    public String getCrossword(){
        // Format is the row-major field, then the horizontal words, then the vertical words,
        // separated by semicolons.
        return getCwCompleted()+";"+horWords.toString()+";"+verWords.toString();
    }
    public String getCwCompleted(){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cwRows; i++) {
            for (int j = 0; j < cwColumns; j++) {
                sb.append(field[i][j]);
            }
        }
        return sb.toString();
    }
    /**
     * Same row-major layout as getCwCompleted, with each written cell shown as "!" so only the
     * shape of the grid is exposed.
     */
    public String getCwUncompleted(){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cwRows; i++) {
            for (int j = 0; j < cwColumns; j++) {
                String c = field[i][j];
                sb.append(c.equals(emptyL) ? emptyL : spaceL);
            }
        }
        return sb.toString();
    }
    public String[] getAllWordsArray(){
        return allWordsArr;
    }
    public String getHorWords(){
        return horWords.toString();
    }

    public String getVerWords(){
        return verWords.toString();
    }

    /**
     * Rebuilds the word list from the field itself and compares it with allWords after sorting
     * both, logging each pair; true only if the lists have the same length and match entry by
     * entry.
     */
    public boolean checkCorrect(){
        StringBuilder sb = new StringBuilder();
        Collections.sort(allWords, (a, b) -> a.compareTo(b));
        Vector<String> gridWords = new Vector<>();
        for(int i = 0; i < cwRows; i++){
            StringBuilder sb1 = new StringBuilder();
            for(int j = 0; j < cwColumns; j++)
                sb1.append(field[i][j]);
            // Splitting on "-" gives the runs of letters in a row. Runs of two letters or fewer
            // are dropped, the same filter createAllWordsArr uses.
            String[] words = sb1.toString().split(emptyL);
            for (int i1 = 0; i1 < words.length; i1++)
                if (words[i1].length() > 2)
                    gridWords.add(words[i1]);
        }
        for(int i = 0; i < cwColumns; i++){
            StringBuilder sb1 = new StringBuilder();
            for(int j = 0; j < cwRows; j++)
                sb1.append(field[j][i]);
            String[] words = sb1.toString().split(emptyL);
            for (int i1 = 0; i1 < words.length; i1++)
                if (words[i1].length() > 2)
                    gridWords.add(words[i1]);
        }
        Collections.sort(gridWords, (a, b) -> a.compareTo(b));
        boolean correct = true;
        for (int i = 0; i < Math.max(allWords.size(), gridWords.size()); i++){
            // A missing entry is padded with "!" on one side and "! " on the other, so the pair is
            // logged and counts as a mismatch.
            String oWord = i < allWords.size() ? allWords.elementAt(i) : spaceL;
            String cWord = i < gridWords.size() ? gridWords.elementAt(i) : spaceL+" ";
            sb.append(oWord);
            sb.append(" => ");
            sb.append(cWord);
            sb.append("; ");
            correct = (correct == true && i < allWords.size() && i < gridWords.size()
                    && allWords.elementAt(i).equals(gridWords.elementAt(i))) ? true : false;
        }
        Log.i("cw_ready2: ", sb.toString());
        return correct;
    }
    /**
     * Empty hook that complete() calls after a successful fill; subclasses can override it.
     */
    protected void createAdditionally(){

    }
}
