/*
 * Keeps the player's coin balance and a waiting-purchase flag in SharedPreferences. Each earning
 * and spending is also reported to GameStatisticsT when the context is a _GameActivity. The static
 * helpers open the file named COINS from any context, while an instance reads and writes only the
 * prefs object given to its constructor. Spending reads the balance, subtracts the price of the
 * hint type and writes the result back. A purchase is marked waiting together with its product id,
 * and getCoinsWaitingAmount later derives the coin count from that id.
 */
package com.melteno.gamelib;

import android.content.Context;
import android.content.SharedPreferences;

import com.melteno.gamelib.activities._GameActivity;
import com.melteno.gamelib.settings.GameStatisticsT;

import java.util.Map;
import java.util.TreeMap;

/**
 * The coin wallet, kept in the SharedPreferences "coins". Hints are paid by type: spendCoins and
 * isEnoughCoins take the hint type, whose price is in PRICES.
 */
public class Hints {
    public static final String COINS = "coins";
    public static final String AMOUNT = "amount_coins";
    public static final String WAITING = "coins_waiting";
    public static final String WAITING_PRODUCT = "coins_waiting_product";

    public static final int HINT_WORD = 0;
    public static final int HINT_INCORRECT_CELLS = 1;
    /**
     * Price in coins of each hint type, by index: a word, then marking the incorrect cells.
     */
    private static final int[] PRICES = {10, 1};

    private final Context context;
    private final SharedPreferences coinsPrefs;

    public Hints(Context context, SharedPreferences coinsPrefs) {
        this.context = context;
        this.coinsPrefs = coinsPrefs;
    }

    /**
     * Reads the COINS file directly, so it sees the same balance as an instance only when that
     * instance was built on this file; with nothing stored it gives 0.
     */
    public static int getAmountCoins(Context context) {
        return context.getSharedPreferences(COINS, Context.MODE_PRIVATE).getInt(AMOUNT, 0);
    }

    /**
     * A coin product's id carries its amount, e.g. "coins_100" gives 100; an id without digits gives 0.
     */
    public static int getByPromoName(String productId) {
        // Every digit is kept and joined: "coins_100" leaves "100" and "x1y2" leaves "12", while
        // null is treated as having no digits. More digits than an int holds make parseInt throw
        // NumberFormatException.
        String digits = productId == null ? "" : productId.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static Map<String, Object> getHintsMap(Context context) {
        // The TreeMap copy sorts the entries by key and is a separate map from the one getAll
        // returns.
        return new TreeMap<>(context.getSharedPreferences(COINS, Context.MODE_PRIVATE).getAll());
    }

    public int amountCoins() {
        return coinsPrefs.getInt(AMOUNT, 0);
    }

    public boolean isEnoughCoins(int hintType) {
        // hintType indexes PRICES, so any value other than HINT_WORD or HINT_INCORRECT_CELLS
        // throws ArrayIndexOutOfBoundsException.
        return amountCoins() >= PRICES[hintType];
    }

    public void earnCoins(int amount) {
        // apply writes to disk later but updates the in-memory prefs at once, so a following
        // amountCoins already sees the new balance.
        coinsPrefs.edit().putInt(AMOUNT, amountCoins() + amount).apply();
        if (context instanceof _GameActivity) {
            GameStatisticsT.earnVirtualCurrency((_GameActivity) context, COINS, "coins_earned", amount);
        }
    }

    public void spendCoins(int hintType) {
        // The balance is read and rewritten with no check of its own: with 12 coins a word hint
        // (price 10) leaves 2, and the analytics event is named "hint_0".
        coinsPrefs.edit().putInt(AMOUNT, amountCoins() - PRICES[hintType]).apply();
        if (context instanceof _GameActivity) {
            GameStatisticsT.spendVirtualCurrency((_GameActivity) context, COINS, "hint_" + hintType, PRICES[hintType]);
        }
    }

    public void setCoinsWaiting(boolean isCoinsWaiting) {
        coinsPrefs.edit().putBoolean(WAITING, isCoinsWaiting).apply();
    }

    public void setCoinsWaiting(boolean isCoinsWaiting, String productId) {
        // The flag and the product id go in one edit, so getCoinsWaitingAmount reads the id that
        // was written with the flag.
        coinsPrefs.edit().putBoolean(WAITING, isCoinsWaiting).putString(WAITING_PRODUCT, productId).apply();
    }

    public boolean isCoinsWaiting() {
        return coinsPrefs.getBoolean(WAITING, false);
    }

    public int getCoinsWaitingAmount() {
        // With no stored product, the empty default reaches getByPromoName and gives 0.
        return getByPromoName(coinsPrefs.getString(WAITING_PRODUCT, ""));
    }
}
