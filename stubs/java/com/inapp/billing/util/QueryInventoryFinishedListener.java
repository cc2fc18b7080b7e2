/* Stand-in for the in-app billing library: told the outcome of an inventory query. */
package com.inapp.billing.util;

public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
