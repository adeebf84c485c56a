package com.altero.pugpig.net.analytics;

import com.altero.pugpig.ui.PPConfig;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;
import com.altero.pugpig.util.StringUtils;

import java.util.ArrayList;

/**
 * Makes the analytics providers named in the config's Analytics dictionary (key = class name in
 * this package, in full or without its "KG" prefix; value = its config) and keeps them for the app.
 */
public class KGAnalyticsManager
{
    private static KGAnalyticsManager sharedInstance = null;

    private final ArrayList<KGAnalyticsContext> providers = new ArrayList<KGAnalyticsContext>();

    public static KGAnalyticsManager sharedInstance() {
        if (sharedInstance == null) {
            // Stored first: PPConfig calls back here while it is being built.
            sharedInstance = new KGAnalyticsManager();
            sharedInstance.makeProviders();
        }
        return sharedInstance;
    }

    private void makeProviders() {
        Dictionary analytics = PPConfig.sharedConfig().analyticsDictionary();
        String version = StringUtils.machineFormat("Android PP %s rev %s", PPConfig.versionString(), PPConfig.versionBuild());

        for (String name : analytics.allKeys()) {
            KGAnalyticsContext provider;
            try {
                provider = (KGAnalyticsContext) providerClass(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                PPLog.Log("KGAnalyticsManager: unknown analytics provider %s (%s)", name, e);
                continue;
            }
            provider.init((Dictionary) analytics.objectForKey(name));
            provider.setVersion(version);
            providers.add(provider);
        }
    }

    /** The class a key names: "GoogleAnalytics" stands for KGGoogleAnalytics when no class has that name. */
    private static Class<?> providerClass(String name) throws ClassNotFoundException {
        try {
            return Class.forName("com.altero.pugpig.net.analytics." + name);
        } catch (ClassNotFoundException e) {
            return Class.forName("com.altero.pugpig.net.analytics.KG" + name);
        }
    }

    /** The providers made from the config. */
    public ArrayList<KGAnalyticsContext> providers() {
        return providers;
    }

    /** Reports something a developer should fix, such as a malformed config value. */
    public void trackDeveloperEvent(String message) {
        PPLog.Log("KGAnalyticsManager: %s", message);
    }
}
