/*
 * Fills the word lines of a Grid with dictionary words by backtracking and serializes the solved
 * grid with its word lists. The constructor turns each grid line into a WordLine, sorts the lines
 * so the most crossed come first, and tags each cell with the horizontal or vertical line through
 * it. complete() places horizontal and vertical words alternately. setWord asks the dictionary for
 * a word that fits the letters already in field; on failure, changeWord clears and refills a
 * crossing word before a retry, bounded by levelsCounter. clearCrossword() resets all state so
 * complete() can run again.
 */
package com.melteno.gamelib.crossword;

import android.content.Context;
import android.util.Log;

import com.melteno.gamelib.CrosswordParamsT;

import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.Vector;

// orient: 0 - горизонталь, 1 - вертикаль, 2 - пересечение, -1 - ошибка
public class Crossword2 {
    static final int GLOBAL_COUNTER = 25;//кратно от слов, а не от клеток

    private final String emptyL = "-";
    Dictionary dict;
    /**
     * Indexed [row][column]; emptyL marks a cell with no letter yet.
     */
    protected final String[][] field;
    /**
     * Sorted by lineDifficult, descending; after construction a line's index equals its wordId.
     */
    private final Vector<WordLine> wordLines;
    protected final int cwRows;
    protected final int cwColumns;
    private int levelsCounter;
    private int globalCounter;
    Random random;

    /**
     * Maps wordId to index in wordLines; ids are assigned as indices after sorting, so it is the
     * identity map.
     */
    private final Vector<Integer> wordLinesIds;
    /**
     * Placed words longer than two letters, compared against the field in checkCorrect.
     */
    private final Vector<String> allWords;
    String[] allWordsArr;
    public StringBuilder horWords;
    public StringBuilder verWords;
    CrosswordParamsT p;

    //generation
    static final int LEVELS_COUNTER_MAX = 10;

    public StringBuilder cwString = new StringBuilder();

    public Crossword2(Context context, Dictionary dict,
                      CrosswordParamsT p) {
        this.p = p;
        random = new Random();
        this.dict = dict;

        wordLines = new Vector<>();
        wordLinesIds = new Vector<>();
        allWords = new Vector<>();
        horWords = new StringBuilder();
        verWords = new StringBuilder();

        cwRows = this.p.fieldNumOfRows();
        cwColumns = this.p.fieldNumOfColumns();

        Grid grid = new Grid(context, cwRows, cwColumns);
        grid.generation();

        field = new String[cwRows][cwColumns];

        for (int i = 0; i < cwRows; i++) {
            for (int j = 0; j < cwColumns; j++) {
                field[i][j] = emptyL;
            }
        }

        for (int i = 0; i < grid.getWordLines().size(); i++) {
            WordLine wordLine = new WordLine();

            Vector<Grid.GridCell> cells = grid.getWordLines().elementAt(i);
            // A line is horizontal when its first three cells are horizontal or crossing, and
            // vertical when they are vertical or crossing. Three crossing cells end up vertical
            // because that test runs second, and other lines stay -1. Every line needs at least
            // three cells.
            int orient = -1;
            if ((cells.elementAt(0).orient == 0
                    || cells.elementAt(0).orient == 2)
                    && (cells.elementAt(1).orient == 0
                    || cells.elementAt(1).orient == 2)
                    && (cells.elementAt(2).orient == 0
                    || cells.elementAt(2).orient == 2)) {
                orient = 0;
            }
            if ((cells.elementAt(0).orient == 1
                    || cells.elementAt(0).orient == 2)
                    && (cells.elementAt(1).orient == 1
                    || cells.elementAt(1).orient == 2)
                    && (cells.elementAt(2).orient == 1
                    || cells.elementAt(2).orient == 2)) {
                orient = 1;
            }
            wordLine.cells = cells;
            wordLine.word = "";
            wordLine.orient = orient;
            wordLine.wordId = i;
            // Difficulty is the distance from five cells plus 100 per crossing cell, so crossings
            // dominate: a 7-cell line with 2 crossings scores 2 + 200 = 202.
            int orientDifferentUnderscoresInRow = 0;
            for (int j = 0; j < wordLine.cells.size(); j++) {
                if (wordLine.cells.elementAt(j).orient == 2) {
                    orientDifferentUnderscoresInRow += 100;
                }
            }
            wordLine.lineDifficult = Math.abs(wordLine.cells.size()
                    - 5)
                    + orientDifferentUnderscoresInRow;

            wordLines.add(wordLine);
        }

        //sort, самые пересекающиеся наверх
        Collections.sort(wordLines, (line1, line2) -> line2.getLineDifficult().compareTo(line1.getLineDifficult()));

        //сменить ид слова после сортировки, вектор с id в сортированном векторе
        for (int i = 0; i < wordLines.size(); i++) {
            wordLines.get(i).wordId = i;
        }
        wordLinesIds.setSize(wordLines.size());
        for (int i = 0; i < wordLines.size(); i++) {
            wordLinesIds.set(wordLines.elementAt(i).wordId, i);
        }

        //проставить клеткам horId / verId
        for (int i = 0; i < wordLines.size(); i++) {
            // Cells record the sorted index of the line through them, which changeWord and
            // getCrossing use to reach crossing lines in wordLines.
            if (wordLines.elementAt(i).orient == 0) {
                for (int j = 0; j < wordLines.elementAt(i).cells.size(); j++) {
                    wordLines.elementAt(i).cells.elementAt(j).horId = i;
                }
            }
            if (wordLines.elementAt(i).orient == 1) {
                for (int j = 0; j < wordLines.elementAt(i).cells.size(); j++) {
                    wordLines.elementAt(i).cells.elementAt(j).verId = i;
                }
            }
        }

        levelsCounter = LEVELS_COUNTER_MAX;
        globalCounter = GLOBAL_COUNTER * wordLines.size();
    }

