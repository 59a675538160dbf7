// Stand-in for the Yandex Mobile Ads SDK, written for this project; it does no network work.
// loadAd always succeeds: onAdLoaded is posted to the main looper with a new ad.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class InterstitialAdLoader {

    private static final String TAG = "Stub";

    private InterstitialAdLoadListener listener;

    /**
     * The context is dropped here; the SDK loader uses it to load ads.
     */
    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        String adUnitId = configuration.getAdUnitId();
        Log.d(TAG, "Yandex interstitial loadAd: " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }
}
