/*
 * Static facade that passes every call to one SDKAdapter held in a static field. init stores the
 * given adapter, or a DefaultSDKAdapter when given null, and then calls its init. Every other
 * method dereferences that field, so init must run before any of them. Actions such as login,
 * charge, record and the mic calls, and the Android lifecycle, permission and activity-result
 * callbacks, are forwarded with their arguments unchanged. Only login adds a step: it hides the
 * Loading progress view first.
 */
package com.lz;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lz.sdk.DefaultSDKAdapter;

public class SDK {
    /**
     * Shared by all methods and replaced on each init call; null until the first init.
     */
    static private SDKAdapter adapter;

    /**
     * The field is set before the adapter's init runs, so any calls that init makes back into SDK
     * already reach the new adapter.
     */
    public static void init(final SDKAdapter adpt) {
        adapter = adpt;
        if (adapter == null) {
            adapter = new DefaultSDKAdapter();
        }
        adapter.init();
    }

    public static void reportRole(final String data) {
        adapter.reportRole(data);
    }

    public static void reload() {
        adapter.reload();
    }

    public static void setExitInfo(String data) {
        adapter.setExitInfo(data);
    }

    public static void login() {
        Loading.hideProgressLoading();
        adapter.login();
    }

    public static void logout() {
        adapter.logout();
    }

    public static void onLoginRsp(String data) {
        adapter.onLoginRsp(data);
    }

    public static void charge(String data) {
        adapter.charge(data);
    }

    public static void record(String data) {adapter.record(data);}

    public static void exit() {
        adapter.exit();
    }

    public static void showLoading() {
        adapter.showLoading();
    }

    public static void hideLoading() {
        adapter.hideLoading();
    }

    public static void getSysInfo() {
        adapter.getSysInfo();
    }

    public static void checkMicVer() {
        adapter.checkMicVer();
    }

    public static void startMic() {
        adapter.startMic();
    }

    public static void stopMic(String data) {
        adapter.stopMic(data);
    }

    public static void saveCopyData(String data) {
        adapter.saveCopyData(data);
    }

    public static void httpRequest(final String data) {
        adapter.httpRequest(data);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        adapter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The name and array pass through as given; ExtraEvent always supplies an empty array.
     */
    public static void handleExtraEvent(String event, String[] data) {
        adapter.handleExtraEvent(event, data);
    }

    /**
     * 生命周期回调
     */
    public static void onCreate() {
        adapter.onCreate();
    }

    public static void onStart() {
        adapter.onStart();
    }
    public static void onPause(){
        adapter.onPause();
    }

    public static void onResume() {
        adapter.onResume();
    }

    public static void onNewIntent(Intent intent) {
        adapter.onNewIntent(intent);
    }

    public static void onStop() {
        adapter.onStop();
    }

    public static void onDestroy() {
        adapter.onDestroy();
    }

    public static void onRestart(){ adapter.onRestart();}

    public static void onBackPressed(){ adapter.onBackPressed();}

    public static void onSaveInstanceState(Bundle outState) {adapter.onSaveInstanceState(outState);}

    public static void onConfigurationChanged(Configuration newConfig){adapter.onConfigurationChanged(newConfig);}

    public static void onWindowFocusChanged(boolean hasFocus) {
        adapter.onWindowFocusChanged(hasFocus);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the adapter method spelled onRequestPermissionResult, without the s; the
        // arguments are unchanged.
        adapter.onRequestPermissionResult(requestCode, permissions,grantResults);
    }

}
