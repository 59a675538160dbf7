/*
 * Scales a button's text to its height whenever its size changes, using a percent read from the
 * MyButton styleable; a percent of 0, the default, leaves the XML text size alone.
 */
package com.melteno.gamelib.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.melteno.gamelib.R;

/**
 * Button whose text size follows its height: textPercent is the text size as a percent of the
 * height. Without the attribute the text size from XML is kept.
 */
public class MyButton extends AppCompatButton {

    private float textPercent = 0f;

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.MyButton, defStyle, 0);
        // A missing attribute keeps 0, which turns the scaling off in onSizeChanged.
        textPercent = a.getFloat(R.styleable.MyButton_textPercent, textPercent);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A height of 120 with textPercent 30 gives 36 px text.
        if (textPercent > 0 && h > 0) {
            float size = h * textPercent / 100f;
            // setTextSize asks for a new layout, so an unchanged size is not set again.
            if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
