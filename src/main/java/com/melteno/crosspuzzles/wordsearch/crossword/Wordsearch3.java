/*
 * Builds a crossword-style grid by laying horizontal and vertical word lines over a row-major
 * letters array and filling each line with a word from the Dictionary. complete() must run before
 * any getter: it resets the grid and walks every cell in createWordLines, trying the two
 * directions in a mixed order. For each try, createHorizontal or createVertical lists the cells,
 * and completeWordLine trims the line until the dictionary returns a word for its mask. Placed
 * letters, stop cells, the found words and the accepted index lists live in shared fields, so each
 * later line sees earlier letters through its mask. createCrossword then flattens that state into
 * three strings that getCrossword joins with semicolons, and the static helpers convert line lists
 * and word lists to and from their comma and dash separated forms.
 */
package com.melteno.crosspuzzles.wordsearch.crossword;

import android.content.Context;

import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.crossword.Dictionary;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

public class Wordsearch3 {
    public Wordsearch3(Context context, Dictionary dict, CrosswordParamsT crosswordParamsT) {
        this.context = context;
        this.dict = dict;
        allWordsVector = new Vector<String>();
        cwRows = crosswordParamsT.fieldNumOfRows();
        cwColumns = crosswordParamsT.fieldNumOfColumns();
        letters = new String[cwRows * cwColumns];
    }
    /**
     * Cell markers kept in letters: "-" is an unfilled cell, and "%" is the cell after a word's
     * last letter or a cell beside a placed letter. New lines never start on a "%" or "!" cell.
     */
    private static final String empty = "-";
    private static final String stop = "%";
    private static final String space = "!";

    private String allWordsString;
    private Vector<String> allWordsVector;

    private Vector<Vector<Integer>> wordLinesVector;
    private String wordLinesString;

    protected final int cwRows;
    protected final int cwColumns;
    /**
     * One string per cell in row-major order, cwColumns cells per row, as printLetters shows by
     * breaking after every cwColumns entries.
     */
    String[] letters;
    String cwString;
    Context context;
    Dictionary dict;

    int MAX_LENGTH;
    int MIN_LENGTH;
    int diagonals=-1;
    public void complete(){
        rand = new Random();
        Arrays.fill(letters,empty);
        allWordsVector.clear();
        wordLinesVector = createWordLines(cwRows,cwColumns);
        Mylog.i("ws2","count="+ Tools.countChars(letters,"-")+" diagonals="+diagonals+" allWordsVector="+allWordsVector);
        completeEmptyCells();
        printField();
        printLetters();
        printWords();
        createCrossword();
    }
    Random rand;


