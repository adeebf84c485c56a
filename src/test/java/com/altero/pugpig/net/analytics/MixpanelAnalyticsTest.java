/*
 * Tests the Mixpanel provider. Made without a token it leaves the static
 * KGMixpanelAnalytics.mixpanel null; made with "Token" it sets that field, which all instances
 * then share. Events, screens and the opt-out are read back from that object's pending and flushed
 * lists. Each test nulls the field first. The Metro subclass's syncSubscriberState is checked to
 * write the subscriber status only when it changes.
 */
package com.altero.pugpig.net.analytics;

import static org.junit.Assert.*;

import android.app.Activity;

import com.mixpanel.android.mpmetrics.p;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MixpanelAnalyticsTest extends Fakes {
    @Test
    public void startWithATokenEventsScreensOptOutAndFlush() throws Exception {
        KGMixpanelAnalytics.mixpanel = null;
        // With no "Token" in the config, no Mixpanel object is made.
        KGMixpanelAnalytics failed = make(KGMixpanelAnalytics.class);
        assertNull(KGMixpanelAnalytics.mixpanel);
        // Tracking, screens, opt-out and an activity's lifecycle must all return without error
        // while the field is null.
        failed.trackSearchPerformed(() -> "cats");
        failed.setScreen("Home");
        failed.setEnabled(false);
        Robolectric.buildActivity(Activity.class).setup().destroy();
        // This instance sets the shared field from its token, "events".
        KGMixpanelAnalytics analytics = make(KGMixpanelAnalytics.class, "Token", "events");
        p mixpanel = KGMixpanelAnalytics.mixpanel;
        assertEquals(List.of("events", mixpanel.y()), List.of(mixpanel.token, mixpanel.C().identifiedId));

        // A custom_analytics key is sent under its last segment "plan". "Other" has no known
        // prefix and is not sent.
        analytics.context().setObject("gold", "http://schema.pugpig.com/custom_analytics/plan");
        analytics.context().setObject("x", "Other");
        analytics.trackSearchPerformed(() -> "cats");
        analytics.setScreen("Home");
        // trackLogin while disabled records nothing: only the search and the screen are pending.
        analytics.setEnabled(false);
        analytics.trackLogin();
        analytics.setEnabled(true);
        assertEquals(List.of("Search Performed", "SetScreen"), names(mixpanel.pending));
        JSONObject search = mixpanel.pending.get(0).getValue();
        assertEquals(List.of("cats", "gold", false), List.of(search.get("KGAnalyticsContextSearchTerm"), search.get("plan"), search.has("Other")));
        assertEquals("Home", mixpanel.pending.get(1).getValue().get("screenName"));

        // Destroying an activity flushes both pending items.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        assertEquals(List.of(2, 0), List.of(mixpanel.flushed.size(), mixpanel.pending.size()));
    }

    @Test
    public void metroPushesTheSubscriberStatusOnlyWhenItChanges() throws Exception {
        KGMixpanelAnalytics.mixpanel = null;
        MetroMixpanelAnalytics analytics = make(MetroMixpanelAnalytics.class);
        // The status is set before any Mixpanel object exists, so this first sync has none to
        // write to.
        analytics.context().setObject("gold", "KGAnalyticsContextSubscriberStatus");
        analytics.syncSubscriberState();
        // A second instance with a token sets the shared field, and the first instance then writes
        // through it.
        make(MetroMixpanelAnalytics.class, "Token", "metro");
        p.People people = KGMixpanelAnalytics.mixpanel.C();
        analytics.syncSubscriberState();
        assertEquals("gold", people.properties.get("SubscriberStatus"));
        // With the status unchanged, a further sync must not set the identified id again.
        people.identifiedId = null;
        analytics.syncSubscriberState();
        assertNull(people.identifiedId);

        // Removing the status deletes the property, and the id is set again.
        analytics.context().removeObjectForKey("KGAnalyticsContextSubscriberStatus");
        analytics.syncSubscriberState();
        assertFalse(people.properties.containsKey("SubscriberStatus"));
        assertNotNull(people.identifiedId);
    }
}
