/*
 * Entry activity that starts crash reporting, loads the platform SDK adapter named in resources,
 * shows a progress dialog, and starts the game once the network is available. Every lifecycle
 * callback is forwarded to SDK, and pause and resume also reach the engine through
 * Global.nativeAndroid. tryInit runs in onCreate and then on every onResume until its network
 * check passes, so coming back from the network settings can start the game. The activity also
 * hides the system bars and handles the microphone permission request and its single retry.
 */
package com.lz;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.lz.utils.NetworkUtils;
import com.tencent.bugly.Bugly;

import java.lang.reflect.Method;

/**
 * <p>
 * 入口MainActivity
 */
public class MainActivity extends Activity {
    public static final String TAG = "GameActivity";
    /**
     * Set only by tryInit after the network check passes. It stops onResume from starting
     * EgretPlayer a second time.
     */
    private boolean hasInited;
    private View decorView;//全面屏显示

    public void updateSystemUI() {
        // Immersive flags are applied only on API 19 or later, and only on devices that report a
        // soft navigation bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !checkDeviceHasNavigationBar()) {
            return;
        }
        if (decorView != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Sticky immersive mode hides the status and navigation bars, which reappear briefly
            // on an edge swipe. The layout flags keep the content sized as if the bars were
            // hidden.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 检查设备是否有导航栏
     */
    public boolean checkDeviceHasNavigationBar() {
        Resources res = this.getResources();
        // The framework resource config_showNavigationBar gives the default answer, and the system
        // property read below can override it.
        int hasNavigationId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // 检查是否有NavigationBar
        boolean hasNavigationBar = false;
        if (hasNavigationId > 0) {
            hasNavigationBar = res.getBoolean(hasNavigationId);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method mGetMethod = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static and not part of the public SDK, so it is called by
            // reflection. "1" means hardware keys (no bar) and "0" forces a bar. Any other value,
            // or any reflection failure, keeps the resource result.
            String navBarOverride = (String) mGetMethod.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            // Ignored.
        }
        return hasNavigationBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不锁屏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 调用 Bugly 的初始化函数
        Bugly.init(this, "YOUR_BUGLY_APPID", true);
        // Global.main must be set before the SDK, Loading and EgretPlayer run, because all of them
        // read it.
        Global.main = this;
        decorView = getWindow().getDecorView();

        Log.e(MainActivity.TAG, "游戏启动");
        Log.e(MainActivity.TAG, "当前API等级"+Build.VERSION.SDK_INT + "  目标API等级"+ Build.VERSION_CODES.M);



        // The "sdk_cls" string resource names the adapter class, which is created through its
        // no-argument constructor. If the name is empty or creation fails, adapter stays null and
        // SDK.init receives null.
        int id = getResources().getIdentifier("sdk_cls", "string", getPackageName());

        SDKAdapter adapter = null;
        String sdkCls = getResources().getString(id);
        if (sdkCls != null && !"".equals(sdkCls)) {
            try {
                adapter = (SDKAdapter) Class.forName(sdkCls).newInstance();
            } catch (Exception e) {
                Log.e(MainActivity.TAG, "init sdk error sdk: " + sdkCls);
            }
        }

        Loading.showProgressLoading(this);
        //平台SDK初始化
        SDK.init(adapter);
        SDK.onCreate();
        tryInit();
    }

    //麦克风权限初始化
    public void micInit() {
        // Request code 16 here is the one onRequestPermissionsResult checks to decide on a retry.
        PackageManager pm = getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.RECORD_AUDIO, this.getPackageName()));
        if (!permission) {
            String[] permission_str = new String[]{Manifest.permission.RECORD_AUDIO};

            ActivityCompat.requestPermissions(this, permission_str, 16);
        }
    }

    //初始化尝试
    private void tryInit() {
        // Without a network, the user is sent to the network settings and hasInited stays false,
        // so the next onResume tries again.
        if (!NetworkUtils.hasNetwork()) {
            Log.e(MainActivity.TAG, "网络不可用");
            //设置网络
            NetworkUtils.setNetwork();
            return;
        }
        //初始化完成
        hasInited = true;
        //显示白鹭游戏
        EgretPlayer.init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is handed to SDK.exit and consumed, so the default key handling does not
        // run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SDK.exit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDK.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        // System UI flags are reapplied on start, resume and focus gain, because the system can
        // bring the bars back, for example after a dialog.
        updateSystemUI();
        SDK.onStart();
        super.onStart();
    }

    @Override
    protected void onPause() {
        SDK.onPause();
        super.onPause();
        // The engine is null until EgretPlayer.init runs, for example while the activity is still
        // waiting for a network.
        if (Global.nativeAndroid != null) {
            Global.nativeAndroid.pause();
        }
    }

    @Override
    protected void onResume() {
        updateSystemUI();
        SDK.onResume();
        super.onResume();
        // This retry is what starts the game after the user returns from the network settings
        // opened by tryInit.
        if (!hasInited) {
            tryInit();
        }
        if (Global.nativeAndroid != null) {
            Global.nativeAndroid.resume();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SDK.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        SDK.onStop();
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        SDK.onDestroy();
        super.onDestroy();

    }

    @Override
    protected void onRestart() {
        SDK.onRestart();
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        SDK.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDK.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDK.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        SDK.onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
        //刷新系统UI(状态栏)
        updateSystemUI();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    )
    {
        // Only results for code 16, from micInit, are considered. If the first permission is
        // denied and the system still allows a rationale, it is asked once more with code 17.
        // Results for code 17 do not enter this branch, so the retry cannot repeat.
        if ( requestCode == 16
                && grantResults != null && grantResults.length > 0)
        {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
                {
                    String[] permission_str = new String[]{Manifest.permission.RECORD_AUDIO};
                    ActivityCompat.requestPermissions(this, permission_str, 17);
                    Log.d(MainActivity.TAG, "Request AUDIO_RECORD Permission again");
                }
                else
                {
                    Log.d(MainActivity.TAG, "Request AUDIO_RECORD permission failed");
                }
            }
        }
        // The SDK receives every permission result, including codes 16 and 17.
        SDK.onRequestPermissionsResult(requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
