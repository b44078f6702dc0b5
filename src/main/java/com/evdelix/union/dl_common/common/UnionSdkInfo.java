package com.evdelix.union.dl_common.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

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

    public void initSdk(Context context) {
        Bundle metaData = metaData(context);
        gameId = value(metaData, "DL_APPID");
        channelId = value(metaData, "DL_CHANNEL_ID");
        gameChannelId = value(metaData, "DL_GAME_CHANNEL_ID");
        serverUrl = value(metaData, "DL_SERVER_URL");
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
    }

    public static boolean isDebugEnable(Context context) {
        Bundle metaData = metaData(context);
        return metaData != null && metaData.getBoolean("DL_DEBUG", false);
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

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String value(Bundle metaData, String key) {
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
