package com.altero.pugpig.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.altero.pugpig.app.Application;

/**
 * Values kept across launches, in the app's shared preferences; changes are written by synchronize.
 */
public class UserDefaults {
    private final SharedPreferences preferences = Application.context().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
    private final SharedPreferences.Editor editor = preferences.edit();

    public int integerForKey(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInteger(int value, String key) {
        editor.putInt(key, value);
    }

    public void synchronize() {
        editor.commit();
    }
}
