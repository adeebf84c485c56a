// Stand-in for the Mixpanel SDK's MixpanelAPI (obfuscated name p) and its People object: keeps
// tracked events (pending until flushed), the identity and people properties in memory, nothing
// new while opted out; no network. The distinct id is made once per instance and kept.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONObject;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class p {
    private static final Map<String, p> instances = new HashMap<>();

    public final String token;
    public final List<Map.Entry<String, JSONObject>> pending = new ArrayList<>();
    public final List<Map.Entry<String, JSONObject>> flushed = new ArrayList<>();
    public boolean optedOut;
    private String distinctId = UUID.randomUUID().toString();
    private final People people = new People();

    private p(String token) {
        this.token = token;
    }

    /** getInstance: one client per token. */
    public static synchronized p z(Context context, String token) {
        return instances.computeIfAbsent(token, p::new);
    }

    /** getDistinctId */
    public String y() {
        return distinctId;
    }

    /** identify */
    public void G(String id) {
        distinctId = id;
    }

    /** getPeople */
    public People C() {
        return people;
    }

    /** flush: the pending events count as sent. */
    public void s() {
        flushed.addAll(pending);
        pending.clear();
    }

    /** optInTracking */
    public void L() {
        optedOut = false;
    }

    /** optOutTracking */
    public void N() {
        optedOut = true;
    }

    /** track */
    public void V(String name, JSONObject properties) {
        if (!optedOut) {
            pending.add(new SimpleEntry<>(name, properties));
        }
    }

    public class People {
        /** The id given to identify; null until then. */
        public String identifiedId;
        public final Map<String, Object> properties = new HashMap<>();

        /** identify */
        public void c(String id) {
            identifiedId = id;
        }

        /** set */
        public void d(String name, Object value) {
            if (!optedOut) {
                properties.put(name, value);
            }
        }

        /** unset */
        public void h(String name) {
            if (!optedOut) {
                properties.remove(name);
            }
        }
    }
}
