/*
 * Page-callable native whose whole behaviour lives in SDK.httpRequest.
 */
package com.lz.api;

import com.lz.SDK;

/**
 * Passes the raw data string to SDK.httpRequest without parsing it.
 */
public class HttpRequest extends APIBase {
    @Override
    public void callback(String data) {
        SDK.httpRequest(data);
    }
}
