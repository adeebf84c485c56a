package com.altero.pugpig.net.analytics;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.app.ViewController;
import com.altero.pugpig.util.Dictionary;

import d.a.a.d_2;
import d.a.a.m;
import d.a.a.r0;

import java.util.HashMap;

/**
 * A basic Adobe Mobile services implementation of the KGAnalytics interface.
 *
 * Events and screens are passed on to the Adobe Mobile tracking methods; in cases where the
 * tracking context is ambiguous it can help to subclass this class and override the methods
 * appropriately.
 *
 * The AdobeMobileSimpleAnalytics class has no terminate method.
 *
 * If analytics context tracking (where other information such as app information or tab
 * information is tracked along with other event data) is required, it is possible to implement
 * KGAnalyticsContext instead.
 */
public class AdobeMobileSimpleAnalytics extends SimpleAnalytics
{

    // MARK: - Managing Manager

    @Override
    public Object init(Dictionary config)
    {
        m.e(Application.context());
        Object debugLogging = config.objectForKey("DebugLogging");
        // DebugLogging is optional and counts as false when absent. A present value that is not a
        // Boolean throws ClassCastException.
        m.g((debugLogging != null) && (Boolean) debugLogging);
        m.a();

        return super.init(config);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Enabled maps to opt-in and disabled maps to opt-out. No other privacy status is set
        // here.
        m.h(enabled ? r0.MOBILE_PRIVACY_STATUS_OPT_IN : r0.MOBILE_PRIVACY_STATUS_OPT_OUT);
    }

    // MARK: - Tracking

    @Override
    public void trackEvent(String eventName, HashMap<String, Object> data)
    {
        // The event name and data are passed through unchanged, with no key filtering or escaping.
        d_2.a(eventName, data);
    }

    @Override
    public void trackScreen(String screenName, HashMap<String, Object> data)
    {
        d_2.b(screenName, data);
    }

    @Override
    public void trackViewWillAppear(ViewController controller)
    {
        // The controller argument is ignored, and the current top activity is passed instead.
        m.b(Application.topActivity());
    }

    @Override
    public void trackViewWillDisappear(ViewController controller)
    {
        m.c();
    }
}
