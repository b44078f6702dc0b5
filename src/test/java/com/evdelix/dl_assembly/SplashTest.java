/*
 * Robolectric tests of the launch screen against StandInServer. SplashScreenActivity waits
 * SPLASH_TIME_MS, asks for the agreement of the game's DL_APPID and shows a consent dialog.
 * Agreeing opens MainActivity and is remembered; refusing twice ends the app; its links open
 * AgreeWebActivity. Manifest meta-data can supply local URLs or skip the dialog. An unreachable
 * server is asked again each second, but only while the splash is alive.
 */
package com.evdelix.dl_assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lz.MainActivity;
import com.lz.Page;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(StandInServer.PORT);
        // The server holds an agreement for app id 1001: title, content, the two link labels and
        // two further strings.
        server.holdAgreement("1001", "用户协议与隐私政策", "请阅读", "《用户协议》", "《隐私政策》", "协议", "隐私");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SplashScreenActivity launch() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Advancing the main looper clock by SPLASH_TIME_MS lets the splash's delayed step run.
        ShadowLooper.idleMainLooper(BaseSplashActivity.SPLASH_TIME_MS, TimeUnit.MILLISECONDS);
        return controller.get();
    }

    private Dialog dialogWith(String viewName) {
        // Refuse and back dialogs replace one another, so the wait is for a showing dialog that
        // contains the wanted view.
        Page.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(AgentResUtils.getViewId(app, viewName)) != null);
        return ShadowDialog.getLatestDialog();
    }

    private TextView text(Dialog dialog, String viewName) {
        return dialog.findViewById(AgentResUtils.getViewId(app, viewName));
    }

    private void assertGameOpened(SplashScreenActivity splash) {
        Page.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opening the game also finishes the splash.
        assertTrue(splash.isFinishing());
    }

    private void setting(String name, Object value) {
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // Stored as text first. For a Boolean, putBoolean then replaces that entry under the same
        // key, so true stays a boolean while 2002 becomes the string "2002".
        metaData.putString(name, String.valueOf(value));
        if (value instanceof Boolean) {
            metaData.putBoolean(name, (Boolean) value);
        }
    }

    @Test
    public void theFirstLaunchShowsTheAgreementAndAgreeingOpensTheGameFromThenOn() {
        SplashScreenActivity splash = launch();
        Dialog dialog = dialogWith("darkhorse_tv_title");
        assertEquals("用户协议与隐私政策", text(dialog, "darkhorse_tv_title").getText().toString());
        assertEquals("请阅读", text(dialog, "darkhorse_tv_content").getText().toString());
        Spanned tips = (Spanned) text(dialog, "darkhorse_tv_tips").getText();
        assertEquals("点击查看《用户协议》和《隐私政策》", tips.toString());
        // The tips line joins the two held labels, and each label is a clickable span.
        assertEquals(2, tips.getSpans(0, tips.length(), ClickableSpan.class).length);
        text(dialog, "darkhorse_tv_agree").performClick();
        assertGameOpened(splash);

        server.stop();
        // With the server gone a second launch still opens the game, so agreeing is remembered on
        // the device.
        assertGameOpened(launch());
    }

    @Test
    public void refusingAsksAgainAndRefusingTwiceEndsTheApp() {
        SplashScreenActivity splash = launch();
        text(dialogWith("darkhorse_tv_title"), "darkhorse_tv_refuse").performClick();
        // Refusing once shows a second dialog whose back button returns to the agreement.
        text(dialogWith("dl_agent_agree_tv_back"), "dl_agent_agree_tv_back").performClick();
        text(dialogWith("darkhorse_tv_title"), "darkhorse_tv_refuse").performClick();
        Page.leave(() -> text(dialogWith("dl_agent_agree_refuse"), "dl_agent_agree_refuse").performClick());
        assertTrue(splash.isFinishing());
        // The second refusal finishes the splash without starting the game.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private String openLink(int index) {
        TextView tips = text(dialogWith("darkhorse_tv_title"), "darkhorse_tv_tips");
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        spans[index].onClick(tips);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(AgreeWebActivity.class.getName(), web.getComponent().getClassName());
        // Span 0 is the user agreement and span 1 the privacy policy; the URL travels in the
        // url_action_key extra.
        return web.getStringExtra("url_action_key");
    }

    @Test
    public void aLinkOpensItsPageInTheWebViewWhoseBackCloses() {
        launch();
        // Server URLs are built as /union/agreement/<appid>/private.html or user.html from the app
        // id.
        assertEquals(server.url("/union/agreement/1001/private.html"), openLink(1));
        String url = openLink(0);
        assertEquals(server.url("/union/agreement/1001/user.html"), url);

        AgreeWebActivity web = Robolectric.buildActivity(AgreeWebActivity.class,
                new Intent(app, AgreeWebActivity.class).putExtra("url_action_key", url)).setup().get();
        WebView view = web.findViewById(AgentResUtils.getViewId(app, "agree_webview"));
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        web.findViewById(AgentResUtils.getViewId(app, "dl_agent_image_back")).performClick();
        // The page's back image finishes the web activity.
        assertTrue(web.isFinishing());
    }

    @Test
    public void localUrlsAreUsedAsAPairAndAnEmptyOrZeroUrlSkipsTheDialog() {
        setting("USRE_LOCAL_URL", true);
        setting("PRIVATE_URL", "https://game.example/private");
        setting("USER_AGREEMENT_URL", "https://game.example/user");
        launch();
        assertEquals("https://game.example/user", openLink(0));
        // With local URLs switched on, the manifest's two URLs replace the server's.
        assertEquals("https://game.example/private", openLink(1));

        setting("PRIVATE_URL", "0");
        // A PRIVATE_URL of "0" makes the launch skip the dialog and open the game directly.
        assertGameOpened(launch());
    }

    @Test
    public void anUnknownGameSkipsTheDialogAndASilentServerIsAskedEverySecond() throws Exception {
        setting("DL_APPID", 2002);
        // No agreement is held for 2002, so the splash skips the dialog.
        assertGameOpened(launch());

        setting("DL_APPID", 1001);
        server.stop();
        SplashScreenActivity splash = launch();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After two seconds with no server there is still no dialog, and the splash stays open.
        assertNull(ShadowDialog.getLatestDialog());
        server = new StandInServer(StandInServer.PORT);
        server.holdAgreement("1001", "t", "c", "a", "p", "", "");
        // A later request reaches the new server on the same port, and the dialog appears.
        assertNotNull(dialogWith("darkhorse_tv_title"));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aSplashThatIsGoneAsksNoMore() throws Exception {
        server.stop();
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ShadowLooper.idleMainLooper(BaseSplashActivity.SPLASH_TIME_MS + 2000, TimeUnit.MILLISECONDS);
        // The requests run on real threads, so a short sleep lets those in flight end before the
        // splash is destroyed.
        Thread.sleep(300);
        controller.destroy();
        server = new StandInServer(StandInServer.PORT);
        server.holdAgreement("1001", "t", "c", "a", "p", "", "");
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(200);
        }
        // Five more seconds with the server back bring no dialog: a destroyed splash stops asking.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
