// Stand-in for the Appodeal SDK, written for this project; it does no network work.
// The banner is a plain View filled with one colour, as wide as its parent allows and 50 dp high
// unless its layout params say otherwise. Appodeal.show and Appodeal.hide make it visible / gone.
package com.appodeal.ads;

import android.content.Context;
import android.view.View;

public class BannerView extends View {

    static final int HEIGHT_DP = 50;

    BannerView(Context context) {
        super(context);
        setBackgroundColor(0xFFB0BEC5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightPx = Math.round(HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(heightPx, heightMeasureSpec));
    }
}
