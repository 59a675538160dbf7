// Stand-in for the Appodeal SDK, written for this project; it does no network work.
package com.appodeal.ads.utils;

public final class Log {

    private Log() {
    }

    public enum LogLevel {
        /**
         * Only verbose exists here; the SDK's LogLevel also has none and debug.
         */
        verbose
    }
}
