/*
 * Only holds the activity it was built for; it loads and shows no ads itself.
 */
package com.melteno.gamelib.ads;

import com.melteno.gamelib.activities._GameActivity;

/**
 * The AdMob network's place beside Yandex and Appodeal; _AdBuilder only creates it.
 */
public class AdMob {
    _GameActivity activity;

    public AdMob(_GameActivity activity) {
        this.activity = activity;
    }
}
