package com.lz;

import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Starts the app as Android does, with the stand-ins, and makes the game page's first calls; the
 * Egret stand-in prints each message the page receives. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(StandInServer.PORT);
        Page.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page.answerPrompts(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        Page.call("login", "");
        Page.await("loginSuccess");
        Page.call("getSysInfo", "");
        Page.call("checkMicVer", "");
        Page.call("httpRequest", new JSONObject().put("__url", server.url("/game/echo")).put("__method", "POST")
                .put("__rid", "1").put("hello", "world").toString());
        Page.await("httpRequestComplete");
        Page.call("startMic", "");
        Thread.sleep(1000);
        Page.call("stopMic", new JSONObject().put("sendWish", true).put("upUrl", server.url("/game/mic")).toString());
        Page.await("stopMicBack2");
        server.stop();
    }
}
