// Stand-in for the Appboy SDK's activity lifecycle callbacks (obfuscated name c_2): a started
// activity opens a session and a stopped one closes it; kept in memory, no network.
package com.appboy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class c_2 implements Application.ActivityLifecycleCallbacks {
    /** Sessions opened by every registered instance together. */
    public static int sessionsOpened;
    /** The activity of the open session; null when none is open. */
    public static Activity currentActivity;

    @Override
    public void onActivityStarted(Activity activity) {
        sessionsOpened++;
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
