/*
 * API callback that ignores its data and calls SDK.startMic.
 */
package com.lz.api;

import com.lz.SDK;

public class StartMic extends APIBase {
    @Override
    public void callback(String data) {
        SDK.startMic();
    }
}
