/*
 * Runs the library inside Robolectric with a configuration written to disk before the Application
 * starts, then drives it from the test thread in a fixed order. StartedApplication writes the
 * plist before calling super.onCreate, because that method reads PPConfig to build the analytics
 * and push providers, and everything run() prints depends on them. run() reads the config, fires a
 * login on each analytics provider, saves user data through the push provider, sends a push
 * broadcast and idles the main looper so it is delivered, then feeds the resulting service intent
 * to AppService and polls for the activity it starts.
 */
package com.altero.pugpig.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.analytics.KGAnalyticsContext;
import com.altero.pugpig.net.analytics.KGAnalyticsManager;
import com.altero.pugpig.net.userdata.PPUserData;
import com.altero.pugpig.products.AppService;
import com.altero.pugpig.ui.PPConfig;
import com.altero.pugpig.util.Dictionary;
import com.mixpanel.android.mpmetrics.p;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The library started with Robolectric as its Android host: a Config.plist in the dynamic bundle
 * turns on search and names a Mixpanel analytics provider and the Mixpanel push provider; the
 * example prints the feature flag, the provider made and the event its stand-in received, the user
 * data the push provider saved, and a push broadcast reaching AppService, which opens its deep link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Example.StartedApplication.class)
public class Example {

    /** The library's Application, started after an earlier run left a Config.plist in the bundle. */
    public static class StartedApplication extends Application {
        @Override
        public void onCreate() {
            // PPDynamicBundleManager resolves resources under getFilesDir()/bundle, so the file
            // goes there with the relative path assets/Config.plist.
            File config = new File(getFilesDir(), "bundle/assets/Config.plist");
            // The bundle/assets folders do not exist in a fresh files directory, and FileWriter
            // would fail without them.
            config.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(config)) {
                writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
                        + "<key>Features</key><dict><key>Enable Search</key><true/></dict>"
                        + "<key>Analytics</key><dict><key>KGMixpanelAnalytics</key>"
                        + "<dict><key>Token</key><string>example-token</string></dict></dict>"
                        + "<key>Push Provider</key><dict><key>KGMixpanelPushNotificationProvider</key>"
                        + "<dict><key>Token</key><string>example-token</string></dict></dict>"
                        + "</dict></plist>");
            } catch (IOException e) {
                // A failed write aborts start-up instead of starting the library with no
                // configuration.
                throw new RuntimeException(e);
            }
            // Called last so the file exists when the library's onCreate builds its providers from
            // PPConfig.
            super.onCreate();
        }
    }

    @Test
    public void run() throws Exception {
        PPConfig.reloadConfig();
        System.out.println("Enable Search from the bundle's Config.plist: " + PPConfig.sharedConfig().enableSearch());

        for (KGAnalyticsContext provider : KGAnalyticsManager.sharedInstance().providers()) {
            System.out.println("Analytics provider made by KGAnalyticsManager: " + provider.getClass().getSimpleName());
            // On SimpleAnalytics subclasses this becomes a "Logged In" event carrying the context
            // values; on the base class it does nothing.
            provider.trackLogin();
        }
        p mixpanel = p.z(Application.context(), "example-token");
        System.out.println("Mixpanel stand-in received: " + mixpanel.pending);

        Dictionary user = new Dictionary();
        // Dictionary.setObject takes the value first and the key second.
        user.setObject("reader@mail.example", "email");
        ((PPUserData) Application.pushProvider()).saveUserData(user,
                error -> System.out.println("Push provider " + Application.pushProvider().getClass().getSimpleName()
                        + " saved the user: " + mixpanel.C().properties + ", error " + error));

        Intent push = new Intent(Application.context().getPackageName() + ".intent.APPBOY_PUSH_RECEIVED")
                .putExtra("uri", "pugpig://edition/42");
        Application.context().sendBroadcast(push);
        // Broadcasts are delivered through Robolectric's main looper, so it is idled before the
        // started services are read; getNextStartedService returns null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = shadowOf((android.app.Application) Application.context()).getNextStartedService();
        System.out.println("Push broadcast reached " + work.getComponent().getShortClassName()
                + " with " + work.getData() + " from " + work.getStringExtra("source"));

        // Runs the service as the system would: onCreate, then onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(AppService.class, work).create().startCommand(0, 1);
        Intent opened = null;
        // Polls up to 50 times at 100 ms, about 5 seconds, since the activity may be started after
        // startCommand returns; opened stays null if none appears.
        for (int i = 0; i < 50 && opened == null; i++) {
            Thread.sleep(100);
            opened = shadowOf((android.app.Application) Application.context()).getNextStartedActivity();
        }
        System.out.println("AppService opened: " + opened);
    }
}
