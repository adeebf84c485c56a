// Stand-in for Firebase Crashlytics (obfuscated name c_2): keeps custom keys and the collection
// switch in memory, sends nothing. An uncaught exception leaves the file "crashlytics_crashed" in
// the files folder of the Firebase app's context; the next instance made reads and deletes it, so
// a() is true in the run after a crash and false in later ones.
package com.google.firebase.crashlytics;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class c_2 {
    /** The instance of this run; null until b() makes it. */
    public static c_2 instance;

    public boolean collectionEnabled;
    public final Map<String, String> customKeys = new HashMap<>();
    private final boolean crashedLastRun;

    private c_2() {
        File marker = new File(d.c.b.c_2.h().context.getFilesDir(), "crashlytics_crashed");
        crashedLastRun = marker.delete();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try {
                marker.createNewFile();
            } catch (IOException e) {
                // the crash goes on to the previous handler all the same
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public static synchronized c_2 b() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    public void d(boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean a() {
        return crashedLastRun;
    }

    public void e(String key, String value) {
        customKeys.put(key, value);
    }
}
