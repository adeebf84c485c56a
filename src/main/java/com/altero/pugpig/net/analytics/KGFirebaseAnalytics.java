package com.altero.pugpig.net.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.ui.PPConfig;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;
import com.altero.pugpig.util.StringUtils;

import d.c.b.c_2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A basic Firebase Google Analytics (GA) implementation of the KGAnalytics interface.
 *
 * This class allows easy tracking of analytics events directly sent to Google Analytics.
 *
 * Specific action tracking (such as trackShare) will map on to the appropriate tracking request.
 *
 * For simple event tracking with no context (like search tracking) it is possible to implement
 * KGAnalytics instead.
 */
public class KGFirebaseAnalytics extends SimpleAnalytics
{
    private FirebaseAnalytics _firebaseAnalytics;

    /**
     * Allocate a dimensions map for processing by Firebase GA.
     *
     * Keys found in customScreenProperties are left out, as are keys found in customUserProperties
     * unless they are custom analytics keys. Only string values (and lists, joined into strings)
     * are reported.
     *
     * @param dimensions Mapping of metadata keys to values
     * @return Firebase GA key/value mapping
     */
    private Bundle dimensions(HashMap<String, Object> dimensions)
    {
        Bundle dim = new Bundle();
        int dimCount = 0;

        // At most 25 values are added.
        for (String sourceKey : dimensions.keySet())
        {
            String key = sourceKey;
            // Screen-property keys are always dropped. User-property keys are dropped unless they
            // carry the custom analytics prefix, which is kept and later escaped to KGU_.
            if (customScreenProperties().objectForKey(sourceKey) != null)
            {
                key = null;
            } else if (customUserProperties().objectForKey(sourceKey) != null
                    && !sourceKey.startsWith("http://schema.pugpig.com/custom_analytics/"))
            {
                key = null;
            }
            // A null key marks an excluded entry. Null values are skipped and do not count toward
            // the limit.
            Object value = key != null ? dimensions.get(key) : null;

            // Create the value as an object that can be added as a dimension
            if (value != null)
            {
                // Collapse arrays to a single string.
                if (value instanceof ArrayList)
                {
                    // A list of "a" and "b" becomes "a,b".
                    value = StringUtils.componentsJoinedByString((ArrayList)value, ",");
                }

                // Add the dimension after performing some basic scrubbing
                if (value instanceof String)
                {
                    // Values that are neither strings nor lists are not added.
                    dim.putString(escapedKey(key), escapedValue((String)value));
                }

                // Every non-null value of an included key counts toward the 25, even one that was
                // not added because it is not a string.
                if (++dimCount == 25)
                {
                    break;
                }
            }
        }

        return dim;
    }

    /**
     * Escape out a key stored in a KGAnalyticsContext to substitute "http://schema.pugpig.com/custom_analytics/" for KGU_,
     * "http://schema.pugpig.com/custom_tags/" for KGT_ and "KGAnalyticsContext" for just KG.
     * <p>
     * This will also substitute illegal characters to help with generating reliable dimension names.
     * @param key String to escape
     * @return escaped key
     */
    private static String escapedKey(String key)
    {
        if (key.startsWith("KGAnalyticsContext"))
        {
            key = "KG" + key.substring("KGAnalyticsContext".length());
        }
        //
        // HANDLE CUSTOM ANALYTICS DEFINITONS
        //
        // Custom analytics are prefixed with KGU_
        //
        else if (key.startsWith("http://schema.pugpig.com/custom_analytics/"))
        {
            key = "KGU_" + key.substring("http://schema.pugpig.com/custom_analytics/".length());
        }
        //
        // HANDLE CUSTOM TAGS
        //
        // Tags are prefixed with KGT_
        //
        else if (key.startsWith("http://schema.pugpig.com/custom_tags/"))
        {
            key = "KGT_" + key.substring("http://schema.pugpig.com/custom_tags/".length());
        }
        //
        // HANDLE RESERVED PREFIXES
        //
        if (key.startsWith("google_") || key.startsWith("ga_") || key.startsWith("firebase"))
        {
            // This runs after the prefix substitution, so it only changes keys that still start
            // with a reserved prefix. For example, "google_x" becomes "pp_google_x".
            key = "pp_" + key;
        }

        //
        // REMOVE UNSUPPORTED CHARACTERS
        //
        StringBuilder cleanKey = new StringBuilder(key.length());

        for (int i = 0; i < key.length(); ++i)
        {
            char c = key.charAt(i);

            // Any character that is not a letter or digit becomes an underscore, including spaces,
            // dots and hyphens.
            if (!Character.isLetterOrDigit(c))
            {
                c = '_';
            }

            // Drop leading underscores
            if ((c != '_') || (cleanKey.length() > 0))
            {
                // Leading underscores are dropped, so "__id" becomes "id". A key made only of such
                // characters ends up empty.
                cleanKey.append(c);
            }
        }

        key = cleanKey.toString();

        // Limit keys to 40 characters
        if (key.length() > 40)
        {
            // Truncation comes after cleaning, so the 40-character limit applies to the final key.
            key = key.substring(0, 40);
        }

        return key;
    }

