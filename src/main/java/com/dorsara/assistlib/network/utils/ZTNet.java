/*
 * Reports whether the device has an active network that is connected or connecting.
 */
package com.dorsara.assistlib.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorsara.assistlib.common.NoProguard;

/**
 * desc： 网络工具类
 */
public class ZTNet implements NoProguard {
    public static boolean isOnline(Context context) {
        // A null context, a missing ConnectivityManager, no active network or any thrown error all
        // count as offline, so callers such as ZTPostFormBuilder skip the request.
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
            return ni != null && ni.isConnectedOrConnecting();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
