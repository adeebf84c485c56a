/*
 * Starts the analytics client from the push options and acts as both the push provider and the
 * user-data store. Loading returns no data, and saving copies the user's string fields to the
 * client's people record. Both methods always run their callback with null, so callers cannot tell
 * a skipped save from a completed one.
 */
package com.altero.pugpig.net.pushnotification;

import com.altero.pugpig.net.analytics.KGMixpanelAnalytics;
import com.altero.pugpig.net.userdata.PPUserData;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.RunnableWith;
import com.mixpanel.android.mpmetrics.p;

public class KGMixpanelPushNotificationProvider implements KGPushProvider, PPUserData {

    @Override
    public Object init(Dictionary options) {
        // Returns the provider itself, so the caller can keep one object for both the push and the
        // user-data roles.
        KGMixpanelAnalytics.startMixpanel(options);

        return this;
    }


    @Override
    public void loadUserData(com.altero.pugpig.util.RunnableWith<Dictionary> onCompleteRunnable) {
        // Nothing is stored to read back, so the callback runs at once with null instead of a
        // dictionary.
        onCompleteRunnable.run(null);
    }

    @Override
    public void saveUserData(Dictionary user, RunnableWith<Exception> onCompleteRunnable) {

        // Nothing is saved while Mixpanel has not started for lack of a token.
        if (user != null && KGMixpanelAnalytics.mixpanel != null) {
            p mixpanel = KGMixpanelAnalytics.mixpanel;

            // Only String values are passed on, and other types are skipped silently. The "email"
            // key is renamed to "$email", and every other key keeps its name.
            for (String key: user.allKeys()) {
                Object val = user.objectForKey(key);
                if (val instanceof String) {
                    if (key.equals("email"))
                        mixpanel.C().d("$email", val);
                    else
                        mixpanel.C().d(key, val);
                }
            }

            // Made once after the loop, so it follows every per-key call above.
            mixpanel.C().c(mixpanel.y());
        }

        // Runs on every path, including a null user or a client that has not started.
        onCompleteRunnable.run(null);

    }
}
