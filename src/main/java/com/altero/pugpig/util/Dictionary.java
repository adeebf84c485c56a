/*
 * Wraps a HashMap of string keys for plist data; boolForKey and integerForKey give false or 0 for
 * a missing key or a value of another type, while stringForKey turns any value into text.
 */
package com.altero.pugpig.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A map with string keys, as read from a property list dict.
 */
public class Dictionary {
    private final HashMap<String, Object> map = new HashMap<String, Object>();

    public Object objectForKey(String key) {
        return map.get(key);
    }

    /**
     * Walks every key; when two keys differ only in case, whichever the HashMap yields first wins.
     */
    public Object objectForCaseInsensitiveStringKey(String key) {
        for (String k : map.keySet()) {
            if (k.equalsIgnoreCase(key)) {
                return map.get(k);
            }
        }
        return null;
    }

    public void setObject(Object value, String key) {
        map.put(key, value);
    }

    public void removeObjectForKey(String key) {
        map.remove(key);
    }

    /** A copy, so the dictionary may change while the keys are walked. */
    public ArrayList<String> allKeys() {
        return new ArrayList<String>(map.keySet());
    }

    /**
     * The live backing map, not a copy.
     */
    public HashMap<String, Object> map() {
        return map;
    }

    public String stringForKey(String key) {
        Object value = map.get(key);
        return value != null ? value.toString() : null;
    }

    public boolean boolForKey(String key) {
        return Boolean.TRUE.equals(map.get(key));
    }

    public void setBool(boolean value, String key) {
        map.put(key, value);
    }

    public int integerForKey(String key) {
        Object value = map.get(key);
        // Any Number is truncated, so a plist real 2.9 gives 2.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void setInteger(int value, String key) {
        map.put(key, value);
    }
}
