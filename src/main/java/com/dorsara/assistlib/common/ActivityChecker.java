package com.dorsara.assistlib.common;

import android.app.Activity;

public class ActivityChecker {

    /**
     * true 表示 activity 可用：不为 null、没有 finishing、没有 destroyed。
     */
    public static boolean checkActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
