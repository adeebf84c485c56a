// Stand-in for the Appboy SDK's in-app message manager: keeps the registered activity; shows no
// messages.
package com.appboy.ui.inappmessage;

import android.app.Activity;

public class AppboyInAppMessageManager {
    private static final AppboyInAppMessageManager instance = new AppboyInAppMessageManager();

    /** The registered activity; null when none is. */
    public Activity activity;

    public static AppboyInAppMessageManager getInstance() {
        return instance;
    }

    public void registerInAppMessageManager(Activity activity) {
        this.activity = activity;
    }

    public void unregisterInAppMessageManager(Activity activity) {
        this.activity = null;
    }
}
