/*
 * Starts the union SDK when the process starts. attachBaseContext sets logging from the debug
 * flag, initialises the SDK manager and info, and loads the channel implementation. Lifecycle
 * event codes are then forwarded to that implementation.
 */
package com.evdelix.dl_assembly;

import android.app.Application;
import android.content.Context;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.common.UnionSDKManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.LogUtil;

public class BaseUnionApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LogUtil.d("Application init, attachBaseContext");

        if (UnionSdkInfo.isDebugEnable(this)) {
            LogUtil.enableLog();
        } else {
            LogUtil.disableLog();
        }

        UnionSDKManager.init(this);
        UnionSdkInfo.getInstance().initSdk(this);
        // Loading comes before the first onApplicationEvent, so every event code is sent after it.
        ChannelInterface.loadChannelImp();

        ChannelInterface.onApplicationEvent(3, this, base);
    }

    @Override
    public void onCreate() {
        // Codes 1 and 2 bracket super.onCreate, one before it and one after.
        ChannelInterface.onApplicationEvent(1, this);
        super.onCreate();
        ChannelInterface.onApplicationEvent(2, this);
    }

}
