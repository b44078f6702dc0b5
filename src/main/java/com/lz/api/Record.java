/*
 * Page-callable native whose whole behaviour lives in SDK.record.
 */
package com.lz.api;

import com.lz.SDK;

/**
 * Passes the raw data string to SDK.record without parsing it.
 */
public class Record extends APIBase {
    @Override
    public void callback(String data) {
        SDK.record(data);
    }
}
