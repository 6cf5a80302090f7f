/*
 * Wraps android.util.Log behind one static switch that starts off. Every method checks isOpen
 * first, so nothing is written until open(true), which AppDebugConfigHelper.syncDebug calls.
 * One-argument forms use the tag set by tag(), "ZTLog" by default.
 */
package com.dorsara.assistlib.common;

import android.util.Log;

/**
 * 日志工具，open(true) 之后才输出。
 */
public class ZTLog {
    private static boolean isOpen = false;
    private static String sTag = "ZTLog";

    public static void open(boolean open) {
        isOpen = open;
    }

    public static boolean isOpen() {
        return isOpen;
    }

    public static void tag(String tag) {
        sTag = tag;
    }

    public static void v(String msg) {
        v(sTag, msg);
    }

    public static void v(String tag, String msg) {
        if (isOpen) {
            // String.valueOf turns a null message into the text "null" before it is logged.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(sTag, msg);
    }

    public static void d(String tag, String msg) {
        if (isOpen) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(sTag, msg);
    }

    public static void i(String tag, String msg) {
        if (isOpen) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(sTag, msg);
    }

    public static void w(String tag, String msg) {
        if (isOpen) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(sTag, msg);
    }

    public static void e(String tag, String msg) {
        if (isOpen) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Uses the default tag and attaches the throwable's stack trace to the error entry.
     */
    public static void e(Throwable throwable, String msg) {
        if (isOpen) {
            Log.e(sTag, String.valueOf(msg), throwable);
        }
    }
}
