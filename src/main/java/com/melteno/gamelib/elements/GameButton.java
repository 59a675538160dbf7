/*
 * Reads colours, icon scale, margins, two text lines and the icon from XML attributes in init,
 * then paints everything itself in onDraw. It draws the background rectangle inside the margins, a
 * dark overlay while pressed, the icon fitted into its area, and up to two lines of text below it.
 * Setters change a field and call invalidate so the next draw uses it, and drawableStateChanged
 * does the same for the pressed state. drawText shrinks each line to fit its width.
 */
package com.melteno.gamelib.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.melteno.gamelib.R;

/**
 * Button drawn by hand: a coloured rectangle, an icon centred in it and an optional text under the
 * icon. The margins are percents of the view's width and height left uncoloured around the
 * rectangle.
 */
public class GameButton extends View {

    /**
     * Used to resolve the icon resource against this context's theme in init.
     */
    Context context;

    private int cBackground = Color.TRANSPARENT;
    private int cText = Color.WHITE;

    private Drawable icon;
    private float iconScale = 0.7f;                 // share of the free square the icon takes
    private float marginPercentHor = 0f;
    private float marginPercentVer = 0f;

    /**
     * An empty string means no line. init assigns these only from non-null values, so onDraw can
     * call isEmpty on them directly.
     */
    private String text = "";
    private String textMinor = "";

