/*
 * Defines what a channel implementation must provide: init, exit and activity results at the top
 * level, a UserAPI for account and lifecycle calls, a PayAPI for purchases, and a UserInfo holder
 * for login state. Results come back asynchronously through IDispatcherCb, and events the channel
 * starts itself arrive through IAccountActionListener.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

import org.json.JSONObject;

import java.util.Map;

/**
 * A channel's implementation, loaded through Instantializer.instantialize() by ChannelInterface.
 */
public interface ChannelAPI {

    /**
     * cb receives the outcome of the channel's init.
     */
    void init(Activity activity, boolean isDebug, IDispatcherCb cb);

    UserAPI getUserAPI();

    PayAPI getPayAPI();

    void exit(Activity activity, IDispatcherCb cb);

    /**
     * arguments is varargs, so an event may carry any number of values, including none.
     */
    void onApplicationEvent(int event, Object... arguments);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /** The channel's account: sign-in, role, certification and the activity's lifecycle. */
    interface UserAPI {
        String getUid();

        boolean isLogined();

        String getToken();

        boolean onLoginRsp(String rsp);

        /**
         * The listener given at login is where the channel reports account events it raises later.
         */
        void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener);

        /**
         * An overload that takes a loginPlatform string on top of the arguments of the other
         * login.
         */
        void login(Activity activity, String loginPlatform, IDispatcherCb cb, IAccountActionListener listener);

        UserInfo getUserInfo();

        JSONObject getCurRoleInfo();

        void logout(Activity activity, IDispatcherCb cb);

        boolean isSupportSwitchAccount();

        void switchAccount(Activity activity, IDispatcherCb cb);

        /**
         * The lifecycle methods below mirror Activity callbacks; only onResume and
         * onWindowFocusChanged also take an IDispatcherCb.
         */
        void onCreate(Activity activity);

        void onStart(Activity activity);

        void onResume(Activity activity, IDispatcherCb cb);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onRestart(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb);

        /**
         * The parameters match Activity.onRequestPermissionsResult, so the system's answer can be
         * forwarded as is.
         */
        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

        void onSaveInstanceState(Activity activity, Bundle outState);

        void onConfigurationChanged(Activity activity, Configuration newConfig);

        void uploadUserData(Activity activity, JSONObject data);

        /**
         * Two overloads: one without parameters and one with a params map; both report through cb.
         */
        void openMiniGame(IDispatcherCb cb);

        void openMiniGame(Map<String, Object> params, IDispatcherCb cb);

        void handleExtraEvent(Activity activity, String event, String[] params);

        void realName(Activity activity);

        void realName(Activity activity, IDispatcherCb cb);

        boolean hasCertified();

        int getUserAge();
    }

    /** The channel's payment. */
    interface PayAPI {
        String getPayToken();

        /**
         * Takes the order's role, server and product details; productCount and realPayMoney are
         * ints, and the result reaches cb.
         */
        void buy(Activity activity, String orderId, String roleUid, String roleName, String roleLevel,
                 String serverId, String serverName, String productName, String productID, String payInfo,
                 int productCount, int realPayMoney, String notifyUrl, String extraData, IDispatcherCb cb);
    }

    /** The signed-in account's state as the channel keeps it. */
    class UserInfo {
        /**
         * Defaults to false until setIsLogined is called.
         */
        private boolean logined;

        public boolean isLogined() {
            return logined;
        }

        public void setIsLogined(boolean logined) {
            this.logined = logined;
        }
    }
}
