/*
 * Page-callable native whose whole behaviour lives in SDK.getSysInfo.
 */
package com.lz.api;

import com.lz.SDK;

/**
 * The data argument is ignored; this only triggers SDK.getSysInfo.
 */
public class GetSysInfo extends APIBase {
    @Override
    public void callback(String data) {
        SDK.getSysInfo();
    }
}
