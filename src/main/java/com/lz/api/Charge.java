/*
 * Page-callable native whose whole behaviour lives in SDK.charge.
 */
package com.lz.api;

import com.lz.SDK;

/**
 * Passes the raw data string to SDK.charge without parsing it.
 */
public class Charge extends APIBase {
    @Override
    public void callback(String data) {
        SDK.charge(data);
    }
}
