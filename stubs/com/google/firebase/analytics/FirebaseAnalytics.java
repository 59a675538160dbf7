// Stand-in for the Firebase Analytics SDK, written for this project; it does no network work.
// Every event and property goes to logcat (android.util.Log, tag "Stub").
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "Stub";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** params may be null. */
    public void logEvent(String name, Bundle params) {
        // Names are not checked; the SDK drops reserved or overlong event names, while this stub
        // logs them as given.
        Log.d(TAG, "Analytics.logEvent: " + name + " " + params);
    }

    public void setUserId(String id) {
        Log.d(TAG, "Analytics.setUserId: " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "Analytics.setUserProperty: " + name + "=" + value);
    }

    public static class Event {
        public static final String TUTORIAL_BEGIN = "tutorial_begin";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    }
}