    public boolean complete() {
        Vector<Integer> horizontalWords = new Vector<>();
        Vector<Integer> verticalWords = new Vector<>();

        for (int i = 0; i < wordLines.size(); i++) {
            if (wordLines.elementAt(i).orient == 0) {
                horizontalWords.add(i);
            } else if (wordLines.elementAt(i).orient == 1) {
                verticalWords.add(i);
            }
        }

        boolean complete = true;
        // Lines are taken alternately from the horizontal and vertical lists in sorted order, and
        // lines with orient -1 are skipped. levelsCounter is refilled before each placement, and
        // the loop stops at the first failure.
        for (int i = 0; (i < horizontalWords.size() || i < verticalWords.size()) && complete; i++) {
            levelsCounter = LEVELS_COUNTER_MAX;

            if (i < horizontalWords.size()) {
                complete = setWord(wordLines.get(horizontalWords.elementAt(i)), horizontalWords.elementAt(i));
            }

            levelsCounter = LEVELS_COUNTER_MAX;

            if (i < verticalWords.size() && complete) {
                complete = setWord(wordLines.get(verticalWords.elementAt(i)), verticalWords.elementAt(i));
            }
        }
        createAllWordsArr();
        boolean okComp;
        boolean okSize;
        boolean okRepeat;
        // Success needs a word longer than two letters from every line, no repeated words and
        // globalCounter not below zero; only then does the createAdditionally hook run.
        okSize = wordLines.size() == allWords.size();
        okComp = complete;
        okRepeat = checkRepeat();
        okRepeat = okRepeat && okComp;
        okComp = okRepeat && globalCounter >= 0;

        if (okSize && okComp) {
            createAdditionally();
        }

        return okSize && okComp;
    }

    boolean setWord(WordLine wordLine, int wordLinesId) {
        // The pre-decrement lets at most LEVELS_COUNTER_MAX calls, recursive ones included, pass
        // between refills: starting from 10, the eleventh call sees -1 and fails.
        if (--levelsCounter < 0) {
            return false;
        }
        if (globalCounter < 0) {
            return false;
        }
        // Cells already set by crossing words give letters; the others give emptyL.
        String mask = getMask(wordLine.cells);

        String word = dict.getWord(mask);

        boolean ok;

        // Any result other than Dictionary.err is written letter by letter into field and stored
        // on the line.
        if (!word.equals(Dictionary.err)) {
            for (int i = 0; i < word.length(); i++) {
                field[wordLine.cells.elementAt(i).i][wordLine.cells.elementAt(i).j] =
                        word.substring(i, i + 1);
            }

            wordLines.get(wordLinesId).word = word;
            ok = true;
        } else {
            // One filled crossing line is picked at random, cleared and refilled, and this line is
            // retried against the changed letters; every retry spends levelsCounter, which bounds
            // the recursion.
            Vector<WordLine> crossWordLine = getCrossing(wordLine);

            if (crossWordLine.size() < 1) {//данное слово не может быть, новое не ставить - выйти
                return false;
            }

            if (!changeWord(crossWordLine.get(random(0, crossWordLine.size())), wordLinesId)) //данное не вышло, пробуем другие слова
                return false;

            ok = setWord(wordLine, wordLinesId);

            if (!ok) return false;
        }

        return ok;
    }

