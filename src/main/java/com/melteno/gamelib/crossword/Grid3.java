/*
 * Forwards rows and columns to Grid5 with false, and adds no behaviour of its own.
 */
package com.melteno.gamelib.crossword;

/**
 * The grid generator of Crossword3; it is Grid5 under its older name, so Grid3.GridCell is
 * Grid5.GridCell. Generation always runs the full checks (not fast).
 */
class Grid3 extends Grid5 {

  Grid3(int rows, int columns) {

    super(rows, columns, false);
  }
}
