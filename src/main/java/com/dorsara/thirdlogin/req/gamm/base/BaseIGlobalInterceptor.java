/*
 * Router interceptor that logs data-collection event "1050" through GADCSDKApi for each
 * intercepted route, but only when it was built with isEnableDataCollect equal to 1.
 */
package com.dorsara.thirdlogin.req.gamm.base;

import android.content.Context;
import android.net.Uri;

import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.assistlib.router.IGlobalInterceptor;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;

/**
 * 公共的拦截器
 */
public class BaseIGlobalInterceptor implements IGlobalInterceptor {
    public Context context;
    public int isEnableDataCollect;

    public BaseIGlobalInterceptor(Context context, int isEnableDataCollect) {
        this.context = context;
        this.isEnableDataCollect = isEnableDataCollect;
    }

    @Override
    public void interceptor(Uri uri, RootFragment fragment) {
        // Any other value, such as 0, turns collection off; the uri and fragment are not read.
        if (isEnableDataCollect == 1) {
            GADCSDKApi.instance(context).event("1050");
        }
    }
}
