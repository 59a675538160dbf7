/*
 * A menu view built on GameMessageT: each setMenuItem call appends a button to llMain and records
 * it in vButtons. The color setters store a value and repaint every existing button, so items
 * added later also start with the current colors. A hidden warning button is created once in
 * initAdditionalElements and shown or hidden with setWarning. onMeasure sizes the menu buttons
 * from TITLE_HEIGHT, and GameMenuStyleParams bundles the three button colors that setStyle applies
 * together.
 */
package com.melteno.gamelib.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.melteno.gamelib.R;

import java.util.Vector;

public class GameMenu extends GameMessageT{

    /**
     * Color bundle for setStyle; any color left unset keeps its default of gray background, yellow
     * warning background or white text.
     */
    public static class GameMenuStyleParams extends GameMessageTStyleParams{
        protected int cButtonsBackground = Color.GRAY,cButtonsWarningBackground = Color.YELLOW,cButtonsText = Color.WHITE;

        public void setButtonsBackgroundColor(int color){cButtonsBackground = color;}
        public void setButtonsWarningBackgroundColor(int color){cButtonsWarningBackground = color;}
        public void setButtonsTextColor(int color){cButtonsText = color;}

        public int getButtonsBackgroundColor(){return cButtonsBackground;}
        public int getButtonsWarningBackgroundColor(){return cButtonsWarningBackground;}
        public int getButtonsTextColor(){return cButtonsText;}
    }

    /**
     * Current button colors, filled by setDefGameMessageStyle, by XML attributes in
     * initAdditionalParams or by the public setters.
     */
    protected int cButtonsBackground,cButtonsWarningBackground,cButtonsText;
    /**
     * Created on the first setMenuItem call, so null means the menu has no items yet; the setters
     * and onMeasure check for that.
     */
    Vector<AppCompatButton> vButtons;
    /**
     * Warning button kept outside vButtons, so onMeasure does not resize it; setWarningMessage and
     * setButtonsWarningBackgroundColor require it to have been created.
     */
    AppCompatButton warningMessageItem;

    public GameMenu(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameMenu(@NonNull Context context) {super(context);}

    public GameMenu(@NonNull Context context,String title) {
        super(context);
        this.setTitle(title);
    }

    public GameMenu(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initMainSettings(){
        // Overrides layout flags declared by GameMessageT for the menu variant.
        titleButtonsEnable = true;
        mainFullSize = false;
        narrow = true;
        bottomEnable = false;
    }

    public void setMenuItem(String text, View.OnClickListener listener){
        if(vButtons == null) vButtons = new Vector<>();

        // Each new button takes the colors stored at the moment it is added; sizing is applied
        // later in onMeasure.
        AppCompatButton btn = new AppCompatButton(context);

        btn.setBackgroundColor(cButtonsBackground);
        btn.setTextColor(cButtonsText);
        btn.setOnClickListener(listener);
        btn.setText(text);
        vButtons.add(btn);
        llMain.addView(btn);
    }

    public void setButtonsBackgroundColor(int color){
        // The stored value is kept even when no buttons exist yet, so items added afterwards use
        // it.
        cButtonsBackground = color;

        if(vButtons != null){
            for (int i = 0; i < vButtons.size(); i++) {
                vButtons.get(i).setBackgroundColor(cButtonsBackground);
            }
        }
    }

    public void setButtonsTextColor(int color){
        cButtonsText = color;

        if(vButtons != null){
            for (int i = 0; i < vButtons.size(); i++) {
                vButtons.get(i).setTextColor(cButtonsText);
            }
        }
    }

    public void setWarningMessage(String message){
        warningMessageItem.setText(message);
    }

    /**
     *Make warning message(not necessary) visible or invisible
     * @param visible change visibility for warning message(if visible == true it shows and if visible == false it hides)
     */
    public void setWarning(boolean visible){
        // The null check lets this run safely before the warning button has been created.
        if(warningMessageItem != null) warningMessageItem.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setButtonsWarningBackgroundColor(int color){
        cButtonsWarningBackground = color;
        // Unlike setWarning, this does not check for null, so it requires the warning button to
        // exist.
        warningMessageItem.setBackgroundColor(cButtonsWarningBackground);
    }

    @Override
    void initAdditionalParams(TypedArray ta){
        // Each attribute falls back to the field's current value when absent from the XML.
        cButtonsBackground = ta.getInt(R.styleable.GameMessageT_lmButtonsBackgroundColor,cButtonsBackground);
        cButtonsWarningBackground = ta.getInt(R.styleable.GameMessageT_lmButtonsWarningBackgroundColor,cButtonsWarningBackground);
        cButtonsText = ta.getInt(R.styleable.GameMessageT_lmButtonsTextColor,cButtonsText);
    }

    @Override
    void initAdditionalElements() {
        warningMessageItem = new AppCompatButton(context);
        warningMessageItem.setBackgroundColor(cButtonsWarningBackground);
        // Starts hidden, so a warning appears only after setWarning(true).
        warningMessageItem.setVisibility(GONE);
        llMain.addView(warningMessageItem);
    }

    @Override
    protected void setDefGameMessageStyle(){
        super.setDefGameMessageStyle();

        // Defaults come from color resources and replace the values kept in the fields.
        cButtonsBackground = getResources().getColor(R.color.buttonBackgroundNeutral);
        cButtonsWarningBackground = getResources().getColor(R.color.buttonBackgroundMedian);
        cButtonsText = getResources().getColor(R.color.buttonText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Button sizes are changed only after the parent has measured, so the new layout params
        // apply on a later measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // no menu items added yet
        if(vButtons == null) return;

        // Example with TITLE_HEIGHT of 100: each button gets height 100, text size 30 px and,
        // except for the last, a bottom margin of 20.
        for (int i = 0; i < vButtons.size(); i++) {
            vButtons.get(i).getLayoutParams().height = TITLE_HEIGHT;
            vButtons.get(i).setPadding(0,0,0,0);

            // The cast depends on llMain giving its children LinearLayout.LayoutParams; the last
            // button gets no margin, so there is no gap below the list.
            if(i < vButtons.size() - 1) ((LinearLayout.LayoutParams)vButtons.get(i).getLayoutParams()).bottomMargin = (int)(TITLE_HEIGHT * 0.2);

            vButtons.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(TITLE_HEIGHT * 0.3));
        }
    }

    public void setStyle(GameMenuStyleParams params){
        // The parent applies its own style fields first; the three calls below then repaint any
        // existing menu buttons and the warning button.
        super.setStyle(params);

        setButtonsBackgroundColor(params.getButtonsBackgroundColor());
        setButtonsWarningBackgroundColor(params.getButtonsWarningBackgroundColor());
        setButtonsTextColor(params.getButtonsTextColor());
    }
}
