/*
 * Builds a random crossword pattern in gridArray, with letter cells marked "+" and blank cells
 * "-", then groups runs of three or more letter cells into word lines made of shared GridCell
 * objects. generation() picks one of two builders by grid size. The newer builder draws a list of
 * cut positions for every other row and every other column, keeps each list's cuts apart from
 * those of the line two before it, and fills the cells between cuts. The legacy builder fills
 * alternate columns and rows from random cut lists and blanks letters that belong to no word line.
 * It then redraws the whole grid for as long as checkGrid3 rejects it. Both builders end in
 * createWordLines, which assigns the orientations and line indexes that getWordLines exposes.
 */
package com.melteno.gamelib.crossword;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

public class Grid5 {

  /**
   * Marks a blank cell in gridArray; the legacy path also uses it as the value of freshly reset
   * GridCells.
   */
  static final String empty = "-";

  /**
   * Marks a letter cell; createWordLines turns each run of these into a word line.
   */
  static final String inword = "+";

  static final int HORIZONTAL = 0;

  static final int VERTICAL = 1;

  /**
   * Orientation of a cell that is in no word line of three or more cells; deleteUndueCells blanks
   * such cells.
   */
  static final int UNDEF_ORIENT = 9;

  /**
   * Set on a cell already in a horizontal line when a vertical line also passes through it.
   */
  static final int CROSSING = 2;

  /**
   * Per instance: generating a large grid sets 3 and 10 for that grid only.
   */
  int MIN_LENGTH = 4;

  /**
   * Upper bound used to size random word runs and first cut positions; generation() raises it to
   * 10 for the legacy path.
   */
  int MAX_LENGTH = 8;

  /**
   * Minimum number of recorded steps for checkGrid2 and step to count a blank path that runs from
   * border to border.
   */
  int MIN_ARRAY_SIZE_GLOBAL_LEGACY = 4;

  int cwRows;

  int cwColumns;

  /**
   * When true, checkGrid3 does not reject a grid for having too many three-cell lines.
   */
  boolean fast;

  /**
   * Indexed [row][column]; once a generation path has run, every entry holds empty or inword.
   */
  String[][] gridArray;

  /**
   * One GridCell per position, indexed like gridArray; word lines hold these same objects, so a
   * crossing cell is one object in two lines.
   */
  GridCell[][] allCells;

  /**
   * Each inner vector is one word line of three or more cells; its index here is the horId or
   * verId stored in its cells, with horizontal lines first and vertical ones after.
   */
  private final Vector<Vector<GridCell>> allWordLines;

  /**
   * rows and columns fix the array sizes for the life of the instance; no cell is filled until
   * generation() runs.
   */
  public Grid5(int rows, int columns, boolean fast) {

    this.cwColumns = columns;

    this.cwRows = rows;

    this.fast = fast;

    this.gridArray = new String[this.cwRows][this.cwColumns];

    this.allCells = new GridCell[this.cwRows][this.cwColumns];

    this.allWordLines = new Vector<>();
  }

  /**
   * A side above 15 selects the legacy builder with word lengths 3 to 10, except for a grid of
   * exactly 18 rows by 15 columns. For example, 18 rows by 15 columns goes to startGeneration,
   * while 15 rows by 18 columns goes to the legacy path.
   */
  public void generation() {

    if ((this.cwColumns > 15 || this.cwRows > 15) && (this.cwColumns != 15 || this.cwRows != 18)) {

      MIN_LENGTH = 3;

      MAX_LENGTH = 10;

      generationLegacy();

    } else {

      startGeneration();

    }
  }

  /**
   * Rows whose index parity equals startHorizontal carry horizontal words, and columns whose
   * parity equals startVertical carry vertical words; the other rows and columns get empty cut
   * lists and hold only letters written by the crossing lines.
   */
  private void startGeneration() {

    clearGridArray();

    Random r = new Random();

    int startHorizontal = r.nextInt(2);

    int startVertical = r.nextInt(2);

    Vector<Vector<Integer>> hor = new Vector<>();

    for (int i = 0; i < this.cwRows; i++) {

      if (i % 2 == startHorizontal) {

        if (i > 1) {

          // Row i-2 has the same parity, so its entry is always a drawn list; createHorLine uses
          // it to keep this row's cuts from lining up with it.
          hor.add(createHorLine(r, startVertical, hor.get(i - 2)));

        } else {

          hor.add(createHorLine(r, startVertical, null));
        }

      } else {

        hor.add(new Vector<>());
      }
    }

    Vector<Vector<Integer>> ver = new Vector<>();

    for (int i = 0; i < this.cwColumns; i++) {

      if (i % 2 == startVertical) {

        if (i > 1) {

          // Same pairing as for rows: the new column's cuts are drawn against the column two to
          // the left.
          ver.add(createVerLine(r, startHorizontal, ver.get(i - 2)));

        } else {

          ver.add(createVerLine(r, startHorizontal, null));
        }

      } else {

        ver.add(new Vector<>());
      }
    }

    Mylog.i("hor=" + hor);

    Mylog.i("ver=" + ver);

    // Both cut sets must be written into gridArray before createWordLines reads it.
    completeGridArray(hor, ver);

    createWordLines();
  }

