// Stand-in for the Appboy SDK's event properties (obfuscated name a_2): a plain map.
package com.appboy.p.q;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    public final Map<String, String> properties = new HashMap<>();

    public void a(String key, String value) {
        properties.put(key, value);
    }
}
