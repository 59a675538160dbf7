/*
 * Builds a random word-search puzzle. complete() lays out straight lines of five or more cells,
 * may mirror them, fills each line with a dictionary word that agrees with letters already placed
 * by crossing lines, drops lines no word fits, pads the remaining cells with random alphabet
 * letters and serializes the result. The shared state is field (cells covered by a line), letters
 * (one letter or the empty marker per cell, row-major) and allWordsVector, which is kept
 * index-aligned with wordLinesVector. getCrossword() and writeUsedWords() read strings that
 * complete() produces, so complete() must run first; the static helpers convert and compare saved
 * line and word lists.
 */
package com.melteno.crosspuzzles.wordsearch.crossword;

import android.content.Context;

import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.R;
import com.melteno.gamelib.crossword.Dictionary;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

public class Wordsearch
{
    protected final int cwColumns;
    protected final int cwRows;
    Dictionary dict;
    /**
     * Cover marks per [row][column]: 1 where some generated line passes, 0 elsewhere; only the
     * start cell of a new line must be 0, so lines may cross covered cells.
     */
    int[][] field;
    /**
     * One single-character string per cell in row-major order, with index = row * cwColumns +
     * column; cells with no letter yet hold the empty marker.
     */
    String[] letters;
    private final Vector<String> allWordsVector;
    private String allWordsString;
    private String wordLinesString;
    /**
     * Marker for a cell without a letter; it also appears inside the masks passed to the
     * dictionary.
     */
    private final String empty;
    String cwString;
    /**
     * Lines of cell indices; after completeWordLines, entry k holds the cells of allWordsVector
     * entry k.
     */
    private Vector<Vector<Integer>> wordLinesVector;
    Context context;
    boolean[] booleans;
    /**
     * Created anew by each attempt in complete(); rotate() and completeEmptyCells() depend on it
     * being set.
     */
    Random rand;

    /**
     * Only sizes the letter array; field, the lines and rand are created by complete().
     */
    public Wordsearch(Context context, Dictionary dictionary, CrosswordParamsT cwParams)
    {
        this.empty = "-";
        this.context = context;
        this.dict = dictionary;
        this.allWordsVector = new Vector<>();
        this.cwRows = cwParams.fieldNumOfRows();
        this.cwColumns = cwParams.fieldNumOfColumns();
        this.letters = new String[cwRows * cwColumns];
    }

    /**
     * Generates the whole puzzle. Each attempt builds lines, mirrors them and fills them with
     * words, and attempts repeat while more than 30% of cells have no letter; on a 10x10 grid an
     * attempt is kept once at most 30 cells are still empty. Empty cells then get random letters
     * and the result strings for getCrossword() are built.
     */
    public void complete()
    {
        int numOfLetters = cwRows * cwColumns;
        // Filling with the marker makes the count equal numOfLetters, so the loop body runs at
        // least once for any non-empty grid.
        Arrays.fill(letters, empty);
        while(Tools.countChars(letters, empty) > numOfLetters*0.3)
        {
            Arrays.fill(letters, empty);
            // Words from a rejected attempt are discarded so that allWordsVector stays aligned
            // with this attempt's lines.
            allWordsVector.clear();

            rand = new Random();
            booleans = new boolean[cwRows * cwColumns];
            for (int i = 0; i < booleans.length; i++)
            {
                booleans[i] = new Random().nextBoolean();
            }

            this.wordLinesVector = createWordLines(cwRows, cwColumns);
            wordLinesVector = rotate(wordLinesVector);
            // Repeats word filling from a blank letter array and a cleared field for as long as
            // completeWordLines reports failure.
            while (!completeWordLines(wordLinesVector))
            {
                allWordsVector.clear();
                letters = new String[cwRows * cwColumns];
                Arrays.fill(letters, empty);
                for (int i = 0; i < cwRows; i++)
                {
                    for (int j = 0; j<cwColumns; j++)
                    {
                        field[i][j] = 0;
                    }
                }
            }
        }

        // Runs after the loop so that random padding never counts toward the 30% limit.
        completeEmptyCells();

        // Serialized after completeWordLines has removed unmatched lines, so line k here pairs
        // with word k in allWordsString.
        wordLinesString = wordLinesVectorToString(wordLinesVector);

        printField();
        printLetters();
        printWords();
        createCrossword();
    }

