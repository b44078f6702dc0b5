/*
 * Stand-in for the Egret Native engine (the engine and its renderer are not rebuilt here). It
 * renders nothing and loads no page; it keeps what the game page would see: the interfaces the
 * app set, so the page's calls can be made through them (callFromPage), and the messages the app
 * sent to the page (sentToPage), each also printed as "page <- name: message".
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String cachePath;
        public String preloadPath;
        public boolean useCutout;
        public boolean immersiveMode;
    }

    public final Config config = new Config();
    public final Map<String, INativePlayer.INativeInterface> interfaces =
            Collections.synchronizedMap(new HashMap<String, INativePlayer.INativeInterface>());
    /** Each entry is {name, message}. */
    public final List<String[]> sentToPage = Collections.synchronizedList(new ArrayList<String[]>());
    public String url;
    public boolean paused;
    public boolean exited;

    private final Context context;
    private FrameLayout rootLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /** The stand-in draws with no GL, so every device will do. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        rootLayout = new FrameLayout(context);
        return url != null && !url.isEmpty();
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sentToPage.add(new String[]{name, message});
        System.out.println("page <- " + name + ": " + message);
    }

    /** What the page does when it calls the app's interface of that name. */
    public void callFromPage(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            throw new IllegalStateException("no interface " + name);
        }
        callback.callback(message);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void exitGame() {
        exited = true;
    }
}
