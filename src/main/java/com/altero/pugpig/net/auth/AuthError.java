package com.altero.pugpig.net.auth;

/**
 * Why a credentials request gave no purchase. -1: no store to buy from.
 */
public class AuthError {
    /** The store holds no purchase of the product. */
    public static final int NOT_PURCHASED = 1;

    public final int code;

    public AuthError(int code) {
        this.code = code;
    }
}
