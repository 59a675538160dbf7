// Stand-in for the Yandex Mobile Ads SDK, written for this project; it does no network work.
// Carries nothing: the stand-in targets no one.
package com.yandex.mobile.ads.common;

public final class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
