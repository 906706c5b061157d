// Stand-in for the Play Billing purchase flow parameters: the SKU to buy.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public class BillingFlowParams {
    private final String sku;

    private BillingFlowParams(String sku) {
        this.sku = sku;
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

        private Builder() {
        }

        @NonNull
        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        /**
         * The stand-in store sells only in-app products, so the type changes nothing.
         */
        @NonNull
        public Builder setType(@BillingClient.SkuType String type) {
            return this;
        }

        @NonNull
        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }
}
