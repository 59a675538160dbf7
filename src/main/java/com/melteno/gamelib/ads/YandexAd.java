/*
 * Serves Yandex banner, interstitial and rewarded ads to the game activity, switching to Appodeal
 * when a Yandex load fails, and reports every ad event to Crashlytics and GameStatisticsT. The
 * constructor activates AppMetrica and starts the Yandex SDK. Interstitial and rewarded ads must
 * be loaded before they are shown: getAdVideo or getAdReward builds a loader whose load callback
 * stores the ad in mInterstitialAd or mRewardedAd. Later, showAdVideo or showAdReward either shows
 * that stored ad or hands over to the Appodeal instance. After a dismissal the field is cleared
 * and the same loader requests the next ad, using the unit id remembered in yandexAdIdVideo or
 * yandexAdIdRewarded.
 */
package com.melteno.gamelib.ads;

import android.widget.LinearLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.activities._GameActivity;
import com.melteno.gamelib.settings.GameStatisticsT;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

public class YandexAd {

    private final _GameActivity activity;
    FirebaseCrashlytics crashlytics;
    /**
     * Unit ids saved by getAdVideo and getAdReward, so that later preloads in loadInterstitialAd
     * and loadRewardedAd and the show-time callbacks reuse them without the caller passing them
     * again.
     */
    String yandexAdIdVideo, yandexAdIdRewarded;
    /**
     * Appodeal fallback for interstitial and rewarded ads; it is created here in the constructor
     * and created again in the load-failure callbacks if it is null.
     */
    AppodealAd appodealAd;
    String appodealAppKey;
    /**
     * One-element array holding the code that showAdReward passes to showError when no rewarded ad
     * is ready; each successful rewarded load sets it back to -1.
     */
    final int[] error = {-1};

    public YandexAd(_GameActivity activity, String yandexAppKey, String appodealAppKey) {
        this.activity = activity;
        crashlytics = FirebaseCrashlytics.getInstance();

        this.appodealAppKey = appodealAppKey;
        AppMetrica.activate(activity, AppMetricaConfig.newConfigBuilder(yandexAppKey).build());

        MobileAds.initialize(activity, () -> {
            // Initialization completion listener
        });
        MobileAds.enableDebugErrorIndicator(true);

        // This instance belongs to YandexAd alone and is separate from any AppodealAd the caller
        // keeps.
        appodealAd = new AppodealAd(activity, appodealAppKey);
    }

    public void getAdBanner(LinearLayout llAd, String yandexAdId, String appodealAdId) {
        Mylog.sendCrashlyticsLog(crashlytics);
        loadBanner(llAd, yandexAdId, appodealAdId);
    }

    /**
     * Each call adds a new BannerAdView to llAd. Its sticky size takes llAd's width as it is at
     * call time, converted from pixels to dp.
     */
    public void loadBanner(LinearLayout llAd, String yandexAdId, String appodealAdId) {
        Mylog.sendCrashlyticsLog(crashlytics);
        final BannerAdView bannerAdView = new BannerAdView(activity);
        llAd.addView(bannerAdView);
        bannerAdView.setAdUnitId(yandexAdId);
        bannerAdView.setAdSize(BannerAdSize.stickySize(llAd.getContext(), Tools.dpFromPx(llAd.getWidth(), llAd.getContext())));

// Creating an ad targeting request.
        final AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                Mylog.sendCrashlyticsLog(crashlytics);
                GameStatisticsT.yandexAd(activity, GameStatisticsT.AD_BANNER_CROSSWORD, yandexAdId);
                Mylog.i("banner " + yandexAdId);
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                Mylog.sendCrashlyticsLog(crashlytics, Mylog.params(
                "adRequestError=" + adRequestError));
                GameStatisticsT.yandexAdFailed(activity, GameStatisticsT.AD_BANNER_CROSSWORD, yandexAdId, adRequestError);
                // The Yandex view is destroyed and every child of llAd is removed before the
                // Appodeal banner goes into the same container, so the layout never holds both.
                // The banner path uses a freshly created AppodealAd, not the appodealAd field.
                bannerAdView.destroy();
                llAd.removeAllViews();
                AppodealAd appodealAd = new AppodealAd(activity, appodealAppKey);
                appodealAd.getAdBanner(llAd, appodealAdId);
            }

