// Stand-in for the Appboy SDK's client (obfuscated name a_2): keeps events, their properties and
// logged purchases in memory, no network. Ids are made once per process and kept.
package com.appboy;

import android.content.Context;

import java.math.BigDecimal;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class a_2 {
    private static a_2 instance;

    /** Event name with its properties (null for an event sent without). */
    public final List<Map.Entry<String, com.appboy.p.q.a_2>> events = new ArrayList<>();
    /** Each purchase as [product id, currency, price]. */
    public final List<List<Object>> purchases = new ArrayList<>();
    /** The push registration id; null until set. */
    public String registrationId;
    private final String deviceId = UUID.randomUUID().toString();
    private final String installTrackingId = UUID.randomUUID().toString();
    private final d_2 user = new d_2();

    public static synchronized a_2 b(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public String f() {
        return deviceId;
    }

    public String g() {
        return installTrackingId;
    }

    public String d() {
        return registrationId;
    }

    public d_2 e() {
        return user;
    }

    public void a(String event) {
        events.add(new SimpleEntry<>(event, null));
    }

    public void a(String event, com.appboy.p.q.a_2 properties) {
        events.add(new SimpleEntry<>(event, properties));
    }

    public void a(String productId, String currency, BigDecimal price) {
        purchases.add(Arrays.asList(productId, currency, price));
    }
}
