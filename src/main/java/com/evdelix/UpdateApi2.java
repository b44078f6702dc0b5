/*
 * Runs a two-step update flow. checkUpdate posts to UnionUrl.UPDATE_URL, stores the download URL
 * under a key built from the returned md5, and passes the answer both to updateInfo and to the
 * caller's listener. showUpdate gives updateInfo a task that receives that answer. The task
 * continues at once when there is no md5; otherwise it shows a dialog on the UI thread. In the
 * dialog, cancel lets the game go on with the answer, and install starts DownLoadService with the
 * md5; DownLoadManager.startTask later reads the stored URL back by that same md5.
 */
package com.evdelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdelix.dl_assembly.AgentResUtils;
import com.evdelix.download.DownLoadService;
import com.evdelix.interfaces.IUpdateApi;
import com.evdelix.interfaces.TaskQueueListener;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the union server for a newer version of the app at startup and keeps its answer (url, md5,
 * notes) in a TaskQueueListener; showUpdate waits on that answer. A failed check counts as no update.
 */
public class UpdateApi2 implements IUpdateApi {
    /** Prefix of the stored download URL of an update, by its md5 (DownLoadManager reads it). */
    public static final String UPDATE_URL_KEY = "dlhm_update_url_";

    /**
     * Shared by both calls: checkUpdate gives it the server's answer, or an empty JSONObject on
     * failure, and showUpdate adds the task that consumes it.
     */
    private final TaskQueueListener updateInfo = new TaskQueueListener();

    @Override
    public void checkUpdate(final Activity activity, final CommonListener listener) {
        // The params are empty because RequestManager adds the game's common fields and device
        // data before posting.
        RequestManager.request(UnionUrl.UPDATE_URL, new HashMap<String, Object>(), new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.d("checkUpdate onSuccess " + result);
                String md5 = result.optString("md5");
                // Only an answer with an md5 is stored, and the md5 becomes part of the key: md5
                // "ab12" is stored under dlhm_update_url_ab12, the key DownLoadManager.startTask
                // reads.
                if (!TextUtils.isEmpty(md5)) {
                    PreferenceUtil.putString(activity, UPDATE_URL_KEY + md5, result.optString("url"));
                }
                // updateInfo gets the answer before the caller's listener does, so a showUpdate
                // task sees the same object.
                updateInfo.result(result);
                listener.result(result);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("checkUpdate onFail " + code + " " + msg);
                // An empty object has no md5, so showUpdate's task continues without a dialog; the
                // caller's listener gets null here rather than that object.
                updateInfo.result(new JSONObject());
                listener.result(null);
            }
        });
    }

    @Override
    public void showUpdate(final Activity activity, final CommonListener listener) {
        updateInfo.addTask(new CommonListener<JSONObject>() {
            @Override
            public void result(final JSONObject info) {
                final String md5 = info.optString("md5");
                // No md5 means there is no update: the listener gets the answer straight away and
                // no dialog appears.
                if (TextUtils.isEmpty(md5)) {
                    listener.result(info);
                    return;
                }
                // Dialog views must be built on the UI thread, so the task posts there from
                // whatever thread it runs on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(activity, info, md5, listener);
                    }
                });
            }
        });
    }

    private void showDialog(final Activity activity, final JSONObject info, final String md5, final CommonListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AgentResUtils.getLayoutId(activity, "dlhm_update_tips_dialog"));
        // Not cancelable: back presses and outside taps do nothing, so the player must press one
        // of the two buttons.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(AgentResUtils.getViewId(activity, "page"))).setText(info.optString("notes"));
        dialog.findViewById(AgentResUtils.getViewId(activity, "dlhm_update_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel lets the game go on with the same answer it would get if there were no
                // update.
                listener.result(info);
            }
        });
        dialog.findViewById(AgentResUtils.getViewId(activity, "dlhm_update_install")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Install passes only the md5 to DownLoadService and does not call the listener.
                activity.startService(new Intent(activity, DownLoadService.class).putExtra("fileMd5", md5));
            }
        });
        dialog.show();
    }
}
