/*
 * Does one-time setup of the com.appboy library at the first init and then hands off to the parent
 * context's init. A static flag on KGAppboyPushProvider guards the setup, so the push provider and
 * this class share it. The rest of init runs on every call: it logs the device and
 * install-tracking IDs and, when present, the user ID.
 */
package com.altero.pugpig.net.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.appboy.a_2;
import com.appboy.d_2;
import com.appboy.q.c_2;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.pushnotification.KGAppboyPushProvider;
import com.altero.pugpig.ui.PPConfig;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;

public class KGAppboyAnalytics extends KGAnalyticsContext {

    /**
     * Looks the instance up from the application context on every call rather than caching it;
     * subclasses override this hook.
     */
    protected a_2 appboy() {
        return a_2.b(Application.context());
    }

    @Override
    public Object init(Dictionary options) {

        //One-off config for Appboy upon application bootup
        if (!KGAppboyPushProvider.hasRegistered) {
            //Enable verbose console logging on debug builds
            c_2.b(PPConfig.isDevelopmentMode() ? Log.VERBOSE : Integer.MAX_VALUE);

            //Record all activity sessions
            ((android.app.Application)Application.context().getApplicationContext()).registerActivityLifecycleCallbacks(new com.appboy.c_2());
            // Setting the static flag shared with KGAppboyPushProvider makes later init calls skip
            // this block, so the lifecycle callbacks are not registered a second time.
            KGAppboyPushProvider.hasRegistered = true;
        }

        PPLog.Log("KGAppboyAnalytics: Device ID: %s, Install Tracking ID: %s", appboy().f(), appboy().g());

        d_2 appboyUser = appboy().e();
        // Logged only when a user object exists and its ID is non-empty; super.init runs either
        // way.
        if (appboyUser != null && !TextUtils.isEmpty(appboyUser.a())) {
            PPLog.Log("KGAppboyAnalytics: User ID: %s", appboyUser.a());
        }
        return super.init(options);
    }
}
