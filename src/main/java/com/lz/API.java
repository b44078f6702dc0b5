/*
 * Registers a native handler for each named game event with the engine bridge, and sends events
 * back to the game script. init builds one handler per event name through bind, keeps it in a
 * static map and installs it on Global.nativeAndroid, so that field must be set before init runs.
 * call sends a named event with its text payload in the other direction.
 */
package com.lz;

import com.lz.api.APIBase;
import com.lz.api.Charge;
import com.lz.api.CheckMicVer;
import com.lz.api.ExitInfo;
import com.lz.api.ExtraEvent;
import com.lz.api.GetSysInfo;
import com.lz.api.HideLoading;
import com.lz.api.HttpRequest;
import com.lz.api.Login;
import com.lz.api.Logout;
import com.lz.api.OnLoginRsp;
import com.lz.api.Record;
import com.lz.api.ReportRole;
import com.lz.api.SaveCopyData;
import com.lz.api.ShowLoading;
import com.lz.api.StartMic;
import com.lz.api.StopMic;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 原生API绑定
 */
public class API {

    //API缓存对象
    private static Map<String, APIBase> API_MAP = new HashMap<String, APIBase>();

    //初始化绑定
    public static void init() {
        // Each name here is the key the game script calls. Binding the same name again replaces
        // both the cached handler and the interface registered with the engine.
        bind("login", Login.class);
        bind("onLoginRsp", OnLoginRsp.class);
        bind("logout", Logout.class);
        bind("charge", Charge.class);
        bind("exitInfo", ExitInfo.class);
        bind("reportRole", ReportRole.class);
        bind("showLoading", ShowLoading.class);
        bind("hideLoading", HideLoading.class);
        bind("record", Record.class);
        bind("getSysInfo", GetSysInfo.class);
        bind("checkMicVer", CheckMicVer.class);
        bind("startMic", StartMic.class);
        bind("stopMic", StopMic.class);
        bind("httpRequest", HttpRequest.class);
        bind("saveCopyData", SaveCopyData.class);
        bind("extraEvent", ExtraEvent.class);
    }

    public static void call(String eventName, String eventParam) {
        // A null payload is sent as the text "null", so the engine always receives a non-null
        // string.
        if (eventParam == null) {
            eventParam = "null";
        }
        Global.nativeAndroid.callExternalInterface(eventName, eventParam);
    }

    static void bind(String eventName, Class<? extends APIBase> clazz) {
        // The engine is given the very object stored in the map, so the map and the engine always
        // hold the same handler for a name.
        API.API_MAP.put(eventName, APIBase.getInstance(clazz));
        Global.nativeAndroid.setExternalInterface(eventName, API.API_MAP.get(eventName));
    }
}
