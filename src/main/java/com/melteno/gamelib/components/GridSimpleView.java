/*
 * Fits GridT to the crossword params: the row and column counts come from fieldNumOfRows and
 * fieldNumOfColumns, and the cell list is built from them at once. The three constructors only
 * pass their arguments on to GridT, covering creation from code and from XML.
 */
package com.melteno.gamelib.components;

import android.content.Context;
import android.util.AttributeSet;

import com.melteno.gamelib.CrosswordParamsT;

/**
 * The plain grid: GridT with its size taken from the crossword params. Crisscross and crossjumble
 * use it as it is; the wordsearch and fillwords grids extend it.
 */
public class GridSimpleView extends GridT {

    public GridSimpleView(Context context) {
        super(context);
    }

    public GridSimpleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GridSimpleView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Takes the row and column counts from the params and builds the cells at once rather than on
     * the first draw: the games restore letters, hints and crossed words (setLetters,
     * setCellsHinted, setCompletedWords) right after creating the grid, before it is ever drawn.
     * The cells are rebuilt only when the cell count changes, so calling it again with the same
     * size keeps the grid's state. Their positions are set by the first draw.
     */
    @Override
    public void setCrosswordParams(CrosswordParamsT params) {
        setNumOfRows(params.fieldNumOfRows());
        setNumOfColumns(params.fieldNumOfColumns());
        // A 5x6 grid holds 30 cells. Changing to 6x6 clears them and builds 36, while setting 5x6
        // again keeps the existing 30 with their state.
        if (cells.size() != numOfRows * numOfColumns) {
            cells.clear();
            initCells();
        }
    }
}
