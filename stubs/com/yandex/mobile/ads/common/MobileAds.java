// Stand-in for the Yandex Mobile Ads SDK, written for this project; it does no network work.
// Initialisation finishes at once; the listener is posted to the main looper.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class MobileAds {

    private static final String TAG = "Stub";

    private MobileAds() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        Log.d(TAG, "Yandex MobileAds.initialize");
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }

    public static void enableDebugErrorIndicator(boolean enabled) {
        // Only logged; the SDK shows an on-screen error indicator.
        Log.d(TAG, "Yandex MobileAds.enableDebugErrorIndicator: " + enabled);
    }
}
