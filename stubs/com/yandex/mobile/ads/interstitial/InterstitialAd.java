// Stand-in for the Yandex Mobile Ads SDK, written for this project; it does no network work.
// show() displays nothing: onAdShown, onAdImpression and onAdDismissed are posted to the main
// looper, each sent to the listener set at that moment (so a listener cleared by an earlier
// callback gets nothing more).
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yandex.mobile.ads.common.ImpressionData;

public class InterstitialAd {

    private static final String TAG = "Stub";

    private final String adUnitId;
    private InterstitialAdEventListener listener;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Returns text only: the app just logs it. */
    public String getInfo() {
        return "InterstitialAd{adUnitId=" + adUnitId + "}";
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        Log.d(TAG, "Yandex interstitial show: " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdShown();
            }
            if (listener != null) {
                // Raw data holds only the ad unit id, not the SDK's impression details.
                listener.onAdImpression(new ImpressionData("{\"adUnitId\":\"" + adUnitId + "\"}"));
            }
            if (listener != null) {
                listener.onAdDismissed();
            }
        });
    }
}
