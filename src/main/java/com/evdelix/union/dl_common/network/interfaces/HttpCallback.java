/*
 * Receives one request's outcome: NetworkClient.deliver calls either onSuccess with the parsed
 * JSONObject or onFail, never both.
 */
package com.evdelix.union.dl_common.network.interfaces;

/**
 * The answer of a request to the union server, on the main thread.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    /**
     * code is the HTTP status, -1 when the server could not be reached, -2 when its answer is not
     * JSON, or the union server's ret.
     */
    void onFail(int code, String msg);
}
