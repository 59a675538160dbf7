// Stand-in for the Play In-App Review library, written for this project; it does no network work.
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
