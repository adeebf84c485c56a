package com.altero.pugpig.net.analytics;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.app.ViewController;
import com.altero.pugpig.util.Dictionary;

import d.a.a.m;
import d.a.a.r0;

/**
 * An Adobe Mobile Services implementation of the KGAnalytics interface, allowing the use of
 * KGAnalyticsContext to track app usage.
 *
 * Specific action tracking will map on to the appropriate tracking request
 * however in cases where the tracking context is ambiguous it can help to subclass this class and
 * override the methods appropriately.
 *
 * The AdobeMobileAnalytics class has no terminate method.
 *
 * For simple event tracking with no context (like search tracking) it is possible to implement
 * KGAnalytics instead.
 */
public class AdobeMobileAnalytics extends KGAnalyticsContext
{
    // MARK: - Managing Manager

    @Override
    public Object init(Dictionary config)
    {
        m.e(Application.context());
        // DebugLogging is optional and counts as false when absent. A present value that is not a
        // Boolean throws ClassCastException.
        Object debugLogging = config.objectForKey("DebugLogging");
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

    // MARK: - ViewController Tracking

    /**
     * For each new ViewController that is added to the stack, update the Adobe tracking information
     * to indicate that it is now active.
     *
     * @param controller The newly active ViewController
     */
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
