/*
 * Stand-in for a channel's sign-in and pay SDK (not rebuilt here). It answers as a channel does:
 * init 0; login 0 with a new uid and session_id; logout 22; exit 26 (the game confirms) or, when
 * exitCode is set to 25, 25 with exitContent. It keeps the role info it is sent. Its pay answers
 * unpaid (11) unless a test's own call to setPaid says otherwise. Every call it gets is recorded in
 * calls; the last one made is StandInChannel.last.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInChannel implements ChannelAPI, ChannelAPI.UserAPI, ChannelAPI.PayAPI {
    public static StandInChannel last;

    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** The code the next login answers; other than 0 is a failed sign-in. */
    public int loginCode = 0;
    public int logoutCode = 22;
    public int exitCode = 26;
    public int exitContent = 0x21;

    private final UserInfo userInfo = new UserInfo();
    private boolean paid;
    private String uid = "";
    private String sessionId = "";
    private JSONObject roleInfo;
    private IAccountActionListener accountListener;
    private boolean certified;

    public StandInChannel() {
        last = this;
    }

    /** Only a test's own call may make the pay answer paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** A logout raised from the channel's own UI. */
    public void logoutFromChannel() {
        uid = "";
        sessionId = "";
        accountListener.onAccountLogout();
    }

    private void record(String call) {
        calls.add(call);
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    @Override
    public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        record("init");
        cb.onFinished(0, json());
    }

    @Override
    public UserAPI getUserAPI() {
        return this;
    }

    @Override
    public PayAPI getPayAPI() {
        return this;
    }

    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        record("exit");
        cb.onFinished(exitCode, json("content", exitContent));
    }

    @Override
    public void onApplicationEvent(int event, Object... arguments) {
        record("applicationEvent:" + event);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult:" + requestCode);
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public boolean isLogined() {
        return userInfo.isLogined();
    }

    @Override
    public String getToken() {
        return sessionId;
    }

    @Override
    public boolean onLoginRsp(String rsp) {
        record("onLoginRsp:" + rsp);
        return true;
    }

    @Override
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
        login(activity, "", cb, listener);
    }

    @Override
    public void login(Activity activity, String loginPlatform, IDispatcherCb cb, IAccountActionListener listener) {
        record("login");
        accountListener = listener;
        if (loginCode != 0) {
            cb.onFinished(loginCode, json("msg", "sign-in failed"));
            return;
        }
        uid = UUID.randomUUID().toString().substring(0, 8);
        sessionId = UUID.randomUUID().toString();
        userInfo.setIsLogined(true);
        cb.onFinished(0, json("uid", uid, "session_id", sessionId));
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public JSONObject getCurRoleInfo() {
        return roleInfo;
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        record("logout");
        if (logoutCode == 22) {
            uid = "";
            sessionId = "";
        }
        cb.onFinished(logoutCode, json());
    }

    @Override
    public boolean isSupportSwitchAccount() {
        return true;
    }

    @Override
    public void switchAccount(Activity activity, IDispatcherCb cb) {
        record("switchAccount");
    }

    @Override
    public void onCreate(Activity activity) {
        record("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        record("onStart");
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb cb) {
        record("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        record("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        record("onStop");
    }

    @Override
    public void onRestart(Activity activity) {
        record("onRestart");
    }

    @Override
    public void onDestroy(Activity activity) {
        record("onDestroy");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        record("onNewIntent");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb) {
        record("onWindowFocusChanged:" + hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult:" + requestCode);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        record("onSaveInstanceState");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        record("onConfigurationChanged");
    }

    @Override
    public void uploadUserData(Activity activity, JSONObject data) {
        record("uploadUserData");
        roleInfo = data;
    }

    @Override
    public void openMiniGame(IDispatcherCb cb) {
        record("openMiniGame");
    }

    @Override
    public void openMiniGame(Map<String, Object> params, IDispatcherCb cb) {
        record("openMiniGame:" + params);
    }

    @Override
    public void handleExtraEvent(Activity activity, String event, String[] params) {
        record("handleExtraEvent:" + event);
    }

    @Override
    public void realName(Activity activity) {
        realName(activity, null);
    }

    @Override
    public void realName(Activity activity, IDispatcherCb cb) {
        record("realName");
        certified = true;
        if (cb != null) {
            cb.onFinished(0, json());
        }
    }

    @Override
    public boolean hasCertified() {
        return certified;
    }

    @Override
    public int getUserAge() {
        return certified ? 18 : 0;
    }

    @Override
    public String getPayToken() {
        return sessionId.isEmpty() ? "" : "pay-" + sessionId;
    }

    @Override
    public void buy(Activity activity, String orderId, String roleUid, String roleName, String roleLevel,
                    String serverId, String serverName, String productName, String productID, String payInfo,
                    int productCount, int realPayMoney, String notifyUrl, String extraData, IDispatcherCb cb) {
        record("buy:" + orderId + ":" + notifyUrl);
        cb.onFinished(paid ? 10 : 11, json("order_sn", orderId));
    }
}