    /**
     * Holds 1 for every cell covered by an accepted line and 0 elsewhere; it is only read by
     * printField for logging.
     */
    int field[][];
    boolean booleans[];
    private Vector<Vector<Integer>> createWordLines(final int rows, final int columns) {
        Vector<Vector<Integer>> returnArray = new Vector<>();
        field = new int[rows][columns];
        for(int i=0;i<rows;i++){
            for (int j=0;j<columns;j++){
                field[i][j] = 0;
            }
        }
        Random r = new Random();

        // The cap is three quarters of the shorter side, at most 10. For example, an 8x12 grid
        // gives min(6,10)=6 and a 16x16 grid gives min(12,10)=10. A grid whose shorter side is
        // below 7 gives a cap under 5, so no direction can pass the MIN_LENGTH checks.
        MAX_LENGTH = Math.min((int) (Math.min(cwColumns,cwRows)*(.75)),10);
        MIN_LENGTH = 5;
        final int size = rows * columns;
        // Cells are visited in index order, so lines placed earlier leave letters and stops that
        // later masks must respect. Grids with fewer than MIN_LENGTH cells are skipped entirely.
        for (int c = 0; (size >= MIN_LENGTH && c < size); ++c) {
            int i = Tools.getRowByIdx(c,columns);
            int j = Tools.getColumnByIdx(c,columns);
            Mylog.i("c="+c+" _i="+i+" _j="+j);
            if (letters[c].equals(space) || letters[c].equals(stop)) {
                continue;
            }
            // Direction codes: 0 is horizontal and 1 is vertical; codes 2 and 3 build no line.
            int[] arr = {0,1,2,3};
            Tools.intermixIntArray(arr);
            // maxL is limited by the cells left to the right of column j, and maxLV by the rows
            // left below row i.
            final int maxL = Math.min(MAX_LENGTH, (columns - j));
            final int maxLV = Math.min(MAX_LENGTH, (rows - i));
            Vector<Integer> line=null;
            int s;
            for(s = 0;s<4 && line==null;s++) {
                switch (arr[s]) {
                    case 0:
                        if ((j <= columns - MIN_LENGTH) && maxL >= MIN_LENGTH) {
                            // horizontal
                            int length = Tools.between(r,MIN_LENGTH,maxL);
                            // In the last rows, where no vertical line fits, a horizontal line
                            // that would leave fewer than MIN_LENGTH cells after it is stretched
                            // to the row end. For example, with 12 columns, j=3 and length 7, the
                            // rest is 2, so length becomes 9 and ends in the last column.
                            if ((rows - i) < MIN_LENGTH)
                                if (((columns-length-j) < MIN_LENGTH))
                                    length += (columns-length-j);
                            line = createHorizontal(i, j, length);

                        }
                        break;
                    case 1:
                        if ((i <= rows - MIN_LENGTH) && maxLV >= MIN_LENGTH) {
                            // vertical
                            int length = Tools.between(r,MIN_LENGTH,maxLV);
                            if ((columns - j) < MIN_LENGTH)
                                if (rows-length-i < MIN_LENGTH)
                                    length+=(rows-length-i);
                            line = createVertical(i, j, length);
                        }
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                }

            }
            if (line != null) {
                returnArray.add(line);
                // The for loop increments s once more after the successful case, so stepping back
                // gives the index of the direction that produced the line.
                --s;
                if (arr[s] == 2 || arr[s] == 3) {
                    diagonals++;
                }
            }
        }
        return returnArray;
    }
    /**
     * The returned line can differ from the requested length, because completeWordLine may add one
     * cell or drop cells from the end. Only the cells of the final line are marked in field; null
     * means no word fitted.
     */
    private Vector<Integer> createHorizontal(final int row, final int column, final int length) {
        Vector<Integer> line = new Vector<Integer>();
        for (int i = 0; i < length; ++i) {
            int[] indices = {row, column+i};
            final int idx = Tools.getIdxByRowAndColumn(indices,cwColumns);
            line.add(idx);
            Mylog.i("_i="+row+" _j="+column+" size="+length+" line="+line);
        }
        line = completeWordLine(line);
        if (line == null)
            return null;
        for (int i=0;i<line.size();i++) {
            int first = Tools.getRowByIdx(line.get(i),cwColumns);
            int second = Tools.getColumnByIdx(line.get(i),cwColumns);
            field[first][second] = 1;

        }
        return line;
    }

    private Vector<Integer> createVertical(final int row, final int column, final int length) {
        Vector<Integer> line = new Vector<Integer>();
        for (int i = 0; i < length; ++i) {
            int[] indices = {row+i, column};
            final int c = Tools.getIdxByRowAndColumn(indices,cwColumns);
            line.add(c);
            Mylog.i("_i="+row+" _j="+column+" size="+length+" line="+line);
        }
        line = completeWordLine(line);
        if (line == null)
            return null;
        for (int i=0;i<line.size();i++) {
            int first = Tools.getRowByIdx(line.get(i),cwColumns);
            int second = Tools.getColumnByIdx(line.get(i),cwColumns);
            field[first][second] = 1;

        }
        return line;
    }

