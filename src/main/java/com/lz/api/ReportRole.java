/*
 * Page-callable native whose whole behaviour lives in SDK.reportRole.
 */
package com.lz.api;

import com.lz.SDK;

/**
 * Passes the raw data string to SDK.reportRole without parsing it.
 */
public class ReportRole extends APIBase {
    @Override
    public void callback(String data) {
        SDK.reportRole(data);
    }
}
