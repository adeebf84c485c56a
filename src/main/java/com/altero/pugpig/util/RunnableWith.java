/*
 * A callback of one value, as PPUserData uses for errors and loaded data.
 */
package com.altero.pugpig.util;

public interface RunnableWith<T> {
    void run(T value);
}
