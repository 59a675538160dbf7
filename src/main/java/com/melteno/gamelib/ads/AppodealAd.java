/*
 * Wraps the Appodeal SDK for a single game activity and covers banners, interstitial videos and
 * rewarded videos. The constructor initializes all three ad types at once. getAdBanner places a
 * banner view in a container and hides it while a game message is open. getAdVideo and getAdReward
 * store placement ids and register SDK-wide callbacks, which log events and call back into the
 * activity to hide its loading screen or grant the reward bonus. They should run before
 * showAdVideo and showAdReward, which otherwise pass the empty default ids. Each callback sends a
 * Crashlytics log before writing its own log line.
 */
package com.melteno.gamelib.ads;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.BannerView;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.utils.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.activities._GameActivity;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Vector;

public class AppodealAd
{
    private final _GameActivity activity;
    /**
     * Distinct banner placement ids seen so far, so the no-argument resume can re-show each one.
     */
    Vector<String> bannerIds = new Vector<>();
    /**
     * Stay empty until getAdVideo or getAdReward stores real ids.
     */
    String adVideoId = "", adRewardId = "";
    /**
     * Replaced by a new view on each getAdBanner call.
     */
    BannerView bannerView;
    FirebaseCrashlytics crashlytics;

    public AppodealAd(final _GameActivity activity, String appKey)
    {
        crashlytics = FirebaseCrashlytics.getInstance();
        Mylog.sendCrashlyticsLog(crashlytics);
        this.activity = activity;

        // The flags are OR-ed so a single initialize call sets up banner views, interstitials and
        // rewarded videos.
        Appodeal.initialize(activity, appKey, Appodeal.BANNER_VIEW
                | Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO, (errors) ->
        {
            Mylog.sendCrashlyticsLog(crashlytics);
            // Every entry in the result list is logged; an entry with a null message is logged as
            // success.
            for (int i = 0; i < errors.size(); i++)
            {
                String err = errors.get(i).getLocalizedMessage();
                if (err == null)
                    Mylog.i("Appodeal initialize successful");
                else
                    Mylog.i("Appodeal initialize failed: " + err);
            }
        });
        Appodeal.setLogLevel(Log.LogLevel.verbose);
        Appodeal.setTesting(_AdBuilder.isTesting(-1));
    }

    public void getAdBanner(final LinearLayout llBanner, final String adBannerId)
    {
        Mylog.sendCrashlyticsLog(crashlytics);
        // Skips duplicates so repeated calls for the same placement do not grow the list.
        if (!bannerIds.contains(adBannerId))
            bannerIds.add(adBannerId);
        bannerView = Appodeal.getBannerView(activity);
        bannerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Hides the banner while a game message is on screen and, below, shows this placement
        // again when the message closes.
        activity.setOnShowGameMessageListener(new Tools.OnActionListener()
        {
            @Override
            public void onAction()
            {
                pause();
            }
        });

        activity.setOnCloseGameMessageListener(new Tools.OnActionListener()
        {
            @Override
            public void onAction()
            {
                resume(adBannerId);
            }
        });

        // Clearing the container first stops repeated calls from stacking banner views.
        llBanner.removeAllViews();
        llBanner.addView(bannerView);
        Mylog.i("Appodeal banner shown Appodeal.BANNER_VIEW " + adBannerId);
        // Shows the banner for this placement id; the callbacks set next only log, tagged with the
        // same id.
        Appodeal.show(activity, Appodeal.BANNER_VIEW, adBannerId);
        Appodeal.setBannerCallbacks(new BannerCallbacks()
        {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache)
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal banner loaded " + adBannerId + " height=" + height + " isPrecache=" + isPrecache);
            }

            @Override
            public void onBannerFailedToLoad()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal banner failed to load " + adBannerId);
            }

