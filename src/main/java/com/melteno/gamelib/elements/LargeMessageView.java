/*
 * Shows a stack of message pages in the main area above a bottom bar of zoom-out, zoom-in, back
 * and close buttons. Each setTextMessage, setTextWithImagesMessage or setListMessage call pushes a
 * Page onto pages and appends its layout to llMain. Back appears once two pages exist, and
 * backPage pops the top page so that only the new top page's layout is left in llMain. The top
 * page's text size is MAIN_TEXT_SIZE times MAIN_TEXT_SIZE_COEF, and it is set again on every
 * measure, zoom and back step. A list item stores its string in clickedWord before it calls the
 * listener given to setOnListItemClickListener, so that listener can read the string with
 * getClickedWord.
 */
package com.melteno.gamelib.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melteno.gamelib.R;

import java.util.List;
import java.util.Vector;

public class LargeMessageView extends GameMessageT {

    /**
     * Each of the four buttons is made once in initButtons. All four share lpButton, which
     * onMeasure resizes.
     */
    GameButton gbSmaller, gbLarger, gbBack, gbClose;
    LinearLayout.LayoutParams lpButton;

    /**
     * Holds the buttons in the order they are added to llBottom: smaller, larger, back, close.
     */
    Vector<GameButton> vButtons;
    protected int cButtonsBackground = Color.GRAY;
    protected int cButtonsText = Color.WHITE;

    /**
     * The page stack. Its last element is the page being read, and each resize, recolour or back
     * step acts on that page alone.
     */
    Vector<Page> pages = new Vector<Page>();
    /**
     * Set by clickOnListItemAction just before the list listener runs, and empty until an item is
     * first clicked.
     */
    private String clickedWord = "";

    public LargeMessageView(Context context) {
        super(context);
    }

    public LargeMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void initMainSettings() {
        titleButtonsEnable = false;
        mainFullSize = true;
        narrow = false;
        bottomEnable = true;
    }

    @Override
    void initAdditionalParams(TypedArray typedArray) {
        // An attribute that is missing keeps the current value, so the field defaults above still
        // apply.
        cButtonsBackground = typedArray.getInt(R.styleable.GameMessageT_lmButtonsBackgroundColor, cButtonsBackground);
        cButtonsText = typedArray.getInt(R.styleable.GameMessageT_lmButtonsTextColor, cButtonsText);
    }

    @Override
    protected void initAdditionalElements() {
        initButtons();
    }

    @Override
    protected void setDefGameMessageStyle(){
        super.setDefGameMessageStyle();
        // Buttons read these fields only when initButtons creates them. Buttons that already exist
        // keep their colour until setButtonsBackgroundColor is called.
        cButtonsBackground = getResources().getColor(R.color.buttonBackgroundNeutral);
        cButtonsText = getResources().getColor(R.color.buttonText);
    }

