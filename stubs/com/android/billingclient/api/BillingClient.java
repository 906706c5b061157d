// Stand-in for the Play Billing client (the 1.x API): there is no store here. It connects, has
// no purchase history and no SKU details, and every purchase flow ends unpaid, as if the user
// cancelled. Answers come on the main looper, later.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    /**
     * For tests only, and set only by test code: when true, a purchase flow ends paid, with one
     * purchase of the SKU asked for. The app never sets it.
     */
    public static volatile boolean testPurchasesPaid = false;

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    /** Tokens of the purchases made and not consumed yet. */
    private final Set<String> owned = new HashSet<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder();
    }

    public void startConnection(@NonNull BillingClientStateListener listener) {
        post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void queryPurchaseHistoryAsync(@SkuType String skuType, @NonNull PurchaseHistoryResponseListener listener) {
        post(() -> listener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<>()));
    }

    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params, @NonNull SkuDetailsResponseListener listener) {
        post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<>()));
    }

    /**
     * The flow starts (OK); the purchases listener then hears that the user cancelled, or, when
     * testPurchasesPaid is set, of the purchase.
     */
    @BillingResponse
    public int launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (testPurchasesPaid) {
            Purchase purchase = new Purchase(params.getSku(), UUID.randomUUID().toString());
            synchronized (owned) {
                owned.add(purchase.getPurchaseToken());
            }
            post(() -> listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase)));
        } else {
            post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        }
        return BillingResponse.OK;
    }

    /**
     * OK for a purchase made and not yet consumed; ITEM_NOT_OWNED for any other token.
     */
    public void consumeAsync(@NonNull String purchaseToken, @NonNull ConsumeResponseListener listener) {
        boolean consumed;
        synchronized (owned) {
            consumed = owned.remove(purchaseToken);
        }
        int responseCode = consumed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        post(() -> listener.onConsumeResponse(responseCode, purchaseToken));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
