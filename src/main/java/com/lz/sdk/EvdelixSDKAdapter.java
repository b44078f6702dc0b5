/*
 * Deprecated channel adapter that drives the login, logout and exit flows through ChannelInterface
 * and inherits everything else from DefaultSDKAdapter. A successful login passes the channel's
 * JSON unchanged to the page. An account logout, whether from the login listener or the logout
 * callback, leads to reload, which tells the page to reload and shows the loading view. Exit shuts
 * the app down only when the channel's exit callback reports code 25 with a content value other
 * than 0x21.
 */
package com.lz.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.lz.API;
import com.lz.Global;

import org.json.JSONObject;

@Deprecated
public class EvdelixSDKAdapter extends DefaultSDKAdapter {
    public JSONObject exitInfo;


    @Override
    public void init() {
        // The init result is not checked, and login does not wait for it.
        ChannelInterface.init(Global.main, true, new IDispatcherCb() {

            @Override
            public void onFinished(int i, JSONObject jsonObject) {
            }
        });

    }




    @Override
    public void reload() {
        API.call("reload", null);
        showLoading();
    }

    @Override
    public void login() {

        final EvdelixSDKAdapter self = this;
        ChannelInterface.login(Global.main, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                // A non-zero code leaves the page without any reply.
                if (code == 0){
                    self.loginSuccess(jsonObject);
                }
            }
        },new ActionListenerAdapter() {
            @Override
            public void onAccountLogout() {
                Log.d("DLSDKLogout","账户注销");
                // The channel's account-logout event takes the same path as a successful logout
                // and reloads the page.
                self.logoutSuccess();


            }
        });
    }

    public void loginSuccess(JSONObject loginInfo) {
        API.call("loginSuccess", loginInfo.toString());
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
        final EvdelixSDKAdapter self = this;
        ChannelInterface.logout(Global.main,new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                // Only code 22 leads to logoutSuccess and a reload; other codes are just logged.
                if (22 == code){
                    Log.e("DLSDKLogoutCB","退出账户成功");
                    self.logoutSuccess();

                }else {

                    Log.e("DLSDKLogoutCB","退出账户失败");
                }
            }
        });
    }

    public void logoutSuccess() {
        reload();
    }

    @Override
    public void exit() {

        final EvdelixSDKAdapter self = this;
        ChannelInterface.exit(Global.main, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                   if (code == 25){
                      Log.e("DLSDKExit","退出游戏");
                      // When content is absent, optInt returns the 0x21 default, so the app keeps
                      // running.
                      int isHasNativeExit = jsonObject.optInt("content", 0x21);
                       if (isHasNativeExit != 0x21){
                           self.doExit();
                       }
                  }

            }
        });

    }

    public void doExit() {
        // The page is told first, then a background thread sleeps 300 ms before the native exit,
        // finish and System.exit, leaving that gap between onExitGame and shutdown.
        API.call("onExitGame", null);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // When nativeAndroid is unset the native exit is skipped; finish and System.exit
                // run either way.
                if (Global.nativeAndroid != null) {
                    Global.nativeAndroid.exitGame();
                }
                Global.main.finish();
                System.exit(0);
            }
        };
        new Thread(runnable).start();

    }

    @Override
    public void setExitInfo(String data) {

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // The only lifecycle hook this class forwards to the channel; the others stay empty.
        ChannelInterface.onRequestPermissionsResult(Global.main, requestCode, permissions, grantResults);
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
    public void onRestart() {

    }



}
