// Stand-in for the Yandex Mobile Ads SDK, written for this project; it does no network work.
// The stand-in ads always show, so nothing in the stand-ins creates this.
package com.yandex.mobile.ads.common;

public class AdError {

    private final String description;

    public AdError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "AdError{" + description + "}";
    }
}
