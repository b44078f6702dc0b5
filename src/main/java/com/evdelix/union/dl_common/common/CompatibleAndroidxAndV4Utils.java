/*
 * Checks and requests runtime permissions through whichever of the support-v4 or androidx compat
 * libraries is present. Each method probes for the support class by name and calls it directly,
 * and if that class is missing it invokes the androidx method of the same name by reflection.
 */
package com.evdelix.union.dl_common.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * description：兼容androidx 或者v4 的检查权限,请求权限的
 */

public class CompatibleAndroidxAndV4Utils {

    public static int checkSelfPermission(Context context, String permission) {
        try {
            // Class.forName throws ClassNotFoundException when the support library is absent,
            // which skips the direct call below.
            Class.forName("android.support.v4.content.ContextCompat");
            return ContextCompat.checkSelfPermission(context, permission);
        } catch (ClassNotFoundException e) {
            // support library missing, fall back to androidx
        }
        try {
            Class<?> cls = Class.forName("androidx.core.content.ContextCompat");
            Method method = cls.getMethod("checkSelfPermission", Context.class, String.class);
            // The method is static, so the receiver is null, and the cast unboxes the returned
            // Integer.
            return (int) method.invoke(null, context, permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when neither library resolves or reflection fails.
        return PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(final Activity activity,String[] permissions, int requestCode) {
        try {
            Class.forName("android.support.v4.app.ActivityCompat");
            ActivityCompat.requestPermissions(activity,permissions, requestCode);

        } catch (ClassNotFoundException e) {
            // support library missing, fall back to androidx
            try {
                Class<?> cls = Class.forName("androidx.core.app.ActivityCompat");
                Method method = cls.getMethod("requestPermissions", Activity.class,String[].class, int.class);
                // Any reflection failure is only printed, so no request is made and the caller
                // gets no signal.
                method.invoke(null, activity,permissions,requestCode);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

}
