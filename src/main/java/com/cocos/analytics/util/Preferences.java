/*
 * Wraps the app-private shared preferences file cocos_analytics, which holds the analytics' key,
 * secret, session id and times. Writes use apply, so they show in memory at once and reach disk
 * later.
 */
package com.cocos.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class Preferences {
    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences("cocos_analytics", Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
