/*
 * A HorizontalScrollView subclass with only the two constructors, for creation from code and from
 * XML, both passing straight to the superclass.
 */
package com.melteno.gamelib.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the game's bottom panel (hsBottom in activity_game). It adds nothing to
 * HorizontalScrollView yet; the layout names this class so the panel can get its own behaviour.
 */
public class BottomScrollView extends HorizontalScrollView {

    public BottomScrollView(Context context) {
        super(context);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
