/*
 * Tests the context values that the base provider builds for a page view, and the manager that
 * builds providers from the app config. onlyProviderFor loads a config body, drops the manager's
 * shared instance so it is rebuilt from that config, and expects exactly one provider.
 * resetStatics clears the config and manager singletons and development mode after each test, so
 * the next config load starts fresh.
 */
package com.altero.pugpig.net.analytics;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.ConnectivityManager;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.ui.PPConfig;
import com.altero.pugpig.ui.PPConfigTest;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

public class KGAnalyticsContextTest extends Fakes {
    /**
     * The prefix of every context key.
     */
    private static final String K = "KGAnalyticsContext";

    @Test
    public void pageViewValuesFromAnExtendedThenAPlainDataSource() throws Exception {
        KGAnalyticsContext analytics = make(KGAnalyticsContext.class);
        // Page index 4 is reported as "5". Type and section come from the schemes ending in
        // page_type and section. Orientation follows the default portrait configuration, and
        // connectivity is "cellular" on Robolectric's default active network.
        analytics.setPageViewInPageControl(page(4, "p5", "Intro", "page_type", "article", "section", "News"), doc("E1", null));
        assertEquals(Map.of(K + "EditionName", "E1", K + "PageNumber", "5", K + "PageName", "Intro", K + "PageType", "article",
                K + "Section", "News", K + "Orientation", "portrait", K + "Connectivity", "cellular"), analytics.context().map());

        // Landscape with no active network must change the next context to "landscape" and
        // "offline".
        RuntimeEnvironment.setQualifiers("+land");
        Shadows.shadowOf((ConnectivityManager) Application.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A plain data source has no page name, type or section, so those keys are absent. The
        // whole map is replaced, so nothing from the previous page is left behind.
        analytics.setPageViewInPageControl(control(0, () -> 3), doc("E2", null));
        assertEquals(Map.of(K + "EditionName", "E2", K + "PageNumber", "1", K + "Orientation", "landscape", K + "Connectivity", "offline"),
                analytics.context().map());
    }

    @Test
    public void managerMakesTheProvidersNamedInTheConfig() throws Exception {
        // Two providers are named but the list holds one: the unknown name is skipped.
        KGAnalyticsContext provider = onlyProviderFor("<key>Analytics</key><dict><key>AppsFlyerAnalytics</key><dict/><key>NoSuchAnalytics</key><dict/></dict>");
        // The app version context value is built from the version string and the build.
        assertEquals("Android PP " + PPConfig.versionString() + " rev " + PPConfig.versionBuild(),
                provider.context().objectForKey(K + "AppVersion"));
        // The search term comes from the lambda and is sent under the SearchTerm context key.
        provider.trackSearchPerformed(() -> "cats");
        assertEquals("Search Performed", last(AppsFlyerLib.getInstance().events).getKey());
        assertEquals("cats", last(AppsFlyerLib.getInstance().events).getValue().get(K + "SearchTerm"));
    }

    private static KGAnalyticsContext onlyProviderFor(String configBody) throws Exception {
        PPConfigTest.useConfig(configBody);
        // Without clearing this, sharedInstance() would return the manager built from an earlier
        // config.
        ReflectionHelpers.setStaticField(KGAnalyticsManager.class, "sharedInstance", null);
        List<KGAnalyticsContext> providers = KGAnalyticsManager.sharedInstance().providers();
        assertEquals(1, providers.size());
        return providers.get(0);
    }

    @Test
    public void aRootTrackingIdOrAGoogleAnalyticsDictionaryMakesTheGoogleAnalyticsProvider() throws Exception {
        // A tracking id at the root of the config, with no Analytics dictionary, is enough to make
        // the Google Analytics provider.
        KGAnalyticsContext analytics = onlyProviderFor("<key>Google Analytics Tracking ID</key><string>UA-1-1</string>");
        assertSame(KGGoogleAnalytics.class, analytics.getClass());
        Tracker tracker = last(GoogleAnalytics.getInstance(null).trackers);
        assertEquals("UA-1-1", tracker.trackingId);
        analytics.trackDownloadStart(doc("E1", null));
        analytics.trackLogin();
        analytics.setScreen("Home");
        analytics.setEnabled(false);
        analytics.trackLogout();
        analytics.setEnabled(true);
        // The download is an event with the document uuid as category, login uses category "App",
        // and the screen is a screenview. The logout sent while disabled is not among the hits.
        assertEquals(List.of(Map.of("hitType", "event", "category", "E1", "action", "Download Started"),
                Map.of("hitType", "event", "category", "App", "action", "Logged In"),
                Map.of("hitType", "screenview", "screenName", "Home")), tracker.hits);

        // The same key inside Analytics/GoogleAnalytics also makes the provider, using that
        // dictionary's id.
        analytics = onlyProviderFor("<key>Analytics</key><dict><key>GoogleAnalytics</key><dict>"
                + "<key>Google Analytics Tracking ID</key><string>UA-2-2</string></dict></dict>");
        assertSame(KGGoogleAnalytics.class, analytics.getClass());
        assertEquals("UA-2-2", last(GoogleAnalytics.getInstance(null).trackers).trackingId);
    }

    @After
    public void resetStatics() {
        // These singletons outlive a test, so each is cleared for the next.
        ReflectionHelpers.setStaticField(PPConfig.class, "sharedInstance", null);
        ReflectionHelpers.setStaticField(PPConfig.class, "developmentMode", null);
        ReflectionHelpers.setStaticField(KGAnalyticsManager.class, "sharedInstance", null);
    }
}
