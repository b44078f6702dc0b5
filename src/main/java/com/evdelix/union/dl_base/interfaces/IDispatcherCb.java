/*
 * A single-method result callback used by every asynchronous channel call.
 */
package com.evdelix.union.dl_base.interfaces;

import org.json.JSONObject;

/**
 * The answer of a channel call: its code and data.
 */
public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject data);
}
