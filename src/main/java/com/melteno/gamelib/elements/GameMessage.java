/*
 * Builds a modal message on GameMessageT's frame: centred text in the main area, an optional
 * "don't show again" check box under it, and a horizontal bottom bar of typed buttons coloured
 * from style attributes or colour resources. Each button wraps its listener so the message closes
 * afterwards unless the listener already closed it. show() and every way of closing report to a
 * BasicActivity context at most once per showing, through the shownReported flag that close() and
 * the dismiss listener both clear. Text sizes and button margins are recomputed on every measure
 * from the sizes GameMessageT has just worked out.
 */
package com.melteno.gamelib.elements;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;
import androidx.preference.PreferenceManager;

import com.melteno.gamelib.R;
import com.melteno.gamelib.activities.BasicActivity;

import java.util.Vector;

/**
 * Message dialog built on GameMessageT: a title, a text and a bottom bar of typed buttons. Every
 * button closes the message after its own listener has run.
 */
public class GameMessage extends GameMessageT {

    // Button types the callers pass to addButton
    private static final int TYPE_NEGATIVE = 1;        // no
    private static final int TYPE_POSITIVE = 2;        // yes
    private static final int TYPE_NEUTRAL = 3;         // close
    private static final int TYPE_WARNING = 4;         // rate, later

    /**
     * Prefix of the preference key: setNoShowAgain("intro") stores its state under
     * "no_show_again_intro", and isNoShowAgain builds the same key to read it.
     */
    private static final String NO_SHOW_AGAIN = "no_show_again_";

    // No field initializers here: init runs inside the super constructor and fills these
    // fields, and an initializer would run afterwards and overwrite them.
    protected int cButtonsBackground, cButtonsNegativeBackground, cButtonsPositiveBackground, cButtonsWarningBackground, cButtonsText;
    /**
     * Buttons in the order they were added; onMeasure walks this list to set their margins and
     * text size.
     */
    Vector<Button> vButtons;
    TextView tvMessage;
    AppCompatCheckBox cbNoShowAgain;

    // true from show() until the close has been reported, so each listener fires once per show
    private boolean shownReported;

    /**
     * Leaves the title and text to later setTitle and setTextMessage calls.
     */
    public GameMessage(@NonNull Context context) {super(context);}

    /**
     * tvMessage already exists here, because initAdditionalElements built it during the super
     * constructor, so the text can be set at once.
     */
    public GameMessage(@NonNull Context context, String title, String message) {
        super(context);
        this.setTitle(title);
        this.setTextMessage(message);
    }

    public GameMessage(@NonNull Context context, String title, SpannableString message) {
        super(context);
        this.setTitle(title);
        this.setSpannableTextMessage(message);
    }

    /**
     * No title buttons (the bottom bar holds the close button), a main area that wraps its text,
     * narrow like GameMenu.
     */
    @Override
    void initMainSettings() {
        titleButtonsEnable = false;
        mainFullSize = false;
        narrow = true;
        bottomEnable = true;
    }

    @Override
    void initAdditionalParams(TypedArray ta) {
        // Each read falls back to the value the field already holds, so an attribute left out of
        // the style keeps the earlier colour.
        cButtonsBackground = ta.getInt(R.styleable.GameMessageT_lmButtonsBackgroundColor, cButtonsBackground);
        cButtonsNegativeBackground = ta.getInt(R.styleable.GameMessageT_lmButtonsNegativeBackgroundColor, cButtonsNegativeBackground);
        cButtonsPositiveBackground = ta.getInt(R.styleable.GameMessageT_lmButtonsPositiveBackgroundColor, cButtonsPositiveBackground);
        cButtonsWarningBackground = ta.getInt(R.styleable.GameMessageT_lmButtonsWarningBackgroundColor, cButtonsWarningBackground);
        cButtonsText = ta.getInt(R.styleable.GameMessageT_lmButtonsTextColor, cButtonsText);
    }

    @Override
    void initAdditionalElements() {
        vButtons = new Vector<>();

        tvMessage = new TextView(context);
        tvMessage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextColor(cMessageText);
        tvMessage.setBackgroundColor(cMessageBackground);
        // Shows whatever message holds at this point; the constructors that take a text replace it
        // afterwards through setSpannableTextMessage.
        tvMessage.setText(message);
        llMain.addView(tvMessage);

        // Horizontal, so the weighted buttons sit side by side in one row.
        llBottom.setOrientation(LinearLayout.HORIZONTAL);
        llBottom.setGravity(Gravity.CENTER);
    }

    @Override
    protected void setDefGameMessageStyle() {
        super.setDefGameMessageStyle();

        // Positive and warning buttons read the same colour resource, so only a style attribute
        // can set them apart.
        cButtonsBackground = getResources().getColor(R.color.buttonBackgroundNeutral);
        cButtonsNegativeBackground = getResources().getColor(R.color.buttonBackgroundDark);
        cButtonsPositiveBackground = getResources().getColor(R.color.buttonBackgroundMedian);
        cButtonsWarningBackground = getResources().getColor(R.color.buttonBackgroundMedian);
        cButtonsText = getResources().getColor(R.color.buttonText);
    }

    /**
     * Closing by close(), by the back key or by a touch outside all end in a dismiss, so the
     * dismiss listener reports every way of closing. The cancel listener set by GameMessageT
     * (and its thread interrupt) is left as it is.
     */
    @Override
    public void createDialog() {
        super.createDialog();
        alertDialog.setOnDismissListener(dialog -> {
            // The dismiss is delivered later through a handler; a message shown again meanwhile
            // is open and must not be reported as closed.
            if (!alertDialog.isShowing()) reportClosed();
        });
    }

