// Stand-in for the AppMetrica SDK, written for this project; it does no network work.
// Activation is only logged (android.util.Log, tag "Stub").
package io.appmetrica.analytics;

import android.content.Context;
import android.util.Log;

public final class AppMetrica {

    private static final String TAG = "Stub";

    private AppMetrica() {
    }

    public static void activate(Context context, AppMetricaConfig config) {
        Log.d(TAG, "AppMetrica.activate: " + config);
    }
}
