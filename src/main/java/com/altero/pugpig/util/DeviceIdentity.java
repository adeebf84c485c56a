/*
 * Keeps one random UUID in private preferences, so every call after the first returns the same
 * text.
 */
package com.altero.pugpig.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.altero.pugpig.app.Application;

import java.util.UUID;

public class DeviceIdentity {
    /** An id made on first use and kept in the app's preferences. */
    public static String deviceIdentity() {
        SharedPreferences preferences = Application.context().getSharedPreferences("DeviceIdentity", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes at once, so the id is stored before it is returned.
            preferences.edit().putString("id", id).commit();
        }
        return id;
    }
}
