/*
 * Builds a crossword layout and fills it with dictionary words. Generation first places horizontal
 * words on even rows, then vertical words on odd columns, each line split into segments by
 * randomly placed gap cells. Vertical masks pick up the letters that horizontal words already
 * wrote into field, so crossing letters agree. The segment boundaries are then written into
 * gridArray as "+" cells, and createWordLines scans that layout into word lines of GridCell
 * objects, with one object shared at each crossing. field is reset to "-" only in the constructor,
 * while gridArray is cleared on every generation.
 */
package com.melteno.gamelib.crossword;

import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Random;
import java.util.Vector;

public class Crossword6 {
    /**
     * Letter grid written by setWord. Every cell starts as "-", which Dictionary.getWord treats as
     * a wildcard, so a mask read from it matches any letter except where a crossing word has
     * already written one.
     */
    protected final String[][] field;
    String[] allWordsArray;
    public String gridDifficult = "unknown";
    Dictionary dictionary;
    CrosswordParamsT params;
    int cwRows;
    int cwColumns;
    /**
     * Runs in createWordLines shorter than this are dropped, and a run ending this close to the
     * edge is stretched to the edge.
     */
    static final int MIN_LENGTH = 3;
    static final int MAX_LENGTH = 8;
    static final String empty = "-";
    static final String inword = "+";
    /**
     * Layout grid: "+" marks a cell inside a word segment and "-" any other cell; it is rebuilt on
     * each generation by clearGridArray and completeGridArray.
     */
    String[][] gridArray;
    /**
     * Cell objects created by createWordLines; a crossing cell is one object held by both its
     * horizontal and its vertical word line.
     */
    GridCell[][] allCells;
    /**
     * Word lines in discovery order, all horizontal runs first and then the vertical ones; a
     * cell's horId or verId is its index in this list.
     */
    private final Vector<Vector<GridCell>> allWordLines;
    static final int CROSSING = 2, HORIZONTAL = 0, VERTICAL = 1, UNDEF_ORIENT = 9;

    /**
     * One layout cell. horId and verId stay -1 until the cell joins a horizontal or vertical line
     * of at least three cells, and orient moves from UNDEF_ORIENT to HORIZONTAL, VERTICAL or
     * CROSSING as createWordLines finds those lines.
     */
    public static class GridCell {
        int i;
        int j;
        int columns;
        int idx;
        int orient = UNDEF_ORIENT; //orient is a wordLine orientation. 0 = horizontal, 1 = vertical, 2 = crossing.
        int verId = -1;
        int horId = -1;
        String mark;

        public GridCell(int row, int column, int columns, String mark) {
            this.i = row;
            this.j = column;
            this.columns = columns;
            idx = Tools.getIdxByRowAndColumn(new int[]{row, column}, columns);
            this.mark = mark;
        }
    }
    private final String emptyL = "-";
    private final String spaceL = "!";

    /**
     * Always returns an empty array.
     */
    public String[] getAllWordsArray() {
        return new String[0];
    }


    public Crossword6(Dictionary dictionary, CrosswordParamsT cwp) {
        this.dictionary = dictionary;
        this.params = cwp;

        cwColumns = cwp.fieldNumOfColumns();
        cwRows = cwp.fieldNumOfRows();

        gridArray = new String[cwRows][cwColumns];

        allCells = new GridCell[cwRows][cwColumns];

        allWordLines = new Vector<Vector<GridCell>>();
        field = new String[cwRows][cwColumns];

        for (int r = 0; r < cwRows; r++)
            for (int c = 0; c < cwColumns; c++) this.field[r][c] = emptyL;

    };

    /**
     * Always returns true, even if some segments received no word.
     */
    public boolean complete() {
        generation();

        return true;
    }


