/*
 * Calls a named method on the main thread after a delay, looking it up only when the delay ends.
 */
package com.altero.pugpig.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Dispatch {
    /**
     * Calls target's one-argument method named methodName (private ones and inherited ones
     * included) with arg on the main looper after the delay.
     */
    public static void performSelectorAfterDelay(final Object target, final String methodName, final Object arg, float seconds) {
        // The delay becomes whole milliseconds, truncated: 0.25 seconds gives 250 and 0.0009 gives
        // 0.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Searching from the runtime class upward means a subclass's method wins; the first
            // one-argument match by name is taken, whatever its parameter type.
            for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    if (method.getName().equals(methodName) && method.getParameterCount() == 1) {
                        try {
                            method.setAccessible(true);
                            method.invoke(target, arg);
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e);
                        }
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("No method " + methodName + " on " + target.getClass());
        }, (long) (seconds * 1000));
    }
}