    private void clearField() {
        for (int i = 0; i < cwRows; ++i) {
            for (int j = 0; j < cwColumns; ++j) {
                field[i][j] = 0;
            }
        }
    }

    private boolean completeWordLines(Vector<Vector<Integer>> wordLines) {
        Vector<Integer> toRemove = new Vector<>();
        for (int i=0;i<wordLinesVector.size();i++) {
            String mask = getMask(wordLinesVector.get(i));
            Mylog.i("mask="+mask+" line="+wordLines.get(i)) ;
            String word = dict.getWord(mask);
            if (!word.equals(Dictionary.err)) {
                Mylog.i("word="+word+" mask="+mask+" line="+wordLines.get(i)) ;
                allWordsVector.add(word);
                for (int j = 0; (j < wordLines.get(i).size());j++) {
                    letters[wordLines.get(i).get(j)] = word.substring(j,j+1);
                    if (wordLines.get(i).get(1)-wordLines.get(i).get(0)==1){
                        if (j%2==0)
                            letters[wordLines.get(i).get(j)+cwColumns] = stop;
                    }else{
                        if (j%2==0)
                            letters[wordLines.get(i).get(j)+1] = stop;
                    }
                }
            }else{
                toRemove.add(i);
            }

        }
        for (int i=toRemove.size()-1;i>=0;i--) {
            int idx = toRemove.get(i);
            if (idx >=0)
                wordLinesVector.remove(idx);
        }
        return true;
    }
    /**
     * Returns the line with a word written into letters, or null. The word fills every cell but
     * the last, which receives the stop marker. A line shorter than MIN_LENGTH never reaches the
     * dictionary and yields null.
     */
    private Vector<Integer> completeWordLine(Vector<Integer> wordLine) {
        rand.nextBoolean();
        String word = Dictionary.err;
        String mask = "";
        // A step of 1 between the first two cells, with the second cell not at column 0, is
        // treated as horizontal. Anything else is handled as vertical.
        if (wordLine.get(1)-wordLine.get(0)==1 && wordLine.get(1)%cwColumns!=0) {
            // If the line ends on a placed letter, one more cell of the same row is added so that
            // letter stays inside the word and the new cell becomes the stop.
            if ((wordLine.lastElement()+1)%cwColumns!=0
                    && !letters[wordLine.lastElement()].equals(empty)
                    && !letters[wordLine.lastElement()].equals(stop)
                    && !letters[wordLine.lastElement()].equals(space))
                wordLine.add(wordLine.lastElement()+1);
        }
        else{
            // Vertical case: the cell below is added only if it is still inside the grid and the
            // current last cell holds a letter.
            if (wordLine.lastElement()+cwColumns < cwRows*cwColumns
                    && !letters[wordLine.lastElement()].equals(empty)
                    && !letters[wordLine.lastElement()].equals(stop)
                    && !letters[wordLine.lastElement()].equals(space))
                wordLine.add(wordLine.lastElement()+cwColumns);
        }
        // Each failed pass shortens the line by one cell, or by two when its last cell holds a
        // letter, so the loop ends once a word is found or the line drops below MIN_LENGTH.
        while (wordLine.size()>=MIN_LENGTH ) {
            mask = getMask(wordLine);
            int indexs = mask.indexOf(stop);
            // A stop inside the line cuts it down to indexs-1 cells, dropping the stop and the
            // cell before it. For mask "-a%--", indexs is 2, so five cells shrink to one and the
            // loop then ends. A stop in the last cell is allowed because that cell becomes the
            // word's stop anyway.
            if (indexs>-1 && indexs!=(mask.length()-1)){
                while (wordLine.size()>=indexs && wordLine.size()>0)
                    wordLine.remove(wordLine.size()-1);
                continue;
            }
            // The last character is dropped because that cell is reserved for the stop sign, so a
            // line whose last cell holds another word's letter gets no word.
            mask = mask.substring(0, mask.length() - 1);
            word = letters[wordLine.lastElement()].equals(empty) || letters[wordLine.lastElement()].equals(stop) ? dict.getWord(mask) : Dictionary.err;
            Mylog.i("mask="+mask+" line="+wordLine) ;
            if (!word.equals(Dictionary.err)) {
                // Appending the stop makes the word exactly as long as the line, so the placement
                // loop writes the stop into the last cell. The stored entry in allWordsVector
                // keeps that trailing "%".
                word = word+stop;
                Mylog.i("word="+word+" mask="+mask+" line="+wordLine) ;
                allWordsVector.add(word);
                // place the word and mark neighbouring empty cells as stops
                for (int i = 0; (i < wordLine.size());i++) {
                    letters[wordLine.get(i)] = word.substring(i,i+1);
                    // In horizontal lines, every even position marks empty cells directly above
                    // and below as stops. In vertical lines, every odd position marks empty cells
                    // directly left and right. Cells already holding letters or stops are left
                    // unchanged.
                    if (wordLine.get(1)-wordLine.get(0)==1 && wordLine.get(1)%cwColumns!=0) {
                        if (i%2==0 && wordLine.get(i)+cwColumns < cwRows*cwColumns && letters[wordLine.get(i)+cwColumns].equals(empty)) {
                            letters[wordLine.get(i) + cwColumns] = stop;
                        }
                        if (i%2==0 && wordLine.get(i)-cwColumns > 0 && letters[wordLine.get(i)-cwColumns].equals(empty))
                            letters[wordLine.get(i)-cwColumns] = stop;
                    }else{
                        if (i%2==1 && (wordLine.get(i))+1 <  cwRows*cwColumns && letters[(wordLine.get(i))+1].equals(empty))
                            letters[(wordLine.get(i))+1] = stop;
                        if (i%2==1 && wordLine.get(i)-1 >  0 && letters[wordLine.get(i)-1].equals(empty))
                            letters[wordLine.get(i)-1] = stop;
                    }
                }
                break;
            }

            // When the last cell holds another word's letter, it is dropped along with the next
            // one, so the next pass ends on a cell before it.
            if (!letters[wordLine.lastElement()].equals(empty)
                    && !letters[wordLine.lastElement()].equals(stop)
                    && !letters[wordLine.lastElement()].equals(space) )
                wordLine.remove(wordLine.size() - 1);
            wordLine.remove(wordLine.size() - 1);
        }
        Mylog.i("word="+word+" mask="+mask+" line="+wordLine) ;
        return word.equals(Dictionary.err) ? null : wordLine;
    }

