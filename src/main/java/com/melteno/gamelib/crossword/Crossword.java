/*
 * Builds a crossword grid of single-letter strings and cuts it into rectangular fragments for
 * transfer. generation() fills cwArray from a Grid of cwColumns by cwRows and then packs the grid
 * into fragments. getCrossword() returns those fragments, a semicolon and cwString. The
 * word-placing helpers write into the same cwArray. They draw candidates from dictionary buckets
 * indexed by word length, and treat "-" as an empty cell and "!" as the end of a horizontal word.
 */
package com.melteno.gamelib.crossword;

import android.content.Context;
import android.util.Log;

import java.util.Random;
import java.util.Vector;

public class Crossword {

    /**
     * Grid size in cells and the size of one fragment; the grid holds cwColumns/frColumns by
     * cwRows/frRows fragments, using integer division.
     */
    int cwColumns, cwRows, frColumns, frRows;
    StringBuilder cwString = new StringBuilder();
    StringBuilder cwCompleted = new StringBuilder();
    StringBuilder fragmentsStr = new StringBuilder();
    StringBuilder[][] fragmentsArr;
    private final Context context;
    /**
     * Indexed [column][row] when built here; "-" marks an empty cell and "!" the cell after a
     * horizontal word.
     */
    String[][] cwArray;


    /**
     * Read as buckets by length: get(n) holds the words of n letters.
     */
    private Vector<Vector<String>> dictionary;

    public Crossword(Context context, int cwColumns, int cwRows, int frColumns, int frRows) {
        this.context = context;
        this.cwColumns = cwColumns;
        this.cwRows = cwRows;
        this.frColumns = frColumns;
        this.frRows = frRows;

        //заполняем StringBuilder'ы фрагментов добавлять в ходе создания
        fragmentsArr = new StringBuilder[cwColumns/frColumns][cwRows/frRows];
        for (int i = 0; i < cwColumns/frColumns; i++){
            for (int j = 0; j < cwRows/frRows; j++){
                fragmentsArr[i][j] = new StringBuilder();
            }
        }

        //заполняем array строку кроссворда дефолтным значением
        cwArray = new String[cwColumns][cwRows];
        for (int i = 0; i < cwColumns; i++){
            for (int j = 0; j < cwRows; j++){
                cwArray[i][j] = "-";
            }
        }

        loadDictionary();
    }

    public void generation(){
        Grid grid = new Grid(context, cwColumns, cwRows);
        grid.generation();
        cwArray = grid.gridArray;

        createFragments();
    }

    //горизонтальные слова
    private int createHorizontal(int row, int column){
        Random random = new Random();

        // Example with cwColumns = 10 and column = 4: wordSize = 3 + nextInt(3), and any of 3, 4
        // or 5 leaves fewer than 4 cells, so it grows to 6 and the result is 4 + 6 + 1 = 11. With
        // fewer than three cells left, cwColumns is returned to end the row.
        if (cwColumns - column >= 3){
            int wordSize = 3;
            if (cwColumns - column != 3){
                // nextInt(cwColumns - 7) needs cwColumns above 7 and gives words of 3 to cwColumns
                // - 5 letters.
                if (column == 0) {
                    wordSize += random.nextInt(cwColumns - 7);
                } else {
                    wordSize += random.nextInt(cwColumns - column - 3);
                    // Fewer than four cells left could not hold a separator plus a three-letter
                    // word, so the word is stretched to the row's end.
                    if (cwColumns - column - wordSize < 4){
                        wordSize += cwColumns - column - wordSize;
                    }
                }
            }

            int wordSelector = random.nextInt(dictionary.get(wordSize).size());
            setHorizontal(row, column, dictionary.get(wordSize).elementAt(wordSelector));

            return column + wordSize + 1;
        }
        return cwColumns;
    }

    //вертикальные слова, через один столбец
    private void createVertical() {
        // Only even columns get vertical words, written from row 0. The mask is the column's
        // current cells; on no match it loses one letter, then two at a time while three or more
        // remain, so 8 rows try lengths 8, 7, 5 and 3.
        for (int column = 0; column < cwColumns; column += 2) {
            StringBuilder word = new StringBuilder();
            for (int j = 0; j < cwRows; j++) {
                word.append(cwArray[column][j]);
            }

            String wordMatch = getWordByMask(word);

            if (wordMatch == null) {
                word.delete(word.length() - 1, word.length());
            }

            while (wordMatch == null && word.length() >= 3) {
                wordMatch = getWordByMask(word);
                if (wordMatch == null) {
                    word.delete(word.length() - 2, word.length());
                }
            }

            if (wordMatch != null) {
                setVertical(column, 0, wordMatch);
            }
        }
    }

    private String getWordByMask(StringBuilder mask){
        Vector<String> words = new Vector<>();

        // Scans the bucket for the mask's exact length; a word matches when every position equals
        // the mask letter or the mask has "-" there.
        for(int i = 0; i < dictionary.get(mask.length()).size(); i++){
            String word = dictionary.get(mask.length()).elementAt(i);

            int j = 0;
            while (j < mask.length() && (word.charAt(j) == mask.charAt(j) || mask.charAt(j) == '-')){
                j++;
            }

            if (j == mask.length()){
                words.add(word);
            }
        }

        // Picks uniformly among all matches; null means no word of this length fits.
        if (words.size() > 0){
            return words.elementAt(new Random().nextInt(words.size()));
        }

        return null;
    }

    private void setHorizontal(int row, int column, String word){
        Log.i("qwerty", "row = " + row + " from = " + column + " word = " + word);
        int end = word.length() + column;
        for (int i = column; i < end; i++){
            Log.i("qwerty", "i = " + i);
            cwArray[i][row] = String.valueOf(word.charAt(i - column));
        }

        // A word ending at the right edge gets no separator.
        if (end < cwColumns){
            cwArray[end][row] = "!";
        }
    }

    private void setVertical(int column, int row, String word){
        int end = word.length() + row;
        for (int i = row; i < end; i++){
            cwArray[column][i] = String.valueOf(word.charAt(i - row));
        }
    }

    private void createFragments(){
        //заполнение StringBuilder'ов для фраментов
        fragmentsStr.setLength(0);
        for (int i = 0; i < cwColumns/frColumns; i++){
            for (int j = 0; j < cwRows/frRows; j++){
                fragmentsArr[i][j].setLength(0);
            }
        }
        for (int x = 0; x < cwColumns; x++){
            for (int y = 0; y < cwRows; y++){
                // Cell (x, y) goes to fragment (x / frColumns, y / frRows); with frColumns = 3, x
                // = 7 falls in fragment column 2, so grid sizes must be multiples of the fragment
                // sizes to stay inside fragmentsArr.
                int fragmentX = (int) Math.floor((float) x / frColumns);
                int fragmentY = (int) Math.floor((float) y / frRows);

                // Separators are sent as empty cells.
                if (cwArray[y][x].equals("!")){
                    fragmentsArr[fragmentX][fragmentY].append("-");
                }else {
                    fragmentsArr[fragmentX][fragmentY].append(cwArray[y][x]);
                }
            }
        }

        //заполнение дле передачи
        for (int x = 0; x < cwColumns/frColumns; x++){
            for (int y = 0; y < cwRows/frRows; y++){
                fragmentsStr.append(fragmentsArr[x][y]);
                fragmentsStr.append(",");
            }
        }
        fragmentsStr.deleteCharAt(fragmentsStr.length() - 1);
    }

    private void loadDictionary(){
    }

    public String getCrossword(){
        return fragmentsStr + ";" + cwString.toString();
    }
}