    boolean changeWord(WordLine changedWordLine, int wordLinesId) {
        if (levelsCounter < 0) {
            return false;
        }
        if (globalCounter < 0) {
            return false;
        }

        // For a horizontal or vertical line, cells shared with a crossing line that still holds a
        // word keep that line's letter; cells with no crossing id (-1) or whose crossing line is
        // empty are blanked. The line is then refilled through setWord.
        changedWordLine.word = "";

        wordLines.get(changedWordLine.wordId).word = "";

        for (int i = 0; i < changedWordLine.cells.size(); i++) {
            if (changedWordLine.orient == 0) {
                if (changedWordLine.cells.elementAt(i).verId != -1) {
                    if (wordLines.elementAt(changedWordLine.cells.elementAt(i).verId).word.equals("")
                            && wordLines.elementAt(changedWordLine.cells.elementAt(i).verId).wordId != changedWordLine.wordId) {
                        field[changedWordLine.cells.elementAt(i).i][changedWordLine.cells.elementAt(i).j] = emptyL;
                    }
                } else {
                    field[changedWordLine.cells.elementAt(i).i][changedWordLine.cells.elementAt(i).j] = emptyL;
                }
            } else if (changedWordLine.orient == 1) {
                if (changedWordLine.cells.elementAt(i).horId != -1) {
                    if (wordLines.elementAt(changedWordLine.cells.elementAt(i).horId).word.equals("")
                            && wordLines.elementAt(changedWordLine.cells.elementAt(i).horId).wordId != changedWordLine.wordId) {
                        field[changedWordLine.cells.elementAt(i).i][changedWordLine.cells.elementAt(i).j] = emptyL;
                    }
                } else {
                    field[changedWordLine.cells.elementAt(i).i][changedWordLine.cells.elementAt(i).j] = emptyL;
                }
            }
        }

        return setWord(changedWordLine, changedWordLine.wordId);
    }

    boolean checkRepeat() {
        for (int i = 0; i < wordLines.size(); i++) {
            for (int j = 0; j < wordLines.size(); j++) {
                // Two lines with equal words fail the check, even two that are both still empty.
                if (i != j && wordLines.elementAt(i).word.equals(wordLines.elementAt(j).word)) {
                    return false;
                }
            }
        }
        return true;
    }

    String getMask(Vector<Grid.GridCell> cells) {
        StringBuilder mask = new StringBuilder();

        for (int i = 0; i < cells.size(); i++) {
            mask.append(field[cells.elementAt(i).i][cells.elementAt(i).j]);
        }

        return mask.toString();
    }

    Vector<WordLine> getCrossing(WordLine wordLine) {
        Vector<WordLine> crossWordLine = new Vector<>();
        for (int i = 0; i < wordLine.cells.size(); i++) {

            // Only crossing cells are checked, and only perpendicular lines that already hold a
            // word are returned.
            if (wordLine.cells.elementAt(i).orient == 2) {
                if (wordLine.orient == 0
                        && !wordLines.elementAt(wordLinesIds.elementAt(wordLine.cells.elementAt(i).verId)).word.equals("")) {
                    crossWordLine.add(wordLines.get(wordLinesIds.elementAt(wordLine.cells.elementAt(i).verId)));
                } else if (wordLine.orient == 1
                        && !wordLines.elementAt(wordLinesIds.elementAt(wordLine.cells.elementAt(i).horId)).word.equals("")) {
                    crossWordLine.add(wordLines.get(wordLinesIds.elementAt(wordLine.cells.elementAt(i).horId)));
                }
            }
        }

        return crossWordLine;
    }

    void printField() {
        for (int i = 0; i < cwRows; i++) {
            StringBuilder row = new StringBuilder();
            for (int j = 0; j < cwColumns; j++) {
                row.append(field[i][j]);
            }
            Log.i("cw_ready2: crossword: ", row.toString());
        }

        for (int i = 0; i < wordLines.size(); i++) {
            String wordLineStr = wordLines.elementAt(i).word;
        }
    }

    /**
     * Call this before running complete() again, because createAllWordsArr appends to allWords and
     * the word builders; the dictionary's restore() is also called here.
     */
    public void clearCrossword() {
        for (int i = 0; i < cwRows; i++) {
            for (int j = 0; j < cwColumns; j++) {
                field[i][j] = emptyL;
            }
        }
        for (int i = 0; i < wordLines.size(); i++) {
            wordLines.get(i).word = "";
            wordLines.get(i).oldWord = "";
        }

        levelsCounter = LEVELS_COUNTER_MAX;
        globalCounter = GLOBAL_COUNTER * wordLines.size();

        cwString = new StringBuilder();
        horWords = new StringBuilder();
        verWords = new StringBuilder();
        allWords.clear();

        dict.restore();
    }

