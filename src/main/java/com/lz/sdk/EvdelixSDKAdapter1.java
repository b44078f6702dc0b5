/*
 * Channel adapter that forwards login, role reporting, payment, exit and the activity lifecycle to
 * ChannelInterface. Calls that need the SDK check hasInit, which only the init callback sets; a
 * login requested before that is remembered in waitForLogin and replayed once init succeeds. A
 * successful login sends game and session details to the page, which later confirms through
 * onLoginRsp. Until then a native enter-game button, enabled by the ADD_LOGIN_BUTTON meta-data,
 * sits over rootLayout and is re-added on every login and reload. Logout and failed logins fall
 * back to reload, and exit either leaves it to the channel's own UI or shows a confirmation
 * dialog.
 */
package com.lz.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.lz.API;
import com.lz.Global;
import com.lz.MainActivity;
import com.lz.utils.XmlUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EvdelixSDKAdapter1 extends DefaultSDKAdapter {

    public static final String TAG = "EVDELIX_SDK_1";

    /**
     * Set when login is called before init finishes; cleared after the init callback replays that
     * login.
     */
    public boolean waitForLogin = false;
    //是否完成SDK初始化
    public boolean hasInit = false;

    /**
     * Meta-data key read through XmlUtils to decide whether the native login button is used at
     * all.
     */
    private static final String ADD_LOGIN_BUTTON = "ADD_LOGIN_BUTTON";

    /**
     * Holds the current button; addLoginButton replaces it and removeLoginButton clears it.
     */
    private Button loginButton;


    public void init() {
        // The channel reports the init result through this callback; until it arrives with code 0,
        // login, reportRole, charge and onLoginRsp are blocked.
        ChannelInterface.init(Global.main, true, new IDispatcherCb() {

            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                if (i == 0){
                    //初始化成功，检测是否需要调用登录
                    hasInit = true;
                    // hasInit is already true here, so the replayed login passes its guard instead
                    // of queueing itself again.
                    if (waitForLogin){
                        login();
                        waitForLogin = false;
                    }
                }else {
                    // A failed init clears hasInit but leaves waitForLogin set, so a later
                    // successful init would still replay the login.
                    hasInit = false;
                    Log.d(TAG,"SDK接口初始化失败");
                }

            }
        });

    }

    @Override
    public void reportRole(String data) {
        //上报用户信息
        final MainActivity main = Global.main;
        // Without init the role data is dropped, not queued like login.
        if (!hasInit){
            Log.d(TAG,"SDK接口未初始化就尝试上报角色信息");
            return;
        }
        JSONObject cpData = null;
        try {
            cpData = new JSONObject(data);
            
            HashMap<String, Object> extraData = new HashMap<String, Object>();
            // Maps the page's snake_case keys to the channel's names: optString gives "" and
            // optInt 0 for missing keys, while role_gender and role_power keep their JSON type, or
            // null when absent.
            extraData.put("action", cpData.optInt("action"));
            extraData.put("serverID", cpData.optString("server_id"));
            extraData.put("serverName", cpData.optString("server_name"));
            extraData.put("roleID", cpData.optString("role_id"));
            extraData.put("roleName", cpData.optString("role_name"));
            extraData.put("roleLevel", cpData.optString("role_level"));
            extraData.put("roleGender", cpData.opt("role_gender"));
            extraData.put("rolePower", cpData.opt("role_power"));
            extraData.put("vipLevel", cpData.optString("vip_level"));
            extraData.put("role_create_time", cpData.optString("role_create_time"));
            extraData.put("role_update_time", cpData.optString("role_update_time"));
            extraData.put("roleType", cpData.optString("role_type"));
            extraData.put("balance", cpData.optString("balance"));
            extraData.put("roleAssociationName", cpData.optString("party_name"));
            extraData.put("roleAssociationId", cpData.optString("party_id"));
            extraData.put("roleAssociationRank", cpData.optString("party_rank"));
            extraData.put("roleAssociationPosition", cpData.optString("party_position"));
            extraData.put("roleCampName", cpData.optString("camp_name"));
            extraData.put("roleCampId", cpData.optString("camp_id"));
            extraData.put("zoneId", cpData.optString("transfer_server_id"));
            extraData.put("zoneName", cpData.optString("transfer_server_name"));

            ChannelInterface.uploadUserData(main, extraData);

        } catch (JSONException e) {
            // Invalid JSON means nothing is uploaded; only the stack trace shows it.
            e.printStackTrace();
        }


    }

    @Override
    public void reload() {
        Log.d(TAG, "reloadreload");
        API.call("reload", null);
        showLoading();
        // After a reload the enter-game button is shown again, and tapping it calls login.
        addLoginButton();
    }

    @Override
    public void login() {
        final MainActivity main = Global.main;
        if (!hasInit){
            Log.d(TAG,"SDK接口未初始化就尝试登录");
            // Login before init is deferred: the flag makes the init callback call login once it
            // succeeds.
            waitForLogin = true;
            return;
        }
        Log.d(TAG, "sdk登录");


        final EvdelixSDKAdapter1 self = this;
        ChannelInterface.login(main, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                Log.d(TAG,jsonObject+ "<==登录回调==>"+code);
                if (code == 0) {
                    Log.d(TAG,"登录成功==>");
                    //把渠道登录信息交给h5继续处理
                    try {
                        JSONObject loginInfo = new JSONObject();
                        // Game and channel identity come from ChannelInterface getters; only
                        // session_id and uid come from the login result, as "" when missing.
                        loginInfo.put("game_id", ChannelInterface.getGameId());
                        loginInfo.put("channel_id", ChannelInterface.getChannelID());
                        loginInfo.put("game_name", ChannelInterface.getGameName());
                        loginInfo.put("game_ver", ChannelInterface.getGameVersion());
                        loginInfo.put("game_channel_id", ChannelInterface.getGameChannelId());
                        loginInfo.put("session_id", jsonObject.optString("session_id"));
                        loginInfo.put("uid", jsonObject.optString("uid"));

                        self.loginSuccess(loginInfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any non-zero code reloads the page, which also puts the button back.
                    reload();
                }
            }
        }, new ActionListenerAdapter() {
            @Override
            public void onAccountLogout() {
                Log.d(TAG,"账户注销");
                self.logoutSuccess();


            }
        });

        // Added right after starting the channel login, so the button stays on screen until
        // onLoginRsp removes it.
        addLoginButton();

    }

    /**
     * Reads the ADD_LOGIN_BUTTON boolean meta-data; when it is false no button is ever added.
     */
    private boolean checkAddLoginButton(){
        return XmlUtils.getBooleanMetaData(Global.main,ADD_LOGIN_BUTTON);
    }
    private void addLoginButton() {
        Log.d(TAG, "addLoginButton");
        if (!checkAddLoginButton()){
            Log.d(TAG, "addLoginButton false");
            return;
        }

        // Removes the previous button if it is still attached, so repeated login and reload calls
        // leave at most one button from this adapter.
        for (int i = 0; i < Global.rootLayout.getChildCount(); i++) {
            if (Global.rootLayout.getChildAt(i) == loginButton) {
                Log.d(TAG, "addLoginButton1");
                Global.rootLayout.removeView(loginButton);
                break;
            }
        }

        Log.d(TAG, "addLoginButton2");
        {
            Context context = Global.main;
            loginButton = new Button(context);
            loginButton.setText("进入游戏");
            loginButton.setTextSize(20);
            loginButton.setTextColor(Color.WHITE);
            loginButton.setGravity(Gravity.CENTER);
            // getIdentifier returns 0 when the drawable is absent, and setBackgroundResource(0)
            // then leaves the button with no background.
            int id = context.getResources().getIdentifier("hfive_selector_login_btn", "drawable", context.getPackageName());
            loginButton.setBackgroundResource(id);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });

            // The button is 120 x 50 dp, centred in rootLayout; at density 2.0 that is 240 x 100
            // px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dip2px(context, 120), dip2px(context, 50), Gravity.CENTER);
            Global.rootLayout.addView(loginButton, params);
        }
    }


    private void removeLoginButton() {
        // indexOfChild logs -1 when the button is not a child of rootLayout.
        Log.d(TAG, "removeLoginButton==>" + Global.rootLayout.indexOfChild(loginButton));
        if (loginButton != null) {
            Global.rootLayout.removeView(loginButton);
            loginButton = null;
        }
    }

    /**
     * Rounds half up by adding 0.5 before truncation: 50 dp at density 1.5 gives 75.5, stored as
     * 75; 120 dp at density 2.75 gives 330.5, stored as 330.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void loginSuccess(JSONObject loginInfo) {
        API.call("loginSuccess", loginInfo.toString());
    }

    @Override
    public void onLoginRsp(String data) {
        // Skipped before init, so in that case the login button also stays.
        if (!hasInit){
            Log.d(TAG,"SDK接口未初始化就尝试调用二次登录成功接口");
            return;
        }

        // The button is removed before the page's login response is forwarded to the channel.
        removeLoginButton();

        ChannelInterface.onLoginRsp(data);
    }

    @Override
    public void logout() {


        final EvdelixSDKAdapter1 self = this;
        ChannelInterface.logout(Global.main, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                // Only code 22 leads to logoutSuccess and a reload; other codes are only logged.
                if (22 == code) {
                    Log.e(TAG, "退出账户成功");
                    self.logoutSuccess();

                } else {

                    Log.e(TAG, "退出账户失败");
                }
            }
        });
    }

    public void logoutSuccess() {
        reload();
    }

    @Override
    public void charge(String data) {

        final MainActivity main = Global.main;
        // Payment is dropped before init, with only a log line.
        if (!hasInit){
            Log.d(TAG,"SDK接口未初始化就尝试充值");
            return;
        }

        JSONObject cpData = null;
        try {
            cpData = new JSONObject(data);
            // product_count and real_pay_money are read as ints, 0 when absent or not numeric;
            // every other field is passed as a string, "" when absent.
            ChannelInterface.buy(main, cpData.optString("order_id")
                    , cpData.optString("role_uid")
                    , cpData.optString("role_name")
                    , cpData.optString("role_level")
                    , cpData.optString("server_id")
                    , cpData.optString("server_name")
                    , cpData.optString("product_name")
                    , cpData.optString("product_id")
                    , cpData.optString("pay_info"),
                    cpData.optInt("product_count"),
                    cpData.optInt("real_pay_money"),
                    cpData.optString("notify_url"),
                    cpData.optString("extra_data"),
                    new IDispatcherCb() {
                        @Override
                        public void onFinished(int i, JSONObject jsonObject) {
                            // Logs the same message whatever code the channel returns, and the
                            // page gets no payment reply from here.
                            Log.d(TAG, "充值接口调用成功");
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void exit() {
        final Activity act = Global.main;
        final EvdelixSDKAdapter1 self = this;


        ChannelInterface.exit(act, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {

                // Codes other than 25 and 26 are ignored.
                switch (code) {
                    case 25:
                        Log.d(TAG, "channel has exit ui");
                        {
                            // An absent content key defaults to 0x21, in which case the app keeps
                            // running and only the channel's UI acts; any other value exits.
                            int isHasNativeExit = jsonObject.optInt("content", 0x21);
                            if (isHasNativeExit == 0x21) {
                                //这里响应渠道SDK推出游戏界面了，是否需要执行自己的退出逻辑
                            }
                            else {
                                self.doExit();
                            }
                        }
                        break;
                    case 26:{//渠道接口告诉游戏客户端弹出退出确认窗
                        // The channel leaves confirmation to the game: the positive button only
                        // closes the dialog, and the negative one closes it and exits.
                        new AlertDialog.Builder(act)
                                .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        self.doExit();
                                    }
                                })
                                .setMessage("确定要退出游戏吗？")
                                .create()
                                .show();
                    }
                        break;
                }
            }
        });

    }

    /**
     * The no-argument Handler binds to the calling thread's Looper and throws on a thread without
     * one, so doExit must run on a looper thread such as the main thread.
     */
    public void doExit() {
        // Shutdown is delayed 300 ms on the calling thread's looper. Unlike EvdelixSDKAdapter, no
        // "onExitGame" is sent to the page first.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When nativeAndroid is unset the native exit is skipped; finish and System.exit
                // run regardless.
                if (Global.nativeAndroid != null) {
                    Global.nativeAndroid.exitGame();
                }
                Global.main.finish();
                System.exit(0);
            }
        }, 300);
    }

    @Override
    public void record(String data) {
    }

    @Override
    public void setExitInfo(String data) {
    }

    @Override
    public void handleExtraEvent(String data, String[] containers) {
        // Passes the page's event data and container ids straight to the channel.
        ChannelInterface.handleExtraEvent(Global.main, data, containers);
    }

    /**
     * onSaveInstanceState, onConfigurationChanged and onBackPressed stay empty; every other
     * lifecycle callback in this class forwards to ChannelInterface with Global.main.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate() {
        ChannelInterface.onCreate(Global.main);
    }

    @Override
    public void onStart() {
        ChannelInterface.onStart(Global.main);
    }

    @Override
    public void onPause() {
        ChannelInterface.onPause(Global.main);
    }

    @Override
    public void onResume() {
        ChannelInterface.onResume(Global.main);
    }

    @Override
    public void onNewIntent(Intent intent) {
        ChannelInterface.onNewIntent(Global.main, intent);
    }

    @Override
    public void onStop() {
        ChannelInterface.onStop(Global.main);
    }

    @Override
    public void onDestroy() {
        ChannelInterface.onDestroy(Global.main);
    }

    @Override
    public void onRestart() {
        ChannelInterface.onRestart(Global.main);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelInterface.onActivityResult(Global.main, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ChannelInterface.onWindowFocusChanged(Global.main, hasFocus);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the permission results the activity receives to the channel.
        ChannelInterface.onRequestPermissionsResult(Global.main, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {

    }
}
