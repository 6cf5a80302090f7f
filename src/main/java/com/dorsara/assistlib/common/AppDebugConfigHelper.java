/*
 * Turns ZTLog output on when the running app's manifest marks it debuggable, and off otherwise.
 */
package com.dorsara.assistlib.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 内部调试用：日志开关跟随应用的 debuggable 标志。
 */
public class AppDebugConfigHelper {

    public static void syncDebug(Context context) {
        ZTLog.open((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
