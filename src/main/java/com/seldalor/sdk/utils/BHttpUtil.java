/*
 * Connects union-SDK networking to the plug-in's UnionCallback. post reuses NetworkClient and
 * turns its JSON or its status into strings. download streams a full URL to a file on a thread of
 * its own and reports through mainHandler. The single instance holds only that handler.
 */
package com.seldalor.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.network.NetworkClient;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.seldalor.sdk.callback.UnionCallback;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * The plug-in service's requests: post goes to the union server through NetworkClient and gives
 * the answer's text; download saves a file from a full URL. Callbacks come on the main thread.
 */
public class BHttpUtil {
    private static BHttpUtil instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BHttpUtil() {
    }

    /**
     * The context is not used; the instance is created lazily and is the same for every caller.
     */
    public static synchronized BHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BHttpUtil();
        }
        return instance;
    }

    /**
     * withGameParams adds the game's common fields. This build sends plain JSON and shows no
     * loading, so encrypt and showLoading change nothing; the answer always comes on the main thread.
     */
    public void post(String url, Map<String, Object> params, boolean withGameParams, boolean encrypt,
                     boolean onMainThread, boolean showLoading, final UnionCallback callback) {
        // url is a path, because NetworkClient puts the server address in front; params go
        // unchanged when withGameParams is false.
        NetworkClient.getInstance().post(url, withGameParams ? RequestManager.withGameFields(params) : params,
                new HttpCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // result is the parsed JSONObject, so the callback gets it back as compact
                        // JSON text.
                        callback.onSuccess(result.toString());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Code and text are joined into one message: onFail(-2, "oops") becomes
                        // "-2 oops".
                        callback.onFailure(code + " " + msg);
                    }
                });
    }

    public void download(final String url, final String path, final UnionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null means success; any exception, including an error status or a path that
                // cannot be written, leaves its message here.
                String failure = null;
                try {
                    File file = new File(path);
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        // REPLACE_EXISTING overwrites a file already at path; the stream is closed
                        // even if the copy fails.
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (Exception e) {
                    failure = String.valueOf(e.getMessage());
                }
                // Copied to a final local so the posted Runnable can read it.
                final String error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onSuccess(path);
                        } else {
                            callback.onFailure(error);
                        }
                    }
                });
            }
        }).start();
    }
}
