// Stand-in for Firebase Analytics: keeps logged events, user properties and the current screen in
// memory, nothing new while collection is disabled; no network.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps events, user properties and the current screen in memory; setCurrentScreen drops
 * screenClassOverride, which Firebase Analytics records as the screen class, and getInstance
 * ignores its context.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final List<Map.Entry<String, Bundle>> events = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();
    public Activity screenActivity;
    public String screenName;
    public boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** logEvent */
    public void a(String name, Bundle params) {
        if (collectionEnabled) {
            events.add(new SimpleEntry<>(name, params));
        }
    }

    /** setAnalyticsCollectionEnabled */
    public void b(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** setUserProperty */
    public void c(String name, String value) {
        if (collectionEnabled) {
            userProperties.put(name, value);
        }
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (collectionEnabled) {
            this.screenActivity = activity;
            this.screenName = screenName;
        }
    }
}