    /**
     * Applies one of four mirror choices with equal chance: 0 mirrors columns, 1 mirrors rows, 2
     * does both (a half turn), 3 leaves the lines as they are. Mirroring changes line directions;
     * for example, a line going right and down goes left and down after a column mirror.
     */
    private Vector<Vector<Integer>> rotate(Vector<Vector<Integer>> wordLines)
    {
        int i = this.rand.nextInt(4);
        switch(i)
        {
            case 0:
                wordLines = rotateHor(wordLines);
                break;
            case 1:
                wordLines = rotateVer(wordLines);
                break;
            case 2:
                wordLines = rotateVer(rotateHor(wordLines));
                break;
            case 3: break;
            default: break;
        }
        return wordLines;
    }

    private Vector<Vector<Integer>> rotateVer(Vector<Vector<Integer>> wordLines)
    {
        Vector<Vector<Integer>> rotated = new Vector<>();
        for (int i = 0; i < wordLines.size(); i++)
        {
            Vector<Integer> line = wordLines.get(i);
            Vector<Integer> rotatedLine = new Vector<>();
            for (int j = 0; j < line.size(); j++)
            {
                int idx = line.get(j);
                int[] indices = Tools.getRowAndColumnByIdx(idx, this.cwColumns);
                // Row r maps to cwRows - r - 1 and the column is kept; with 8 rows, row 0 becomes
                // row 7 and row 3 becomes row 4.
                indices[0] = this.cwRows - indices[0] - 1;
                int idx2 = Tools.getIdxByRowAndColumn(indices, this.cwColumns);
                rotatedLine.add(idx2);
            }
            rotated.add(rotatedLine);
        }
        return rotated;
    }

    private Vector<Vector<Integer>> rotateHor(Vector<Vector<Integer>> wordLines)
    {
        Vector<Vector<Integer>> rotated = new Vector<>();
        for (int i = 0; i < wordLines.size(); i++)
        {
            Vector<Integer> line = wordLines.get(i);
            Vector<Integer> rotatedLine = new Vector<>();
            for (int j = 0; j < line.size(); j++)
            {
                int idx = line.get(j);
                int[] indices = Tools.getRowAndColumnByIdx(idx, this.cwColumns);
                // Column c maps to cwColumns - c - 1 and the row is kept; with 12 columns, column
                // 2 becomes column 9.
                indices[1] = this.cwColumns - indices[1] - 1;
                int idx2 = Tools.getIdxByRowAndColumn(indices, this.cwColumns);
                rotatedLine.add(idx2);
            }
            rotated.add(rotatedLine);
        }
        return rotated;
    }

