/*
 * Logs under one tag: d and i print only while isDebug is true, which GADCSDKApi.isEnableDebug
 * sets, and both e forms always print.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.util.Log;

public class GADCLog {

    private static final String TAG = "GADCSDK";

    public static boolean isDebug = false;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e, String msg) {
        Log.e(TAG, msg, e);
    }
}
