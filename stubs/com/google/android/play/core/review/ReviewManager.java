// Stand-in for the Play In-App Review library, written for this project; it does no network work.
// No dialog is shown: both flows are logged (android.util.Log, tag "Stub") and succeed at once.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManager {

    private static final String TAG = "Stub";

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Log.d(TAG, "Review.requestReviewFlow");
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.d(TAG, "Review.launchReviewFlow: " + reviewInfo);
        return Tasks.forResult(null);
    }
}