    @Override
    public void setTextMessage(String text) {
        // Plain text goes through the spannable path, so message and tvMessage are set together.
        setSpannableTextMessage(SpannableString.valueOf(text));
    }

    @Override
    public void setSpannableTextMessage(SpannableString text) {
        message = text;
        tvMessage.setText(text);
    }

    /**
     * Buttons appear in the bottom bar in the order they are added and share its width equally.
     * A null listener makes a button that only closes the message.
     */
    public void addButton(int type, String text, View.OnClickListener listener) {
        // The listener is kept on the Button and is called only from the wrapper that
        // addButton(Button) attaches.
        addButton(new Button(context, type, text, listener));
    }

    public void addButton(Button button) {
        // The colour comes from the type at the moment the button is added; changing the style
        // colours later does not recolour buttons already added.
        button.setBackgroundColor(getButtonBackgroundColor(button.type));
        button.setTextColor(cButtonsText);
        button.setPadding(0, 0, 0, 0);
        // Zeroing the minimum sizes lets a narrow share of the bar shrink the button, instead of
        // the AppCompat minimum width and height holding it larger.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        // The listener runs first; if it has not closed the message itself, the button does.
        // close() on a message already closed changes nothing.
        button.setOnClickListener(view -> {
            if (button.listener != null) button.listener.onClick(view);
            if (alertDialog.isShowing()) close();
        });
        vButtons.add(button);
        llBottom.addView(button);
    }

    public void addButtonClose() {
        // Neutral type with the close string; the null listener means the button only closes the
        // message.
        addButtonClose(TYPE_NEUTRAL, getResources().getString(R.string.close));
    }

    public void addButtonClose(int type, String text) {
        addButton(type, text, null);
    }

    /**
     * Adds a "don't show again" check box under the text. Its state is saved at once in the
     * default SharedPreferences, where isNoShowAgain reads it.
     */
    public void setNoShowAgain(String prefKey) {
        // The check box is built once; a second call reuses it and only rebinds it to the new key.
        if (cbNoShowAgain == null) {
            cbNoShowAgain = new AppCompatCheckBox(context);
            cbNoShowAgain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            cbNoShowAgain.setText(getResources().getString(R.string.dont_show_again));
            cbNoShowAgain.setTextColor(cMessageText);
            CompoundButtonCompat.setButtonTintList(cbNoShowAgain, ColorStateList.valueOf(cMessageText));
            llMain.addView(cbNoShowAgain);
        }
        // The old listener is removed first, so restoring the saved state with setChecked does not
        // write it back; the listener for this key is attached afterwards.
        cbNoShowAgain.setOnCheckedChangeListener(null);
        cbNoShowAgain.setChecked(isNoShowAgain(context, prefKey));
        cbNoShowAgain.setOnCheckedChangeListener((buttonView, isChecked) ->
                preferences.edit().putBoolean(NO_SHOW_AGAIN + prefKey, isChecked).apply());
    }

    public static boolean isNoShowAgain(Context context, String prefKey) {
        // Returns false for a key never saved, so the message is shown until the box has been
        // ticked.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(NO_SHOW_AGAIN + prefKey, false);
    }

    @Override
    public void show() {
        super.show();
        // A second show() while already shown does not report again.
        if (!shownReported) {
            shownReported = true;
            if (context instanceof BasicActivity) ((BasicActivity) context).onGameMessageShown();
        }
    }

    @Override
    public void close() {
        // close() reports here as well as through the dismiss listener; the flag in reportClosed
        // lets only the first of the two reach the activity.
        super.close();
        reportClosed();
    }

    /**
     * Clearing shownReported lets the next show() report again.
     */
    private void reportClosed() {
        if (shownReported) {
            shownReported = false;
            if (context instanceof BasicActivity) ((BasicActivity) context).onGameMessageClosed();
        }
    }

    private int getButtonBackgroundColor(int type) {
        // Unknown types fall back to the neutral colour: type 7 gets cButtonsBackground.
        switch (type) {
            case TYPE_NEGATIVE:
                return cButtonsNegativeBackground;
            case TYPE_POSITIVE:
                return cButtonsPositiveBackground;
            case TYPE_WARNING:
                return cButtonsWarningBackground;
            case TYPE_NEUTRAL:
            default:
                return cButtonsBackground;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes follow the ones GameMessageT has just computed: MAIN_PADDING 25 gives the buttons
        // 6 px margins, BOTTOM_HEIGHT 125 gives them 43.75 px text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, MAIN_TEXT_SIZE * MAIN_TEXT_SIZE_COEF);
        // The check box text is 80% of the message text, so 40 px message text gives 32 px.
        if (cbNoShowAgain != null)
            cbNoShowAgain.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (MAIN_TEXT_SIZE * MAIN_TEXT_SIZE_COEF * 0.8));

        int margin = MAIN_PADDING / 4;
        // The cast holds because addButton gives every button LinearLayout.LayoutParams.
        for (int i = 0; i < vButtons.size(); i++) {
            ((LinearLayout.LayoutParams) vButtons.get(i).getLayoutParams()).setMargins(margin, margin, margin, margin);
            vButtons.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (BOTTOM_HEIGHT * 0.35));
        }
    }

    /**
     * A bottom bar button of the given type (1 no, 2 yes, 3 close, 4 rate/later). Its colours are
     * set when it is added to a GameMessage, which also attaches the listener.
     */
    public static class Button extends AppCompatButton {
        /**
         * Chooses the background colour through getButtonBackgroundColor.
         */
        final int type;
        /**
         * May be null; the wrapper in addButton then only closes the message.
         */
        final View.OnClickListener listener;

        public Button(Context context, int type, String text, View.OnClickListener listener) {
            super(context);
            this.type = type;
            this.listener = listener;
            setText(text);
        }
    }
}
