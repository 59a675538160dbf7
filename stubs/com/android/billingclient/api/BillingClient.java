// Stand-in for Google Play Billing, written for this project: no store here, nothing is ever paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

/**
 * Stand-in for Google Play Billing, written for this project: there is no store here, so billing
 * answers "unavailable" and nothing is ever paid. Only a test may set a purchase, through
 * setTestPurchaseState; the flow then reports that purchase to the listener.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    private static int testPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: PURCHASED or PENDING makes billing available and the next flow report a
     * purchase in that state; UNSPECIFIED_STATE restores the unpaid answer.
     */
    public static void setTestPurchaseState(int state) {
        testPurchaseState = state;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Play Billing connects to the store service and reports later; here the answer comes at
        // once, on the caller's thread, and is OK only after setTestPurchaseState.
        ready = testPurchaseState != Purchase.PurchaseState.UNSPECIFIED_STATE;
        stateListener.onBillingSetupFinished(new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE));
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        // No purchase screen is shown: the listener hears of the purchase before this call
        // returns.
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                Collections.singletonList(new Purchase(params.productId, testPurchaseState)));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void endConnection() {
        ready = false;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
