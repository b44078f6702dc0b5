/*
 * Static helpers over one SharedPreferences file named by NAME. Each call looks the file up again
 * from the context it is given. Reads return the stored value or the caller's default. Writes use
 * apply, which updates memory at once and writes to disk in the background without reporting
 * failure.
 */
package com.evdelix.union.dl_common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The union SDK's stored choices and values.
 */
public class PreferenceUtil {
    private static final String NAME = "evdelix_union";

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE limits the file to this app, and the same name always gives the same file.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    /** "" when absent. */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
