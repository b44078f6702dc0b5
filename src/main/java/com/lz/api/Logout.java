/*
 * Page-callable native whose whole behaviour lives in SDK.logout.
 */
package com.lz.api;

import com.lz.SDK;

/**
 * The data argument is ignored; this only triggers SDK.logout.
 */
public class Logout extends APIBase {
    @Override
    public void callback(String data) {
        SDK.logout();
    }
}
