/*
 * Robolectric tests of the update flow against StandInServer. UpdateApi2.checkUpdate asks for
 * version info. When a newer version is held, showUpdate shows a dialog; otherwise it returns
 * through the listener. The dialog's install button starts DownLoadService, which fetches the APK,
 * checks its md5 and asks Android to install it. The last test covers NetStateChangeReceiver
 * reporting network-type changes.
 */
package com.evdelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.evdelix.download.DownLoadService;
import com.evdelix.network.NetStateChangeReceiver;
import com.evdelix.network.NetworkType;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.StandInServer;

import static com.lz.Page.until;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private StandInServer server;
    private Application app;
    private Activity activity;
    private final UpdateApi2 updateApi = new UpdateApi2();
    private final List<Object> results = new ArrayList<>();
    /**
     * Every listener call appends its argument, null included, so results.size() counts calls.
     */
    private final CommonListener listener = results::add;
    /**
     * Filled in setUp from Random(1), so every run serves the same 300000 bytes and therefore the
     * same md5.
     */
    private final byte[] apk = new byte[300000];

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(StandInServer.PORT);
        app = RuntimeEnvironment.getApplication();
        // NetworkClient reads the server address from UnionSdkInfo, so that is initialised on the
        // test application before any request.
        UnionSdkInfo.getInstance().initSdk(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Random(1).nextBytes(apk);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkUpdateCallsTheListenerWhenTheServerAnswersAndWhenItFails() throws Exception {
        updateApi.checkUpdate(activity, listener);
        until(() -> results.size() == 1);
        assertEquals("{}", results.get(0).toString());

        server.stop();
        new UpdateApi2().checkUpdate(activity, listener);
        until(() -> results.size() == 2);
        // With the server stopped the check still calls its listener, with null, so callers have
        // to handle a null result.
        assertNull(results.get(1));
    }

    @Test
    public void showUpdateWithoutANewerVersionWaitsForTheCheckThenGoesOn() throws Exception {
        updateApi.showUpdate(activity, listener);
        // Called before any check has answered, showUpdate holds the listener back and does not
        // call it.
        assertTrue(results.isEmpty());
        updateApi.checkUpdate(activity, o -> { });
        // The first showUpdate's listener fires once the check answers, even though the check got
        // a different listener, so results reaches one.
        until(() -> results.size() == 1);
        updateApi.showUpdate(activity, listener);
        // Asserted without waiting: after a check has found nothing newer, showUpdate calls the
        // listener at once.
        assertEquals(2, results.size());
    }

    private Dialog offeredUpdate() throws Exception {
        // The server offers version 1.2 with that text and these bytes, which is what makes the
        // dialog appear.
        server.holdApk("1.2", "新版本", apk);
        updateApi.checkUpdate(activity, o -> { });
        updateApi.showUpdate(activity, listener);
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本", ((TextView) dialog.findViewById(id("page"))).getText().toString());
        return dialog;
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @Test
    public void cancellingTheUpdateGoesOnToLogin() throws Exception {
        offeredUpdate().findViewById(id("dlhm_update_cancel")).performClick();
        // Cancelling hands control back through the listener exactly once.
        assertEquals(1, results.size());
    }

    @Test
    public void installingDownloadsTheApkChecksItsMd5AndAsksAndroidToInstallIt() throws Exception {
        offeredUpdate().findViewById(id("dlhm_update_install")).performClick();
        assertTrue(results.isEmpty());
        // Robolectric records the started service without running it, so the test builds
        // DownLoadService from that intent and delivers the start itself; fileMd5 names the APK.
        Intent start = shadowOf(app).getNextStartedService();
        String md5 = start.getStringExtra("fileMd5");
        ServiceController<DownLoadService> controller =
                Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);

        // The install activity starts only after the download has finished and its md5 has
        // matched.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through the com.lz.fileprovider content URI under update/, named by
        // its md5.
        assertEquals("content://com.lz.fileprovider/update/" + md5 + ".apk", install.getData().toString());
        File file = new File(app.getExternalFilesDir(null), "/.evdelix_update/" + md5 + ".apk");
        assertEquals(apk.length, file.length());
        controller.destroy();
    }

    @Test
    public void aDownloadWhoseMd5DiffersInstallsNothing() throws Exception {
        server.holdApk("1.2", "", apk);
        String wrong = "0123456789abcdef0123456789abcdef";
        // The download URL is looked up under UPDATE_URL_KEY plus the md5; writing it here lets
        // the service run without the dialog.
        PreferenceUtil.putString(app, UpdateApi2.UPDATE_URL_KEY + wrong, server.url("/apk/1.2.apk"));
        ServiceController<DownLoadService> controller = Robolectric.buildService(DownLoadService.class,
                new Intent().putExtra("fileMd5", wrong)).create().startCommand(0, 1);
        until(() -> !DownLoadService.getDownLoadManager().isTaskdownloading(wrong));
        controller.destroy();
        assertNull(shadowOf(app).getNextStartedActivity());
        // A download that does not match its md5 starts no install and leaves no APK under that
        // name.
        assertFalse(new File(app.getExternalFilesDir(null), "/.evdelix_update/" + wrong + ".apk").exists());
    }

    @Test
    public void theServiceTogglesADownloadStopsAllOnDestroyAndBindsItsManager() throws Exception {
        // Twenty million bytes keep the download running while the next start commands arrive.
        server.holdApk("1.2", "", new byte[20000000]);
        String md5 = "d7b5af8a4f2b05ed5e9c3d2e2e3d3c4b";
        PreferenceUtil.putString(app, UpdateApi2.UPDATE_URL_KEY + md5, server.url("/apk/1.2.apk"));
        Intent intent = new Intent().putExtra("fileMd5", md5);
        ServiceController<DownLoadService> controller = Robolectric.buildService(DownLoadService.class, intent);
        DownLoadService service = controller.create().startCommand(0, 1).get();
        assertTrue(DownLoadService.getDownLoadManager().isTaskdownloading(md5));
        // A second start command for the same md5 stops the running download instead of starting
        // another.
        controller.startCommand(0, 2);
        assertFalse(DownLoadService.getDownLoadManager().isTaskdownloading(md5));

        controller.startCommand(0, 3);
        assertSame(DownLoadService.getDownLoadManager(),
                ((DownLoadService.DownloadBinder) service.onBind(intent)).getDownloadManager());
        controller.destroy();
        // Destroying the service stops all downloads and clears the static manager to null.
        assertNull(DownLoadService.getDownLoadManager());
        // The pause leaves room for any late completion; none of them may start an install.
        Thread.sleep(300);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theReceiverReportsEachNewNetworkTypeOnce() {
        List<NetworkType> changes = new ArrayList<>();
        NetStateChangeReceiver receiver = new NetStateChangeReceiver() {
            @Override
            public void networkChanged(NetworkType type) {
                changes.add(type);
            }
        };
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetStateChangeReceiver.register(app, receiver);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        app.sendBroadcast(broadcast);
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(broadcast);
        ShadowLooper.idleMainLooper();
        // Two broadcasts with the same type give one change: a type is reported only when it
        // differs from the last one.
        assertEquals(List.of(NetworkType.NETWORK_WIFI), changes);

        NetStateChangeReceiver.unRegister(app, receiver);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(broadcast);
        ShadowLooper.idleMainLooper();
        // After unRegister, a change to no network reaches nothing, so the list keeps its one
        // entry.
        assertEquals(1, changes.size());
    }
}
