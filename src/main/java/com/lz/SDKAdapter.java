/*
 * Contract that the SDK facade forwards to, with one method per SDK entry point plus two mic
 * callbacks that SDK never calls. Implementations receive raw string payloads and Android
 * lifecycle objects as SDK was given them.
 */
package com.lz;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface SDKAdapter {
    void init();

    void reportRole(final String data);

    void reload();

    void setExitInfo(String info);

    void login();

    void logout();

    void onLoginRsp(String data);

    void charge(String data);

    void record(String data);

    void exit();

    void showLoading();

    void hideLoading();

    void getSysInfo();

    void checkMicVer();

    void startMic();

    void stopMic(String data);

    /**
     * Not reached through SDK.
     */
    void startMicCallBack(boolean res);

    /**
     * SoundRecord's recording thread calls this after it has filled soundBytes, so it runs on that
     * thread and not on the main thread.
     */
    void stopMicCallBack();

    void saveCopyData(String data);

    void httpRequest(final String data);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void handleExtraEvent(String event, String[] data);

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onBackPressed();

    void onSaveInstanceState(Bundle outState);

    // 屏幕横竖屏切换回调
    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