    private void initButtons() {
        // One params object is shared by all four buttons. Its MATCH_PARENT sizes are replaced in
        // onMeasure by BUTTON_WIDTH and BOTTOM_HEIGHT.
        lpButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        vButtons = new Vector<>();

        gbSmaller = new GameButton(context);
        gbSmaller.setBackgroundColor(cButtonsBackground);
        gbSmaller.setButtonIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.zoom_out, context.getTheme()));
        gbSmaller.setOnClickListener(view -> {
            zoomText(false);
            svMain.invalidate();
        });

        gbLarger = new GameButton(context);
        gbLarger.setBackgroundColor(cButtonsBackground);
        gbLarger.setButtonIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.zoom_in, context.getTheme()));
        gbLarger.setOnClickListener(view -> {
            zoomText(true);
            svMain.invalidate();
        });

        gbBack = new GameButton(context);
        gbBack.setBackgroundColor(cButtonsBackground);
        gbBack.setButtonIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.arrow_back_white, context.getTheme()));
        gbBack.setOnClickListener(view -> {
            backPage();
        });
        // Back starts hidden; a second page shows it. backPage hides it again once only one page
        // is left.
        gbBack.setVisibility(View.INVISIBLE);

        gbClose = new GameButton(context);
        gbClose.setBackgroundColor(cButtonsBackground);
        gbClose.setButtonIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.close, context.getTheme()));
        gbClose.setOnClickListener(view -> {
            close();
        });

        vButtons.add(gbSmaller);
        vButtons.add(gbLarger);
        vButtons.add(gbBack);
        vButtons.add(gbClose);

        for (int i = 0; i < vButtons.size(); i++) {
            // The order of the vector sets the order of the buttons inside llBottom.
            llBottom.addView(vButtons.get(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // MAIN_TEXT_SIZE is read after super.onMeasure, so the top page follows any value set
        // during that call. Only the top page is resized; older pages keep their last size.
        if(pages.size()>0) pages.lastElement().setTextSize(MAIN_TEXT_SIZE * MAIN_TEXT_SIZE_COEF);

        // Changing the shared params changes the size of all four buttons. Each setLayoutParams
        // call below hands the updated object back to its button so it lays out again.
        lpButton.width = BUTTON_WIDTH;
        lpButton.height = BOTTOM_HEIGHT;

        gbSmaller.setLayoutParams(lpButton);
        gbLarger.setLayoutParams(lpButton);
        gbBack.setLayoutParams(lpButton);
        gbClose.setLayoutParams(lpButton);
    }

    private void backPage() {
        // The first page is never popped, so at least one page stays shown.
        if (pages.size() > 1) {
            pages.removeElementAt(pages.size() - 1);
            // llMain may hold several page layouts, because each push appends one. Clearing it
            // leaves only the new top page on screen.
            llMain.removeAllViews();
            llMain.addView(pages.lastElement().getLinearLayout());
            // This page may have been sized at an older zoom, so its size is set again.
            pages.lastElement().setTextSize(MAIN_TEXT_SIZE * MAIN_TEXT_SIZE_COEF);
            llMain.invalidate();
            if (pages.size() <= 1) {
                gbBack.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The bound is checked before stepping, so the coefficient can end up to one step past 2 or
     * below 0.5. The value is saved under "zoom_coef". With no page yet, only the coefficient
     * changes.
     */
    private void zoomText(boolean in) {
        if (in) {
            if (MAIN_TEXT_SIZE_COEF < 2f) MAIN_TEXT_SIZE_COEF += MAIN_TEXT_SIZE_STEP;
        } else {
            if (MAIN_TEXT_SIZE_COEF > 0.5) MAIN_TEXT_SIZE_COEF -= MAIN_TEXT_SIZE_STEP;
        }
        // apply writes asynchronously, so the coefficient is stored on every click without
        // blocking the click handler.
        preferences.edit().putFloat(ZOOM_COEF, MAIN_TEXT_SIZE_COEF).apply();
        if (pages.size() > 0) pages.lastElement().setTextSize(MAIN_TEXT_SIZE * MAIN_TEXT_SIZE_COEF);
        llMain.invalidate();
    }

    /**
     * Wraps a ready-made layout and its TextViews as a page. It follows the same push and Back
     * rules as createMessage and setListMessage.
     */
    private void createPage(LinearLayout llPage, Vector<TextView> vTV){
        Page page = new Page(context);
        page.setLinearLayout(llPage);
        page.setTextViews(vTV);
        pages.add(page);
        if (pages.size() > 1) gbBack.setVisibility(View.VISIBLE);
        llMain.addView(llPage);
    }

    @Override
    public void setTextMessage(String s) {
        // Every call pushes a new page, so two calls in a row leave two pages and show Back.
        createMessage();
        pages.lastElement().setText(s);
    }

    @Override
    public void setTextWithImagesMessage(String s, Replaces replaces) {
        createMessage();
        pages.lastElement().setTextWithImages(s, replaces);
    }

    private void createMessage() {
        LinearLayout llNewMessage = new LinearLayout(context);
        llNewMessage.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A new page takes the message colours in force when it is pushed. Later colour changes
        // reach only the top page.
        llNewMessage.setBackgroundColor(cMessageBackground);
        llNewMessage.setLayoutParams(llp);

        TextView tvMessage = new TextView(context);
        tvMessage.setTextColor(cMessageText);
        tvMessage.setBackgroundColor(cMessageBackground);
        tvMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llNewMessage.addView(tvMessage);

        Page page = new Page(context);
        page.setLinearLayout(llNewMessage);
        // A text page keeps one TextView, so Page.setTextSize also rebuilds its image spans.
        page.setTextView(tvMessage);
        pages.add(page);
        if (pages.size() > 1) gbBack.setVisibility(View.VISIBLE);
        llMain.addView(llNewMessage);
    }

    public void setListMessage(List<String> list) {
        LinearLayout llNewMessage = new LinearLayout(context);
        llNewMessage.setOrientation(LinearLayout.VERTICAL);
        llNewMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llNewMessage.setGravity(Gravity.CENTER_HORIZONTAL);

        llNewMessage.removeAllViews();

        Vector<TextView> tvsLine = new Vector<>();
        for (int i = 0; i < list.size(); i++) {
            TextView tvLine = new TextView(context);
            tvLine.setText(list.get(i));
            // Caps change only the display. A click passes the list entry as given.
            tvLine.setAllCaps(true);
            tvLine.setTextColor(cMessageText);
            tvLine.setBackgroundColor(cMessageBackground);
            tvLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tvLine.setGravity(Gravity.CENTER);
            // The lambda may capture only effectively final locals, so i is copied first. Each
            // line's listener then passes its own string.
            final int finalI = i;
            tvLine.setOnClickListener(view -> {
                clickOnListItemAction(view, list.get(finalI));
            });
            tvsLine.add(tvLine);
            llNewMessage.addView(tvLine);
        }

        Page page = new Page(context);
        page.setLinearLayout(llNewMessage);
        // A list page keeps its lines in textViews and has no single TextView. Resizing and
        // recolouring therefore reach every line, and no spans are rebuilt.
        page.setTextViews(tvsLine);
        pages.add(page);
        if (pages.size() > 1) gbBack.setVisibility(View.VISIBLE);

        llMain.addView(llNewMessage);
    }

    private OnClickListener oclListItem;

    public void setOnListItemClickListener(View.OnClickListener ocl) {
        oclListItem = ocl;
    }

    protected void clickOnListItemAction(View v, String word) {
        // The word is stored first because the listener receives only the view. It reads the word
        // through getClickedWord.
        clickedWord = word;

        if (oclListItem != null) oclListItem.onClick(v);
    }

    @Override
    public void setMessageTextColor(int color) {
        cMessageText = color;
        // cMessageText is kept for pages made later. Of the existing pages, only the top one is
        // recoloured.
        if(pages.size()>0) pages.lastElement().setTextColor(color);
    }

    public void setButtonsBackgroundColor(int color) {
        cButtonsBackground = color;
        // llBottom is recoloured too, so the bar behind the buttons matches them.
        llBottom.setBackgroundColor(color);
        for (int i = 0; i < vButtons.size(); i++) {
            vButtons.get(i).setBackgroundColor(color);
        }
    }

    public void setButtonsTextColor(int color) {
        cButtonsText = color;
        for (int i = 0; i < vButtons.size(); i++) {
            vButtons.get(i).setTextColor(color);
        }
    }

    public void setStyle(LargeMessageStyleParams gmsp){
        // The base style is applied first, then the two button colours.
        super.setStyle(gmsp);
        setButtonsBackgroundColor(gmsp.getButtonsBackgroundColor());
        setButtonsTextColor(gmsp.getButtonsTextColor());
    }

    @Override
    public void clear() {
        // With no pages, onMeasure, zoomText and setMessageTextColor skip their page work until a
        // new page is pushed.
        pages.clear();
        super.clear();
    }

    public String getClickedWord() {
        return this.clickedWord;
    }

    /**
     * One message screen. A text page fills textView, text and replaces; a list page fills only
     * textViews. The saved text and replaces let the spans be rebuilt at a new text size.
     */
    static class Page {
        LinearLayout linearLayout;
        Vector<TextView> textViews;
        TextView textView;
        String text;
        Replaces replaces;
        Context context;

        Page(Context c){
            this.context = c;
        }

        public LinearLayout getLinearLayout() {
            return linearLayout;
        }

        public void setLinearLayout(LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
        }

        public Vector<TextView> getTextViews() {
            return textViews;
        }

        public void setTextViews(Vector<TextView> textViews) {
            this.textViews = textViews;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public String getText() {
            return text;
        }

        /**
         * Shows the raw string and keeps it for getSpannable. Any image keys appear as plain text
         * until spans are applied.
         */
        public void setText(String text) {
            this.text = text;
            textView.setText(text);
        }

        public Replaces getReplaces() {
            return replaces;
        }

        public void setReplaces(Replaces replaces) {
            this.replaces = replaces;
        }

        public SpannableString getSpannable(){
            // Each match of each key gets its own ImageSpan over the key's characters, and all
            // matches of one key share one drawable. Its bounds follow the text size: at 40 px
            // they are (0, -30, 50, 20), so the image is 50 px wide and 50 px tall.
            SpannableString ss = new SpannableString(text);
            Drawable drawable;
            ImageSpan span;
            int index;

            if(replaces!=null) {
                for (int i = 0; i < replaces.amount(); i++) {
                    drawable = ResourcesCompat.getDrawable(context.getResources(), replaces.getImage(i), context.getTheme());

                    if(drawable!=null) drawable.setBounds(0, (int) (Math.floor(textView.getTextSize()) * -0.75), (int) (Math.floor(textView.getTextSize()) * 1.25), (int) (Math.floor(textView.getTextSize()) * 0.5));

                    String sReplace = replaces.getString(i);
                    int length = sReplace.length();

                    index = 0;
                    while (index < ss.length()) {
                        if(drawable!=null) span = new ImageSpan(drawable);
                        else span = null;
                        index = ss.toString().indexOf(sReplace, index);
                        if (index > -1) {
                            ss.setSpan(span, index, index + length, Spannable.SPAN_COMPOSING);
                            // The search resumes at the next character rather than after the whole
                            // key, so overlapping matches are marked too. When no match is left,
                            // the index jumps to the end, which ends the loop.
                            index = index + 1;
                        } else {
                            index = ss.length();
                        }
                    }
                }
            }

            return ss;
        }

        public void setTextWithImages(String s, Replaces replaces){
            // getSpannable reads text and replaces, so both must be set before it runs.
            setText(s);
            setReplaces(replaces);
            textView.setText(getSpannable());
        }

        public void setTextSize(float size){
            if(textViews!=null && textViews.size()>0) {
                for (int i = 0; i < textViews.size(); i++) {
                    // The size is taken in pixels.
                    textViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
            // A text page also rebuilds its spans so that the images match the new size.
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                textView.setText(getSpannable());
            }
        }

        public void setTextColor(int color){
            if(textViews!=null && textViews.size()>0) {
                for (int i = 0; i < textViews.size(); i++) {
                    textViews.get(i).setTextColor(color);
                }
            }
            if(textView!=null) textView.setTextColor(color);
        }
    }

    /**
     * Style params that add the two button colours, gray and white by default, to
     * GameMessageTStyleParams. setStyle applies them to the bottom bar.
     */
    public static class LargeMessageStyleParams extends GameMessageTStyleParams {
        protected int cButtonsBackground = Color.GRAY;
        protected int cButtonsText = Color.WHITE;
        public void setButtonsBackgroundColor(int color) {
            cButtonsBackground = color;
        }
        public void setButtonsTextColor(int color) {
            cButtonsText = color;
        }
        public int getButtonsBackgroundColor() {
            return cButtonsBackground;
        }
        public int getButtonsTextColor() {
            return cButtonsText;
        }
    }
}
