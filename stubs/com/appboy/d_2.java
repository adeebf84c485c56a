// Stand-in for the Appboy SDK's user (obfuscated name d_2): keeps the user's fields and custom
// attributes in memory, no network.
package com.appboy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class d_2 {
    /** The user id; null until set. */
    public String userId;
    public String firstName;
    public String lastName;
    public String email;
    /** Custom attributes: String, Integer, Boolean, or a List of String for an attribute array. */
    public final Map<String, Object> attributes = new HashMap<>();

    public String a() {
        return userId;
    }

    public void d(String firstName) {
        this.firstName = firstName;
    }

    public void g(String lastName) {
        this.lastName = lastName;
    }

    public void c(String email) {
        this.email = email;
    }

    public void c(String key, String value) {
        attributes.put(key, value);
    }

    public void b(String key, int value) {
        attributes.put(key, value);
    }

    public void a(String key, boolean value) {
        attributes.put(key, value);
    }

    /** Adds a value to the custom attribute array named key. */
    @SuppressWarnings("unchecked")
    public void a(String key, String value) {
        ((List<String>) attributes.computeIfAbsent(key, k -> new ArrayList<String>())).add(value);
    }
}
