/*
 * Receives the result of the billing helper's inventory query and settles any purchases still
 * owned for the five fixed product ids "10", "20", "50", "100" and "200". For each owned item it
 * sends the Base64-encoded purchase data and its signature to the server through a
 * BuyGooglePaymentTask, then asks the helper to consume the item. The activity's progress dialog
 * is dismissed after all five ids have been checked.
 */
package com.albelio.funnysms;

import android.util.Base64;
import android.util.Log;

import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.Inventory;
import com.inapp.billing.util.Purchase;
import com.inapp.billing.util.QueryInventoryFinishedListener;

import java.io.UnsupportedEncodingException;

final class InventoryQueryListener implements QueryInventoryFinishedListener {

    /**
     * The activity supplies the billing helper, the consume callback and the shared progress
     * dialog.
     */
    final BuyGoogleActivity activity;

    InventoryQueryListener(BuyGoogleActivity buyGoogleActivity) {
        activity = buyGoogleActivity;
    }

    @Override
    public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        Log.d("SMSFunny", "Query inventory finished.");

        // On failure the method returns right after logging, before the dismiss at the end.
        if (result.isFailure()) {
            BuyGoogleActivity.logError("Failed to query inventory: " + result);
            return;
        }

        Log.d("SMSFunny", "Query inventory was successful.");

        // Each owned item is reported to the server and then handed back to the helper
        Purchase titem10 = inventory.getPurchase("10");
        // A null purchase means this id is not currently owned, so nothing is sent or consumed for
        // it.
        if (titem10 != null) {
            String payload = titem10.getPurchaseData();
            String data = titem10.getSignature();
            try {
                // Base64.DEFAULT inserts line breaks into longer output. The payment task receives
                // this encoded text as its first value and the raw signature as its second.
                payload = Base64.encodeToString(payload.getBytes("UTF-8"),
                                                Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {}
            // execute returns at once, so the consume request below is issued while the server
            // report is still running; both refer to the same purchase.
            new BuyGooglePaymentTask(activity)
                    .execute(new String[]{payload, data});
            // activity.setupFinishedListener is passed as the callback the helper invokes when
            // consumption finishes.
            activity.helper.consume(inventory
                                          .getPurchase("10"),
                                          activity.setupFinishedListener);
        }

        // Same steps as for "10". An account that owns several ids starts one payment task per id,
        // and each task shows and dismisses the same progress dialog.
        Purchase titem20 = inventory.getPurchase("20");
        if (titem20 != null) {
            String payload = titem20.getPurchaseData();
            String data = titem20.getSignature();
            try {
                payload = Base64.encodeToString(payload.getBytes("UTF-8"),
                                                Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {}
            new BuyGooglePaymentTask(activity)
                    .execute(new String[]{payload, data});
            activity.helper.consume(inventory
                                          .getPurchase("20"),
                                          activity.setupFinishedListener);
        }

        Purchase titem50 = inventory.getPurchase("50");
        if (titem50 != null) {
            String payload = titem50.getPurchaseData();
            String data = titem50.getSignature();
            try {
                payload = Base64.encodeToString(payload.getBytes("UTF-8"),
                                                Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {}
            new BuyGooglePaymentTask(activity)
                    .execute(new String[]{payload, data});
            activity.helper.consume(inventory
                                          .getPurchase("50"),
                                          activity.setupFinishedListener);
        }

        Purchase titem100 = inventory
                .getPurchase("100");
        if (titem100 != null) {
            String payload = titem100.getPurchaseData();
            String data = titem100.getSignature();
            try {
                payload = Base64.encodeToString(payload.getBytes("UTF-8"),
                                                Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {}
            new BuyGooglePaymentTask(activity)
                    .execute(new String[]{payload, data});
            activity.helper.consume(inventory
                                          .getPurchase("100"),
                                          activity.setupFinishedListener);
        }

        Purchase titem200 = inventory
                .getPurchase("200");
        if (titem200 != null) {
            String payload = titem200.getPurchaseData();
            String data = titem200.getSignature();
            try {
                payload = Base64.encodeToString(payload.getBytes("UTF-8"),
                                                Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {}
            new BuyGooglePaymentTask(activity)
                    .execute(new String[]{payload, data});
            activity.helper.consume(inventory
                                          .getPurchase("200"),
                                          activity.setupFinishedListener);
        }

        // Reached only after a successful query, whether or not any item was owned.
        activity.progressDialog.dismiss();
    }
}
