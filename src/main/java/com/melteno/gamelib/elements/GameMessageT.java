/*
 * Builds a message panel that is shown inside an AlertDialog. The panel is a vertical root holding
 * a title bar, a scrolling body and an optional bottom strip. Every constructor goes through init.
 * init reads the saved zoom factor and lets the subclass set its flags. It then reads XML colors
 * and texts, may swap in the app palette, builds the views in a fixed order and creates the
 * dialog. onMeasure sizes the title, body and bottom from the measured width and height on each
 * pass. setStyle can replace all six colors in one call.
 */
package com.melteno.gamelib.elements;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.melteno.gamelib.R;
import com.melteno.gamelib.utilities.Tools;

import java.util.Objects;
import java.util.Vector;

/**
 * Subclasses supply initMainSettings, initAdditionalParams and initAdditionalElements, and init
 * calls all three during construction. Because that happens inside the super constructor, the
 * subclass's own field initializers have not run yet when these hooks execute.
 */
public abstract class GameMessageT extends LinearLayout {

    /**
     * Preference key for the stored text zoom multiplier. init reads it into MAIN_TEXT_SIZE_COEF
     * and falls back to 1 when the key is absent.
     */
    final String ZOOM_COEF = "zoom_coef";

    /**
     * Default palette, used when a layout attribute gives no color. The one-argument constructor
     * replaces all six through setDefGameMessageStyle.
     */
    protected int cTitleBackground = Color.BLUE;
    protected int cBodyBackground = Color.YELLOW;
    protected int cMessageBackground = Color.GREEN;
    protected int cBottomBackground = Color.GRAY;
    protected int cTitleText = Color.WHITE;
    protected int cMessageText = Color.BLACK;

    float MAIN_TEXT_SIZE_COEF = 1F;
    float MAIN_TEXT_SIZE_STEP = 0.1F;

    /**
     * Last measured size in pixels, refreshed on every onMeasure pass.
     */
    int width;
    int height;

    /**
     * The size fields below are recomputed in onMeasure. MAIN_HEIGHT holds
     * LayoutParams.WRAP_CONTENT instead of a pixel count when mainFullSize is false.
     */
    int MAIN_HEIGHT;                   // размер основной части
    int TITLE_HEIGHT;                  // размер строки с заголовком
    int TITLE_TEXT_SIZE;
    int BOTTOM_HEIGHT;                 // размер нижней части
    int MAIN_PADDING;
    int MAIN_TEXT_SIZE;
    int BUTTON_WIDTH;

    String title = "";

    boolean titleButtonsEnable = false;

    AlertDialog alertDialog;

    SpannableString message = SpannableString.valueOf("");

    private Thread thread;

    /**
     * mainFullSize is read by initRoot, initBody, onMeasure and show. Its build-time effect on the
     * root and body layout params therefore needs it set before initRoot runs, for example in
     * initMainSettings.
     */
    boolean mainFullSize = false;           // на всю высоту

    boolean narrow = false;                 // самое узкое

    /**
     * init checks this before calling initBottom. When it is false, llBottom stays null, and both
     * setBottomBackgroundColor and onMeasure guard against that.
     */
    boolean bottomEnable = false;

    Context context;

    SharedPreferences preferences;

    LinearLayout llRoot;
    LinearLayout llTitle;
    LinearLayout llMain;
    LinearLayout llBottom;

    LinearLayout.LayoutParams lpTitleButton;

    TextView tvTitle;
    ScrollView svMain;

    ImageView ibImage;
    ImageView ibClose;

    /**
     * Stays true only for the context-only constructor. The two XML constructors clear it before
     * init, so colors from attributes are not overwritten.
     */
    boolean defGameMessageStyle = true;

    public GameMessageT(Context context) {
        super(context);
        init(context, PreferenceManager.getDefaultSharedPreferences(context), null, 0);
    }

    public GameMessageT(Context context, AttributeSet attrs) {
        super(context, attrs);
        defGameMessageStyle = false;
        init(context, PreferenceManager.getDefaultSharedPreferences(context), attrs, 0);
    }

