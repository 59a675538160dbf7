/*
 * A horizontal bar that holds, from left to right, a menu icon, any added buttons, a title that
 * fills the remaining width, and a hints label. The hints label shows a hint icon, an amount and a
 * coins icon. init builds the three fixed views from attributes, and onMeasure sets every text
 * size and padding from the bar's height before measuring. setAmount rebuilds the hints text. The
 * menu and hints click listeners are passed straight to those views.
 */
package com.melteno.gamelib.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.melteno.gamelib.R;
import com.melteno.gamelib.utilities.Mylog;

import java.util.Vector;

public class LineMenuView extends LinearLayout {

    /**
     * An icon-only button for addButton. Its whole text is one key, which setIcon replaces with
     * the drawable, so only the image is shown.
     */
    static public class Button extends TextViewWithImages{

        public Button(Context context) {
            super(context);
        }

        public Button(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public Button(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void setIcon(int drawableID){
            Replaces replaces = new Replaces();
            replaces.addReplace("%icon%", drawableID);
            setTextWithImages("%icon%", replaces);
        }
    }

    Context context;
    TextViewWithImages tviMenu, tvTittle, tviHints;

    Vector<Button> buttons = new Vector<>();

    String tittle = "";
    /**
     * -1 means no amount. setAmount shows any negative value as a dash.
     */
    int amount = -1;

    private int cBackground = Color.BLUE;
    private int cText = Color.WHITE;

    View.OnClickListener onMenuClickListener, onHintsClickListener;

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

    private void init(Context c, AttributeSet attrs, int defStyle) {
        this.context = c;

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.Attrs, defStyle, 0);
        cBackground = a.getColor(R.styleable.Attrs_backgroundColor, cBackground);
        cText = a.getColor(R.styleable.Attrs_textColor, cText);
        // Each attribute falls back to its field default, and the array is recycled once it has
        // been read.
        amount = a.getInt(R.styleable.Attrs_amount, amount);
        a.recycle();

        setOrientation(LinearLayout.HORIZONTAL);

        // This call reaches the override below before any child exists, so it only stores
        // cBackground.
        this.setBackgroundColor(cBackground);

        tviMenu = new TextViewWithImages(context);
        // With weight 0 the menu icon takes only its own width, and the title's weight of 1 takes
        // the rest.
        LayoutParams lpMenu = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
        tviMenu.setLayoutParams(lpMenu);
        tviMenu.setBackgroundColor(cBackground);
        TextViewWithImages.Replaces replaces = new TextViewWithImages.Replaces();
        replaces.addReplace("%menu%", R.drawable.menu);
        tviMenu.setTextWithImages("%menu%", replaces);
        tviMenu.invalidate();

        tvTittle = new TextViewWithImages(context);
        LayoutParams lpTitle = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
        tvTittle.setLayoutParams(lpTitle);
        tvTittle.setBackgroundColor(cBackground);
        tvTittle.setGravity(Gravity.CENTER_VERTICAL);
        tvTittle.setTextColor(cText);
        tvTittle.setText(tittle);
        tvTittle.setIncludeFontPadding(false);

        tviHints = new TextViewWithImages(context);
        LayoutParams lpHints = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
        tviHints.setLayoutParams(lpHints);
        tviHints.setTextColor(cText);
        tviHints.setBackgroundColor(cBackground);

        // The add order sets each view's position. addButton inserts at index 1, between the menu
        // and the title.
        addView(tviMenu);
        addView(tvTittle);
        addView(tviHints);
        setAmount(amount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: for a height of 100 px, bottomHeight is 40, textSize is 44, topPadding is (100
        // - 44) / 3 = 18 and leftPadding is 8. The hints text is then 35.2 px with a top padding
        // of 23.
        int bottomHeight = (int)(MeasureSpec.getSize(heightMeasureSpec) * 0.4);
        float textSize = (float)(bottomHeight * 1.1);
        int topPadding = (int)((MeasureSpec.getSize(heightMeasureSpec) - textSize) / 3.0f);
        int leftPadding = (int)((textSize) * 0.2);
        tviMenu.setTextSize(textSize);
        tviMenu.setPadding(leftPadding, topPadding, 0, 0);
        for(int i = 0; i<buttons.size(); i++){
            buttons.get(i).setTextSize(textSize);
            buttons.get(i).setPadding(leftPadding, topPadding, 0, 0);
        }

        // Up to a height of 14 px, bottomHeight is 5 or less. Raising it to 6 keeps the autosize
        // maximum above the minimum of 5, which autosizing requires.
        if(bottomHeight<=5) bottomHeight = 6;

        // The title shrinks in 1 px steps from bottomHeight down to 5 px to fit.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvTittle, 5, bottomHeight, 1, TypedValue.COMPLEX_UNIT_PX);
        tvTittle.setPadding(leftPadding, topPadding, leftPadding*5, topPadding);

        tviHints.setTextSize((float)(textSize * 0.8));
        tviHints.setPadding(0, (int)(topPadding*1.3), leftPadding, 0);

        // The sizes are set before the children are measured, so this pass uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
        tvTittle.setText(tittle);
        invalidate();
    }

    public void setAmount(int amount) {
        String strHints;
        this.amount = amount;
        if(amount>=0) {
            // Example: an amount of 3 gives "%hint% (3%coins%)", and -1 gives "%hint% (—%coins%)".
            strHints = "%hint% (%amount%%coins%)".replace("%amount%", String.valueOf(amount));
        } else {
            strHints = "%hint% (%amount%%coins%)".replace("%amount%", "—");
        }

        TextViewWithImages.Replaces replaces = new TextViewWithImages.Replaces();
        replaces.addReplace("%hint%", R.drawable.hint);
        replaces.addReplace("%coins%", R.drawable.coins2);
        Mylog.i("qwertyamount", "strHints=" + strHints);
        // %hint% and %coins% are drawn as images, while the amount stays text.
        tviHints.setTextWithImages(strHints, replaces);
        Mylog.i("qwertyamount", "strHints2=" + tviHints.getText());
        tviHints.invalidate();
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the field and the child views are recoloured. The null checks cover the call from
        // init, which runs before the children exist.
        this.cBackground = color;
        if(tviMenu!=null) tviMenu.setBackgroundColor(color);
        if(tvTittle!=null) tvTittle.setBackgroundColor(color);
        if(tviHints!=null) tviHints.setBackgroundColor(color);
        for(int i = 0; i<buttons.size(); i++){
            buttons.get(i).setBackgroundColor(color);
        }
    }

    public void setTextColor(int color) {
        this.cText = color;
        // Only the title and hints take the text colour.
        tvTittle.setTextColor(color);
        tviHints.setTextColor(color);
    }

    public void setOnMenuClickListener(OnClickListener l){
        onMenuClickListener = l;
        tviMenu.setOnClickListener(l);
    }

    public void setOnHintsClickListener(OnClickListener l){
        onHintsClickListener = l;
        tviHints.setOnClickListener(l);
    }

    public void addButton(Button button){
        button.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0));
        button.setBackgroundColor(cBackground);
        buttons.add(button);
        // Each new button goes right after the menu icon. Adding A and then B gives menu, B, A,
        // title, hints.
        addView(button, 1);
    }
}
