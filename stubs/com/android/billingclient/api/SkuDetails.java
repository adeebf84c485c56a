// Stand-in for Google Play Billing's product details (SkuDetails): what Play lists for a product.
package com.android.billingclient.api;

public class SkuDetails {
    public final String price;
    public final long priceAmountMicros;
    public final String priceCurrencyCode;

    public SkuDetails(String price, long priceAmountMicros, String priceCurrencyCode) {
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }
}
