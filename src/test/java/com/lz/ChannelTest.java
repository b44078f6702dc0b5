/*
 * Checks how the app routes the page's calls, the activity's lifecycle and the back key through
 * ChannelInterface to the channel, and what comes back. StandInChannel records every call it
 * receives as a string in calls: a name, then its argument after a colon, such as
 * "onActivityResult:7". StandInServer keeps the activations, reports and orders it was sent. Each
 * test gets a new server and cleared static state, then builds MainActivity. Most tests must
 * answer the two init prompts first, because init and the calls that wait on it run only after
 * those answers.
 */
package com.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.channelapi.StandInChannel;
import com.evdelix.union.dl_common.common.DeviceInfo;
import com.evdelix.union.dl_common.exception.EvdelixRuntimeException;
import com.lz.sdk.EvdelixSDKAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private StandInServer server;
    /**
     * Read before the activity is built, so this is the instance made when the application
     * started; its first entries are the application events.
     */
    private StandInChannel channel;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(StandInServer.PORT);
        Page.reset();
        channel = StandInChannel.last;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private void answerPrompts(int phone, int storage) {
        Page.answerPrompts(activity, phone, storage);
        // The prompts are answered at once on the main thread, but init shows up in calls later,
        // so this polls instead of checking right away.
        Page.until(() -> channel.calls.contains("init"));
    }

    private JSONObject login() throws Exception {
        answerPrompts(GRANTED, GRANTED);
        Page.call("login", "");
        return new JSONObject(Page.await("loginSuccess"));
    }

    /**
     * Returns the first Button among the root layout's children; null means no login button is on
     * screen.
     */
    private Button loginButton() {
        for (int i = 0; i < Global.rootLayout.getChildCount(); i++) {
            if (Global.rootLayout.getChildAt(i) instanceof Button) {
                return (Button) Global.rootLayout.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theApplicationSetsLoggingLoadsTheChannelAndSendsItsEvents() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HyApplication);
        // The three application events must be the first calls, in the order 3, 1, 2.
        assertEquals(List.of("applicationEvent:3", "applicationEvent:1", "applicationEvent:2"), channel.calls.subList(0, 3));
        assertFalse(ShadowLog.getLogsForTag("EvdelixUnion").isEmpty());
    }

    @Test
    public void initAsksThePermissionsActivatesChecksTheUpdateAndThenLogsInAWaitingLogin() throws Exception {
        assertNotNull(DeviceInfo.getInstance().getExtraData());
        // These calls come before the prompts are answered. Only the login is held and carried out
        // after init; the checks below show that the charge and the role report are dropped.
        Page.call("login", "");
        Page.call("charge", "{\"product_id\":\"p1\"}");
        Page.call("reportRole", "{\"role_id\":\"r1\"}");
        // Until init has finished, the token query throws instead of answering.
        assertThrows(EvdelixRuntimeException.class, ChannelInterface::getToken);

        // A denied phone prompt still lets init, the activation and the held login go through.
        answerPrompts(DENIED, GRANTED);
        JSONObject login = new JSONObject(Page.await("loginSuccess"));
        assertEquals(channel.getUid(), login.getString("uid"));
        assertEquals(1, server.activations.size());
        assertTrue(server.activations.get(0).has("device"));
        assertFalse(channel.calls.contains("uploadUserData"));
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void loginReportsTheActionSignsInAndGivesThePageTheSession() throws Exception {
        JSONObject login = login();
        // game_channel_id is game_id followed by channel_id, so "1001" and "7" give "10017".
        assertEquals("1001", login.getString("game_id"));
        assertEquals("7", login.getString("channel_id"));
        assertEquals("10017", login.getString("game_channel_id"));
        assertEquals("1.0", login.getString("game_ver"));
        assertEquals("游戏", login.getString("game_name"));
        assertEquals(channel.getToken(), login.getString("session_id"));
        // The report arrives off the main thread, so it is polled for; action 13 is what login
        // reports.
        Page.until(() -> server.reports.size() == 1);
        assertEquals(13, server.reports.get(0).getInt("action"));

        Button button = loginButton();
        assertEquals("进入游戏", button.getText().toString());
        // The button starts login again, so the page gets a second loginSuccess, found with skip
        // 1. onLoginRsp then removes the button and passes its data to the channel.
        button.performClick();
        Page.await("loginSuccess", 1);
        Page.call("onLoginRsp", "{\"ok\":1}");
        assertEquals(null, loginButton());
        assertTrue(channel.calls.contains("onLoginRsp:{\"ok\":1}"));
    }

    @Test
    public void aFailedLoginReloadsThePage() throws Exception {
        answerPrompts(GRANTED, GRANTED);
        // With login code 5 the channel's login fails. The page is told to reload with "null", and
        // the loading image returns at index 0 along with the login button, even though
        // hideLoading removed the view first.
        channel.loginCode = 5;
        Page.call("hideLoading", "");
        Page.call("login", "");
        assertEquals("null", Page.await("reload"));
        assertTrue(Global.rootLayout.getChildAt(0) instanceof android.widget.ImageView);
        assertNotNull(loginButton());
    }

    @Test
    public void logoutReloadsOnlyOn22AndWhenTheChannelLogsOut() throws Exception {
        login();
        // A logout code of 3 changes nothing; only 22 reloads the page and logs the user out.
        channel.logoutCode = 3;
        Page.call("logout", "");
        assertTrue(channel.getUserInfo().isLogined());
        channel.logoutCode = 22;
        Page.call("logout", "");
        Page.await("reload");
        assertFalse(channel.getUserInfo().isLogined());

        Page.call("login", "");
        Page.await("loginSuccess", 1);
        // A logout started by the channel itself also reloads the page; it is counted as the
        // second reload.
        channel.logoutFromChannel();
        Page.await("reload", 1);
    }

    @Test
    public void chargeMakesAnOrderAndPaysItThroughTheChannel() throws Exception {
        login();
        Page.call("charge", new JSONObject().put("order_id", "g-1").put("role_uid", "r1").put("server_id", "s1")
                .put("product_id", "p1").put("real_pay_money", 6).put("notify_url", "http://game/notify").toString());
        // The channel's buy happens only after the order request has been answered, so its entry
        // is polled for.
        Page.until(() -> channel.calls.stream().anyMatch(c -> c.startsWith("buy:")));
        assertEquals(1, server.orders.size());
        assertEquals("g-1", server.orders.get(0).getString("trade_sn"));
        // The buy argument must start with "1001-". The first buy entry is rebuilt with that
        // prefix from the text after its first dash, so any other prefix fails the check.
        assertTrue(channel.calls.contains("buy:1001-" + channel.calls.stream().filter(c -> c.startsWith("buy:"))
                .findFirst().get().split("-", 2)[1]));
        assertTrue(channel.calls.stream().anyMatch(c -> c.endsWith(":http://game/notify")));
        // The latest dialog is no longer showing once the buy has been handed to the channel.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        List<Integer> codes = new ArrayList<>();
        ChannelInterface.buy(activity, "g-2", "r1", "n", "1", "s1", "s", "gem", "", "", 1, 6, "http://game/notify",
                "", (code, data) -> codes.add(code));
        ChannelInterface.buy(activity, "g-3", "r1", "n", "1", "s1", "s", "gem", "p1", "", 1, 6, "http://game/notify",
                "", (code, data) -> codes.add(code));
        Page.until(() -> codes.size() == 2);
        // The call with an empty product id and the call the unpaid channel handles both answer
        // 11.
        assertEquals(List.of(11, 11), codes);
        channel.setPaid(true);
        ChannelInterface.buy(activity, "g-4", "r1", "n", "1", "s1", "s", "gem", "p1", "", 1, 6, "http://game/notify",
                "", (code, data) -> codes.add(code));
        Page.until(() -> codes.size() == 3);
        // Once the channel is marked paid, the same call answers 10.
        assertEquals(10, (int) codes.get(2));
    }

    @Test
    public void reportRoleSendsTheFieldsUnderTheChannelsNames() throws Exception {
        answerPrompts(GRANTED, GRANTED);
        Page.call("reportRole", new JSONObject().put("action", 2).put("server_id", "s1").put("role_name", "hero")
                .put("transfer_server_id", "z9").put("transfer_server_name", "Zone 9").toString());
        // The page's keys arrive under the channel's names: server_id as serverID, role_name as
        // roleName, transfer_server_id as zoneId and transfer_server_name as zoneName.
        JSONObject role = channel.getCurRoleInfo();
        assertEquals("s1", role.getString("serverID"));
        assertEquals("hero", role.getString("roleName"));
        assertEquals("z9", role.getString("zoneId"));
        assertEquals("Zone 9", role.getString("zoneName"));
    }

    @Test
    public void theBackKeyConfirmsOrLeavesAsTheChannelSays() {
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        // With the channel's default exit answer, the back key shows a confirm dialog, and its
        // positive button closes it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());

        // Exit code 25 on its own leaves the activity running, even after a second of main-looper
        // time.
        channel.exitCode = 25;
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());

        // With exit content 0 as well, the back key leads to an exit. Page.leave catches the
        // System.exit so the test can still see exited set and the activity finishing.
        channel.exitContent = 0;
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        Page.leave(() -> ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS));
        assertTrue(Global.nativeAndroid.exited);
        assertTrue(activity.isFinishing());

        // Cleared so this check sees a new exit. Code 26 shows a dialog, and its negative button
        // leads to the exit.
        Global.nativeAndroid.exited = false;
        channel.exitCode = 26;
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Page.leave(() -> ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS));
        assertTrue(Global.nativeAndroid.exited);
    }

    @Test
    public void extraEventsAndEveryLifecycleCallReachTheChannel() {
        answerPrompts(GRANTED, GRANTED);
        Page.call("extraEvent", "{\"eventName\":\"share\"}");
        // Drives every lifecycle step once so each is forwarded to the channel. The list below is
        // checked only for presence, not for order.
        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        activity.onActivityResult(7, 0, null);
        activity.onWindowFocusChanged(true);
        // Request code 16 is the one the app uses for the microphone permission.
        activity.onRequestPermissionsResult(16, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{GRANTED});
        controller.pause().stop().destroy();
        // A new, unstarted controller goes in so that tearDown destroys it and not the activity
        // already destroyed above.
        controller = Robolectric.buildActivity(MainActivity.class);
        for (String call : new String[]{"handleExtraEvent:share", "onCreate", "onStart", "onResume", "onPause",
                "onStop", "onRestart", "onNewIntent", "onActivityResult:7", "onWindowFocusChanged:true",
                "onRequestPermissionsResult:16", "onDestroy"}) {
            assertTrue(call, channel.calls.contains(call));
        }
    }

    @Test
    public void theQueriesAnswerFromTheChannelOnceInitIsDone() throws Exception {
        // Before init these queries throw instead of answering.
        assertThrows(EvdelixRuntimeException.class, ChannelInterface::isLogined);
        assertThrows(EvdelixRuntimeException.class, ChannelInterface::getPayToken);
        login();
        assertEquals(channel.getUid(), ChannelInterface.getUid());
        assertTrue(ChannelInterface.isLogined());
        assertEquals(channel.getToken(), ChannelInterface.getToken());
        // The pay token is the session token with "pay-" in front.
        assertEquals("pay-" + channel.getToken(), ChannelInterface.getPayToken());
        assertTrue(ChannelInterface.isSupportSwitchAccount());
        assertFalse(ChannelInterface.hasCertified());
        // On this channel, realName switches hasCertified from false to true.
        ChannelInterface.realName(activity, null);
        assertTrue(ChannelInterface.hasCertified());
        assertEquals(18, ChannelInterface.getUserAge());
    }

    @Test
    public void theDeprecatedAdapterLogsInAndTellsThePageBeforeItLeaves() throws Exception {
        answerPrompts(GRANTED, GRANTED);
        // After init, the page's calls go to the deprecated adapter, and its login still reaches
        // the channel.
        SDK.init(new EvdelixSDKAdapter());
        Page.call("login", "");
        JSONObject login = new JSONObject(Page.await("loginSuccess"));
        assertEquals(channel.getUid(), login.getString("uid"));

        channel.exitCode = 25;
        channel.exitContent = 0;
        // The back key with exit code 25 and content 0 leads to the exit, and the page gets
        // onExitGame before System.exit is tried.
        Page.leave(() -> activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
        Page.await("onExitGame");
        assertTrue(Global.nativeAndroid.exited);
        assertTrue(activity.isFinishing());
    }
}
