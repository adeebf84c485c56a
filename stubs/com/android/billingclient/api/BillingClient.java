// Stand-in for the Google Play Billing client and the Play store behind it: in memory, with no
// products and no purchases until a test adds them, and no connection state until a test sets it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;

public class BillingClient {
    /** Whether billing is connected: null while unknown. */
    public static Boolean ready = null;
    /** Products that Play lists, by product id. */
    public static final HashMap<String, SkuDetails> products = new HashMap<>();
    /** Purchases the user owns, by product id. */
    public static final HashMap<String, h_2> purchases = new HashMap<>();
    /** Product ids of the purchase flows launched, in order. */
    public static final ArrayList<String> launched = new ArrayList<>();

    /** Records the flow and answers with the user's purchase of the product, null when unpaid. */
    public static h_2 launchBillingFlow(String productId) {
        launched.add(productId);
        return purchases.get(productId);
    }
}
