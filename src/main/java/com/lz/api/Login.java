/*
 * Page-callable native whose whole behaviour lives in SDK.login.
 */
package com.lz.api;

import com.lz.SDK;

/**
 * The data argument is ignored; this only triggers SDK.login.
 */
public class Login extends APIBase {
    @Override
    public void callback(String data) {
        SDK.login();
    }
}
