package com.altero.pugpig.net.analytics;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.util.Dictionary;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Objects;

/**
 * A Google Analytics implementation of the KGAnalytics interface.
 *
 * Events go to the tracker for the config's "Google Analytics Tracking ID" as event hits named by
 * their action, and screens as screen views under their name.
 */
public class KGGoogleAnalytics extends SimpleAnalytics
{
    private Tracker _tracker;

    // MARK: - Managing Manager

    @Override
    public Object init(Dictionary config)
    {
        super.init(config);

        _tracker = GoogleAnalytics.getInstance(Application.context()).newTracker(config.stringForKey("Google Analytics Tracking ID"));

        return this;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        GoogleAnalytics.getInstance(Application.context()).setAppOptOut(!enabled);
    }

    // MARK: - Tracking

    @Override
    public void trackEvent(String name, HashMap<String, Object> data)
    {
        // An event hit needs a category: the edition when one is known, else "App". The page name,
        // when known, is the label.
        _tracker.send(new HitBuilders.EventBuilder()
                .setCategory(Objects.toString(data.get("KGAnalyticsContextEditionName"), "App"))
                .setAction(name)
                .setLabel((String) data.get("KGAnalyticsContextPageName"))
                .build());
    }

    @Override
    public void trackScreen(String screenName, HashMap<String, Object> data)
    {
        _tracker.setScreenName(screenName);
        _tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
