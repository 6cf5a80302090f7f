/*
 * Runs analytics reporting through GADCSDKApi on the background thread named
 * "_sub_in_applicaton_thread_", so the caller returns at once. The task first decides whether to
 * send the installed-app list event. It uses a last-report time kept in two stores: the one
 * saveAppListTime writes when WRITE_EXTERNAL_STORAGE is granted, and an internal one otherwise. It
 * then sends event 1001 or 1002 with the network write policy, depending on whether an app unid is
 * stored.
 */
package com.dorsara.mobile.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.dorsara.assistlib.common.ThreadHandler;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.util.Date;

public class AssistForDADCSdk {
    public static void gadcsdk(final Context context) {
        //数据上报策略的调试开关
        GADCSDKApi.instance(context).isEnableDebug(false);
        //获取已安装app列表
        ThreadHandler.getSub("_sub_in_applicaton_thread_").execute(new Runnable() {
            @Override
            public void run() {
                long latestTime = GADCPreferences.getAppListTime(context);
                // A zero from the primary store means no time is saved there, so the internal
                // store is tried next.
                if (latestTime == 0) {
                    latestTime = GADCPreferences.getAppListTimeInternal(context);
                }
                // Zero from both stores counts as never reported; otherwise the list is resent
                // once the saved time is at least seven whole days old.
                if (latestTime == 0 || isWeekOrMoreAgo(latestTime)) {
                    GADCSDKApi.instance(context).installedAppListEvent("8001", "", GADCWritePolicy.GADC_WriteDataPolicyFile, true);
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        GADCPreferences.saveAppListTime(context, String.valueOf(new Date().getTime()));
                    } else {
                        GADCPreferences.saveAppListTimeInternal(context, new Date().getTime());
                    }
                } else {
                    long internalTime = GADCPreferences.getAppListTimeInternal(context);
                    // When the saved time is still fresh and the permission is now granted on API
                    // 23 or above, the internal time is copied into the primary store, so the next
                    // run finds it through getAppListTime first.
                    if (isM() && internalTime > 0 && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        GADCPreferences.saveAppListTime(context, String.valueOf(internalTime));
                    }
                }
                // A unid in either store leads to 1001; 1002 is sent only when neither is present.
                if (!TextUtils.isEmpty(GADCPreferences.getAppUnid(context))) {
                    GADCSDKApi.instance(context).event("1001", "", GADCWritePolicy.GADC_WriteDataPolicyNetwork, true);
                } else if (GADCPreferences.hasAppUnidInternal(context)) {
                    GADCSDKApi.instance(context).event("1001", "", GADCWritePolicy.GADC_WriteDataPolicyNetwork, true);
                } else {
                    GADCSDKApi.instance(context).event("1002", "", GADCWritePolicy.GADC_WriteDataPolicyNetwork, true);
                }
            }
        });

    }

    /**
     * True when at least 7 whole days have passed since timeMillis. A time in the future gives a
     * negative count and so false.
     */
    private static boolean isWeekOrMoreAgo(long timeMillis) {
        long elapsed = new Date().getTime() - timeMillis;
        // Integer division drops the partial day: 7 days 23 hours gives 7 and returns true, while
        // 6 days 23 hours gives 6 and returns false.
        long days = elapsed / (1000 * 60 * 60 * 24);
        return ((int) days) >= 7;
    }

    /**
     * True on API 23 (M) and above.
     */
    private static boolean isM() {
        int version = Build.VERSION.SDK_INT;
        return version >= Build.VERSION_CODES.M;
    }
}
