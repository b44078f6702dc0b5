/*
 * Both helpers act through the activity held in Global.main, so it has to be assigned first.
 */
package com.lz.utils;

import android.content.Intent;
import android.provider.Settings;

import com.evdelix.network.NetworkType;
import com.evdelix.network.NetworkUtil;
import com.lz.Global;

/**
 * 网络工具: whether the game's activity has a connection, and the way to the system's network settings.
 */
public class NetworkUtils {

    public static boolean hasNetwork() {
        // Any type other than NETWORK_NO, such as NETWORK_WIFI, counts as connected.
        return NetworkUtil.getNetworkType(Global.main) != NetworkType.NETWORK_NO;
    }

    /**
     * Opens the system's network settings; MainActivity.onResume tries again when the user is back.
     */
    public static void setNetwork() {
        Global.main.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
