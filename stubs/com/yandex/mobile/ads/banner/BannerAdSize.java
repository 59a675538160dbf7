// Stand-in for the Yandex Mobile Ads SDK, written for this project; it does no network work.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {

    final int widthDp;
    final int heightDp;

    private BannerAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** The stand-in sticky banner is always 50 dp high. */
    public static BannerAdSize stickySize(Context context, int widthDp) {
        // The SDK derives height from width and screen.
        return new BannerAdSize(widthDp, 50);
    }
}
