// Stand-in for the Amazon appstore's PurchasingService and the store behind it: in memory, with
// no products and no purchases until a test adds them, and no availability until a test sets it.
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class PurchasingService {
    /** Whether the store answers: false when it says it is not available, null while unknown. */
    public static Boolean available = null;
    /** Price text of the products the store lists, by sku. */
    public static final HashMap<String, String> products = new HashMap<>();
    /** Purchases the user owns, by sku. */
    public static final HashMap<String, PurchaseResponse> purchases = new HashMap<>();
    /** Skus of the purchases asked for, in order. */
    public static final ArrayList<String> requested = new ArrayList<>();

    /** Records the request and answers with the user's purchase of the sku, null when unpaid. */
    public static PurchaseResponse purchase(String sku) {
        requested.add(sku);
        return purchases.get(sku);
    }
}
