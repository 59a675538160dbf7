// Stand-in for the Firebase Crashlytics SDK, written for this project; it does no network work.
// Everything it is given goes to logcat (android.util.Log, tag "Stub"). It never throws.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final String TAG = "Stub";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        // Needs no initialized FirebaseApp here, unlike the SDK, which throws without one.
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, "Crashlytics.log: " + message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "Crashlytics.recordException: " + throwable);
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, "Crashlytics.setCustomKey: " + key + "=" + value);
    }

    public void setCustomKeys(CustomKeysAndValues keysAndValues) {
        Log.d(TAG, "Crashlytics.setCustomKeys: " + keysAndValues);
    }
}
