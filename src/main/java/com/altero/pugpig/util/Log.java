/*
 * Passes the format and arguments straight to PPLog.Log.
 */
package com.altero.pugpig.util;

public class Log {
    public static void log(String format, Object... args) {
        PPLog.Log(format, args);
    }
}
