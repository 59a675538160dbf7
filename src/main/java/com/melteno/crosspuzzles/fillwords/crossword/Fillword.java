/*
 * Generates a fillword puzzle: it splits the whole grid into paths of orthogonally adjacent cells,
 * places one dictionary word along each path, and turns the result into strings. complete does
 * this in a fixed order: it grows random paths on the occupancy grid until every cell is covered,
 * mirrors the paths at random, picks a word for each path length, and writes the letters into the
 * cells. getCrossword and writeUsedWords read the strings that complete builds, so they must be
 * called after it. The static helpers convert between path vectors and strings and check a
 * player's selection against the words.
 */
package com.melteno.crosspuzzles.fillwords.crossword;

import android.content.Context;

import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.crossword.Dictionary;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

public class Fillword {
    Dictionary dict;
    /**
     * Holds one letter per cell at index cwColumns*row+column, in the mirrored layout after
     * complete.
     */
    String[] letters;
    /**
     * Occupancy grid indexed [row][column], where 0 means free and 1 means taken by a path; it
     * always stays in the unmirrored layout.
     */
    int[][] field;
    boolean[] booleans;
    Random rand;
    int MIN_LENGTH;
    int MAX_LENGTH;
    Context context;

    protected final int cwRows;
    protected final int cwColumns;

    /**
     * Word i is written along path i of wordLinesVector, so the two vectors stay index-aligned.
     */
    private final Vector<String> allWordsVector;
    private String allWordsString;
    private String wordLinesString;
    private Vector<Vector<Integer>> wordLinesVector;
    String cwString;

    public Fillword(Context context, Dictionary dict, CrosswordParamsT params) {
        this.context = context;
        this.dict = dict;
        this.allWordsVector = new Vector<>();
        this.cwRows = params.fieldNumOfRows();
        this.cwColumns = params.fieldNumOfColumns();
        this.letters = new String[cwRows * cwColumns];
    }

    public void complete() {
        // Cells that no word reaches keep "!" as a visible placeholder.
        Arrays.fill(letters, "!");
        // This must be set before createWordLines, because step and the path-reversal choice in
        // createLines draw from this field.
        rand = new Random();

        booleans = new boolean[cwRows * cwColumns];
        for (int i = 0; i < booleans.length; i++) {
            booleans[i] = new Random().nextBoolean();
        }

        wordLinesVector = createWordLines(cwRows, cwColumns);
        // The paths are mirrored before they are turned into a string and before letters are
        // placed, so the saved paths and cwString agree; field is not mirrored, so printField logs
        // the layout from before the mirror.
        wordLinesVector = rotate(wordLinesVector);
        wordLinesString = wordLinesVectorToString(wordLinesVector);
        completeWordLines(wordLinesVector);

        printField();
        printLetters();
        printWords();
        createCrossword();
    }

    /**
     * Uses one random choice out of four: mirror the columns, mirror the rows, mirror both (a half
     * turn), or leave the paths as they are.
     */
    private Vector<Vector<Integer>> rotate(Vector<Vector<Integer>> array) {
        switch (rand.nextInt(4)) {
            case 0: {
                array = rotateHor(array);
                break;
            }
            case 1: {
                array = rotateVer(array);
                break;
            }
            case 2: {
                array = rotateHor(array);
                array = rotateVer(array);
                break;
            }
            case 3: {
                break;
            }
        }
        return array;
    }

    /**
     * Mirrors each cell top to bottom by replacing its row with cwRows-1-row; on a 10-row grid,
     * row 2 becomes row 7 and the column stays the same.
     */
    private Vector<Vector<Integer>> rotateVer(Vector<Vector<Integer>> array) {
        Vector<Vector<Integer>> rotated = new Vector<>();
        for (int i = 0; i < array.size(); i++) {
            Vector<Integer> vector = array.get(i);
            Vector<Integer> rotatedVector = new Vector<>();
            for (int j = 0; j < vector.size(); j++) {
                int[] rowAndColumn = Tools.getRowAndColumnByIdx(vector.get(j), cwColumns);
                rowAndColumn[0] = cwRows - rowAndColumn[0] - 1;
                int idx = Tools.getIdxByRowAndColumn(rowAndColumn, cwColumns);
                rotatedVector.add(idx);
            }
            rotated.add(rotatedVector);
        }
        return rotated;
    }

