/*
 * API callback passing its raw data string unchanged to SDK.stopMic.
 */
package com.lz.api;

import com.lz.SDK;

public class StopMic extends APIBase {
    @Override
    public void callback(String data) {
        SDK.stopMic(data);
    }
}
