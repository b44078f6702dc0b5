/*
 * API callback that ignores its data and calls SDK.checkMicVer.
 */
package com.lz.api;

import com.lz.SDK;

public class CheckMicVer extends APIBase {

    @Override
    public void callback(String data) {
        SDK.checkMicVer();
    }
}
