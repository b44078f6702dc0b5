/*
 * Checks what MainActivity does for the game page on its own: engine setup, the network check, the
 * loading view, device info, recording and uploading audio, relaying HTTP requests, the clipboard,
 * handing calls to an SDKAdapter, and rebuilding the engine after an error. Each test builds the
 * activity through start(), which also keeps the controller that tearDown destroys, so every test
 * must call it. Page.reset puts the default paced microphone back before each test; one test
 * replaces it with a source that fails on cue.
 */
package com.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.evdelix.union.dl_common.common.DeviceInfo;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(StandInServer.PORT);
        app = RuntimeEnvironment.getApplication();
        Page.reset();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void gameStartConfiguresTheEngineAndBindsEveryInterface() {
        MainActivity activity = start();
        // A dialog is already showing right after start.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        EgretNativeAndroid engine = Global.nativeAndroid;
        // The engine loads app_url with a "?v=" query added.
        assertTrue(engine.url.startsWith(activity.getString(R.string.app_url) + "?v="));
        // 16 page calls plus the engine's two "@" callbacks.
        assertEquals(16 + 2, engine.interfaces.size());
        assertTrue(engine.interfaces.keySet().containsAll(List.of("login", "onLoginRsp", "logout", "charge",
                "exitInfo", "reportRole", "showLoading", "hideLoading", "record", "getSysInfo", "checkMicVer",
                "startMic", "stopMic", "httpRequest", "saveCopyData", "extraEvent", "@onState", "@onError")));
        // Game files are preloaded under the app's external files directory, in "games/".
        assertEquals(activity.getExternalFilesDir(null).getPath() + "/games/", engine.config.preloadPath);
        assertTrue(Global.rootLayout.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void withoutNetworkTheSettingsOpenAndTheGameStartsOnResume() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start opens the wireless settings and leaves the engine unbuilt.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(Global.nativeAndroid);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once a network is back, resuming builds the engine that start skipped.
        controller.pause().resume();
        assertNotNull(Global.nativeAndroid.url);
    }

    @Test
    public void showAndHideLoadingPutUpAndTakeDownTheLoadingView() {
        start();
        Page.call("hideLoading", "");
        // hideLoading removes the root layout's only child, and showLoading puts one back.
        assertEquals(0, Global.rootLayout.getChildCount());
        Page.call("showLoading", "");
        assertEquals(1, Global.rootLayout.getChildCount());
    }

    @Test
    public void getSysInfoSendsTheDeviceAndItsExtraData() throws Exception {
        // Set before start so that this ANDROID_ID is what the page gets as uid.
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "a1b2");
        MainActivity activity = start();
        Page.call("getSysInfo", "");
        JSONObject info = new JSONObject(Page.await("getSysInfoSuccess"));
        assertEquals("Android", info.getString("os"));
        assertEquals(android.os.Build.BRAND, info.getString("brand"));
        assertEquals("a1b2", info.getString("uid"));
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("version"));

        // A level of 30 on a scale of 60 is 30 * 100 / 60 = 50 percent, sent to the page as the
        // string "50".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60));
        ShadowLooper.idleMainLooper();
        Page.call("getSysInfo", "");
        info = new JSONObject(Page.await("getSysInfoSuccess", 1));
        assertEquals("50", info.getString("battery_level"));
        // The default network state in this setup is reported as "gprs".
        assertEquals("gprs", info.getString("net_type"));
        // onDestroy removes the battery receiver, leaving no receiver registered.
        DeviceInfo.getInstance().onDestroy(activity);
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void checkMicVerAnswersTheVersion() {
        start();
        Page.call("checkMicVer", "");
        assertEquals("20201225", Page.await("checkMicVerBack"));
    }

    @Test
    public void aRecordingIsUploadedAsWav() throws Exception {
        start();
        Page.call("startMic", "");
        // "1" means the recording started.
        assertEquals("1", Page.await("startMicBack"));
        // At 32000 bytes a second, 800 ms gives about 25600 bytes. That is at least two whole
        // 10240-byte reads, so the byte checked at 44 + 10240 + 5 exists.
        Thread.sleep(800);
        Page.call("stopMic", new JSONObject().put("sendWish", true).put("upUrl", server.url("/game/mic")).toString());
        JSONObject answer = new JSONObject(Page.await("stopMicBack2"));

        // The answer's length and crc32 describe exactly the bytes the recorder kept: the whole
        // file, header included, with the CRC in lower-case hex without leading zeros.
        byte[] wav = SoundRecord.getInstance().getSoundBuffer();
        CRC32 crc = new CRC32();
        crc.update(wav);
        assertEquals(wav.length, answer.getInt("length"));
        assertEquals(Long.toHexString(crc.getValue()), answer.getString("crc32"));
        ByteBuffer header = ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The header is 44 bytes: "RIFF" at 0, the little-endian size of everything after the
        // first 8 bytes at offset 4, and the data size at offset 40.
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals(wav.length - 44, header.getInt(40));
        // The data is made of whole 10240-byte reads, and each read fills byte i with (byte) i, so
        // byte 5 of the second read is 5.
        assertEquals(0, (wav.length - 44) % 10240);
        assertEquals((byte) 5, wav[44 + 10240 + 5]);
    }

    @Test
    public void aSecondStartIsRefusedAndAFailedReadEndsTheRecording() throws Exception {
        CountDownLatch secondAnswered = new CountDownLatch(1);
        // Each read waits until the second start has been answered, then fails as a dead object,
        // which ends the recording.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                try {
                    secondAnswered.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return AudioRecord.ERROR_DEAD_OBJECT;
            }
        });
        start();
        // Both starts are made before the main looper runs, so the second one finds the first
        // recording still going.
        Global.nativeAndroid.callFromPage("startMic", "");
        Global.nativeAndroid.callFromPage("startMic", "");
        assertEquals("1", Page.await("startMicBack"));
        // The refused start answers with an empty string.
        assertEquals("", Page.await("startMicBack", 1));
        secondAnswered.countDown();
        // Gives the failed read time to end the recording, after which a new start is accepted.
        Thread.sleep(500);
        Page.call("startMic", "");
        assertEquals("1", Page.await("startMicBack", 2));
    }

    @Test
    public void startMicWithoutPermissionAnswersEmptyAndAsks() {
        MainActivity activity = start();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With RECORD_AUDIO missing from the requested permissions, it is not granted.
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET}; // RECORD_AUDIO not granted
        Page.call("startMic", "");
        assertEquals("", Page.await("startMicBack"));
        // The refused start asks for the permission with request code 16.
        assertEquals(16, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void httpRequestStripsTheControlFieldsAndAnswersWithTheRid() throws Exception {
        start();
        Page.call("httpRequest", new JSONObject().put("__url", server.url("/game/echo")).put("__method", "POST")
                .put("__rid", "7").put("score", 12).toString());
        // The "__" fields set the request's URL, method and rid, and only the remaining fields are
        // sent. The answer carries the rid and the response body as result.
        JSONObject done = new JSONObject(Page.await("httpRequestComplete"));
        assertEquals("7", done.getString("rid"));
        JSONObject echo = new JSONObject(done.getString("result"));
        assertEquals("POST", echo.getString("method"));
        assertEquals("{\"score\":12}", echo.getJSONObject("fields").toString());

        // With no __url, the answer is an empty result and carries no rid.
        Page.call("httpRequest", "{\"__method\":\"GET\",\"__rid\":\"8\"}");
        assertEquals("{\"result\":\"\"}", Page.await("httpRequestComplete", 1));
    }

    @Test
    public void saveCopyDataFillsTheClipboard() {
        start();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        Page.call("saveCopyData", "code-42");
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // null data puts an empty string on the clipboard.
        Page.call("saveCopyData", null);
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void thePagesChannelCallsAndTheBackKeyReachTheAdapter() {
        MainActivity activity = start();
        List<String> calls = new ArrayList<>();
        // The proxy records each adapter call as its name plus its first argument; SDK.init calls
        // the adapter's init first.
        SDK.init((SDKAdapter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{SDKAdapter.class},
                (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : ":" + args[0]))));
        for (String name : new String[]{"login", "logout", "charge", "reportRole", "record", "exitInfo"}) {
            Page.call(name, name + "-data");
        }
        Page.call("extraEvent", "{\"eventName\":\"share\"}");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // login and logout are called with no arguments. exitInfo reaches setExitInfo, extraEvent
        // reaches handleExtraEvent with only the event name, and the back key goes to the
        // adapter's exit.
        assertEquals(List.of("init", "login", "logout", "charge:charge-data", "reportRole:reportRole-data",
                "record:record-data", "setExitInfo:exitInfo-data", "handleExtraEvent:share", "exit"), calls);
        // With an adapter set, the back key shows no confirm dialog of its own.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEngineErrorSetsTheEngineUpAgainAfterOneSecond() {
        start();
        EgretNativeAndroid first = Global.nativeAndroid;
        Page.call("@onError", "{\"error\":\"load\"}");
        // The error does not replace the engine at once. After one second of main-looper time a
        // new engine is built, the old one has exited, and all 18 interfaces are bound again.
        assertTrue(first == Global.nativeAndroid);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotSame(first, Global.nativeAndroid);
        assertTrue(first.exited);
        assertEquals(18, Global.nativeAndroid.interfaces.size());
    }
}
