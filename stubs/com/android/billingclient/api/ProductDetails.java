// Stand-in for Play Billing's ProductDetails: a subscription with its offers and their pricing phases.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetails {

    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType, List<SubscriptionOfferDetails> subscriptionOfferDetails) {
        this.productId = productId;
        this.productType = productType;
        this.subscriptionOfferDetails = new ArrayList<>(subscriptionOfferDetails);
    }

    public String getProductId() {
        return productId;
    }

    /**
     * This is never null here, because the constructor copies the list; Play Billing returns null
     * for products that are not subscriptions.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        // Play Billing's toString also includes the product's JSON and other fields.
        return "ProductDetails{productId=" + productId + ", type=" + productType + "}";
    }

    public static final class SubscriptionOfferDetails {
        private final String offerId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerId, String offerToken, PricingPhases pricingPhases) {
            this.offerId = offerId;
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferId() {
            return offerId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = new ArrayList<>(pricingPhaseList);
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final String billingPeriod;
        private final long priceAmountMicros;

        PricingPhase(String formattedPrice, String billingPeriod, long priceAmountMicros) {
            this.formattedPrice = formattedPrice;
            this.billingPeriod = billingPeriod;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
