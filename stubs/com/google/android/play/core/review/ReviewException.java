// Stand-in for the Play In-App Review library, written for this project; it does no network work.
// The stand-in review flow never fails, so nothing here throws this.
package com.google.android.play.core.review;

public class ReviewException extends Exception {

    public ReviewException(String message) {
        super(message);
    }
}
