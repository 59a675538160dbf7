// Stand-in for the Google Mobile Ads SDK, written for this project; it does no network work.
// Only the type the app's statistics code takes (it is only toString'd there).
package com.google.android.gms.ads.rewarded;

/**
 * Empty: it cannot be loaded or shown, unlike the SDK's RewardedAd.
 */
public class RewardedAd {
}
