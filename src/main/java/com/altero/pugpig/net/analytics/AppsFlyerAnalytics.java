/*
 * Forwards both events and screen views to AppsFlyer as in-app events with the given name and
 * data, so a screen and an event of the same name arrive identically.
 */
package com.altero.pugpig.net.analytics;

import com.altero.pugpig.app.Application;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;

/**
 * An AppsFlyer provider: events and screens become AppsFlyer in-app events.
 */
public class AppsFlyerAnalytics extends SimpleAnalytics
{
    @Override
    public void trackEvent(String name, HashMap<String, Object> data) {
        AppsFlyerLib.getInstance().trackEvent(Application.context(), name, data);
    }

    @Override
    public void trackScreen(String name, HashMap<String, Object> data) {
        AppsFlyerLib.getInstance().trackEvent(Application.context(), name, data);
    }
}
