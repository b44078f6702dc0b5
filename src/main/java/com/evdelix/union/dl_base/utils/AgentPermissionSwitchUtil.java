/*
 * Reads two boolean manifest switches. Each is false when absent, so a permission is asked for
 * only when its setting is true.
 */
package com.evdelix.union.dl_base.utils;

import android.content.Context;

/**
 * Whether the union SDK asks for the phone (IMEI) and storage permissions at init: the settings
 * DL_IMEI_PERMISSION and DL_SDCARD_PERMISSION.
 */
public class AgentPermissionSwitchUtil {

    public static boolean imeiPermissionSwitch(Context context) {
        return XmlUtils.getBooleanValue(context, "DL_IMEI_PERMISSION");
    }

    public static boolean sdcardPermissionSwitch(Context context) {
        return XmlUtils.getBooleanValue(context, "DL_SDCARD_PERMISSION");
    }
}
