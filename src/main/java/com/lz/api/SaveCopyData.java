/*
 * API callback passing its raw data string unchanged to SDK.saveCopyData.
 */
package com.lz.api;

import com.lz.SDK;

public class SaveCopyData extends APIBase {

    @Override
    public void callback(String data) {
        SDK.saveCopyData(data);
    }
}
