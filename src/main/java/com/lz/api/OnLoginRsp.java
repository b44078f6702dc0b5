/*
 * API callback passing its raw data string unchanged to SDK.onLoginRsp.
 */
package com.lz.api;

import com.lz.SDK;

public class OnLoginRsp extends APIBase {
    @Override
    public void callback(String data) {
        SDK.onLoginRsp(data);
    }
}
