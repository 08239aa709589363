// Stand-in for Play Billing's BillingClient: a local store that connects, knows every subscription asked for,
// has no purchases, and ends every purchase flow unpaid (USER_CANCELED). All answers are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BillingClient {

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, while Play Billing keeps it to bind to the store service.
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        mainHandler.post(() -> listener.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    /**
     * One subscription per requested id, with one base offer (no offer id) and one pricing phase.
     * The period comes from the id's suffix: ".yearly" one year, ".weekly" one week, else one month.
     * The list is ordered monthly, weekly, yearly.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            String period = periodOf(product.getProductId());
            long micros = priceMicrosOf(period);
            ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(
                    String.format(Locale.US, "$%.2f", micros / 1000000.0), period, micros);
            ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails(
                    null, product.getProductId() + ":base",
                    new ProductDetails.PricingPhases(Collections.singletonList(phase)));
            details.add(new ProductDetails(product.getProductId(), product.getProductType(),
                    Collections.singletonList(offer)));
        }
        details.sort(Comparator.comparingInt(d -> "P1M P1W P1Y".indexOf(periodOf(d.getProductId()))));
        mainHandler.post(() -> listener.onProductDetailsResponse(
                new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /** The store holds no purchases, so no token is known. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(
                BillingResponseCode.DEVELOPER_ERROR, "Unknown purchase token: " + params.getPurchaseToken())));
    }

    /** The flow opens (OK), then the user leaves it without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static String periodOf(String productId) {
        if (productId.endsWith(".yearly")) {
            return "P1Y";
        }
        if (productId.endsWith(".weekly")) {
            return "P1W";
        }
        return "P1M";
    }

    private static long priceMicrosOf(String period) {
        switch (period) {
            case "P1Y":
                // These prices are fixed per period and are the same for every id, while the real
                // store returns each product's configured price.
                return 29990000L;
            case "P1W":
                return 1990000L;
            default:
                return 4990000L;
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op here, since this stub never has pending purchases, while Play Billing's flag
         * lets them be delivered.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a null listener, whereas Play Billing's build throws when none was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }
}
