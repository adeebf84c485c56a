package com.altero.pugpig.net.auth;

/**
 * Subscriptions from the Amazon appstore; the store answers them as it does single items.
 */
public class AmazonSubscriptionAuthorisation extends AmazonAuthorisation {
    public AmazonSubscriptionAuthorisation(String authUrl, String verifyUrl, String deviceId) {
        super(authUrl, verifyUrl, deviceId);
    }
}
