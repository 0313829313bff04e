/*
 * Wraps one private SharedPreferences file for string reads and writes. Each getInstance call
 * builds a new wrapper over that same file.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地存储
 */
public class SPUtils {
    private static final String NAME = "jy_sdk_sp";
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null.
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString that follows already sees the new value.
        sp.edit().putString(key, value).apply();
    }
}
