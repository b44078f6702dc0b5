/*
 * Posts a game action code and its data to the union report endpoint without waiting for a result:
 * the outcome is only logged, and callers get nothing back.
 */
package com.evdelix.union.dl_base.channelapi;

import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the game's actions (such as 13, a login started) to the union server.
 */
public class DataReportManager {

    public static void reportGameActionData(final int action, String data) {
        Map<String, Object> params = new HashMap<>();
        // Sent together with the common game fields that RequestManager adds; a failure to reach
        // the server is retried there first.
        params.put("action", action);
        params.put("data", data);
        RequestManager.request(UnionUrl.REPORT_URL, params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.d("report " + action + " onSuccess");
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("report " + action + " onFail " + code + " " + msg);
            }
        });
    }
}
