/*
 * Keeps process-wide static state that the rest of the library reads through static getters: the
 * context, files path, resumed activity and push provider. onCreate fills them, so every getter
 * returns null before it runs and orientation() throws. It then makes KGAnalyticsManager build its
 * providers and instantiates each push provider class named in the config by reflection. The
 * lifecycle callbacks keep topActivity pointing at the activity in front.
 */
package com.altero.pugpig.app;

import android.app.Activity;
import android.os.Bundle;

import com.altero.pugpig.net.analytics.KGAnalyticsManager;
import com.altero.pugpig.net.pushnotification.KGPushProvider;
import com.altero.pugpig.ui.PPConfig;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;

/**
 * The library's application: keeps the application context, tracks the resumed activity, and
 * starts the analytics and push providers named in Config.plist.
 */
public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks {
    private static Application instance = null;
    private static String filesDir = null;
    private static Activity topActivity = null;
    private static KGPushProvider pushProvider = null;

    public static android.content.Context context() {
        return instance;
    }

    public static String filesDir() {
        return filesDir;
    }

    public static Activity topActivity() {
        return topActivity;
    }

    /** Configuration.orientation: 1 portrait, 2 landscape, 3 square. */
    public static int orientation() {
        return instance.getResources().getConfiguration().orientation;
    }

    /** The push provider named in the config's "Push Provider" dictionary, or null. */
    public static KGPushProvider pushProvider() {
        return pushProvider;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        filesDir = getFilesDir().getAbsolutePath();
        registerActivityLifecycleCallbacks(this);

        // Called only for its side effect: the first call builds the analytics providers from the
        // config.
        KGAnalyticsManager.sharedInstance();

        Dictionary pushProviders = PPConfig.sharedConfig().pushProviderDictionary();
        // With several keys the last class that loads wins, since each success overwrites
        // pushProvider; unknown names are logged and skipped, leaving null if none loads.
        for (String name : pushProviders.allKeys()) {
            try {
                KGPushProvider provider = (KGPushProvider) Class.forName("com.altero.pugpig.net.pushnotification." + name).newInstance();
                provider.init((Dictionary) pushProviders.objectForKey(name));
                pushProvider = provider;
            } catch (ReflectiveOperationException e) {
                PPLog.Log("Application: unknown push provider %s", name);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the recorded one, so a late pause of an older
        // activity after a newer one resumed keeps the newer one.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