    /**
     * Scans cells in row-major order. At each uncovered cell it starts one line of at least five
     * cells in a random direction, falling back to other directions when the chosen one does not
     * fit. If an uncovered cell fits no direction, the layout is discarded and the scan restarts
     * on a cleared field.
     */
    private Vector<Vector<Integer>> createWordLines(int cwRows, int cwColumns)
    {
        Vector<Vector<Integer>> wordLines = new Vector<>();
        this.field = new int[cwRows][cwColumns];
        for (int i = 0; i < cwRows; i++)
        {
            for (int j = 0; j < cwColumns; j++)
            {
                field[i][j] = 0;
            }
        }

        boolean failure = true;
        Random random = new Random();

        // Longest allowed line is three quarters of the shorter side, truncated; a 10x12 grid
        // gives (int)(10*0.75) = 7.
        int maxLength = (int)(Math.min(this.cwColumns, this.cwRows)*0.75);

        while (failure)
        {
            int numOfCells = cwRows * cwColumns;
            failure = false;
            int iterator = 0;

            // numOfCells does not change inside the loop, so the scan ends through the iterator
            // check or a failure break; grids of fewer than five cells get no lines.
            while(numOfCells >= 5)
            {
                if (iterator++ >= numOfCells)
                {
                    break;
                }
                Vector<Integer> wordLine = new Vector<>();
                // iterator has already been advanced, so iterator - 1 is the index of the current
                // cell.
                int startRow = Tools.getRowByIdx(iterator - 1, cwColumns);
                int startColumn = Tools.getColumnByIdx(iterator - 1, cwColumns);

                if (field[startRow][startColumn] == 0)
                {
                    // 0 tries horizontal then vertical; 1 tries vertical then horizontal; 2 tries
                    // the down-left diagonal, then horizontal, then vertical; 3 tries the
                    // down-right diagonal, then vertical, then horizontal.
                    int nextInt = random.nextInt(4);
                    // Room in each direction counts the start cell and is capped by maxLength; in
                    // a 12-column grid with maxLength 7, start column 9 leaves min(7, 3) = 3 cells
                    // to the right, which is too short for a line.
                    int maxLineToRight = Math.min(maxLength, cwColumns-startColumn);
                    int maxLineToBottom =Math.min(maxLength, cwRows-startRow);
                    int maxLineToLeft = Math.min(maxLength, startColumn + 1);
                    switch (nextInt)
                    {
                        case 0:
                            if(startColumn <= cwColumns - 5 && maxLineToRight >= 5)
                            {
                                int size = Tools.between(random, 5, maxLineToRight);
                                wordLine = createHorizontal(startRow, startColumn, size);
                                break;
                            }
                            else if (startRow <= cwRows - 5 && maxLineToBottom >= 5)
                            {
                                int size = Tools.between(random, 5, maxLineToBottom);
                                wordLine = createVertical(startRow, startColumn, size);
                                break;
                            }
                            else
                            {
                                failure = true;
                                break;
                            }
                        case 1:
                            if(startRow <= cwRows - 5 && maxLineToBottom >= 5)
                            {
                                int size = Tools.between(random, 5, maxLineToBottom);
                                wordLine = createVertical(startRow, startColumn, size);
                                break;
                            }
                            else if (startColumn <= cwColumns - 5 && maxLineToRight >= 5)
                            {
                                int size = Tools.between(random, 5, maxLineToRight);
                                wordLine = createHorizontal(startRow, startColumn, size);
                                break;
                            }
                            else
                            {
                                failure = true;
                                break;
                            }
                        case 2:
                            // Down-left needs a start column of at least 4 so the fifth cell stays
                            // at column 0 or more, and its length is limited by both the room to
                            // the left and the room below.
                            if (startRow <= cwRows - 5 && startColumn >=4 &&
                                    maxLineToLeft >= 5 && maxLineToBottom >= 5)
                            {
                                int size = Tools.between(random, 5, Math.min(maxLineToLeft, maxLineToBottom));
                                wordLine = createDiagonalLeft(startRow, startColumn, size);
                                break;
                            }
                            else if (startColumn <= cwColumns - 5 && maxLineToRight >= 5)
                            {
                                int size = Tools.between(random, 5, maxLineToRight);
                                wordLine = createHorizontal(startRow, startColumn, size);
                                break;
                            }
                            else if (startRow <= cwRows - 5 && maxLineToBottom >= 5)
                            {
                                int size = Tools.between(random, 5, maxLineToBottom);
                                wordLine = createVertical(startRow, startColumn, size);
                                break;
                            }
                            else {
                                failure = true;
                                break;
                            }
                        case 3:
                            if (startRow <= cwRows - 5 && startColumn <= cwColumns - 5 &&
                                    maxLineToRight >= 5 && maxLineToBottom >= 5)
                            {
                                int size = Tools.between(random, 5, Math.min(maxLineToRight, maxLineToBottom));
                                wordLine = createDiagonalRight(startRow, startColumn, size);
                                break;
                            }
                            else if (startRow <= cwRows - 5 && maxLineToBottom >= 5)
                            {
                                int size = Tools.between(random, 5, maxLineToBottom);
                                wordLine = createVertical(startRow, startColumn, size);
                                break;
                            }
                            else if (startColumn <= cwColumns - 5 && maxLineToRight >= 5)
                            {
                                int size = Tools.between(random, 5, maxLineToRight);
                                wordLine = createHorizontal(startRow, startColumn, size);
                                break;
                            }
                            else {
                                failure = true;
                                break;
                            }
                    }

                    // A start cell with no fitting direction ends this scan; the check after the
                    // inner loop then clears the field and the lines for a new try.
                    if(failure) break;

                    // Half of the lines on average are reversed, so words may read right-to-left,
                    // upward or diagonally upward.
                    if(random.nextBoolean())
                    {
                        wordLine = inverse(wordLine);
                    }

                    wordLines.add(wordLine);
                }
            }
            if(!failure) break;
            clearField();
            wordLines.clear();
        }
        return wordLines;
    }

    /**
     * Appends the indices of size cells going right and marks them covered; createWordLines keeps
     * size within the grid, and createVertical and the diagonal builders below do the same going
     * down, down-left and down-right.
     */
    private Vector<Integer> createHorizontal(int row, int column, int size)
    {
        Vector<Integer> line = new Vector<Integer>();
        for (int i = 0; i < size; i++)
        {
            int[] indices = {row, column+i};
            line.add(Tools.getIdxByRowAndColumn(indices, cwColumns));
            Mylog.i("_i="+row+" _j="+column+" size="+size+" line="+line);

            if(row >= cwRows || (column+i) >= cwColumns) break;
            this.field[row][column+i] = 1;
        }
        return line;
    }

