/*
 * Path constants for plug-in update info and recall; being paths, they need the server address in
 * front.
 */
package com.seldalor.common.config;

/**
 * Paths of the plug-in service on the union server (the DL_SERVER_URL setting).
 */
public class Url {
    public static final String GET_PLUGIN_UPDATE_INFO = "/plugin/update";
    public static final String RECALL_URL = "/plugin/recall";
}
