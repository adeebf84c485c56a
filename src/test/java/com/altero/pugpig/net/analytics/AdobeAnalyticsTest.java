/*
 * Tests the Adobe analytics contexts against the fakes shared from Fakes: configuration, opt-in
 * and opt-out, lifecycle collection, and the action and state names and fields each variant sends,
 * with the Metro page view fields checked value by value.
 */
package com.altero.pugpig.net.analytics;

import static org.junit.Assert.*;

import android.app.Activity;

import d.a.a.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.*;

public class AdobeAnalyticsTest extends Fakes {
    @Test
    public void setUpOptInAndLifecycle() throws Exception {
        // Both contexts must configure, switch privacy status and follow the activity lifecycle
        // the same way.
        for (Class<? extends KGAnalyticsContext> type : List.of(AdobeMobileAnalytics.class, AdobeMobileSimpleAnalytics.class)) {
            // configured is reset on each pass, so the second context has to set it itself.
            m.configured = false;
            KGAnalyticsContext adobe = make(type, "DebugLogging", true);
            assertTrue(m.configured && m.debugLogging);
            adobe.setEnabled(false);
            assertEquals(r0.MOBILE_PRIVACY_STATUS_OPT_OUT, m.privacyStatus);
            adobe.setEnabled(true);
            assertEquals(r0.MOBILE_PRIVACY_STATUS_OPT_IN, m.privacyStatus);

            // The context is expected to find this set-up activity when it starts collecting.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            adobe.trackViewWillAppear(null);
            assertTrue(m.collecting && m.activity == activity);
            adobe.trackViewWillDisappear(null);
            assertFalse(m.collecting);
        }
    }

    @Test
    public void simpleSendsEventsAsActionsAndScreensAsStates() throws Exception {
        AdobeMobileSimpleAnalytics adobe = make(AdobeMobileSimpleAnalytics.class);
        // SearchControl has a single method, so a lambda returning "cats" serves as the control.
        adobe.trackSearchPerformed(() -> "cats");
        adobe.setScreen("/Library");
        assertEquals("Search Performed", last(d_2.actions).getKey());
        assertEquals("cats", last(d_2.actions).getValue().get("KGAnalyticsContextSearchTerm"));
        assertEquals("/Library", last(d_2.states).getKey());
    }

    @Test
    public void metroPageViewsAndAdPageViews() throws Exception {
        MetroAdobeMobileAnalytics adobe = make(MetroAdobeMobileAnalytics.class);
        // Cleared so the indexes below count only this test's states.
        d_2.states.clear();
        adobe.setPageViewInPageControl(page(4, "p5", "Intro", "page_type", "article"), doc("E1", null));
        adobe.setPageViewInPageControl(page(6, "p7", null, "page_type", "advert", "ad_urn", "urn:9", "start_date", "2024-05-01"), doc("E1", null));
        Map<String, Object> page = d_2.states.get(0).getValue(), ad = d_2.states.get(1).getValue();
        assertEquals(List.of("/PageView", "/AdPageView"), names(d_2.states));
        // Zero-based page 4 shows as 5, padded to four digits in PageNumberShort, and PageName
        // joins edition, number, page type and title with bars.
        assertEquals(List.of("E1|5|article|Intro", "0005", "/Edition/PageView/E1/p5"), List.of(page.get("PageName"), page.get("PageNumberShort"), page.get("PageID")));
        // An advert takes its ad_urn as PageID and its start_date as the insertion date; with no
        // title, PageName ends in an empty field.
        assertEquals(List.of("E1|7|advert|", "urn:9", "2024-05-01"), List.of(ad.get("PageName"), ad.get("PageID"), ad.get("SpecleInsertionDate")));

        adobe.setPageViewInPageControl(control(2, () -> 10), doc("E1", null));
        // With no page metadata, page 2 gives E1|3|| with empty type and title, and PageID is
        // empty.
        assertEquals(List.of("/PageView", "E1|3||", ""), List.of(last(d_2.states).getKey(), last(d_2.states).getValue().get("PageName"), last(d_2.states).getValue().get("PageID")));
    }

    @Test
    public void metroEditionEventsInteractionsAndOnlyKnownScreens() throws Exception {
        MetroAdobeMobileAnalytics adobe = make(MetroAdobeMobileAnalytics.class);
        // Both lists are cleared so the names below come only from this test.
        d_2.actions.clear();
        d_2.states.clear();
        adobe.trackDocumentOpen(doc("E2", null));
        adobe.trackTableOfContentsHidden(false);
        adobe.trackSearchPerformed(() -> "cats");
        adobe.trackShare(null, "mail", true);
        adobe.trackCustomHTMLInteraction("VideoPlay");
        // Only VideoPlay appears in the expected actions, so "other" must not be sent.
        adobe.trackCustomHTMLInteraction("other");
        for (String screen : List.of("/Storefront", "/SETTINGS/about", "/Appboy/NewsFeed", "/Library")) adobe.setScreen(screen);

        // trackTableOfContentsHidden(false) is expected as TableOfContentsOpened, and trackShare
        // as Share.
        assertEquals(List.of("EditionOpened", "TableOfContentsOpened", "SearchPerformed", "Share", "VideoPlay"), names(d_2.actions));
        // EditionName comes from the opened document and SearchTerm from the search control.
        assertEquals(List.of("E2", "cats"), List.of(d_2.actions.get(0).getValue().get("EditionName"), d_2.actions.get(2).getValue().get("SearchTerm")));
        // /Library is the only one of the four screens absent from the states.
        assertEquals(List.of("/Storefront", "/SETTINGS/about", "/Appboy/NewsFeed"), names(d_2.states));
    }
}
