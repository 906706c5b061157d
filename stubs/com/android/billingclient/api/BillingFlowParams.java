// Stand-in for the Play Billing purchase flow parameters: which SKU, of which type.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public class BillingFlowParams {
    private final String sku;
    private final String skuType;

    private BillingFlowParams(String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public static class Builder {
        private String sku;
        private String skuType;

        private Builder() {
        }

        @NonNull
        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        @NonNull
        public Builder setType(@BillingClient.SkuType String type) {
            this.skuType = type;
            return this;
        }

        @NonNull
        public BillingFlowParams build() {
            return new BillingFlowParams(sku, skuType);
        }
    }
}
