// Stand-in for the Yandex Mobile Ads SDK, written for this project; it does no network work.
package com.yandex.mobile.ads.rewarded;

/**
 * Lacks the SDK's getAmount and getType.
 */
public final class Reward {

    private final int amount;
    private final String type;

    Reward(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Reward{amount=" + amount + ", type=" + type + "}";
    }
}
