/*
 * Shows an on-screen letter keyboard: a vertical stack of rows, each row a horizontal run of
 * LetterButton keys, one key per character of the chosen alphabet layout. recreate() rebuilds
 * every row from the layout picked by setAlphabet(), so language, type, inline and setNoYo changes
 * show only after a rebuild. onMeasure sizes the rows and key text, and onDraw re-applies the
 * colours on each draw. A key click stores the pressed button and letter in shared fields before
 * calling the registered listener, which reads them back through getClickedLetter() and
 * isEraserClicked().
 */
package com.melteno.gamelib.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import com.melteno.gamelib.R;

import java.util.Vector;

public class AlphabetView extends LinearLayout {

    Context context;

    LinearLayout llButtons;

    LayoutParams lpButton;
    /**
     * setAlphabet compares type only against QWERTY, so any other value, including ABCDEF, selects
     * the alphabetical layout.
     */
    public static int QWERTY = 1;
    public static int ABCDEF = 0;
    int type = ABCDEF;

    String language = "en";

    boolean inline = false;
    boolean forceActive = false;

    /**
     * This is a single UTF-16 character, so substring(j, j + 1) in recreate yields it whole and
     * equals() can find the eraser key.
     */
    final String ERASER = "⌫";

    /**
     * Each character becomes one key, and the longest row sets the column count used for key
     * widths.
     */
    String[] alphabetEngQ = new String[]{
            "qwertyuiop",
            "asdfghjkl",
            "zxcvbnm" + ERASER
    };
    String[] alphabetEngA = new String[]{
            "abcdefghi",
            "jklmnopqr",
            "stuvwxyz" + ERASER
    };
    /**
     * The inline layout is a single row with the eraser first; onMeasure gives it square keys.
     */
    String[] alphabetEngL = new String[]{
            ERASER + "abcdefghijklmnopqrstuvwxyz"
    };
    String[] alphabetRusQ = new String[]{
            "йцукенгшщзхъ",
            "фывапролджэё",
            "ячсмитьбю" + ERASER
    };
    String[] alphabetRusA = new String[]{
            "абвгдеёжзийк",
            "лмнопрстуфхц",
            "чшщъыьэюя" + ERASER
    };
    String[] alphabetRusL = new String[]{
            ERASER + "абвгдеёжзийклмнопрстуфхцчшщъыьэюя"
    };

    /**
     * Replaced by setAlphabet() at the start of each recreate(); English alphabetical until then.
     */
    String[] alphabet = alphabetEngA;
    Vector<String> words = new Vector<>();
    Vector<String> completedWords = new Vector<>();
    Vector<String> inactiveWords = new Vector<>();

    int AMOUNT_ITEMS_IN_COLUMN = 3;
    String AMOUNT_ITEMS_IN_COLUMN_STRING = "amount_items_in_column";

    private final String WORDS_RICH_AREA_VIEW_SETTINGS = "words_rich_area_view_settings";
    SharedPreferences preferences;

    private int cButtonsText = Color.BLACK;
    private int cTextInactive = Color.GRAY;
    private int cTextComplete = Color.GRAY;

    private int cButtonsBackgroundMain = Color.BLUE;
    private int cButtonsBackgroundComplete = Color.BLUE;
    private String clickedLetter = "";

