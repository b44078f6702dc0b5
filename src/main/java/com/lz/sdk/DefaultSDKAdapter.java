/*
 * Base SDKAdapter that supplies the default behaviour its subclasses inherit: microphone recording
 * with an optional HTTP upload, device info collection, a generic HTTP proxy for the page, loading
 * view toggles and clipboard writes. The login, payment and lifecycle hooks here do nothing.
 * Results go back to the page through API.call under fixed event names such as startMicBack,
 * stopMicBack2, getSysInfoSuccess and httpRequestComplete. Recording takes two steps: startMic
 * begins capture on the shared SoundRecord, then stopMic stores the upload URL and stops the
 * recorder, whose buffer stopMicCallBack posts through tryToUploadSound. Several methods read
 * Global.main, so the activity must be set before they are called.
 */
package com.lz.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.evdelix.union.dl_common.common.DeviceInfo;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.lz.API;
import com.lz.Global;
import com.lz.Loading;
import com.lz.MainActivity;
import com.lz.SDKAdapter;
import com.lz.SoundRecord;
import com.lz.utils.HttpUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSDKAdapter implements SDKAdapter {
    public JSONObject exitInfo;

    /**
     * Shared recorder from SoundRecord.getInstance(); startMic, stopMic and stopMicCallBack all
     * act on this same instance.
     */
    public SoundRecord soundRecord = SoundRecord.getInstance();
    /**
     * Upload target taken from the last stopMic payload; the empty string makes tryToUploadSound
     * return without sending anything.
     */
    public String SoundUploadUri = "";

    @Override
    public void init() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void login() {

    }

    @Override
    public void onLoginRsp(String data) {

    }

    @Override
    public void record(String data) {
    }

    @Override
    public void reportRole(String data) {

    }


    @Override
    public void charge(String data) {
    }

    @Override
    public void logout() {

    }

    @Override
    public void exit() {
    }

    @Override
    public void handleExtraEvent(String data, String[] containers) {

    }

    @Override
    public void checkMicVer() {
        // Answers at once under checkMicVerBack with a fixed version string; nothing on the device
        // is checked.
        API.call("checkMicVerBack", "20201225");
    }

    @Override
    public void startMic() {

        boolean success = soundRecord.startRecord();
        startMicCallBack(success);
    }

    @Override
    public void startMicCallBack(boolean success) {
        // The page receives "1" when recording started and an empty string when it did not.
        API.call("startMicBack", success ? "1" : "");
    }


    @Override
    public void stopMic(String data) {
        // If data is not valid JSON, sendWish stays false and SoundUploadUri keeps the value from
        // the previous call.
        boolean sendWish = false;
        try {
            JSONObject jo = new JSONObject(data);
            sendWish = jo.optBoolean("sendWish");
            SoundUploadUri = jo.optString("upUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The recorder receives this adapter only when sendWish is true; otherwise it gets null.
        soundRecord.stopRecord(sendWish ? this : null);
    }

    /**
     * Reads the finished buffer and uploads it; any exception is printed and the page gets no
     * reply.
     */
    @Override
    public void stopMicCallBack() {
        byte[] data = soundRecord.getSoundBuffer();
        try {
            tryToUploadSound(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tryToUploadSound(byte[] data) {
        // With no upload URL nothing is sent and stopMicBack2 is never called.
        if ("".equals(SoundUploadUri)) return;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(SoundUploadUri);
            connection = (HttpURLConnection) url.openConnection();
            // Only the connect step is bounded, at 3000 ms.
            connection.setConnectTimeout(3000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.connect();

            // The raw recorded bytes form the whole POST body, labelled text/plain.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(data);
            out.flush();
            out.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String ret = "";
            String line = "";
            // Response lines are joined with no separator, so a body of "a\nb" reaches the page as
            // "ab".
            while ((line = reader.readLine()) != null) {
                ret += line;
            }
            reader.close();
            connection.disconnect();

            API.call("stopMicBack2", ret);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }
    @Override
    public void onDestroy() {

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
    @Override
    public void onRestart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }




    @Override
    public void showLoading() {
        Loading.showLoadingView();
    }

    @Override
    public void hideLoading() {
        Loading.hideLoadingView();
    }


    @Override
    public void setExitInfo(String data) {

    }


    @Override
    public void getSysInfo() {
        // Requires Global.main to be set; a null activity throws here, before the try block, and
        // no reply is sent.
        MainActivity act = Global.main;

        String android_id = Settings.System.getString(act.getContentResolver(), Settings.System.ANDROID_ID);
        String device_model = android.os.Build.MODEL;
        String device_brand = android.os.Build.BRAND;

        String phone_os_version = android.os.Build.VERSION.RELEASE;
        // Keys are filled in order inside one try, so a throw part way still sends the keys
        // already put.
        JSONObject jo = new JSONObject();
        try {

            jo.put("model", device_model);//机型：M040
            jo.put("os", "Android");//android、ios
            jo.put("version", phone_os_version);//操作系统版本：5.1
            jo.put("uid", android_id);//AndroidId
            jo.put("brand", device_brand);//品牌：huawei


            // Extra device data is optional; when the map is null only the five base keys are
            // sent.
            HashMap<String, Object> deviceInfo =  DeviceInfo.getInstance().getExtraData();

            if (deviceInfo != null){

             // A key missing from the map yields null, which org.json's put treats as a removal,
             // so that key is left out of the reply.
             jo.put("imei", deviceInfo.get("android_imei"));//IMEI

             jo.put("android_id", android_id);//AndroidId

             jo.put("os_ver", ""+Build.VERSION.SDK_INT);//SDK版本号，例如21

             jo.put("net_type", deviceInfo.get("net_type"));

             jo.put("wifi_name", deviceInfo.get("wifi_name"));

            jo.put("imsi",deviceInfo.get("imsi"));//安卓：imsi, ios：idfa

            jo.put("net_type",deviceInfo.get("net_type"));//网络类型：wifi, gprs

            jo.put("wifi_name",deviceInfo.get("wifi_name"));//wifi名称

            jo.put("mac", deviceInfo.get("mac") );//mac地址

            // Replaces the Build.MODEL value written above; if the map has no model entry the key
            // is removed entirely.
            jo.put("model",deviceInfo.get("model"));

            jo.put("battery_level", deviceInfo.get("battery_level") );//电池电量

            jo.put("oaid", deviceInfo.get("oaid") );

            jo.put("client_ip", deviceInfo.get("inner_ip") );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("getSysInfoSuccess:"+jo.toString());

        API.call("getSysInfoSuccess", jo.toString());

    }

    /**
     * Proxies a page request: keys starting with "__" carry the URL, method and request id and are
     * stripped, and the rest becomes the JSON body for HttpUtils.requestAsyn. For
     * {"__url":"u","__method":"POST","__rid":"7","a":1} the body is {"a":1}, and the page later
     * receives httpRequestComplete with {"rid":"7","result":...}.
     */
    @Override
    public void httpRequest(String data) {
        JSONObject jo = null;

        String rid = null;
        String uri = null;
        String method = null;
        try {
            jo = new JSONObject(data);
            // getString throws when any of the three reserved keys is missing, which jumps to the
            // catch and reports an empty result.
            uri = jo.getString("__url");
            method = jo.getString("__method");
            rid = jo.getString("__rid");

            Iterator<String> it = jo.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (key.startsWith("__")) {
                    // Removing through the keys iterator drops every "__" key, not only the three
                    // read above.
                    it.remove();
                }
            }
            DefaultSDKAdapter self = this;
            // rid is assigned twice, so it is not effectively final and cannot be captured by the
            // callback directly.
            final String fRid = rid;

            HttpUtils.requestAsyn(uri, jo.toString(), method, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    self.httpRequestComplete(fRid, result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            // rid holds whatever was read before the failure and may be null; the page still gets
            // a reply with an empty result.
            httpRequestComplete(rid, "");
        }
    }

    public void httpRequestComplete(String rid, String result) {
        // Wraps the id and response as {"rid":...,"result":...} so each reply can be matched to
        // its request.
        JSONObject jo = new JSONObject();

        try {
            jo.put("rid", rid);
            jo.put("result", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("httpRequestComplete", result);
        API.call("httpRequestComplete", jo.toString());
    }


    @Override
    public void saveCopyData(String data) {
        // A null string is stored as empty text; the clip label is null.
        if(data == null)
            data = "";
        ClipboardManager clipboard = (ClipboardManager)Global.main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null,data));
    }

}
