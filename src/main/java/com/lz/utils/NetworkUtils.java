package com.lz.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.lz.Global;

/**
 * 网络工具: whether the game's activity has a connection, and the way to the system's network settings.
 */
public class NetworkUtils {

    public static boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) Global.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the system's network settings; MainActivity.onResume tries again when the user is back.
     */
    public static void setNetwork() {
        Global.main.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
