/*
 * Sets up push messaging and copies user profile values into the library's user object. init sets
 * the library log level, registers a lifecycle callbacks object once per process, initialises
 * FirebaseApp, and starts an asynchronous FCM instance-id fetch whose result is only logged.
 * saveUserData takes first name, last name and email out of the dictionary, then passes every
 * remaining String or Integer entry to the user object by key. loadUserData supplies no data.
 */
package com.altero.pugpig.net.pushnotification;

import android.util.Log;

import com.appboy.a_2;
import com.appboy.d_2;
import com.appboy.q.c_2;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.userdata.PPUserData;
import com.altero.pugpig.ui.PPConfig;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;
import com.altero.pugpig.util.RunnableWith;

import d.c.a.d.g.h;

public class KGAppboyPushProvider implements KGPushProvider, PPUserData {
    /**
     * Static so the callbacks are registered at most once per process, even when init runs on
     * several instances.
     */
    public static boolean hasRegistered = false;

    /**
     * Removing the key keeps saveUserData's later loop from sending the value a second time as a
     * generic entry. The cast throws ClassCastException if the stored value is not a String.
     */
    private String safeDictionary(Dictionary dict, String key) {
        String str = (String) dict.objectForCaseInsensitiveStringKey(key);
        dict.removeObjectForKey(key);
        return str;
    }

    @Override
    public Object init(Dictionary config) {
        // Passes Log.VERBOSE in development mode and Integer.MAX_VALUE otherwise, a value above
        // every android.util.Log priority.
        c_2.b(PPConfig.isDevelopmentMode() ? Log.VERBOSE : Integer.MAX_VALUE);

        if(!hasRegistered) {
            ((android.app.Application) Application.context().getApplicationContext()).registerActivityLifecycleCallbacks(new com.appboy.c_2());
            hasRegistered = true;
        }

        FirebaseApp.a(Application.context());

        PPLog.Log("KGAppboyPushProvider: Push Message Registration ID: %s", appboy().d());

        // init returns before this completes; the token is only logged and not kept anywhere.
        FirebaseInstanceId.getInstance().getInstanceId().a(new d.c.a.d.g.c_2<com.google.firebase.iid.a_2>() {
            @Override
            public void onComplete(h<com.google.firebase.iid.a_2> task) {
                if (!task.e()) {
                    PPLog.Log("KGAppboyPushProvider FCM token fetch failed " + task.a());
                    return;
                }
                if (task.b() == null) {
                    PPLog.Log("KGAppboyPushProvider FCM token fetch failed ???");
                    return;
                }
                PPLog.Log("KGAppboyPushProvider FCM token " + task.b().a());
            }
        });

        return this;
    }

    // PPUserData interface

    @Override
    public void saveUserData(Dictionary config, RunnableWith<Exception> callback) {
        // If e() returns null, nothing is written, but the callback still runs.
        d_2 user = appboy().e();

        if(user != null) {
            String value;

            value = safeDictionary(config, "first_name");
            if(value != null) {
                user.d(value);
            }

            value = safeDictionary(config, "last_name");
            if(value != null) {
                user.g(value);
            }

            value = safeDictionary(config, "email");
            if(value != null) {
                user.c(value);
            }

            // Only String and Integer values are forwarded; other types are skipped. Example:
            // {"first_name":"X","plan":"pro","age":30} sends "X" through d, then "plan" through
            // c(key, String) and "age" through b(key, int).
            for(String key: config.allKeys()) {
                Object val = config.objectForKey(key);
                if(val instanceof String) {
                    user.c(key, (String) val);
                }

                else if(val instanceof Integer) {
                    user.b(key, ((Integer) val).intValue());
                }
            }
        }
        // Always called with null, whether or not a user object was found.
        callback.run(null);
    }

    @Override
    public void loadUserData(RunnableWith<Dictionary> callback) {
        // Nothing is loaded; the callback always receives null.
        callback.run(null);
    }

    /**
     * Looks up the instance from the application context on every call.
     */
    protected a_2 appboy() {
        return a_2.b(Application.context());
    }
}
