/*
 * HTTP for arbitrary full URLs. Each requestAsyn call starts a new thread, sends the request and
 * reads the success stream with NetworkClient.read. It reports the text once, on that worker
 * thread and not on the main thread.
 */
package com.lz.utils;

import com.evdelix.union.dl_common.network.NetworkClient;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests made for the game page, each on a thread of its own.
 */
public class HttpUtils {

    public interface CallBack {
        void onRequestComplete(String result);
    }

    /**
     * The body is sent only for POST. The callback gets the response text, or "" when the request fails.
     */
    public static void requestAsyn(final String url, final String body, final String method, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays "" when any step throws, so a failure and an empty reply look the same to
                // the callback.
                String result = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    // Upper-casing lets a caller pass "post" or "get".
                    connection.setRequestMethod(method.toUpperCase());
                    if ("POST".equalsIgnoreCase(method)) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // getInputStream throws for statuses of 400 and above, so a 404, for example,
                    // also yields "".
                    result = NetworkClient.read(connection.getInputStream());
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onRequestComplete(result);
            }
        }).start();
    }
}
