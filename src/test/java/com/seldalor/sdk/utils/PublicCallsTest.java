/*
 * Robolectric tests run the SDK's plug-in update, plug-in recall, Umeng and asset calls against a
 * StandInServer that is started for each test and stopped after it. Every call gets the shared
 * callback, which appends "success" or "failure" to results. The helper answer runs one call and
 * returns the outcome that call added. Each test sets up what the server holds before a call, and
 * the stored versions preference shows what the call wrote.
 */
package com.seldalor.sdk.utils;

import static com.lz.Page.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evdelix.union.dl_common.common.AssetsUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;
import com.seldalor.sdk.callback.UnionCallback;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    private static final String VERSIONS = "dlhm_sdk_plugin_version_old_and_new";
    private StandInServer server;
    private Application app;
    private final List<String> results = new ArrayList<>();
    private final UnionCallback<Object> callback = new UnionCallback<Object>() {
        @Override
        public void onSuccess(Object res) {
            results.add("success");
        }

        @Override
        public void onFailure(String msg) {
            results.add("failure");
        }
    };
    private File plugin;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps held plug-ins and recalls from carrying over. tearDown must
        // stop it so the next test can bind the same fixed port.
        server = new StandInServer(StandInServer.PORT);
        app = RuntimeEnvironment.getApplication();
        // The tests read the downloaded plug-in from this path and check its modification time.
        plugin = new File(app.getFilesDir(), "dlhm/dlhm_update_plugin.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first result the call adds. With one earlier result, before is 1 and the answer
     * is results.get(1), so an earlier outcome in the same test never stands in for this one.
     */
    private String answer(Runnable call) {
        int before = results.size();
        call.run();
        until(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void checkUpdateDownloadsANewerPluginOnceAndStoresTheVersions() throws Exception {
        byte[] bytes = "plug-in 2.0".getBytes();
        server.holdPlugin("2.0", bytes);
        // The server holds only 2.0, so /plugin/update offers it with the MD5 of these bytes, and
        // the written file must match them byte for byte.
        assertEquals("success", answer(() -> PluginUpdateManager.checkUpdate(app, callback)));
        assertTrue(java.util.Arrays.equals(bytes, Files.readAllBytes(plugin.toPath())));
        assertEquals("1.0&2.0", PreferenceUtil.getString(app, VERSIONS));

        long downloaded = plugin.lastModified();
        // Backdating by one minute means any rewrite would leave a later time. /plugin/update
        // still offers 2.0 here, so an unchanged time shows that the second check did not download
        // the plug-in again.
        plugin.setLastModified(downloaded - 60000);
        assertEquals("failure", answer(() -> PluginUpdateManager.checkUpdate(app, callback)));
        assertEquals(downloaded - 60000, plugin.lastModified());
    }

    @Test
    public void checkUpdateFailsOnAWrongMd5AndWhenTheServerHoldsNone() throws Exception {
        // Nothing is held yet, so /plugin/update answers ret 0 with "no plug-in".
        assertEquals("failure", answer(() -> PluginUpdateManager.checkUpdate(app, callback)));

        server.holdPlugin("2.0", "plug-in 2.0".getBytes());
        PluginUpdateManager.checkUpdate(app, callback);
        // The server's update info waits on the main looper, unrun; the plug-in it serves changes
        // before that answer starts the download.
        for (int i = 0; i < 750 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // The file_md5 already offered came from the first bytes, while /plugin/file/2.0.apk now
        // serves the changed ones, so the downloaded file cannot match.
        server.holdPlugin("2.0", "plug-in 2.0, changed".getBytes());
        until(() -> results.size() == 2);
        assertEquals("failure", results.get(1));
        assertEquals("", PreferenceUtil.getString(app, VERSIONS));
    }

    @Test
    public void requestRecallAsksTheServerWithTheStoredOldVersion() {
        // No versions are stored, so the call fails.
        assertEquals("failure", answer(() -> PluginRecallManager.requestRecall(app, callback)));
        PreferenceUtil.putString(app, VERSIONS, "1.0");
        assertEquals("failure", answer(() -> PluginRecallManager.requestRecall(app, callback)));

        PreferenceUtil.putString(app, VERSIONS, "1.0&2.0");
        // With no recall held, /plugin/recall answers status false, so the call fails.
        assertEquals("failure", answer(() -> PluginRecallManager.requestRecall(app, callback)));
        server.holdRecall("1.0");
        // Holding a recall for "1.0" makes the answer status true. This shows that the
        // old_sdk_version sent is the part of "1.0&2.0" before the ampersand.
        assertEquals("success", answer(() -> PluginRecallManager.requestRecall(app, callback)));
    }

    @Test
    public void initUmengRunsUmengsInit() {
        UmengUtils.initUmeng(app, "channel-7");
        assertTrue(UMConfigure.getInitStatus());
    }

    @Test
    public void assetsAreReadAndCopied() throws Exception {
        // Reading drops the asset's line breaks, while copying keeps them. A missing asset reads
        // as an empty string, and copying it returns false.
        assertEquals("first linesecond line", AssetsUtil.readAssetsFile(app, "readme.txt"));
        assertEquals("", AssetsUtil.readAssetsFile(app, "missing.txt"));
        File copy = new File(app.getFilesDir(), "copies/readme.txt");
        assertTrue(AssetsUtil.copyFileWithAssets(app, "readme.txt", copy.getPath()));
        assertEquals("first line\nsecond line\n", new String(Files.readAllBytes(copy.toPath())));
        assertFalse(AssetsUtil.copyFileWithAssets(app, "missing.txt", copy.getPath() + ".2"));
    }
}
