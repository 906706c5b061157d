// Stand-in for a Play Billing purchase: the SKU bought and the token to consume it by. The
// stand-in store makes none.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;
    private final String purchaseToken;

    public Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * The purchases the store has for the app; the caller only declares a field of this type.
     */
    public static class PurchasesResult {
        private PurchasesResult() {
        }
    }
}
