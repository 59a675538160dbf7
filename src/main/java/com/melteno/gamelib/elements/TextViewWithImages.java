/*
 * A TextView that draws given key strings in its text as drawables scaled to the text size. It
 * keeps the raw text and the key-to-drawable pairs, so setTextSize can rebuild the spans at a new
 * size. Text set through the String overload takes the same path, with no images.
 */
package com.melteno.gamelib.elements;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import java.util.Vector;

public class TextViewWithImages extends AppCompatTextView {

    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();
    Context context;
    /**
     * The raw text last given through setTextWithImages or setText(String). setTextSize compares
     * the shown text against it.
     */
    String text = "example";
    Replaces replaces;

    public TextViewWithImages(Context context) {
        super(context);
        init(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;
    }

    /**
     * Two parallel lists: entry i pairs a key with a drawable resource id. Keys are applied in the
     * order they were added, and a key added twice puts two spans on each of its matches.
     */
    public static class Replaces {
        Vector<String> strings = new Vector<>();
        Vector<Integer> images = new Vector<>();

        public Replaces() {
        }

        public void addReplace(String key, Integer image){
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

    public Replaces getReplaces() {
        return replaces;
    }

    public void setReplaces(Replaces replaces) {
        this.replaces = replaces;
    }

    public SpannableString getSpannable(){
        // The trailing NUL character is part of the shown text. setTextSize looks for text plus
        // this character to tell that the view still shows its own rebuilt string.
        SpannableString ss = new SpannableString(text+"\0");
        Drawable drawable;
        ImageSpan span;
        int index;

        if(replaces!=null) {
            for (int i = 0; i < replaces.amount(); i++) {
                drawable = ResourcesCompat.getDrawable(context.getResources(), replaces.getImage(i), context.getTheme());

                // Example: at 20 px the bounds are (0, -15, 25, 10), which makes the image 25 px
                // wide and 25 px tall.
                if(drawable!=null) drawable.setBounds(0, (int) (Math.floor(getTextSize()) * -0.75), (int) (Math.floor(getTextSize()) * 1.25), (int) (Math.floor(getTextSize()) * 0.5));

                String sReplace = replaces.getString(i);
                int length = sReplace.length();

                index = 0;
                while (index < ss.length()) {
                    span = new ImageSpan(drawable);
                    index = ss.toString().indexOf(sReplace, index);
                    if (index > -1) {
                        ss.setSpan(span, index, index + length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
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
        text = s;
        setReplaces(replaces);
        // A SpannableString selects TextView's CharSequence setText rather than the String
        // overload below, so this call does not recurse.
        setText(getSpannable());
    }

    public void setText(String s) {
        // A plain string clears the replaces, so no images are drawn and text stays in step with
        // what is shown.
        setTextWithImages(s, null);
    }

    /**
     * Size is taken in pixels, not sp. Text shown from setTextWithImages or setText(String) is
     * rebuilt so the images resize with it; text set any other way is kept.
     */
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (getText().toString().equals(text + "\0")) setText(getSpannable());
    }
}
