/*
 * Asks the server whether a downloaded SDK plugin should be withdrawn, and reports the answer to
 * callBack. It reads the "old&new" version pair that PluginUpdateManager stores after a verified
 * download and posts the old version. onSuccess is called only when the reply has ret 1 and
 * content.status true. Every other outcome calls onFailure, including a missing or malformed
 * preference, which fails before any request is made.
 */
package com.seldalor.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;
import com.seldalor.common.config.Url;
import com.seldalor.sdk.callback.UnionCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 插件撤回管理类
 */
public class PluginRecallManager {
    public static void requestRecall(Context context, UnionCallback callBack) {
        String sdkVersions = PreferenceUtil.getString(context, "dlhm_sdk_plugin_version_old_and_new");
        if (TextUtils.isEmpty(sdkVersions)) {
            callBack.onFailure(null);
            return;
        }
        // For example, a stored "3.1&3.2" splits into two parts, and "3.1" is sent as
        // old_sdk_version. Any value that does not split into exactly two parts fails.
        String[] versionSplit = sdkVersions.split("&");
        if (versionSplit.length != 2) {
            LogUtil.d("requestRecall:" + versionSplit.length);
            callBack.onFailure(null);
            return;
        }
        String oldVersion = versionSplit[0];

        Map<String, Object> map = new HashMap<>();
        map.put("sdk_type", "1");
        map.put("old_sdk_version", oldVersion);
        BHttpUtil.getInstance(context).post(Url.RECALL_URL, map, true, false, true,false, new UnionCallback<String>() {

            @Override
            public void onSuccess(String res) {
                if (TextUtils.isEmpty(res)) {
                    callBack.onFailure("");
                    return;
                }
                try {
                    JSONObject result = new JSONObject(res);
                    // optInt returns 0 when "ret" is missing or not a number, so that case is also
                    // reported as failure.
                    int ret = result.optInt("ret");
                    LogUtil.d("检查插件是否需要撤回:" + res);
                    if (ret != 1) {
                        callBack.onFailure("");
                        return;
                    }

                    JSONObject content = result.optJSONObject("content");
                    // If "content" is missing, this line throws. The catch below reports that as
                    // failure.
                    boolean status = content.optBoolean("status");
                    if (status) {
                        callBack.onSuccess(null);
                    } else {
                        callBack.onFailure("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onFailure("");
                }
                // This is reached after the try block, but not after the early returns above.
                LogUtil.d("onSuccess:" + res);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("onFailure:" + msg);
                callBack.onFailure("");
            }
        });
    }
}
