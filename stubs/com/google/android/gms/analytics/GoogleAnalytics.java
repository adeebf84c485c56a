// Stand-in for the Google Analytics SDK's GoogleAnalytics: makes trackers, keeps them in memory and
// holds the app's opt-out; no network.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public final List<Tracker> trackers = new ArrayList<>();
    boolean appOptOut;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(this, trackingId);
        trackers.add(tracker);
        return tracker;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }
}