    private String getMask(Vector<Integer> wordLine) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < wordLine.size(); ++i) {
            sb.append(letters[wordLine.get(i)]);
        }
        return sb.toString();
    }

    private void completeEmptyCells(){

    }

    /**
     * Logs the coverage grid as rows of 0 and 1 after a leading "!" line.
     */
    private void printField() {
        StringBuilder sb = new StringBuilder(space+"\n");
        for (int i = 0; i < cwRows; ++i) {
            for (int j = 0; j < cwColumns; ++j) {
                sb.append(field[i][j]);
            }
            sb.append("\n");
        }
        Mylog.i("wordsearch_grid", sb.toString());
    }
    private void printLetters() {
        StringBuilder sb = new StringBuilder(space+"\n");
        for (int i = 0; i < letters.length; i++) {
            sb.append(letters[i] );
            if ((i+1)%cwColumns==0)
                sb.append("\n");
        }
        Mylog.i("wordsearch_grid", sb.toString());
    }
    private void printWords() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allWordsVector.size(); i++) {
            sb.append(allWordsVector.get(i)).append(",");
        }
        if (sb.length()>0)
            sb.deleteCharAt(sb.length()-1);
        Mylog.i("wordsearch_grid", sb.toString());
    }
    /**
     * Builds the three parts of getCrossword: the comma-joined word list, the row-major
     * concatenation of all cells, and the encoded lines. An empty line list becomes "" because
     * wordLinesVectorToString cannot take empty input.
     */
    private void createCrossword() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allWordsVector.size(); i++) {
            sb.append(allWordsVector.get(i)).append(",");
        }
        if (sb.length()>0){
            sb.deleteCharAt(sb.length()-1);
        }
        allWordsString = sb.toString();
        sb = new StringBuilder();
        for (String letter : letters) {
            sb.append(letter);
        }
        cwString = sb.toString();
        wordLinesString = wordLinesVector.isEmpty() ? "" : wordLinesVectorToString(wordLinesVector);
    }

    /**
     * Encodes each line as its cell indices joined by "-" and joins the lines with ",". For
     * example, [[0,1,2],[5,17]] becomes "0-1-2,5-17".
     */
    public static String wordLinesVectorToString(Vector<Vector<Integer>> wordLinesVector) {
        StringBuilder temp = new StringBuilder();
        for (int i=0;i<wordLinesVector.size();i++) {
            for(int s=0;s<wordLinesVector.get(i).size();s++){
                temp.append(wordLinesVector.get(i).get(s)).append("-");
            }
            if(temp.charAt(temp.length()-1)=='-'){
                temp.deleteCharAt(temp.length()-1);
            }
            temp.append(",");
        }
        // The outer vector must be non-empty, because otherwise charAt(-1) throws
        // StringIndexOutOfBoundsException.
        if(temp.charAt(temp.length()-1)==','){
            temp.deleteCharAt(temp.length()-1);
        }
        return temp.toString();
    }
    /**
     * Reverses wordLinesVectorToString, so "0-1-2,5-17" gives [[0,1,2],[5,17]]. Empty and "null"
     * tokens are skipped, an empty input yields one empty line, and a non-numeric token makes
     * Integer.valueOf throw NumberFormatException.
     */
    public static Vector<Vector<Integer>> wordLinesStringToVector(String wordLinesString) {
        Vector<Vector<Integer>> ret = new Vector<>();
        for (String line :wordLinesString.split(",")) {
            String[] cells = line.split("-");
            Vector<Integer> temp = new Vector<>();
            for(String cell:cells){
                if (cell!=null && !cell.equals("") && !cell.equals("null"))
                    temp.add(Integer.valueOf(cell));
            }
            ret.add(temp);
        }
        return ret;
    }
    public static String getCompleteWordsString(Vector<String> allWordsVector){
        StringBuilder temp = new StringBuilder();
        for (int i=0;i<allWordsVector.size();i++) {
            temp.append(allWordsVector.get(i)).append(",");
        }
        // As with line lists, an empty word vector makes charAt(-1) throw, so callers must pass at
        // least one word.
        if(temp.charAt(temp.length()-1)==','){
            temp.deleteCharAt(temp.length()-1);
        }
        return temp.toString();
    }

    /**
     * @param word    - слово
     * @param line    - линия, по которой строится слово
     * @param allWord - все слова
     * @param vec     - все линии
     */
    public static boolean haveMatch(String word, Vector<Integer> line, Vector<String> allWord, Vector<Vector<Integer>> vec) {
        // True only when the word and the line are both present and their first occurrences share
        // an index, meaning the two vectors are read as parallel lists. Lines are compared element
        // by element through Vector.equals.
        return  (allWord.indexOf(word)==vec.indexOf(line) && allWord.contains(word) && vec.contains(line));
    }

    public void writeUsedWords() {
        // allWordsString is set only by createCrossword, so complete() must run first; otherwise
        // split is called on null.
        dict.writeUsedWords(allWordsString.split(","));
    }

    public String getCrossword() {
        // Output has three ";"-separated sections: cells, words and lines. Before complete() has
        // run, each null field is concatenated as the text "null".
        return cwString+";"+allWordsString+";"+wordLinesString;
    }
}
