/*
 * Holds a crossword game's field size and current mode, plus lists of available modes and their
 * descriptions. Each constructor creates the empty mode lists and then calls the subclass's
 * initModes, which fills them and may set the current values. Subclasses also supply the game
 * name, the saved-games class and a size label for a mode.
 */
package com.melteno.gamelib;

import android.content.Context;

import java.util.Vector;

public abstract class CrosswordParamsT
{
    public static final int MODE_INDEFINITE = -1;

    protected Vector<Integer> MODES_ARRAY;
    protected Vector<ModeDescriptionT> MODES_DESC_ARRAY;
    protected static int MODES_AMOUNT;

    protected int fieldNumOfRows = 0;
    protected int fieldNumOfColumns = 0;
    protected int gameMode = MODE_INDEFINITE;
    protected String gameModeName = "unknown";
    protected Class gameClassName;

    public CrosswordParamsT()
    {
        create(MODE_INDEFINITE);
    }

    public CrosswordParamsT(int mode)
    {
        create(mode);
    }

    /**
     * initModes runs from the superclass constructor, so subclass field initializers have not yet
     * run when it executes.
     */
    private void create(int mode)
    {
        // Both lists must exist before initModes runs, since the subclass adds to them there.
        MODES_ARRAY = new Vector<Integer>();
        MODES_DESC_ARRAY = new Vector<ModeDescriptionT>();

        initModes(mode);
    }

    public Vector<Integer> getModesArray(){ return MODES_ARRAY; }
    public Vector<ModeDescriptionT> getModesDescArray(){ return MODES_DESC_ARRAY; }

    public int fieldNumOfRows(){ return fieldNumOfRows; }
    public int fieldNumOfColumns(){ return fieldNumOfColumns; }
    public int gameMode(){ return gameMode; }
    public String gameModeName(){ return gameModeName; }
    /**
     * Counts the entries in MODES_ARRAY rather than the description list or MODES_AMOUNT.
     */
    public int modesAmount(){ return MODES_ARRAY.size(); }
    public abstract String gameName();
    public abstract Class getSavedGamesClass();

    public void setFieldNumOfRows(int fieldNumOfRows){ this.fieldNumOfRows = fieldNumOfRows; }
    public void setFieldNumOfColumns(int fieldNumOfColumns){ this.fieldNumOfColumns = fieldNumOfColumns; }
    public void setGameMode(int gameMode){ this.gameMode = gameMode; }
    public void setGameModeName(String gameModeName){ this.gameModeName = gameModeName; }

    protected abstract void initModes(int mode);

    // Field size as "<columns>x<rows>"
    public String gameModeSizeShortString()
    {
        // With 15 columns and 10 rows, the first replace gives "15x%r%" and the second gives
        // "15x10".
        return "%c%x%r%".replace("%c%", String.valueOf(fieldNumOfColumns)).replace("%r%", String.valueOf(fieldNumOfRows));
    }

    public String gameModeSizeString(Context context)
    {
        // Uses the currently selected mode, which is MODE_INDEFINITE unless something has set it.
        return gameModeSizeString(context, gameMode());
    }

    public abstract String gameModeSizeString(Context context, int mode);

    /**
     * Per-mode record with the same fields as the outer class. Its fields are public and mutable.
     */
    public static abstract class ModeDescriptionT
    {
        public int fieldNumOfRows = 0;
        public int fieldNumOfColumns = 0;
        public int gameMode = MODE_INDEFINITE;
        public String gameModeName = "unknown";
        public Class gameClassName;
    }

}
