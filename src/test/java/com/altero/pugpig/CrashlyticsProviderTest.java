/*
 * Robolectric tests that CrashlyticsProvider turns collection on, keeps custom keys and reports a
 * crash only to the run right after it.
 */
package com.altero.pugpig;

import static org.junit.Assert.*;

import com.google.firebase.crashlytics.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashlyticsProviderTest {
    /** A new process, with the Firebase app made before the provider or not. */
    private static CrashlyticsProvider newRun(boolean firebaseReady) {
        // Clearing c_2.instance, and for newRun(false) also d.c.b.c_2.defaultApp, lets each
        // provider start as a new process would.
        c_2.instance = null;
        if (!firebaseReady) d.c.b.c_2.defaultApp = null;
        return new CrashlyticsProvider();
    }

    @Test
    public void collectsAndKeepsKeys() {
        newRun(false);
        assertTrue(c_2.b().collectionEnabled);
        newRun(true).setCustomKey("edition", "e1");
        assertTrue(c_2.b().collectionEnabled);
        assertEquals("e1", c_2.b().customKeys.get("edition"));
    }

    @Test
    public void crashSeenInNextRunOnly() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is saved, cleared and restored in finally, so this test's handler
        // changes do not reach other tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            assertFalse(newRun(false).didCrashDuringPreviousExecution());
            // An exception thrown on another thread goes uncaught there without failing the test;
            // join waits for it.
            Thread crashing = new Thread(() -> { throw new IllegalStateException("crash"); });
            crashing.start();
            crashing.join();
            assertTrue(newRun(true).didCrashDuringPreviousExecution());
            assertFalse(newRun(true).didCrashDuringPreviousExecution());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