    public void generation() {
        startGeneration();

    }
    /**
     * Rows are filled before columns so that vertical masks already hold the horizontal letters on
     * even rows; the layout is built only after both passes have produced their segment ends.
     */
    private void startGeneration() {
        clearGridArray();

        Vector<Vector<Integer>> possibleHorizontalLines = new Vector<Vector<Integer>>();
        Vector<Vector<Integer>> possibleVerticalLines;

        Random rnd = new Random();
        // Odd rows get an empty list so that the list index stays equal to the row number, which
        // lets get(r - 2) fetch the line two rows up.
        for (int r = 0; r < cwRows; r++) {
            if (r % 2 == 0) {
                if (r > 1) possibleHorizontalLines.add(createHorLine(rnd, possibleHorizontalLines.get(r - 2)));
                else possibleHorizontalLines.add(createHorLine(rnd, null));
                setWord(possibleHorizontalLines.lastElement(), r, true);
            }
            else possibleHorizontalLines.add(new Vector<Integer>());
        }

        possibleVerticalLines = new Vector<Vector<Integer>>();
        // Even columns get an empty list so that the index stays equal to the column and get(c -
        // 2) reaches the previous vertical line.
        for (int c = 0; c < cwColumns; c++) {
            if (c % 2 == 1) {
                if (c > 1) {
                    possibleVerticalLines.add(createVerLine(rnd, possibleVerticalLines.get(c - 2)));
                } else possibleVerticalLines.add(createVerLine(rnd, null));
                setWord(possibleVerticalLines.lastElement(), c, false);
            }
            else possibleVerticalLines.add(new Vector<Integer>());
        }

        //Вектор возможных горизонтальных линий HL и вертикальных линий VL
        completeGridArray(possibleHorizontalLines, possibleVerticalLines);
        createWordLines(); //очистим сперва всё - и опять проанализируем

    }

    // Returns the (exclusive) end positions of the word segments of a horizontal line.
    private Vector<Integer> createHorLine(Random rnd, Vector<Integer> previousLine) {
        Vector<Integer> possibleLine = new Vector<Integer>();
        // The first end is even, and each later end adds 1 plus an odd offset, so every gap column
        // is even and never falls on an odd column that carries a vertical word. With cwColumns
        // 15, pos 4 and offset 5 give 10 (15-4-5 = 6 ≥ 5); an offset of 3 then leaves 2 < 5, so
        // pos becomes 15, and [4, 10, 15] yields segments 0-3, 5-9 and 11-14.
        int pos = Tools.between(rnd, 2, 4) * 2;
        // Shifting by 2 keeps the parity while keeping a gap from lining up with a gap two rows
        // up; values of 8 or more shift back instead.
        if(previousLine!=null && previousLine.contains(pos))
            pos += pos < 8 ? 2 : -2;
        possibleLine.add(pos);

        while (pos < cwColumns ) {
            int offset = Tools.between(rnd, 1,4) * 2 + 1;

            if(previousLine!=null && previousLine.contains(pos+1+offset))
                offset += offset < 8 ? 2 : -2;
            // A segment is ended early only when at least five cells remain beyond it; otherwise
            // it runs to the edge and cwColumns closes the line.
            if (cwColumns - pos - offset >= 5) pos = pos + 1 + offset;
            else pos = cwColumns ;

            possibleLine.add(pos);
        }
        return possibleLine;
    }

