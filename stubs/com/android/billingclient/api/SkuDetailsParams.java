// Stand-in for the Play Billing query of SKU details: which SKUs, of which type.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public class SkuDetailsParams {
    private final List<String> skus;
    private final String skuType;

    private SkuDetailsParams(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus;
        private String skuType;

        private Builder() {
        }

        @NonNull
        public Builder setSkusList(List<String> skus) {
            this.skus = skus;
            return this;
        }

        @NonNull
        public Builder setType(@BillingClient.SkuType String type) {
            this.skuType = type;
            return this;
        }

        @NonNull
        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus, skuType);
        }
    }
}
