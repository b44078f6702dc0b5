/*
 * Static facade that forwards game calls to a ChannelAPI implementation, which loadChannelImp
 * obtains by reflection and must set before init, because toInit dereferences _channelAPI. Startup
 * runs as a chain: init, then an optional phone-permission request, then requestStoragePermission,
 * then initChannel (a one-way activation request plus an update check), then toInit, which calls
 * the channel's own init and sets isInit only on retCode 0. Most forwards hop onto the UI thread
 * with runOnUiThread. The static fields _channelAPI, isInit and isRequestPermission are the state
 * shared by every method. onResume and onPause do nothing until the startup chain has reached
 * initChannel.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evdelix.CommonListener;
import com.evdelix.UpdateApi2;
import com.evdelix.interfaces.IUpdateApi;
import com.evdelix.net_retry.EvdelixRetryManager;
import com.evdelix.net_retry.EvdelixRetryModel;
import com.evdelix.net_retry.callback.IRetryBeforeListener;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.utils.AgentPermissionSwitchUtil;
import com.evdelix.union.dl_base.utils.IPermissionCallback;
import com.evdelix.union.dl_base.utils.PermissionTools;
import com.evdelix.union.dl_common.common.DeviceInfo;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.exception.EvdelixRuntimeException;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInterface {

    /**
     * Assigned only by loadChannelImp and stays null if reflection fails; the lifecycle forwards
     * from onResume to exit null-check it, while the other methods dereference it directly.
     */
    private static ChannelAPI _channelAPI = null;

    /**
     * Stored by init; requestStoragePermission reads this field when it passes the debug flag on
     * to initChannel.
     */
    private static boolean isDebug = false;
    /**
     * Becomes true only when the channel init reports retCode 0. The guarded getters, buy, logout
     * and isSupportSwitchAccount throw EvdelixRuntimeException until then.
     */
    private static boolean isInit = false;

    /**
     * Preference key read in init with a default of true, so the phone-permission request is
     * skipped only when something has stored false under it.
     */
    public static final String PERMISSION_CAN_REQUEST = "permission_can_request";

    /**
     * Set to true right after initChannel is called on every startup path, which is before the
     * update check and the channel init finish. onResume and onPause return early until then.
     */
    public static boolean isRequestPermission = false;
    /**
     * Set by init to the activity passed in.
     */
    public static Activity sActivity;
    /**
     * Reset to 0 when the order request in buy succeeds.
     */
    public static int retryTimes = 0;

    /**
     * Shared update checker: checkUpdate in initChannel gates the channel init, and showUpdate in
     * login gates each login.
     */
    private static IUpdateApi updateApi = new UpdateApi2();

    /**
     * agent init
     */
    public static void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        LogUtil.d("ChannelInterface AgentSDK init test");
        LogUtil.d("ChannelInterface DEBUG MODE: " + isDebug);
        sActivity = activity;
        ChannelInterface.isDebug = isDebug;
        // The retry listener only logs each retry model before the retry manager acts on it.
        EvdelixRetryManager.getInstance().init(activity, new IRetryBeforeListener() {
            @Override
            public void onBefore(EvdelixRetryModel evdelixRetryModel) {
                LogUtil.d("onBefore==>" + evdelixRetryModel.toString());
            }
        });
        DeviceInfo.getInstance().init(activity);
        // The phone-permission request needs both the stored preference (default true) and the
        // agent switch; if either is false, the channel is initialised at once.
        boolean permission = PreferenceUtil.getBoolean(activity, PERMISSION_CAN_REQUEST, true);
        if (permission && AgentPermissionSwitchUtil.imeiPermissionSwitch(activity)) {
            // Granted and refused both move on to the storage step, so a refusal never stops
            // startup.
            PermissionTools.getInstance().requestReadPhonePermission(activity, new IPermissionCallback() {
                @Override
                public void onPermissionSuccess() {
                    LogUtil.d("requestReadPhonePermission onPermissionSuccess");
                    // 然后 请求 读写sd卡权限
                    requestStoragePermission(activity, cb);
                }

                @Override
                public void onPermissionFail() {
                    LogUtil.d("requestReadPhonePermission onPermissionFail");
                    requestStoragePermission(activity, cb);
                }
            });
        } else {
            initChannel(activity, isDebug, cb);
            // initChannel only starts asynchronous work, so this flag turns true before the
            // channel init reports back.
            isRequestPermission = true;
        }
    }

    /**
     * Asks for storage permission only when the game id is not "103" and the agent's sdcard switch
     * is on. Every branch, whether granted, refused or skipped, ends in initChannel followed by
     * isRequestPermission = true.
     */
    private static void requestStoragePermission(final Activity activity, final IDispatcherCb cb) {
        if (!TextUtils.equals(getGameId(), "103") && AgentPermissionSwitchUtil.sdcardPermissionSwitch(activity)) {
            PermissionTools.getInstance().requestStoragePermission(activity, new IPermissionCallback() {
                @Override
                public void onPermissionSuccess() {
                    LogUtil.d("requestStoragePermission onPermissionSuccess");
                    // No debug parameter exists in this method, so this reads the static field
                    // that init stored.
                    initChannel(activity, isDebug, cb);
                    isRequestPermission = true;
                }

                @Override
                public void onPermissionFail() {
                    LogUtil.d("requestStoragePermission onPermissionFail");
                    // 没有权限 直接初始化渠道sdk
                    initChannel(activity, isDebug, cb);
                    isRequestPermission = true;
                }
            });
        } else {
            initChannel(activity, ChannelInterface.isDebug, cb);
            isRequestPermission = true;
            LogUtil.d("requestStoragePermission no request");
        }

    }

    /**
     * The debug parameter shadows the static field here. The activation request is posted with an
     * empty map and its result is only logged, so nothing waits for it. The chain continues only
     * through the checkUpdate listener, which calls toInit whatever result object it receives.
     */
    private static void initChannel(final Activity activity, final boolean isDebug, final IDispatcherCb cb) {
        LogUtil.e("initChannel");
        Map<String, Object> verify = new HashMap<>();
        // 请求激活信息
        RequestManager.request(UnionUrl.ACTIVE_URL, verify, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    LogUtil.d("init onSuccess" + result.toString());
                }
            }

            @Override
            public void onFail(int code, String error) {
                LogUtil.d("init onFail code:" + code + ",error" + error);
            }
        });
        Log.e("_update_", "===>ON");
        updateApi.checkUpdate(activity, new CommonListener() {
            @Override
            public void result(Object obj) {
                toInit(activity, isDebug, cb);
            }
        });
    }

    /**
     * The channel's init runs on the UI thread. isInit becomes true only for retCode 0, but the
     * caller's cb gets every retCode, so a nonzero code reaches the game while the guarded methods
     * keep throwing.
     */
    private static void toInit(final Activity activity, final boolean isDebug, final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface._channelAPI.init(activity, isDebug, new IDispatcherCb() {
                    @Override
                    public void onFinished(final int retCode, final JSONObject data) {
                        LogUtil.d("ChannelInterface AgentSDK init retCode = " + retCode);
                        if (retCode == 0) {
                            ChannelInterface.isInit = true;
                        }
                        // When the channel reports from the UI thread, runOnUiThread runs this at
                        // once. From any other thread it is posted to the UI thread, so the game
                        // callback always runs there.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                LogUtil.d("ChannelInterface  init onFinished");
                                cb.onFinished(retCode, data);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 获取账号id
     */
    public static String getUid() {
        // Unlike the getters below, this has no isInit guard; buy calls it to fill user_id.
        LogUtil.d("ChannelInterface getUid");
        return ChannelInterface._channelAPI.getUserAPI().getUid();
    }

    /**
     * 判断是否已经登录
     *
     * @return 已经登录返回true，否则返回false
     */
    public static boolean isLogined() {
        LogUtil.d("ChannelInterface isLogined");
        // Before init this throws EvdelixRuntimeException instead of returning false.
        if (!ChannelInterface.isInit) {
            throw new EvdelixRuntimeException("invoke isLogined, sdk not init");
        }
        return _channelAPI.getUserAPI().isLogined();
    }

    /**
     * 获取用户token
     */
    public static String getToken() {
        LogUtil.d("ChannelInterface  getToken");
        if (!ChannelInterface.isInit) {
            throw new EvdelixRuntimeException("invoke getToken, sdk not init");
        }
        return _channelAPI.getUserAPI().getToken();
    }

    /**
     * 获取支付token
     */
    public static String getPayToken() {
        LogUtil.d("ChannelInterface getPayToken");
        if (!ChannelInterface.isInit) {
            throw new EvdelixRuntimeException("invoke getPayToken, sdk not init");
        }
        return _channelAPI.getPayAPI().getPayToken();
    }

    /**
     * 解析登录响应信息
     */
    public static boolean onLoginRsp(String rsp) {
        LogUtil.d("ChannelInterface onLoginRsp, rsp=" + rsp);
        if (!ChannelInterface.isInit) {
            throw new EvdelixRuntimeException("invoke onLoginRsp, sdk not init");
        }
        return _channelAPI.getUserAPI().onLoginRsp(rsp);
    }

    /**
     * 登录接口
     */
    public static void login(final Activity activity, final IDispatcherCb cb, final IAccountActionListener accountActionListener) {
        // This method has no isInit guard. It first waits for the update API's showUpdate
        // listener, then reports action code 13 with an empty payload, then starts the channel
        // login on the UI thread.
        updateApi.showUpdate(activity,new CommonListener() {
            @Override
            public void result(Object obj) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        DataReportManager.reportGameActionData(13, "");
                        LogUtil.d("ChannelInterface login");
                        // This code already runs on the UI thread, so runOnUiThread executes the
                        // inner task immediately rather than queuing it.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                ChannelInterface._channelAPI.getUserAPI().login(activity, new IDispatcherCb() {
                                    @Override
                                    public void onFinished(final int retCode, final JSONObject data) {
                                        // The login result is passed on unchanged; only the logout
                                        // listener below adds behaviour.
                                        cb.onFinished(retCode, data);
                                    }
                                }, new ActionListenerAdapter() {
                                    @Override
                                    public void onAccountLogout() {
                                        // The channel may not hold a user info object yet, so the
                                        // logged-in flag is cleared only when one exists. The game
                                        // listener is told about the logout in both cases.
                                        if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                            LogUtil.d("setIsLogined for false");
                                            _channelAPI.getUserAPI().getUserInfo()
                                                    .setIsLogined(false);
                                        }
                                        accountActionListener.onAccountLogout();
                                    }
                                });

                            }
                        });

                    }
                });
            }
        });

    }

    /**
     * 启动指定平台的登录界面
     */
    @Deprecated
    private static void login(final Activity activity, final String loginPlatform,
                              final IDispatcherCb cb, final IAccountActionListener accountActionListener) {
        // The isInit check runs inside the posted task, so the exception is thrown on the UI
        // thread, not to the caller.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.d("ChannelInterface login,loginPlatform is " + loginPlatform);
                if (!ChannelInterface.isInit) {
                    throw new EvdelixRuntimeException("invoke login, sdk not init");
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        _channelAPI.getUserAPI().login(activity, loginPlatform, cb,
                                new ActionListenerAdapter() {
                                    @Override
                                    public void onAccountLogout() {
                                        if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                            LogUtil.d("setIsLogined for false");
                                            _channelAPI.getUserAPI().getUserInfo()
                                                    .setIsLogined(false);
                                        }
                                        accountActionListener.onAccountLogout();
                                    }
                                });

                    }
                });
            }
        });
    }

    /**
     * 购买道具
     */
    public static void buy(final Activity activity, final String orderId,
                           final String roleUid, final String roleName, final String roleLevel,
                           final String serverId, final String serverName, final String productName,
                           final String productID, final String payInfo, final int productCount,
                           final int realPayMoney, final String notifyUrl, final String extra_data, final IDispatcherCb cb) {
        LogUtil.d("ChannelInterface buy begin");
        // Checked before the dialog is shown, so a call before init throws without opening any UI.
        if (!ChannelInterface.isInit) {
            throw new EvdelixRuntimeException("invoke buy, sdk not init");
        }
        // Indeterminate and not cancelable, so the player can't dismiss it; the order request's
        // onFail and onSuccess both dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "生成订单中……", true, false);
        if (activity == null || _channelAPI == null) {
            LogUtil.d("activity or _channelAPI is null");
        }
        LogUtil.e("orderId=" + orderId
                + "\nroleId=" + roleUid
                + "\nroleName=" + roleName
                + "\nserverId=" + serverId
                + "\nproductName=" + productName
                + "\nproductId=" + productID
                + "\npayInfo=" + payInfo
                + "\nproductCount=" + productCount
                + "\nrealPayMoney=" + realPayMoney
                + "\nnotifyUrl=" + notifyUrl + "\n");
        // Body of the order request to the union server. user_id comes from the channel through
        // getUid, and amount is the integer realPayMoney as given.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", ChannelInterface.getUid());
        map.put("game_role_id", roleUid);
        map.put("game_role_name", roleName);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("goods_id", productID);
        map.put("goods_name", productName);
        map.put("trade_sn", orderId);
        map.put("amount", realPayMoney);
        map.put("callback_url", notifyUrl);
        map.put("game_role_level", roleLevel);
        // extra_data is added only when it is non-empty, so a null or "" value leaves the key out.
        if (!TextUtils.isEmpty(extra_data)) {
            map.put("extra_data", extra_data);
        }

        // Zone fields are added only when the channel has current role info. optString yields ""
        // for a missing key, so a role without zoneId still sends zone_id as "".
        if (_channelAPI.getUserAPI().getCurRoleInfo() != null) {
            map.put("zone_id", _channelAPI.getUserAPI().getCurRoleInfo().optString("zoneId"));
            map.put("zone_name", _channelAPI.getUserAPI().getCurRoleInfo().optString("zoneName"));
        }


        LogUtil.e("下单请求1");
        // On failure the dialog is closed and cb gets retCode 11 with a JSON whose text joins the
        // error and the code; for example error "timeout" with code 500 gives "timeout,code :500".
        RequestManager.request(UnionUrl.PAY_ORDER_ULR, map, new HttpCallback<JSONObject>() {
            @Override
            public void onFail(int code, String error) {
                // 下单失败
                LogUtil.e("下单结果：" + error);
                progressDialog.dismiss();
                try {
                    JSONObject result = new JSONObject();
                    result.put("msg: ", error + ",code :" + code);
                    cb.onFinished(11, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Dismissing first means the dialog closes before any channel payment UI opens.
                progressDialog.dismiss();
                retryTimes = 0;// 重试次数重置
                JSONObject payResult = new JSONObject();
                try {
                    LogUtil.d("请求独代下单结果：" + String.valueOf(result));
                    if (result != null) {
                        // The server's order_sn and callback_url replace the caller's orderId and
                        // notifyUrl in the channel buy, so both must be non-empty; either one
                        // missing ends with retCode 11.
                        String order_sn = result.optString("order_sn");
                        String callback_url = result.optString("callback_url");
                        if (TextUtils.isEmpty(order_sn) || TextUtils.isEmpty(callback_url)) {
                            payResult.put("msg", "order_sn 或者 callback_url 为空");
                            cb.onFinished(11, payResult);
                        } else {
                            ChannelInterface._channelAPI
                                    .getPayAPI()
                                    .buy(activity, order_sn, roleUid, roleName,
                                            roleLevel, serverId, serverName,
                                            productName, productID, payInfo,
                                            productCount, realPayMoney, callback_url, extra_data,
                                            new IDispatcherCb() {
                                                @Override
                                                public void onFinished(
                                                        int retCode, JSONObject data) {
                                                    // The channel's retCode is forwarded, but its data
                                                    // is replaced by null.
                                                    cb.onFinished(retCode, null);
                                                }
                                            });
                        }
                    } else {
                        // A null server result is reported as retCode 11 with the message 支付失败
                        // (payment failed).
                        payResult.put("msg", "支付失败");
                        cb.onFinished(11, payResult);
                    }
                } catch (JSONException e) {
                    // A failed payResult.put still reports retCode 11, with whatever payResult
                    // held at that point.
                    cb.onFinished(11, payResult);
                }

            }
        });

    }

    /**
     * 登出接口
     */
    public static void logout(final Activity activity, final IDispatcherCb cb) {
        LogUtil.d("ChannelInterface logout");
        // Throws on the calling thread before anything is posted to the UI thread.
        if (!ChannelInterface.isInit) {
            throw new EvdelixRuntimeException("invoke logout, sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ChannelInterface._channelAPI.getUserAPI().logout(activity,
                        new IDispatcherCb() {
                            @Override
                            public void onFinished(final int retCode, final JSONObject data) {
                                // Only retCode 22 clears the stored logged-in flag; every code,
                                // including 22, is then forwarded unchanged to cb.
                                if (retCode == 22) {
                                    if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                        _channelAPI.getUserAPI().getUserInfo().setIsLogined(false);
                                    }
                                }
                                cb.onFinished(retCode, data);
                            }
                        });
            }
        });
    }

    /**
     * 判断当前渠道是否支持切换账号
     */
    public static boolean isSupportSwitchAccount() {
        LogUtil.d("ChannelInterface isSupportSwitchAccount");
        if (!ChannelInterface.isInit) {
            // Throws before init rather than reporting false.
            throw new EvdelixRuntimeException("invoke isSupportSwitchAccount, sdk not init");
        }
        return _channelAPI.getUserAPI().isSupportSwitchAccount();
    }

    /**
     * 切换账号
     */
    @Deprecated
    public static boolean switchAccount(final Activity activity, final IDispatcherCb cb) {
        // Returns true at once, before the posted switch runs, and an isInit failure is thrown
        // later on the UI thread, so the return value says nothing about the result.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!ChannelInterface.isInit) {
                    throw new EvdelixRuntimeException("invoke switchAccount, sdk not init");
                }
                _channelAPI.getUserAPI().switchAccount(activity, cb);
            }
        });
        return true;
    }

    public static void onResume(final Activity activity) {
        // Skipped until the startup chain has reached initChannel; the channel's resume result is
        // ignored.
        if (!isRequestPermission) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.d("onResume");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onResume(activity, new IDispatcherCb() {
                        @Override
                        public void onFinished(int retCode, JSONObject data) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike onResume and onPause, this forward ignores isRequestPermission and runs whenever a
     * channel is loaded.
     */
    public static void onCreate(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.d("onCreate");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onCreate(activity);
                }
            }
        });
    }

    public static void onPause(final Activity activity) {
        // Same early return as onResume, so pause and resume reach the channel only after startup
        // has reached initChannel.
        if (!isRequestPermission) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.d("onPause");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onPause(activity);
                }
            }
        });

    }

    public static void onStop(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.d("onStop");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onStop(activity);
                }
            }
        });
    }

    public static void onRestart(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.d("onRestart");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onRestart(activity);
                }
            }
        });
    }

    public static void onDestroy(final Activity activity) {
        // Device info is released at once on the calling thread; the channel's onDestroy runs
        // later on the UI thread.
        DeviceInfo.getInstance().onDestroy(activity);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.d("onActivityDestroy");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onDestroy(activity);
                }
            }
        });
    }

    public static void exit(final Activity activity, final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.d("ChannelInterface exit");
                // With no channel loaded, cb is never called, so a caller waiting on exit gets no
                // result.
                if (_channelAPI != null) {
                    _channelAPI.exit(activity, cb);
                }
            }
        });

    }

    public static void onApplicationEvent(final int event, final Object... arguments) {
        LogUtil.d("ChannelInterface onApplicationEvent");
        // Runs on the caller's thread, unlike the lifecycle forwards, which post to the UI thread.
        _channelAPI.onApplicationEvent(event, arguments);
    }

    // ---------------------一些常数接口(获取GameId与ChannelId接口)---------------------------------

    public static String getGameId() {
        // requestStoragePermission uses this id to skip the storage request for game "103".
        return UnionSdkInfo.getInstance().getGameId();
    }

    public static String getChannelID() {
        return UnionSdkInfo.getInstance().getChannelId();
    }

    public static String getGameChannelId() {
        return UnionSdkInfo.getInstance().getGameChannelId();
    }

    public static String getGameName() {
        // The game name comes from the app name held by DeviceInfo, not from UnionSdkInfo like the
        // other values.
        return DeviceInfo.getInstance().getAppName();
    }

    public static String getGameVersion() {
        return UnionSdkInfo.getInstance().getVersionName();
    }

    public static void onActivityResult(final Activity activity, final int requestCode,
                                        final int resultCode, final Intent data) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Forwarded on the UI thread without a null check on _channelAPI.
                _channelAPI.onActivityResult(activity, requestCode, resultCode, data);
            }
        });
    }

    public static void loadChannelImp() {
        LogUtil.d("ChannelInterface load channel implement");

        // 通过反射加载渠道实现
        try {
            // The class name is fixed, so an implementation is found only if a class with exactly
            // this name is packaged. instantialize is static and takes no arguments, so invoke
            // gets a null receiver and its result is cast to ChannelAPI.
            Class<?> instClass = Class
                    .forName("com.evdelix.union.dl_base.channelapi.Instantializer");
            Method instantializeMethod = instClass.getMethod("instantialize");
            _channelAPI = (ChannelAPI) instantializeMethod.invoke(null);

            LogUtil.d("ChannelInterface load real channel implement");
        } catch (ClassNotFoundException e) {
            // Each reflection failure is logged as a warning and leaves _channelAPI as it was; the
            // message says to ignore the error when only the base package is present.
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. " + "error: "
                    + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. " + "error: "
                    + e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. " + "error: "
                    + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. " + "error: "
                    + e.getMessage());
        }
    }

    // 游戏开放接口
    public static void uploadUserData(final Activity activity,
                                      final HashMap<String, Object> params) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.i("ChannelInterface uploadUserData HashMap: " + String.valueOf(params));
                // The params map is copied into a JSONObject only to read action. A second
                // JSONObject is built from the same map for the channel.
                JSONObject param = new JSONObject(params);
                int action = param.optInt("action");
                // optInt returns 0 when action is missing. Before init, actions below 6 throw on
                // the UI thread: action 3, or a missing action, throws, while action 6 or above is
                // still forwarded.
                if (!ChannelInterface.isInit && action < 6) {
                    throw new EvdelixRuntimeException("invoke uploadUserData, sdk not init");
                }
                _channelAPI.getUserAPI().uploadUserData(activity, new JSONObject(params));
            }
        });
    }

    public static void onStart(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Posted to the UI thread and forwarded with no isInit or isRequestPermission
                // check.
                _channelAPI.getUserAPI().onStart(activity);
            }
        });

    }

    public static void onNewIntent(final Activity activity, final Intent intent) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                _channelAPI.getUserAPI().onNewIntent(activity, intent);
            }
        });

    }

    public static void onWindowFocusChanged(final Activity activity, final boolean hasFocus) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The channel's third argument is always passed as null here.
                _channelAPI.getUserAPI().onWindowFocusChanged(activity, hasFocus, null);
            }
        });

    }

    public static void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // PermissionTools gets the result before the channel implementation does, both on
                // the UI thread.
                PermissionTools.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                _channelAPI.getUserAPI().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * 旧的启动小游戏接口
     *
     * @param cb 返回接入信息，例如开启是否成功
     */
    @Deprecated
    public static void openMiniGame(IDispatcherCb cb) {
        // Runs on the caller's thread with no init check, like the newer overload below.
        _channelAPI.getUserAPI().openMiniGame(cb);
    }

    /**
     * 新的启动小游戏接口
     *
     * @param params 参数列表
     * @param cb     返回接入信息，例如开启是否成功
     */
    public static void openMiniGame(Map<String, Object> params, IDispatcherCb cb) {
        _channelAPI.getUserAPI().openMiniGame(params, cb);
    }

    /**
     * 处理额外的变量，自定义
     */
    public static void handleExtraEvent(final Activity activity, final String event, final String[] params) {
        // Called directly on the caller's thread; event and params go to the channel unchanged.
        _channelAPI.getUserAPI().handleExtraEvent(activity, event, params);
    }


    public static void onSaveInstanceState(final Activity activity,
                                           final Bundle outState) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Posted to the UI thread, so the channel writes into outState after this method
                // has returned.
                _channelAPI.getUserAPI().onSaveInstanceState(activity, outState);
            }
        });

    }

    public static void onConfigurationChanged(final Activity activity,
                                              final Configuration newConfig) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Posted to the UI thread like the other lifecycle forwards; newConfig reaches the
                // channel unchanged.
                _channelAPI.getUserAPI().onConfigurationChanged(activity, newConfig);
            }
        });

    }

    /**
     * 实名认证
     */
    @Deprecated
    public static void realName(final Activity activity) {
        LogUtil.i("调用实名认证接口");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // This older overload gives the channel no callback, so the caller gets no result
                // back.
                _channelAPI.getUserAPI().realName(activity);
            }
        });
    }

    public static void realName(final Activity activity, IDispatcherCb dispatcherCb) {
        LogUtil.i("调用实名认证接口");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // dispatcherCb is handed to the channel, which reports the outcome through it.
                _channelAPI.getUserAPI().realName(activity, dispatcherCb);
            }
        });
    }

    public static boolean hasCertified() {
        LogUtil.i("判断是否实名认证");
        // Synchronous and on the caller's thread, with no init check; the answer comes straight
        // from the channel's user API.
        return _channelAPI.getUserAPI().hasCertified();
    }

    /**
     * 获取玩家年龄
     */
    public static int getUserAge() {
        LogUtil.i("获取玩家年龄");
        // The age comes from the channel's user API synchronously, on the caller's thread.
        return _channelAPI.getUserAPI().getUserAge();
    }

}
