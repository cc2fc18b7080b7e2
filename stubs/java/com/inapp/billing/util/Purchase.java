/* Stand-in for the in-app billing library: an item that the store says is owned. */
package com.inapp.billing.util;

public class Purchase {
    final String sku;
    private final String purchaseData;
    private final String signature;

    public Purchase(String sku, String purchaseData, String signature) {
        this.sku = sku;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }
}