    /**
     * Each segment starts one cell past the previous end, which skips the gap cell, and its end is
     * exclusive. Segments of two or more cells ask the dictionary for a word that fits the current
     * letters; on err the cells keep their old content, although completeGridArray still marks
     * them "+".
     */
    private void setWord(Vector<Integer> lineEnds, int lineNum, boolean isHorizontal) {
        String word = "";
        for (int i = 0; i < lineEnds.size(); i++) {
            int start = 0;
            if(i == 0) start = 0;
            else start = lineEnds.get(i - 1) + 1;

            int end = lineEnds.get(i);

            if(lineEnds.get(i) - start>1){
                String mask = getMask(start, lineEnds.get(i), lineNum, isHorizontal);
                // The dictionary removes the returned word from its working list, so it cannot be
                // handed out again before restore.
                word = dictionary.getWord(mask);
                if(!word.equals(Dictionary.err)) {
                    for (int j = start; j < end; j++) {
                        // The word's letter at j - start goes into cell j, so the word must be as
                        // long as the segment.
                        String letter = word.substring(j - start, j - start+1);
                        if (isHorizontal) {
                            field[lineNum][j] = letter;

                        } else {
                            field[j][lineNum] = letter;
                        }
                    }
                }
            }
        }
    }
    /**
     * Reads cells start to end-1 along the row or the column. A vertical segment spanning rows 0
     * to 4 crosses the even rows 0, 2 and 4, so after the horizontal pass its mask looks like
     * "A-B-C".
     */
    String getMask(int start, int end, int lineNum, boolean isHorizontal){
        StringBuilder mask = new StringBuilder();
        for(int i = start; i < end; i++){
            mask.append(isHorizontal? field[lineNum][i]:field[i][lineNum]);
        }
        return mask.toString();
    }
    private Vector<Integer> createVerLine(Random rnd, Vector<Integer> previousLine) {
        Vector<Integer> possibleLine = new Vector<Integer>();
        // Vertical ends are odd, so the gaps lie on odd rows, which carry no horizontal words.
        int pos = Tools.between(rnd, 1, 4) * 2 + 1;

        if(previousLine!=null && previousLine.contains(pos))
            pos += pos < 8 ? 2 : -2;

        // With fewer than five rows left after the first gap, the column becomes one full-height
        // segment.
        if (cwRows - pos < 5) pos = cwRows;
        possibleLine.add(pos);

        while (pos < cwRows ) {
            int offset = Tools.between(rnd, 1, 4) * 2 + 1;

            if(previousLine!=null && previousLine.contains(pos+1+offset))
                offset += offset < 8 ? 2 : -2;

            if (cwRows - pos - offset >= 5) pos = pos + 1 + offset;
            else pos = cwRows ;

            possibleLine.add(pos);
        }

        return possibleLine;
    }

    /**
     * Marks every segment cell "+", whether or not setWord found a word for it; the empty lists of
     * odd rows and even columns mark nothing.
     */
    private void completeGridArray(Vector<Vector<Integer>> HL, Vector<Vector<Integer>> VL) {
        int start = 0;
        for (int i = 0; i < HL.size(); i++) {

            for (int j = 0; j < HL.get(i).size(); j++) {
                if (j == 0) {
                    start = 0;
                } else
                    start = HL.get(i).get(j - 1) + 1;

                for (int k = start; k < HL.get(i).get(j); k++) {
                    gridArray[i][k] = "+";
                }
            }
        }
        for (int i = 0; i < VL.size(); i++) {
            for (int j = 0; j < VL.get(i).size(); j++) {
                if (j == 0) {
                    start = 0;
                }
                else
                    start = VL.get(i).get(j - 1) + 1;

                for (int k = start; k < VL.get(i).get(j); k++) {
                    gridArray[k][i] = "+";
                }

            }
        }
    }

    /**
     * Only gridArray is reset here; field keeps its letters.
     */
    private void clearGridArray() {
        for (int i = 0; i < cwRows; i++) {
            for (int k = 0; k < cwColumns; k++) {
                gridArray[i][k] = "-";
            }
        }
    }

