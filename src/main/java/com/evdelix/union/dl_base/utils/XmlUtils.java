/*
 * Reads typed values from the application's manifest meta-data and returns defaults when the
 * package info or the key is missing.
 */
package com.evdelix.union.dl_base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The union SDK's settings, from the application's meta-data in the manifest.
 */
public class XmlUtils {

    /** False when absent. */
    public static boolean getBooleanValue(Context context, String name) {
        Bundle metaData = metaData(context);
        // With a false default, getBoolean also returns false when the key holds a value that is
        // not a boolean.
        return metaData != null && metaData.getBoolean(name, false);
    }

    /** "" when absent. */
    public static String getStringValue(Context context, String name) {
        Bundle metaData = metaData(context);
        // get is untyped, so numeric meta-data such as 123 comes back as "123" rather than being
        // lost.
        Object value = metaData == null ? null : metaData.get(name);
        return value == null ? "" : String.valueOf(value);
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A null Bundle makes both getters return their defaults.
            return null;
        }
    }
}
