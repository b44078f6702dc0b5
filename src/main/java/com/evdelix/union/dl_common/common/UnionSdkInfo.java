/*
 * Caches manifest settings in a singleton once initSdk runs; until then every getter returns an
 * empty string.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evdelix.union.dl_base.utils.XmlUtils;

/**
 * The game's union settings, read from the manifest's meta-data: DL_APPID, DL_CHANNEL_ID,
 * DL_GAME_CHANNEL_ID, DL_DEBUG and DL_SERVER_URL (the union server), and the app's version.
 */
public class UnionSdkInfo {
    private static final UnionSdkInfo instance = new UnionSdkInfo();

    private String gameId = "";
    private String channelId = "";
    private String gameChannelId = "";
    private String versionName = "";
    private String serverUrl = "";

    public static UnionSdkInfo getInstance() {
        return instance;
    }

    /**
     * Each call re-reads all settings, and a setting missing from the manifest becomes "".
     */
    public void initSdk(Context context) {
        gameId = XmlUtils.getStringValue(context, "DL_APPID");
        channelId = XmlUtils.getStringValue(context, "DL_CHANNEL_ID");
        gameChannelId = XmlUtils.getStringValue(context, "DL_GAME_CHANNEL_ID");
        // The server address is only stored here and read back through getServerUrl.
        serverUrl = XmlUtils.getStringValue(context, "DL_SERVER_URL");
        try {
            // versionName can be null when the manifest sets no version, unlike the other fields.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
    }

    /**
     * Read from meta-data on every call rather than cached by initSdk, so it works before initSdk
     * has run.
     */
    public static boolean isDebugEnable(Context context) {
        return XmlUtils.getBooleanValue(context, "DL_DEBUG");
    }

    public String getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameChannelId() {
        return gameChannelId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
