package com.quadania.mobileappsdk.utils;

import android.app.Activity;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * Starts the SDK's optional plugins; this build holds none.
 */
public class PluginUtils {

    public static void doPlugin(Activity activity, String gameId, boolean isLandScape) {
        GiantSDKLog.getInstance().d("PluginUtils", "doPlugin gameId=" + gameId + ", landscape=" + isLandScape + ": no plugins");
    }
}