            @Override
            public void onBannerShown()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal banner shown " + adBannerId);
            }

            @Override
            public void onBannerShowFailed()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal banner failed to shown " + adBannerId);
            }

            @Override
            public void onBannerClicked()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal banner clicked " + adBannerId);
            }

            @Override
            public void onBannerExpired()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal banner expired " + adBannerId);
            }
        });
    }

    /**
     * Stores the id for showAdVideo. These callbacks only log, except that closing the video hides
     * the loading screen that playAgain showed.
     */
    public void getAdVideo(final String adVideoId)
    {
        this.adVideoId = adVideoId;
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks()
        {
            @Override
            public void onInterstitialLoaded(boolean isPrecache)
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal video loaded " + adVideoId + " isPrecache=" + isPrecache);
            }

            @Override
            public void onInterstitialFailedToLoad()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal video failed to load " + adVideoId);
            }

            @Override
            public void onInterstitialShown()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal video shown " + adVideoId);
            }

            @Override
            public void onInterstitialShowFailed()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal video failed to shown " + adVideoId);
            }

            @Override
            public void onInterstitialClicked()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal video clicked " + adVideoId);
            }

            @Override
            public void onInterstitialClosed()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal video closed " + adVideoId);
                activity.hideLoadingScreen();
            }

            @Override
            public void onInterstitialExpired()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal video expired " + adVideoId);
            }
        });
    }

    /**
     * Stores the id for showAdReward. Only onRewardedVideoFinished grants the bonus. Closing the
     * video hides the loading screen shown when the video was asked for.
     */
    public void getAdReward(final String adRewardId)
    {
        this.adRewardId = adRewardId;
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks()
        {
            @Override
            public void onRewardedVideoLoaded(boolean isPrecache)
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal reward loaded " + adRewardId + " isPrecache=" + isPrecache);
            }

            @Override
            public void onRewardedVideoFailedToLoad()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal reward failed to load " + adRewardId);
            }

            @Override
            public void onRewardedVideoShown()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal reward shown " + adRewardId);
            }

            @Override
            public void onRewardedVideoShowFailed()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal reward failed to shown " + adRewardId);
            }

            @Override
            public void onRewardedVideoClicked()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal reward clicked " + adRewardId);
            }

            @Override
            public void onRewardedVideoFinished(double amount, String name)
            {
                // The reward amount and name from the SDK go along with the Crashlytics log.
                Mylog.sendCrashlyticsLog(crashlytics,
                        Mylog.params("amount="+amount, "name="+name));
                Mylog.i("Appodeal reward closed " + adRewardId);
                // The bonus is granted only here, on a finished video, not on close.
                activity.getRewardBonus();
            }

            @Override
            public void onRewardedVideoClosed(boolean finished)
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal reward closed " + adRewardId);
                activity.hideLoadingScreen();
            }

            @Override
            public void onRewardedVideoExpired()
            {
                Mylog.sendCrashlyticsLog(crashlytics);
                Mylog.i("Appodeal reward expired " + adRewardId);
            }
        });
    }

    public void showAdVideo()
    {
        // If no interstitial is loaded, nothing is shown and nothing is reported back to the
        // activity.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL))
        {
            Appodeal.show(activity, Appodeal.INTERSTITIAL, adVideoId);
        }
    }

    public void showAdReward()
    {
        // Shows the rewarded video only if one is loaded.
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO))
        {
            Appodeal.show(activity, Appodeal.REWARDED_VIDEO, adRewardId);
        } else
        {
            // With no video ready, no close callback will arrive, so the error is shown and the
            // loading screen is hidden here instead.
            activity.showError(5, 0);
            activity.hideLoadingScreen();
        }
    }

    public void destroy()
    {
    }

    public void pause()
    {
        // Hides the banner view without dropping the recorded placement ids.
        Appodeal.hide(activity, Appodeal.BANNER_VIEW);
    }

    public void resume()
    {
        // Shows the banner again for each placement recorded by getAdBanner, in the order they
        // were first added.
        for (int i = 0; i < bannerIds.size(); i++)
        {
            Appodeal.show(activity, Appodeal.BANNER_VIEW, bannerIds.get(i));
        }
    }

    public void resume(String adBannerId)
    {
        // Shows only the given placement; getAdBanner's close-message listener uses this form.
        Appodeal.show(activity, Appodeal.BANNER_VIEW, adBannerId);
    }
}
