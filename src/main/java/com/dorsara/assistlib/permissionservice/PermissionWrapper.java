/*
 * Static helpers around the AndroidX permission APIs. checkSelfPermission chooses its checking
 * method by device version and the app's target SDK. The other two methods only forward to
 * ActivityCompat.
 */
package com.dorsara.assistlib.permissionservice;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

/**
 * 这个是一个权限申请的帮助类  所以里面的都是静态的方法
 */

public class PermissionWrapper {

    /**
     * 由于checkSelfPermission的兼容性问题  所以封装了一下checkSelfPermission的方法
     */
    public static int checkSelfPermission(Context context, String permission) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Example: on Android 6 or later, a target of 23 or above uses the runtime grant state
            // via ContextCompat. A target of 22 or below uses PermissionChecker, which also
            // consults app-op state.
            int targetSdkVer = packageInfo.applicationInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdkVer >= Build.VERSION_CODES.M) {
                    return ContextCompat.checkSelfPermission(context, permission);
                } else {
                    return PermissionChecker.checkSelfPermission(context, permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached below Android 6 or when the package lookup fails.
        return ContextCompat.checkSelfPermission(context, permission);
    }


    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True when the user denied the permission before without choosing not to be asked again.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
