// Stand-in for the Google Analytics SDK's Tracker: keeps the hits it is sent, each with the screen
// name last set, and nothing new while the app is opted out; no network.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private String screenName;

    public final String trackingId;
    public final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        if (!analytics.appOptOut) {
            Map<String, String> sent = new HashMap<>(hit);
            if (screenName != null) {
                sent.put("screenName", screenName);
            }
            hits.add(sent);
        }
    }
}
