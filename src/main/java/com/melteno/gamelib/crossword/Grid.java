/*
 * Only forwards its two sizes to Grid5 with false as the third argument, so it generates grids the
 * same way Grid3 does.
 */
package com.melteno.gamelib.crossword;

import android.content.Context;

/**
 * The grid generator of the first crossword builders (Crossword, Crossword2); it is Grid5 under
 * its older name, so Grid.GridCell is Grid5.GridCell. The context is not needed any more. The two
 * sizes go to Grid5 in the given order, so gridArray is [first][second]: Crossword passes columns
 * first (its arrays are column-major), Crossword2 rows first.
 */
class Grid extends Grid5 {

  Grid(Context context, int rows, int columns) {

    super(rows, columns, false);
  }
}
