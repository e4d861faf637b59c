// Stand-in for Google Play Billing's SkuDetails: one product that the store lists.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    /**
     * The real constructor parses a JSON string.
     */
    public SkuDetails(String sku) {
        this.sku = sku;
    }
}
