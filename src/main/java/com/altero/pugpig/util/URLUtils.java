package com.altero.pugpig.util;

import java.net.MalformedURLException;
import java.net.URL;

public class URLUtils {
    /** The URL, or null when the text is not one. */
    public static URL URLWithString(String value) {
        try {
            return new URL(value);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
