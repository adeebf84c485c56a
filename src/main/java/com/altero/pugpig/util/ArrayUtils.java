package com.altero.pugpig.util;

import java.lang.reflect.Array;

public class ArrayUtils {
    /** An array of count elements of type, each a new instance made with its no-argument constructor. */
    @SuppressWarnings("unchecked")
    public static <T> T[] newInstance(Class<T> type, int count) {
        T[] array = (T[]) Array.newInstance(type, count);
        try {
            for (int i = 0; i < count; i++)
                array[i] = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return array;
    }
}
