// Stand-in for Google Play Billing's purchase (Purchase, shipped obfuscated as h_2).
package com.android.billingclient.api;

public class h_2 {
    private final String orderId;

    public h_2(String orderId) {
        this.orderId = orderId;
    }

    /** The purchase's order id. */
    public String b() {
        return orderId;
    }
}
