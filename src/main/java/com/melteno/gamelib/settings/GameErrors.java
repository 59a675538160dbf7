/*
 * Turns an error category and a numeric code into a localized message from the activity's
 * resources. Each category checks at most one code for a specific message and sends every other
 * code to a fallback message. A category not listed gets err_unknown.
 */
package com.melteno.gamelib.settings;

import android.app.Activity;

import com.melteno.gamelib.R;

public class GameErrors {
    public final static int HINTS = 1;
    public final static int YANDEX_AD = 2;
    public final static int AD_MOB = 3;
    public final static int PURCHASE = 4;
    public final static int APPODEAL = 5;

    public static String getErrorMessage(Activity act, int errorType, int errorCode) {
        String errorMessage;

        // AD_MOB with code 3, like YANDEX_AD with code 4, gets the unknown-video message; any
        // other code in these two categories is reported as no internet.
        if (errorType == AD_MOB) {
            if (errorCode == 3) {
                errorMessage = act.getResources().getString(R.string.err_video_not_loaded_unknown);
            } else {
                errorMessage = act.getResources().getString(R.string.err_video_not_loaded_no_internet);
            }
        } else if (errorType == YANDEX_AD) {
            if (errorCode == 4) {
                errorMessage = act.getResources().getString(R.string.err_video_not_loaded_unknown);
            } else {
                errorMessage = act.getResources().getString(R.string.err_video_not_loaded_no_internet);
            }
        } else if (errorType == HINTS) {
            // For HINTS and PURCHASE, code 0 selects the specific message and any other code falls
            // back to err_unknown.
            if (errorCode == 0) {
                errorMessage = act.getResources().getString(R.string.err_hints_not_enough);
            } else {
                errorMessage = act.getResources().getString(R.string.err_unknown);
            }
        } else if (errorType == PURCHASE) {
            if (errorCode == 0) {
                errorMessage = act.getResources().getString(R.string.err_purchases_are_not_available);
            } else {
                errorMessage = act.getResources().getString(R.string.err_unknown);
            }
        } else if (errorType == APPODEAL) {
            // APPODEAL ignores errorCode and always reports no internet.
            errorMessage = act.getResources().getString(R.string.err_video_not_loaded_no_internet);
        } else {
            errorMessage = act.getResources().getString(R.string.err_unknown);
        }

        return errorMessage;
    }
}