    private Vector<Integer> createVertical(int row, int column, int size)
    {
        Vector<Integer> line = new Vector<Integer>();
        for (int i = 0; i < size; i++)
        {
            int[] indices = {row+i, column};
            line.add(Tools.getIdxByRowAndColumn(indices, cwColumns));
            Mylog.i("_i="+row+" _j="+column+" size="+size+" line="+line);

            if((row+i) >= cwRows || column >= cwColumns) break;
            this.field[row+i][column] = 1;
        }

        return line;
    }

    private Vector<Integer> createDiagonalLeft(int row, int column, int size)
    {
        Vector<Integer> line = new Vector<Integer>();
        for (int i = 0; i < size; i++)
        {
            int[] indices = {row+i, column-i};
            line.add(Tools.getIdxByRowAndColumn(indices, cwColumns));
            Mylog.i("_i="+row+" _j="+column+" size="+size+" line="+line);

            if((row+i) >= cwRows ||(column-i) < 0) break;
            this.field[row+i][column-i] = 1;
        }
        return line;
    }

    private Vector<Integer> createDiagonalRight(int row, int column, int size)
    {
        Vector<Integer> line = new Vector<Integer>();
        for (int i = 0; i < size; i++)
        {
            int[] indices = {row+i, column+i};
            line.add(Tools.getIdxByRowAndColumn(indices, cwColumns));
            Mylog.i("_i="+row+" _j="+column+" size="+size+" line="+line);

            if((row+i) >= cwRows || (column+i) >= cwColumns) break;
            this.field[row+i][column+i] = 1;
        }
        return line;
    }

    /**
     * Returns a new vector with the cells in reverse order and leaves the input unchanged.
     */
    private Vector<Integer> inverse(Vector<Integer> line)
    {
        Vector<Integer> inversedLine = new Vector<>();
        for (int i = 0; i < line.size(); i++)
        {
            inversedLine.add(line.get(line.size()-i-1));
        }
        return inversedLine;
    }

    private void clearField()
    {
        for (int i = 0; i < cwRows; i++)
        {
            for (int j = 0; j < cwColumns; j++)
            {
                field[i][j] = 0;
            }
        }
    }

    /**
     * Fills lines in order. Each mask is read from letters as filled so far, so a line crossing an
     * earlier one carries the shared letter in its mask and the empty marker in its open cells.
     * Filled words are appended to allWordsVector, then unmatched lines are removed from
     * wordLinesVector so both stay index-aligned. It is called with wordLinesVector itself.
     */
    private boolean completeWordLines(Vector<Vector<Integer>> wordLines)
    {
        Vector<Integer> garbage = new Vector<>();
        for (int i = 0; i < wordLinesVector.size(); i++)
        {
            String mask = getMask(wordLinesVector.get(i));
            Mylog.i("mask="+mask+" line="+ wordLines.get(i));
            String word = dict.getWord(mask);
            // A result equal to Dictionary.err is taken as no fitting word; the line's index is
            // kept for removal and its cells stay as they were.
            if ((word.equals(Dictionary.err)))
            {
                garbage.add(i);
                continue;
            }
            else
            {
                Mylog.i("word="+word+" mask="+mask+" line="+ wordLines.get(i));
                allWordsVector.add(word);
            }

            // Writes the word one character per cell along the line, so the word must be at least
            // as long as the line.
            for (int j = 0; j < wordLines.get(i).size(); j++)
            {
                this.letters[wordLines.get(i).get(j)] = word.substring(j, j + 1);
            }
        }

        // lines without a matching word are dropped, from the end so indices stay valid
        for (int i = garbage.size()-1; i >= 0; i--)
        {
            int idx = garbage.get(i);
            if(idx >= 0)
            {
                wordLinesVector.remove(idx);
            }
        }
        return true;
    }

    private void completeEmptyCells()
    {
        // Padding letters come from the alphabet string resource, with each character equally
        // likely.
        String alphabet = context.getResources().getString(R.string.alphabet);
        for (int i = 0; i < letters.length; i++)
        {
            if(letters[i].equals(empty))
            {
                int idx = rand.nextInt(alphabet.length());
                String letter = alphabet.substring(idx, idx+1);
                letters[i] = letter;
            }
        }
    }

