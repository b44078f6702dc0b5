/*
 * Collects device facts into a map that RequestManager attaches to every union request as device.
 * Each init builds a fresh map and swaps it in, and registers a battery receiver on the
 * application context if none is registered; onDestroy unregisters it so that a later init
 * registers it again. battery_level stays empty until the first battery broadcast, and
 * getExtraData returns the live map, so later battery updates show up in it.
 */
package com.evdelix.union.dl_common.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.evdelix.network.NetworkType;
import com.evdelix.network.NetworkUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;

/**
 * The device's facts that the union SDK reports. init reads them and keeps the battery level up to
 * date through a broadcast receiver, which onDestroy unregisters.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    /**
     * The application context is kept, so the receiver and lookups outlive the activity passed to
     * init.
     */
    private Context appContext;
    private HashMap<String, Object> extraData;
    private BroadcastReceiver batteryReceiver;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public synchronized void init(Activity activity) {
        appContext = activity.getApplicationContext();
        HashMap<String, Object> data = new HashMap<>();
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        String imsi = "";
        try {
            // API 26 and later use getImei; older versions use getDeviceId.
            imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            imsi = tm.getSubscriberId();
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted: the ids stay empty.
        }
        // Null ids become empty strings, so these entries never hold null.
        data.put("android_imei", imei == null ? "" : imei);
        data.put("imsi", imsi == null ? "" : imsi);
        NetworkType type = NetworkUtil.getNetworkType(appContext);
        // A three-way label: no connection is none, wifi is wifi, and both mobile and other types
        // are reported as gprs.
        data.put("net_type", type == NetworkType.NETWORK_NO ? "none" : type == NetworkType.NETWORK_WIFI ? "wifi" : "gprs");
        WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
        // getSSID wraps the name in double quotes, which are stripped here: "home" in quotes
        // becomes home.
        data.put("wifi_name", wifiInfo == null || wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID().replace("\"", ""));
        data.put("mac", wifiInfo == null || wifiInfo.getMacAddress() == null ? "" : wifiInfo.getMacAddress());
        data.put("model", Build.MODEL);
        // A placeholder until the receiver's first update; oaid is put in empty.
        data.put("battery_level", "");
        data.put("oaid", "");
        data.put("inner_ip", innerIp());
        extraData = data;
        // Only one receiver is registered however often init runs, which avoids duplicate
        // registrations.
        if (batteryReceiver == null) {
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    if (level >= 0 && scale > 0 && extraData != null) {
                        // The percentage comes from level and scale: level 45 of scale 50 gives
                        // 90, and integer division rounds down.
                        extraData.put("battery_level", String.valueOf(level * 100 / scale));
                    }
                }
            };
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
            // at once.
            appContext.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    /**
     * Null before init.
     */
    public HashMap<String, Object> getExtraData() {
        return extraData;
    }

    public String getAppName() {
        // Empty before init, because loading the label needs the application context.
        if (appContext == null) {
            return "";
        }
        return String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()));
    }

    public synchronized void onDestroy(Activity activity) {
        // Setting the field to null lets a later init register again, and a second call does
        // nothing.
        if (batteryReceiver != null) {
            appContext.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    private static String innerIp() {
        try {
            // Returns the first non-loopback IPv4 address found; when there are several, the order
            // of the interfaces decides which one.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface can be read
        }
        // Empty when no such address exists or the interfaces cannot be listed.
        return "";
    }
}
