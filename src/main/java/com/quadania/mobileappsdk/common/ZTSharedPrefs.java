/*
 * Reads and writes strings in one private preferences file. putPair and deleteValue use apply, so
 * a change is visible to reads at once while the disk write happens in the background; a missing
 * key reads as "".
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

public class ZTSharedPrefs {

    private static final String NAME = "zt_shared_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key is not set.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putPair(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void deleteValue(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
