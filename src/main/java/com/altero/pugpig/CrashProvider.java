/*
 * Asks whether the last run crashed and tags reports with string pairs.
 */
package com.altero.pugpig;

/**
 * A crash reporter.
 */
public interface CrashProvider {
    boolean didCrashDuringPreviousExecution();

    void setCustomKey(String key, String value);
}
