// Stand-in for the AppsFlyer SDK: keeps tracked events (name and values) in memory, no network.
package com.appsflyer;

import android.content.Context;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new SimpleEntry<>(eventName, eventValues));
    }
}