    public GameMessageT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defGameMessageStyle = false;
        init(context, PreferenceManager.getDefaultSharedPreferences(context), attrs, defStyle);
    }

    /**
     * Order matters here. initMainSettings runs before any view is built, so flags it sets reach
     * initTitle, initBody and the bottomEnable check. initRoot must come before the title, body
     * and bottom, because each of those adds itself to llRoot.
     */
    protected void init(Context context, SharedPreferences preferences, AttributeSet attrs, int defStyle) {
        this.context = context;
        this.preferences = preferences;

        MAIN_TEXT_SIZE_COEF = preferences.getFloat(ZOOM_COEF, MAIN_TEXT_SIZE_COEF);

        initMainSettings();

        initParams(attrs, defStyle);

        // Runs after initParams. For the context-only constructor, the app palette therefore
        // replaces whatever colors initParams read.
        if (defGameMessageStyle) setDefGameMessageStyle();

        initRoot();
        initTitle();
        initBody();
        if (bottomEnable) initBottom();

        initAdditionalElements();

        // The dialog is created last, so it adopts the fully built view.
        createDialog();
    }

    protected void initParams(AttributeSet attrs, int defStyle) {
        // With null attrs, as from the one-argument constructor, each value comes from the theme
        // or from the default passed to its getter.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GameMessageT, defStyle, 0);
        cTitleBackground = a.getInt(R.styleable.GameMessageT_lmTitleBackgroundColor, cTitleBackground);
        cBodyBackground = a.getInt(R.styleable.GameMessageT_lmBodyBackgroundColor, cBodyBackground);
        cMessageBackground = a.getInt(R.styleable.GameMessageT_lmMessageBackgroundColor, cMessageBackground);
        cBottomBackground = a.getInt(R.styleable.GameMessageT_lmBottomBackgroundColor, cBottomBackground);
        cTitleText = a.getInt(R.styleable.GameMessageT_lmTitleTextColor, cTitleText);
        cMessageText = a.getInt(R.styleable.GameMessageT_lmMessageTextColor, cMessageText);
        // getString returns null when the attribute is unset. initTitle checks for null before
        // calling setTitle.
        title = a.getString(R.styleable.GameMessageT_lmTitleText);
        // message stays an empty SpannableString unless the attribute is present.
        if (a.getString(R.styleable.GameMessageT_lmMessageText) != null)
            message = SpannableString.valueOf(a.getString(R.styleable.GameMessageT_lmMessageText));

        // The subclass reads its own attributes here, before recycle releases the array.
        initAdditionalParams(a);

        // This call to recycle() is required
        a.recycle();
    }

    abstract void initMainSettings();

    abstract void initAdditionalElements();

    abstract void initAdditionalParams(TypedArray a);

    /**
     * The root fills the width. It also fills the height only in full-size mode; otherwise it
     * wraps its content.
     */
    protected void initRoot() {
        llRoot = new LinearLayout(context);
        llRoot.setOrientation(LinearLayout.VERTICAL);
        if (mainFullSize)
            llRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        else
            llRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        llRoot.setBackgroundColor(cBodyBackground);
        addView(llRoot);
    }

    /**
     * Title buttons are created only if titleButtonsEnable is already true at this point. If it is
     * false, lpTitleButton, ibImage and ibClose stay null.
     */
    protected void initTitle() {
        llTitle = new LinearLayout(context);
        llTitle.setBackgroundColor(cTitleBackground);

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setBackgroundColor(cTitleBackground);
        tvTitle.setTextColor(cTitleText);
        tvTitle.setAllCaps(true);
        tvTitle.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // tvTitle exists by now, so calling setTitle here does not fail.
        if (title != null && !title.equals("")) setTitle(title);

        if (titleButtonsEnable) {
            lpTitleButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);

            ibImage = new ImageView(context);
            ibImage.setBackgroundColor(getResources().getColor(R.color.buttonBackgroundDark));

            ibClose = new ImageView(context);
            ibClose.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.close, context.getTheme()));
            ibClose.setBackgroundColor(getResources().getColor(R.color.buttonBackgroundDark));
            // close() cancels the dialog, which runs whichever cancel listener is currently set.
            ibClose.setOnClickListener(view -> close());
        }

        // llTitle keeps LinearLayout's default horizontal orientation, so the row reads image,
        // title, close from left to right.
        if (titleButtonsEnable) llTitle.addView(ibImage);
        llTitle.addView(tvTitle);
        if (titleButtonsEnable) llTitle.addView(ibClose);
        llRoot.addView(llTitle);
    }

    /**
     * The resource colors replace all six color fields. Views built afterwards in init pick them
     * up.
     */
    protected void setDefGameMessageStyle() {
        cTitleBackground = getResources().getColor(R.color.buttonBackgroundDark);
        cBodyBackground = getResources().getColor(R.color.spaceBackground);
        cMessageBackground = getResources().getColor(R.color.spaceBackground);
        cBottomBackground = getResources().getColor(R.color.spaceBackground);
        cTitleText = getResources().getColor(R.color.titleText);
        cMessageText = getResources().getColor(R.color.spaceText);
    }

    /**
     * The body is a ScrollView wrapping llMain. Content goes into llMain, which is what clear
     * empties. Padding starts at zero and onMeasure sets the real value.
     */
    protected void initBody() {
        svMain = new ScrollView(context);
        svMain.setBackgroundColor(cBodyBackground);

        llMain = new LinearLayout(context);
        if (mainFullSize)
            llMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        else
            llMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        llMain.setOrientation(LinearLayout.VERTICAL);
        llMain.setPadding(0, 0, 0, 0);
        llMain.setGravity(Gravity.TOP);
        llMain.setBackgroundColor(cBodyBackground);
        svMain.addView(llMain);

        llRoot.addView(svMain);
    }

    /**
     * The bottom strip starts empty. Its height is assigned in onMeasure.
     */
    protected void initBottom() {
        llBottom = new LinearLayout(context);
        llBottom.setBackgroundColor(cBottomBackground);

        llRoot.addView(llBottom);
    }

    /**
     * Holds two parallel lists: the key at index i pairs with the image at index i. Duplicate keys
     * are not rejected. The getters throw ArrayIndexOutOfBoundsException for any index outside 0
     * to amount() - 1.
     */
    public static class Replaces {

        Vector<String> strings = new Vector<>();
        Vector<Integer> images = new Vector<>();


        public void addReplace(String key, Integer image) {
            strings.add(key);
            images.add(image);
        }

        public int amount() {
            return strings.size();
        }

        public String getString(int i) {
            return strings.get(i);
        }

        public Integer getImage(int i) {
            return images.get(i);
        }
    }

    /**
     * Places every direct child at the top-left corner at its measured size. The given bounds and
     * LinearLayout's stacking are ignored. In the code shown, llRoot is the only child added.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(0, 0,
                    child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Example with width 1000 and height 1600: TITLE_HEIGHT = 1000 / 7 = 142, TITLE_TEXT_SIZE
        // = (int) 63.9 = 63, BUTTON_WIDTH = 250, BOTTOM_HEIGHT = 1000 / 8 = 125.
        TITLE_HEIGHT = Math.min(width, height) / 7;
        TITLE_TEXT_SIZE = (int) (TITLE_HEIGHT * 0.45);
        BUTTON_WIDTH = width / 4;
        BOTTOM_HEIGHT = Math.min(width, height) / 8;

        // Continuing the example in full-size mode, MAIN_HEIGHT = 1600 - 142 - 125 = 1333.
        // MAIN_PADDING = min(25, 40) = 25 and MAIN_TEXT_SIZE = (int) 56.7 = 56.
        if (mainFullSize)
            MAIN_HEIGHT = height - TITLE_HEIGHT - BOTTOM_HEIGHT;
        else
            MAIN_HEIGHT = LayoutParams.WRAP_CONTENT;

        MAIN_PADDING = (int) Math.min(width * 0.025, height * 0.025);

        MAIN_TEXT_SIZE = (int) (TITLE_TEXT_SIZE * 0.9);

        // getLayoutParams is non-null here because addView in init gave llTitle default params.
        // The same holds for svMain and llBottom.
        llTitle.getLayoutParams().height = TITLE_HEIGHT;

        int tvTitleWidth;
        // Two square buttons, each TITLE_HEIGHT wide, share the row. In the example this leaves
        // 1000 - 284 = 716 pixels for the title.
        if (titleButtonsEnable)
            tvTitleWidth = width - TITLE_HEIGHT * 2;
        else tvTitleWidth = width;

        tvTitle.setHeight(TITLE_HEIGHT);
        tvTitle.setWidth(tvTitleWidth);
        tvTitle.setPadding(0, 0, 0, 0);
        tvTitle.setIncludeFontPadding(false);
        tvTitle.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        Tools.setAutoSizeText(tvTitle, tvTitleWidth, TITLE_TEXT_SIZE);
        tvTitle.setGravity(Gravity.CENTER);

        if (titleButtonsEnable) {
            lpTitleButton.width = TITLE_HEIGHT;
            lpTitleButton.height = TITLE_HEIGHT;

            ibImage.setLayoutParams(lpTitleButton);
            ibClose.setLayoutParams(lpTitleButton);
        }
        svMain.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        svMain.getLayoutParams().height = MAIN_HEIGHT;

        llMain.setPadding(MAIN_PADDING, MAIN_PADDING, MAIN_PADDING, MAIN_PADDING);

        // llBottom exists only if bottomEnable was true when init ran.
        if (bottomEnable) {
            llBottom.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            llBottom.getLayoutParams().height = BOTTOM_HEIGHT;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Needs tvTitle, so it can only be called after initTitle has run.
     */
    public void setTitle(String text) {
        title = text;
        tvTitle.setText(text);
    }

    /**
     * Recolors tvTitle only. llTitle and the title buttons keep the color they were built with.
     */
    public void setTitleBackgroundColor(int color) {
        cTitleBackground = color;
        tvTitle.setBackgroundColor(color);
    }

    public void setBodyBackgroundColor(int color) {
        cBodyBackground = color;
        svMain.setBackgroundColor(color);
        llMain.setBackgroundColor(color);
        llRoot.setBackgroundColor(color);
    }

    /**
     * Stores the color only; no view is recolored here.
     */
    public void setTitleTextColor(int color) {
        cTitleText = color;
    }

    public void setMessageBackgroundColor(int color) {
        cMessageBackground = color;
    }

    public void setMessageTextColor(int color) {
        cMessageText = color;
    }

    /**
     * The null check covers panels built without a bottom strip.
     */
    public void setBottomBackgroundColor(int color) {
        cBottomBackground = color;
        if (llBottom != null) llBottom.setBackgroundColor(color);
    }

    /**
     * Copies all six colors from params. The two body calls recolor the root, scroll view and
     * llMain immediately.
     */
    public void setStyle(GameMessageTStyleParams params) {
        setTitleBackgroundColor(params.getTitleBackgroundColor());
        setBodyBackgroundColor(params.getBodyBackgroundColor());
        setMessageBackgroundColor(params.getMessageBackgroundColor());
        setBottomBackgroundColor(params.getBottomBackgroundColor());

        setTitleTextColor(params.getTitleTextColor());
        setMessageTextColor(params.getMessageTextColor());
    }

    /**
     * A mutable color bundle for setStyle. Its defaults differ from the panel's own: the body is
     * gray and the message background is yellow.
     */
    public static class GameMessageTStyleParams {

        protected int cTitleBackground = Color.BLUE;
        protected int cBodyBackground = Color.GRAY;
        protected int cMessageBackground = Color.YELLOW;
        protected int cBottomBackground = Color.GRAY;
        protected int cTitleText = Color.WHITE;
        protected int cMessageText = Color.BLACK;


        public void setTitleBackgroundColor(int color) {
            cTitleBackground = color;
        }

        public void setBodyBackgroundColor(int color) {
            cBodyBackground = color;
        }

        public void setMessageBackgroundColor(int color) {
            cMessageBackground = color;
        }

        public void setBottomBackgroundColor(int color) {
            cBottomBackground = color;
        }

        public void setTitleTextColor(int color) {
            cTitleText = color;
        }

        public void setMessageTextColor(int color) {
            cMessageText = color;
        }

        public int getTitleBackgroundColor() {
            return cTitleBackground;
        }

        public int getBodyBackgroundColor() {
            return cBodyBackground;
        }

        public int getMessageBackgroundColor() {
            return cMessageBackground;
        }

        public int getBottomBackgroundColor() {
            return cBottomBackground;
        }

        public int getTitleTextColor() {
            return cTitleText;
        }

        public int getMessageTextColor() {
            return cMessageText;
        }
    }

    /**
     * Creates the dialog that hosts this view. show and close both depend on it existing.
     */
    public void createDialog() {
        alertDialog = new AlertDialog.Builder(context).create();

        // The field is cleared before the interrupt, so a repeated cancel finds it null and does
        // nothing.
        alertDialog.setOnCancelListener(dialog -> {
            if (thread != null) {
                Thread tempThread = thread;
                thread = null;
                tempThread.interrupt();
            }
        });

        alertDialog.setView(this);
    }

    /**
     * Opens the dialog first, then sizes its window. The width is 90% of the display width. The
     * height is 90% of the display height in full-size mode, and WRAP_CONTENT otherwise.
     */
    public void show() {

        alertDialog.show();

        int screenWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        int screenHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.9);

        // dialog size
        int dialogWidth = screenWidth, dialogHeight = screenHeight;
        // Example on a 1080 x 1920 display: 972 x 1728 after scaling. narrow keeps the width at
        // min(972, 1728) = 972, and without mainFullSize the height becomes WRAP_CONTENT.
        if (narrow) dialogWidth = Math.min(dialogWidth, dialogHeight);
        if (!mainFullSize) dialogHeight = LayoutParams.WRAP_CONTENT;
        Objects.requireNonNull(alertDialog.getWindow()).setLayout(dialogWidth, dialogHeight);
    }

    /**
     * Goes through cancel rather than dismiss, so the current cancel listener runs.
     */
    public void close() {
        alertDialog.cancel();
    }

    /**
     * Removes only the body content; the title and bottom strip stay.
     */
    public void clear() {
        llMain.removeAllViews();
    }

    public void setCancelable(boolean enable) {
        alertDialog.setCancelable(enable);
        // The title buttons show only where initTitle built them.
        titleButtonsEnable = enable && lpTitleButton != null;
    }

    protected Tools.OnActionListener onCloseMessageListener = null;

    /**
     * Replaces the cancel listener set in createDialog. After this call, cancelling runs only the
     * given listener.
     */
    public void setOnCloseMessageListener(Tools.OnActionListener listener) {
        this.onCloseMessageListener = listener;
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onAction();
            }
        });
    }

    public void setSpannableTextMessage(SpannableString text) {

    }

    public void setTextMessage(String text) {

    }

    public void setTextWithImagesMessage(String text, Replaces replaces) {

    }
}
