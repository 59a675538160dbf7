/*
 * Draws a rectangular letter grid as an Android View and keeps the state of each cell behind it.
 * Each onDraw pass runs recalculateSizes, initCells, completeCells, drawCells and drawCrosses in
 * that order. The steps share the canvas, cell sizes, paddings and the cells vector through
 * fields. The letters string holds one character per cell in row-major order, and setLetters and
 * setLetterToCell write into both it and the Cell objects. The emptyL letter marks a blocked cell
 * and spaceL an open cell with no letter yet. Public methods map touch points to cell ids, find
 * the word running through a cell, and set the highlight, hint, incorrect and conflict flags that
 * the next draw paints. Subclasses supply setCrosswordParams.
 */
package com.melteno.gamelib.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.CrosswordParamsT;
import com.melteno.gamelib.R;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Vector;

/**
 * Cells are indexed row-major, so id = row * numOfColumns + column; in a 5-column grid, row 2,
 * column 3 is id 13, and every neighbour and word lookup below relies on that layout.
 */
public abstract class GridT extends View {
    /**
     * Canvas of the current onDraw pass; the draw helpers read it from here, so they work only
     * while onDraw is running.
     */
    protected Canvas canvas;
    /**
     * Cell size in pixels; recalculateSizes makes width and height equal unless setDrawParams or
     * setSizesByCellWidth set them between draws.
     */
    protected float cellWidth;
    protected float cellHeight;
    /**
     * Letter measurements; completeCells re-measures letterWidth for each letter, and
     * recalculateSizes resets letterHeight to 70% of a row on every draw.
     */
    protected float letterWidth;
    protected float letterHeight;
    protected Paint pCell;
    /**
     * Paint for the strike lines of crossed cells; it is recoloured and its alpha reset for every
     * stroke in drawCrosses.
     */
    protected Paint pCellCrossed;
    /**
     * Paint given each coloured cell's own colour just before that cell is filled.
     */
    protected Paint pCellColored;
    protected Paint pCellEmpty;
    protected Paint pCellHighlighted;
    protected Paint pCellConflicted;
    protected Paint pLine;
    protected TextPaint pLetter;
    protected TextPaint pLetterHinted;
    protected TextPaint pLetterIncorrect;
    /**
     * Sizes and colours last applied; init fills its colours from the XML attributes so
     * getDrawParams reflects them before any setDrawParams call.
     */
    protected GridDrawParams drawParams;
    FirebaseCrashlytics crashlytics;

    //not draw attributes
    protected float lineStroke = 0.0f;
    /**
     * Defaults of 5 by 5, replaced by the numOfRows and numOfColumns XML attributes when present.
     */
    protected int numOfRows = 5;
    protected int numOfColumns = 5;
    /**
     * One Cell per grid position in id order; it stays empty until the first initCells, so the
     * id-based methods need a grid that has been drawn at least once.
     */
    protected Vector<Cell> cells;
    /**
     * One character per cell; completeCells draws any cell whose id lies past the end of this
     * string as blocked.
     */
    protected String letters = "";
    /**
     * Offsets that centre the grid in the view; recalculateSizes recomputes them on every draw.
     */
    protected float paddingLeft = 0.0f;
    protected float paddingTop = 0.0f;
    /**
     * When true, recalculateSizes derives the grid from a fixed cell width instead of fitting the
     * cells to the view.
     */
    protected boolean calculateByCellWidth = false;
    /**
     * Set by block(); while true, the touch listener is detached from the view.
     */
    boolean block = false;

    //draw attributes
    protected int cLetter = Color.BLACK;
    protected int cLetterHinted = Color.GREEN;
    protected int cLetterIncorrect = Color.RED;
    protected int cLine = Color.BLACK;
    protected int cCell = Color.LTGRAY;
    protected int cCellEmpty = Color.GRAY;
    protected int cCellHighlighted = Color.YELLOW;
    protected int cCellConflicted = Color.RED;

    //grid size attributes
    protected float gridWidth = 0.0f;
    protected float gridHeight = 0.0f;
    /**
     * Grid size after clamping to the view minus lineStroke; drawCells uses these as the far ends
     * of its lines.
     */
    protected float _gridWidth;
    protected float _gridHeight;

    /**
     * Letter of a blocked cell: it is painted with pCellEmpty, ends every word scan, and cannot be
     * highlighted.
     */
    protected static final String emptyL = "-";
    /**
     * The listener last given to setOnTouchListener, kept so block(false) can reattach it.
     */
    private View.OnTouchListener _onTouchListener;
    Context context;
    /**
     * Letter of an open cell with no answer yet: the cell is painted as part of the grid but gets
     * no text, and isCompleted counts it as unfilled.
     */
    public static final String spaceL = "!";

