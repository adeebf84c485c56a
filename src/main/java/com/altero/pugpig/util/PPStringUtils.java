/*
 * Parses trimmed ints, giving the fallback for null, blank, non-numeric or out-of-range text.
 */
package com.altero.pugpig.util;

public class PPStringUtils {
    public static int intFromString(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
