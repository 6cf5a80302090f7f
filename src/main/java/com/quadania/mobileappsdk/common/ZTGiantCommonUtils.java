/*
 * Static shortcuts onto the shared GiantSDKLog, so all output follows its debug switch; out writes
 * at debug level, not to a channel of its own.
 */
package com.quadania.mobileappsdk.common;

import com.quadania.mobileappsdk.log.GiantSDKLog;

public class ZTGiantCommonUtils {

    /**
     * Hands on to GiantSDKLog.
     */
    public static class ZTLog {

        public static void d(String msg) {
            GiantSDKLog.getInstance().d(msg);
        }

        public static void d(String tag, String msg) {
            GiantSDKLog.getInstance().d(tag, msg);
        }

        public static void i(String tag, String msg) {
            GiantSDKLog.getInstance().i(tag, msg);
        }

        public static void out(String tag, String msg) {
            GiantSDKLog.getInstance().d(tag, msg);
        }
    }
}
