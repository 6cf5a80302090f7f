package com.quadania.mobileappsdk.sdk;

import android.app.Activity;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class QuadaNiaFactory {

    /**
     * Versions 3 and 4 both hand the order to the channel's payOrderQuadaNia, which reports the
     * result itself; payEnd is left to the channel.
     */
    public static QuadaNiaListener getInstance(final int version) {
        return new QuadaNiaListener() {
            @Override
            public void payQuadaNia(Activity activity, ZTPayInfo payInfo, IZTLibBase lib, ZTPayIntf payIntf) {
                GiantSDKLog.getInstance().d("QuadaNiaFactory", "payQuadaNia version " + version + ", " + payInfo);
                payIntf.payStart();
                lib.payOrderQuadaNia(payInfo);
            }
        };
    }
}
