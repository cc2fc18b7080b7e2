/*
 * Stand-in for the in-app billing library's helper, which talks to the store.
 * No store is reached: it answers unpaid, with an empty inventory, unless a
 * test's own call to addPurchase() puts an owned item there.
 */
package com.inapp.billing.util;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class BillingHelper {
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<String, Purchase>();
    private static final BillingResult OK = new BillingResult(0, "OK");

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public BillingHelper(Context context) {
    }

    /** For tests only: the store now reports this item as owned. */
    public static void addPurchase(Purchase purchase) {
        OWNED.put(purchase.sku, purchase);
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(OK);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(OK, new Inventory(OWNED));
    }

    public void consume(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase,
                OWNED.remove(purchase.sku, purchase) ? OK : new BillingResult(8, "Item not owned"));
    }
}
