/*
 * One shared logger whose setDebug turns d, i and v output on or off for every caller, including
 * ZTGiantCommonUtils.ZTLog; it starts off.
 */
package com.quadania.mobileappsdk.log;

import android.util.Log;

/**
 * The SDK's logger: d/i/v print only with debug on, e always.
 */
public class GiantSDKLog {

    private static final String TAG = "GiantSDK";

    private static final GiantSDKLog sInstance = new GiantSDKLog();

    private boolean debug = false;

    public static GiantSDKLog getInstance() {
        return sInstance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The one-argument forms log under the GiantSDK tag.
     */
    public void d(String msg) { d(TAG, msg); }
    public void i(String msg) { i(TAG, msg); }
    public void e(String msg) { e(TAG, msg); }

    public void d(String tag, String msg) {
        // String.valueOf prints a null message as "null".
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public void v(String tag, String msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
