package com.altero.pugpig.net.auth;

/**
 * A store that sells products and tells whether the user owns them.
 */
public interface Authorisation {
    /** True when the user already owns the product; asks the store, never the user. */
    boolean hasPurchasedProductIdentifier(String productIdentifier);

    /** The store's name: "GooglePlay", "Amazon" or "TestStore". */
    String key();

    /** Asks the store for the product and tells the handler what it answered. */
    void requestCredentialsForProductIdentifier(String productIdentifier, AuthCompletionHandler handler);
}
