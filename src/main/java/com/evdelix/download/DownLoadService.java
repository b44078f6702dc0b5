/*
 * Runs one shared DownLoadManager inside an Android service and keeps it in a static field, so
 * other code can reach it without binding. The manager is created lazily on creation, on every
 * start command and on every binder access. A start intent with a non-empty "fileMd5" extra
 * toggles that task: a running task is stopped, otherwise it is started. Destruction stops all
 * tasks and clears the field, so getDownLoadManager returns null until the service is created
 * again.
 */
package com.evdelix.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.evdelix.union.dl_common.utils.LogUtil;

public class DownLoadService extends Service {

    private static DownLoadManager downLoadManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Creates the manager only if the static field is still null, so repeated calls keep one
        // instance.
        initDownloadManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downLoadManager.stopAllTask();
        downLoadManager = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("onStartCommand:");
        // The manager is checked again here because the static field may have been cleared by
        // onDestroy.
        this.initDownloadManager();

        if(intent!=null){
            String fileMd5 = intent.getStringExtra("fileMd5");
            LogUtil.e("onStartCommand:"+fileMd5);
            // A missing or empty extra is ignored, so the intent only keeps the service and
            // manager alive.
            if(!TextUtils.isEmpty(fileMd5)){
                // Toggle: a running task is stopped, otherwise it is started
                if (downLoadManager.isTaskdownloading(fileMd5)) {
                    downLoadManager.stopTask(fileMd5);
                } else {
                    downLoadManager.startTask(fileMd5);
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void initDownloadManager() {
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager(this);
        }
    }

    public static DownLoadManager getDownLoadManager() {
        return downLoadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder calls initDownloadManager before returning, so a bound client gets a non-null
        // manager even after the field was cleared.
        return new DownloadBinder();
    }

    public class DownloadBinder extends Binder {
        public DownLoadManager getDownloadManager() {
            initDownloadManager();
            return downLoadManager;
        }
    }

}