  /**
   * Returns true to reject a new line against the one two before it. A line is rejected when each
   * list holds a single value, which means both lines are one word across their whole length. It
   * is also rejected when any cut except the last, which is always the grid end, appears in both
   * lists. A null list, as for the first line, is never rejected. For example, [7,12] against
   * [7,12] is rejected on the shared 7, while [5,12] against [7,12] passes.
   */
  private boolean isUnacceptable(Vector<Integer> v1, Vector<Integer> v2) {

    boolean result = false;

    if (v1 != null && v2 != null) {

      if (v1.size() == 1 && v2.size() == 1) {

        result = true;

      } else {

        for (int i = 0; i < v1.size() - 1; i++) {

          for (int j = 0; j < v2.size() - 1; j++) {

            if (v1.get(i).equals(v2.get(j))) {

              result = true;

              break;
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Returns increasing cut columns for one row, where each value is the blank column that ends a
   * word and the last value is always cwColumns. The cuts share the parity opposite start, so they
   * fall on columns without vertical words and stay blank. With 12 columns, lengths 4 to 8 and
   * start 0, a Tools.between result of 3 gives a first cut of 6+1=7. A following 3-letter word
   * then leaves 12-7-3=2 columns, below 5, so the row ends at 12 and the list is [7,12]: letters
   * in columns 0 to 6 and 8 to 11. A rejected list is redrawn by recursion.
   */
  private Vector<Integer> createHorLine(Random r, int start, Vector<Integer> another) {

    Vector<Integer> line = new Vector<>();

    int currentStart;

    int maxStart = MAX_LENGTH / 2;

    int minStart = (MIN_LENGTH + 1) / 2;

    currentStart = Tools.between(r, minStart, maxStart) * 2;

    // The shift of two keeps the cut's parity; any clash that remains is caught by isUnacceptable.
    if (another != null && another.contains(currentStart)) {

      currentStart += (currentStart < MAX_LENGTH ? 2 : -2);
    }

    // Gives an odd cut when start is 0 and keeps it even when start is 1.
    currentStart += (1 - start);

    if (currentStart > this.cwColumns) {

      currentStart = this.cwColumns;
    }

    line.add(currentStart);

    while (currentStart < this.cwColumns) {

      // Letter counts are odd, so each step of 1 + letters keeps every cut on the same parity.
      int letters = Tools.between(r, minStart - 1, maxStart) * 2 + 1;

      if (another != null && another.contains(currentStart + 1 + letters)) {

        letters += (letters < MAX_LENGTH ? 2 : -2);
      }

      // Another cut is placed only when at least five columns remain after this word; otherwise
      // the last word runs to the row end.
      if (this.cwColumns - currentStart - letters >= 5) {

        currentStart++;

        currentStart += letters;

      } else {

        currentStart = this.cwColumns;
      }

      if (currentStart > this.cwColumns) {

        currentStart = this.cwColumns;
      }

      line.add(currentStart);
    }

    return (isUnacceptable(line, another) ? createHorLine(r, start, another) : line);
  }

  /**
   * Same scheme along a column, with cwRows as the end. Here the first cut is odd before start is
   * added, so the cuts fall on rows without horizontal words. The first cut uses minStart =
   * (MIN_LENGTH-1)/2, for example (4-1)/2 = 1, and the later word lengths use the same minimum
   * without subtracting one.
   */
  private Vector<Integer> createVerLine(Random r, int start, Vector<Integer> another) {

    Vector<Integer> line = new Vector<>();

    int currentStart;

    int maxStart = MAX_LENGTH / 2;

    int minStart = (MIN_LENGTH - 1) / 2;

    currentStart = Tools.between(r, minStart, maxStart) * 2 + 1;

    if (another != null && another.contains(currentStart)) {

      currentStart += (currentStart < MAX_LENGTH ? 2 : -2);
    }

    currentStart += start;

    // If fewer than five rows would remain below the first cut, the cut is dropped and the whole
    // column becomes one word, giving the list [cwRows].
    if (this.cwRows - currentStart < 5) {

      currentStart = this.cwRows;
    }

    if (currentStart > this.cwRows) {

      currentStart = this.cwRows;
    }

    line.add(currentStart);

    while (currentStart < this.cwRows) {

      int letters = Tools.between(r, minStart, maxStart) * 2 + 1;

      if (another != null && another.contains(currentStart + 1 + letters)) {

        letters += (letters < MAX_LENGTH ? 2 : -2);
      }

      if (this.cwRows - currentStart - letters >= 5) {

        currentStart++;

        currentStart += letters;

      } else {

        currentStart = this.cwRows;
      }

      if (currentStart > this.cwRows) {

        currentStart = this.cwRows;
      }

      line.add(currentStart);
    }

    return (isUnacceptable(line, another) ? createVerLine(r, start, another) : line);
  }

  /**
   * For each line, marks as letters the cells from just after one cut up to the next cut, with the
   * cut itself excluded. For example, row cuts [7,12] fill columns 0 to 6 and 8 to 11. Only inword
   * is ever written, so gridArray has to be cleared to empty beforehand, and the order of the two
   * passes does not change the result.
   */
  private void completeGridArray(Vector<Vector<Integer>> hor, Vector<Vector<Integer>> ver) {

    // Both cut lists are logged to Crashlytics before any writing, so they appear in the crash log
    // if a later step fails.
    Mylog.sendCrashlyticsLog(FirebaseCrashlytics.getInstance(),
        Mylog.params("hor=" + hor, "ver=" + ver));

    for (int i = 0; i < hor.size(); i++) {

      for (int j = 0; j < hor.get(i).size(); j++) {

        int k;

        if (j == 0) {

          k = 0;

        } else {

          k = hor.get(i).get(j - 1) + 1;
        }

        for (; k < hor.get(i).get(j); k++) {

          this.gridArray[i][k] = inword;
        }
      }
    }

    for (int i = 0; i < ver.size(); i++) {

      for (int j = 0; j < ver.get(i).size(); j++) {

        int k;

        if (j == 0) {

          k = 0;

        } else {

          k = ver.get(i).get(j - 1) + 1;
        }

        for (; k < ver.get(i).get(j); k++) {

          this.gridArray[k][i] = inword;
        }
      }
    }
  }

  // ==== Legacy version ===========================================

  private void generationRows(int startKnot, int maxListSize) {

    // Fills vertical runs: for columns startKnot, startKnot+2 and so on, it draws a list of row
    // indexes to leave blank and marks every other row of that column as a letter with a new
    // GridCell.
    int[] prevListCuts = new int[maxListSize];

    Arrays.fill(prevListCuts, -1);

    for (int i = startKnot; i < this.cwColumns; i += 2) {

      int[] listCuts = new int[maxListSize];

      System.arraycopy(prevListCuts, 0, listCuts, 0, maxListSize);

      // startKnot 0 draws odd cuts and 1 draws even ones. listCuts starts as a copy of the
      // previous list, so canContinue is true at first and at least one draw always happens.
      if (startKnot == 0) {

        while (canContinue(listCuts, prevListCuts, cwRows)) {

          doContinueOdd(listCuts, cwRows);
        }

      } else {

        while (canContinue(listCuts, prevListCuts, cwRows)) {

          doContinueEven(listCuts, cwRows);
        }
      }

      // Keeps this list for comparison with the next filled column.
      System.arraycopy(listCuts, 0, prevListCuts, 0, maxListSize);

      // A cut of -1 or of cwRows matches no row index, so such a slot leaves the column uncut.
      for (int k = 0; k < cwRows; k++) {

        if (!Tools.arrayContains(listCuts, k)) {

          this.gridArray[k][i] = inword;
          this.allCells[k][i] = new GridCell(k, i, this.cwColumns, inword);
        }
      }
    }
  }

  /**
   * Mirror of generationRows: fills rows startKnot, startKnot+2 and so on across all columns, with
   * cuts drawn over cwColumns.
   */
  private void generationColumns(int startKnot, int maxListSize) {

    int[] prevListCuts = new int[maxListSize];

    Arrays.fill(prevListCuts, -1);

    for (int i = startKnot; i < this.cwRows; i += 2) {

      int[] listCuts = new int[maxListSize];

      System.arraycopy(prevListCuts, 0, listCuts, 0, maxListSize);

      if (startKnot == 0) {

        while (canContinue(listCuts, prevListCuts, cwColumns)) {

          doContinueOdd(listCuts, cwColumns);
        }

      } else {

        while (canContinue(listCuts, prevListCuts, cwColumns)) {

          doContinueEven(listCuts, cwColumns);
        }
      }

      System.arraycopy(listCuts, 0, prevListCuts, 0, maxListSize);

      for (int k = 0; k < cwColumns; k++) {

        if (!Tools.arrayContains(listCuts, k)) {

          this.gridArray[i][k] = inword;
          this.allCells[i][k] = new GridCell(i, k, this.cwColumns, inword);
        }
      }
    }
  }

  /**
   * Builds the grid from scratch each pass and loops for as long as checkGrid3 returns true.
   */
  public void generationLegacy() {

    do {

      // Puts a GridCell at every position, so deleteUndueCells finds a cell object everywhere.
      for (int i = 0; i < this.cwRows; i++) {

        for (int j = 0; j < this.cwColumns; j++) {

          this.gridArray[i][j] = empty;

          this.allCells[i][j] = new GridCell(i, j, this.cwColumns, empty);
        }
      }

      // random(0, 2) yields 0 or 1, which chooses whether even or odd columns and rows carry
      // words.
      int start = random(0, 2);
      int column = random(0, 2);

      // The number of cut slots grows with the length being cut: one below 12, up to five from 20.
      // Lists longer than one occur only for lengths of 12 or more, which random(3, ceil(size/2))
      // in doContinueOdd and doContinueEven needs, because its upper bound must exceed 3.
      if (this.cwRows < 12) {

        generationRows(start, 1);

      } else if (this.cwRows < 15) {

        generationRows(start, 2);

      } else if (this.cwRows < 18) {

        generationRows(start, 3);

      } else if (this.cwRows < 20) {

        generationRows(start, 4);

      } else {

        generationRows(start, 5);
      }

      if (this.cwColumns < 12) {

        generationColumns(column, 1);

      } else if (this.cwColumns < 15) {

        generationColumns(column, 2);

      } else if (this.cwColumns < 18) {

        generationColumns(column, 3);

      } else if (this.cwColumns < 20) {

        generationColumns(column, 4);

      } else {

        generationColumns(column, 5);
      }

      // Lines are built before pruning because deleteUndueCells reads the orientations that
      // createWordLines assigns; checkGrid3 then judges the pruned grid.
      createWordLines();

      deleteUndueCells();

    } while (checkGrid3());

    printField();
  }

  /**
   * Blanks every letter cell that ended up in no line of three or more, such as lone letters or
   * two-cell runs.
   */
  private void deleteUndueCells() {

    for (int i = 0; i < this.cwRows; i++) {

      for (int j = 0; j < this.cwColumns; j++) {

        if (this.allCells[i][j].orient == Grid5.UNDEF_ORIENT) {

          this.gridArray[i][j] = empty;
        }
      }
    }
  }

  /**
   * Fills listCuts with even indexes. The first cut is 2*random+2, with 2 replaced by 4. Each
   * later slot gets a cut of 8 or more while the earlier cuts sum to at most size/2 times the slot
   * index; otherwise it gets -1. A cut leaving fewer than MIN_LENGTH-1 cells after it becomes
   * size, which cuts nothing. With size 16 and three slots, the first cut comes from random(0, 4)
   * and is 4, 6 or 8; the second comes from random(3, 8) and is 8 to 16.
   */
  private void doContinueEven(int[] listCuts, int cwSize) {

    int totalListCutsNumber = listCuts.length;

    if (totalListCutsNumber > 1) {

      listCuts[0] = random(0, (int) Math.ceil(cwSize / 2.0F / (totalListCutsNumber - 1)));

    } else {

      listCuts[0] = random(0, (int) Math.ceil(cwSize / 2.0F));
    }

    listCuts[0] = listCuts[0] * 2;

    listCuts[0] = listCuts[0] + 2;

    if (listCuts[0] == 2) {

      listCuts[0] = 4;
    }

    for (int i = 1; i < totalListCutsNumber; i++) {

      if (sum(listCuts, i) <= cwSize / 2 * i) {

        listCuts[i] = random(3, (int) Math.ceil(cwSize / 2.0F));

        listCuts[i] = listCuts[i] * 2;

        listCuts[i] = listCuts[i] + 2;

        if (cwSize - listCuts[i] < MIN_LENGTH - 1) {

          listCuts[i] = cwSize;
        }

      } else {

        listCuts[i] = -1;
      }
    }
  }

  /**
   * Odd counterpart of doContinueEven: the first cut is 2*random+1 with 3 replaced by 1, and later
   * cuts are 7 or more. With size 16 and three slots, the first cut is 1, 5 or 7 and the second is
   * 7 to 15. A second cut of 15 leaves 1 cell, which is below MIN_LENGTH-1 = 2 in the legacy path,
   * so it becomes 16.
   */
  private void doContinueOdd(int[] listCuts, int cwSize) {

    int totalListCutsNumber = listCuts.length;

    if (totalListCutsNumber > 1) {

      listCuts[0] = random(0, (int) Math.ceil(cwSize / 2.0F / (totalListCutsNumber - 1)));
    } else {

      listCuts[0] = random(0, (int) Math.ceil(cwSize / 2.0F));
    }

    listCuts[0] = listCuts[0] * 2;
    listCuts[0] = listCuts[0] + 1;

    if (listCuts[0] == 3) {

      listCuts[0] = listCuts[0] - 2;
    }

    for (int i = 1; i < totalListCutsNumber; i++) {

      if (sum(listCuts, i) <= cwSize / 2 * i) {

        listCuts[i] = random(3, (int) Math.ceil(cwSize / 2.0F));

        listCuts[i] = listCuts[i] * 2;
        listCuts[i] = listCuts[i] + 1;

        if (cwSize - listCuts[i] < MIN_LENGTH - 1) {

          listCuts[i] = cwSize;
        }

      } else {

        listCuts[i] = -1;
      }
    }
  }

  /**
   * Returns true when the cuts must be redrawn. That happens when the first cut is size-3 or 3,
   * when the last slot is size-4, or when any cut equals any entry of the previous list. It also
   * happens when any cut equals a prefix sum of the previous list: 0, prev[0], prev[0]+prev[1] and
   * so on. Every loop ORs into the flag, so once true it stays true.
   */
  private boolean canContinue(int[] listCuts, int[] prevListCuts, int cwSize) {

    boolean canContinue = false;

    if (listCuts[0] == cwSize - 3 || listCuts[listCuts.length - 1] == cwSize - 4
        || listCuts[0] == 3) {

      canContinue = true;
    }

    for (int listCut : listCuts) {

      for (int prevListCut : prevListCuts) {

        if (canContinue || listCut == prevListCut) {

          canContinue = true;

        } else {

          canContinue = false;
        }
      }
    }

    for (int listCut : listCuts) {

      for (int i = 0; i < prevListCuts.length; i++) {

        if (canContinue || listCut == sum(prevListCuts, i)) {

          canContinue = true;

        } else {

          canContinue = false;
        }
      }
    }

    return canContinue;
  }

  /**
   * Sum of the first end entries; an end of 0 gives 0, and unused slots of -1 lower the total.
   */
  private int sum(int[] cuts, int end) {

    int sum = 0;

    for (int k = 0; k < end; k++) {

      sum += cuts[k];
    }

    return sum;
  }

  /**
   * Returns true to make generationLegacy redraw the grid. That happens when a blank strip runs
   * from the border to another dead end on the border, when an interior blank path closes into a
   * loop, or when more than three lines span the full width or height. Unless fast is set, it also
   * happens when three-cell lines outnumber a tenth of all lines, using integer division, so with
   * 25 lines three are already too many.
   */
  private boolean checkGrid3() { // проверка на то, что грид не разбивается дыркой

    int countFullLine = 0;

    int count3;

    int idx = 0;

    // обработка случаев, когда одиночная дырка находится сбоку

    for (int i = 0; i < this.cwRows; i++) {

      for (int j = 0; j < this.cwColumns; j++) {

        // Only border blanks with exactly one blank neighbour start a walk, which makes them the
        // ends of blank strips touching the border.
        if (isOnEdge(i, j) && this.gridArray[i][j].equals(empty)) {

          if (amountEmptyNeighbour(i, j) == 1 && startSteps(i, j)) {

            return true;
          }
        }
      }
    }

    // обработка случаев, когда одиночная дырка находится в центре

    for (int i = 0; i < this.cwRows; i++) {

      for (int j = 0; j < this.cwColumns; j++) {

        if (!isOnEdge(i, j) && this.gridArray[i][j].equals(empty)) {

          // An interior blank with at most one blank neighbour cannot lie on a loop, so no walk is
          // started from it.
          if (amountEmptyNeighbour(i, j) <= 1) {

          } else if (startSteps2(i, j)) {

            return true;
          }
        }
      }
    }

    // The second cell is checked as well because the first may have been turned into CROSSING by
    // the vertical pass.
    while (idx < this.allWordLines.size()) {

      if ((this.allWordLines.get(idx).size() == this.cwColumns && (this.allWordLines.get(idx)
          .get(0).orient == HORIZONTAL || this.allWordLines.get(idx).get(1).orient == HORIZONTAL))
          || (this.allWordLines.get(idx).size() == this.cwRows && (this.allWordLines.get(idx).get(0)
          .orient == VERTICAL || this.allWordLines.get(idx).get(1).orient == VERTICAL))) {

        countFullLine++;
      }

      idx++;
    }

    count3 = 0;

    for (int i = 0; i < this.allWordLines.size(); i++) {

      if (this.allWordLines.get(i).size() == 3) {

        count3++;
      }
    }

    Mylog.i("qwerty2", "countFullLine=" + countFullLine + " count3=" + count3 + " allWordLines.size()="
        + this.allWordLines.size());

    return countFullLine > 3 || (count3 > this.allWordLines.size() / 10 && !fast);
  }

  /**
   * Follows one blank path from an interior cell until it stops or reaches the edge; true if it
   * comes back to its start. A walk longer than four steps per cell has entered some cell twice
   * from the same side and circles a ring without its start, so it stops there.
   */
  private boolean startSteps2(
      int i1,
      int j1) {

    // nextTms[0] holds the cell just left; its initial (-1,-1) excludes no real neighbour.
    int[][] nextTms = new int[2][3];

    nextTms[0] = new int[]{-1, -1, 0};

    int[] origNextTms = new int[]{i1, j1, 0};

    int[] nextTm;

    nextTm = new int[]{i1, j1, 0};

    int steps = 4 * this.cwRows * this.cwColumns;

    while (nextTm[2] == 0 && !isOnEdge(nextTm[0], nextTm[1]) && steps-- > 0) {

      nextTms[1] = nextTm.clone();

      nextTm = nextStep2(nextTm, nextTms[0]);

      if (nextTm[0] == origNextTms[0] && nextTm[1] == origNextTms[1]) {

        return true; // цикл
      }

      nextTms[0] = nextTms[1].clone();
    }

    return false;
  }

  /**
   * Takes the first blank neighbour in the order up, down, left, right, other than the cell just
   * left, and sets the third slot to 1 when there is none. Steps are orthogonal, so comparing only
   * the changed coordinate is enough. After arriving from the left, the previous row equals the
   * current row, so up and down stay open and only left is refused.
   */
  private int[] nextStep2(
      int[] nextTm,
      int[] beforeNextTm) {

    if (nextTm[0] - 1 >= 0 && nextTm[0] - 1 != beforeNextTm[0] && this.gridArray[nextTm[0] - 1][nextTm[1]]
        .equals(empty)) {

      return new int[]{nextTm[0] - 1, nextTm[1], 0};

    } else if (nextTm[0] + 1 < this.cwRows && nextTm[0] + 1 != beforeNextTm[0]
        && this.gridArray[nextTm[0] + 1][nextTm[1]].equals(empty)) {

      return new int[]{nextTm[0] + 1, nextTm[1], 0};

    } else if (nextTm[1] - 1 >= 0 && nextTm[1] - 1 != beforeNextTm[1] && this.gridArray[nextTm[0]][
        nextTm[1] - 1].equals(empty)) {

      return new int[]{nextTm[0], nextTm[1] - 1, 0};

    } else if (nextTm[1] + 1 < this.cwColumns && nextTm[1] + 1 != beforeNextTm[1]
        && this.gridArray[nextTm[0]][nextTm[1] + 1].equals(empty)) {

      return new int[]{nextTm[0], nextTm[1] + 1, 0};
    }

    return new int[]{nextTm[0], nextTm[1], 1};
  }

  /**
   * Walks a blank path from an edge cell; true only if it stops at a dead end on the edge. A walk
   * that circles a blank ring stops after four steps per cell, as startSteps2 does.
   */
  private boolean startSteps(
      int i1,
      int j1) {

    int[][] nextTms = new int[2][3];

    int[] nextTm;

    nextTm = new int[]{i1, j1, 0};

    nextTms[0] = new int[]{-1, -1, 0};

    int steps = 4 * this.cwRows * this.cwColumns;

    while (nextTm[2] == 0 && steps-- > 0) {

      nextTms[1] = nextTm.clone();

      nextTm = nextStep(nextTm, nextTms[0]);

      nextTms[0] = nextTms[1].clone();
    }

    return nextTm[2] == 2; // линия не замыкается в цикл
  }

  /**
   * Uses the same move order and back-step rule as nextStep2, but a dead end on the border returns
   * flag 2 and a dead end inside returns 1. This is how startSteps tells a strip that crosses the
   * grid from one that stops inside it.
   */
  private int[] nextStep(
      int[] nextTm,
      int[] beforeNextTm) {

    if (nextTm[0] - 1 >= 0 && nextTm[0] - 1 != beforeNextTm[0] && gridArray[nextTm[0] - 1][nextTm[1]]
        .equals(empty)) {

      return new int[]{nextTm[0] - 1, nextTm[1], 0};

    } else if (nextTm[0] + 1 < this.cwRows && nextTm[0] + 1 != beforeNextTm[0]
        && this.gridArray[nextTm[0] + 1][nextTm[1]].equals(empty)) {

      return new int[]{nextTm[0] + 1, nextTm[1], 0};

    } else if (nextTm[1] - 1 >= 0 && nextTm[1] - 1 != beforeNextTm[1] && this.gridArray[nextTm[0]][
        nextTm[1] - 1].equals(empty)) {

      return new int[]{nextTm[0], nextTm[1] - 1, 0};

    } else if (nextTm[1] + 1 < this.cwColumns && nextTm[1] + 1 != beforeNextTm[1]
        && this.gridArray[nextTm[0]][nextTm[1] + 1].equals(empty)) {

      return new int[]{nextTm[0], nextTm[1] + 1, 0};

    } else if (isOnEdge(nextTm[0], nextTm[1])) { // конец линии

      return new int[]{nextTm[0], nextTm[1], 2};
    }

    return new int[]{nextTm[0], nextTm[1], 1};
  }

  /**
   * Counts blank cells among the four orthogonal neighbours, from 0 to 4, ignoring positions
   * outside the grid.
   */
  private int amountEmptyNeighbour(
      int i,
      int j) {

    int result = 0;

    if (i - 1 >= 0 && this.gridArray[i - 1][j].equals(empty)) {

      result++;
    }

    if (i + 1 < this.cwRows && this.gridArray[i + 1][j].equals(empty)) {

      result++;
    }

    if (j - 1 >= 0 && this.gridArray[i][j - 1].equals(empty)) {

      result++;
    }

    if (j + 1 < this.cwColumns && this.gridArray[i][j + 1].equals(empty)) {

      result++;
    }

    return result;
  }

  private boolean isOnEdge(
      int i,
      int j) {

    return (i == 0) || (j == 0) || (i == this.cwRows - 1) || (j == this.cwColumns - 1);
  }

  /**
   * Starts a recursive walk from each blank cell and returns true on the first walk that comes
   * back to its start, or that starts and ends on the border after more than
   * MIN_ARRAY_SIZE_GLOBAL_LEGACY steps. A result of (-1,-1) passes neither test.
   */
  private boolean checkGrid2() {

    for (int i = 0; i < this.cwRows; i++) {

      for (int j = 0; j < this.cwColumns; j++) {

        if (this.gridArray[i][j].equals(empty)) {

          Vector<Integer[]> steps = new Vector<>();

          steps.add(new Integer[]{i, j});

          Integer[] nextTms = step(i, j, steps);

          if (nextTms[0] == i && nextTms[1] == j) { // Вернулись в точку с которой начали

            return true;
          }

          if ((nextTms[0] + 1 == this.cwRows || nextTms[1] + 1 == this.cwColumns
              || nextTms[0] - 1 == -1 || nextTms[1] - 1 == -1)
              && ((steps.get(0)[0] + 1 == this.cwRows || steps.get(0)[1] + 1 == this.cwColumns
              || steps.get(0)[0] - 1 == -1 || steps.get(0)[1] - 1 == -1)
              && steps.size() > MIN_ARRAY_SIZE_GLOBAL_LEGACY)) { // Вышли за границы

            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Depth-first walk that records visited cells in steps and follows the first open neighbour in
   * the order down, right, up, left. A neighbour is open when Tools.vectorIndexOf gives it an
   * index below 1, so the start cell at index 0 may be re-entered. Re-entering the start with more
   * than 10 steps returns the start as a loop, and with fewer than 5 it returns the current cell
   * instead. With no open neighbour, the walk returns the current cell when both ends lie on the
   * border and the path is long enough; otherwise it returns (-1,-1).
   */
  private Integer[] step(
      int i,
      int j,
      Vector<Integer[]> steps) {

    Integer[] nextTms = new Integer[2];

    nextTms[0] = -1;

    nextTms[1] = -1;

    if (this.gridArray[i][j].equals(empty)) {

      if (i + 1 < this.cwRows
          && Tools.vectorIndexOf(steps, new Integer[]{i + 1, j}) < 1
          && this.gridArray[i + 1][j].equals(empty)) {

        nextTms = new Integer[]{i + 1, j};

        if (Tools.vectorIndexOf(steps, nextTms) == 0 && steps.size() > 10) {

          return nextTms;
        }

        if (Tools.vectorIndexOf(steps, nextTms) == 0 && steps.size() < 5) {

          nextTms = new Integer[]{i, j};
          return nextTms;
        }

        steps.add(nextTms);

        nextTms = step(nextTms[0], nextTms[1], steps);

      } else if (j + 1 < this.cwColumns
          && Tools.vectorIndexOf(steps, new Integer[]{i, j + 1}) < 1
          && this.gridArray[i][j + 1].equals(empty)) {

        nextTms = new Integer[]{i, j + 1};

        if (Tools.vectorIndexOf(steps, nextTms) == 0 && steps.size() > 10) {

          return nextTms;
        }

        if (Tools.vectorIndexOf(steps, nextTms) == 0 && steps.size() < 5) {

          nextTms = new Integer[]{i, j};
          return nextTms;
        }

        steps.add(nextTms);

        nextTms = step(nextTms[0], nextTms[1], steps);

      } else if (i - 1 >= 0
          && Tools.vectorIndexOf(steps, new Integer[]{i - 1, j}) < 1
          && this.gridArray[i - 1][j].equals(empty)) {

        nextTms = new Integer[]{i - 1, j};

        if (Tools.vectorIndexOf(steps, nextTms) == 0 && steps.size() > 10) {

          return nextTms;
        }

        if (Tools.vectorIndexOf(steps, nextTms) == 0 && steps.size() < 5) {

          nextTms = new Integer[]{i, j};
          return nextTms;
        }

        steps.add(nextTms);

        nextTms = step(nextTms[0], nextTms[1], steps);

      } else if (j - 1 >= 0
          && Tools.vectorIndexOf(steps, new Integer[]{i, j - 1}) < 1
          && this.gridArray[i][j - 1].equals(empty)) {

        nextTms = new Integer[]{i, j - 1};

        if (Tools.vectorIndexOf(steps, nextTms) == 0 && steps.size() > 10) {

          return nextTms;
        }
        if (Tools.vectorIndexOf(steps, nextTms) == 0 && steps.size() < 5) {

          nextTms = new Integer[]{i, j};
          return nextTms;
        }

        steps.add(nextTms);

        nextTms = step(nextTms[0], nextTms[1], steps);

      } else if ((i + 1 == this.cwRows || j + 1 == this.cwColumns || i - 1 == -1 || j - 1 == -1)
          && ((steps.get(0)[0] + 1 == this.cwRows || steps.get(0)[1] + 1 == this.cwColumns
          || steps.get(0)[0] - 1 == -1 || steps.get(0)[1] - 1 == -1)
          && steps.size() > MIN_ARRAY_SIZE_GLOBAL_LEGACY)) { // Вышли за границы

        nextTms = new Integer[]{i, j};
      }
    }

    return nextTms;
  }

  /**
   * Returns a value from startRandom to endRandom-1 using a new Random each call; endRandom must
   * exceed startRandom, or nextInt throws IllegalArgumentException.
   */
  int random(
      int startRandom,
      int endRandom) {

    Random r = new Random();

    return r.nextInt(endRandom - startRandom) + startRandom;
  }

  /**
   * Needed before completeGridArray, which only ever writes inword.
   */
  private void clearGridArray() {

    for (int i = 0; i < this.cwRows; i++) {

      for (int j = 0; j < this.cwColumns; j++) {

        this.gridArray[i][j] = empty;
      }
    }
  }

  /**
   * Rebuilds allWordLines from gridArray in two passes. The horizontal pass gives every letter
   * cell a fresh GridCell and records runs longer than two as lines. The vertical pass reuses
   * cells that are already in a horizontal line, so crossing cells are shared, and it makes fresh
   * cells for the rest.
   */
  void createWordLines() {

    this.allWordLines.clear();

    // Word lines horizontal

    for (int i = 0; i < this.cwRows; i++) {

      for (int j = 0; j < this.cwColumns; j++) {

        Vector<GridCell> horWordLine = new Vector<>();

        while (j < this.cwColumns && this.gridArray[i][j].equals(inword)) {

          this.allCells[i][j] = new GridCell(i, j, this.cwColumns, inword);

          horWordLine.add(this.allCells[i][j]);

          j++;
        }

        // A run of at least two letters that stops at a blank within the last two columns is
        // extended to the row end, taking the tail cells into the line. For example, with 10
        // columns, letters in columns 5 to 7 and a blank at 8: 10-8=2 is below 3, so columns 8 and
        // 9 join and the line has 5 cells.
        if (j < this.cwColumns && this.gridArray[i][j].equals(empty) && this.cwColumns - j < 3
            && horWordLine.size() > 1) {

          while (j < this.cwColumns) {

            this.allCells[i][j] = new GridCell(i, j, this.cwColumns, inword);

            horWordLine.add(this.allCells[i][j]);
            j++;
          }
        }

        // horId is the index this line has just received; j now points past the run, so j - size +
        // k is the k-th cell of the run.
        if (horWordLine.size() > 2) {

          this.allWordLines.add(horWordLine);

          for (int k = 0; k < horWordLine.size(); k++) {

            horWordLine.elementAt(k).horId = this.allWordLines.size() - 1;

            horWordLine.elementAt(k).orient = Grid5.HORIZONTAL;

            this.allCells[i][j - horWordLine.size() + k].orient = Grid5.HORIZONTAL;
          }
        }
      }
    }

    // Word lines vertical

    for (int j = 0; j < this.cwColumns; j++) {

      for (int i = 0; i < this.cwRows; i++) {

        Vector<GridCell> verWordLine = new Vector<>();

        while (i < this.cwRows && this.gridArray[i][j].equals(inword)) {

          // A cell the horizontal pass placed in a line is kept so both lines share it; only cells
          // with UNDEF_ORIENT are replaced.
          if (this.allCells[i][j].orient == Grid5.UNDEF_ORIENT) {

            this.allCells[i][j] = new GridCell(i, j, this.cwColumns, inword);
          }

          verWordLine.add(this.allCells[i][j]);

          i++;
        }

        if (i < this.cwRows && this.gridArray[i][j].equals(empty) && this.cwRows - i < 3
            && verWordLine.size() > 1) {

          while (i < this.cwRows) {

            if (this.allCells[i][j].orient == Grid5.UNDEF_ORIENT) {

              this.allCells[i][j] = new GridCell(i, j, this.cwColumns, inword);
            }

            verWordLine.add(this.allCells[i][j]);
            i++;
          }
        }

        if (verWordLine.size() > 2) {

          this.allWordLines.add(verWordLine);

          for (int k = 0; k < verWordLine.size(); k++) {

            verWordLine.elementAt(k).verId = this.allWordLines.size() - 1;

            // A cell already in a horizontal line becomes CROSSING and keeps its horId, so it
            // carries both ids.
            if (this.allCells[i - verWordLine.size() + k][j].orient == Grid5.HORIZONTAL) {

              verWordLine.elementAt(k).orient = Grid5.CROSSING;

            } else {

              verWordLine.elementAt(k).orient = Grid5.VERTICAL;
            }
          }
        }
      }
    }
  }

  /**
   * Returns the live vector rather than a copy; a later createWordLines call clears and refills it
   * in place.
   */
  Vector<Vector<GridCell>> getWordLines() {

    return this.allWordLines;
  }

  /**
   * Logs the grid one row per line, one character per cell, after a leading "!" line.
   */
  public void printField() {

    StringBuilder result = new StringBuilder("!\n");

    for (int i = 0; i < cwRows; i++) {

      for (int j = 0; j < cwColumns; j++) {

        result.append(gridArray[i][j]);
      }

      result.append("\n");
    }

    Mylog.i("grid5", result.toString());
  }

  /**
   * One grid position, with i as its row, j as its column and idx taken from
   * Tools.getIdxByRowAndColumn with the column count. orient, horId and verId are set only by
   * createWordLines, and an id of -1 means the cell is in no line of that direction.
   */
  public static class GridCell {

    int i;

    int j;

    int columns;

    int idx;

    String value;

    int orient = Grid5.UNDEF_ORIENT;

    int verId = -1;

    int horId = -1;

    public GridCell(int row, int column, int columns, String value) {

      this.i = row;

      this.j = column;

      this.columns = columns;

      this.idx = Tools.getIdxByRowAndColumn(new int[]{row, column}, this.columns);

      this.value = value;
    }
  }
}
