/*
 * Drives one launch from start to finish against a StandInServer on its fixed port. The splash
 * activity shows the agreement dialog, and a click on its agree view yields the intent that starts
 * MainActivity. Page then answers the init prompts and plays the page's calls, waiting for each
 * answer that a later call depends on.
 */
package com.lz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.evdelix.dl_assembly.AgentResUtils;
import com.evdelix.dl_assembly.SplashScreenActivity;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Starts the app as Android does, from the launcher, with the stand-ins: the user agrees to the
 * agreement, grants the prompts and logs in, and the game page makes its first calls; the Egret
 * stand-in prints each message the page receives. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(StandInServer.PORT);
        server.holdAgreement("1001", "用户协议与隐私政策", "请阅读并同意", "《用户协议》", "《隐私政策》", "协议", "隐私");
        // Clears any engine, dialog, receiver and init state that an earlier test in this process
        // left in static fields.
        Page.reset();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Polled for up to 15 s, because the splash may show the dialog only after posted or
        // background work has run.
        Page.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        System.out.println("agreement: " + ((TextView) agreement.findViewById(AgentResUtils.getViewId(agreement.getContext(),
                "darkhorse_tv_tips"))).getText());
        agreement.findViewById(AgentResUtils.getViewId(agreement.getContext(), "darkhorse_tv_agree")).performClick();
        // Robolectric records the started activity instead of launching it, so the test builds
        // MainActivity from that intent itself.
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        // Must come before login, because answerPrompts checks that request 101 and then request
        // 102 were made.
        Page.answerPrompts(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        Page.call("login", "");
        Page.await("loginSuccess");
        Page.call("getSysInfo", "");
        Page.call("checkMicVer", "");
        Page.call("httpRequest", new JSONObject().put("__url", server.url("/game/echo")).put("__method", "POST")
                .put("__rid", "1").put("hello", "world").toString());
        Page.await("httpRequestComplete");
        Page.call("startMic", "");
        // At the microphone's pace of 32000 bytes a second, one second gives about 32000 bytes to
        // upload.
        Thread.sleep(1000);
        Page.call("stopMic", new JSONObject().put("sendWish", true).put("upUrl", server.url("/game/mic")).toString());
        Page.await("stopMicBack2");
        server.stop();
    }
}
