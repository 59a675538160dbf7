// Stand-in for the Google Mobile Ads SDK, written for this project; it does no network work.
// Only the type the app's statistics code takes; nothing in the stand-ins creates it.
package com.google.android.gms.ads;

public class AdError {

    /**
     * Only a message is kept; the SDK's AdError also carries a code and a domain.
     */
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{" + message + "}";
    }
}