    /**
     * Turns the "+" layout into word lines. Runs of three or more cells in a row become horizontal
     * lines; the vertical pass reuses the object already in a horizontal line, so that shared cell
     * ends up CROSSING with both ids set.
     */
    void createWordLines() {
        allWordLines.clear();
        for (int r = 0; r < cwRows; r++) {
            int c = 0;
                while (c < cwColumns) {
                Vector<GridCell> wordLength = new Vector<GridCell>();
                while (c < cwColumns && gridArray[r][c].equals("+")) {
                    allCells[r][c] = new GridCell(r, c, cwColumns, "+");
                    wordLength.add(allCells[r][c]);
                    c++;
                }

                // A run of two or more cells that stops on "-" with fewer than MIN_LENGTH cells
                // left is stretched to the edge, so those trailing "-" cells join it. With
                // cwColumns 10, a run stopping at c = 8 leaves 2 < 3, so cells 8 and 9 are added.
                if(c < cwColumns && gridArray[r][c].equals("-") && cwColumns - c < MIN_LENGTH && wordLength.size() > 1 ){
                    while (c < cwColumns ) {
                        allCells[r][c] = new GridCell(r, c, cwColumns, "+");
                        wordLength.add(allCells[r][c]);
                        c++;
                    }
                }
                // Runs of one or two cells are dropped; their GridCell objects stay in allCells
                // with UNDEF_ORIENT and horId -1.
                if (wordLength.size() > 2) {
                    allWordLines.add(wordLength);
                    for (int i = 0; i < wordLength.size(); i++) {
                        wordLength.elementAt(i).horId = allWordLines.size() - 1;
                        wordLength.elementAt(i).orient = HORIZONTAL;

                        // After the run, c is one past its last cell, so c - size + i addresses
                        // the same cells as wordLength.
                        allCells[r][c - wordLength.size() + i].orient = HORIZONTAL;

                    }
                }
                // Skips the cell that ended the run.
                c++;
            }
        }
        for (int c = 0; c < cwColumns; c++) {
            int r = 0;
            while (r < cwRows) {
                Vector<GridCell> wordLength = new Vector<GridCell>();
                while (r < cwRows && gridArray[r][c].equals("+")) {
                    // A cell still at UNDEF_ORIENT belongs to no horizontal line and gets a fresh
                    // object; a cell already in a horizontal line is kept, so both lines share it.
                    if (allCells[r][c].orient == UNDEF_ORIENT) {
                        allCells[r][c] = new GridCell(r, c, cwColumns, "+");
                    }
                    wordLength.add(allCells[r][c]);
                    r++;
                }
                if(r < cwRows && gridArray[r][c].equals("-") && cwRows - r < MIN_LENGTH && wordLength.size() > 1 ){
                    while (r < cwRows) {
                        if (allCells[r][c].orient == UNDEF_ORIENT) {
                            allCells[r][c] = new GridCell(r, c, cwColumns, "+");
                        }
                        wordLength.add(allCells[r][c]);
                        r++;
                    }
                }
                if (wordLength.size() > 2) {
                    allWordLines.add(wordLength);
                    for (int i = 0; i < wordLength.size(); i++) {
                        wordLength.elementAt(i).verId = allWordLines.size() - 1;

                        // Cells taken from a horizontal line read HORIZONTAL and become CROSSING;
                        // fresh cells become VERTICAL.
                        if (allCells[r - wordLength.size() + i][c].orient == HORIZONTAL)
                            wordLength.elementAt(i).orient = CROSSING;
                        else
                            wordLength.elementAt(i).orient = VERTICAL;

                    }
                }
                r++;
            }
        }
    }

    Vector<Vector<GridCell>> getWordLines() {
        return allWordLines;
    }

    /**
     * Concatenates field row by row, one string per cell, so a 2x3 grid gives row 0's three cells
     * followed by row 1's.
     */
    public String getCwCompleted() {
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < cwRows; r++) {
            for (int c = 0; c < cwColumns; c++) {
                sb.append(field[r][c]);
            }
        }
        return sb.toString();
    }

    public void writeUsedWords() {
    }

    /**
     * Logs gridArray, the layout rather than the letters, after a "!" line.
     */
    public void printField() {
        StringBuilder sb = new StringBuilder(spaceL+"\n");
        for (int r = 0; r < cwRows; r++) {
            for (int c = 0; c < cwColumns; c++) {
                sb.append(gridArray[r][c]);
            }
            sb.append("\n");
        }
        Mylog.i("grid5", sb.toString());
    }

    public void clearCrossword() {
    }

}
