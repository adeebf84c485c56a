package com.altero.pugpig;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.util.PPLog;

import d.c.b.c_2;

/**
 * CrashlyticsProvider implements the {@link CrashProvider} interface using the
 * Firebase Crashlytics crash reporter SDK.
 */
public class CrashlyticsProvider implements CrashProvider {

    /**
     * Create a new CrashlyticsProvider.
     */
    public CrashlyticsProvider() {
        // Make sure the default FirebaseApp has been initialised before Crashlytics is used.
        try
        {
            // If this call throws IllegalStateException, the call below is made with the
            // application context instead. Any other exception propagates out of the constructor.
            c_2.h();
        }
        catch (IllegalStateException e)
        {
            c_2.m(Application.context());
        }

        // This runs only after the try block, so initialisation has already been attempted.
        com.google.firebase.crashlytics.c_2.b().d(true);
        PPLog.Log("CrashlyticsProvider active");
    }

    // MARK: CrashProvider implementation

    /** Check if the app crashed during a previous run. */
    @Override
    public boolean didCrashDuringPreviousExecution() {
        return com.google.firebase.crashlytics.c_2.b().a();
    }

    /**
     * Add a key/value pair definition associated with any crash reports generated after calling this.
     *
     * @param key Name that uniquely identifies the data.
     * @param value Value associated with the name.
     */
    @Override
    public void setCustomKey(String key, String value) {
        com.google.firebase.crashlytics.c_2.b().e(key, value);
    }
}