    /**
     * Mirrors each cell left to right by replacing its column with cwColumns-1-column; on a
     * 10-column grid, column 3 becomes column 6.
     */
    private Vector<Vector<Integer>> rotateHor(Vector<Vector<Integer>> array) {
        Vector<Vector<Integer>> rotated = new Vector<>();
        for (int i = 0; i < array.size(); i++) {
            Vector<Integer> vector = array.get(i);
            Vector<Integer> rotatedVector = new Vector<>();
            for (int j = 0; j < vector.size(); j++) {
                int[] rowAndColumn = Tools.getRowAndColumnByIdx(vector.get(j), cwColumns);
                rowAndColumn[1] = cwColumns - rowAndColumn[1] - 1;
                int idx = Tools.getIdxByRowAndColumn(rowAndColumn, cwColumns);
                rotatedVector.add(idx);
            }
            rotated.add(rotatedVector);
        }
        return rotated;
    }

    /**
     * Keeps building path sets until the whole field is covered, and starts from an empty field
     * after each failed attempt.
     */
    private Vector<Vector<Integer>> createWordLines(int fieldNumOfRows, int fieldNumOfColumns) {
        boolean ready = false;
        Vector<Vector<Integer>> lines = new Vector<>();

        field = new int[fieldNumOfRows][fieldNumOfColumns];
        for (int i = 0; i < fieldNumOfRows; i++) {
            for (int j = 0; j < fieldNumOfColumns; j++) {
                field[i][j] = 0;
            }
        }

        // createLines overwrites MIN_LENGTH with its min argument, so paths are built with a
        // minimum length of 3, while MAX_LENGTH of 10 limits only the starting length.
        MAX_LENGTH = 10;
        MIN_LENGTH = 5;
        while (!ready) {
            int created = -1;
            // Calls createLines repeatedly until a pass adds no path, and then extends paths into
            // leftover cells until no more can be attached.
            while (created != 0) {
                created = createLines(lines, 3);
            }
            int joined = -1;
            while (joined != 0) {
                joined = joinEmptyCells(lines);
            }
            ready = getReady();
            // If any cell is still 0, the grid and the path list are both reset, and the whole
            // build runs again.
            if (!ready) {
                clearField();
                lines.clear();
            }
        }
        return lines;
    }

    /**
     * Returns how many free cells were attached in one sweep over the grid; joining one cell can
     * make a neighbouring free cell joinable, so the caller repeats the sweep until it returns 0.
     */
    private int joinEmptyCells(Vector<Vector<Integer>> lines) {
        int joined = 0;
        for (int i = 0; i < cwRows; i++) {
            for (int j = 0; j < cwColumns; j++) {
                if (field[i][j] != 0)
                    continue;
                if (joinToEdgeCell(lines, i, j))
                    joined++;
            }
        }
        return joined;
    }

