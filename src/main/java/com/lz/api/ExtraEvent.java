/*
 * Parses the callback data as JSON and forwards only its eventName to SDK.handleExtraEvent.
 */
package com.lz.api;

import com.evdelix.union.dl_common.utils.LogUtil;
import com.lz.SDK;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraEvent extends APIBase {

    @Override
    public void callback(String data) {
        LogUtil.d("ExtraEvent callback ->" + data);
        try {
            JSONObject dataObj = new JSONObject(data);
            // A missing eventName becomes empty; malformed JSON is printed and nothing is
            // forwarded.
            String eventName = dataObj.optString("eventName", "");

            SDK.handleExtraEvent(eventName, new String[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
