// Stand-in for the Google Analytics SDK's HitBuilders: builds event and screen-view hits as maps of
// their set values.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hit maps use keys such as hitType and category, unlike the Google Analytics SDK's &t and &ec.
 */
public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>(Map.of("hitType", "event"));

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        private EventBuilder set(String key, String value) {
            if (value != null) {
                hit.put(key, value);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return new HashMap<>(Map.of("hitType", "screenview"));
        }
    }
}
