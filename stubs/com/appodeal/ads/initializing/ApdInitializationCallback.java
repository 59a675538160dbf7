// Stand-in for the Appodeal SDK, written for this project; it does no network work.
package com.appodeal.ads.initializing;

import java.util.List;

public interface ApdInitializationCallback {
    /** errors is empty when initialisation succeeded. */
    void onInitializationFinished(List<ApdInitializationError> errors);
}
