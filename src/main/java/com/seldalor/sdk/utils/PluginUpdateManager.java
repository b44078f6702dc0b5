/*
 * Fetches plugin update info from the server, decides whether a new plugin file is needed,
 * downloads it into the app's private files and records the versions. checkUpdate posts sdk_type
 * and, on ret 1, reads the md5, version and URL. checkPlugin stores these in preferences and
 * compares them against any existing file. downloadNewPlugin fetches the file to a fixed path,
 * checks its md5, and only then writes the version pair that PluginRecallManager reads. callBack
 * gets onSuccess only after a verified download; every other outcome sends onFailure with an empty
 * message.
 */
package com.seldalor.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;
import com.seldalor.common.config.Url;
import com.seldalor.sdk.callback.UnionCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件更新管理类
 */
public class PluginUpdateManager {
    public static final String DLHM_SDK_PLUGIN_UPDATE_CONFIG = "dlhm_sdk_plugin_update_config";
    private static final String SDK_HOST_VERSION = "1";
    private static final String UPDATE_PLUGIN_NAME = "dlhm_update_plugin.apk";
    private static final String UPDATE_PLUGIN_END_DIR_PATH = "dlhm";
    /**
     * Created lazily inside the synchronized getInstance. The update flow itself runs through
     * static methods and does not use this instance.
     */
    private static PluginUpdateManager mInstance;
    private static final int SDK_TYPE = 1;
    private static final int YSDK_TYPE = 2;

    private PluginUpdateManager() {
    }

    public void init(){

    }
    public static synchronized PluginUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new PluginUpdateManager();
        }
        return mInstance;
    }


    public static void checkUpdate(final Context context, final UnionCallback callBack) {
        Map<String, Object> map = new HashMap<>();
        // This is integer addition, so the server receives sdk_type 3.
        map.put("sdk_type", SDK_TYPE + YSDK_TYPE);
        BHttpUtil.getInstance(context).post(Url.GET_PLUGIN_UPDATE_INFO, map, true, false, true,false, new
                UnionCallback() {

                    @Override
                    public void onSuccess(Object res) {
                        try {
                            JSONObject jsonObject = new JSONObject(res.toString());
                            LogUtil.d("checkUpdate:" + res);
                            // The default of -1 makes a missing "ret" fail the check.
                            int ret = jsonObject.optInt("ret", -1);
                            if (ret != 1) {
                                callBack.onFailure("");
                                return;
                            }
                            // getJSONObject throws JSONException when "content" is missing. That
                            // lands in the catch below as a failure.
                            JSONObject content = jsonObject.getJSONObject("content");

                            String fileMd5 = content.optString("file_md5");
                            String sdkVersion = content.optString("sdk_version");
                            String updateUrl = content.optString("url");

                            // A false result means an identical file is already installed. It is
                            // reported as failure, so the caller treats it as "no new plugin".
                            if (!checkPlugin(context, updateUrl, fileMd5, sdkVersion)) {
                                callBack.onFailure("");
                                return;
                            }

                            downloadNewPlugin(context, updateUrl, sdkVersion, fileMd5, callBack);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onFailure("");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        callBack.onFailure("");
                    }
                });
    }

    private static boolean checkPlugin(Context context, String downloadUrl, String fileMd5, String sdkVersion) {
        // The md5 and version are saved before any check, so the preference holds the server's
        // latest offer even when no download follows.
        saveCachePluginFile(context, fileMd5, sdkVersion);

        LogUtil.d("requestPluginUpdate has new plugin:" + downloadUrl);
        // The install path is filesDir/dlhm/dlhm_update_plugin.apk. downloadNewPlugin writes to
        // this same path.
        String pluginInstallDirPath = context.getFilesDir().getAbsolutePath() + File.separator + UPDATE_PLUGIN_END_DIR_PATH;
        String fNameNew = pluginInstallDirPath + File.separator + UPDATE_PLUGIN_NAME;
        File ff = new File(fNameNew);
        if (ff.exists()) {
            LogUtil.d("插件已经存在");
            try {
                String curFileMd5 = FileUtils.getMd5ByFile(ff);
                // If the server sends no md5, the existing file is neither compared nor deleted,
                // and the method still returns true.
                if (!TextUtils.isEmpty(fileMd5)) {
                    if (fileMd5.equals(curFileMd5)) {
                        LogUtil.d("插件已经存在 并且md5 一模一样");
                        return false;
                    } else {
                        LogUtil.d("插件已经存在 但是md5 不一样");
                        // A file with a different hash is deleted, so the download writes to an
                        // empty path.
                        FileUtils.deleteFile(ff.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                // Errors while hashing or deleting are only logged, and the method still returns
                // true.
                e.printStackTrace();
            }
        }
        return true;
    }

    private static void saveCachePluginFile(Context context, String fileMd5, String sdkVer) {
        try {
            JSONObject object = new JSONObject();
            object.put("fileMd5", fileMd5);
            object.put("sdk_version", sdkVer);
            PreferenceUtil.putString(context, DLHM_SDK_PLUGIN_UPDATE_CONFIG, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void downloadNewPlugin(Context context, String url, String sdkVer, String fileMd5, UnionCallback callBack) {
        LogUtil.d("start downloadNewPlugin");

        // Only URLs beginning with "http", which includes "https", are downloaded.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            LogUtil.d("url不合法");
            callBack.onFailure("");
            return;
        }

        String pluginInstallDirPath = context.getFilesDir().getAbsolutePath() + File.separator + UPDATE_PLUGIN_END_DIR_PATH;
        final String updatePluginPath = pluginInstallDirPath + File.separator + UPDATE_PLUGIN_NAME;

        BHttpUtil.getInstance(context).download(url, updatePluginPath, new UnionCallback() {
            @Override
            public void onSuccess(Object res) {
                File updateFile = new File(updatePluginPath);
                if (updateFile.exists()) {
                    String curFileMd5 = FileUtils.getMd5ByFile(updateFile);
                    // If the hash does not match, the downloaded file stays on disk but no version
                    // pair is recorded.
                    if (curFileMd5.equals(fileMd5)) {

                        // For example, a host SDK version "2.0" and a new version "2.1" are stored
                        // as "2.0&2.1". PluginRecallManager later sends "2.0" as the old version.
                        PreferenceUtil.putString(context, "dlhm_sdk_plugin_version_old_and_new",
                                DeviceUtil.getInstance().getSdkVer() + "&" + sdkVer);
                        LogUtil.d("downloadNewPlugin onSuccess");
                        callBack.onSuccess("");
                    } else {
                        callBack.onFailure("");
                    }

                } else {
                    LogUtil.d("downloadNewPlugin no exists");
                    callBack.onFailure("");
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("downloadNewPlugin onFail");
                callBack.onFailure("");
            }
        });
    }
}
