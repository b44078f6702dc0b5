/*
 * Page-callable native whose whole behaviour lives in SDK.setExitInfo.
 */
package com.lz.api;

import com.lz.SDK;

/**
 * Passes the raw data string to SDK.setExitInfo without parsing it.
 */
public class ExitInfo extends APIBase {
    @Override
    public void callback(String data) {
        SDK.setExitInfo(data);
    }
}
