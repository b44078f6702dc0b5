/*
 * Starts analytics with a fixed app key and the given channel, registered as a phone device, with
 * automatic page collection. Nothing is started when the key text is empty.
 */
package com.seldalor.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.union.dl_common.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟SDK初始化工具类
 */
public class UmengUtils {
    public static void initUmeng(Context context, String channel) {
        String appid= "YOUR_UMENG_APPKEY";
        boolean hasAppKey = !TextUtils.isEmpty(appid);
        LogUtil.d("友盟初始化init："+appid);
        if(hasAppKey){
            UMConfigure.init(context, appid, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }
    }
}
