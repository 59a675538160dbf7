// Stand-in for the Firebase Firestore SDK, written for this project; it does no network work.
package com.google.firebase.firestore;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public final class DocumentReference {

    private static final String TAG = "Stub";

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    /**
     * Logs the document path and, for a map, only its keys (the app's data holds a user secret),
     * and returns a task that has already succeeded.
     */
    public Task<Void> set(Object data) {
        Object shown = data instanceof Map ? ((Map<?, ?>) data).keySet()
                : data == null ? null : data.getClass().getName();
        Log.d(TAG, "Firestore.set: " + path + " data=" + shown);
        return Tasks.forResult(null);
    }
}
