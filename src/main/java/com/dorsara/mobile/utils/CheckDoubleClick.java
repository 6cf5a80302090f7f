package com.dorsara.mobile.utils;

/**
 * Tells a repeated call from a first one. Each check keeps its own last accepted time.
 */
public class CheckDoubleClick {
    private static final long FAST_INTERVAL = 500;
    private static final long LONG_INTERVAL = 2000;
    private static long lastClickTime;
    private static long lastLongClickTime;

    /**
     * True when the previous accepted call was less than 500 ms ago.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < FAST_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * True when the previous accepted call was less than 2 s ago.
     */
    public static synchronized boolean isLongFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastLongClickTime < LONG_INTERVAL) {
            return true;
        }
        lastLongClickTime = time;
        return false;
    }
}
