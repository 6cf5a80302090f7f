/*
 * Builds a time-based 8-character passcode from a serial number and token, and reports whether
 * this app's package is in the foreground. Both passcode builders add a stored clock offset to the
 * current time and format it to the minute in a fixed time zone. They pass that string with the
 * serial number and token to Mibao.getPwd, then left-pad the result with zeros. The foreground
 * check picks one of two ActivityManager queries by API level.
 */
package com.dorsara.thirdlogin.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorsara.assistlib.common.SharedPreferencesCompat;
import com.dorsara.thirdlogin.rsa.Mibao;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class ZTAppUtil {

    public static String generateNewPasspod(Context context) {
        // MIBAO_TIME_DIFF is stored in seconds and multiplied by 1000 to get milliseconds. For
        // example, a stored 30 shifts the clock 30 s ahead; a missing key means no shift.
        Date now = new Date(System.currentTimeMillis() + SharedPreferencesCompat.getLong(context, "MIBAO_TIME_DIFF", 0L) * 1000);
        // At minute resolution, every call inside the same minute passes the same time string to
        // getPwd. The fixed time zone keeps that string independent of the device's zone setting.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String time = format.format(now);
        String password = "";
        String sn = SharedPreferencesCompat.get(context, "PASSPOD_SN", "");
        String token = SharedPreferencesCompat.get(context, "PASSPOD_TOKEN", "");
        if (token != null && sn != null) {
            // An empty token skips getPwd, so password stays "". Length 0 matches no case below,
            // and "" is returned.
            if (!TextUtils.isEmpty(token)) {
                password = new Mibao().getPwd(sn, token, time);
            }

            // Left-pads to exactly 8 characters, for example "12345" (length 5) becomes
            // "00012345". Results of 8 or more characters pass through unchanged.
            if (password.length() < 8) {
                switch (password.length()) {
                    case 1:
                        password = "0000000".concat(password);
                        break;
                    case 2:
                        password = "000000".concat(password);
                        break;
                    case 3:
                        password = "00000".concat(password);
                        break;
                    case 4:
                        password = "0000".concat(password);
                        break;
                    case 5:
                        password = "000".concat(password);
                        break;
                    case 6:
                        password = "00".concat(password);
                        break;
                    case 7:
                        password = "0".concat(password);
                        break;
                    default:

                }
            }
        }

        return password;
    }


    /**
     * Same steps as generateNewPasspod, but the caller supplies sn and token instead of them being
     * read from preferences. A null for either gives "".
     */
    public static String generateNewPasspodForDeposit(Context context, String sn, String token) {
        Date now = new Date(System.currentTimeMillis() + SharedPreferencesCompat.getLong(context, "MIBAO_TIME_DIFF", 0L) * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String time = format.format(now);
        String password = "";
        if (token != null && sn != null) {
            if (!TextUtils.isEmpty(token)) {
                password = new Mibao().getPwd(sn, token, time);
            }

            if (password.length() < 8) {
                switch (password.length()) {
                    case 1:
                        password = "0000000".concat(password);
                        break;
                    case 2:
                        password = "000000".concat(password);
                        break;
                    case 3:
                        password = "00000".concat(password);
                        break;
                    case 4:
                        password = "0000".concat(password);
                        break;
                    case 5:
                        password = "000".concat(password);
                        break;
                    case 6:
                        password = "00".concat(password);
                        break;
                    case 7:
                        password = "0".concat(password);
                        break;
                    default:

                }
            }
        }

        return password;
    }

    /**
     * Returns only the seconds field of the device's local time as two digits, for example
     * 14:05:09 gives "09". Unlike the passcode builders, it applies no stored clock offset and no
     * fixed time zone.
     */
    public static String generatePasspodCurrentTimeSecond() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date now = new Date();
        String current = format.format(now);
        return current.split(":")[2];
    }


    public static boolean isBackground(Context context) {
        return isApplicationBroughtToBackground(context);
    }

    /**
     * Returns false only when this app's package name is found among the active packages. A null
     * context or a null ActivityManager counts as background.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        if (context == null) {
            return true;
        }
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        final List<String> activePackages;
        // From Lollipop on, the check uses process importance; before that, it reads the package
        // of the top task's activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activePackages = Arrays.asList(getActivePackages(am));
        } else {
            activePackages = Arrays.asList(getActivePackagesCompat(am));
        }
        if (activePackages != null) {
            if (activePackages.contains(context.getPackageName())) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


    @SuppressWarnings("deprecation")
    static String[] getActivePackagesCompat(final ActivityManager am) {
        // Asks for a single task and reports the package of its top activity, so the result holds
        // one name.
        final List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        final ComponentName componentName = taskInfo.get(0).topActivity;
        return new String[]{componentName.getPackageName()};
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static String[] getActivePackages(final ActivityManager am) {
        // Collects package names from every process at foreground importance. The set drops
        // duplicates when several processes share a package.
        final Set<String> activePackages = new HashSet<String>();
        final List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                activePackages.addAll(Arrays.asList(processInfo.pkgList));
            }
        }
        return activePackages.toArray(new String[]{});
    }

}
