/*
 * Writes one key at a time into the private "bafenyilib" preferences file, using the typed put for
 * Boolean, Integer, Long or Float and storing any other value, null included, as its
 * String.valueOf text. init must run before put; BFYBaseActivity's onCreate calls it, and apply()
 * writes to disk in the background.
 */
package com.raldator.zh.bafenyilib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, written by the value's type.
 */
public class PreferenceUtil {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("bafenyilib", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