    /**
     * Attaches cell (i, j) to the first path whose head or tail is orthogonally adjacent to it,
     * and checks the head before the tail. The cell is prepended or appended so that the path
     * stays contiguous, and this can make a path longer than MAX_LENGTH.
     */
    private boolean joinToEdgeCell(Vector<Vector<Integer>> lines, int i, int j) {
        for (int k = 0; k < lines.size(); k++) {
            int idx = lines.get(k).get(0);
            int row = Tools.getRowByIdx(idx, cwColumns);
            int column = Tools.getColumnByIdx(idx, cwColumns);

            if ((Math.abs(i - row) == 1 && j == column) ||
                    (Math.abs(j - column) == 1 && i == row)) {
                lines.get(k).add(0, Tools.getIdxByRowAndColumn(i, j, cwColumns));
                field[i][j] = 1;
                return true;
            }

            idx = lines.get(k).lastElement();
            row = Tools.getRowByIdx(idx, cwColumns);
            column = Tools.getColumnByIdx(idx, cwColumns);

            if ((Math.abs(i - row) == 1 && j == column) ||
                    (Math.abs(j - column) == 1 && i == row)) {
                lines.get(k).add(Tools.getIdxByRowAndColumn(i, j, cwColumns));
                field[i][j] = 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Makes one pass over the grid in row-major order and starts a random walk at each free cell.
     * A walk is kept as a path if it reaches at least min cells; otherwise its cells are freed
     * again. The method returns the number of paths it kept.
     */
    private int createLines(Vector<Vector<Integer>> lines, int min) {
        Random rand = new Random();
        // The budget starts at the full cell count on every call, whatever is already taken, and
        // the pass stops once less than MIN_LENGTH remains.
        int restToFill = cwRows * cwColumns;
        int countLines = 0;
        MIN_LENGTH = min;

        for (int i = 0; restToFill >= MIN_LENGTH && i < cwRows * cwColumns; i++) {
            Vector<Integer> line = new Vector<>();

            int row = i / cwColumns;
            int column = i % cwColumns;
            if (field[row][column] != 0)
                continue;

            Vector<Integer> coordsRow = new Vector<>();
            Vector<Integer> coordsColumn = new Vector<>();
            // The target length is drawn from MIN_LENGTH up to the smaller of MAX_LENGTH and
            // restToFill. With min 3, max 10 and 100 cells left, nextInt(8) gives a length from 3
            // to 10.
            int startWordLength =
                    MIN_LENGTH + rand.nextInt(Math.min(MAX_LENGTH - MIN_LENGTH, restToFill - MIN_LENGTH) + 1);
            restToFill -= startWordLength;
            int remainder = startWordLength - 1;

            // если после перекрытия остается продолжительность меньше MIN_LENGTH,
            // добавляем эту продолжительность к перекрытию
            if (restToFill > 0 && restToFill < MIN_LENGTH) {
                remainder += restToFill;
                restToFill = 0;
            }

            field[row][column] = 1;
            coordsRow.add(row);
            coordsColumn.add(column);
            line.add(cwColumns * row + column);

            while (remainder > 0) {
                // The first step picks an axis at random; if it is blocked, step[3] is passed back
                // so that the retry uses the other axis. If both axes are blocked, the walk ends
                // early.
                int[] step = step(row, column, -1);
                if (step[0] == 1) {
                    step = step(row, column, step[3]);
                }
                if (step[0] == 1) {
                    break;
                }

                row = step[1];
                column = step[2];
                remainder--;

                coordsRow.add(row);
                coordsColumn.add(column);
                line.add(cwColumns * row + column);
            }

            if (line.size() >= MIN_LENGTH) {
                // The stored order decides which way the word reads, so about half the paths read
                // backwards from where the walk started.
                if (this.rand.nextBoolean()) {
                    line = inverse(line);
                }
                lines.add(line);
                // Steps left over from a walk that got stuck are returned to the budget.
                restToFill += remainder; //кол-во заполняемых ячеек (если пришли в тупик)
                countLines++;
            } else {
                // A walk shorter than MIN_LENGTH frees every cell it marked, including its start,
                // so a later pass can use those cells again.
                for (int j = 0; j < coordsRow.size(); j++) {
                    field[coordsRow.get(j)][coordsColumn.get(j)] = 0;
                }
            }
        }

        return countLines;
    }

    private Vector<Integer> inverse(Vector<Integer> vector) {
        Vector<Integer> inverse = new Vector<>();
        for (int i = 0; i < vector.size(); i++) {
            inverse.add(vector.get(vector.size() - i - 1));
        }
        return inverse;
    }

    private void clearField() {
        for (int i = 0; i < cwRows; i++) {
            for (int j = 0; j < cwColumns; j++) {
                field[i][j] = 0;
            }
        }
    }

    private boolean getReady() {
        for (int i = 0; i < cwRows; i++) {
            for (int j = 0; j < cwColumns; j++) {
                if (field[i][j] == 0)
                    return false;
            }
        }
        return true;
    }

    // direction: 0 - по вертикали, 1 - по горизонтали, иное - случайно
    private int[] step(int row, int column, int direction) {
        int blocked = 0;
        int turn = 0;
        // Direction 1 forces a horizontal move, 0 forces a vertical one, and any other value picks
        // an axis at random. On the chosen axis, a random flag decides which neighbour is tried
        // first. The target cell is marked taken before the method returns.
        boolean horizontal = (direction == 0 || direction == 1) ? direction == 1 : rand.nextBoolean();
        if (horizontal) {
            if (!rand.nextBoolean()) {
                if (column + 1 < cwColumns && field[row][column + 1] == 0) {
                    field[row][++column] = 1;
                } else if (column - 1 >= 0 && field[row][column - 1] == 0) {
                    field[row][--column] = 1;
                } else {
                    blocked = 1;
                }
            } else {
                if (column - 1 >= 0 && field[row][column - 1] == 0) {
                    field[row][--column] = 1;
                } else if (column + 1 < cwColumns && field[row][column + 1] == 0) {
                    field[row][++column] = 1;
                } else {
                    blocked = 1;
                }
            }
        } else {
            if (!rand.nextBoolean()) {
                if (row + 1 < cwRows && field[row + 1][column] == 0) {
                    field[++row][column] = 1;
                } else if (row - 1 >= 0 && field[row - 1][column] == 0) {
                    field[--row][column] = 1;
                } else {
                    blocked = 1;
                }
            } else {
                if (row - 1 >= 0 && field[row - 1][column] == 0) {
                    field[--row][column] = 1;
                } else if (row + 1 < cwRows && field[row + 1][column] == 0) {
                    field[++row][column] = 1;
                } else {
                    blocked = 1;
                }
            }
            turn = 1;
        }

        // The result is {blocked, row, column, turn}. When blocked is 1, row and column are
        // unchanged. turn is 1 when the vertical axis was tried and 0 when the horizontal one was,
        // so passing turn back as direction tries the other axis.
        return new int[]{blocked, row, column, turn};
    }

    private void completeWordLines(Vector<Vector<Integer>> lines) {
        for (int i = 0; i < wordLinesVector.size(); i++) {
            // Asks the dictionary for one word per path, using the path's cell count as the
            // length, and keeps the words in path order.
            String word = dict.getWord(wordLinesVector.get(i).size());
            allWordsVector.add(word);
        }

        for (int i = 0; i < lines.size(); i++) {
            for (int j = 0; j < lines.get(i).size(); j++) {
                // Character j of word i goes into the j-th cell of path i; substring throws if a
                // word is shorter than its path.
                letters[lines.get(i).get(j)] = allWordsVector.get(i).substring(j, j + 1);
            }
        }
    }

    private void printField() {
        StringBuilder sb = new StringBuilder();
        sb.append("!\n");
        for (int i = 0; i < cwRows; i++) {
            for (int j = 0; j < cwColumns; j++) {
                sb.append(field[i][j]);
            }
            sb.append("\n");
        }
        Mylog.i("fillword_grid", sb.toString());
    }

    private void printLetters() {
        StringBuilder sb = new StringBuilder();
        sb.append("!\n");
        for (int i = 0; i < letters.length; i++) {
            sb.append(letters[i]);
            if ((i + 1) % cwColumns == 0) {
                sb.append("\n");
            }
        }
        Mylog.i("fillword_grid", sb.toString());
    }

    private void printWords() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allWordsVector.size(); i++) {
            sb.append(allWordsVector.get(i)).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        Mylog.i("fillword_grid", sb.toString());
    }

    /**
     * Builds allWordsString as the words joined with commas, and cwString as all the cell letters
     * in index order, with no separators.
     */
    private void createCrossword() {
        StringBuilder sbWords = new StringBuilder();
        for (int i = 0; i < allWordsVector.size(); i++) {
            sbWords.append(allWordsVector.get(i)).append(",");
        }
        if (sbWords.length() > 0) {
            sbWords.deleteCharAt(sbWords.length() - 1);
        }
        allWordsString = sbWords.toString();

        StringBuilder sbCw = new StringBuilder();
        for (String s : letters) {
            sbCw.append(s);
        }
        cwString = sbCw.toString();
    }

    /**
     * Writes each path's cell indices joined by "-", and the paths joined by ","; for example,
     * paths [[0,1,2],[5,4]] become "0-1-2,5-4".
     */
    public static String wordLinesVectorToString(Vector<Vector<Integer>> field) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < field.size(); i++) {
            for (int j = 0; j < field.get(i).size(); j++) {
                sb.append(field.get(i).get(j)).append("-");
            }
            if (sb.charAt(sb.length() - 1) == '-') {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append(",");
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Reverses wordLinesVectorToString, so "0-1-2,5-4" gives [[0,1,2],[5,4]]; empty tokens and
     * "null" tokens are skipped rather than parsed.
     */
    public static Vector<Vector<Integer>> wordLinesStringToVector(String field) {
        Vector<Vector<Integer>> fieldVector = new Vector<>();
        String[] words = field.split(",");
        for (String word : words) {
            Vector<Integer> wordVector = new Vector<>();
            for (String letter : word.split("-")) {
                if (letter != null && !letter.equals("") && !letter.equals("null")) {
                    wordVector.add(Integer.valueOf(letter));
                }
            }
            fieldVector.add(wordVector);
        }
        return fieldVector;
    }

    public static String getCompleteWordsString(Vector<String> completeWords) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < completeWords.size(); i++) {
            sb.append(completeWords.get(i)).append(",");
        }
        // For an empty vector this returns an empty string; otherwise the trailing comma is
        // removed.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static boolean haveMatch(String value, Vector<Integer> coordinates, Vector<String> words,
                                    Vector<Vector<Integer>> linesVector) {
        // Vector.indexOf compares element by element, so the selection must list the cells in the
        // word's stored order. The contains checks are needed because a missing value and missing
        // coordinates would both give -1 and would otherwise count as a match.
        return words.indexOf(value) == linesVector.indexOf(coordinates)
                && words.contains(value) && linesVector.contains(coordinates);
    }

    public void writeUsedWords() {
        // Relies on allWordsString, which only complete sets, so this must run after complete.
        dict.writeUsedWords(allWordsString.split(","));
    }

    /**
     * @return Строку, состоящую из трех подстрок:<br>{@code cwString;allWordsString;wordLinesString}<br>
     */
    public String getCrossword() {
        // Before complete runs, all three parts are null.
        return cwString + ";" + allWordsString + ";" + wordLinesString;
    }
}