    int random(int min, int max) {
        // Returns a value from min inclusive to max exclusive; max must exceed min, which is why
        // setWord returns early on an empty crossing list.
        return new Random().nextInt(max - min) + min;
    }

    /**
     * allWordsArr keeps every line's word, empty or not, at its sorted index, while allWords takes
     * only words longer than two letters. Removing the final commas needs at least one horizontal
     * and one vertical line.
     */
    void createAllWordsArr() {
        allWordsArr = new String[wordLines.size()];
        for (int i = 0; i < wordLines.size(); i++) {
            if (wordLines.elementAt(i).orient == 0) {
                if (wordLines.elementAt(i).word.length() > 2) {
                    allWords.add(wordLines.elementAt(i).word);
                }
                horWords.append(wordLines.elementAt(i).word);
                horWords.append(",");
            }
            if (wordLines.elementAt(i).orient == 1) {
                if (wordLines.elementAt(i).word.length() > 2) {
                    allWords.add(wordLines.elementAt(i).word);
                }
                verWords.append(wordLines.elementAt(i).word);
                verWords.append(",");
            }
            allWordsArr[i] = wordLines.elementAt(i).word;
        }
        horWords.deleteCharAt(horWords.length() - 1);
        verWords.deleteCharAt(verWords.length() - 1);
    }

    public void writeUsedWords(){
        // allWordsArr is built by complete(), which must run first.
        dict.writeUsedWords(allWordsArr);
    }

    public String getCrossword(){
        // The field is flattened row by row, then the comma-separated horizontal words and
        // vertical words follow, all joined by ";". A 2 by 3 field with rows CAT and -O- starts
        // "CAT-O-;".
        return getCwCompleted()+ ";" + horWords.toString() + ";" + verWords.toString();
    }

    private String getCwCompleted(){
        StringBuilder allWrds = new StringBuilder();

        for (int i = 0; i < cwRows; i++) {
            for (int j = 0; j < cwColumns; j++) {
                allWrds.append(field[i][j]);
            }
        }
        return allWrds.toString();
    }

    public boolean checkCorrect(){
        StringBuilder comparison = new StringBuilder();

        Collections.sort(allWords, new Comparator<String>(){
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
        Vector<String> allWordsFromField = new Vector<>();

        for (int i = 0; i < cwRows; i++) {
            StringBuilder row = new StringBuilder();
            for (int j = 0; j < cwColumns; j++) {
                row.append(field[i][j]);
            }
            // Letter runs between emptyL cells are the words visible in the field; runs of two
            // letters or fewer are dropped, as in createAllWordsArr.
            String[] sol = row.toString().split(emptyL);

            for (String s : sol) {
                if (s.length() > 2) {
                    allWordsFromField.add(s);
                }
            }
        }
        for (int i = 0; i < cwColumns; i++) {
            StringBuilder col = new StringBuilder();
            for (int j = 0; j < cwRows; j++) {
                col.append(field[j][i]);
            }
            String[] sol = col.toString().split(emptyL);

            for (String s : sol) {
                if (s.length() > 2) {
                    allWordsFromField.add(s);
                }
            }
        }

        // Both lists are sorted so equal words line up; this also reorders allWords itself.
        Collections.sort(allWordsFromField, new Comparator<String>(){
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });

        boolean correct = true;

        for (int i = 0; i < Math.max(allWords.size(), allWordsFromField.size()); i++) {
            comparison.append(i < allWords.size() ? allWords.elementAt(i) : "!");
            comparison.append(" => ");
            comparison.append(i < allWordsFromField.size() ? allWordsFromField.elementAt(i) : "! ");
            comparison.append("; ");

            // True only if the lists have the same length and all pairs match; a missing entry
            // shows as "!" in the logged comparison.
            correct = correct && i < allWords.size() && i < allWordsFromField.size()
                    && allWords.elementAt(i).equals(allWordsFromField.elementAt(i));
        }
        Log.i("cw_ready2: ", comparison.toString());
        return correct;
    }

    protected void createAdditionally(){}

    private static class WordLine {
        Vector<Grid.GridCell> cells = new Vector<>();//длина будет, равная длине слова
        String word = "";
        String oldWord = "";
        /**
         * Placeholder only; the constructor sets -1, 0 or 1.
         */
        int orient = 9;
        int wordId = -1;
        int lineDifficult = 0;

        /**
         * Boxed so the sort comparator in the constructor can call compareTo.
         */
        Integer getLineDifficult() {
            return lineDifficult;
        }

        String getString() {
            return "{word=" + word + "|oldWord=" + oldWord + "|orient=" + orient + "|wordId=" + wordId + "|lineDifficult=" + lineDifficult + "}";
        }
    }
}
