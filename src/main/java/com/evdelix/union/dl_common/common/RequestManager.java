/*
 * Sends every union call through one path: request adds the common fields, and send posts through
 * NetworkClient and unwraps the server's envelope. A transport failure with code -1 goes to
 * EvdelixRetryManager along with the same model, body and callback. Each retry therefore resends
 * an identical body, and the model's counter spans all attempts. The caller sees onFail only when
 * no retry is left.
 */
package com.evdelix.union.dl_common.common;

import com.evdelix.net_retry.EvdelixRetryManager;
import com.evdelix.net_retry.EvdelixRetryModel;
import com.evdelix.union.dl_common.network.NetworkClient;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the union server with the game's common fields. An answer with ret 1 gives its
 * content to onSuccess; any other ret gives onFail(ret, msg). A request that cannot reach the
 * server is retried through EvdelixRetryManager before it fails.
 */
public class RequestManager {

    public static void request(String path, Map<String, Object> params, final HttpCallback<JSONObject> callback) {
        // A new model for each call, so the retry limit counts per request rather than across all
        // requests.
        send(path, withGameFields(params), new EvdelixRetryModel(path), callback);
    }

    /** The params with the game's common fields and, once DeviceInfo has run, the device. */
    public static Map<String, Object> withGameFields(Map<String, Object> params) {
        UnionSdkInfo info = UnionSdkInfo.getInstance();
        // A copy of the caller's map, so the common fields never change it; they overwrite any
        // caller keys with the same name.
        Map<String, Object> body = new HashMap<>(params);
        body.put("game_id", info.getGameId());
        body.put("channel_id", info.getChannelId());
        body.put("game_channel_id", info.getGameChannelId());
        body.put("version_name", info.getVersionName());
        body.put("sdk_type", UnionUrl.AGENT_SDK_TYPE);
        if (DeviceInfo.getInstance().getExtraData() != null) {
            // The device map is wrapped in a JSONObject when the request is built, so the battery
            // level at that moment is what gets sent.
            body.put("device", new JSONObject(DeviceInfo.getInstance().getExtraData()));
        }
        return body;
    }

    private static void send(final String path, final Map<String, Object> body, final EvdelixRetryModel model,
                             final HttpCallback<JSONObject> callback) {
        NetworkClient.getInstance().post(path, body, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // optInt gives 0 for a missing or non-numeric ret, which then goes to onFail with
                // code 0.
                int ret = result.optInt("ret");
                if (ret == 1) {
                    JSONObject content = result.optJSONObject("content");
                    // A missing content object becomes an empty one, so onSuccess is never given
                    // null.
                    callback.onSuccess(content == null ? new JSONObject() : content);
                } else {
                    callback.onFail(ret, result.optString("msg"));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Only code -1 is retried, and short-circuiting keeps other codes from touching
                // the retry counter.
                boolean retrying = code == -1 && EvdelixRetryManager.getInstance().retry(model, new Runnable() {
                    @Override
                    public void run() {
                        send(path, body, model, callback);
                    }
                });
                if (!retrying) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
