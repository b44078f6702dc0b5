/*
 * The four outcomes that NetworkUtil.getNetworkType can report.
 */
package com.evdelix.network;

/**
 * The kind of the active connection.
 */
public enum NetworkType {
    NETWORK_WIFI, NETWORK_MOBILE, NETWORK_OTHER, NETWORK_NO
}
