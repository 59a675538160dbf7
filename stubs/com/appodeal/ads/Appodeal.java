// Stand-in for the Appodeal SDK, written for this project; it does no network work.
// State is static, as in the SDK. An ad type counts as loaded as soon as initialize has been
// called with it. Every callback is posted to the main looper and goes to the callbacks set when
// it runs. Loaded callbacks are sent after initialize and after each set*Callbacks for a type that
// is loaded. show() displays nothing: a banner is made visible (onBannerLoaded, onBannerShown); an
// interstitial gets onInterstitialShown, onInterstitialClosed; a rewarded video gets
// onRewardedVideoShown, onRewardedVideoFinished, onRewardedVideoClosed(true).
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class Appodeal {

    private static final String TAG = "Stub";

    public static final int INTERSTITIAL = 1;
    public static final int REWARDED_VIDEO = 2;
    public static final int BANNER_VIEW = 4;

    /** Reward the stand-in rewarded video reports. */
    private static final double REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "coins";

    private static int initializedTypes;
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static WeakReference<BannerView> bannerView = new WeakReference<>(null);

    private Appodeal() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, ApdInitializationCallback callback) {
        android.util.Log.d(TAG, "Appodeal.initialize: adTypes=" + adTypes);
        // Bits only accumulate and nothing clears them, so a type stays loaded for the whole
        // process; in the SDK a type is loaded only once an ad has been fetched.
        initializedTypes |= adTypes;
        post(() -> {
            if (callback != null) {
                callback.onInitializationFinished(new ArrayList<>());
            }
        });
        postLoaded(adTypes);
    }

    public static void setLogLevel(Log.LogLevel logLevel) {
        // Only logged: the SDK's log level is not changed.
        android.util.Log.d(TAG, "Appodeal.setLogLevel: " + logLevel);
    }

    public static void setTesting(boolean testing) {
        // Only logged: no test mode is switched on.
        android.util.Log.d(TAG, "Appodeal.setTesting: " + testing);
    }

    /** Returns a new banner view each time; show and hide act on the latest one. */
    public static BannerView getBannerView(Activity activity) {
        BannerView view = new BannerView(activity);
        bannerView = new WeakReference<>(view);
        return view;
    }

    public static boolean isLoaded(int adType) {
        return (initializedTypes & adType) == adType;
    }

    public static boolean show(Activity activity, int adType, String placement) {
        android.util.Log.d(TAG, "Appodeal.show: adType=" + adType + " placement=" + placement);
        if (!isLoaded(adType)) {
            return false;
        }
        if (adType == BANNER_VIEW) {
            BannerView view = bannerView.get();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            post(() -> {
                if (bannerCallbacks != null) {
                    bannerCallbacks.onBannerLoaded(BannerView.HEIGHT_DP, false);
                }
                if (bannerCallbacks != null) {
                    bannerCallbacks.onBannerShown();
                }
            });
        } else if (adType == INTERSTITIAL) {
            post(() -> {
                if (interstitialCallbacks != null) {
                    interstitialCallbacks.onInterstitialShown();
                }
                if (interstitialCallbacks != null) {
                    interstitialCallbacks.onInterstitialClosed();
                }
            });
        } else if (adType == REWARDED_VIDEO) {
            post(() -> {
                if (rewardedVideoCallbacks != null) {
                    rewardedVideoCallbacks.onRewardedVideoShown();
                }
                if (rewardedVideoCallbacks != null) {
                    rewardedVideoCallbacks.onRewardedVideoFinished(REWARD_AMOUNT, REWARD_NAME);
                }
                if (rewardedVideoCallbacks != null) {
                    rewardedVideoCallbacks.onRewardedVideoClosed(true);
                }
            });
        } else {
            return false;
        }
        return true;
    }

    public static void hide(Activity activity, int adType) {
        android.util.Log.d(TAG, "Appodeal.hide: adType=" + adType);
        BannerView view = bannerView.get();
        if ((adType & BANNER_VIEW) != 0 && view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        // Unlike the interstitial and rewarded setters, this posts no loaded callback, so
        // onBannerLoaded comes only from show, whereas the SDK reports a banner as loaded once it
        // has fetched one.
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
        postLoaded(INTERSTITIAL);
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
        postLoaded(REWARDED_VIDEO);
    }

    /** Posts the loaded callback of each full-screen type in adTypes that is loaded. */
    private static void postLoaded(int adTypes) {
        post(() -> {
            if ((adTypes & INTERSTITIAL) != 0 && isLoaded(INTERSTITIAL) && interstitialCallbacks != null) {
                interstitialCallbacks.onInterstitialLoaded(false);
            }
            if ((adTypes & REWARDED_VIDEO) != 0 && isLoaded(REWARDED_VIDEO) && rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoLoaded(false);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
