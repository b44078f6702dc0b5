/*
 * Abstract broadcast receiver that reports changes of network type to subclasses through
 * networkChanged. register records the current type as this receiver's baseline and subscribes it
 * to connectivity broadcasts. Each broadcast re-reads the type, and the callback fires only when
 * the type differs from the baseline, which is then updated. unRegister detaches the receiver.
 */
package com.evdelix.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * 功能：网络状态改变监听广播接收器
 **/
public abstract class NetStateChangeReceiver extends BroadcastReceiver {

    /** 当前网络类型 */
    private NetworkType currentNetwork;

    /**
     * 注册网络状态改变监听广播接收器
     *
     * @param context    应用上下文
     * @param receiver   广播接收器
     */
    public static void register(Context context, NetStateChangeReceiver receiver) {
        // 获取当前网络类型
        receiver.currentNetwork = NetworkUtil.getNetworkType(context);
        // Each receiver keeps its own baseline type.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 反注册网络状态改变监听广播接收器
     *
     * @param context    应用上下文
     * @param receiver   广播接收器
     */
    public static void unRegister(Context context, NetStateChangeReceiver receiver) {
        // unregisterReceiver throws IllegalArgumentException if this receiver is not currently
        // registered.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 监听网络连接是否发生改变
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // 获取当前网络类型
            NetworkType network = NetworkUtil.getNetworkType(context);
            // currentNetwork is set only in register, so a receiver registered by another path has
            // a null baseline here. Broadcasts that report the same type as before do not trigger
            // the callback.
            if (!currentNetwork.equals(network)) {
                Log.e("TAG", "当前网络切换为：" + network);
                networkChanged(network);
                // The baseline is updated after the callback, so inside networkChanged the field
                // still holds the previous type.
                currentNetwork = network;
            }
        }
    }

    /**
     * 网络类型发生改变回调方法
     *
     * @param currentNetwork 当前的网络状态
     */
    public abstract void networkChanged(NetworkType currentNetwork);

}
