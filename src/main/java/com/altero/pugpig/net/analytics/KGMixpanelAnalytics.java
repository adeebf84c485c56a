package com.altero.pugpig.net.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;
import com.mixpanel.android.mpmetrics.p;

import d.d.a.f.f_2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Mixpanel implementation of the KGAnalytics interface.
 *
 * Specific action tracking (such as trackShare) will map on to the appropriate tracking request
 * however in cases where the tracking context is ambiguous it can help to subclass this class and
 * override the methods appropriately.
 *
 * The KGMixpanelAnalytics class has no terminate method.
 *
 * For simple event tracking with no context (like search tracking) it is possible to implement
 * KGAnalytics instead.
 */
public class KGMixpanelAnalytics extends SimpleAnalytics implements Application.ActivityLifecycleCallbacks
{
    /**
     * This is static, so one client is shared by every instance, and startMixpanel creates it only
     * once.
     */
    public static p mixpanel;

    private JSONObject mappedContext(HashMap<String, Object> context)
    {
        JSONObject mappedContext = new JSONObject();

        for (String key : context.keySet())
        {
            Object value = context.get(key);

            //
            // HANDLE CUSTOM TAGS AND SYSTEM ATTRIBUTES
            //
            if (key.startsWith("http://schema.pugpig.com/custom_analytics/"))
            {
                // Strip off custom analytics prefix
                key = key.substring("http://schema.pugpig.com/custom_analytics/".length());
            }
            else if (key.startsWith("http://schema.pugpig.com/attribute/"))
            {
                // Strip off system attribute prefix
                key = key.substring("http://schema.pugpig.com/attribute/".length());
            }
            else if (key.startsWith("http://schema.pugpig.com/custom_tags/"))
            {
                // Strip off custom tag prefix
                key = key.substring("http://schema.pugpig.com/custom_tags/".length());
            }
            else if (key.startsWith("KGAnalyticsContext"))
            {
                // Keep these as is for PP
            }
            else
            {
                // Skip over other keys
                key = null;
            }

            if (null != key)
            {
                //
                // WRITE VALUES TO PROPERTY MAP
                //
                try
                {
                    // If put throws, only this entry is left out and the rest are still mapped.
                    mappedContext.put(key, value);
                }
                catch (Exception e)
                {
                }
            }
        }

        return mappedContext;
    }

    public static void startMixpanel(Dictionary config)
    {
        if (mixpanel == null) {
            String token = config.stringForKey("Token");

            // An empty or missing token leaves mixpanel null, so a later call can try again.
            if (!TextUtils.isEmpty(token))
            {
                mixpanel = p.z(com.altero.pugpig.app.Application.context(), token);

                if (config.boolForKey("Logging")) {
                    f_2.g(android.util.Log.VERBOSE);
                }

                mixpanel.G(mixpanel.y());
                mixpanel.C().c(mixpanel.y());
            }
            else
            {
                PPLog.Log("Mixpanel startup failed - bad app token");
            }
        }
    }

    // MARK: - Managing Manager

    @Override
    public Object init(Dictionary config)
    {
        super.init(config);

        // Nothing is started or registered unless the context is an android Application.
        if (com.altero.pugpig.app.Application.context() instanceof Application)
        {
            startMixpanel(config);
            ((Application)com.altero.pugpig.app.Application.context()).registerActivityLifecycleCallbacks(this);
        }

        return this;
    }

    // MARK: - Application.ActivityLifecycleCallbacks

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The callbacks are registered on the Application, so this runs whenever any activity of
        // the app is destroyed. Without a started client there is nothing to flush.
        if (mixpanel != null) {
            mixpanel.s();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        if (mixpanel == null) {
            return;
        }
        if (enabled) {
            mixpanel.L();
        }
        else {
            mixpanel.N();
        }
    }

    // MARK: - Tracking

    @Override
    public void trackEvent(String name, HashMap<String, Object> context)
    {
        JSONObject props = mappedContext(context);
        if (mixpanel != null) {
            mixpanel.V(name, props);
        }
    }

    @Override
    public void trackScreen(String screenName, HashMap<String, Object> context)
    {
        JSONObject props = mappedContext(context);
        try {
            // This is added after the mapping, so it overrides any mapped key named screenName.
            props.put("screenName", screenName);
        }
        catch (JSONException e) { }

        if (mixpanel != null) {
            mixpanel.V("SetScreen", props);
        }
    }
}
