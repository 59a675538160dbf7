// Stand-in for the Yandex Mobile Ads SDK, written for this project; it does no network work.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
