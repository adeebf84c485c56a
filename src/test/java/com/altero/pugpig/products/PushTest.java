/*
 * Drives the push-notification flow end to end on Robolectric: a broadcast reaches
 * AppboyBroadcastReceiver, which may start AppService with a deep-link intent, and AppService then
 * opens the link or the launcher screen. Two more tests build the push providers and check what
 * they store for a user: one provider is chosen from Config.plist through Application.onCreate,
 * and one is for Mixpanel. Static SDK fields and the config cache keep their values across tests
 * in the process. So each test clears the ones it reads, and resetConfig drops the config after
 * every test.
 */
package com.altero.pugpig.products;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.analytics.KGMixpanelAnalytics;
import com.altero.pugpig.net.pushnotification.*;
import com.altero.pugpig.ui.PPConfigTest;
import com.altero.pugpig.util.Dictionary;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Receiver actions are this prefix plus a name such as APPBOY_PUSH_RECEIVED.
     */
    private static final String PREFIX = "com.altero.pugpig.products.lib.intent.";
    private final Application app = (Application) RuntimeEnvironment.getApplication();
    /**
     * One-element array so lambdas can write a callback's value; it starts as "unset", so a later
     * assertNull proves the callback ran and passed null.
     */
    private final Object[] result = {"unset"};

    /**
     * Nests a push bundle with campaign "c1" under "extra" and sends the broadcast. It idles the
     * main looper so the receiver runs before returning, then returns the next service the app
     * started, or null when none.
     */
    private Intent broadcast(Intent intent) {
        Bundle push = new Bundle();
        push.putString("campaign", "c1");
        app.sendBroadcast(intent.putExtra("extra", push));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void receiverEnqueuesDeepLinkWork() {
        String received = PREFIX + "APPBOY_PUSH_RECEIVED";
        // A received push with a uri starts AppService with the uri as data, source "Appboy" and
        // campaign copied up from the nested bundle.
        Intent work = broadcast(new Intent(received).putExtra("uri", "app://a/7"));
        assertEquals(AppService.class.getName(), work.getComponent().getClassName());
        assertEquals(Uri.parse("app://a/7"), work.getData());
        assertEquals("Appboy", work.getStringExtra(AppboyBroadcastReceiver.SOURCE_KEY));
        assertEquals("c1", work.getStringExtra("campaign"));

        // No service starts for a push without a uri, or for one whose extras carry
        // appboy_uninstall_tracking.
        assertNull(broadcast(new Intent(received)));
        assertNull(broadcast(new Intent(received).putExtra("uri", "app://x").putExtra("appboy_uninstall_tracking", "1")));
        // An opened notification with no uri still starts the service, but with null data.
        assertNull(broadcast(new Intent(PREFIX + "APPBOY_NOTIFICATION_OPENED")).getData());
        // explicit, so it reaches the receiver
        assertNull(broadcast(new Intent("other").setClass(app, AppboyBroadcastReceiver.class)));
    }

    private void handle(Intent work) {
        // Calls onHandleIntent directly on a created service, so the work finishes before the next
        // assertion.
        Robolectric.buildService(AppService.class, work).create().get().onHandleIntent(work);
    }

    @Test
    public void serviceOpensDeepLinkOrLaunchScreen() {
        Intent work = new Intent().setData(Uri.parse("app://a")).putExtra("source", "Appboy");
        handle(work);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("app://a"), open.getData());
        assertEquals(app.getPackageName(), open.getPackage());
        assertEquals("Appboy", open.getStringExtra("source"));
        // The service is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Registers Activity as the MAIN/LAUNCHER activity so that, with no data, the service has
        // a launch screen to open.
        ComponentName main = new ComponentName(app, Activity.class);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        var pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, launcher);
        // setData(null) changes and returns the same intent, which keeps its source extra.
        handle(work.setData(null));
        open = shadowOf(app).getNextStartedActivity();
        assertEquals(main, open.getComponent());
        assertEquals("Appboy", open.getStringExtra("source"));
    }

    /** Drops PPConfig's cached config. */
    @After
    public void resetConfig() throws Exception {
        PPConfigTest.reset();
    }

    @Test
    public void appboyProviderFromConfig() throws Exception {
        PPConfigTest.useConfig("<key>Enable Development Mode</key><true/>"
                + "<key>Push Provider</key><dict><key>KGAppboyPushProvider</key><dict/></dict>");
        // These statics keep their values from earlier tests; clearing them makes the counts and
        // checks below start fresh.
        KGAppboyPushProvider.hasRegistered = false;
        d.c.b.c_2.defaultApp = null;
        com.appboy.c_2.sessionsOpened = 0;
        // Runs onCreate again so the app builds its push provider from the config just written.
        app.onCreate();

        var provider = (KGAppboyPushProvider) Application.pushProvider();
        provider.init(new Dictionary());
        // Development Mode in the config is expected to set VERBOSE logging.
        assertEquals(android.util.Log.VERBOSE, com.appboy.q.c_2.logLevel);
        // Starting an activity fires the registered lifecycle callbacks; exactly one session shows
        // they were registered once.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, com.appboy.c_2.sessionsOpened);
        assertNotNull(d.c.b.c_2.defaultApp);
        String token = FirebaseInstanceId.getInstance().id.a();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("FCM token " + token)));

        Dictionary user = new Dictionary();
        user.setObject("Ann", "first_name");
        user.setObject("Lee", "last_name");
        user.setObject("a@b.c", "email");
        user.setObject("gold", "plan");
        user.setInteger(42, "age");
        user.setBool(true, "vip");
        // Names and email go to the user's fields, and plan and age become custom attributes; the
        // expected map leaves out vip.
        provider.saveUserData(user, e -> result[0] = e);
        // b returns one instance per process, so this is the same user the provider wrote to.
        var appboyUser = com.appboy.a_2.b(app).e();
        assertEquals("Ann Lee a@b.c", appboyUser.firstName + " " + appboyUser.lastName + " " + appboyUser.email);
        assertEquals(Map.of("plan", "gold", "age", 42), appboyUser.attributes);
        assertNull(result[0]);
        provider.loadUserData(d -> result[0] = "loaded " + d);
        // String concatenation turns a null result into "loaded null".
        assertEquals("loaded null", result[0]);
    }

    @Test
    public void mixpanelProviderSavesPeople() {
        KGMixpanelAnalytics.mixpanel = null;
        // Saving before init, while no Mixpanel instance exists yet, must not throw.
        new KGMixpanelPushNotificationProvider().saveUserData(new Dictionary(), e -> result[0] = e);
        Dictionary options = new Dictionary();
        // setObject takes the value first and the key second, so "push-token" is stored under key
        // "Token" and is what init reads as the token.
        options.setObject("push-token", "Token");
        var provider = new KGMixpanelPushNotificationProvider();
        provider.init(options);
        var mixpanel = KGMixpanelAnalytics.mixpanel;
        assertEquals("push-token", mixpanel.token);
        // Cleared so the assertion below proves that saveUserData sets it.
        mixpanel.C().identifiedId = null;

        Dictionary user = new Dictionary();
        user.setObject("a@b.c", "email");
        user.setObject("Ann", "name");
        user.setInteger(42, "age");
        provider.saveUserData(user, e -> result[0] = e);
        // email is stored as "$email", name is kept as is, and the integer age is not stored.
        assertEquals(Map.of("$email", "a@b.c", "name", "Ann"), mixpanel.C().properties);
        assertEquals(mixpanel.y(), mixpanel.C().identifiedId);
        assertNull(result[0]);
    }
}
