/*
 * Draws a two-part score panel directly on the canvas: each half gets a filled background and one
 * line of centred text, sized to fill the half inside its margin and shrunk to fit the width.
 * Colours, texts and the margin come from XML attributes; setScore replaces the score text and
 * asks for a redraw.
 */
package com.melteno.gamelib.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melteno.gamelib.R;

/**
 * Shows a title and a score in two halves: side by side when the view is wider than high, one
 * above the other otherwise. marginPercents is the space left around each text, as a percent of
 * the half's shorter side.
 */
public class ScoreView extends View {

    /**
     * An empty text draws the background only.
     */
    private String textTittle = "";
    private String textScore = "";

    private int cBackgroundTittle = Color.BLUE;
    private int cBackgroundScore = Color.GRAY;
    private int cTextTittle = Color.WHITE;
    private int cTextScore = Color.WHITE;

    /**
     * At 50 or more the margins meet, and drawPart draws no text.
     */
    private float marginPercents = 10f;

    /**
     * Both paints are shared by the two halves, so drawPart sets their colour and size again on
     * every call.
     */
    private final Paint paintBackground = new Paint();
    private final Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScoreView(Context context) {
        super(context);
        init(null, 0);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes. With attrs null every read keeps its default.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ScoreView, defStyle, 0);
        // A missing attribute gives null, which would otherwise replace the empty default.
        if (a.getString(R.styleable.ScoreView_textTittle) != null)
            textTittle = a.getString(R.styleable.ScoreView_textTittle);
        if (a.getString(R.styleable.ScoreView_textScore) != null)
            textScore = a.getString(R.styleable.ScoreView_textScore);
        cBackgroundTittle = a.getColor(R.styleable.ScoreView_backgroundColorTittle, cBackgroundTittle);
        cBackgroundScore = a.getColor(R.styleable.ScoreView_backgroundColorScore, cBackgroundScore);
        cTextTittle = a.getColor(R.styleable.ScoreView_colorTextTittle, cTextTittle);
        cTextScore = a.getColor(R.styleable.ScoreView_colorTextScore, cTextScore);
        marginPercents = a.getFloat(R.styleable.ScoreView_marginPercents, marginPercents);
        a.recycle();

        paintBackground.setStyle(Paint.Style.FILL);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setFakeBoldText(true);
    }

    /**
     * Stores the number as text; the redraw picks it up in onDraw.
     */
    public void setScore(int score) {
        textScore = String.valueOf(score);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Before the first layout the size is 0 and nothing is drawn.
        if (width <= 0 || height <= 0) return;

        // The title takes the first half (left or top), the score the second.
        if (width >= height) {
            drawPart(canvas, textTittle, 0, 0, width / 2f, height, cBackgroundTittle, cTextTittle);
            drawPart(canvas, textScore, width / 2f, 0, width, height, cBackgroundScore, cTextScore);
        } else {
            drawPart(canvas, textTittle, 0, 0, width, height / 2f, cBackgroundTittle, cTextTittle);
            drawPart(canvas, textScore, 0, height / 2f, width, height, cBackgroundScore, cTextScore);
        }
    }

    /**
     * Fills the part and centres the text in it. The text is as high as the part allows inside
     * the margins and shrinks when it is too wide: a 200x100 part with 10% margins gives 80 px
     * text at most.
     */
    private void drawPart(Canvas canvas, String text, float left, float top, float right, float bottom,
                          int cBackground, int cText) {
        paintBackground.setColor(cBackground);
        canvas.drawRect(left, top, right, bottom, paintBackground);

        if (text == null || text.isEmpty()) return;

        // The margin comes from the shorter side: a 200x100 part at 10% gets 10 on every side,
        // leaving 180x80.
        float margin = Math.min(right - left, bottom - top) * marginPercents / 100f;
        float maxWidth = right - left - 2 * margin;
        float maxHeight = bottom - top - 2 * margin;
        if (maxWidth <= 0 || maxHeight <= 0) return;

        paintText.setColor(cText);
        // The full height is tried first and then scaled down in proportion: text measuring 360 at
        // 80 px in a 180 px room gets 80 × 180 / 360 = 40 px.
        paintText.setTextSize(maxHeight);
        float textWidth = paintText.measureText(text);
        if (textWidth > maxWidth) paintText.setTextSize(maxHeight * maxWidth / textWidth);

        float centerY = (top + bottom) / 2f;
        // ascent is negative and descent positive, so this puts the middle of the glyph box, not
        // the baseline, on centerY.
        float baseline = centerY - (paintText.ascent() + paintText.descent()) / 2f;
        canvas.drawText(text, (left + right) / 2f, baseline, paintText);
    }
}