    private static String escapedScreenName(String screenName)
    {
        // Limit screen names to 100 characters
        if (screenName.length() > 100)
        {
            screenName = screenName.substring(0, 100);
        }

        return screenName;
    }


    /**
     * Truncate values to at most 100 chars.
     *
     * @param value String to escape
     * @return escaped value
     */
    private static String escapedValue(String value)
    {
        if (value.length() > 100)
        {
            value = value.substring(0, 100);
        }
        return value;
    }

    private void startFirebase() {
        // Make sure the default FirebaseApp has been initialised.
        try
        {
            c_2.h();
        }
        catch (IllegalStateException e)
        {
            c_2.m(Application.context());
        }
    }

    // MARK: - Managing Manager

    @Override
    public Object init(Dictionary config)
    {
        super.init(config);

        startFirebase();

        // startFirebase has already run, so the default app exists before the instance is fetched.
        _firebaseAnalytics = FirebaseAnalytics.getInstance(Application.context());

        if (PPConfig.isDevelopmentMode()) {
            // Firebase's own logging has to be turned on with adb.
            PPLog.Log("KGFirebaseAnalytics: To enable Firebase's analytics logging use these adb commands:\n" +
                    "adb shell setprop log.tag.FA VERBOSE\n" +
                    "adb shell setprop log.tag.FA-SVC VERBOSE");
        }

        return this;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // This needs init to have run first, because before that the field is null.
        _firebaseAnalytics.b(enabled);
    }

    /**
     * Store the app's name and version for later use.
     *
     * <p>We send this information to the Firebase user property PP_Version.</p>
     */
    @Override
    public void setVersion(String version) {
        super.setVersion(version);

        // "Android PP x.y rev n" -> "A.PP x.y rn"
        String fv = version;
        // "Android PP 3.2 rev 120" becomes "A.PP 3.2 r120". Strings without these fragments pass
        // through unchanged.
        fv = fv.replace("Android PP ", "A.PP ");
        fv = fv.replace(" rev ", " r");

        _firebaseAnalytics.c("PP_Version", fv);
    }

    // MARK: - Tracking

    @Override
    public void trackEvent(String value, HashMap<String, Object> data)
    {
        Bundle dim = dimensions(data);
        // Event names go through the same key escaping, so they follow the same character rules
        // and 40-character limit.
        _firebaseAnalytics.a(escapedKey(value), dim);
    }

    @Override
    public void trackScreen(String screenName, HashMap<String, Object> dimensions)
    {
        // Firebase tracks screens against the current Activity.
        Activity currentActivity = Application.topActivity();

        // When there is no top activity the screen is not reported. The dimensions argument is
        // never used.
        if (currentActivity != null)
        {
            _firebaseAnalytics.setCurrentScreen(currentActivity, escapedScreenName(screenName), null);
        }
    }
}
