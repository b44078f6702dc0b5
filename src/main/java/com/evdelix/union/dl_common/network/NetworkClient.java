/*
 * Sends GET and POST requests to the union server on a shared cached thread pool and hands each
 * result back on the main thread. get and post both lead into request, which builds the URL,
 * writes an optional JSON body, reads the reply with read and logs it. deliver then posts one
 * callback to mainHandler: onSuccess with a parsed JSONObject, or onFail with a code and text.
 */
package com.evdelix.union.dl_common.network;

import android.os.Handler;
import android.os.Looper;

import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the union server, whose address is the server setting (UnionSdkInfo); a path is
 * joined to it. Each runs off the main thread; its JSON answer comes back on the main thread.
 */
public class NetworkClient {
    private static final NetworkClient instance = new NetworkClient();

    /**
     * Idle threads are reused and new ones are made when all are busy, so concurrent requests
     * never queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NetworkClient getInstance() {
        return instance;
    }

    public void get(String path, HttpCallback callback) {
        request("GET", path, null, callback);
    }

    /** The params go as a JSON body. */
    public void post(String path, Map<String, Object> params, HttpCallback callback) {
        request("POST", path, new JSONObject(params).toString(), callback);
    }

    private void request(final String method, final String path, final String body, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the exception comes before a status is read; callers take that to
                // mean the server could not be reached.
                int code = -1;
                String text;
                try {
                    HttpURLConnection connection = (HttpURLConnection)
                            new URL(UnionSdkInfo.getInstance().getServerUrl() + path).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod(method);
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    code = connection.getResponseCode();
                    // getInputStream throws for error statuses, so 400 and above are read from the
                    // error stream, which may be null and then reads as "".
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    text = read(in);
                    connection.disconnect();
                } catch (IOException e) {
                    // If a status was already read, code keeps it while text becomes the error
                    // message. A 200 whose body fails to read therefore reaches deliver as 200
                    // with non-JSON text and ends as onFail(-2, …).
                    text = String.valueOf(e.getMessage());
                }
                LogUtil.d(method + " " + path + " -> " + code + " " + text);
                deliver(code, text, callback);
            }
        });
    }

    private void deliver(final int code, final String text, final HttpCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only exactly 200 is success: a 204 goes to onFail(204, text), even with an empty
                // body.
                if (code != HttpURLConnection.HTTP_OK) {
                    callback.onFail(code, text);
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    // -2 marks a 200 whose body is not a JSON object, such as an empty body or a
                    // JSON array.
                    callback.onFail(-2, text);
                    return;
                }
                callback.onSuccess(json);
            }
        });
    }

    /** The stream's text (UTF-8), "" for none; the stream is closed. */
    public static String read(InputStream in) throws IOException {
        // A null stream, which getErrorStream can return, reads as empty text instead of failing.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoding once at the end keeps multi-byte UTF-8 characters whole when they straddle two
        // 4096-byte reads.
        return bytes.toString("UTF-8");
    }
}
