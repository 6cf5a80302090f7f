/*
 * Keeps old entry points callable while doing nothing but log. Every method writes one debug line
 * through GiantSDKLog, so output appears only with debug on, and none calls back, returns a result
 * or uses the activity it is given.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * Start-up log and the old community helpers, which this SDK version no longer offers.
 */
public class ZTBaseUtils {

    private static final String TAG = "ZTBaseUtils";

    public static void startup(String gameId, Activity activity) {
        GiantSDKLog.getInstance().d(TAG, "startup gameId=" + gameId + ", activity=" + activity);
    }

    /**
     * Callers waiting for a group-membership answer get none, since the void return carries
     * nothing.
     */
    public static void isHasJoinQQGroup(String gameId, int platform) {
        GiantSDKLog.getInstance().d(TAG, "isHasJoinQQGroup: not offered, gameId=" + gameId + ", platform=" + platform);
    }

    public static void joinQQGroup(Activity activity) {
        GiantSDKLog.getInstance().d(TAG, "joinQQGroup: not offered");
    }

    public static void openBBSZTGame(Activity activity, String appName, String zoneId, boolean isLogined) {
        GiantSDKLog.getInstance().d(TAG, "openBBSZTGame: not offered");
    }

    public static void isHasWaiGua(Activity activity, String appName, int togameFlag) {
        GiantSDKLog.getInstance().d(TAG, "isHasWaiGua: not offered");
    }
}
