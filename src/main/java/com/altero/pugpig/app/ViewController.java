package com.altero.pugpig.app;

/**
 * Marker for the screens that analytics tracks; the app's activities implement it.
 */
public interface ViewController {
}
