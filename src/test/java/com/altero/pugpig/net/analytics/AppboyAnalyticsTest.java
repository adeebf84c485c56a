/*
 * Tests the Appboy analytics providers against the recording classes the test libraries expose.
 * Each test makes a provider, drives its tracking or lifecycle methods, then reads back what was
 * recorded: events, purchases, user attributes, log level, session count or the in-app message
 * activity. The client is got once per test instance and cleared on both sides of each test, so
 * recordings from other tests cannot shift the indexes and list comparisons below.
 */
package com.altero.pugpig.net.analytics;

import static org.junit.Assert.*;

import android.app.Activity;

import com.altero.pugpig.net.pushnotification.KGAppboyPushProvider;
import com.altero.pugpig.ui.PPConfig;
import com.appboy.a_2;
import com.appboy.q.c_2;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;

import org.junit.*;
import org.robolectric.*;

import java.math.BigDecimal;
import java.util.*;

public class AppboyAnalyticsTest extends Fakes {
    private final a_2 client = a_2.b(null);

    /**
     * Running before and after means a recording left by any earlier test in the same run is gone
     * before the exact list and map comparisons here.
     */
    @Before
    @After
    public void clear() {
        client.events.clear();
        client.e().attributes.clear();
    }

    @Test
    public void setUpHappensOnceForAllAppboyProviders() throws Exception {
        // Clearing the flag lets the first provider made here run the shared setup, whatever
        // earlier tests did.
        KGAppboyPushProvider.hasRegistered = false;
        make(KGAppboyAnalytics.class);
        // The log level set by that setup is VERBOSE in development mode and Integer.MAX_VALUE
        // otherwise.
        assertEquals(PPConfig.isDevelopmentMode() ? android.util.Log.VERBOSE : Integer.MAX_VALUE, c_2.logLevel);
        // A marker value: if the second provider ran the setup again it would overwrite this 0, so
        // the next assertion proves it did not.
        c_2.logLevel = 0;
        make(MetroAppboyAnalytics.class);
        assertEquals(0, c_2.logLevel);

        // Two providers now exist, yet starting one activity adds exactly one opened session.
        int sessions = com.appboy.c_2.sessionsOpened;
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(sessions + 1, com.appboy.c_2.sessionsOpened);
    }

    @Test
    public void metroEventsPurchasesAndAttributes() throws Exception {
        MetroAppboyAnalytics appboy = make(MetroAppboyAnalytics.class);
        appboy.trackDocumentOpen(doc("e1.am", "Weekend"));
        appboy.trackDocumentOpen(doc("e2.am", null));
        appboy.trackDocumentOpen(doc("e3.pm", ""));
        appboy.setPageViewInPageControl(control(0, () -> 10), doc("e3.pm", null));
        appboy.trackTableOfContentsItemClicked();
        appboy.setPageViewInPageControl(page(1, "p2", "T", "section", "News"), doc("e3.pm", null));
        appboy.setPageViewInPageControl(page(2, "ad3", "T", "section", "News", "page_type", "Advert"), doc("e3.pm", null));
        appboy.trackExternalLinkOpened("https://example.com");
        appboy.trackSubscriptionChosen("com.altero.ppsubscriptioncancelled");
        appboy.trackSubscriptionChosen("monthly");
        appboy.trackLogin();
        appboy.trackSubscriptionPurchase("monthly", "GBP", 4.5, "£4.50", "Monthly");

        // Each document open gives a named event then "EditionOpened". Tag "Weekend" gives "Opened
        // Weekend Edition"; a null tag with uuid "e2.am" gives AM; an empty tag with "e3.pm" gives
        // PM. The News page gives "Read News" and the Advert page "Clicked on advert". The plain
        // page, the contents click, the link, login and the purchase add no events in between, and
        // only one "ChoseSubscription" follows.
        assertEquals(List.of("Opened Weekend Edition", "EditionOpened", "Opened AM Edition", "EditionOpened", "Opened PM Edition",
                "EditionOpened", "Read News", "Clicked on advert", "ChoseSubscription"), names(client.events));
        // Index 1 is the first "EditionOpened", which carries the document's uuid.
        assertEquals("e1.am", client.events.get(1).getValue().properties.get("uuid"));
        // Index 7 is "Clicked on advert"; its article ID is the page's unique id "ad3".
        assertEquals("ad3", client.events.get(7).getValue().properties.get("article ID"));
        // The purchase keeps the product id, the currency and the price as a BigDecimal; the
        // display price and title are not recorded.
        assertEquals(List.of("monthly", "GBP", new BigDecimal(4.5)), last(client.purchases));
        // Map.of equality also proves that no other attribute was set: each opened uuid is
        // appended in order, login sets a flag and the purchase adds its product id.
        assertEquals(Map.of("EditionsOpened", List.of("e1.am", "e2.am", "e3.pm"), "LoggedIn", true,
                "SubscriptionsPurchased", List.of("monthly")), client.e().attributes);
    }

    @Test
    public void inAppMessageManagerFollowsTheActivity() throws Exception {
        MetroAppboyAnalytics appboy = make(MetroAppboyAnalytics.class);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The manager follows the screen that appears and lets go of it when that screen
        // disappears.
        appboy.trackViewWillAppear(screen);
        assertSame(screen, AppboyInAppMessageManager.getInstance().activity);
        appboy.trackViewWillDisappear(screen);
        assertNull(AppboyInAppMessageManager.getInstance().activity);
    }
}
