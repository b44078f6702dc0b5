/*
 * Requests one runtime permission at a time, keyed by request code. A permission that is already
 * granted succeeds at once; otherwise the callback waits in pending until the activity forwards
 * onRequestPermissionsResult. Each request code holds one callback, so a second request of the
 * same kind made before the answer replaces the first callback.
 */
package com.evdelix.union.dl_base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.evdelix.union.dl_common.common.CompatibleAndroidxAndV4Utils;

/**
 * Asks for the phone and storage permissions: one already granted succeeds at once; otherwise the
 * answer comes through onRequestPermissionsResult, by request code.
 */
public class PermissionTools {
    public static final int READ_PHONE_REQUEST_CODE = 101;
    public static final int STORAGE_REQUEST_CODE = 102;
    private static final PermissionTools instance = new PermissionTools();

    /**
     * Maps a request code (101 or 102) to the callback waiting for it; an entry is removed when
     * its answer arrives.
     */
    private final SparseArray<IPermissionCallback> pending = new SparseArray<>();

    public static PermissionTools getInstance() {
        return instance;
    }

    public void requestReadPhonePermission(Activity activity, IPermissionCallback callback) {
        request(activity, Manifest.permission.READ_PHONE_STATE, READ_PHONE_REQUEST_CODE, callback);
    }

    public void requestStoragePermission(Activity activity, IPermissionCallback callback) {
        request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_REQUEST_CODE, callback);
    }

    private void request(Activity activity, String permission, int requestCode, IPermissionCallback callback) {
        if (CompatibleAndroidxAndV4Utils.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionSuccess();
            return;
        }
        pending.put(requestCode, callback);
        CompatibleAndroidxAndV4Utils.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IPermissionCallback callback = pending.get(requestCode);
        // Codes not issued here, or already answered, are ignored, so the activity can forward
        // every result.
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        // Only the first result counts, since each request asks for a single permission; an empty
        // array, as from an interrupted request, counts as a failure.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionSuccess();
        } else {
            callback.onPermissionFail();
        }
    }
}