    /**
     * Concatenates the current content of the line's cells, so open cells appear as the empty
     * marker.
     */
    private String getMask(Vector<Integer> wordLine)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < wordLine.size(); i++)
        {
            builder.append(letters[wordLine.get(i)]);
        }
        return builder.toString();
    }

    /**
     * Logs the cover marks as rows of 0 and 1 under the wordsearch_grid tag.
     */
    private void printField()
    {
        StringBuilder builder = new StringBuilder("!\n");
        for (int i = 0; i < cwRows; i++)
        {
            for (int j = 0; j < cwColumns; j++)
            {
                builder.append(field[i][j]);
            }
            builder.append("\n");
        }
        Mylog.i("wordsearch_grid", builder.toString());
    }

    private void printLetters()
    {
        StringBuilder builder = new StringBuilder("!\n");
        for (int i = 0; i < letters.length; i++)
        {
            builder.append(letters[i]);
            // Ends a row after every cwColumns cells so the log shows the grid shape.
            if((i+1)%cwColumns == 0)
            {
                builder.append("\n");
            }
        }
        Mylog.i("wordsearch_grid", builder.toString());
    }

    /**
     * Logs the placed words joined by commas.
     */
    private void printWords()
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < allWordsVector.size(); i++)
        {
            builder.append(allWordsVector.get(i));
            builder.append(",");
        }
        if(builder.length()>0) builder.deleteCharAt(builder.length()-1);
        Mylog.i("wordsearch_grid", builder.toString());
    }

    /**
     * Builds allWordsString as the comma-joined words and cwString as every cell letter in
     * row-major order, one character per cell, so its length is cwRows * cwColumns.
     */
    private void createCrossword()
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < allWordsVector.size(); i++)
        {
            builder.append(allWordsVector.get(i));
            builder.append(",");
        }
        if(builder.length()>0) builder.deleteCharAt(builder.length()-1);
        allWordsString = builder.toString();

        StringBuilder cw = new StringBuilder();
        for (String letter : letters)
        {
            cw.append(letter);
        }
        cwString = cw.toString();
    }

    /**
     * Encodes each line as cell indices joined by '-' and joins the lines with ','; lines {3,4,5}
     * and {10,17} give "3-4-5,10-17". An empty line leaves an empty slot between commas.
     */
    public static String wordLinesVectorToString(Vector<Vector<Integer>> wordLines)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < wordLines.size(); i++)
        {
            for (int j = 0; j < wordLines.get(i).size(); j++)
            {
                builder.append(wordLines.get(i).get(j));
                builder.append("-");
            }
            if(builder.length() > 0 && builder.charAt(builder.length()-1) == '-')
            {
                builder.deleteCharAt(builder.length() - 1);
            }
            builder.append(",");
        }
        if(builder.length() > 0 && builder.charAt(builder.length()-1) == ',')
        {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Reverses wordLinesVectorToString: "3-4-5,10-17" becomes {3,4,5} and {10,17}. Empty and
     * "null" tokens are skipped, so an empty slot becomes an empty line. String.split drops
     * trailing empty strings, so trailing empty lines are lost, while an empty input gives one
     * empty line.
     */
    public static Vector<Vector<Integer>> wordLinesStringToVector(String wordLinesString)
    {
        Vector<Vector<Integer>> wordLines = new Vector<>();
        String[] lines = wordLinesString.split(",");
        for (String line : lines)
        {
            String[] cells = line.split("-");
            Vector<Integer> wordLine = new Vector<>();
            for (String cell : cells)
            {
                if(cell == null || cell.equals("") || cell.equals("null")) continue;
                wordLine.add(Integer.valueOf(cell));
            }
            wordLines.add(wordLine);
        }
        return wordLines;
    }

    /**
     * Joins the found words with commas and no trailing comma; an empty vector gives an empty
     * string.
     */
    public static String getCompleteWordsString(Vector<String> cwCompleteWords)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cwCompleteWords.size(); i++)
        {
            builder.append(cwCompleteWords.get(i));
            builder.append(",");
        }
        if(builder.length() > 0 && builder.charAt(builder.length()-1) == ',')
        {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * True only when the word and the line are both present and the first occurrence of the word
     * has the same position as the first equal line. Vector equality compares elements in order,
     * so the same cells in reverse order do not match.
     */
    public static boolean haveMatch(String word, Vector<Integer> line,
                                    Vector<String> cwAllWords, Vector<Vector<Integer>> cwWordLines)
    {
        return cwAllWords.indexOf(word) == cwWordLines.indexOf(line) &&
                cwAllWords.contains(word) && cwWordLines.contains(line);
    }

    /**
     * Passes the placed words to the dictionary; allWordsString is set by complete(), so this must
     * be called after it.
     */
    public void writeUsedWords()
    {
        dict.writeUsedWords(allWordsString.split(","));
    }

    /**
     * Joins the letter grid, the comma-joined words and the encoded lines with ';' as separators.
     */
    public String getCrossword()
    {
        return cwString+";"+allWordsString+";"+wordLinesString;
    }


}
