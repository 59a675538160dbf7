// Stand-in for the Appodeal SDK, written for this project; it does no network work.
// The stand-in initialisation never fails, so nothing in the stand-ins creates this.
package com.appodeal.ads.initializing;

public class ApdInitializationError extends Exception {

    public ApdInitializationError(String message) {
        super(message);
    }
}
