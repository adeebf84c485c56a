package com.altero.pugpig.net.analytics;

import java.util.Objects;

/**
 * Modified KGMixpanelAnalytics that supports syncing subscriber state object
 * We use this to create a mixpanel custom property for the subscriber state.
 */
public class MetroMixpanelAnalytics extends KGMixpanelAnalytics {
    /**
     * Last status pushed to Mixpanel; starts null, so a first sync with no status pushes nothing.
     */
    private String knownSubscriberState;

    @Override
    public void syncSubscriberState() {
        super.syncSubscriberState();

        String currentSubscriberState = context().stringForKey("KGAnalyticsContextSubscriberStatus");

        // Mixpanel, once started, is updated only when the status differs from the last one seen,
        // with null compared as a value of its own.
        if (mixpanel != null && !Objects.equals(knownSubscriberState, currentSubscriberState)) {
            knownSubscriberState = currentSubscriberState;

            if (currentSubscriberState != null) {
                mixpanel.C().d("SubscriberStatus", currentSubscriberState);
            } else {
                mixpanel.C().h("SubscriberStatus");
            }

            mixpanel.C().c(mixpanel.y());
        }
    }
}
