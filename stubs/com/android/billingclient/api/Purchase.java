// Stand-in for Google Play Billing's Purchase. Nothing in the stand-ins makes one.
package com.android.billingclient.api;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final int purchaseState;
    private final String purchaseToken;

    /**
     * The real Purchase takes purchase JSON and a signature.
     */
    public Purchase(int purchaseState, String purchaseToken) {
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
