// Stand-in for the Play Billing query of SKU details: which SKUs, of which type. The stand-in
// store knows no SKU, so its answer is empty whatever is asked.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public class SkuDetailsParams {

    private SkuDetailsParams() {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        @NonNull
        public Builder setSkusList(List<String> skus) {
            return this;
        }

        @NonNull
        public Builder setType(@BillingClient.SkuType String type) {
            return this;
        }

        @NonNull
        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }
}
