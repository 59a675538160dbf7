/*
 * Connects the store's billing client, shows a message with one button per coin product, and turns
 * store purchase updates into calls on the game activity. create() must run before show(), which
 * reads billingClient without a null check; endConnection releases the client.
 */
package com.melteno.gamelib.services;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.melteno.gamelib.Hints;
import com.melteno.gamelib.R;
import com.melteno.gamelib.activities._GameActivity;
import com.melteno.gamelib.elements.GameMessage;
import com.melteno.gamelib.settings.GameErrors;

import java.util.List;

/**
 * Buying coins through the store's billing. A bought product credits its coins
 * (Hints.getByPromoName), a pending one shows the waiting state until the store confirms it.
 */
public class PurchaseView {
    /**
     * Store product ids; each id is also the name passed to Hints.getByPromoName.
     */
    public static final String[] PRODUCTS = {"coins_100", "coins_300", "coins_1000"};

    private final _GameActivity activity;
    private BillingClient billingClient;
    private GameMessage message;

    public PurchaseView(_GameActivity activity) {
        this.activity = activity;
    }

    public void create() {
        // Calling create() again keeps the client and reconnects only when it is not ready.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(this::onPurchasesUpdated)
                    .enablePendingPurchases()
                    .build();
        }
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    public void show() {
        // Without a ready connection only the purchase error is shown.
        if (!billingClient.isReady()) {
            activity.showError(GameErrors.PURCHASE, 0);
            return;
        }
        // A new message is built on every show; close() closes the latest one.
        message = new GameMessage(activity, activity.getString(R.string.buy_coins), "");
        for (String product : PRODUCTS) {
            // Type 2 is GameMessage's positive button style, and the label is the value
            // Hints.getByPromoName gives for the product. The message closes once the billing flow
            // has been launched.
            message.addButton(2, String.valueOf(Hints.getByPromoName(product)), v -> {
                BillingResult result = billingClient.launchBillingFlow(activity,
                        BillingFlowParams.newBuilder().setProductId(product).build());
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    activity.showError(GameErrors.PURCHASE, 0);
                }
            });
        }
        message.addButtonClose();
        message.show();
    }

    public void close() {
        if (message != null) {
            message.close();
        }
    }

    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A failed or cancelled result, or a null list, returns without closing the purchase view.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Every product of a purchase is handled; states other than purchased and pending are
            // ignored.
            for (String product : purchase.getProducts()) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    activity.getPurchaseCoins(product);
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    activity.setPurchaseWaiting(product);
                }
            }
        }
        // Closes after any successful update, even when no product was credited.
        activity.closePurchaseView();
    }
}
