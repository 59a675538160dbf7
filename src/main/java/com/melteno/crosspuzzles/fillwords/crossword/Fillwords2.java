/*
 * Builds a fillwords puzzle by splitting every cell of a rows-by-columns board into orthogonally
 * connected paths, putting a dictionary word of matching length along each path, and turning the
 * result into text. complete() drives the run: createWordLines grows paths by random walks and
 * retries the whole board whenever a cell can neither start a path nor extend one, rotate mirrors
 * the layout, completeWordLines writes the letters, and createCrossword builds the output strings.
 * The steps share state through the field grid of taken cells, wordLinesVector, allWordsVector and
 * letters. getCrossword and writeUsedWords read values that only complete() sets, so complete()
 * must run first. The static helpers convert paths to and from text such as "0-1-2,5-4".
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

public class Fillwords2 {
	Dictionary dict; 
	
	/**
	 * Every cell's letter joined in cell-index order; cells never given a letter keep the "!" set
	 * in complete().
	 */
	String cwString;
	/** all level words, comma-separated */ 
	private String allWordsString;
	/**
	 * The final paths in wordLinesVectorToString form; it is the third part of getCrossword's
	 * output.
	 */
	private String wordLinesString;
	/**
	 * One word per path, at the same index as its path in wordLinesVector.
	 */
	private final Vector<String> allWordsVector;
	/**
	 * Each inner vector lists the cell indices of one path, in the order its word's letters are
	 * read.
	 */
	private Vector<Vector<Integer>> wordLinesVector;
	/** the letters of the grid, row by row */ 
    String[] letters;
    protected final int cwRows;
    protected final int cwColumns;
    int MAX_LENGTH;
    int MIN_LENGTH;
    /**
     * Per-cell marker holding complete or incomplete; path building reads it to find free cells.
     */
    int[][] field;
    /**
     * Created in complete() before rotate uses it.
     */
    Random rand;
    boolean[] booleans;
    Context context;
    int complete=1;
    int incomplete=0;
    boolean fast = false;
    
	
	/**
	 * Only stores settings and sizes letters; no puzzle exists until complete() is called.
	 */
	public Fillwords2(Context context, Dictionary dict, CrosswordParamsT cwp, boolean fast) {
		this.context = context;
		this.dict = dict;
		allWordsVector = new Vector<String>();
		cwRows = cwp.fieldNumOfRows();
		cwColumns = cwp.fieldNumOfColumns();
		this.fast = fast;
		letters = new String[cwRows*cwColumns];
	}
	
	public void complete() {
		Arrays.fill(letters, "!");
		rand = new Random();
		booleans = new boolean[cwRows*cwColumns];
		for (int i = 0; i < booleans.length; i++) {
			booleans[i] = (new Random()).nextBoolean();
		}
		// Paths come back from createWordLines covering every cell, then are mirrored before they
		// are serialized and filled, so the stored string and the letters use the same layout.
		wordLinesVector = createWordLines(cwRows, cwColumns);
		wordLinesVector = rotate(wordLinesVector);
		wordLinesString = wordLinesVectorToString(wordLinesVector);
		completeWordLines(wordLinesVector);
		
		printField();
		printLetters();
		printWords();
		createCrossword();
	}
	
	private Vector<Vector<Integer>> rotate(Vector<Vector<Integer>> lines) {
		// Case 0 mirrors columns, case 1 mirrors rows, case 2 does both (a half turn), and case 3
		// keeps the layout.
		switch (rand.nextInt(4)) {
		case 0: return rotateHor(lines);
		case 1: return rotateVer(lines);
		case 2: return rotateVer(rotateHor(lines));
		default: 
			return lines;
		}
	}

	private Vector<Vector<Integer>> rotateVer(Vector<Vector<Integer>> wordLinesVector) {
		Vector<Vector<Integer>> newList = new Vector<Vector<Integer>>();
		for (int i = 0; i < wordLinesVector.size(); i++) {
			Vector<Integer> oldLine = wordLinesVector.get(i);
			Vector<Integer> newLine = new Vector<Integer>(); 
			for (int j = 0; j < oldLine.size(); j++) {
				int[] rc = Tools.getRowAndColumnByIdx(oldLine.get(j), cwColumns);
				// Mirrors the row only; with cwRows 6, row 0 becomes row 5 and row 2 becomes row
				// 3.
				rc[0] = cwRows - rc[0] - 1;
				Integer newInt = Tools.getIdxByRowAndColumn(rc, cwColumns);
				newLine.add(newInt);
			}
			newList.add(newLine);
		}
		return newList;
	}
	
	private Vector<Vector<Integer>> rotateHor(Vector<Vector<Integer>> wordLinesVector) {
		Vector<Vector<Integer>> newList = new Vector<Vector<Integer>>();
		for (int i = 0; i < wordLinesVector.size(); i++) {
			Vector<Integer> oldLine = wordLinesVector.get(i);
			Vector<Integer> newLine = new Vector<Integer>(); 
			for (int j = 0; j < oldLine.size(); j++) {
				int[] rc = Tools.getRowAndColumnByIdx(oldLine.get(j), cwColumns);
				// Mirrors the column only; with cwColumns 8, column 1 becomes column 6.
				rc[1] = cwColumns - rc[1] - 1;
				Integer newInt = Tools.getIdxByRowAndColumn(rc, cwColumns);
				newLine.add(newInt);
			}
			newList.add(newLine);
		}
		return newList;
	}
	
	private Vector<Vector<Integer>> createWordLines(int rows, int columns) {
		Vector<Vector<Integer>> wordLinesVector = new Vector<Vector<Integer>>();
		int c = -2;
		int _c = 0;
		clearField();
		Random rand = new Random();
		// For an 8 by 8 board this is (int) 6.0 = 6.
		MAX_LENGTH = (int) (Math.min(cwColumns, cwRows) * 0.75);
		MIN_LENGTH = fast ? 3 : 5;
		// Starting c at -2 forces at least one attempt; each attempt clears the board and builds
		// every path again from cell 0.
		while (c != -1) {
			wordLinesVector.clear();
			clearField();
			boolean done = false;
			_c = 0;
			while (done == false) {
				// Each path tries a fresh random target length and starts at the current free cell
				// _c.
				Vector<Integer> line = getNextLine(Tools.between(rand, MIN_LENGTH, MAX_LENGTH), _c);
				if (line != null) {
					wordLinesVector.add(line);
					completeLine(line);
					// The search only moves forward, so every cell before _c is already covered.
					_c = getNextIncompleteCell(_c);
					if (_c == -1) {
						done = true;
					}
					continue;
				}
				else {
					// no line could be built from this cell; try to attach it to the end of an existing line
					int row = Tools.getRowByIdx(_c, cwColumns);
					int column = Tools.getColumnByIdx(_c, cwColumns);
					boolean joined = joinToEdgeCell(wordLinesVector, row, column);
					if (!joined) {
						Mylog.i("c=" + _c + " _r=" + row + " _c=" + column + " b=" + joined + " lines=" + wordLinesVector);
						// This cell is stuck, so the attempt is dropped; the outer loop sees free
						// cells and starts over on a cleared field.
						break;
					}
					_c = getNextIncompleteCell(_c);
					if (_c == -1) {
						done = true;
					}
				}
			}
			// After a finished attempt no free cell is left after the last start, so this is -1
			// and the loop ends.
			c = getNextIncompleteCell(0);
		}
		return wordLinesVector;
	}

	
	private int joinEmptyCells(Vector<Vector<Integer>> wordLinesList) {
		int count = 0;
		for (int i = 0; i < cwRows; i++) {
			for (int j = 0; j < cwColumns; j++) {
				if (field[i][j] == incomplete) {
					boolean b = joinToEdgeCell(wordLinesList, i, j);
					if (b) {
						count++;
					}
				}
			}
		}
		return count;
	}
	
	/**
	 * Looks at each path in order and attaches the cell to the first path whose first or last cell
	 * is an orthogonal neighbour. The cell is added at the front or the back, so every path stays
	 * a chain of adjacent cells. A path can grow past MAX_LENGTH this way. Returns false and
	 * changes nothing when no path end touches the cell.
	 */
	private boolean joinToEdgeCell(Vector<Vector<Integer>> wordLines, int r, int c) {
		for (int line=0; line < wordLines.size(); line++) {
			int r0 = wordLines.get(line).get(0);
			r0 = Tools.getRowByIdx(r0, cwColumns);
			int c0 = wordLines.get(line).get(0);
			c0 = Tools.getColumnByIdx(c0, cwColumns);
			if ((Math.abs(r - r0) == 1 && c == c0) ||
					(Math.abs(c - c0) == 1 && r == r0)) {
				wordLines.get(line).add(0, Tools.getIdxByRowAndColumn(r, c, cwColumns));
				field[r][c] = complete;
				Mylog.i("c=" + c + " r0=" + r0 + " c0=" + c0);
				return true;
			}
			int rl = wordLines.get(line).lastElement();
			rl = Tools.getRowByIdx(rl, cwColumns);
			int cl = wordLines.get(line).lastElement();
			cl = Tools.getColumnByIdx(cl, cwColumns);
			if ((Math.abs(r - rl) == 1 && c == cl) ||
					(Math.abs(c - cl) == 1 && r == rl)) {
				wordLines.get(line).add(Tools.getIdxByRowAndColumn(r, c, cwColumns));
				field[r][c] = complete;
				Mylog.i("c=" + c + " rl=" + rl + " cl=" + cl);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Marks the cells only after the whole path is chosen; getNextLine itself leaves field
	 * untouched.
	 */
	private void completeLine(Vector<Integer> line) {
		for (int i = 0; i < line.size(); i++) {
			int r = Tools.getRowByIdx(line.get(i), cwColumns);
			int c = Tools.getColumnByIdx(line.get(i), cwColumns);
			field[r][c] = complete;
		}
	}

	/**
	 * Walks from _c one cell at a time until the path reaches length cells. Once the tail is past
	 * the first cell, its predecessor is always a neighbour in the path, so a dead end gives -2
	 * there. If the path already has MIN_LENGTH cells, it is returned short. For example, with
	 * length 6 and MIN_LENGTH 5, a stop after 5 cells returns those 5, while a stop after 3
	 * returns null. A start cell with no free neighbour gives -1 and also null.
	 */
	private Vector<Integer> getNextLine(int length, int _c) {
		Vector<Integer> v = new Vector<Integer>();
		v.add(_c);
		for (int i = 1; i < length; i++) {
			int _c1 = getNextCell(_c, v);
			if (_c1 > -1) {
				v.add(_c1);
				_c = _c1;
			}
			else {
				if (_c1 == -2 && v.size() >= MIN_LENGTH) {
					return v;
				}
				Mylog.i("length=" + length + " c=" + _c1 + " line=" + v);
				return null;
			}
		}
		return v;
	}

	/**
	 * Picks a random free neighbour of the cell, preferring ones that keep a free neighbour themselves.
	 * Returns -2 if no free neighbour exists but the cell touches the line itself, -1 otherwise.
	 */
	private int getNextCell(int c, Vector<Integer> line) {
		int[] rc = Tools.getRowAndColumnByIdx(c, cwColumns);
		Vector<Integer> adjCells = new Vector<Integer>();
		if (rc[0] > 0) {
			int c1 = Tools.getIdxByRowAndColumn(rc[0]-1, rc[1], cwColumns);
			boolean b1 = cellIsIncomplete(c1);
			// The first pass prefers free cells that still have another free neighbour besides c.
			// Cells of the path being built are still marked incomplete in field, so they count
			// here too.
			if (b1 && !line.contains(c1) && cellHasNeighbor(c1, c)) {
				adjCells.add(c1);
			}
		}
		if (rc[0] < cwRows - 1) {
			int c1 = Tools.getIdxByRowAndColumn(rc[0]+1, rc[1], cwColumns);
			boolean b1 = cellIsIncomplete(c1);
			if (b1 && !line.contains(c1)&& cellHasNeighbor(c1, c)) {
				adjCells.add(c1);
			}
		}
		if (rc[1] > 0) {
			int c1 = Tools.getIdxByRowAndColumn(rc[0], rc[1]-1, cwColumns);
			boolean b1 = cellIsIncomplete(c1);
			if (b1 && !line.contains(c1) && cellHasNeighbor(c1, c)) {
				adjCells.add(c1);
			}
		}
		if (rc[1] < cwColumns - 1) {
			int c1 = Tools.getIdxByRowAndColumn(rc[0], rc[1]+1, cwColumns);
			boolean b1 = cellIsIncomplete(c1);
			if (b1 && !line.contains(c1) && cellHasNeighbor(c1, c)) {
				adjCells.add(c1);
			}
		}
		
		// The second pass accepts any free neighbour that is not already in the path.
		if (adjCells.size() == 0) {
			if (rc[0] > 0) {
				int c1 = Tools.getIdxByRowAndColumn(rc[0]-1, rc[1], cwColumns);
				boolean b1 = cellIsIncomplete(c1);
				if (b1 && !line.contains(c1)) {
					adjCells.add(c1);
				}
			}
			if (rc[0] < cwRows - 1) {
				int c1 = Tools.getIdxByRowAndColumn(rc[0]+1, rc[1], cwColumns);
				boolean b1 = cellIsIncomplete(c1);
				if (b1 && !line.contains(c1)) {
					adjCells.add(c1);
				}
			}
			if (rc[1] > 0) {
				int c1 = Tools.getIdxByRowAndColumn(rc[0], rc[1]-1, cwColumns);
				boolean b1 = cellIsIncomplete(c1);
				if (b1 && !line.contains(c1)) {
					adjCells.add(c1);
				}
			}
			if (rc[1] < cwColumns - 1) {
				int c1 = Tools.getIdxByRowAndColumn(rc[0], rc[1]+1, cwColumns);
				boolean b1 = cellIsIncomplete(c1);
				if (b1 && !line.contains(c1)) {
					adjCells.add(c1);
				}
			}
		}
		
		// The third pass only decides between -2, meaning a neighbour belongs to the path, and -1.
		if (adjCells.size() == 0) {
			if (rc[0] > 0) {
				int c1 = Tools.getIdxByRowAndColumn(rc[0]-1, rc[1], cwColumns);
				boolean b1 = line.contains(c1);
				if (b1) {
					return -2;
				}
			}
			if (rc[0] < cwRows - 1) {
				int c1 = Tools.getIdxByRowAndColumn(rc[0]+1, rc[1], cwColumns);
				boolean b1 = line.contains(c1);
				if (b1) {
					return -2;
				}
			}
			if (rc[1] > 0) {
				int c1 = Tools.getIdxByRowAndColumn(rc[0], rc[1]-1, cwColumns);
				boolean b1 = line.contains(c1);
				if (b1) {
					return -2;
				}
			}
			if (rc[1] < cwColumns - 1) {
				int c1 = Tools.getIdxByRowAndColumn(rc[0], rc[1]+1, cwColumns);
				boolean b1 = line.contains(c1);
				if (b1) {
					return -2;
				}
			}
		}
		
		int size = adjCells.size();
		if (size > 0) {
			int index = Tools.between(new Random(), 0, size-1);
			int c1 = adjCells.get(index);
			return c1;
		}
		else {
			return -1;
		}
	}
	
	private boolean cellIsIncomplete(int c) {
		int row = Tools.getRowByIdx(c, cwColumns);
		int column = Tools.getColumnByIdx(c, cwColumns);
		if (field[row][column] == incomplete) {
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Returns true when any orthogonal neighbour of c other than prev is marked incomplete.
	 */
	private boolean cellHasNeighbor(int c, int prev) {
		int[] rc = Tools.getRowAndColumnByIdx(c, cwColumns);
		if (rc[0] > 0 && 
				Tools.getIdxByRowAndColumn(rc[0]-1, rc[1], cwColumns) != prev && 
				field[rc[0]-1][rc[1]] == incomplete) {
			return true;
		}
		if (rc[0] < cwRows - 1 && 
				Tools.getIdxByRowAndColumn(rc[0]+1, rc[1], cwColumns) != prev && 
				field[rc[0]+1][rc[1]] == incomplete) {
			return true;
		}
		if (rc[1] > 0 && 
				Tools.getIdxByRowAndColumn(rc[0], rc[1]-1, cwColumns) != prev &&
				field[rc[0]][rc[1]-1] == incomplete) {
			return true;
		}
		if (rc[1] < cwColumns - 1 && 
				Tools.getIdxByRowAndColumn(rc[0], rc[1]+1, cwColumns) != prev &&
				field[rc[0]][rc[1]+1] == incomplete) {
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Searches strictly after _c and returns the first free index, or -1 when there is none.
	 */
	private int getNextIncompleteCell(int _c) {
		for (int index = _c+1; index < cwRows*cwColumns; index++) {
			int[] rc = Tools.getRowAndColumnByIdx(index, cwColumns);
			if (field[rc[0]][rc[1]] == incomplete) {
				return Tools.getIdxByRowAndColumn(rc, cwColumns);
			}
		}
		
		return -1;
	}
	
	private Vector<Integer> inverse(Vector<Integer> v) {
		Vector<Integer> newv = new Vector<Integer>();
		for (int index = 0; index < v.size(); index++) {
			newv.add(v.get(v.size() - index - 1)); 
		}
		return newv;
	}
	
	/**
	 * Marks every cell of a new grid as incomplete, so the next attempt starts from an empty
	 * board.
	 */
	private void clearField() {
		field = new int[cwRows][cwColumns];
		for (int r = 0; r < cwRows; r++) {
			for (int c = 0; c < cwColumns; c++) {
				field[r][c] = incomplete;
			}
		}
	}
	
	private boolean getReady() {
		for (int r = 0; r < cwRows; r++) {
			for (int c = 0; c < cwColumns; c++) {
				if (field[r][c] == 0)
					return false;
			}
		}
		return true;
	}
	
	/**
	 * The first loop reads path lengths from the member wordLinesVector, and the second from the
	 * parameter; complete() passes the same object. Word i comes from the dictionary by the length
	 * of path i, and its j-th character goes to the j-th cell of that path.
	 */
	private void completeWordLines(Vector<Vector<Integer>> wordLinesVector) {
		for (int i = 0; i < this.wordLinesVector.size(); i++) {
			allWordsVector.add(dict.getWord(this.wordLinesVector.get(i).size()));
		}
		for (int i = 0; i < wordLinesVector.size(); i++) {
			for (int j = 0; j < wordLinesVector.get(i).size(); j++) {
				letters[wordLinesVector.get(i).get(j)] = allWordsVector.get(i).substring(j, j+1);
			}
		}
	}
	
	/**
	 * Logs a "!" line and then one line of 0 and 1 markers per row.
	 */
	private void printField() {
		StringBuilder wordsSb = new StringBuilder();
		wordsSb.append("!\n");
		for (int i = 0; i < cwRows; i++) {
			for (int j = 0; j < cwColumns; j++) {
				wordsSb.append(field[i][j]);
			}
			wordsSb.append("\n");
		}
		Mylog.i("fillword_grid", wordsSb.toString());
	}
	
	private void printLetters() {
		StringBuilder wordsSb = new StringBuilder();
		wordsSb.append("!\n");
		for (int i = 0; i < letters.length; i++) {
			wordsSb.append(letters[i]);
			// Starts a new line after every cwColumns letters, so the log shows the grid row by
			// row.
			if ((i+1)%cwColumns == 0) {
				wordsSb.append("\n");
			}
		}
		Mylog.i("fillword_grid", wordsSb.toString());
	}
	
	private void printWords() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < allWordsVector.size(); i++) {
			sb.append(allWordsVector.get(i));
			sb.append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		Mylog.i("fillword_grid", sb.toString());
	}
	
	/**
	 * Turns the run's results into the two strings that getCrossword returns.
	 */
	private void createCrossword() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < allWordsVector.size(); i++) {
			sb.append(allWordsVector.get(i));
			sb.append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		allWordsString = sb.toString();
		
		sb = new StringBuilder();
		for (String letter : letters) {
			sb.append(letter);
		}
		cwString = sb.toString();
	}
	
	/**
	 * Joins cells with "-" and paths with ","; [[0,1,2],[5,4]] becomes "0-1-2,5-4". An empty list
	 * makes charAt(-1) throw StringIndexOutOfBoundsException.
	 */
	public static String wordLinesVectorToString(Vector<Vector<Integer>> wl) {
		StringBuilder sb = new StringBuilder();
		for (int v = 0; v < wl.size(); v++) {
			for (int x = 0; x < wl.get(v).size(); x++) {
				sb.append(wl.get(v).get(x));
				sb.append("-");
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
	 * Reverses wordLinesVectorToString and skips empty or "null" tokens. Any other non-numeric
	 * token makes Integer.valueOf throw. An empty string splits into one empty token, so it yields
	 * one empty path.
	 */
	public static Vector<Vector<Integer>> wordLinesStringToVector(String s) {
		Vector<Vector<Integer>> lines = new Vector<Vector<Integer>>();
		String[] lineStrings = s.split(",");
		for (String w : lineStrings) {
			String[] wString = w.split("-");
			Vector<Integer> line = new Vector<Integer>();
			for (String letter : wString) {
				if (letter != null && !letter.equals("") && !letter.equals("null")) {
					line.add(Integer.valueOf(letter));
				}
			}
			lines.add(line);
		}
		return lines;
	}
		
	/**
	 * Joins with commas; an empty vector makes charAt(-1) throw.
	 */
	public static String getCompleteWordsString(Vector<String> completeWords) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < completeWords.size(); i++) {
			sb.append(completeWords.get(i)).append(",");
		}
		if (sb.charAt(sb.length()-1) == ',') {
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	/**
	 * True only when both items are present and the first occurrence of word has the same index as
	 * the first occurrence of line. Vector equality compares elements, so a path with the same
	 * cells in the same order matches.
	 */
	public static boolean haveMatch(String word, Vector<Integer> line,
			Vector<String> allCurrentWords, Vector<Vector<Integer>> wordLines) {
		if (allCurrentWords.indexOf(word) == wordLines.indexOf(line) && 
				allCurrentWords.contains(word) && wordLines.contains(line)) {
			return true;
		}
		else return false;
	}
	
	/**
	 * Needs allWordsString from complete(); before that, split throws NullPointerException.
	 */
	public void writeUsedWords() {
		String[] words = allWordsString.split(",");
		dict.writeUsedWords(words);
		
	}
	
	/**
	 * The result has the form letters;words;paths. Before complete() the unset parts are added as
	 * the text "null".
	 */
	public String getCrossword() {
		StringBuilder sb = new StringBuilder();
		sb.append(cwString).append(";").
		append(allWordsString).append(";").
		append(wordLinesString);
		return sb.toString();
	}
}
