/*
 * Downloads an update APK identified by its md5. startTask looks up the URL that UpdateApi2 stored
 * under that md5, runs the transfer on a new thread kept in tasks, and download verifies and
 * installs the file. The tasks map is guarded by this object's monitor. stopTask and stopAllTask
 * interrupt threads, and the copy loop checks for that between chunks. Each thread removes its own
 * entry when it ends, whatever the outcome, and a partial or mismatched file is deleted.
 */
package com.evdelix.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.evdelix.UpdateApi2;
import com.evdelix.downloader.BuildConfig;
import com.evdelix.union.dl_common.common.FileUtil;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the update APK known for an md5 (its URL stored by UpdateApi2), each on its own thread,
 * into the external files dir under baseFilePath; when the file's md5 matches, Android is asked to
 * install it.
 */
public class DownLoadManager {
    private final Context context;
    private final Map<String, Thread> tasks = new HashMap<>();

    public DownLoadManager(Context context) {
        // Only the application context is kept, so no activity is held, and the install activity
        // is started with FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
    }

    public synchronized void startTask(final String md5) {
        final String url = PreferenceUtil.getString(context, UpdateApi2.UPDATE_URL_KEY + md5, "");
        // An empty URL means UpdateApi2 never stored one for this md5, so nothing is started.
        if (url.isEmpty()) {
            LogUtil.e("no download known for " + md5);
            return;
        }
        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                download(md5, url);
            }
        });
        // The thread is put in the map before it starts, so its own cleanup in download finds its
        // entry.
        tasks.put(md5, task);
        task.start();
    }

    public synchronized void stopTask(String md5) {
        Thread task = tasks.remove(md5);
        if (task != null) {
            task.interrupt();
        }
    }

    public synchronized boolean isTaskdownloading(String md5) {
        Thread task = tasks.get(md5);
        // A finished thread may stay in the map briefly before its cleanup runs, so isAlive is
        // checked as well.
        return task != null && task.isAlive();
    }

    public synchronized void stopAllTask() {
        for (Thread task : tasks.values()) {
            task.interrupt();
        }
        tasks.clear();
    }

    private void download(String md5, String url) {
        File dir = new File(context.getExternalFilesDir(null), BuildConfig.baseFilePath);
        // The file is named by md5, so each update version gets its own file, such as ab12.apk.
        File file = new File(dir, md5 + ".apk");
        boolean complete = false;
        try {
            dir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // Interruption only stops the loop between reads; a blocked read ends when data
                // arrives or the 10 s read timeout passes.
                while ((n = in.read(buffer)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        LogUtil.d("download stopped: " + md5);
                        return;
                    }
                    out.write(buffer, 0, n);
                }
            }
            String fileMd5 = FileUtil.getMd5ByFile(file);
            // getMd5ByFile gives lower-case hex, so the comparison ignores case; its "" on a read
            // error never matches a non-empty md5.
            if (!fileMd5.equalsIgnoreCase(md5)) {
                LogUtil.e("download md5 " + fileMd5 + " is not " + md5);
                return;
            }
            complete = true;
            install(file);
        } catch (Exception e) {
            LogUtil.e("download failed: " + e);
        } finally {
            // Any exit before complete is set, including a stop or an md5 mismatch, deletes the
            // partial file.
            if (!complete) {
                file.delete();
            }
            synchronized (this) {
                // The entry is removed only if it still belongs to this thread, so a newer task
                // for the same md5 is not dropped.
                if (tasks.get(md5) == Thread.currentThread()) {
                    tasks.remove(md5);
                }
            }
        }
    }

    private void install(File apk) {
        // The authority must match a provider declared in the manifest as the package name plus
        // .fileprovider. If it does not, getUriForFile throws, the catch in download logs it, and
        // the file is kept because complete is already true.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
