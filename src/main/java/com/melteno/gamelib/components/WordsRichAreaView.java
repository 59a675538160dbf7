/*
 * A word-game panel: a left column of eraser and zoom buttons beside a horizontally scrolling grid
 * of word columns. setWords sorts the words and reDrawWords rebuilds the grid, giving each word
 * view a completed, active or inactive style. Later calls restyle the views that already exist:
 * highlightWordsBySize, unhighlightAllWords, addCompletedWord and deleteCompletedWord. The zoom
 * buttons change the number of words per column, store it in SharedPreferences, and rebuild and
 * resize the grid. Sizes come from the height captured in onMeasure, applied by resizeTvWords on
 * every onDraw, and a word tap stores the word before the client listener reads it through
 * getClickedWord.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melteno.gamelib.R;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class WordsRichAreaView extends LinearLayout {

    /**
     * All words in display order; setWords replaces it, and reDrawWords builds one view per entry
     * in the same order.
     */
    Vector<String> words = new Vector<>();
    /**
     * Words shown struck through; checked on every rebuild and restyle, so it decides a word's
     * style over any highlight state.
     */
    Vector<String> completedWords = new Vector<>();
    Vector<String> inactiveWords = new Vector<>();
    Vector<LinearLayout> vWordColumns;
    /**
     * Word views in the same order as words, so index i here matches words.get(i) right after a
     * rebuild.
     */
    Vector<TextView> tvWordItems;
    LinearLayout llWords, llButtons;
    LinearLayout.LayoutParams lpButton;
    /**
     * Rows per word column; loaded from preferences in init and kept between 2 and 7 by the zoom
     * buttons.
     */
    int AMOUNT_ITEMS_IN_COLUMN = 3;
    String AMOUNT_ITEMS_IN_COLUMN_STRING = "amount_items_in_column";
    private String clickedWord = "";
    private int
            cTextMain = Color.BLACK,
            cTextInactive = Color.GRAY,
            cTextComplete = Color.GRAY,
            cButtonsBackground = Color.BLUE;
    Paint pTopBorder;
    int areaHeight;
    int areaWidth;
    int areaTopPadding;
    OnClickListener oclWord, oclEraser;
    String alphabet = "abcdefghijklmnopqrstuvwxyz";
    ImageButton bnEraser, bnZoomOut, bnZoomIn;
    Context context;
    SharedPreferences preferences;

    private final String WORDS_RICH_AREA_VIEW_SETTINGS = "words_rich_area_view_settings";

    public WordsRichAreaView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WordsRichAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WordsRichAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;
        preferences = context.getSharedPreferences(WORDS_RICH_AREA_VIEW_SETTINGS, Context.MODE_PRIVATE);
        // The stored value takes precedence over the field default of 3 and is read before any
        // layout is built.
        AMOUNT_ITEMS_IN_COLUMN  = preferences.getInt(AMOUNT_ITEMS_IN_COLUMN_STRING, AMOUNT_ITEMS_IN_COLUMN);


        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.WordsRichAreaView, defStyle, 0);

        // Attribute colors override the field defaults; the TypedArray must be recycled once read,
        // as done below.
        cButtonsBackground = a.getInt(R.styleable.WordsRichAreaView_buttonsBackgroundColor, cButtonsBackground);
        cTextMain = a.getInt(R.styleable.WordsRichAreaView_textMainColor, cTextMain);
        cTextInactive = a.getInt(R.styleable.WordsRichAreaView_textInactiveColor, cTextInactive);
        cTextComplete = a.getInt(R.styleable.WordsRichAreaView_textCompletedColor, cTextComplete);
        a.recycle();




        llWords = new LinearLayout(context);
        llWords.setOrientation(HORIZONTAL);
        llWords.setGravity(Gravity.CENTER_HORIZONTAL);

        //******** кнопки мгновенного действия
        llButtons = new LinearLayout(context);
        llButtons.setOrientation(VERTICAL);
        llButtons.setBackgroundColor(cButtonsBackground);
        llButtons.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        llButtons.setGravity(Gravity.CENTER);

        bnEraser = new ImageButton(context);
        bnEraser.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.delete, context.getTheme()));
        bnEraser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnEraserAction(view);
            }
        });
        bnEraser.setBackgroundColor(Color.TRANSPARENT);
        bnEraser.setScaleType(ImageView.ScaleType.CENTER_CROP);


        bnZoomOut = new ImageButton(context);
        bnZoomOut.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.zoom_out, context.getTheme()));
        bnZoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // More words per column make each word smaller, so "zoom out" raises the count,
                // capped at 7; the grid is rebuilt, then resized for the last known height, then
                // the value is written asynchronously with apply.
                if (AMOUNT_ITEMS_IN_COLUMN < 7) {
                    AMOUNT_ITEMS_IN_COLUMN++;
                    reDrawWords();
                    resizeTvWords(areaHeight);
                    preferences.edit().putInt(AMOUNT_ITEMS_IN_COLUMN_STRING, AMOUNT_ITEMS_IN_COLUMN).apply();
                }
            }
        });
        bnZoomOut.setBackgroundColor(Color.TRANSPARENT);
        bnZoomOut.setScaleType(ImageView.ScaleType.CENTER_CROP);


        bnZoomIn = new ImageButton(context);
        bnZoomIn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.zoom_in, context.getTheme()));
        bnZoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reverse of zoom out: fewer, larger words per column, never below 2.
                if (AMOUNT_ITEMS_IN_COLUMN > 2) {
                    AMOUNT_ITEMS_IN_COLUMN--;
                    reDrawWords();
                    resizeTvWords(areaHeight);
                    preferences.edit().putInt(AMOUNT_ITEMS_IN_COLUMN_STRING, AMOUNT_ITEMS_IN_COLUMN).apply();
                }
            }
        });
        bnZoomIn.setBackgroundColor(Color.TRANSPARENT);
        bnZoomIn.setScaleType(ImageView.ScaleType.CENTER_CROP);

        llButtons.addView(bnEraser);
        llButtons.addView(bnZoomOut);
        llButtons.addView(bnZoomIn);



        //******** кнопки выбора букв
        int lettersPerRow =  (int) Math.ceil(alphabet.length() / 3);

        LinearLayout llMainButtons = new LinearLayout(context);
        llMainButtons.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        llMainButtons.setOrientation(VERTICAL);
        llMainButtons.setGravity(Gravity.CENTER);

        for (int i = 0; i < 3; i++) {

            LinearLayout llRow = new LinearLayout(context);
            // Each of the three rows takes an equal third of the height through its weight.
            llRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f / 3));
            llRow.setOrientation(HORIZONTAL);
            llRow.setGravity(Gravity.CENTER);

            for (int j = 0; j < lettersPerRow; j++) {

                Button bnActionChange = new Button(context);
                LinearLayout.LayoutParams lpLetters = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f / lettersPerRow);

                // Letters fill rows in order: row i, slot j takes alphabet index i*lettersPerRow +
                // j; slots past the alphabet's end get no button.
                int k = i*lettersPerRow + j;
                if(k < alphabet.length()) {
                    bnActionChange.setText(alphabet.substring(k, k+1));
                    bnActionChange.setTextColor(cTextMain);
                    llRow.addView(bnActionChange);
                }
            }

            llMainButtons.addView(llRow);
        }

        addView(llButtons);


        //******** Центральная зона: слова
        HorizontalScrollView hsvWords = new HorizontalScrollView(context);
        hsvWords.addView(llWords);
        addView(hsvWords);


        // One LayoutParams object is shared by all three side buttons, so resizeTvWords sets their
        // size together by changing it once.
        lpButton = new LinearLayout.LayoutParams(0, 0);

        pTopBorder = new Paint();

    }


    /**
     * Rebuilds every column and word view from words, keeping each word's state where it can be
     * worked out. Columns start at indices that are multiples of AMOUNT_ITEMS_IN_COLUMN; with 7
     * words and 3 per column, indices 0, 3 and 6 open columns holding 3, 3 and 1 words.
     */
    private void reDrawWords() {

        // The previous views are kept so the loop can tell whether the word at the same index was
        // clickable before the rebuild.
        Vector<TextView> oldWordItems = tvWordItems;
        vWordColumns = new Vector<>();
        tvWordItems = new Vector<>();
        llWords.removeAllViews();

        for (int i = 0; i < words.size(); i++) {

            String iWord = words.get(i);

            //создание колонки на нужном месте
            if (i % AMOUNT_ITEMS_IN_COLUMN == 0) {
                LinearLayout llColumn = new LinearLayout(context);
                llColumn.setOrientation(VERTICAL);
                llColumn.setWeightSum(1f);
                llColumn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                llColumn.setGravity(Gravity.CENTER_HORIZONTAL);
                vWordColumns.add(llColumn);
                llWords.addView(llColumn);
            }

            // Each word's weight is one share of the column's weight sum of 1, so a short last
            // column leaves its unused shares empty instead of stretching its words.
            LinearLayout.LayoutParams lpWord = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f/ AMOUNT_ITEMS_IN_COLUMN);

            TextView tvWord = new TextView(context);
            tvWord.setText(iWord);
            tvWord.setAllCaps(true);
            // New word views start completed or inactive, never clickable; only
            // unhighlightAllWords or deleteCompletedWord make them active. A view rebuilt for the
            // same word (zoom) stays active if it was.
            if (completedWords.contains(iWord)) {
                setTextViewWordCompleted(tvWord);
            } else if (oldWordItems != null && i < oldWordItems.size() && oldWordItems.get(i).getText().equals(iWord)
                    && oldWordItems.get(i).hasOnClickListeners()) {
                setTextViewWordActive(tvWord);
            } else {
                setTextViewWordInactive(tvWord);
            }

            //дополнительное выравнивание
            tvWord.setGravity(Gravity.CENTER);

            // собственно добавление нового слова на нужную колонку
            tvWord.setLayoutParams(lpWord);
            tvWordItems.add(tvWord);
            vWordColumns.lastElement().addView(tvWord);
        }
    }


    /**
     * Active is the only clickable state; the tap passes the trimmed text of the view on.
     */
    private void setTextViewWordActive(TextView tvWord) {
        tvWord.setTextColor(cTextMain);
        // setPaintFlags replaces the whole flag set, so this also removes a strike-through left by
        // the completed style.
        tvWord.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        tvWord.setTypeface(null, Typeface.NORMAL);
        tvWord.setOnClickListener(view -> {
            clickOnWordAction(view, ((String) ((TextView) view).getText()).trim());
        });
    }

    private void setTextViewWordInactive(TextView tvWord) {
        tvWord.setTextColor(cTextInactive);
        tvWord.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        tvWord.setTypeface(null, Typeface.NORMAL);
        tvWord.setOnClickListener(null);
    }

    /**
     * Replacing the flags with strike-through alone also drops anti-aliasing for completed words.
     */
    private void setTextViewWordCompleted(TextView tvWord) {
        tvWord.setTextColor(cTextComplete);
        tvWord.setTypeface(null, Typeface.ITALIC);
        tvWord.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvWord.setOnClickListener(null);
    }

    /**
     * Sets the words, sorted by length and then alphabetically.
     */
    public void setWords(String[] setOfWords) {

        // Arrays.sort on objects is stable, so sorting by text first and then by length gives
        // length order with ties kept alphabetical: {"dog","bird","ant"} becomes
        // {"ant","bird","dog"} and then {"ant","dog","bird"}. The caller's array is sorted in
        // place.
        Arrays.sort(setOfWords, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return first.compareTo(second);
            }
        });

        Arrays.sort(setOfWords, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return Integer.compare(first.length(), second.length());
            }
        });

        words = new Vector<>(Arrays.asList(setOfWords));
        reDrawWords();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes are reapplied on every draw from the height saved in onMeasure.
        resizeTvWords(areaHeight);

        pTopBorder.setColor(cButtonsBackground);
        // The stroke is centred on y=0, so only its lower half, about areaTopPadding/2 pixels,
        // shows along the top edge.
        pTopBorder.setStrokeWidth(areaTopPadding);
        canvas.drawLine(0, 0, areaWidth, 0, pTopBorder);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The size from the spec is saved rather than the measured size, and it is only read
        // later, by resizeTvWords.
        areaHeight = MeasureSpec.getSize(heightMeasureSpec);
        areaWidth = MeasureSpec.getSize(widthMeasureSpec);

    }


    /**
     * Resize the TextView regarding the given height.
     */
    private void resizeTvWords(int areaHeight) {

        areaTopPadding = areaHeight / 40;
        areaHeight -= areaTopPadding;
        llWords.setPadding(0, areaTopPadding, 0, 0);

        int newHeight =  areaHeight / AMOUNT_ITEMS_IN_COLUMN;

        if (tvWordItems != null) {
            for (int i = 0; i < tvWordItems.size(); i++) {
                TextView iWord = tvWordItems.get(i);

                iWord.setHeight(newHeight);
                iWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (newHeight * 0.7));

                Paint  textPaint = iWord.getPaint();
                // Padding is measured after the new text size is set, so a space's width scales
                // with the zoom level.
                textPaint.setTextSize(iWord.getTextSize());
                int space = (int)textPaint.measureText(" ");
                iWord.setPadding(space, 0, space, 0);
            }
        }

        int newLeftLayoutWidth =  areaHeight /3;
        lpButton.width = newLeftLayoutWidth;
        lpButton.height = newLeftLayoutWidth;
        bnEraser.setLayoutParams(lpButton);
        bnZoomIn.setLayoutParams(lpButton);
        bnZoomOut.setLayoutParams(lpButton);
    }

    /**
     * Gets a callback when there's a click on a word.
     */
    public void setOnWordClickListener(OnClickListener oclWord) {
        this.oclWord = oclWord;
    }

    /**
     * The word is stored before the listener runs so the listener can read it through
     * getClickedWord; the view argument is the tapped word.
     */
    protected void clickOnWordAction(View view, String word) {
        this.clickedWord = word;
        if (oclWord != null) {
            oclWord.onClick(view);
        }
    }

    /**
     * Gets a callback when there's a click on a eraser.
     */
    public void setOnEraserClickListener(OnClickListener oclEraser) {
        this.oclEraser = oclEraser;
    }

    /**
     * Public, so a client can also trigger the eraser callback directly; it does nothing while no
     * listener is set.
     */
    public void clickOnEraserAction(View view) {
        if (oclEraser != null) {
            oclEraser.onClick(view);
        }
    }

    /**
     * the clicked word.
     */
    public String getClickedWord() {
        return clickedWord;
    }



    /**
     * Color of the buttons block.
     */
    public int getButtonsBackgroundColor() {
        return cButtonsBackground;
    }

    /**
     * Only this color is pushed to an existing view at once; the three text color setters below
     * affect only views styled after the call.
     */
    public void setButtonsBackgroundColor(int cButtonsBackground) {
        this.cButtonsBackground = cButtonsBackground;
        llButtons.setBackgroundColor(cButtonsBackground);
    }

    public void setTextMainColor(int cTextMain) {
        this.cTextMain = cTextMain;
    }

    public void setTextInactiveColor(int cTextInactive) {
        this.cTextInactive = cTextInactive;
    }

    public void setTextCompleteColor(int cTextComplete) {
        this.cTextComplete = cTextComplete;
    }

    /**
     * Sets a list of words that were already marked as "completed".
     */
    public void setCompletedWords(Vector<String> completedWords) {
        this.completedWords.clear();
        if (completedWords != null) {
            if (!(completedWords.size() == 1 && completedWords.get(0).equals(""))) {
                this.completedWords.addAll(completedWords);
            }
        }
    }

    /**
     * Returns the live internal vector, so changes made by the caller alter the view's state.
     */
    public Vector<String> getCompletedWords() {
        return this.completedWords;
    }


    /**
     * Marks words not of the given size, except completed ones, as unavailable.
     * @param wordsSize Size (letters count) of the words which stay available.
     */
    public void highlightWordsBySize(int wordsSize) {
        // Appends without clearing first; only unhighlightAllWords and clear empty inactiveWords.
        for (String iWord: words) {
            if (iWord.length() != wordsSize) {
                inactiveWords.add(iWord);
            }
        }

        for (TextView iTv: tvWordItems) {
            String word = (String)iTv.getText();
            if (word.length() != wordsSize) {
                // Completed words keep their strike-through style even when their length does not
                // match.
                if (!completedWords.contains(word)) {
                    setTextViewWordInactive(iTv);
                }
            }
        }
    }


    /**
     * Highlight all words as available except for completed ones.
     */
    public void unhighlightAllWords() {
        // Every non-completed view becomes active again, so the grid is clickable only after this
        // call or deleteCompletedWord.
        inactiveWords.clear();
        for (TextView iTv: tvWordItems) {
            String word = (String)iTv.getText();
            if (!completedWords.contains(word)) {
                setTextViewWordActive(iTv);
            }
        }
    }

    /**
     * Highlight a given word as accomplished.
     * @param word The completed word.
     */
    public void addCompletedWord(String word) {
        // The word is appended even if already present; deleteCompletedWord removes one occurrence
        // per call.
        completedWords.add(word);
        for (TextView iTv: this.tvWordItems) {
            if (iTv.getText().equals(word)) {
                setTextViewWordCompleted(iTv);
            }
        }
    }

    /**
     * Delete a word from the vector of completed words.
     * @param word The word that must not be highlighted as completed anymore.
     */
    public void deleteCompletedWord(String word) {
        // Removes only the first match, yet every view with that text becomes active again.
        int pos  = completedWords.indexOf(word);
        if (pos >= 0) {
            completedWords.remove(pos);
        }
        for (TextView iTv: tvWordItems) {
            if (iTv.getText().equals(word)) {
                setTextViewWordActive(iTv);
            }
        }
    }


    public void setInactiveEraser() {
        // GONE removes the eraser from layout, so the zoom buttons move up into its place.
        bnEraser.setVisibility(GONE);
    }


    /**
     * Resets the data and the clicked word but leaves the existing views in llWords on screen
     * until the next setWords.
     */
    public void clear() {

        vWordColumns = new Vector<>();
        tvWordItems = new Vector<>();
        words = new Vector<>();
        completedWords = new Vector<>();
        inactiveWords = new Vector<>();

        clickedWord = "";
    }

}
