/*
 * Static logging wrapper: every message goes to Android's Log under one fixed tag, and one static
 * flag, on by default, gates all four levels.
 */
package com.evdelix.union.dl_common.utils;

import android.util.Log;

/**
 * The union SDK's log, switched on and off by the debug setting (BaseUnionApplication).
 */
public class LogUtil {
    private static final String TAG = "EvdelixUnion";
    private static boolean enabled = true;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void d(String msg) {
        // String.valueOf lets a null message be logged as the text null.
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (enabled) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }
}
