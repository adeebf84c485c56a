package com.altero.pugpig.net.pushnotification;

import com.altero.pugpig.util.Dictionary;

/**
 * A push notification provider, created by the Application from the config's "Push Provider"
 * dictionary and started with its options.
 */
public interface KGPushProvider {
    Object init(Dictionary options);
}
