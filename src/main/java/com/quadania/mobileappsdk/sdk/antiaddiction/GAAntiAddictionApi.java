package com.quadania.mobileappsdk.sdk.antiaddiction;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * The anti-addiction play-time check. This SDK version starts none, so there is nothing to clear
 * or cancel.
 */
public class GAAntiAddictionApi {

    private static final GAAntiAddictionApi sInstance = new GAAntiAddictionApi();

    public static GAAntiAddictionApi getInstance() {
        return sInstance;
    }

    public void clear() {
        GiantSDKLog.getInstance().d("GAAntiAddictionApi", "clear");
    }

    public void cancelActive() {
        GiantSDKLog.getInstance().d("GAAntiAddictionApi", "cancelActive");
    }
}
