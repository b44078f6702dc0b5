/*
 * Per-request retry state: the path, and a counter that EvdelixRetryManager increments before each
 * repeat.
 */
package com.evdelix.net_retry;

/**
 * A union request that failed to reach the server, and how often it has been retried.
 */
public class EvdelixRetryModel {
    final String path;
    int retryTimes;

    public EvdelixRetryModel(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "EvdelixRetryModel{path=" + path + ", retryTimes=" + retryTimes + "}";
    }
}
