/*
 * Eager singleton; getSdkVer returns the versionName compiled into the dl_union_assembly module's
 * BuildConfig, fixed when the app is built.
 */
package com.seldalor.sdk.utils;

import com.evdelix.dl_union_assembly.BuildConfig;

/**
 * Facts of the running SDK.
 */
public class DeviceUtil {
    private static final DeviceUtil instance = new DeviceUtil();

    public static DeviceUtil getInstance() {
        return instance;
    }

    /** The version of the union SDK this app was assembled with. */
    public String getSdkVer() {
        return BuildConfig.VERSION_NAME;
    }
}
