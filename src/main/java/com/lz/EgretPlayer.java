/*
 * Creates and configures the engine that hosts the web game, loads the game URL, and rebuilds
 * everything after an engine error. init shuts down any previous engine and publishes the new one
 * in Global.nativeAndroid. It then sets cache and display options and binds the native API and the
 * state and error listeners. Last, it loads the game and puts the engine's root layout on screen
 * with the splash image. handleError schedules init again after one second through sHandler, so
 * every reported error leads to a full restart.
 */
package com.lz;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.evdelix.union.dl_common.utils.LogUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 白鹭引擎入口
 */
public class EgretPlayer {
    public static final String TAG = "EgretPlayer";

    //白鹭引擎
    private static EgretNativeAndroid egretNative;

    /**
     * A no-argument Handler binds to the looper of the thread that first loads this class, and the
     * delayed restart runs on that thread.
     */
    private static Handler sHandler = new Handler();

    public static void init() {

        // On a restart from handleError, the old engine is exited first, so only one engine is
        // live at a time.
        if (null != egretNative) {
            egretNative.exitGame();
            egretNative = null;
        }
        //白鹭引擎配置
        egretNative = new EgretNativeAndroid(Global.main);
        // This is published before the GL check, so lifecycle callbacks can reach the engine. If
        // the check fails, the method returns with this engine set but no game loaded.
        Global.nativeAndroid = egretNative;
        if (!egretNative.checkGlEsVersion()) {
            Toast.makeText(Global.main, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        //显示FPS
        egretNative.config.showFPS = false;
        egretNative.config.fpsLogTime = 30;
        //影响调试和横竖屏
        egretNative.config.disableNativeRender = true;
        //清缓存
        egretNative.config.clearCache = false;
        egretNative.config.loadingTimeout = 0;//不限时间
        // Cache and preload paths both sit under the app's external files directory. Preloaded
        // games go in its "games" subfolder.
        egretNative.config.cachePath = Global.main.getExternalFilesDir(null).getPath();
        egretNative.config.preloadPath = Global.main.getExternalFilesDir(null).getPath() + "/games/";
        //脸型屏幕适配，安卓 v9.0 版本以下不需要
        egretNative.config.useCutout = true;
        //白鹭沉浸式
        egretNative.config.immersiveMode = true;

        //API事件初始化
        API.init();
        //外部事件初始化
        initEvent();

        //初始化白鹭游戏
        boolean found = initGame();
        // If the engine rejects the URL, no layout is attached and the screen keeps its previous
        // content.
        if (!found) {
            return;
        }
        // The root layout is stored globally before SDK.showLoading runs, because
        // Loading.showLoadingView adds the splash image into Global.rootLayout.
        Global.rootLayout = egretNative.getRootFrameLayout();

        //添加加载loading
        Global.main.setContentView(Global.rootLayout);
        SDK.showLoading();
    }

    //初始化游戏
    private static boolean initGame() {
        String gameUrl;
        //白鹭游戏地址
        int id = Global.main.getResources().getIdentifier("app_url", "string", Global.main.getPackageName());
        // The game URL comes from the string resource named "app_url", looked up by name at run
        // time.
        gameUrl = Global.main.getString(id);
        //游戏地址类型字符
        char c = gameUrl.contains("?") ? '&' : '?';
        //游戏时间戳
        gameUrl = gameUrl + c + "v=" + System.currentTimeMillis();
        LogUtil.d("start load game app url: " + gameUrl);

        return egretNative.initialize(gameUrl);
    }

    //初始化引擎事件
    private static void initEvent() {
        //onState 外部事件
        egretNative.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // The message is JSON carrying a "state" string. A parse failure is only
                    // logged.
                    JSONObject json = new JSONObject(message);
                    handleState(json.getString("state"));
                } catch (JSONException e) {
                    Log.e(EgretPlayer.TAG, " onState message failed to analyze");
                }
                Log.e(EgretPlayer.TAG, "Native get onState message: " + message);
            }
        });
        //onError 异常事件
        egretNative.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    // The error text is passed on, but handleError does not look at it: any error
                    // at all triggers a restart.
                    handleError(json.getString("error"));
                } catch (JSONException e) {
                    Log.e(EgretPlayer.TAG, " onError message failed to analyze");
                }
                Log.e(EgretPlayer.TAG, "Native get onState message: " + message);
            }
        });
    }

    //处理onState事件
    private static void handleState(String state) {
        switch (state) {
            // No state value leads to any action here; every branch ends at the break.
            case "running": {
            }
            default:
                break;
        }
    }

    //处理onError事件
    private static void handleError(String error) {
        // One second after the error, init runs again on sHandler's thread. This rebuilds the
        // engine and reloads the game with a fresh timestamp.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("handleError post delayed 1000");
                init();
            }
        }, 1000);
    }
}
