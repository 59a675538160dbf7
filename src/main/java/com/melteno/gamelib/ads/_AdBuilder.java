/*
 * Decides on each call whether ads come from YandexAd or AppodealAd. Subclasses supply app keys
 * and unit ids for each network and game type through the abstract getters. The enable methods
 * request loads and the show methods display ads; interstitials are throttled by a minimum time
 * since the last one shown. The region check runs again on every call. Pause, resume and destroy
 * reach only the builder's own AppodealAd.
 */
package com.melteno.gamelib.ads;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.R;
import com.melteno.gamelib.activities._GameActivity;
import com.melteno.gamelib.utilities.Mylog;

import java.util.Date;

public abstract class _AdBuilder {
    /**
     * Network codes passed to the abstract getters to pick which key or unit id to return.
     */
    public static final int ADMOB = 1;
    public static final int APPODEAL = 2;
    public static final int YANDEX = 0;


    private static final int UNDEF = -1; // default value of flag
    private static final int FALSE = 0;
    private static final int TRUE = 1;
    /**
     * Tri-state switch: UNDEF detects the region at runtime, while TRUE or FALSE forces Yandex or
     * Appodeal without any detection.
     */
    public static final int isRusRegion = UNDEF; // true/false - hard, UNDEF - soft
    public static final int isTesting = UNDEF; // TRUE - testing
    public static final int AD_INTERVAL_IN_MINUTES = 5; // minimal ad interval in minutes

    _GameActivity activity;
    FirebaseCrashlytics crashlytics;
    /**
     * Both times start at construction, so the first interstitial can appear only after one full
     * interval from the start of the session.
     */
    long sessionStartedTime, lastAdShownTime;
    YandexAd yandexAd;
    AppodealAd appodealAd;
    AdMob adMob;

    public _AdBuilder(_GameActivity activity) {
        crashlytics = FirebaseCrashlytics.getInstance();
        Mylog.sendCrashlyticsLog(crashlytics);
        this.activity = activity;
        sessionStartedTime = new Date().getTime();
        lastAdShownTime = new Date().getTime();
        // getAdNetworkAppKey runs during this constructor, before subclass field initializers, so
        // subclass implementations cannot rely on their own instance fields.
        yandexAd = new YandexAd(activity,
                getAdNetworkAppKey(YANDEX),
                getAdNetworkAppKey(APPODEAL));
        adMob = new AdMob(activity);
        appodealAd = new AppodealAd(activity, getAdNetworkAppKey(APPODEAL));
    }

    public abstract String getAdNetworkAppKey(int adNetwork);

    public abstract String getAdBannerId(int adNetwork, int game_type);

    public abstract String getAdVideoId(int adNetwork, int game_type);

    public abstract String getAdRewardId(int adNetwork, int game_type);

    public void enableAdBanner(LinearLayout llAd, int game_type) {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (isRusRegion()) { // ad network is yandex
            Mylog.i("rusRegion yandexAd");
            yandexAd.getAdBanner(llAd, getAdBannerId(YANDEX, game_type), getAdBannerId(APPODEAL, game_type));
        } else { // ad network is appodeal
            Mylog.i("worldRegion appodealAd");
            appodealAd.getAdBanner(llAd, getAdBannerId(APPODEAL, game_type));
        }
    }

    public void enableAdVideo(int game_type) {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (isRusRegion()) { // ad network is yandex
            yandexAd.getAdVideo(getAdVideoId(YANDEX, game_type), getAdVideoId(APPODEAL, game_type));
        } else { // ad network is appodeal
            appodealAd.getAdVideo(getAdVideoId(APPODEAL, game_type));
        }
    }

    public void enableAdReward(int game_type) {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (isRusRegion()) { // ad network is yandex
            yandexAd.getAdReward(getAdRewardId(YANDEX, game_type), getAdRewardId(APPODEAL, game_type));
        } else { // ad network is appodeal
            appodealAd.getAdReward(getAdRewardId(APPODEAL, game_type));
        }
    }

    public void showAdVideo() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (isTimeToShow()) {
            if (isRusRegion()) { // ad network is yandex
                Mylog.i("rusRegion yandexAd");
                yandexAd.showAdVideo();
            } else { // ad network is appodeal
                Mylog.i("worldRegion appodealAd");
                appodealAd.showAdVideo();
            }
            // The timer restarts whenever the interval has passed, even if the chosen network has
            // no ad ready.
            setLastAdShownTime();
        } else {
            // No ad callback will run in this case, so the loading screen is hidden directly.
            activity.hideLoadingScreen();
        }
    }

    /**
     * Rewarded ads bypass the interval check and do not update lastAdShownTime.
     */
    public void showAdReward() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (isRusRegion()) { // ad network is yandex
            Mylog.i("rusRegion yandexAd");
            yandexAd.showAdReward();
        } else { // ad network is appodeal
            Mylog.i("worldRegion appodealAd");
            appodealAd.showAdReward();
        }
    }

    /**
     * With UNDEF, the result is true for network country codes ru, kz or by, or when the app_store
     * resource equals app_gallery. If there is no TelephonyManager, the region becomes "error" and
     * only the store check can return true.
     */
    private boolean isRusRegion() {
        String region;
        if (isRusRegion == UNDEF) {
            TelephonyManager telephonyManager =
                    ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
            region = telephonyManager != null ? telephonyManager.getNetworkCountryIso() : "error";
            Mylog.sendCrashlyticsLog(crashlytics, Mylog.params(
                    "country=" + region));
            Mylog.i("region=" + region);
            return region.equals("ru") || region.equals("kz") || region.equals("by") ||
                    activity.getResources().getString(R.string.app_store).equals(activity.getResources().getString(R.string.app_gallery));
        } else {
            return (isRusRegion == TRUE);
        }
    }

    public void setLastAdShownTime() {
        Mylog.sendCrashlyticsLog(crashlytics);
        lastAdShownTime = new Date().getTime();
    }

    public void destroy() {
        appodealAd.destroy();
    }

    public void pause() {
        appodealAd.pause();
        Mylog.i("Appodeal", "paused");
    }

    public void resume() {
        appodealAd.resume();
    }

    public boolean isTesting() {
        return isTesting(isTesting);
    }

    /**
     * Example: with an interval of 5 minutes the threshold is 300000 ms. A call 299999 ms after
     * the last ad returns false, and one at 300001 ms returns true.
     */
    private boolean isTimeToShow() {
        Mylog.sendCrashlyticsLog(crashlytics);
        return new Date().getTime() - lastAdShownTime > AD_INTERVAL_IN_MINUTES * 60 * 1000;
    }

    /**
     * Only the value TRUE returns true; UNDEF and FALSE both give false.
     */
    public static boolean isTesting(int isTesting) {
        return isTesting == TRUE;
    }
}
