package com.altero.pugpig.net.auth.google;

import com.altero.pugpig.net.auth.AuthCompletionHandler;
import com.altero.pugpig.net.auth.AuthError;
import com.altero.pugpig.net.auth.Authorisation;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.h_2;

/**
 * Products from Google Play, asked through its BillingClient.
 */
public class GoogleAuthorisation implements Authorisation {

    public boolean canPurchaseProductIdentifier(String productIdentifier) {
        return BillingClient.products.containsKey(productIdentifier);
    }

    /** True when Play billing is connected, false when not, null while unknown. */
    public Boolean storeIsAvailable() {
        return BillingClient.ready;
    }

    /** Play's price text, null for a product it does not list. */
    public String price(String productIdentifier) {
        SkuDetails details = BillingClient.products.get(productIdentifier);
        return details == null ? null : details.price;
    }

    /** The price as a number, 0 for a product Play does not list. */
    public double priceValue(String productIdentifier) {
        SkuDetails details = BillingClient.products.get(productIdentifier);
        return details == null ? 0 : details.priceAmountMicros / 1000000.0;
    }

    /** The price's currency code, null for a product Play does not list. */
    public String priceCurrency(String productIdentifier) {
        SkuDetails details = BillingClient.products.get(productIdentifier);
        return details == null ? null : details.priceCurrencyCode;
    }

    @Override
    public boolean hasPurchasedProductIdentifier(String productIdentifier) {
        return BillingClient.purchases.containsKey(productIdentifier);
    }

    @Override
    public String key() {
        return "GooglePlay";
    }

    /** Hands Play's purchase (h_2) on as the transaction, or AuthError.NOT_PURCHASED. */
    @Override
    public void requestCredentialsForProductIdentifier(String productIdentifier, AuthCompletionHandler handler) {
        h_2 purchase = BillingClient.launchBillingFlow(productIdentifier);
        handler.run(productIdentifier, purchase, null, null, purchase == null ? new AuthError(AuthError.NOT_PURCHASED) : null);
    }
}
