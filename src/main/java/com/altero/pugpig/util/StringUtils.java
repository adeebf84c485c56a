/*
 * Small string helpers; machineFormat and stringFloatValue do not depend on the device locale, and
 * only getLocalisableQuantityString reads resources from the Application context.
 */
package com.altero.pugpig.util;

import com.altero.pugpig.app.Application;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class StringUtils {
    /** Formats with Locale.US, so numbers read the same on every device. */
    public static String machineFormat(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static String getLocalisableQuantityString(int id, int quantity, Object... args) {
        return Application.context().getResources().getQuantityString(id, quantity, args);
    }

    public static String componentsJoinedByString(List components, String separator) {
        StringBuilder joined = new StringBuilder();
        for (Object component : components) {
            // The separator goes only between components: [a, b] with ", " gives "a, b", and an
            // empty list gives "".
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(component);
        }
        return joined.toString();
    }

    /** 0 for null or text that is not a number. */
    public static float stringFloatValue(String value) {
        try {
            // Trimming first lets " 2.5 " parse as 2.5.
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String stringByAppendingPathComponent(String path, String component) {
        // File joins with one separator, so "/cache/" and "x" give "/cache/x".
        return new File(path, component).getPath();
    }
}
