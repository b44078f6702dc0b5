/*
 * Passes straight through to the union base library's XmlUtils.getBooleanValue and returns its
 * boxed Boolean unchanged.
 */
package com.lz.utils;

import android.content.Context;

/**
 * Reads the application's meta-data from the manifest.
 */
public class XmlUtils {

    /**
     * False when the entry is absent.
     */
    public static Boolean getBooleanMetaData(Context context, String name) {
        return com.evdelix.union.dl_base.utils.XmlUtils.getBooleanValue(context, name);
    }
}
