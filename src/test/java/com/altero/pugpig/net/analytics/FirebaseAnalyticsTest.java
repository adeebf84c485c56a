/*
 * Checks how the Firebase provider turns an event name and its context values into a Firebase
 * event and parameter bundle. It also checks how it passes the screen name, app version and
 * collection switch to the FirebaseAnalytics instance the test reads back.
 */
package com.altero.pugpig.net.analytics;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.*;

import java.util.*;

public class FirebaseAnalyticsTest extends Fakes {
    @Test
    public void eventDimensionsAreEscapedAndLimited() throws Exception {
        String custom = "http://schema.pugpig.com/custom_analytics/plan";
        // ScreenKey is configured as a screen property, and UserKey and the custom analytics key
        // as user properties.
        KGFirebaseAnalytics firebase = make(KGFirebaseAnalytics.class, "Custom Screen Properties", dict("ScreenKey", 1),
                "Custom User Properties", dict("UserKey", 1, custom, 1));
        HashMap<String, Object> data = new HashMap<>(Map.of("KGAnalyticsContextEditionName", "E1", custom, "gold",
                "http://schema.pugpig.com/custom_tags/topic", new ArrayList<>(List.of("a", "b")), "google_id", "g", "__a.b-c d", "v",
                "k".repeat(50), "v".repeat(150), "ScreenKey", "s", "UserKey", "u", "count", 3));
        // Traced: "Page View" becomes "Page_View". The KGAnalyticsContext prefix becomes "KG", the
        // custom_analytics URL becomes "KGU_plan" and custom_tags becomes "KGT_topic" with its
        // list joined by commas. google_id gets a "pp_" prefix, and "__a.b-c d" loses its leading
        // underscores, with the other punctuation turned into "_". Keys are cut to 40 characters
        // and values to 100. ScreenKey, UserKey and count are absent from the bundle.
        firebase.trackEvent("Page View", data);

        List<Map.Entry<String, Bundle>> events = FirebaseAnalytics.getInstance(null).events;
        Bundle dimensions = last(events).getValue();
        assertEquals("Page_View", last(events).getKey());
        assertEquals(Set.of("KGEditionName", "KGU_plan", "KGT_topic", "pp_google_id", "a_b_c_d", "k".repeat(40)), dimensions.keySet());
        assertEquals("a,b", dimensions.getString("KGT_topic"));
        assertEquals("v".repeat(100), dimensions.getString("k".repeat(40)));

        data.clear();
        // Thirty parameters are cut to 25 in the bundle.
        for (int i = 0; i < 30; i++) data.put("key" + i, "v");
        firebase.trackEvent("many", data);
        assertEquals(25, last(events).getValue().size());
    }

    @Test
    public void screenVersionAndEnabled() throws Exception {
        KGFirebaseAnalytics firebase = make(KGFirebaseAnalytics.class);
        FirebaseAnalytics sdk = FirebaseAnalytics.getInstance(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is reported against the activity started just above, with its name cut from
        // 120 to 100 characters.
        firebase.setScreen("s".repeat(120));
        assertSame(activity, sdk.screenActivity);
        assertEquals("s".repeat(100), sdk.screenName);
        firebase.setVersion("Android PP 3.2 rev 120");
        // "Android PP 3.2 rev 120" is shortened to "A.PP 3.2 r120" and stored as the user property
        // PP_Version.
        assertEquals("A.PP 3.2 r120", sdk.userProperties.get("PP_Version"));
        firebase.setEnabled(false);
        assertFalse(sdk.collectionEnabled);
        // Collection is switched back on in the shared instance so later tests can record.
        firebase.setEnabled(true);
    }
}