    public AlphabetView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AlphabetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AlphabetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        preferences = context.getSharedPreferences(WORDS_RICH_AREA_VIEW_SETTINGS, Context.MODE_PRIVATE);
        // Falls back to the field's initial value of 3 when the preference key has never been
        // stored.
        AMOUNT_ITEMS_IN_COLUMN = preferences.getInt(AMOUNT_ITEMS_IN_COLUMN_STRING, AMOUNT_ITEMS_IN_COLUMN);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AlphabetView, defStyle, 0);
        // A colour attribute missing from the XML keeps the field's default, since the current
        // value is passed as the fallback.
        cButtonsBackgroundMain = a.getInt(R.styleable.AlphabetView_buttonsBackgroundMainColor, cButtonsBackgroundMain);
        cButtonsBackgroundComplete = a.getInt(R.styleable.AlphabetView_buttonsBackgroundCompleteColor, cButtonsBackgroundComplete);
        cButtonsText = a.getInt(R.styleable.AlphabetView_buttonsTextColor, cButtonsText);

        a.recycle();
        // A layout with no background skips onDraw, which applies the colours.
        setWillNotDraw(false);
        recreate();
    }

    int areaWidth, areaHeight;
    int columns, rows;
    int areaTopPadding;

    Vector<TextView> tvWordItems;
    Vector<LetterButton> buttons = new Vector<LetterButton>();

    ImageButton bnEraser;

    /**
     * Re-creating the view is required when the view has to be rebuilt
     */
    public void recreate() {
        // Old keys are dropped from both the lookup list and the view tree, so
        // setLetterButtonActive(String, boolean) and onDraw see only the new keys.
        buttons.clear();
        setAlphabet();
        removeAllViews();

        llButtons = new LinearLayout(context);
        llButtons.setOrientation(LinearLayout.VERTICAL);
        llButtons.setBackgroundColor(cButtonsBackgroundMain);
        llButtons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llButtons.setGravity(Gravity.CENTER);

        // columns is the length of the longest row; for example, the English alphabetical rows are
        // 9, 9 and 9 keys (8 letters plus the eraser), giving 9.
        rows = alphabet.length;
        columns = 0;

        for (int i = 0; i < rows; i++) {
            if (alphabet[i].length() > columns) columns = alphabet[i].length();
        }

        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        for (int i = 0; i < rows; i++) {
            LinearLayout llRow = new LinearLayout(context);
            llRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            llRow.setOrientation(LinearLayout.HORIZONTAL);
            llRow.setGravity(Gravity.CENTER);
            llRow.setBackgroundColor(cButtonsBackgroundMain);

            for (int j = 0; j < alphabet[i].length(); j++) {
                final LetterButton button = new LetterButton(context);
                button.setBackgroundColor(cButtonsBackgroundMain);
                button.setTextColor(cButtonsText);
                button.setPadding(0, 0, 0, 0);
                // Every key has the same weight, so a row's width is shared equally among its
                // keys; onMeasure narrows shorter rows so their keys match the full rows.
                button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1 / columns));

                String text = alphabet[i].substring(j, j + 1);
                button.setText(text);
                if (text.equals(ERASER)) button.setTypeface(ResourcesCompat.getFont(context, R.font.inter_medium));

                if (text.equals(ERASER)) button.setEraser(true);
                button.setOnClickListener(v -> {
                    // The key text is read back from the view and trimmed to get the letter that
                    // was pressed.
                    String letter = ((String) (((TextView) v).getText())).trim();
                    // The eraser is reported with "!" as the letter.
                    if (letter.equals(ERASER)) {
                        // The eraser bypasses the active check and is reported through the letter
                        // listener with "!" as the letter, and through the eraser listener.
                        // isEraserClicked() tells letter listeners which case they got.
                        clickOnLetterAction(v, "!");
                        clickOnEraserAction(v, "!");
                    } else {
                        // Keys made inactive through setLetterButtonActive are ignored unless
                        // setForceActive(true) was called.
                        if (button.isActive() || forceActive) {
                            clickOnLetterAction(v, letter);
                        }
                    }
                });

                buttons.add(button);
                llRow.addView(button);
            }
            addView(llRow);
        }

        lpButton = new LinearLayout.LayoutParams(0, 0);

        pTopBorder = new Paint();
    }

    public void setAlphabetLanguage(String language) {
        this.language = language;
    }

    public void setAlphabetType(int type) {
        this.type = type;
    }

    public void setAlphabetInline(boolean inline) {
        this.inline = inline;
    }

    /**
     * Any language other than "en" or "ru" uses the English layouts.
     */
    private void setAlphabet() {
        switch (language) {
            case "en":
                if (inline)
                    alphabet = alphabetEngL;
                else
                    alphabet = (type == QWERTY ? alphabetEngQ : alphabetEngA);
                break;
            case "ru":
                if (inline)
                    alphabet = alphabetRusL;
                else
                    alphabet = (type == QWERTY ? alphabetRusQ : alphabetRusA);
                break;
            default:
                if (inline)
                    alphabet = alphabetEngL;
                else
                    alphabet = (type == QWERTY ? alphabetEngQ : alphabetEngA);
                break;
        }
    }

    /**
     * Sets the background at once for immediate feedback; onDraw applies the same rule again on
     * later draws.
     */
    private void setLetterButtonActive(LetterButton button, boolean isActive) {
        button.setActive(isActive);
        if (isActive) {
            button.setBackgroundColor(cButtonsBackgroundMain);
        } else {
            button.setBackgroundColor(cButtonsBackgroundComplete);
        }
        button.invalidate();
    }

    /**
     * Matches the key text exactly, so case must agree; every key with that text is changed, and
     * passing the eraser string targets the eraser key.
     */
    public void setLetterButtonActive(String letter, boolean isActive) {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).getText().toString().equals(letter))
                setLetterButtonActive(buttons.get(i), isActive);
        }
    }

    public void setForceActive(boolean active) {
        this.forceActive = active;
    }

    private void setTextViewWordInactive(TextView textView) {
        textView.setTextColor(cTextInactive);
        textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setOnClickListener(null);
    }

    private void setTextViewWordCompleted(TextView textView) {
        textView.setTextColor(cTextComplete);
        textView.setTypeface(null, Typeface.ITALIC);
        textView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView.setOnClickListener(null);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    Paint pTopBorder;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour setters only call invalidate(), so the new colours reach the layout, rows and
        // keys here on the next draw.
        setBackgroundColor(cButtonsBackgroundMain);

        // Buttons
        int tableRows = getChildCount();
        int rowColumns;
        for (int i = 0; i < tableRows; i++) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            row.setBackgroundColor(cButtonsBackgroundMain);
            rowColumns = row.getChildCount();
            for (int j = 0; j < rowColumns; j++) {
                LetterButton button = (LetterButton) row.getChildAt(j);
                // Color background
                if (button.isActive()) {
                    button.setBackgroundColor(cButtonsBackgroundMain);
                } else {
                    button.setBackgroundColor(cButtonsBackgroundComplete);
                }
                // Set font color
                button.setTextColor(cButtonsText);
            }
        }


        // Top border line
        pTopBorder.setColor(cButtonsBackgroundMain);
        // Draws a line along the top edge in the main colour, with areaTopPadding as its stroke
        // width.
        pTopBorder.setStrokeWidth(areaTopPadding);
        canvas.drawLine(0, 0, areaWidth, 0, pTopBorder);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        areaWidth = MeasureSpec.getSize(widthMeasureSpec);
        areaHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Inline keys are square, with a side equal to the available height; for example, 40 px of
        // height and the 27 English inline keys give a width of 1080 px and 30 px text.
        if (inline) {
            int letterLength = areaHeight;
            int allWidth = columns * letterLength;

            setMeasuredDimension(allWidth, letterLength);

            // Buttons
            int tableRows = getChildCount();
            int rowColumns;
            for (int i = 0; i < tableRows; i++) {
                LinearLayout row = (LinearLayout) getChildAt(i);

                // Set width of letters layout
                row.getLayoutParams().width = allWidth;

                // Set text size for buttons
                rowColumns = row.getChildCount();
                for (int j = 0; j < rowColumns; j++) {
                    Button button = (Button) row.getChildAt(j);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (areaHeight * 0.75));
                }

            }
            // The width spec is rebuilt from allWidth so the children are laid out in the computed
            // width rather than the offered one, keeping the parent's mode.
            super.onMeasure(MeasureSpec.makeMeasureSpec(allWidth, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
        } else {
            float widthFractionColumn;
            setMeasuredDimension(areaWidth, areaHeight);

            // Buttons
            int tableRows = getChildCount();
            int rowColumns;
            for (int i = 0; i < tableRows; i++) {
                LinearLayout row = (LinearLayout) getChildAt(i);

                // Set letters layout width
                widthFractionColumn = (float) alphabet[i].length() / columns;
                row.getLayoutParams().width = (int) (areaWidth * widthFractionColumn);
                row.getLayoutParams().height = areaHeight / rows;

                // Set text size for buttons
                rowColumns = row.getChildCount();
                for (int j = 0; j < rowColumns; j++) {
                    Button button = (Button) row.getChildAt(j);
                    // Text is 75% of the smaller of key width and row height; at 1080 × 300 with
                    // three 12-key rows, min(90, 100) × 0.75 = 67.5 px.
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Math.min(areaWidth * widthFractionColumn / rowColumns, (float) areaHeight / rows) * 0.75));
                }

            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    View.OnClickListener oclLetter;

    public void setOnLetterClickListener(OnClickListener listener) {
        oclLetter = listener;
    }

    /**
     * clickedButton is stored so isEraserClicked() can tell an eraser click from a letter click
     * when the listener runs; the listener gets only the view and reads the letter through
     * getClickedLetter().
     */
    protected void clickOnLetterAction(View view, String letter) {
        clickedButton = (LetterButton) view;
        clickedLetter = letter;
        if (oclLetter != null) oclLetter.onClick(view);
    }

    View.OnTouchListener otlLetter;

    public void setOnLetterTouchListener(OnTouchListener listener) {
        otlLetter = listener;
    }

    LetterButton clickedButton;

    /**
     * Same bookkeeping as clickOnLetterAction, but passes the touch event through to the touch
     * listener.
     */
    protected void touchOnLetterAction(View view, MotionEvent motionEvent, String letter) {
        clickedButton = (LetterButton) view;
        clickedLetter = letter;
        if (otlLetter != null) otlLetter.onTouch(view, motionEvent);
    }

    View.OnClickListener oclEraser;

    public void setOnEraserClickListener(OnClickListener listener) {
        oclEraser = listener;
    }

    /**
     * clickedButton is left as is; for an eraser click, clickOnLetterAction has already set it to
     * the eraser key, so isEraserClicked() returns true inside this listener too.
     */
    protected void clickOnEraserAction(View view, String letter) {
        clickedLetter = letter;
        if (oclEraser != null) oclEraser.onClick(view);
    }

    public String getClickedLetter() {
        return clickedLetter;
    }

    public int getButtonsBackgroundColor() {
        return cButtonsBackgroundMain;
    }

    /**
     * The main colour also drives the active-key background and the top border line, all
     * re-applied in onDraw.
     */
    public void setButtonsBackgroundMainColor(final int color) {
        cButtonsBackgroundMain = color;
        invalidate();
    }

    public void setButtonsBackgroundCompleteColor(final int color) {
        cButtonsBackgroundComplete = color;
        invalidate();
    }

    public void setButtonsTextColor(final int color) {
        cButtonsText = color;
        invalidate();
    }

    public boolean isEraserClicked() {
        return clickedButton != null && clickedButton.isEraser();
    }

    /**
     * Counts every character across the rows and subtracts one for the eraser key; for example,
     * Russian alphabetical gives 12 + 12 + 10 − 1 = 33.
     */
    public int lettersQuantity() {
        int lq = 0;
        for (String s : alphabet)
            lq += s.length();
        return lq - 1;
    }

    /**
     * Makes every key active again, with the main background colour at once.
     */
    public void clear() {
        // Uses the private overload, so each key gets its main background immediately rather than
        // waiting for onDraw.
        for (int i = 0; i < buttons.size(); i++) {
            setLetterButtonActive(buttons.get(i), true);
        }
    }

    /**
     * Replaces the three Russian layouts with versions without ё and rebuilds at once; the result
     * shows only while the language is "ru", and the QWERTY middle row drops to 11 keys.
     */
    public void setNoYo() {
        alphabetRusQ = new String[]{
                "йцукенгшщзхъ",
                "фывапролджэ",
                "ячсмитьбю" + ERASER
        };
        alphabetRusA = new String[]{
                "абвгдежзийк",
                "лмнопрстуфхц",
                "чшщъыьэюя" + ERASER
        };
        alphabetRusL = new String[]{
                ERASER + "абвгдежзийклмнопрстуфхцчшщъыьэюя"
        };
        recreate();
    }


    /**
     * A keyboard key carrying two flags: active, read by the click handler and onDraw to decide
     * clickability and background, and eraser, read by isEraserClicked().
     */
    class LetterButton extends AppCompatButton {
        /**
         * New keys start active, so every letter is clickable after recreate() until a caller
         * deactivates it.
         */
        boolean active = true;
        boolean eraser = false;

        public LetterButton(@NonNull Context context) {
            super(context);
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        void setActive(boolean active) {
            this.active = active;
        }

        boolean isActive() {
            return active;
        }

        void setEraser(boolean eraser) {
            this.eraser = eraser;
        }

        boolean isEraser() {
            return eraser;
        }
    }
}
