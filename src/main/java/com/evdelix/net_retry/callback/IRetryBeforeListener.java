/*
 * A callback run just before a failed union request is scheduled again.
 */
package com.evdelix.net_retry.callback;

import com.evdelix.net_retry.EvdelixRetryModel;

/**
 * Told before each retry of a union request that failed.
 */
public interface IRetryBeforeListener {
    void onBefore(EvdelixRetryModel evdelixRetryModel);
}
