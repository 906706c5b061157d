// Stand-in for the Play Billing purchase flow parameters; the stand-in store never sells, so they
// keep nothing.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public class BillingFlowParams {

    private BillingFlowParams() {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        @NonNull
        public Builder setSku(String sku) {
            return this;
        }

        @NonNull
        public Builder setType(@BillingClient.SkuType String type) {
            return this;
        }

        @NonNull
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
