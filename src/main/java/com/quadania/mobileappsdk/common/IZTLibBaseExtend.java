package com.quadania.mobileappsdk.common;

import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.Map;

/**
 * Calls that a channel may add to the SDK base without touching IZTLibBase.
 */
public abstract class IZTLibBaseExtend {

    /**
     * The base class has no local notifications; a channel that has them overrides this.
     */
    public void bindLocalNotification(Map<String, String> params) {
        GiantSDKLog.getInstance().d("IZTLibBaseExtend", "bindLocalNotification " + params);
    }
}
