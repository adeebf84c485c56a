package com.altero.pugpig.util;

/**
 * The library's log. It reads no configuration, since PPConfig logs while it is being built.
 */
public class PPLog {
    public static void Log(String format, Object... args) {
        android.util.Log.d("PPLog", StringUtils.machineFormat(format, args));
    }
}
