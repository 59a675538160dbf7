/*
 * Provides a view for building a word by tapping scrambled letters. init stacks two layers in a
 * FrameLayout: an empty-state hint, and a main column with the typed word (or a delete-word prompt
 * in the same slot) above a row of letter buttons framed by an erase button and an enter button.
 * Tapping a letter appends it to word and blanks that button. Erase moves the last character of
 * word back into the first blank button. Enter calls the listener only once word is as long as
 * jumble. On every onDraw, reDraw recomputes the text and button sizes and picks which layer is
 * visible, based on jumble and the empty flag.
 */
package com.melteno.crosspuzzles.crossjumble.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.melteno.crosspuzzles.R;

import java.util.Vector;

public class JumbleAreaView extends LinearLayout {
    Context c;
    /**
     * Holds the letters picked so far, in tap order; tvComplete shows it and getWord returns it.
     */
    String word = "";
    String jumble = "";

    private int cLetterBackground = Color.BLUE;
    private int cWordLetter = Color.WHITE;
    private int cJumbleLetter = Color.BLACK;

    /**
     * Set by setEmpty and cleared by setJumble; while it is true, reDraw shows the empty hint even
     * when a jumble exists.
     */
    boolean empty = false;

    public JumbleAreaView(Context context) {
        super(context);
        init(context, null, 0);
    }
    public JumbleAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }
    public JumbleAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    /**
     * Holds the row in display order: the erase button, one button per jumble character, then the
     * enter button. A 5-letter jumble therefore gives 7 entries, and reDraw sizes everything from
     * that count.
     */
    Vector<JumbleButton> vTvLetter = new Vector<>();
    TextView tvComplete;
    TextView tvEmpty;
    TextView tvDeleteWord;
    LinearLayout llComplete;
    LinearLayout llJumble;
    LinearLayout llMain;
    LinearLayout llEmpty;
    LinearLayout llDeleteWord;
    private void init(Context context, AttributeSet attrs, int defStyle) {
        c = context;
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.JumbleAreaView, defStyle, 0);
        // When the XML gives no word or jumble attribute, getString returns null, so the call to
        // setJumble at the end of init runs its null branch.
        word = a.getString(R.styleable.JumbleAreaView_word);
        jumble = a.getString(R.styleable.JumbleAreaView_jumble);
        // Each colour falls back to the field's initial value when the attribute is not set.
        cLetterBackground = a.getColor(R.styleable.JumbleAreaView_letterBackgroundColor, cLetterBackground);
        cJumbleLetter = a.getColor(R.styleable.JumbleAreaView_jumbleLetterColor, cJumbleLetter);
        cWordLetter = a.getColor(R.styleable.JumbleAreaView_wordLetterColor, cWordLetter);
        a.recycle();
        this.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ));
        // onDraw runs reDraw, which a layout skips without this when the view has no background.
        setWillNotDraw(false);

        //создание фрейм лейаута - общий конетнер JumbleAreaView;
        FrameLayout frameLayout = new FrameLayout(context);
        // The FrameLayout draws llEmpty and llMain over the same area, and only their visibility
        // decides which one is seen.
        frameLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        //создание LLEmpty
        llEmpty = new LinearLayout(context);
        tvEmpty = new TextView(context);
        tvEmpty.setText(R.string.b_push_the_word_in_crossword_b);
        tvEmpty.setGravity(Gravity.CENTER);
        tvEmpty.setTextColor(cWordLetter);
        tvEmpty.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        llEmpty.addView(tvEmpty);
        llEmpty.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameLayout.addView(llEmpty);

        //создание основного LinearLayout
        llMain = new LinearLayout(context);
        llMain.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        llMain.setOrientation(LinearLayout.VERTICAL);
        // With a weight sum of 1, the two children weighted 0.5 each get half the height, which
        // matches the half-height that reDraw uses when sizing letters.
        llMain.setWeightSum(1);
        llMain.setGravity(Gravity.CENTER_HORIZONTAL);

        //создание TVComplete и линт лейаута где оно находится
        FrameLayout tvCompleteLayout = new FrameLayout(context);
        tvCompleteLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 0.5f));

        //создание linear Layout для кнопки сброса
        llDeleteWord = new LinearLayout(context);
        llDeleteWord.setOrientation(LinearLayout.HORIZONTAL);
        llDeleteWord.setGravity(Gravity.CENTER);
        // llDeleteWord and llComplete both fill the same FrameLayout slot; setDeleteWordStatus
        // makes one visible and the other invisible.
        LayoutParams lpTvCompleteLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f);
        llDeleteWord.setLayoutParams(lpTvCompleteLayout);

        //создание TVDeleteWord (кнопка сброса)
        tvDeleteWord = new TextView(context);
        tvDeleteWord.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvDeleteWord.setAllCaps(true);
        tvDeleteWord.setText(this.getResources().getString(R.string.delete_word));
        tvDeleteWord.setGravity(Gravity.CENTER);
        tvDeleteWord.setTypeface(null, Typeface.BOLD);
        tvDeleteWord.setTextColor(cWordLetter);
        // oclDeleteWord is read at click time, so it can be set after init, but it has to be set
        // before this prompt is shown and tapped.
        tvDeleteWord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                oclDeleteWord.onClick(view);
            }
        });
        llDeleteWord.addView(tvDeleteWord);
        // Stays hidden until setDeleteWordStatus(true) swaps it in for the typed word.
        llDeleteWord.setVisibility(View.INVISIBLE);

        //создание Linear Layout для TVComplete
        llComplete = new LinearLayout(context);
        llComplete.setOrientation(LinearLayout.HORIZONTAL);
        llComplete.setGravity(Gravity.CENTER);
        lpTvCompleteLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f);
        llComplete.setLayoutParams(lpTvCompleteLayout);

        //создание TVComplete
        tvComplete = new TextView(context);
        tvComplete.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvComplete.setAllCaps(true);
        tvComplete.setGravity(Gravity.CENTER);
        llComplete.addView(tvComplete);
        llComplete.setVisibility(View.VISIBLE);


        tvCompleteLayout.addView(llDeleteWord);
        tvCompleteLayout.addView(llComplete);




        //создание jumble LinearLayout
        llJumble = new LinearLayout(context);
        llJumble.setOrientation(LinearLayout.HORIZONTAL);
        llJumble.setGravity(Gravity.CENTER);
        // This width is only a starting value, because reDraw replaces it based on the button
        // count.
        LayoutParams lpJumbleLayout = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.5f);
        llJumble.setLayoutParams(lpJumbleLayout);


        //добавление вложенных лейаутов в основной;
        llMain.addView(tvCompleteLayout);
        llMain.addView(llJumble);
        frameLayout.addView(llMain);

        addView(frameLayout);


        // The view starts on the empty hint; the first reDraw switches to the main layer if a
        // jumble is present.
        llEmpty.setVisibility(VISIBLE);
        llMain.setVisibility(INVISIBLE);

        setJumble(jumble);
    }
    /**
     * These colour setters only store the value, and reDraw applies it to the text and the row on
     * the next draw.
     */
    public void setLetterBackgroundColor(int c){
        cLetterBackground = c;
    }

    public void setJumbleLetterColor (int c){
        cJumbleLetter = c;
    }

    public void setWordLetterColor(int c){
        cWordLetter = c;
    }

    View.OnClickListener oclEnter;
    View.OnClickListener oclDeleteWord;
    //отрисовка
    public void setJumble(String _jumble) {
        // Loading a new row always clears a previous setEmpty.
        empty = false;
        vTvLetter.clear();
        llJumble.removeAllViews();

        //открисовка клавиши стирания с картинкой ластика
        JumbleButton btErase = new JumbleButton(c);
        btErase.setGravity(Gravity.CENTER);
        btErase.setBackground(ResourcesCompat.getDrawable(this.getResources(), com.melteno.gamelib.R.drawable.eraser, c.getTheme()));
        btErase.setAllCaps(true);
        btErase.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when no letters have been picked. Otherwise the last character
                // goes to the first blank letter button from the left, which is not necessarily
                // the button it came from. For example, with jumble "TAC", tapping A then C leaves
                // the buttons "T","","" and word "AC"; erase then gives word "A" and buttons
                // "T","C","".
                if (word != null && word.length() > 0) {
                    String victim = word.substring(word.length() - 1);
                    word = word.substring(0, word.length() - 1);
                    for (int i = 0; i < vTvLetter.size(); i++) {
                        // This check skips the erase and enter buttons, which are not letter
                        // buttons and have no text.
                        if (vTvLetter.get(i).isLetterButton()) {
                            if (vTvLetter.get(i).getText().equals("")) {
                                vTvLetter.get(i).setText(victim);
                                tvComplete.setText(word);
                                tvComplete.invalidate();
                                break;
                            }
                        }
                    }
                }
            }
        });
        llJumble.addView(btErase);
        vTvLetter.add(btErase);

        //Создание кнопок со слоевой
        if (_jumble != null) {
            word = "";
            jumble = _jumble;
            // Each UTF-16 char of the jumble gets its own button, in jumble order.
            for (int i = 0; i < _jumble.length(); i++) {
                createTvLetter(_jumble.substring(i, i + 1));
            }
        } else {
            if (word != null) {
                for (int i = 0; i < word.length(); i++) {
                    createTvLetter("");
                }
            }
        }

        //создание клавиши enter, срабатывает только при полной длине слова
        JumbleButton btEnter = new JumbleButton(c);
        btEnter.setGravity(Gravity.CENTER);
        btEnter.setBackground(ResourcesCompat.getDrawable(this.getResources(), com.melteno.gamelib.R.drawable.enter, c.getTheme()));
        btEnter.setAllCaps(true);
        btEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enter only fires once every letter has been used; for example, a 5-letter jumble
                // needs word to be 5 long. oclEnter has to be set by then.
                if (jumble != null && word != null){
                    if (word.length() == jumble.length()) {
                        oclEnter.onClick(view);
                    }
                }
            }
        });
        llJumble.addView(btEnter);
        vTvLetter.add(btEnter);
    }
    /**
     * Tapping a letter button appends its current text to word and blanks it. Tapping an already
     * blank button appends nothing but still hides the delete-word prompt.
     */
    private void createTvLetter (final String _text){
        final JumbleButton tvLetter = new JumbleButton(c);
        tvLetter.setText(_text);
        tvLetter.setGravity(Gravity.CENTER_VERTICAL);
        tvLetter.setAllCaps(true);
        tvLetter.setLetterButton(true);
        tvLetter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any letter tap swaps the delete-word prompt back out for the typed word.
                setDeleteWordStatus(false);
                if (word == null) word = "";
                word += tvLetter.getText();
                tvLetter.setText("");
                tvComplete.setText(word);
                tvComplete.invalidate();
            }
        });
        llJumble.addView(tvLetter);
        vTvLetter.add(tvLetter);
    }

    /**
     * Stores the value even when it is null or empty but only writes non-empty text to tvComplete;
     * the letter buttons are left untouched. reDraw later copies word into tvComplete in all
     * cases.
     */
    public void setWord (String _word) {
        word = _word;
        if (word != null) {
            if (word.length()> 0){
                tvComplete.setText(word);
            }
        }
    }
    public void setOnEnterClickListener (OnClickListener _ocl){
        oclEnter = _ocl;
    }
    public void setOnDeleteWordClickListener (OnClickListener _ocl){
        oclDeleteWord = _ocl;
    }

    public String getWord (){
        return word;
    }
    public String getJumble (){
        return  jumble;
    }

    /**
     * The letter size is the smaller of the width divided by (button count + 0.2) and 0.8 of half
     * the view height. For example, with a width of 720, a height of 600 and 7 buttons, that is
     * 720/7.2 = 100 against 0.8*300 = 240, so the size is 100 px. The row width then becomes
     * 100*7*1.05 = 735.
     */
    private void reDraw(){
        //устаанвливаем размер букв по ширине и высоте
        double index = 0.2; //сколько слов нужно оставить в конце строки, чтобы не упираться
        double width = (double) getWidth();
        double height = (double) getHeight() * 0.5;
        double desiredHeightPerCent = 0.8; // от половины высоты, в которую вписываются слова
        // The 0.2 adds a fraction of a slot beyond the buttons, so the buttons fit with room to
        // spare across the width.
        double wppw = width / (vTvLetter.size() + index);
        double hppl = height * desiredHeightPerCent;

        double size = Math.min(wppw, hppl);


        //Задаем размер ComplateTv
        tvComplete.getLayoutParams();
        tvComplete.setIncludeFontPadding(false);
        tvComplete.setPadding(0, 0, 0, 0);

        tvComplete.setTextColor(cWordLetter);
        tvComplete.setText(word);
        tvComplete.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) size);
        //задаем размер пуш слово в engtryView;
        tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) hppl/2);
        tvEmpty.setTextColor(cWordLetter);
        tvDeleteWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) hppl/2);
        tvDeleteWord.setTextColor(cWordLetter);

        //Задаем размер букв JumbleView;
        for (int i = 0; i< vTvLetter.size(); i++){
            vTvLetter.get(i).setGravity(Gravity.CENTER);

            LayoutParams lp = (LayoutParams) vTvLetter.get(i).getLayoutParams();
            lp.width = (int) size;
            // The erase and enter buttons are square at size by size, while letter buttons keep
            // the full width but wrap their height to the text.
            if (!vTvLetter.get(i).isLetterButton()) {
                lp.height = (int) size;
            }
            else {
                lp.height = LayoutParams.WRAP_CONTENT;
            }
            vTvLetter.get(i).setTextColor(cJumbleLetter);
            vTvLetter.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) size);
            vTvLetter.get(i).setIncludeFontPadding(false);
        }

        //Устанавливаем позицию jumble в зависимости от количества букв
        ViewGroup.LayoutParams lpJumble = llJumble.getLayoutParams();
        // Gives the row 5% more width than the buttons themselves take up.
        lpJumble.width = (int) (size * vTvLetter.size() * 1.05);
        llJumble.setLayoutParams(lpJumble);

        //если jumble нет, значит есть только слова кскорда
        if (jumble == null || jumble.equals("") || empty){
            llEmpty.setVisibility(VISIBLE);
            llMain.setVisibility(INVISIBLE);
        }
        else {
            llEmpty.setVisibility(INVISIBLE);
            llMain.setVisibility(VISIBLE);
        }

        llJumble.setBackgroundColor(cLetterBackground);
    }


    /**
     * Because setWillNotDraw(false) is set, this runs on every draw, and reDraw reapplies the
     * sizes, colours and visibility each time.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        reDraw();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The letterButton flag marks the jumble letters apart from the erase and enter buttons. The
     * erase scan, setDeleteWordStatus and reDraw's height rule all use it.
     */
    static class JumbleButton extends AppCompatTextView {

        public JumbleButton(Context context) {
            super(context);
        }

        boolean letterButton = false;
        public void setLetterButton(boolean b) {
            letterButton = b;
        }
        public boolean isLetterButton() {
            return letterButton;
        }
    }

    /**
     * Only sets the flag, which takes effect at the next reDraw; the next setJumble clears it.
     */
    public void setEmpty(){
        empty = true;
    }

    /**
     * With true, this shows the delete prompt in place of the word, puts word's characters back
     * into the blank letter buttons from left to right, and then clears word. For example, word
     * "AC" with buttons "T","","" becomes buttons "T","A","C". With false, it only swaps the word
     * back into view.
     */
    public void setDeleteWordStatus(boolean b){
        if (b){
            llDeleteWord.setVisibility(VISIBLE);
            llComplete.setVisibility(INVISIBLE);

            //переносим буквы цто написны в vTvComplete в jumble и обновляем VTVJ;
            int iCount = 0;
            // substring is taken once per blank button, so word needs at least as many characters
            // as there are blank letter buttons.
            for (int i = 0; i < vTvLetter.size(); i++){
                if (vTvLetter.get(i).isLetterButton()) {
                    if (vTvLetter.get(i).getText().equals("")) {
                        vTvLetter.get(i).setText(word.substring(iCount, iCount + 1));
                        iCount++;
                    }
                }
            }
            //обнуляем слово и обновляем tvcomplete.
            word = "";
            tvComplete.setText(word);
            tvComplete.invalidate();
        }
        else {
            llDeleteWord.setVisibility(INVISIBLE);
            llComplete.setVisibility(VISIBLE);
        }
    }
}
