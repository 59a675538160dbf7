/*
 * Maps an ad network number and a placement number to the app key or ad unit id string for this
 * game. Each id getter first checks for the one placement it serves, then switches on the network,
 * and isTesting() chooses between a shared default id and the game's own id. Any other placement
 * or network yields the string "unknown" rather than null, so callers never receive null from
 * these methods.
 */
package com.melteno.crosspuzzles;

import com.melteno.gamelib.activities._GameActivity;
import com.melteno.gamelib.ads._AdBuilder;

public class AdBuilder extends _AdBuilder {

    static String YANDEX_APP_KEY = "YOUR_YANDEX_APP_KEY";
    /**
     * Default ids, returned by the getters instead of the YANDEX_GAME_* ids whenever isTesting()
     * is true.
     */
    static String YANDEX_BANNER_DEFAULT_ID = "R-M-DEMO-320x50";
    static String YANDEX_AD_REWARD_DEFAULT_ID = "R-M-DEMO-rewarded-client-side-mediation";
    static String YANDEX_AD_VIDEO_DEFAULT_ID = "R-M-DEMO-320x480";

    static String ADMOB_APP_KEY = "YOUR_ADMOB_APP_ID";
    static String ADMOB_BANNER_DEFAULT_ID = "YOUR_ADMOB_BANNER_DEFAULT_ID";
    static String ADMOB_AD_REWARD_DEFAULT_ID = "YOUR_ADMOB_AD_REWARD_DEFAULT_ID";
    static String ADMOB_AD_VIDEO_DEFAULT_ID = "YOUR_ADMOB_AD_VIDEO_DEFAULT_ID";

    /**
     * Public, unlike the other keys, so code outside this package can read it. In test mode all
     * three Appodeal getters return APPODEAL_DEFAULT_ID, whatever the placement.
     */
    public static String APPODEAL_APP_KEY = "YOUR_APPODEAL_APP_KEY";
    static String APPODEAL_DEFAULT_ID = "default";

    static String YANDEX_GAME_TOP_BANNER_ID = "YOUR_YANDEX_GAME_TOP_BANNER_ID";
    static String YANDEX_GAME_AD_VIDEO_ID = "YOUR_YANDEX_GAME_AD_VIDEO_ID";
    static String YANDEX_GAME_AD_REWARD_ID = "YOUR_YANDEX_GAME_AD_REWARD_ID";

    static String ADMOB_GAME_TOP_BANNER_ID = "YOUR_ADMOB_GAME_TOP_BANNER_ID";
    static String ADMOB_GAME_AD_VIDEO_ID = "YOUR_ADMOB_GAME_AD_VIDEO_ID";
    static String ADMOB_GAME_AD_REWARD_ID = "YOUR_ADMOB_GAME_AD_REWARD_ID";

    static String APPODEAL_GAME_TOP_BANNER_ID = "GameTopBanner";
    static String APPODEAL_GAME_AD_VIDEO_ID = "GameAdVideo";
    static String APPODEAL_GAME_AD_REWARD_ID = "GameAdReward";

    /**
     * Placement numbers. Each getter accepts exactly one of them; for example, getAdBannerId
     * answers only GAME_TOP_BANNER (0) and returns "unknown" for 1 or 2.
     */
    public static class Placement {

        public static final int GAME_TOP_BANNER = 0;
        public static final int GAME_AD_VIDEO = 1;
        public static final int GAME_AD_REWARD = 2;

    }

    public AdBuilder(_GameActivity gameActivity) {
        super(gameActivity);
    }

    // Ad network ids: 0 - Yandex, 1 - AdMob, 2 - Appodeal.
    @Override
    public String getAdNetworkAppKey(int adNetworkId) {
        // An unrecognized network number gives "unknown", not null.
        switch (adNetworkId) {
            case YANDEX:
                return YANDEX_APP_KEY;
            case ADMOB:
                return ADMOB_APP_KEY;
            case APPODEAL:
                return APPODEAL_APP_KEY;
            default:
                return "unknown";
        }
    }

    @Override
    public String getAdBannerId(int adNetworkId, int placement) {
        // Only the top banner placement has banner ids. With network ADMOB and isTesting() false,
        // the result is ADMOB_GAME_TOP_BANNER_ID; placement 1 with any network falls through to
        // "unknown".
        if (placement == Placement.GAME_TOP_BANNER) {
            switch (adNetworkId) {
                case YANDEX:
                    return isTesting() ? YANDEX_BANNER_DEFAULT_ID : YANDEX_GAME_TOP_BANNER_ID;
                case ADMOB:
                    return isTesting() ? ADMOB_BANNER_DEFAULT_ID : ADMOB_GAME_TOP_BANNER_ID;
                case APPODEAL:
                    return isTesting() ? APPODEAL_DEFAULT_ID : APPODEAL_GAME_TOP_BANNER_ID;
                default:
                    return "unknown";
            }
        }
        return "unknown";
    }

    @Override
    public String getAdVideoId(int adNetworkId, int placement) {
        // Same scheme as getAdBannerId but only for GAME_AD_VIDEO. isTesting() is called on every
        // lookup, so the choice follows its current value.
        if (placement == Placement.GAME_AD_VIDEO) {
            switch (adNetworkId) {
                case YANDEX:
                    return isTesting() ? YANDEX_AD_VIDEO_DEFAULT_ID : YANDEX_GAME_AD_VIDEO_ID;
                case ADMOB:
                    return isTesting() ? ADMOB_AD_VIDEO_DEFAULT_ID : ADMOB_GAME_AD_VIDEO_ID;
                case APPODEAL:
                    return isTesting() ? APPODEAL_DEFAULT_ID : APPODEAL_GAME_AD_VIDEO_ID;
                default:
                    return "unknown";
            }
        }
        return "unknown";
    }

    @Override
    public String getAdRewardId(int adNetworkId, int placement) {
        // A reward request made with placement GAME_AD_VIDEO (1) returns "unknown", even though a
        // video id exists for that placement.
        if (placement == Placement.GAME_AD_REWARD) {
            switch (adNetworkId) {
                case YANDEX:
                    return isTesting() ? YANDEX_AD_REWARD_DEFAULT_ID : YANDEX_GAME_AD_REWARD_ID;
                case ADMOB:
                    return isTesting() ? ADMOB_AD_REWARD_DEFAULT_ID : ADMOB_GAME_AD_REWARD_ID;
                case APPODEAL:
                    return isTesting() ? APPODEAL_DEFAULT_ID : APPODEAL_GAME_AD_REWARD_ID;
                default:
                    return "unknown";
            }
        }
        return "unknown";
    }

}
