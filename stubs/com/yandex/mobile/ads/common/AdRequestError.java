// Stand-in for the Yandex Mobile Ads SDK, written for this project; it does no network work.
// The stand-in loads never fail, so nothing in the stand-ins creates this.
package com.yandex.mobile.ads.common;

/**
 * Keeps no error code, unlike the SDK's getCode.
 */
public class AdRequestError {

    private final String description;

    public AdRequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "AdRequestError{" + description + "}";
    }
}
