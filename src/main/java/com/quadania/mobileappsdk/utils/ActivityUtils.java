package com.quadania.mobileappsdk.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * The latest created or resumed activity that is still alive, or null.
     */
    public static Activity getTopActivity() {
        synchronized (Utils.ACTIVITY_LIST) {
            for (int i = Utils.ACTIVITY_LIST.size() - 1; i >= 0; i--) {
                Activity activity = Utils.ACTIVITY_LIST.get(i);
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }
}
