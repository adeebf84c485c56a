/*
 * Checks the Metro AppsFlyer provider: its page-view event values and its usage band events, whose
 * edition and page counts carry over to a second provider instance as if the app had restarted.
 */
package com.altero.pugpig.net.analytics;

import static org.junit.Assert.*;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;

import java.util.*;

public class AppsFlyerAnalyticsTest extends Fakes {
    @Test
    public void metroPageViewsAndUsageBandsKeptAcrossARestart() throws Exception {
        List<Map.Entry<String, Map<String, Object>>> appsFlyer = AppsFlyerLib.getInstance().events;
        appsFlyer.clear();
        MetroAppsFlyerAnalytics metro = make(MetroAppsFlyerAnalytics.class);
        metro.trackDocumentOpen(doc("e1", null));
        for (int i = 0; i < 3; i++) metro.setPageViewInPageControl(page(2, "p3", "Intro", "page_type", "article"), doc("e1", null));
        // Index 1 is the first "Page View". Page index 2 is sent as "Page Number" "3", so numbers
        // are one-based.
        assertEquals(Map.of("Page Type", "article", "Page Number", "3", "Page Name", "Intro"), appsFlyer.get(1).getValue());

        metro = make(MetroAppsFlyerAnalytics.class);
        metro.trackDocumentOpen(doc("e2", null));
        metro.setPageViewInPageControl(page(3, "p4", "Next", "page_type", "article"), doc("e2", null));
        // Each of the three views of the same page counts. "UsageBandLight" follows the third
        // view; the new instance continues the count, and its fourth page view in the second
        // edition logs "UsageBandLight2".
        assertEquals(List.of("Opened Edition", "Page View", "Page View", "UsageBandLight", "Page View",
                "Opened Edition", "Page View", "UsageBandLight2"), names(appsFlyer));
        assertEquals(Map.of("EditionCount", 2, "PageCount", 4), last(appsFlyer).getValue());
    }
}
