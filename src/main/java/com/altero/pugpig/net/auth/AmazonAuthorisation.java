package com.altero.pugpig.net.auth;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;

/**
 * Products from the Amazon appstore, asked through its PurchasingService.
 */
public class AmazonAuthorisation implements Authorisation {
    /**
     * authUrl and verifyUrl name a receipt server and deviceId this device; they are accepted as
     * the caller gives them, but only the store is asked: no server is called.
     */
    public AmazonAuthorisation(String authUrl, String verifyUrl, String deviceId) {
    }

    public boolean canPurchaseProductIdentifier(String productIdentifier) {
        return PurchasingService.products.containsKey(productIdentifier);
    }

    /** True when the store answers, false when it says it is not available, null while unknown. */
    public Boolean storeIsAvailable() {
        return PurchasingService.available;
    }

    /** The store's price text, null for a product it does not list. */
    public String price(String productIdentifier) {
        return PurchasingService.products.get(productIdentifier);
    }

    @Override
    public boolean hasPurchasedProductIdentifier(String productIdentifier) {
        return PurchasingService.purchases.containsKey(productIdentifier);
    }

    @Override
    public String key() {
        return "Amazon";
    }

    /** Hands the store's PurchaseResponse on as the transaction, or AuthError.NOT_PURCHASED. */
    @Override
    public void requestCredentialsForProductIdentifier(String productIdentifier, AuthCompletionHandler handler) {
        PurchaseResponse response = PurchasingService.purchase(productIdentifier);
        handler.run(productIdentifier, response, null, null, response == null ? new AuthError(AuthError.NOT_PURCHASED) : null);
    }
}
