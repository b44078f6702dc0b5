/*
 * Schedules repeats of failed requests on the main thread, at most MAX_RETRY per request, with a
 * delay that grows with each attempt. init must set a listener first; without one, retry always
 * declines.
 */
package com.evdelix.net_retry;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdelix.net_retry.callback.IRetryBeforeListener;

/**
 * Retries a union request that could not reach the server, at most MAX_RETRY times and each time
 * a little later, once init has set its listener.
 */
public class EvdelixRetryManager {
    static final int MAX_RETRY = 2;
    static final long RETRY_DELAY_MS = 500;
    private static final EvdelixRetryManager instance = new EvdelixRetryManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by init; the context argument of init is not stored.
     */
    private IRetryBeforeListener listener;

    public static EvdelixRetryManager getInstance() {
        return instance;
    }

    public void init(Context context, IRetryBeforeListener listener) {
        this.listener = listener;
    }

    /**
     * Schedules the request again and tells the listener; false when no retry is left.
     */
    public boolean retry(EvdelixRetryModel model, Runnable request) {
        if (listener == null || model.retryTimes >= MAX_RETRY) {
            return false;
        }
        model.retryTimes++;
        listener.onBefore(model);
        // The delay grows linearly: the first retry comes after 500 ms and the second after 1000
        // ms. The request itself then runs on the main looper.
        handler.postDelayed(request, RETRY_DELAY_MS * model.retryTimes);
        return true;
    }
}
