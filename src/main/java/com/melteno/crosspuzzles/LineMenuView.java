/*
 * Horizontal header bar for a game screen: a menu icon on the left, a stretching title in the
 * middle, and a hint icon with an amount and a coins icon on the right. Optional icon buttons can
 * be inserted between the menu and the title. Colors and the starting amount come from XML
 * attributes read in init. Every text size and padding is recomputed from the bar's height each
 * time it is measured. Click behaviour is supplied from outside through the two listener setters.
 */
package com.melteno.crosspuzzles;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.widget.TextViewCompat;

import com.melteno.gamelib.elements.TextViewWithImages;
import com.melteno.gamelib.utilities.Mylog;

import java.util.Vector;

public class LineMenuView extends LinearLayout {
    Context context;

    TextViewWithImages tviMenu;
    TextViewWithImages tvTittle;
    TextViewWithImages tviHints;

    /**
     * Buttons added through addButton, kept so onMeasure and setBackgroundColor can resize and
     * recolor them along with the fixed children.
     */
    Vector<Button> buttons=new Vector<>();

    String tittle="";
    /**
     * Amount shown on the right; -1 is the default, and setAmount displays any negative value as a
     * dash.
     */
    int amount=-1;

    private int cBackground=Color.BLUE, cText=Color.WHITE;

    View.OnClickListener onMenuClickListener;
    View.OnClickListener onHintsClickListener;

