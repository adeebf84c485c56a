package com.altero.pugpig.net.auth;

/**
 * Told the outcome of a credentials request: the store's purchase object as the transaction, or
 * an error.
 */
public interface AuthCompletionHandler {
    void run(String productIdentifier, Object transaction, String userName, String password, AuthError error);
}
