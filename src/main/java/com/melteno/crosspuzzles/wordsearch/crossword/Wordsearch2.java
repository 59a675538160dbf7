/*
 * Builds a word-search grid of cwRows by cwColumns letters. complete() lays word lines over the
 * grid again and again, filling each line from the dictionary by the mask of letters already
 * placed, until few cells stay empty and enough lines are diagonal. It then mirrors the grid at
 * random, fills the leftover cells with random alphabet letters, and turns the grid letters, the
 * word list and the cell-index lines into strings that getCrossword joins with semicolons.
 * letters, field, fieldWays, allWordsVector, wordLinesVector and diagonals are shared state;
 * letters, allWordsVector and diagonals are reset before each attempt, and createWordLines
 * rebuilds field and fieldWays.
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

public class Wordsearch2 {
	/**
	 * Marks a cell no word has written yet; such cells go into masks unchanged and get random
	 * letters at the end.
	 */
	private final String empty = "-";
	private String allWordsString;
	private String wordLinesString;
	int MIN_LENGTH;
	int MAX_LENGTH;
	private final Vector<String> allWordsVector;
	/**
	 * Each inner vector holds flat row-major cell indices in the order the word's letters are
	 * read; entry i pairs with allWordsVector entry i, because a word and its line are added
	 * together.
	 */
	private Vector<Vector<Integer>> wordLinesVector;
	/**
	 * One single-character string per cell, row-major, so cell (r, c) is at r*cwColumns+c, as the
	 * mirror swaps below compute it.
	 */
	String[] letters;

	Context context;
	Dictionary dict;
	String cwString;
	/**
	 * Set to 1 for every cell covered by at least one placed line; only printed.
	 */
	int[][] field;
	/**
	 * Direction codes (0 horizontal, 1 vertical, 2 diagonal /, 3 diagonal \) of every line through
	 * each cell; a code already present stops a new line of that direction from starting there.
	 */
	Vector<Integer>[][] fieldWays;
	Random rand;
	/**
	 * Starts at -1 so the retry loop in complete() runs at least once: -1 is below 0, which is a
	 * quarter of the empty word list.
	 */
	int diagonals = -1;
	protected final int cwRows;
	protected final int cwColumns;
	
	public Wordsearch2(Context context, Dictionary dict, CrosswordParamsT crosswordParams) {
		this.context = context;
		this.dict = dict;
		this.allWordsVector = new Vector<String>();
		this.cwRows = crosswordParams.fieldNumOfRows();
		this.cwColumns = crosswordParams.fieldNumOfColumns();
		this.letters = new String[cwRows*cwColumns];
	}
	
	public void complete() {
		Arrays.fill(letters, empty);
		rand = new Random();
        Mylog.i("ws2", "count="+Tools.countChars(letters, empty) + " diagonals="+diagonals+" allWordsVector="+allWordsVector);
		// Retries the whole layout while more than 3% of cells are empty or under a quarter of the
		// words lie on diagonals; for a 10x10 grid with 12 words that means at most 3 empty cells
		// and at least 3 diagonal lines.
		while (Tools.countChars(letters, empty) > cwRows*cwColumns*0.03
				|| diagonals < allWordsVector.size()*0.25
				) {
	        Mylog.i("ws2", "count="+Tools.countChars(letters, empty) + " diagonals="+diagonals+" allWordsVector="+allWordsVector);
			// Reset before createWordLines, which adds to diagonals and writes letters and
			// allWordsVector through completeWordLine.
			diagonals = 0;
			Arrays.fill(letters, empty);
			allWordsVector.clear();
			wordLinesVector = createWordLines(cwRows, cwColumns);
		}
        Mylog.i("ws2", "count="+Tools.countChars(letters, empty) + " diagonals="+diagonals+" allWordsVector="+allWordsVector);
		// Mirroring runs only after the tests pass; rotate moves the letters and remaps the line
		// indices together, so they keep agreeing.
		wordLinesVector = rotate(wordLinesVector);
		completeEmptyCells();
		// Serialized after rotate so the indices point at the mirrored letters.
		wordLinesString = wordLinesVectorToString(wordLinesVector);
		printField();
		printLetters();
		printWords();
		createCrossword();
	}
	
	// случайное зеркальное отражение вертикальное/горизонтальное/оба/нет
	private Vector<Vector<Integer>> rotate(Vector<Vector<Integer>> wordLinesVector) {
		// 0 mirrors left-right, 1 top-bottom, 2 both, and 3 matches no case, leaving the grid as
		// it is.
		switch (rand.nextInt(4)) {
		case 1:
			wordLinesVector = rotateVer(wordLinesVector);
			break;
		case 0:
			wordLinesVector = rotateHor(wordLinesVector);
			break;
		case 2:
			wordLinesVector = rotateHor(wordLinesVector);
			wordLinesVector = rotateVer(wordLinesVector);
		}
		return wordLinesVector;
	}
	// отражение вертикальное
	private Vector<Vector<Integer>> rotateVer(Vector<Vector<Integer>> wordLinesVector) {
		Vector<Integer> curWordLine;
		Vector<Vector<Integer>> newWordLinesVector = new Vector<Vector<Integer>>();
		for (int i = 0; i < wordLinesVector.size(); i++) {
			curWordLine = wordLinesVector.get(i);
			Vector<Integer> newWordLine = new Vector<Integer>();
			for (int j = 0; j < curWordLine.size(); j++) {
				int[] curCellCoordinates = Tools.getRowAndColumnByIdx(curWordLine.get(j), cwColumns);
				curCellCoordinates[0] = cwRows - curCellCoordinates[0] - 1;
				newWordLine.add(Tools.getIdxByRowAndColumn(curCellCoordinates, cwColumns));
			}
			newWordLinesVector.add(newWordLine);
		}

		// Only the first half of the flat indices starts a swap, so no pair is swapped back; for a
		// 5x3 grid half is 7, covering rows 0 and 1 plus cell 6, whose mirror is itself, so that
		// swap changes nothing.
		int halfCwArea = cwRows * cwColumns / 2; 
		
		// реализация поворота
		for (int i = 0; i < halfCwArea; i++) {
			String temp = letters[i];
			int curRow = Tools.getRowByIdx(i, cwColumns);
			int curColumn = Tools.getColumnByIdx(i, cwColumns);
			int idx = (cwRows - curRow - 1) * cwColumns + curColumn;
			letters[i] = letters[idx];
			letters[idx] = temp;
		}
		
		return newWordLinesVector;
	}
	// отражение горизонтальное
	private Vector<Vector<Integer>> rotateHor(Vector<Vector<Integer>> wordLinesVector) {
		Vector<Integer> curWordLine;
		Vector<Vector<Integer>> newWordLinesVector = new Vector<Vector<Integer>>();
		for (int i = 0; i < wordLinesVector.size(); i++) {
			curWordLine = wordLinesVector.get(i);
			Vector<Integer> newWordLine = new Vector<Integer>();
			for (int j = 0; j < curWordLine.size(); j++) {
				int[] curCellCoordinates = Tools.getRowAndColumnByIdx(curWordLine.get(j), cwColumns);
				curCellCoordinates[1] = cwColumns - curCellCoordinates[1] - 1;
				newWordLine.add(Tools.getIdxByRowAndColumn(curCellCoordinates, cwColumns));
			}
			newWordLinesVector.add(newWordLine);
		}
		
		for (int i = 0; i < cwRows*cwColumns; i++) {
			// Only columns left of the middle start a swap; with 5 columns, 0 trades with 4 and 1
			// with 3, while column 2 is never touched.
			if (Tools.getColumnByIdx(i, cwColumns)<cwColumns/2) {
				String temp = letters[i];
				int idx = cwColumns - Tools.getColumnByIdx(i, cwColumns) - 1 
						+ cwColumns * Tools.getRowByIdx(i, cwColumns);
				letters[i] = letters[idx];
				letters[idx] = temp;
			}
		}
		return newWordLinesVector;
	}
	
	/**
	 * Treats every cell in turn as a possible start, tries the four directions in shuffled order,
	 * and keeps the first one whose line the dictionary can fill, so at most one line starts per
	 * cell.
	 */
	private Vector<Vector<Integer>> createWordLines(int rows, int columns) {
		Vector<Vector<Integer>> wordLinesVector = new Vector<Vector<Integer>>();
		// создадим поле
		field = new int[rows][columns];
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
				field[i][j] = 0;
		fieldWays = new Vector[rows][columns];
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
				fieldWays[i][j] = new Vector<Integer>();
		Vector<Integer> createdWordLine = null;
		Random rand = new Random();

		// For 8x10 this gives min(6, 10) = 6 and for 15x15 min(11, 10) = 10; when the shorter side
		// is under 7, MAX_LENGTH falls below MIN_LENGTH, every direction check below fails and no
		// lines are made.
		MAX_LENGTH = Math.min((int) (Math.min(cwColumns, cwRows) * 0.75), 10);
		MIN_LENGTH = 5;

		// каждая клетка поля - точка старта для расстановки слова
		int areaCell = rows * columns;
		for (int i = 0; i < areaCell; i++) {
			// areaCell never changes in the loop, so a grid of fewer than MIN_LENGTH cells gets no
			// lines at all.
			if (areaCell < MIN_LENGTH)
				break;

			int curRow = Tools.getRowByIdx(i, columns);
			int curColumn = Tools.getColumnByIdx(i, columns);

			int[] wordsWaysSequence = new int[4]; 
			for (int j = 0; j < wordsWaysSequence.length; j++) {
				wordsWaysSequence[j] = j;
			}
			Tools.intermixIntArray(wordsWaysSequence);
			
			// по горизонтали
			int curMaxLengthHorizontal = Math.min(MAX_LENGTH, columns - curColumn);
			// по вертикали
			int curMaxLengthVertical = Math.min(MAX_LENGTH, rows - curRow);
			// по диагонали слева
			int curMaxLengthDiagonalLeft = Math.min(MAX_LENGTH, curColumn+1);

			int curWordWays;
			int ways_i;
			for (ways_i = 0; ways_i < wordsWaysSequence.length && createdWordLine==null; ways_i++) {
				curWordWays = wordsWaysSequence[ways_i]; 
				switch (curWordWays) {
				case 0: // по горизонтали ->
					if (!fieldWays[curRow][curColumn].contains(0)
							&& curColumn <= columns - MIN_LENGTH
							&& curMaxLengthHorizontal >= MIN_LENGTH) {
						
						int length = Tools.between(rand, MIN_LENGTH, curMaxLengthHorizontal);
						// у нижнего края слово дотягивается до конца строки, если остаток слишком короткий
						if (rows - curRow < MIN_LENGTH) {
							// rest is the number of cells left to the right of the word; adding it
							// stretches the word to the row's end and can go past MAX_LENGTH: 10
							// columns, start column 2, length 6 gives rest 2 and length 8, ending
							// at column 9.
							int rest = columns - length - curColumn;
							if (rest < MIN_LENGTH)
								length += rest;
						}
						createdWordLine = createHorizontal(curRow, curColumn, length);
					}
					break;

				case 1: // по вертикали |
					if (!fieldWays[curRow][curColumn].contains(1)
							&& curRow <= rows - MIN_LENGTH
							&& curMaxLengthVertical >= MIN_LENGTH) {
						
						int length = Tools.between(rand, MIN_LENGTH, curMaxLengthVertical);
						// у правого края слово дотягивается до конца столбца, если остаток слишком короткий
						if (columns - curColumn < MIN_LENGTH) {
							// Same stretch as the horizontal case, along the column down to the
							// bottom edge.
							int rest = rows - length - curRow;
							if (rest < MIN_LENGTH)
								length += rest;
						}
						
						createdWordLine = createVertical(curRow, curColumn, length);
					}
					break;

				case 2: // по диагонали /
					if (!fieldWays[curRow][curColumn].contains(2)
							&& curRow <= rows - MIN_LENGTH
							&& curColumn 	>= MIN_LENGTH-1
							&& curMaxLengthDiagonalLeft >= MIN_LENGTH
							&& curMaxLengthDiagonalLeft <= curColumn+1
							&& curMaxLengthVertical >= MIN_LENGTH) {
						
						int length = Tools.between(rand, MIN_LENGTH, Math.min(curMaxLengthDiagonalLeft, curMaxLengthVertical));
						// If either leftover is shorter than MIN_LENGTH, the smaller one is added
						// so the line runs to the nearer edge: 10x10, MAX 7, start (0,6), length 5
						// gives restRows 5, restColumns 2, length 7, ending at (6,0).
						int restRows = rows - length - curRow;
						int restColumns = curColumn + 1 - length;
						if (restRows < MIN_LENGTH || restColumns < MIN_LENGTH)
							length += Math.min(restRows, restColumns);
						
						createdWordLine = createDiagonalLeft(curRow, curColumn, length);
					}
					break;
					
				case 3: // по диагонали \
					if (!fieldWays[curRow][curColumn].contains(3)
							&& curRow <= rows - MIN_LENGTH
							&& curColumn <= columns - MIN_LENGTH
							&& curMaxLengthHorizontal >= MIN_LENGTH
							&& curMaxLengthVertical >= MIN_LENGTH) {
						
						int length = Tools.between(rand, MIN_LENGTH, Math.min(curMaxLengthHorizontal, curMaxLengthVertical));
						// Same stretch toward the nearer of the bottom and right edges.
						int restRows = rows - length - curRow;
						int restColumns = columns - length - curColumn;
						if (restRows < MIN_LENGTH || restColumns < MIN_LENGTH)
							length += Math.min(restRows, restColumns);
						createdWordLine = createDiagonalRight(curRow, curColumn, length);
					}
					break;

				default:
					break;
				}
				
			} // for
			
			if (createdWordLine!=null) {
				wordLinesVector.add(createdWordLine);
				// The for loop steps ways_i once more after the successful pass before its null
				// test stops it, so ways_i-1 is the direction that produced the line.
				if (wordsWaysSequence[ways_i-1]==2 || wordsWaysSequence[ways_i-1]==3) {
					// посчитать, сколько используется диагоналей
					diagonals++;
				}
				createdWordLine = null;
			}
		}
		return wordLinesVector;
	}

	/**
	 * Lists the cells rightward from the start, lets completeWordLine fit a word (it may reverse
	 * or shorten the list), then marks the cells actually used in field and fieldWays; returns
	 * null when no word fits, leaving those grids unchanged.
	 */
	private Vector<Integer> createHorizontal(int row, int column, int length) {
		// по горизонтали ->
		Vector<Integer> curFieldWay = new Vector<Integer>();
		for (int j = 0; j < length; j++) {
			curFieldWay.add(Tools.getIdxByRowAndColumn(new int[]{row, column + j}, cwColumns));
		}

		Vector<Integer> newWordLine = completeWordLine(curFieldWay);
		if (newWordLine==null)
			return null;
		
		for (int j = 0; j < newWordLine.size(); j++) {
			int curRow = Tools.getRowByIdx(newWordLine.get(j), cwColumns);
			int curCol = Tools.getColumnByIdx(newWordLine.get(j), cwColumns);
			field[curRow][curCol] = 1;
			fieldWays[curRow][curCol].add(0);
		}
		return newWordLine;
	}

	/**
	 * Same as createHorizontal, going down a column with code 1.
	 */
	private Vector<Integer> createVertical(int row, int column, int length) {
		// по вертикали |
		Vector<Integer> newWordLine;
		Vector<Integer> curFieldWay = new Vector<Integer>();
		for (int j = 0; j < length; j++) {
			curFieldWay.add(Tools.getIdxByRowAndColumn(new int[]{row + j, column}, cwColumns));
		}
		
		newWordLine = completeWordLine(curFieldWay);
		if (newWordLine==null)
			return null;
		
		for (int j = 0; j < newWordLine.size(); j++) {
			int curRow = Tools.getRowByIdx(newWordLine.get(j), cwColumns);
			int curCol = Tools.getColumnByIdx(newWordLine.get(j), cwColumns);
			field[curRow][curCol] = 1;
			fieldWays[curRow][curCol].add(1);
		}
		return newWordLine;
	}
	
	/**
	 * Same as createHorizontal, going down and left one cell per step with code 2.
	 */
	private Vector<Integer> createDiagonalLeft(int row, int column, int length) {
		// по диагонали /
		Vector<Integer> newWordLine;
		Vector<Integer> curFieldWay = new Vector<Integer>();
		for (int j = 0; j < length; j++) {
			curFieldWay.add(Tools.getIdxByRowAndColumn(new int[]{row + j, column - j}, cwColumns));
		}
		
		newWordLine = completeWordLine(curFieldWay);
		if (newWordLine==null)
			return null;
		
		for (int j = 0; j < newWordLine.size(); j++) {
			int curRow = Tools.getRowByIdx(newWordLine.get(j), cwColumns);
			int curCol = Tools.getColumnByIdx(newWordLine.get(j), cwColumns);
			field[curRow][curCol] = 1;
			fieldWays[curRow][curCol].add(2);
		}
		return newWordLine;
	}
	
	/**
	 * Same as createHorizontal, going down and right one cell per step with code 3.
	 */
	private Vector<Integer> createDiagonalRight(int row, int column, int length) {
		// по диагонали \
		Vector<Integer> newWordLine;
		Vector<Integer> curFieldWay = new Vector<Integer>();
		for (int j = 0; j < length; j++) {
			curFieldWay.add(Tools.getIdxByRowAndColumn(new int[]{row + j, column + j}, cwColumns));
		}
		
		newWordLine = completeWordLine(curFieldWay);
		if (newWordLine==null)
			return null;
		
		for (int j = 0; j < newWordLine.size(); j++) {
			int curRow = Tools.getRowByIdx(newWordLine.get(j), cwColumns);
			int curCol = Tools.getColumnByIdx(newWordLine.get(j), cwColumns);
			field[curRow][curCol] = 1;
			fieldWays[curRow][curCol].add(3);
		}
		return newWordLine;
	}

	/**
	 * Returns a new vector in reverse order; the argument is left unchanged.
	 */
	private Vector<Integer> inverse(Vector<Integer> curFieldWay) {
		Vector<Integer> inverse = new Vector<Integer>();
		for (int i = 0; i < curFieldWay.size(); i++) {
			inverse.add(curFieldWay.get(curFieldWay.size()-i-1));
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
	
	/**
	 * Looks up a word for the current mask of each line in wordLinesVector and writes its letters
	 * through the matching entry of wordLines; lines with no word are collected and removed
	 * afterwards.
	 */
	private boolean completeWordLines(Vector<Vector<Integer>> wordLines) {
		Vector<Integer> incorrectCWwayNumber = new Vector<Integer>();
		String word;
		String mask;
		for (int i = 0; i < wordLinesVector.size(); i++) {
				mask = getMask(wordLinesVector.get(i));
				word = dict.getWord(mask);
				
				if (word.equals(Dictionary.err)) {
					incorrectCWwayNumber.add(i);
					continue;
				}
				
				// все ок, заносим слово в строку поля
				allWordsVector.add(word);
				
				for (int j = 0; j < wordLines.get(i).size(); j++) {
					letters[wordLines.get(i).get(j)] = word.substring(j, j+1);
				}
		}
		
		// Removing from the highest recorded index down keeps the lower ones valid, since removing
		// index 5 before index 2 does not shift index 2.
		for (int i = incorrectCWwayNumber.size()-1; i >= 0; i--) {
			int idx = incorrectCWwayNumber.get(i); 
			if (idx>=0){
				wordLinesVector.remove(idx);
			}
		}
		return true;
	}
	
	/**
	 * Starts in a random reading direction, asks the dictionary for a word fitting the mask, then
	 * tries the reversed direction, then trims one cell and repeats, until a word fits or fewer
	 * than MIN_LENGTH cells remain.
	 */
	private Vector<Integer> completeWordLine(Vector<Integer> wordLine) {
		Vector<Integer> newWordLine = wordLine;
		boolean doWhile = true;
		String word = Dictionary.err;

		boolean orient = rand.nextBoolean();
		if (orient==true)
			newWordLine = inverse(newWordLine);
		String mask;
		while (newWordLine.size()>=MIN_LENGTH && doWhile) {
			mask = getMask(newWordLine);
			word = dict.getWord(mask);
			if (!word.equals(Dictionary.err)) {
				// все ок, заносим слово в строку поля
				doWhile = false;
				
				allWordsVector.add(word);
				
				for (int j = 0; j < newWordLine.size(); j++) {
					// Character j of the word goes into the j-th cell of the line, overwriting
					// cells whose letters already matched the mask.
					letters[newWordLine.get(j)] = word.substring(j, j+1);
				}
			} else {
				// в прямом направлении не получилось составить слово
				newWordLine = inverse(newWordLine);
				word = dict.getWord(getMask(newWordLine));
				if (!word.equals(Dictionary.err)) {
					allWordsVector.add(word);
					
					for (int j = 0; j < newWordLine.size(); j++) {
						letters[newWordLine.get(j)] = word.substring(j, j+1);
					}
					doWhile = false;
				} else {
					removeLastElement(newWordLine);
				}
			}
			
		} // while

		// word holds the last lookup, so the result is null after every failed try, including when
		// the line starts shorter than MIN_LENGTH and the loop never runs.
		return (word.equals(Dictionary.err)? null : newWordLine);
	}

	/**
	 * Drops whichever end has the larger flat index; in all four directions that is the end away
	 * from the start cell, so the start stays fixed whatever the current reading direction.
	 */
	private void removeLastElement(Vector<Integer> newWordLine) {
		// уменьшить длину, сдвигая слово внутрь
		if (newWordLine.get(0)<newWordLine.lastElement()) {
			newWordLine.remove(newWordLine.size()-1);
		} else {
			newWordLine.remove(0);
		}
	}

	private void completeEmptyCells() {
        String alphabet = context.getResources().getString(R.string.alphabet);
		for (int i = 0; i < letters.length; i++) {
			if (letters[i].equals(empty)) {
                // Picks a character of the alphabet resource with equal odds per position.
                int randomLetterNum = rand.nextInt(alphabet.length());
                String randomLetter = alphabet.substring(randomLetterNum, randomLetterNum+1); 
				letters[i] = randomLetter;
			}
		}
	}

	/**
	 * Builds the mask from the letters now on the line, for example "-A--E" when only two cells
	 * are already set.
	 */
	private String getMask(Vector<Integer> curFieldWay) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < curFieldWay.size(); i++) {
			builder.append(letters[curFieldWay.get(i)]);
		}
		return builder.toString();
	}

	private void printField() {
		StringBuilder builder = new StringBuilder("!\n");
		for (int i = 0; i < cwRows; i++) {
			for (int j = 0; j < cwColumns; j++) {
				builder.append(field[i][j]);
			}
			builder.append("\n");
		}
		Mylog.i("crossword:" + builder);
	}
	
	/**
	 * Logs the letters with a line break after every cwColumns cells.
	 */
	private void printLetters() {
		StringBuilder builder = new StringBuilder("!\n");
		for (int i = 0; i < letters.length; i++) {
			builder.append(letters[i]);
			if ((i+1)%cwColumns==0)
				builder.append("\n");
		}
		Mylog.i("crossword:" + builder);
	}
	
	private void printWords() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < allWordsVector.size(); i++) {
			builder.append(allWordsVector.get(i)).append(",");
		}
		// удаляем последний разделитель ","
		if (builder.length() > 0)
			builder.deleteCharAt(builder.length() - 1);
		Mylog.i("wordsearch_grid", builder.toString());
	}
	
	/**
	 * allWordsString joins the words with commas; cwString concatenates every cell's letter row by
	 * row, one per cell.
	 */
	private void createCrossword() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < allWordsVector.size(); i++) {
			builder.append(allWordsVector.get(i)).append(",");
		}
		// удаляем последний разделитель ","
		if (builder.length() > 0)
			builder.deleteCharAt(builder.length() - 1);
		allWordsString = builder.toString();
		
		builder = new StringBuilder();
		for (String letter : letters) {
			builder.append(letter);
		}
		cwString = builder.toString();
	}
	
	/**
	 * Writes each line as dash-joined indices and separates lines with commas, for example
	 * [[1,2,3],[10,20]] gives "1-2-3,10-20".
	 */
	public static String wordLinesVectorToString(Vector<Vector<Integer>> wordLinesVector) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < wordLinesVector.size(); i++) {
			for (int j = 0; j < wordLinesVector.get(i).size(); j++) {
				builder.append(wordLinesVector.get(i).get(j)).append("-");
			}
			if (builder.charAt(builder.length()-1)=='-')
				builder.deleteCharAt(builder.length() - 1);
			builder.append(",");
		}
		if (builder.charAt(builder.length()-1)==',')
			builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}
	
	/**
	 * Reverses wordLinesVectorToString; empty or "null" tokens are skipped, so "3--4" reads as [3,
	 * 4].
	 */
	public static Vector<Vector<Integer>> wordLinesStringToVector(String wordlines) {
		Vector<Vector<Integer>> wordLinesVector = new Vector<Vector<Integer>>();
		String[] wordlinesA = wordlines.split(",");
		for (String wordline : wordlinesA) {
			String[] wayA = wordline.split("-");
			Vector<Integer> wayV = new Vector<Integer>();
			for (String letterNumS : wayA) {
				if (letterNumS!=null
						&& letterNumS.equals("") == false
						&& letterNumS.equals("null") == false) {
					wayV.add(Integer.valueOf(letterNumS));
				}
			}
			wordLinesVector.add(wayV);
		}
		return wordLinesVector;
	}
	
	/**
	 * Joins the words with commas and drops the trailing one.
	 */
	public static String getCompleteWordsString(Vector<String> allWordsVector) {
		StringBuilder cwWordsBuilder = new StringBuilder();
		for (int i = 0; i < allWordsVector.size(); i++) {
			cwWordsBuilder.append(allWordsVector.get(i));
			cwWordsBuilder.append(",");
		}
		if (cwWordsBuilder.charAt(cwWordsBuilder.length()-1)==',')
			cwWordsBuilder.deleteCharAt(cwWordsBuilder.length()-1);
		return cwWordsBuilder.toString();
	}

	/**
	 * True only when the word and the line are both present and their first positions match, which
	 * holds when they were placed together, since words and lines are kept in the same order.
	 */
	public static boolean haveMatch(String wWord, Vector<Integer> wWay, Vector<String> allWordsVector, Vector<Vector<Integer>> wordLinesVector) {
		if (allWordsVector.indexOf(wWord)==wordLinesVector.indexOf(wWay)
				&& allWordsVector.contains(wWord) && wordLinesVector.contains(wWay)) {
			return true;
		}
		return false;
	}

	/**
	 * Reads allWordsString, which is set only by createCrossword at the end of complete(), so
	 * complete() must run first.
	 */
	public void writeUsedWords() {
		dict.writeUsedWords(allWordsString.split(","));
	}
	
	/**
	 * Result has the form "letters;word1,word2;1-2-3,10-20".
	 */
	public String getCrossword() {
		return cwString + ";" + allWordsString + ";" + wordLinesString;
	}

	
}