    public LineMenuView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LineMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LineMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Shared by all three constructors. Attributes are read first because the children below are
     * colored from cBackground and cText, and the TypedArray must be recycled once read.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context=context;

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.Attrs, defStyle, 0);
        cBackground=a.getColor(
                R.styleable.Attrs_backgroundColor,
                cBackground);
        cText=a.getColor(
                R.styleable.Attrs_textColor,
                cText);

        amount=a.getInt(R.styleable.Attrs_amount, amount);

        a.recycle();

        setOrientation(HORIZONTAL);
        setBackgroundColor(cBackground);

        tviMenu=new TextViewWithImages(context);
        tviMenu.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, 0));

        tviMenu.setBackgroundColor(cBackground);
        TextViewWithImages.Replaces replaces = new TextViewWithImages.Replaces();
        replaces.addReplace("%menu%", com.melteno.gamelib.R.drawable.menu);
        tviMenu.setTextWithImages("%menu%", replaces);
        tviMenu.invalidate();

        tvTittle=new TextViewWithImages(context);
        // MATCH_PARENT with weight 1 makes the title take all the width left after the weight-0
        // menu, buttons and hints are measured.
        tvTittle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, (float)1));
        tvTittle.setBackgroundColor(cBackground);
        tvTittle.setGravity(Gravity.CENTER_VERTICAL);
        tvTittle.setTextColor(cText);
        tvTittle.setText(tittle);
        tvTittle.setIncludeFontPadding(false);

        tviHints=new TextViewWithImages(context);
        tviHints.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, (float)0));
        tviHints.setTextColor(cText);
        tviHints.setBackgroundColor(cBackground);

        // Child order is menu, title, hints; addButton later inserts at index 1.
        addView(tviMenu);
        addView(tvTittle);
        addView(tviHints);
    }

    /**
     * Derives all sizes from the height the parent offers, before the normal measure pass, so
     * children are measured with the new values. For a height of 100 px: yTextPaddingDp is 40,
     * fontSize is 44.0, paddingTopInt is (100-44)/3 = 18 and xTextPaddingDp is 8; the hints get
     * size 35.2 and top padding 23. A height of 0 gives zero sizes and paddings.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int yTextPaddingDp=(int) (MeasureSpec.getSize(heightMeasureSpec)*0.4);
        float fontSize=(float) (yTextPaddingDp*
                1.1);
        int paddingTopInt=(int) ((MeasureSpec.getSize(heightMeasureSpec )
                -fontSize)/3);

        int xTextPaddingDp= (int) (fontSize*0.2);

        tviMenu.setTextSize(fontSize);
        tviMenu.setPadding(xTextPaddingDp, paddingTopInt,0, 0);

        for (int i = 0; i< buttons.size(); i++) {
            buttons.get(i).setTextSize(fontSize);
            buttons.get(i).setPadding(xTextPaddingDp, paddingTopInt,0, 0);
        }

        // Title auto-size upper bound, never below 6
        int maxSize=yTextPaddingDp<=5 ? 6 : yTextPaddingDp;

        // The title shrinks in 1 px steps between 5 px and maxSize to fit, which is 5 to 40 px for
        // a 100 px height.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                tvTittle, 5, maxSize, 1,
                TypedValue.COMPLEX_UNIT_PX);

        // Right padding is five times the left one, 40 px in the 100 px example, leaving a gap
        // before the hints.
        tvTittle.setPadding(xTextPaddingDp, paddingTopInt,
                xTextPaddingDp*5, paddingTopInt);

        tviHints.setTextSize((float) ((fontSize)*0.8));
        tviHints.setPadding(0, (int) (paddingTopInt*1.3), xTextPaddingDp,0);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    public void setTittle(String t){
        tittle =t;
        tvTittle.setText(tittle);

        invalidate();
    }

    public void setAmount(int a){
        amount =a;

        String strHints;
        // Builds the token string before images are substituted, e.g. amount 12 gives "%hint%
        // (12%coins%)"; a negative amount puts a dash where the number goes.
        if (amount >= 0) strHints = "%hint% (%amount%%coins%)".
                replace("%amount%", String.valueOf(amount));
        else  strHints = "%hint% (%amount%%coins%)".
                replace("%amount%", "—");

        TextViewWithImages.Replaces replaces = new TextViewWithImages.Replaces();
        replaces.addReplace("%hint%", com.melteno.gamelib.R.drawable.hint);
        replaces.addReplace("%coins%", com.melteno.gamelib.R.drawable.coins2);

        Mylog.i("qwertyamount", "strHints="+strHints);
        tviHints.setTextWithImages(strHints, replaces);
        Mylog.i("qwertyamount", "strHints2="+tviHints.getText());
        tviHints.invalidate();
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Stores the color so later addButton calls use it, then recolors each existing child. The
     * superclass method is not called. The null checks cover the call made from init before the
     * children exist.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        cBackground=color;
        if(tviMenu !=null)tviMenu.setBackgroundColor(color);
        if(tvTittle !=null)tvTittle.setBackgroundColor(color);
        if(tviHints !=null)tviHints.setBackgroundColor(color);
        for (int i = 0; i< buttons.size(); i++) {
            buttons.get(i).setBackgroundColor(color);
        }
    }

    public void setTextColor(@ColorInt int color) {
        this.cText = color;
    }

    /**
     * Keeps the listener and attaches it to the menu icon, replacing any listener set before.
     */
    public void setOnMenuClickListener(
            View.OnClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
        this.tviMenu.setOnClickListener(onMenuClickListener);
    }

    public void setOnHintsClickListener(
            View.OnClickListener onHintsClickListener) {
        this.onHintsClickListener = onHintsClickListener;
        this.tviHints.setOnClickListener(onHintsClickListener);
    }

    /**
     * Gives the button the same weight-0, full-height layout as the menu icon and the current
     * background color. Inserting at index 1 puts it right after the menu icon, so later buttons
     * sit left of earlier ones: adding A then B gives menu, B, A, title, hints.
     */
    public void addButton(Button button){
        button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, (float)0));

        button.setBackgroundColor(cBackground);

        buttons.add(button);

        addView(button, 1);
    }

    /**
     * Icon-only button for the bar; once added, its text size and padding are set by the bar's
     * onMeasure.
     */
    public static class Button extends TextViewWithImages{
        public Button(Context context) {
            super(context);
        }

        public Button(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public Button(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Replaces the whole text with a single token mapped to the given drawable, so any earlier
         * text is dropped.
         */
        public void setIcon(int iconId){
            TextViewWithImages.Replaces replaces = new TextViewWithImages.Replaces();
            replaces.addReplace("%icon%", iconId);
            setTextWithImages("%icon%", replaces);
        }
    }
}
