/*
 * Success carries a result of type T; failure carries only a message.
 */
package com.seldalor.sdk.callback;

/**
 * The end of a plug-in request, on the main thread.
 */
public interface UnionCallback<T> {
    void onSuccess(T res);

    void onFailure(String msg);
}