            @Override
            public void onAdClicked() {
                Mylog.sendCrashlyticsLog(crashlytics);
                GameStatisticsT.yandexAdClick(activity, GameStatisticsT.AD_BANNER_CROSSWORD, yandexAdId);
            }

            @Override
            public void onLeftApplication() {
                Mylog.sendCrashlyticsLog(crashlytics);
                GameStatisticsT.yandexLeftApplication(activity, GameStatisticsT.AD_BANNER_CROSSWORD, yandexAdId);
            }

            @Override
            public void onReturnedToApplication() {
                Mylog.sendCrashlyticsLog(crashlytics);
                GameStatisticsT.yandexReturnedToApplication(activity, GameStatisticsT.AD_BANNER_CROSSWORD, yandexAdId);
            }

            @Override
            public void onImpression(ImpressionData impressionData) {
                Mylog.sendCrashlyticsLog(crashlytics, Mylog.params(
                        "impressionData=" + (impressionData == null ? null : impressionData.getRawData())));

                GameStatisticsT.yandexImpression(activity, GameStatisticsT.AD_BANNER_CROSSWORD, yandexAdId, impressionData);
            }
        });
// Loading a banner ad.
        bannerAdView.loadAd(adRequest);
    }

    private InterstitialAd mInterstitialAd;
    private InterstitialAdLoader mInterstitialAdLoader = null;

    /**
     * Each call replaces the loader and its listener. The unit id is stored first because
     * loadInterstitialAd reads yandexAdIdVideo rather than the argument.
     */
    public void getAdVideo(String yandexAdId, String appodealAdId) {
        Mylog.sendCrashlyticsLog(crashlytics);
        Mylog.i(appodealAdId);
        yandexAdIdVideo = yandexAdId;

        mInterstitialAdLoader = new InterstitialAdLoader(activity);
        mInterstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {

            @Override
            public void onAdLoaded(final InterstitialAd interstitialAd) {
                Mylog.sendCrashlyticsLog(crashlytics, Mylog.params(
                        "interstitialAd=" + interstitialAd.getInfo()));
                GameStatisticsT.yandexAd(activity, GameStatisticsT.AD_VIDEO_CROSSWORD, yandexAdId);
                // The ad was loaded successfully. Now you can show loaded ad.
                mInterstitialAd = interstitialAd;
                Mylog.i("video " + yandexAdId);
            }

            @Override
            public void onAdFailedToLoad(final AdRequestError error) {
                // Ad failed to load with AdRequestError: fall back to Appodeal.
                Mylog.sendCrashlyticsLog(crashlytics, Mylog.params(
                        "adRequestError=" + error));
                GameStatisticsT.yandexAdFailed(activity, GameStatisticsT.AD_VIDEO_CROSSWORD, yandexAdId, error);
                // mInterstitialAd is left unchanged on failure, so an ad loaded by an earlier
                // request can still be shown. Appodeal is only asked to load here.
                if (appodealAd == null) {
                    appodealAd = new AppodealAd(activity, appodealAppKey);
                }
                appodealAd.getAdVideo(appodealAdId);
            }

        });

        loadInterstitialAd();
    }

    /**
     * Does nothing until getAdVideo has created the loader; it requests another interstitial for
     * the stored yandexAdIdVideo, and the result goes to the same load listener.
     */
    private void loadInterstitialAd() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (mInterstitialAdLoader != null) {
            final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(yandexAdIdVideo).build();
            mInterstitialAdLoader.loadAd(adRequestConfiguration);
        }
    }

    /**
     * A new event listener is attached on every show. After the ad is dismissed or fails, the
     * field is cleared, the next ad is preloaded and the loading screen is hidden.
     */
    public void showAdVideo() {
        Mylog.sendCrashlyticsLog(crashlytics);
        Mylog.i("showAdVideo");
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {

                @Override
                public void onAdShown() {
                    // Called when ad is shown.
                    Mylog.sendCrashlyticsLog(crashlytics);
                    GameStatisticsT.yandexAdShow(activity, GameStatisticsT.AD_VIDEO_CROSSWORD, yandexAdIdVideo);
                }

                @Override
                public void onAdFailedToShow(AdError adError) {
                    // Called when an InterstitialAd failed to show.
                    Mylog.sendCrashlyticsLog(crashlytics, Mylog.params(
                            "adRequestError=" + adError));
                    GameStatisticsT.yandexAdFailed(activity, GameStatisticsT.AD_VIDEO_CROSSWORD, yandexAdIdVideo, adError);
                    // The broken ad is dropped, so the next show falls back to Appodeal until the
                    // next ad is preloaded.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.setAdEventListener(null);
                        mInterstitialAd = null;
                    }
                    loadInterstitialAd();
                    // The loading screen is hidden here too, because the Appodeal fallback is not
                    // tried on a failed show and no other callback would hide it.
                    activity.hideLoadingScreen();
                }

                @Override
                public void onAdDismissed() {
                    // Called when ad is dismissed.
                    // Clean resources after Ad dismissed
                    Mylog.sendCrashlyticsLog(crashlytics);
                    GameStatisticsT.yandexAdDismissed(activity, GameStatisticsT.AD_VIDEO_CROSSWORD, yandexAdIdVideo);
                    if (mInterstitialAd != null) {
                        mInterstitialAd.setAdEventListener(null);
                        mInterstitialAd = null;
                    }
                    // Now you can preload the next interstitial ad.
                    loadInterstitialAd();
                    activity.hideLoadingScreen();
                }

                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Mylog.sendCrashlyticsLog(crashlytics);
                    GameStatisticsT.yandexAdClick(activity, GameStatisticsT.AD_VIDEO_CROSSWORD, yandexAdIdVideo);
                }

                @Override
                public void onAdImpression(ImpressionData impressionData) {
                    // Called when an impression is recorded for an ad.
                    Mylog.sendCrashlyticsLog(crashlytics, Mylog.params(
                            "impressionData=" + (impressionData == null ? null : impressionData.getRawData())));
                    GameStatisticsT.yandexImpression(activity, GameStatisticsT.AD_VIDEO_CROSSWORD, yandexAdIdVideo, impressionData);
                }
            });
            mInterstitialAd.show(activity);
        } else { // error in loading
            // Falls back to Appodeal when no Yandex interstitial has loaded yet or the last one
            // was dismissed or failed to show. Appodeal can only show something if its own load
            // was requested in onAdFailedToLoad.
            if (appodealAd != null) {
                // Appodeal shows nothing unless an earlier Yandex load failure asked it to load.
                appodealAd.showAdVideo();
            }
            Mylog.i("mInterstitialAd == null");
        }
    }

    private RewardedAd mRewardedAd;
    private RewardedAdLoader mRewardedAdLoader = null;

    /**
     * Follows the same order as getAdVideo: store the unit id, build the loader and listener, then
     * request the first rewarded ad.
     */
    public void getAdReward(String yandexAdId, String appodealAdId) {
        Mylog.sendCrashlyticsLog(crashlytics);
        yandexAdIdRewarded = yandexAdId;

        mRewardedAdLoader = new RewardedAdLoader(activity);
        mRewardedAdLoader.setAdLoadListener(new RewardedAdLoadListener() {

            @Override
            public void onAdLoaded(final RewardedAd rewardedAd) {
                Mylog.sendCrashlyticsLog(crashlytics, Mylog.params(
                        "rewardedAd=" + rewardedAd.getInfo()));
                GameStatisticsT.yandexAd(activity, GameStatisticsT.AD_VIDEO_REWARD, yandexAdIdRewarded, rewardedAd);
                // The ad was loaded successfully. Now you can show loaded ad.
                mRewardedAd = rewardedAd;
                // A successful load clears any stored error code before the next showAdReward
                // reads it.
                error[0] = -1;
                Mylog.i("reward " + yandexAdId);
            }

            @Override
            public void onAdFailedToLoad(final AdRequestError error) {
                // Ad failed to load with AdRequestError: fall back to Appodeal.
                Mylog.sendCrashlyticsLog(crashlytics, Mylog.params(
                        "adRequestError=" + error));
                GameStatisticsT.yandexAdFailed(activity, GameStatisticsT.AD_VIDEO_REWARD, yandexAdIdRewarded, error);
                if (appodealAd == null) {
                    appodealAd = new AppodealAd(activity, appodealAppKey);
                }
                // Only the Appodeal load is requested here; its ad is shown from showAdReward's
                // else branch or from onAdFailedToShow.
                appodealAd.getAdReward(appodealAdId);
            }
        });

        loadRewardedAd();
    }

    private void loadRewardedAd() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (mRewardedAdLoader != null) {
            final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(yandexAdIdRewarded).build();
            mRewardedAdLoader.loadAd(adRequestConfiguration);
        }
    }

    public void showAdReward() {
        Mylog.sendCrashlyticsLog(crashlytics);
        if (mRewardedAd != null) {
            // Captured so that onAdDismissed can tell whether mRewardedAd still refers to the ad
            // that was shown.
            final RewardedAd shownAd = mRewardedAd;
            mRewardedAd.setAdEventListener(new RewardedAdEventListener() {

                @Override
                public void onAdShown() {
                    // Called when ad is shown.
                    Mylog.sendCrashlyticsLog(crashlytics);
                    GameStatisticsT.yandexAdShow(activity, GameStatisticsT.AD_VIDEO_REWARD, yandexAdIdRewarded);
                    // Preloading starts as soon as this ad appears, so a new ad may be stored in
                    // mRewardedAd before this one is dismissed.
                    loadRewardedAd();
                    activity.hideLoadingScreen();
                }

                @Override
                public void onAdFailedToShow(AdError adError) {
                    // Called when RewardedAd failed to show.
                    Mylog.sendCrashlyticsLog(crashlytics, Mylog.params(
                            "adRequestError=" + adError));
                    GameStatisticsT.yandexAdFailed(activity, GameStatisticsT.AD_VIDEO_REWARD, yandexAdIdRewarded, adError);
                    // Clean resources
                    if (mRewardedAd != null) {
                        mRewardedAd.setAdEventListener(null);
                        // This check compares against null rather than shownAd, so a failed show
                        // drops whatever ad is stored, including one preloaded meanwhile.
                        mRewardedAd = null;
                    }
                    if (appodealAd != null) {
                        appodealAd.showAdReward();
                    }
                    // Now you can preload the next rewarded ad.
                    loadRewardedAd();
                }

                @Override
                public void onAdDismissed() {
                    // Called when ad is dismissed.
                    // Clean resources after Ad dismissed
                    Mylog.sendCrashlyticsLog(crashlytics);
                    GameStatisticsT.yandexAdDismissed(activity, GameStatisticsT.AD_VIDEO_REWARD, yandexAdIdRewarded);
                    // Releasing the listener and clearing the field means a later showAdReward
                    // without a new load goes to the else branch. A next ad that loaded while this
                    // one was on screen is kept.
                    if (mRewardedAd == shownAd) {
                        mRewardedAd.setAdEventListener(null);
                        mRewardedAd = null;
                    }
                    // Now you can preload the next rewarded ad.
                    loadRewardedAd();
                    activity.hideLoadingScreen();
                }

                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Mylog.sendCrashlyticsLog(crashlytics);
                    GameStatisticsT.yandexAdClick(activity, GameStatisticsT.AD_VIDEO_REWARD, yandexAdIdRewarded);
                }

                @Override
                public void onAdImpression(ImpressionData impressionData) {
                    // Called when an impression is recorded for an ad.
                    Mylog.sendCrashlyticsLog(crashlytics, Mylog.params(
                            "impressionData=" + (impressionData == null ? null : impressionData.getRawData())));
                    GameStatisticsT.yandexImpression(activity, GameStatisticsT.AD_VIDEO_REWARD, yandexAdIdRewarded, impressionData);
                    // hideLoadingScreen can run from onAdShown, onAdImpression and onAdDismissed
                    // for a single ad, so it must tolerate repeated calls.
                    activity.hideLoadingScreen();
                }

                @Override
                public void onRewarded(final Reward reward) {
                    // Called when the user can be rewarded.
                    Mylog.sendCrashlyticsLog(crashlytics, Mylog.params(
                            "reward=" + reward));
                    GameStatisticsT.yandexAd(activity, GameStatisticsT.AD_VIDEO_REWARD, yandexAdIdRewarded);
                    // The game bonus is granted only here, when the SDK reports onRewarded, not on
                    // show or dismissal.
                    activity.getRewardBonus();
                }
            });
            mRewardedAd.show(activity);
        } else {
            // When no rewarded Yandex ad is stored, the error screen shows code 2 with the stored
            // error value, and Appodeal is then still asked to show its own rewarded ad.
            activity.showError(2, error[0]);
            if (appodealAd != null) {
                appodealAd.showAdReward();
            }
        }
    }
}
