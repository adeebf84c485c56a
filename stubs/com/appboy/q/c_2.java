// Stand-in for the Appboy SDK's logger (obfuscated name c_2): keeps the log level it is set to.
package com.appboy.q;

public class c_2 {
    public static int logLevel = android.util.Log.INFO;

    public static void b(int level) {
        logLevel = level;
    }
}
