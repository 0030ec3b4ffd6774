/*
 * Reads and writes the private "kuma" preferences file through App's context, so it only works
 * after App.onCreate has run.
 */
package com.valtalia.weearn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtalia.weearn.app.App;

public class SPUtils {

    public static final String FILE_NAME = "kuma";

    private static SharedPreferences sp() {
        return App.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        // apply writes to disk in the background, but the new value can be read back from memory
        // at once.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