    /**
     * Each constructor stores the context and passes the attribute set and default style it
     * received, or null and 0, to init.
     */
    public GridT(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public GridT(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init(attributeSet, 0);
    }

    public GridT(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        init(attributeSet, defStyle);
    }

    /**
     * Must run before any other method, since every paint, the drawParams holder and the cells
     * vector are created here.
     */
    private void init(AttributeSet attributeSet, int defStyle) {
        // Read colors and sizes from attributes and set up paints
        crashlytics = FirebaseCrashlytics.getInstance();
        drawParams = new GridDrawParams();
        cells = new Vector<>();

        // Attributes not given in XML fall back to the current field values passed as defaults
        // below.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.GridT, defStyle, 0);

        numOfRows = typedArray.getInteger(R.styleable.GridT_numOfRows, numOfRows);
        numOfColumns = typedArray.getInteger(R.styleable.GridT_numOfColumns, numOfColumns);
        cLetter = typedArray.getColor(R.styleable.GridT_letterColor, cLetter);
        cLetterHinted = typedArray.getColor(R.styleable.GridT_letterColorHinted, cLetterHinted);
        cLetterIncorrect = typedArray.getColor(R.styleable.GridT_letterColorIncorrect, cLetterIncorrect);
        cLine = typedArray.getColor(R.styleable.GridT_lineColor, cLine);
        cCell = typedArray.getColor(R.styleable.GridT_cellColor, cCell);
        cCellEmpty = typedArray.getColor(R.styleable.GridT_cellEmptyColor, cCellEmpty);
        cCellHighlighted = typedArray.getColor(R.styleable.GridT_highlightedColor, cCellHighlighted);
        cCellConflicted = typedArray.getColor(R.styleable.GridT_conflictedColor, cCellConflicted);

        // Mirrors the resolved colours into drawParams, so a caller can read them, change some,
        // and hand the holder back to setDrawParams.
        drawParams.setCLetter(cLetter);
        drawParams.setCLetterHinted(cLetterHinted);
        drawParams.setCLetterIncorrect(cLetterIncorrect);
        drawParams.setCLine(cLine);
        drawParams.setCCell(cCell);
        drawParams.setCCellEmpty(cCellEmpty);
        drawParams.setCCellHighlighted(cCellHighlighted);
        drawParams.setCCellConflicted(cCellConflicted);

        // The TypedArray must be recycled only after the last attribute read above.
        typedArray.recycle();

        // Letters are drawn left-aligned because completeCells centres each one itself from its
        // measured width.
        pLetter = new TextPaint();
        pLetter.setFlags(Paint.ANTI_ALIAS_FLAG);
        pLetter.setTextAlign(Paint.Align.LEFT);
        pLetter.setColor(cLetter);

        pLetterHinted = new TextPaint();
        pLetterHinted.setFlags(Paint.ANTI_ALIAS_FLAG);
        pLetterHinted.setTextAlign(Paint.Align.LEFT);
        pLetterHinted.setColor(cLetterHinted);

        pLetterIncorrect = new TextPaint();
        pLetterIncorrect.setFlags(Paint.ANTI_ALIAS_FLAG);
        pLetterIncorrect.setTextAlign(Paint.Align.LEFT);
        pLetterIncorrect.setColor(cLetterIncorrect);

        pLine = new Paint();
        pLine.setColor(cLine);

        pCell = new Paint();
        pCell.setColor(cCell);

        pCellEmpty = new Paint();
        pCellEmpty.setColor(cCellEmpty);

        pCellHighlighted = new Paint();
        pCellHighlighted.setColor(cCellHighlighted);

        pCellConflicted = new Paint();
        pCellConflicted.setColor(cCellConflicted);

        // No colour here: completeCells sets it from each coloured cell before use.
        pCellColored = new Paint();

        pCellCrossed = new Paint();
        // drawCrosses sets a colour and then alpha 110 before every stroke, so this starting alpha
        // is always replaced before it is used for drawing.
        pCellCrossed.setAlpha(240);
    }

    /**
     * Copies every size and colour from params into the fields and recolours the matching paints,
     * so the next draw uses them. The copied cellWidth and cellHeight last only until
     * recalculateSizes, which overwrites them unless sizing is by cell width. letterHeight is
     * likewise reset on the next draw.
     */
    public void setDrawParams(GridDrawParams params) {
        this.drawParams = params;
        this.lineStroke = params.getLineStroke();
        this.letterWidth = params.getLetterWidth();
        this.letterHeight = params.getLetterHeight();
        this.cLetter = params.getCLetter();
        this.pLetter.setColor(cLetter);
        this.cCellHighlighted = params.cCellHighlighted;
        this.pCellHighlighted.setColor(cCellHighlighted);
        this.cCellConflicted = params.cCellConflicted;
        this.pCellConflicted.setColor(cCellConflicted);
        this.cLetterHinted = params.getCLetterHinted();
        this.pLetterHinted.setColor(cLetterHinted);
        this.cLetterIncorrect = params.getCLetterIncorrect();
        this.pLetterIncorrect.setColor(cLetterIncorrect);
        this.cLine = params.getCLine();
        this.pLine.setColor(cLine);
        this.cCell = params.getCCell();
        this.pCell.setColor(cCell);
        this.cCellEmpty = params.getCCellEmpty();
        this.pCellEmpty.setColor(cCellEmpty);
        this.cellWidth = params.getCellWidth();
        this.cellHeight = params.getCellHeight();
    }

    public GridDrawParams getDrawParams() {
        return this.drawParams;
    }

    /**
     * Valid only after a draw, since recalculateSizes sets the paddings.
     */
    public float getGridPaddingLeft() {
        return paddingLeft;
    }

    public float getGridPaddingTop() {
        return paddingTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.canvas = canvas;
        recalculateSizes(0, 0);
        initCells();
        completeCells();
        drawCells();
        drawCrosses();
    }

    /**
     * Example in fit mode: a 500 by 400 view with 5 by 5 cells gives 100 and 80, both set to 80.
     * The grid is then 400 by 400 with lineStroke 0, paddingLeft is (500 - 400) / 2 = 50,
     * paddingTop is 0, and letterHeight is 400 / 5 * 0.7 = 56.
     */
    protected void recalculateSizes(int originalWidth, int originalHeight) {
        if (!calculateByCellWidth) {
            gridWidth = getWidth();
            gridHeight = getHeight();
            cellWidth = gridWidth / numOfColumns;
            cellHeight = gridHeight / numOfRows;
            cellWidth = cellHeight = Math.min(cellWidth, cellHeight);
        } else {
            // Fixed-width mode: the grid size follows from the cell width, e.g. 60 in a 5 by 5
            // grid gives 300 by 300.
            cellHeight = cellWidth;
            gridWidth = cellWidth * numOfColumns;
            gridHeight = cellWidth * numOfRows;
        }
        // Grid lines are always 1 pixel wide, whatever lineStroke is.
        pLine.setStrokeWidth(1);
        // The grid plus one stroke is clamped to the available size minus the stroke, so it cannot
        // overflow the view.
        _gridWidth = cellWidth * numOfColumns + lineStroke;
        _gridHeight = cellHeight * numOfRows + lineStroke;
        _gridWidth = Math.min(_gridWidth, gridWidth - lineStroke);
        _gridHeight = Math.min(_gridHeight, gridHeight - lineStroke);

        gridWidth = _gridWidth;
        gridHeight = _gridHeight;

        // Padding centres the clamped grid; it goes negative if the fixed-width grid is larger
        // than the view.
        paddingLeft = (getWidth() - gridWidth) / 2.0f;
        paddingTop = (getHeight() - gridHeight ) / 2.0f;

        // Text size is 70% of a row's height, shared by all three letter paints.
        letterHeight = (float) (gridHeight / numOfRows * 0.7);
        pLetter.setTextSize(letterHeight);
        pLetterHinted.setTextSize(letterHeight);
        pLetterIncorrect.setTextSize(letterHeight);
    }

    /**
     * The first call builds the Cells; later calls reuse them by id and only move them, so letters
     * and flags survive between draws.
     */
    protected void initCells() {
        if(cells.size() == 0) {
            for (int rowIndex = 0; rowIndex < numOfRows; ++rowIndex) {
                for (int colIndex = 0; colIndex < numOfColumns; ++colIndex) {
                    // Example with cellWidth 80, lineStroke 0 and paddingLeft 50: column 1 spans
                    // 130 to 210. The last column ends at gridWidth - lineStroke instead of the
                    // next multiple.
                    float left = colIndex * cellWidth + lineStroke + paddingLeft;
                    float top = rowIndex * cellHeight + lineStroke + paddingTop;
                    // Inner cells end at the start of the next column without lineStroke;
                    // paddingLeft is added on the following line for both cases.
                    float right = colIndex < numOfColumns - 1 ? (colIndex + 1) * cellWidth : gridWidth - lineStroke;
                    right += paddingLeft;
                    float bottom = rowIndex < numOfRows - 1 ? (rowIndex + 1) * cellHeight + paddingTop : gridHeight - lineStroke + paddingTop;

                    int cellId = rowIndex * numOfColumns + colIndex;

                    Cell cell = new Cell();
                    cell.setLocation(left, top, right, bottom);
                    cell.setCoordinates(rowIndex, colIndex);
                    cell.setCellId(cellId);

                    cells.add(cell);
                }
            }
        } else {
            for (int rowIndex = 0; rowIndex < numOfRows; ++rowIndex) {
                for (int colIndex = 0; colIndex < numOfColumns; ++colIndex) {
                    float left = colIndex * cellWidth + lineStroke + paddingLeft;
                    float top = rowIndex * cellHeight + lineStroke + paddingTop;
                    float right = colIndex < numOfColumns - 1 ? (colIndex + 1) * cellWidth : gridWidth - lineStroke;
                    right += paddingLeft;
                    float bottom = rowIndex < numOfRows - 1 ? (rowIndex + 1) * cellHeight + paddingTop: gridHeight - lineStroke + paddingTop;

                    int cellId = rowIndex * numOfColumns + colIndex;

                    cells.get(cellId).setLocation(left, top, right, bottom);
                    cells.get(cellId).setCoordinates(rowIndex, colIndex);
                }
            }
        }

        // Copies letters into the cells and derives each in-word cell's orientation from its
        // neighbours as they stand at that moment: a cell with neighbours both ways is first made
        // horizontal and then crossing. A neighbour off the grid is a fresh Cell with id -1, which
        // never counts as in a word.
        for (int i = 0; i < letters.length() && i < cells.size(); ++i) {
            Cell tmpCell = cells.get(i);
            // tmpCell is this same Cell, so the inWord check below already sees the letter just
            // set.
            cells.get(i).setLetter(letters.substring(i, i + 1));

            if (tmpCell.inWord()) {
                if (getLeftNeighbour(tmpCell).inWord() || getRightNeighbour(tmpCell).inWord()) {
                    cells.get(i).setOrient(Cell.Orient.HORIZONTAL);
                }
                if (getTopNeighbour(tmpCell).inWord() || getBottomNeighbour(tmpCell).inWord()) {
                    cells.get(i).setOrient(
                            tmpCell.getOrient() == Cell.Orient.HORIZONTAL ?
                                    Cell.Orient.CROSSING : Cell.Orient.VERTICAL);
                }
            }
            Mylog.i("crossmix", "cell: id=" + cells.get(i).getCellId() + " orient=" + cells.get(i).getOrient());
        }
    }

    /**
     * Draws vertical lines at the left edge of each first-row cell (ids 0 to numOfColumns - 1) and
     * horizontal lines at the top of each row's first cell (id row * numOfColumns), then one
     * closing line on the right and one at the bottom.
     */
    protected void drawCells() {
        for (int columnIndex = 0; columnIndex < numOfColumns; ++columnIndex) {
            canvas.drawLine(
                    cells.get(columnIndex).left,
                    0.0f + paddingTop,
                    cells.get(columnIndex).left,
                    _gridHeight + paddingTop,
                    pLine);
        }
        canvas.drawLine( gridWidth - lineStroke + paddingLeft, 0.0f + paddingTop, gridWidth - lineStroke + paddingLeft, _gridHeight + paddingTop, pLine);

        for (int rowIndex  = 0; rowIndex < numOfRows; ++rowIndex ) {
            canvas.drawLine( 0.0f + paddingLeft, cells.get(rowIndex * numOfColumns).top, _gridWidth + paddingLeft, cells.get(rowIndex * numOfColumns).top, pLine );
        }
        canvas.drawLine( 0.0f + paddingLeft, gridHeight - lineStroke + paddingTop, _gridWidth + paddingLeft, gridHeight - lineStroke + paddingTop, pLine);
    }

    /**
     * Paints each cell from the letters string, not from the Cell's own letter. The layers are:
     * base fill, then the cell's colour, then conflict (skipped when highlighted), then highlight,
     * then the text. Right and bottom are widened by lineStroke so the fills cover the gap between
     * cells.
     */
    protected void completeCells() {
        for (int rowIndex = 0; rowIndex < numOfRows; ++rowIndex) {
            for (int colIndex = 0; colIndex < numOfColumns; ++colIndex) {
                int cellId = rowIndex * numOfColumns + colIndex;

                float left = cells.get(cellId).left;
                float top = cells.get(cellId).top;
                float right = cells.get(cellId).right + lineStroke;
                float bottom = cells.get(cellId).bottom + lineStroke;

                String letter;
                // Any position past the end of letters is treated as blocked, and setEmpty
                // rewrites that Cell's letter to emptyL, so word scans stop there too.
                if (cellId < letters.length() && cellId >= 0) {
                    letter = letters.substring(cellId, cellId + 1).toUpperCase();
                } else {
                    letter = emptyL;
                }

                if (letter.equals(emptyL)) {
                    canvas.drawRect(left, top, right, bottom, pCellEmpty);
                    cells.get(cellId).setEmpty(true);
                } else {
                    canvas.drawRect(left, top, right, bottom, pCell);

                    if(cells.get(cellId).isColored()) {
                        pCellColored.setColor( cells.get(cellId).getColor() );
                        canvas.drawRect(left, top, right, bottom, pCellColored);
                    }

                    if(cells.get(cellId).isConflicted() && !cells.get(cellId).isHighlighted()) {
                        canvas.drawRect(left, top, right, bottom, pCellConflicted);
                    }

                    if(cells.get(cellId).isHighlighted()) {
                        canvas.drawRect(left, top, right, bottom, pCellHighlighted);
                    }

                    // An open cell without a letter gets its background but no text.
                    if (!letter.equals(spaceL)) {
                        letterWidth = pLetter.measureText(letter);

                        // The text is centred horizontally and set 30% of the spare height below
                        // the top of the cell. With cellHeight 80 and letterHeight 56 the offset
                        // is 7.2, so the baseline in row 1 falls at 80 + 56 + 7.2 = 143.2 plus
                        // paddingTop.
                        float verticalCenter = (float) ((cellHeight - letterHeight) * 0.3);
                        float horizontalCenter = (cellWidth - letterWidth) / 2.0f;

                        // The hinted colour wins over the incorrect colour when both flags are
                        // set.
                        if (cells.get(cellId).isHinted()) {
                            canvas.drawText(letter, colIndex * cellWidth + horizontalCenter + paddingLeft, rowIndex * cellHeight + letterHeight + verticalCenter + paddingTop, pLetterHinted);
                        } else if (cells.get(cellId).isIncorrect()) {
                            canvas.drawText(letter, colIndex * cellWidth + horizontalCenter + paddingLeft, rowIndex * cellHeight + letterHeight + verticalCenter + paddingTop, pLetterIncorrect);
                        } else {
                            canvas.drawText(letter, colIndex * cellWidth + horizontalCenter + paddingLeft, rowIndex * cellHeight + letterHeight + verticalCenter + paddingTop, pLetter);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each Crossed entry draws one stroke across its cell, and entries stack. HORIZONTAL and
     * VERTICAL run through the middle, SLASH runs from top-right to bottom-left, and BACK_SLASH
     * from top-left to bottom-right. Any other orient draws nothing.
     */
    protected void drawCrosses() {
        for (int rowIndex = 0; rowIndex < numOfRows; ++rowIndex) {
            for (int colIndex = 0; colIndex < numOfColumns; ++colIndex) {
                int cellId = rowIndex * numOfColumns + colIndex;

                if(cells.get(cellId).isCrossed()) {
                    for(int i = 0; i < cells.get(cellId).getCrosses().size(); i++) {
                        if(cells.get(cellId).getCrosses().get(i).getOrient() == Cell.Crossed.HORIZONTAL) {
                            // setColor also resets alpha from the colour, so alpha 110 must be set
                            // after it to keep the strokes translucent; the stroke is a fifth of
                            // the cell height, e.g. 16 for an 80-pixel cell.
                            pCellCrossed.setColor(cells.get(cellId).getCrosses().get(i).getColor());
                            pCellCrossed.setStrokeWidth(cellHeight / 5);
                            pCellCrossed.setAlpha(110);
                            canvas.drawLine(0.0f + colIndex * cellWidth + lineStroke + paddingLeft, cellHeight / 2.0f + rowIndex * cellHeight + lineStroke + paddingTop, colIndex * cellWidth + cellWidth + lineStroke + paddingLeft, cellHeight / 2.0f + rowIndex * cellHeight + lineStroke + paddingTop, pCellCrossed);
                        } else if(cells.get(cellId).getCrosses().get(i).getOrient() == Cell.Crossed.VERTICAL) {
                            pCellCrossed.setColor(cells.get(cellId).getCrosses().get(i).getColor());
                            pCellCrossed.setStrokeWidth(cellHeight / 5);
                            pCellCrossed.setAlpha(110);
                            canvas.drawLine(cellWidth / 2.0f + colIndex * cellWidth + lineStroke + paddingLeft, 0.0f + rowIndex * cellHeight + lineStroke + paddingTop, cellWidth / 2.0f + colIndex * cellWidth + lineStroke + paddingLeft, cellHeight + rowIndex * cellHeight + lineStroke + paddingTop, pCellCrossed);
                        } else if(cells.get(cellId).getCrosses().get(i).getOrient() == Cell.Crossed.SLASH) {
                            pCellCrossed.setColor(cells.get(cellId).getCrosses().get(i).getColor());
                            pCellCrossed.setStrokeWidth(cellHeight / 5);
                            pCellCrossed.setAlpha(110);
                            canvas.drawLine(cellWidth + colIndex * cellWidth + lineStroke + paddingLeft, 0.0f + rowIndex * cellHeight + lineStroke + paddingTop, 0.0f + colIndex * cellWidth + lineStroke + paddingLeft, cellHeight + rowIndex * cellHeight + lineStroke + paddingTop, pCellCrossed);
                        } else if(cells.get(cellId).getCrosses().get(i).getOrient() == Cell.Crossed.BACK_SLASH) {
                            pCellCrossed.setColor(cells.get(cellId).getCrosses().get(i).getColor());
                            pCellCrossed.setStrokeWidth(cellHeight / 5);
                            pCellCrossed.setAlpha(110);
                            canvas.drawLine(0.0f + colIndex * cellWidth + lineStroke + paddingLeft, 0.0f + rowIndex * cellHeight + lineStroke + paddingTop, colIndex * cellWidth + cellWidth + lineStroke + paddingLeft, cellHeight + rowIndex * cellHeight + lineStroke + paddingTop, pCellCrossed);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Maps the event's screen position to a cell id and delegates; a miss yields -1, which the
     * Integer overload ignores.
     */
    public void highlightCell(MotionEvent motionEvent, boolean highlight) {
        int cellId = getCellId(motionEvent);
        highlightCell(Integer.valueOf(cellId), highlight);
    }

    public void highlightCell(float x, float y, boolean highlight) {
        int cellId = getCellId(x, y);
        highlightCell(Integer.valueOf(cellId), highlight);
    }

    /**
     * Ids outside the cells vector, including -1, are ignored, and blocked cells are never
     * highlighted.
     */
    public void highlightCell(Integer cellId, boolean highlight) {
        if (cellId >= 0 && cellId < cellsAmount()) {
            Cell tmpCell = cells.get(cellId);
            if (!tmpCell.isEmpty()) {
                tmpCell.setHighlighted(highlight);
            }
        }
    }

    public void highlightCells(Vector<Integer> cellsIds, boolean highlight) {
        for (int i = 0; i < cellsIds.size(); ++i) {
            highlightCell(cellsIds.get(i), highlight);
        }
    }

    public void highlightAllCells(boolean highlight) {
        for (int cellId = 0; cellId < cells.size(); ++cellId) {
            highlightCell(Integer.valueOf(cellId), highlight);
        }
    }

    /**
     * Returns the highlighted cell with the lowest id, or a fresh Cell with id -1 when none is
     * highlighted.
     */
    public Cell getHighlightedCell() {
        for (int cellId = 0; cellId < cells.size(); ++cellId) {
            if (cells.get(cellId).isHighlighted()) {
                return cells.get(cellId);
            }
        }
        return new Cell();
    }

    /**
     * Returns -1 when nothing is highlighted.
     */
    public int getHighlightedCellId() {
        for (int cellId = 0; cellId < cells.size(); ++cellId) {
            if (cells.get(cellId).isHighlighted()) {
                return cells.get(cellId).getCellId();
            }
        }
        return -1;
    }

    /**
     * Ids come out in ascending order, which is reading order for both horizontal and vertical
     * words.
     */
    public Vector<Integer> getHighlightedCellsIds() {
        Vector<Integer> hc = new Vector<>();
        for (int cellId = 0; cellId < cells.size(); ++cellId) {
            if (cells.get(cellId).isHighlighted()) {
                hc.add(cells.get(cellId).getCellId());
            }
        }
        return hc;
    }

    /**
     * Joins the Cells' own letters in ascending id order, so an unfilled cell contributes spaceL
     * to the result.
     */
    public String getHighlightedWord() {
        StringBuilder sBuilder = new StringBuilder();
        for (int cellId = 0; cellId < cells.size(); ++cellId) {
            if (cells.get(cellId).isHighlighted()) {
                sBuilder.append(cells.get(cellId).getLetter());
            }
        }
        return sBuilder.toString();
    }

    /**
     * The direction comes from the first two highlighted ids: a difference of 1 means horizontal,
     * anything else vertical. A cell is cleared only when neither perpendicular neighbour holds a
     * real letter, so letters shared with a completed crossing word stay. Example: in a 5-column
     * grid with word ids 5, 6 and 7, cell 6 is kept if cell 1 above it holds 'A'. Fewer than two
     * highlighted cells does nothing.
     */
    public void clearHighlightedWord() {
        boolean horizontalWord;
        Vector<Integer> cellsIds = getHighlightedCellsIds();

        if(cellsIds.size() > 1) {
            int offset = cellsIds.get(1) - cellsIds.get(0);
            horizontalWord = offset == 1 ? true : false;

            for(int i = 0; i < cellsIds.size(); i ++) {
                if(horizontalWord) {
                    if(!getTopNeighbour(cells.get(cellsIds.get(i))).isCompleted() &&
                            !getBottomNeighbour(cells.get(cellsIds.get(i))).isCompleted()) {
                        clearCellLetter(cells.get(cellsIds.get(i)).getCellId());
                    }
                } else {
                    if(!getLeftNeighbour(cells.get(cellsIds.get(i))).isCompleted() &&
                            !getRightNeighbour(cells.get(cellsIds.get(i))).isCompleted()) {
                        clearCellLetter(cells.get(cellsIds.get(i)).getCellId());
                    }
                }
            }
        }
    }

    /**
     * With nothing highlighted the id is -1, which setLetterToCell ignores.
     */
    public void setLetterToHighlightedCell(String letter) {
        int cellId = getHighlightedCellId();
        setLetterToCell(cellId, letter);
    }

    /**
     * Letters go to the highlighted cells in ascending id order; extra cells receive spaceL.
     */
    public void setLettersToHighlightedCells(String letters) {
        Vector<Integer> cellsIds = getHighlightedCellsIds();
        setLettersToCells(cellsIds, letters);
    }

    /**
     * True only for a cell whose orientation initCells set to CROSSING and which is not hinted.
     */
    public boolean clickedCellIsCrossing(MotionEvent motionEvent) {
        int cellId = getCellId(motionEvent);
        Cell clickedCell = cells.get(cellId);
        return (clickedCell.getOrient() == Cell.Orient.CROSSING && !clickedCell.isHinted());
    }

    /**
     * Returns the cell one row up, or a fresh Cell (id -1, letter "") at the top edge. Such a Cell
     * is neither inWord, nor completed, nor empty. In a 5-column grid, cell 7 has neighbours 2
     * above, 12 below, 6 left and 8 right.
     */
    protected Cell getTopNeighbour(final Cell cell) {
        if(cell.getRow() - 1 >= 0) {
            return cells().get(cell.getCellId() - numOfColumns);
        } else {
            return new Cell();
        }
    }

    protected Cell getBottomNeighbour(final Cell cell) {
        if(cell.getRow() + 1 < numOfRows) {
            return cells().get(cell.getCellId() + numOfColumns);
        } else {
            return new Cell();
        }
    }

    /**
     * The column check, not the id, guards the edge, so cell 5 in a 5-column grid has no left
     * neighbour even though id 4 exists.
     */
    protected Cell getLeftNeighbour(final Cell cell) {
        if(cell.getColumn() - 1 >= 0) {
            return cells().get(cell.getCellId() - 1);
        } else {
            return new Cell();
        }
    }

    protected Cell getRightNeighbour(final Cell cell) {
        if(cell.getColumn() + 1 < numOfColumns) {
            return cells().get(cell.getCellId() + 1);
        } else {
            return new Cell();
        }
    }

    /**
     * Clears the incorrect flag too, so the emptied cell is not drawn in the incorrect colour once
     * refilled.
     */
    public void clearCellLetter(int cellId) {
        Cell cell = cells.get(cellId);
        cell.setIncorrect(false);
        setLetterToCell(cell.getCellId(), spaceL);
    }

    public Vector<Integer> getWordCells(MotionEvent motionEvent) {
        int cellId = getCellId(motionEvent);
        return getWordCells(cellId);
    }

    public Vector<Integer> getWordCells(float x, float y) {
        int cellId = getCellId(x, y);
        return getWordCells(cellId);
    }

    /**
     * Picks the word through the cell. First comes a horizontal run longer than one that is
     * neither all hinted nor all highlighted, then a vertical run by the same test. After that
     * comes either run that is merely not all hinted; otherwise the result is empty. Tapping an
     * already highlighted horizontal word therefore selects its vertical word, if one exists.
     */
    public Vector<Integer> getWordCells(Integer cellId) {
        Cell cell = new Cell();
        if (cellId > -1) {
            cell = cells.get(cellId);
        }

        Vector<Integer> hWord = getHorizontalWordCells(cellId);
        Vector<Integer> vWord = getVerticalWordCells(cellId);
        Vector<Integer> selectedWord = new Vector<>();

        if (!cell.isEmpty()) {
            if (!cellsIsHinted(hWord) && !cellsIsHighlighted(hWord) && hWord.size() > 1) {
                selectedWord = hWord;
            } else if (!cellsIsHinted(vWord) && !cellsIsHighlighted(vWord) && vWord.size() > 1) {
                selectedWord = vWord;
            } else if(!cellsIsHinted(hWord) && hWord.size() > 1) {
                selectedWord = hWord;
            } else if(!cellsIsHinted(vWord) && vWord.size() > 1) {
                selectedWord = vWord;
            }
        }
        return selectedWord;
    }

    public Vector<Integer> getHorizontalWordCells(MotionEvent motionEvent) {
        int cellId = getCellId(motionEvent);
        return getHorizontalWordCells(cellId);
    }

    /**
     * Scans right from the cell itself to the edge or an emptyL cell, then left from the column
     * before it. The ids are therefore not sorted: with row 0 reading "-ABCD", starting at column
     * 2 gives 2, 3, 4, then 1.
     */
    public Vector<Integer> getHorizontalWordCells(Integer cellId) {
        Cell cell = new Cell();
        if (cellId > -1) {
            cell = cells.get(cellId);
        }
        Vector<Integer> word = new Vector<>();
        if (!cell.isEmpty()) {
            int cellRow = cell.getRow();
            int cellColumn = cell.getColumn();

            //go to the "end" of word:
            for (int curHorizontalPosition = cellColumn; curHorizontalPosition >= 0; ++curHorizontalPosition) {
                // The scan counts upward, so it ends only through this edge break or a blocked
                // cell.
                if (curHorizontalPosition >= numOfColumns) break;
                int curCellId = Tools.getIdxByRowAndColumn(new int[]{cellRow, curHorizontalPosition}, numOfColumns);
                Cell tmpCell = cells.get(curCellId);
                if (tmpCell.isEmpty()) break;
                word.add(tmpCell.getCellId());
            }

            //go to the "start" of word:
            for (int curHorizontalPosition = cellColumn - 1; curHorizontalPosition >= 0; --curHorizontalPosition) {
                if (curHorizontalPosition >= numOfColumns) break;
                int curCellId = Tools.getIdxByRowAndColumn(new int[]{cellRow, curHorizontalPosition}, numOfColumns);
                Cell tmpCell = cells.get(curCellId);
                if (tmpCell.isEmpty()) break;
                word.add(tmpCell.getCellId());
            }
        }
        return word;
    }

    /**
     * Uses the same scan as getHorizontalWordCells, but letters found leftward are inserted at the
     * front, so the text reads left to right. For a row "-CAT-" starting at A, the steps are A,
     * AT, then CAT.
     */
    public String getHorizontalWord(Integer cellId) {
        Cell cell = new Cell();
        if (cellId > -1) {
            cell = cells.get(cellId);
        }
        StringBuilder sBuilder = new StringBuilder();
        if (!cell.isEmpty()) {
            int cellRow = cell.getRow();
            int cellColumn = cell.getColumn();

            //go to the "end" of word:
            for (int curHorizontalPosition = cellColumn; curHorizontalPosition >= 0; ++curHorizontalPosition) {
                if (curHorizontalPosition >= numOfColumns) break;
                int curCellId = Tools.getIdxByRowAndColumn(new int[]{cellRow, curHorizontalPosition}, numOfColumns);
                Cell tmpCell = cells.get(curCellId);
                if (tmpCell.isEmpty()) break;
                sBuilder.append(tmpCell.getLetter());
            }

            //go to the "start" of word:
            for (int curHorizontalPosition = cellColumn - 1; curHorizontalPosition >= 0; --curHorizontalPosition) {
                if (curHorizontalPosition >= numOfColumns) break;
                int curCellId = Tools.getIdxByRowAndColumn(new int[]{cellRow, curHorizontalPosition}, numOfColumns);
                Cell tmpCell = cells.get(curCellId);
                if (tmpCell.isEmpty()) break;
                sBuilder.insert(0, tmpCell.getLetter());
            }
        }
        return sBuilder.toString();
    }

    public Vector<Integer> getVerticalWordCells(MotionEvent motionEvent) {
        int cellId = getCellId(motionEvent);
        return getVerticalWordCells(cellId);
    }

    /**
     * Vertical twin of getHorizontalWordCells: it walks down from the cell, then up from the row
     * above, so the ids come out unsorted.
     */
    public Vector<Integer> getVerticalWordCells(Integer cellId) {
        Cell cell = new Cell();
        if (cellId > -1) {
            cell = cells.get(cellId);
        }
        Vector<Integer> word = new Vector<>();
        if (!cell.isEmpty()) {
            int cellRow = cell.getRow();
            int cellColumn = cell.getColumn();

            //go to the "end" of word:
            for (int curVerticalPosition = cellRow; curVerticalPosition >= 0; ++curVerticalPosition) {
                if (curVerticalPosition >= numOfRows) break;
                int curCellId = Tools.getIdxByRowAndColumn(new int[]{curVerticalPosition, cellColumn}, numOfColumns);
                Cell tmpCell = cells.get(curCellId);
                if (tmpCell.isEmpty()) break;
                word.add(tmpCell.getCellId());
            }

            //go to the "start" of word:
            for (int curVerticalPosition = cellRow - 1; curVerticalPosition >= 0; --curVerticalPosition) {
                if (curVerticalPosition >= numOfRows) break;
                int curCellId = Tools.getIdxByRowAndColumn(new int[]{curVerticalPosition, cellColumn}, numOfColumns);
                Cell tmpCell = cells.get(curCellId);
                if (tmpCell.isEmpty()) break;
                word.add(tmpCell.getCellId());
            }
        }
        return word;
    }

    /**
     * Builds the vertical word top to bottom by prepending the letters found above the start cell.
     */
    public String getVerticalWord(Integer cellId) {
        Cell cell = new Cell();
        if (cellId > -1) {
            cell = cells.get(cellId);
        }
        StringBuilder sBuilder = new StringBuilder();
        if (!cell.isEmpty()) {
            int cellRow = cell.getRow();
            int cellColumn = cell.getColumn();

            //go to the "end" of word:
            for (int curVerticalPosition = cellRow; curVerticalPosition >= 0; ++curVerticalPosition) {
                if (curVerticalPosition >= numOfRows) break;
                int curCellId = Tools.getIdxByRowAndColumn(new int[]{curVerticalPosition, cellColumn}, numOfColumns);
                Cell tmpCell = cells.get(curCellId);
                if (tmpCell.isEmpty()) break;
                sBuilder.append(tmpCell.getLetter());
            }

            //go to the "start" of word:
            for (int curVerticalPosition = cellRow - 1; curVerticalPosition >= 0; --curVerticalPosition) {
                if (curVerticalPosition >= numOfRows) break;
                int curCellId = Tools.getIdxByRowAndColumn(new int[]{curVerticalPosition, cellColumn}, numOfColumns);
                Cell tmpCell = cells.get(curCellId);
                if (tmpCell.isEmpty()) break;
                sBuilder.insert(0, tmpCell.getLetter());
            }
        }
        return sBuilder.toString();
    }

    /**
     * Raw screen coordinates minus the view's on-screen origin give view-local coordinates, so the
     * frame the event was reported in does not matter.
     */
    public int getCellId(MotionEvent motionEvent) {
        int[] viewAbsoluteCoords = new int[2];
        this.getLocationOnScreen(viewAbsoluteCoords);
        float x = motionEvent.getRawX() - viewAbsoluteCoords[0];
        float y = motionEvent.getRawY() - viewAbsoluteCoords[1];

        return getCellId(x, y);
    }

    /**
     * Returns the first cell, in id order, whose bounds contain the point after widening by twice
     * lineStroke on the left and top and by lineStroke on the right and bottom. A miss returns the
     * fresh Cell's id, -1. Blocked cells are matched and returned like any other.
     */
    public int getCellId(float x, float y) {
        Cell cell = new Cell();
        for (int cellId = 0; cellId < cells.size(); ++cellId) {
            if (x >= cells.get(cellId).left - lineStroke * 2 && x < cells.get(cellId).right + lineStroke) {
                if (y >= cells.get(cellId).top - lineStroke * 2 && y < cells.get(cellId).bottom + lineStroke) {
                    cell = cells.get(cellId);
                    break;
                }
            }
        }
        if (!cell.isEmpty()) {
            getHighlightedCellId();
        }
        return cell.getCellId();
    }

    /**
     * Like getCellId but returns the Cell, or a fresh Cell with id -1 on a miss.
     */
    public Cell getCell(MotionEvent motionEvent) {
        int cellId = getCellId(motionEvent);
        if (cellId >= 0 && cellId < cells.size()) {
            return cells.get(cellId);
        }
        return new Cell();
    }

    /**
     * Copies each character into the Cell with the same id, so the string must not be longer than
     * the number of Cells built so far.
     */
    public void setLetters(String letters, FirebaseCrashlytics crashlytics) {
        this.letters = letters;
        for (int cellId = 0; cellId < letters.length(); ++cellId) {
            cells.get(cellId).setLetter(letters.substring(cellId, cellId + 1));
        }
    }

    public String getLetters() {
        return letters;
    }

    /**
     * Updates the Cell and mirrors the change into letters only where the string already reaches
     * that id, so it never grows. A letter longer than one character would shift every later
     * position in the string.
     */
    public void setLetterToCell(int cellId, String letter) {
        if (cellId >= 0 && cellId < cells.size()) {
            cells.get(cellId).setLetter(letter);

            StringBuilder letters = new StringBuilder(this.letters);
            if (cellId < letters.length()) {
                letters.replace(cellId, cellId + 1, letter);
            }
            this.letters = letters.toString();
        }
    }

    /**
     * The i-th letter goes to the i-th id and missing letters become spaceL; ids [3, 4, 5] with
     * "AB" set A, B and spaceL.
     */
    public void setLettersToCells(Vector<Integer> cellsIds, String letters) {
        for (int i = 0; i < cellsIds.size(); ++i) {
            if (i < letters.length()) {
                setLetterToCell(cellsIds.get(i), letters.substring(i, i + 1));
            } else {
                setLetterToCell(cellsIds.get(i), spaceL);
            }
        }
    }

    public void setCellHinted(int cellId, boolean hinted) {
        cells.get(cellId).setHinted(hinted);
    }

    public void setCellsHinted(Vector<Integer> cellsId, boolean hinted) {
        for (int i = 0; i < cellsId.size(); ++i) {
            setCellHinted(cellsId.get(i), hinted);
        }
    }

    /**
     * True for an empty vector, since no cell fails the check; getWordCells guards against this
     * with its size > 1 tests.
     */
    public boolean cellsIsHinted(Vector<Integer> cellsId) {
        boolean answer = true;
        for (int i = 0; i < cellsId.size(); ++i) {
            if (!cells.get(cellsId.get(i)).isHinted()) {
                answer = false;
                break;
            }
        }
        return answer;
    }

    /**
     * Also true for an empty vector.
     */
    public boolean cellsIsHighlighted(Vector<Integer> cellsId) {
        boolean answer = true;
        for (int i = 0; i < cellsId.size(); ++i) {
            if (!cells.get(cellsId.get(i)).isHighlighted()) {
                answer = false;
                break;
            }
        }
        return answer;
    }

    public Vector<Integer> getHintedCellsIds() {
        Vector<Integer> hintedCells = new Vector<>();
        for (int cellId = 0; cellId < cells.size(); ++cellId) {
            if (cells.get(cellId).isHinted()) {
                hintedCells.add(cells.get(cellId).getCellId());
            }
        }
        return hintedCells;
    }

    public void setCellIncorrect(int cellId, boolean incorrect) {
        cells.get(cellId).setIncorrect(incorrect);
    }

    public void setCellsIncorrect(Vector<Integer> cellsId, boolean incorrect) {
        for (int i = 0; i < cellsId.size(); ++i) {
            setCellIncorrect(cellsId.get(i), incorrect);
        }
    }

    public Vector<Integer> getIncorrectCellsIds() {
        Vector<Integer> incorrectCells = new Vector<>();
        for (int cellId = 0; cellId < cells.size(); ++cellId) {
            if (cells.get(cellId).isIncorrect()) {
                incorrectCells.add(cells.get(cellId).getCellId());
            }
        }
        return incorrectCells;
    }

    /**
     * Passes "," as the separator to Tools.integerVectorToString.
     */
    public String getIncorrectCellsIdsLikeString() {
        return Tools.integerVectorToString(getIncorrectCellsIds(), ",");
    }

    /**
     * Clears the conflict flag on every built cell; completeCells draws the change on the next
     * pass.
     */
    public void setNonConflictedAllCells() {
        for(int i = 0; i < cells.size(); i ++) {
            cells.get(i).setConflicted(false);
        }
    }

    /**
     * With letters empty, the next draw treats every cell as past the string's end and marks it
     * blocked with emptyL.
     */
    public void clearGrid() {
        letters = "";
        for(int i = 0; i < cells.size(); i++) {
            cells.get(i).clearCell();
        }
    }

    /**
     * Read by the next recalculateSizes; initCells builds Cells only while the vector is empty.
     */
    public void setNumOfRows(int numOfRows) {
        this.numOfRows = numOfRows;
    }

    public void setNumOfColumns(int numOfColumns) {
        this.numOfColumns = numOfColumns;
    }

    public int getNumOfRows() {
        return numOfRows;
    }

    public int getNumOfColumns() {
        return numOfColumns;
    }

    public float getCellWidth() {
        return this.cellWidth;
    }

    public float getCellHeight() {
        return this.cellHeight;
    }

    /**
     * Half-open test in view coordinates against the padded grid box from the last draw.
     */
    public boolean inField(float x, float y) {
        return !(x < paddingLeft || x >= gridWidth + paddingLeft || y < paddingTop || y >= gridHeight + paddingTop);
    }

    /**
     * Switches recalculateSizes to fixed-width mode for all later draws; there is no call here
     * that switches it back.
     */
    public void setSizesByCellWidth(float cellWidth) {
        calculateByCellWidth = true;
        this.cellWidth = cellWidth;
    }

    public String getCurrentCrossword() {
        return this.letters;
    }

    /**
     * Returns the field itself, so changes made through it act on the grid's own cells.
     */
    public Vector<Cell> cells() {
        return this.cells;
    }

    public int cellsAmount() {
        return cells.size();
    }

    /**
     * Orthogonal adjacency only. A difference of 1 counts unless the larger id starts a row: in a
     * 5-column grid, 4 and 5 are not neighbours because 5 % 5 == 0. A difference of numOfColumns
     * means one is directly above the other.
     */
    public boolean cellsIsNeighbours(int cellId1, int cellId2) {
        int bottomCell;
        int topCell;
        int sub;
        bottomCell = Math.min(cellId1, cellId2);
        topCell = Math.max(cellId1, cellId2);
        sub = topCell - bottomCell;
        if(sub == 1) {
            return (topCell % numOfColumns != 0);
        } else {
            return (sub == numOfColumns);
        }
    }

    /** return HORIZONTAL, VERTICAL, SLASH, BACK_SLASH or NO_CROSSED */
    public int getLineOrient(Vector<Integer> cellsId) {
        // Needs at least two ids and looks only at the first two. In a 5-column grid, ids 7 and 11
        // differ by 4, giving SLASH, and 7 and 13 differ by 6, giving BACK_SLASH.
        int sub = cellsId.get(0) - cellsId.get(1);
        if(Math.abs(sub) == 1) {
            return Cell.Crossed.HORIZONTAL;
        } else if(Math.abs(sub) == numOfColumns) {
            return Cell.Crossed.VERTICAL;
        } else if(Math.abs(sub) == numOfColumns - 1) {
            return Cell.Crossed.SLASH;
        } else if(Math.abs(sub) == numOfColumns + 1) {
            return Cell.Crossed.BACK_SLASH;
        } else {
            return Cell.Crossed.NO_CROSSED;
        }
    }

    public String getCellLetter(int cellId) {
        return this.cells.get(cellId).getLetter();
    }

    /**
     * Detaches the touch listener while blocked and reattaches the stored one on unblock.
     */
    public void block(boolean in) {
        block = in;
        if(in) {
            super.setOnTouchListener(null);
        } else {
            super.setOnTouchListener(_onTouchListener);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        _onTouchListener = onTouchListener;
        super.setOnTouchListener(onTouchListener);
    }

    public OnTouchListener getOnTouchListener() {
        return _onTouchListener;
    }

    /**
     * Each invalidate also enables the drawing cache and rebuilds it.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        setDrawingCacheEnabled( true );
        buildDrawingCache();
    }

    /**
     * Builds a debug line from several per-cell strings. For hinted, conflicted, incorrect and
     * colored, "0" marks a set flag and "1" a clear one. Empty letters print as "!", and colours
     * are joined with no separator, e.g. two cells with the first hinted give "hinted:01".
     */
    public static String cellsToString(Vector<Cell> cells) {
        StringBuilder returnBuilder = new StringBuilder();
        StringBuilder lBuilder = new StringBuilder();
        StringBuilder hBuilder = new StringBuilder();
        StringBuilder cBuilder = new StringBuilder();
        StringBuilder iBuilder = new StringBuilder();
        StringBuilder clBuilder = new StringBuilder();
        StringBuilder crBuilder = new StringBuilder();

        for (int curCell = 0; curCell < cells.size(); ++curCell) {
            lBuilder.append(cells.get(curCell).getLetter().equals("") ? "!" : cells.get(curCell).getLetter());

            hBuilder.append(cells.get(curCell).isHinted() ? "0" : "1");
            cBuilder.append(cells.get(curCell).isConflicted() ? "0" : "1");
            iBuilder.append(cells.get(curCell).isIncorrect() ? "0" : "1");
            clBuilder.append(!cells.get(curCell).isColored() ? "1" : "0");
            crBuilder.append(cells.get(curCell).getColor());
        }

        returnBuilder.append("[")
                .append("letters:").append(lBuilder).append(";")
                .append(" hinted:").append(hBuilder).append(";")
                .append(" conflicted:").append(cBuilder).append(";")
                .append(" incorrect:").append(iBuilder).append(";")
                .append(" colored:").append(clBuilder).append(";")
                .append(" color:").append(crBuilder).append(",]");
        return returnBuilder.toString();
    }

    protected abstract void setCrosswordParams(CrosswordParamsT params);

    //class Cell /////////////////////////////////////////////////////////////////////

    public static class Cell {
        private int cellId = -1;
        public float left = -1.0f;
        public float top = -1.0f;
        public float right = -1.0f;
        public float bottom = -1.0f;
        private int row = -1;
        private int column = -1;
        /**
         * UNDEF until initCells derives HORIZONTAL, VERTICAL or CROSSING from the neighbours; no
         * shown method resets it.
         */
        private int orient = Orient.UNDEF;

        boolean highlighted = false;
        boolean conflicted = false;
        boolean empty = false;
        boolean hinted = false;
        boolean incorrect = false;
        boolean colored = false;
        /**
         * -1 while uncoloured; setColored and setUncolored keep this and the colored flag in step.
         */
        int color = -1;
        /**
         * Several strike lines can stack in one cell; isCrossed is true while any are present.
         */
        Vector<Crossed> crosses = new Vector<>();

        String letter = "";

        public String cellToString() {
            return "cell("
                    + "id=" + cellId + ";"
                    + "l=" + letter + ";"
                    + "h=" + hinted + ";"
                    + "r=" + row + ";"
                    + "c=" + column + ";"
                    + "inc=" + incorrect + ";"
                    + "hl=" + highlighted + ";"
                    + "conf=" + conflicted + ";"
                    + "col=" + colored + "$" + color
                    + ")";
        }

        public void setLocation(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public void setCoordinates(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public void setOrient(int orient) { this.orient = orient; }
        public int getOrient() { return this.orient; }
        public int getRow() { return this.row; }
        public int getColumn() { return this.column; }

        void setHighlighted(boolean h) {
            highlighted = h;
        }
        public boolean isHighlighted() {
            return highlighted;
        }
        public void setConflicted(boolean c) {
            conflicted = c;
        }
        public boolean isConflicted() {
            return conflicted;
        }
        /**
         * Only true has an effect: it sets the letter to emptyL. False leaves the letter alone, so
         * clearCell's own setLetter("") is what unblocks a cell.
         */
        public void setEmpty(boolean e) {
            if (e) letter = emptyL;
        }
        /**
         * Being blocked is read from the letter alone.
         */
        boolean isEmpty() {
            return letter.equals(emptyL);
        }
        public void setCellId(int cellId) {
            this.cellId = cellId;
        }
        public int getCellId() {
            return this.cellId;
        }
        public void setLetter(String letter) {
            this.letter = letter;
        }
        public String getLetter() {
            return this.letter;
        }
        public void setHinted(boolean hinted) {
            this.hinted = hinted;
        }
        public boolean isHinted() {
            return this.hinted;
        }
        public void setIncorrect(boolean incorrect) {
            this.incorrect = incorrect;
        }
        public boolean isIncorrect() { return this.incorrect; }
        public void setColored(int color) {
            this.color = color;
            this.colored = true;
        }
        public void setUncolored() {
            this.color = -1;
            this.colored = false;
        }
        public boolean isColored() { return this.colored; }
        public int getColor() { return this.color; }
        public boolean isCrossed() { return crosses.size() > 0; }
        public void setCrossed(int color, int orient) { crosses.add(new Crossed(color, orient)); }
        public void setUncrossed() { this.crosses.clear(); }
        public Vector<Crossed> getCrosses() { return this.crosses; }

        /**
         * Resets content and flags but keeps the id, row, column, bounds and orientation, so
         * initCells can still reuse the Cell.
         */
        public void clearCell() {
            this.setLetter("");
            this.setHighlighted(false);
            this.setConflicted(false);
            this.setEmpty(false);
            this.setHinted(false);
            this.setIncorrect(false);
            this.setUncolored();
            this.setUncrossed();
        }

        /**
         * True only for a real letter: "", emptyL and spaceL all count as unfilled.
         */
        public boolean isCompleted() {
            return !(this.letter.equals("") || this.letter.equals(emptyL) || this.letter.equals(spaceL));
        }

        /**
         * True for any on-grid cell that is not blocked, including unfilled ones, so it reflects
         * the grid's layout rather than its answers.
         */
        public boolean inWord() {
            return (this.cellId >= 0 && !this.letter.equals(emptyL));
        }

        /**
         * UNDEF is 9 so it cannot match HORIZONTAL, VERTICAL or CROSSING.
         */
        public static class Orient {
            public static final int UNDEF = 9;
            public static final int HORIZONTAL = 0;
            public static final int VERTICAL = 1;
            public static final int CROSSING = 2;
        }

        /**
         * One strike line with its colour and direction; the direction values match those returned
         * by getLineOrient and tested in drawCrosses.
         */
        public static class Crossed {
            int color;
            int orient;

            public Crossed(int color, int orient) {
                this.color = color;
                this.orient = orient;
            }

            public static int NO_CROSSED = -1;
            public static int HORIZONTAL = 0;
            public static int VERTICAL = 1;
            public static int SLASH = 2;
            public static int BACK_SLASH = 3;

            public int getOrient() {
                return this.orient;
            }
            public int getColor() {
                return this.color;
            }
        }
    }

    /**
     * Holder of sizes and colours copied into a GridT by setDrawParams. Its cCell default is gray,
     * while GridT starts from light gray, so passing a fresh instance changes the cell colour.
     */
    public static class GridDrawParams {
        private float lineStroke = 0.0f;
        private float letterWidth = 0.0f;
        private float letterHeight = 0.0f;
        private float cellWidth = 0.0f;
        private float cellHeight = 0.0f;
        private int cLetter = Color.BLACK;
        private int cLetterHinted = Color.GREEN;
        private int cLetterIncorrect = Color.RED;
        private int cLine = Color.BLACK;
        private int cSectionLine = Color.BLUE;
        private int cAuxiliaryLine = Color.BLUE;
        private int cCell = Color.GRAY;
        private int cCellEmpty = Color.GRAY;
        private int cCellHighlighted = Color.YELLOW;
        private int cCellConflicted = Color.RED;

        public void setLineStroke(float lineStroke) {
            this.lineStroke = lineStroke;
        }
        public void setLetterWidth(float letterWidth) {
            this.letterWidth = letterWidth;
        }
        public void setLetterHeight(float letterHeight) {
            this.letterHeight = letterHeight;
        }

        public void setCLetter(int color) {
            this.cLetter = color;
        }
        public void setCLetterHinted(int color) {
            this.cLetterHinted = color;
        }
        public void setCLetterIncorrect(int color) {
            this.cLetterIncorrect = color;
        }
        public void setCLine(int color) {
            this.cLine = color;
        }
        public void setCCell(int color) {
            this.cCell = color;
        }
        public void setCCellEmpty(int color) {
            this.cCellEmpty = color;
        }
        public void setCCellHighlighted(int color) {
            this.cCellHighlighted = color;
        }
        public void setCCellConflicted(int color) {
            this.cCellConflicted = color;
        }
        public void setCellWidth(float cellWidth) { this.cellWidth = cellWidth; }
        public void setCellHeight(float cellHeight) { this.cellHeight = cellHeight; }

        public void setCSectionLine(int color) { this.cSectionLine = color; }
        public void setCAuxiliaryLine(int color) { this.cAuxiliaryLine = color; }

        public float getLineStroke() {
            return this.lineStroke;
        }
        public float getLetterWidth() {
            return this.letterWidth;
        }
        public float getLetterHeight() {
            return this.letterHeight;
        }

        public int getCLetter() {
            return this.cLetter;
        }
        public int getCLetterHinted() {
            return this.cLetterHinted;
        }
        public int getCLetterIncorrect() {
            return this.cLetterIncorrect;
        }
        public int getCLine() {
            return this.cLine;
        }
        public int getCCell() {
            return this.cCell;
        }
        public int getCCellEmpty() {
            return this.cCellEmpty;
        }
        public int getCCellHighlighted() {
            return this.cCellHighlighted;
        }
        public int getCCellConflicted() {
            return this.cCellConflicted;
        }
        public float getCellWidth() { return this.cellWidth; }
        public float getCellHeight() { return this.cellHeight; }

        public int getCSectionLine() { return this.cSectionLine; }
        public int getCAuxiliaryLine() { return this.cAuxiliaryLine; }
    }
}