    private final Paint paintBackground = new Paint();
    /**
     * Its translucent black is laid over the rectangle while the button is pressed.
     */
    private final Paint paintPressed = new Paint();
    private final Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public GameButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context c, AttributeSet attrs, int defStyle) {
        this.context = c;

        // Load attributes. With attrs null every read keeps its default.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.GameButton, defStyle, 0);
        cBackground = a.getColor(R.styleable.GameButton_backgroundColor, cBackground);
        cText = a.getColor(R.styleable.GameButton_color, cText);
        iconScale = a.getFloat(R.styleable.GameButton_iconScale, iconScale);
        marginPercentHor = a.getFloat(R.styleable.GameButton_marginPercentHor, marginPercentHor);
        marginPercentVer = a.getFloat(R.styleable.GameButton_marginPercentVer, marginPercentVer);
        // A null attribute leaves the empty default, so text never becomes null.
        if (a.getString(R.styleable.GameButton_textButton) != null)
            text = a.getString(R.styleable.GameButton_textButton);
        if (a.getString(R.styleable.GameButton_textMinorButton) != null)
            textMinor = a.getString(R.styleable.GameButton_textMinorButton);
        // drawableIcon wins; iconResId is the fallback when only a resource id is given.
        if (a.hasValue(R.styleable.GameButton_drawableIcon)) {
            icon = a.getDrawable(R.styleable.GameButton_drawableIcon);
        } else {
            int iconResId = a.getResourceId(R.styleable.GameButton_iconResId, 0);
            // Resolved with the context's theme, so theme attributes used inside the drawable
            // apply.
            if (iconResId != 0) icon = ResourcesCompat.getDrawable(getResources(), iconResId, context.getTheme());
        }
        // recycle gives the TypedArray back for reuse, so no attribute may be read after this.
        a.recycle();

        paintBackground.setStyle(Paint.Style.FILL);
        paintPressed.setStyle(Paint.Style.FILL);
        paintPressed.setColor(0x33000000);
        // Centred alignment makes the x passed to drawText the middle of each line.
        paintText.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A null drawable removes the icon.
     */
    public void setButtonIcon(Drawable drawable) {
        icon = drawable;
        // invalidate only schedules a redraw; the icon's bounds are computed again in onDraw.
        invalidate();
    }

    public void setTextColor(int color) {
        cText = color;
        invalidate();
    }

    /**
     * The colour is painted by onDraw inside the margins, not set as the view's background.
     */
    @Override
    public void setBackgroundColor(int color) {
        // Overriding this leaves the view's own background untouched, so the margin area stays
        // uncoloured.
        cBackground = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // redraws the pressed shade
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For 200x100 with margins 5 and 10 the rectangle is (10, 10, 190, 90).
        float left = getWidth() * marginPercentHor / 100f;
        float top = getHeight() * marginPercentVer / 100f;
        float right = getWidth() - left;
        float bottom = getHeight() - top;
        float innerWidth = right - left;
        float innerHeight = bottom - top;
        // Margins of 50% or more on an axis leave no area, and then nothing is drawn.
        if (innerWidth <= 0 || innerHeight <= 0) return;

        paintBackground.setColor(cBackground);
        canvas.drawRect(left, top, right, bottom, paintBackground);
        if (isPressed()) canvas.drawRect(left, top, right, bottom, paintPressed);

        boolean hasText = !text.isEmpty() || !textMinor.isEmpty();

        // With text the icon keeps the upper 60% and the text takes the rest.
        float iconBottom = bottom;
        // For a 100 px inner height starting at 10, the icon area ends at 70 and the text gets 70
        // to 110.
        if (icon != null && hasText) iconBottom = top + innerHeight * 0.6f;

        if (icon != null) {
            float areaHeight = iconBottom - top;
            // The icon fits a square of iconScale times the smaller side of its area: in a 180x60
            // area with scale 0.7 the square is 42 px.
            float size = Math.min(innerWidth, areaHeight) * iconScale;
            float iconWidth = size, iconHeight = size;
            // The longer side of the icon gets the full size, so its proportions are kept.
            int intrinsicWidth = icon.getIntrinsicWidth();
            int intrinsicHeight = icon.getIntrinsicHeight();
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                // A 48x24 drawable in a 42 px square becomes 42x21. A drawable with no intrinsic
                // size reports -1 and fills the whole square.
                if (intrinsicWidth >= intrinsicHeight) iconHeight = size * intrinsicHeight / intrinsicWidth;
                else iconWidth = size * intrinsicWidth / intrinsicHeight;
            }
            float centerX = left + innerWidth / 2f;
            float centerY = top + areaHeight / 2f;
            // The bounds are cast to int, which truncates toward zero.
            icon.setBounds((int) (centerX - iconWidth / 2f), (int) (centerY - iconHeight / 2f),
                    (int) (centerX + iconWidth / 2f), (int) (centerY + iconHeight / 2f));
            icon.draw(canvas);
        }

        if (hasText) {
            // Without an icon, the text uses the whole rectangle.
            float textTop = icon != null ? iconBottom : top;
            float areaHeight = bottom - textTop;
            // A minor line gets the lower 40% of the text area.
            float mainHeight = textMinor.isEmpty() ? areaHeight : areaHeight * 0.6f;
            float minorHeight = areaHeight - mainHeight;
            paintText.setColor(cText);
            if (!text.isEmpty())
                drawText(canvas, text, left + innerWidth / 2f, textTop + mainHeight / 2f, innerWidth * 0.9f, mainHeight * 0.6f);
            if (!textMinor.isEmpty())
                drawText(canvas, textMinor, left + innerWidth / 2f, textTop + mainHeight + minorHeight / 2f, innerWidth * 0.9f, minorHeight * 0.6f);
        }
    }

    /**
     * Draws one line centred on (centerX, centerY), shrunk to maxWidth when it is wider.
     */
    private void drawText(Canvas canvas, String line, float centerX, float centerY, float maxWidth, float textSize) {
        paintText.setTextSize(textSize);
        float lineWidth = paintText.measureText(line);
        // The shrink is proportional: a 300 px line allowed 150 px is drawn at half the size, and
        // because width grows with text size it then about fits.
        if (lineWidth > maxWidth && lineWidth > 0) paintText.setTextSize(textSize * maxWidth / lineWidth);
        // ascent is negative and descent positive, so subtracting their mean puts the middle of
        // the glyphs on centerY.
        float baseline = centerY - (paintText.ascent() + paintText.descent()) / 2f;
        canvas.drawText(line, centerX, baseline, paintText);
    }
}
