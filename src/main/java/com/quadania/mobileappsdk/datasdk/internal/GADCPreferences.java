/*
 * Reads and writes the app-list report time and the app unid. The external copies are plain text
 * files read back by their first line, while the internal copies live in private preferences; the
 * time is stored as text outside and as a long inside.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadania.mobileappsdk.common.ZTGiantTools;

/**
 * The app-list report time and the app unid are kept in two stores: a folder on external storage
 * (kept across reinstalls, needs the storage permission) and the SDK's own preferences.
 */
public class GADCPreferences {

    private static final String PREFS = "gadc_preferences";
    private static final String KEY_APP_LIST_TIME = "app_list_time";
    private static final String KEY_APP_UNID = "app_unid";
    private static final String EXTERNAL_DIR = "gadc";

    public static long getAppListTime(Context context) {
        try {
            // A missing or unreadable file gives "", which fails to parse and so returns 0, as
            // does any non-number.
            return Long.parseLong(readExternal(KEY_APP_LIST_TIME));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void saveAppListTime(Context context, String time) {
        writeExternal(KEY_APP_LIST_TIME, time);
    }

    public static long getAppListTimeInternal(Context context) {
        return prefs(context).getLong(KEY_APP_LIST_TIME, 0);
    }

    public static void saveAppListTimeInternal(Context context, long time) {
        prefs(context).edit().putLong(KEY_APP_LIST_TIME, time).apply();
    }

    public static String getAppUnid(Context context) {
        return readExternal(KEY_APP_UNID);
    }

    /**
     * contains is true even for a stored "", unlike getAppUnidInternal, which returns "" both then
     * and when unset.
     */
    public static boolean hasAppUnidInternal(Context context) {
        return prefs(context).contains(KEY_APP_UNID);
    }

    public static String getAppUnidInternal(Context context) {
        return prefs(context).getString(KEY_APP_UNID, "");
    }

    public static void saveAppUnid(Context context, String unid) {
        prefs(context).edit().putString(KEY_APP_UNID, unid).apply();
        // Preferences are written first, so the unid is kept there even when the external write
        // fails and is only logged.
        writeExternal(KEY_APP_UNID, unid);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String readExternal(String name) {
        // Paths are relative to external storage, for example gadc/app_unid.
        return ZTGiantTools.readFromSDCard(EXTERNAL_DIR + "/" + name);
    }

    private static void writeExternal(String name, String value) {
        try {
            ZTGiantTools.writeTOSDCard(EXTERNAL_DIR, name, value);
        } catch (Exception e) {
            GADCLog.e(e, "write " + name + " to external storage error.");
        }
    }
}
