/*
 * Holds one process-wide GammSDKApi, built lazily by whichever createSDKApi overload runs first
 * under a class lock. Later calls return that same object and ignore their arguments. The appId
 * overload also passes the id to GammOpsManager through the implementation's constructor.
 */
package com.dorsara.thirdlogin;

import android.content.Context;

/**
 * 类GammApiFactory.java的实现描述：gamm直连授权登录工厂类
 */
public class GammApiFactory {

    private GammApiFactory() {
        throw new RuntimeException(
                this.getClass().getSimpleName() + " should not be instantiated");
    }

    private static GammSDKApi gammSDKApi;

    /**
     * Returns null until a createSDKApi overload has run.
     */
    public static GammSDKApi getGammSDKApi() {
        return gammSDKApi;
    }
    /**
     * 创建 GammSDKApi 单例
     */
    public static GammSDKApi createSDKApi(Context context) {
        if (null == gammSDKApi) {
            synchronized (GammApiFactory.class) {
                if (gammSDKApi == null) {
                    gammSDKApi = new GammSDKApiImpl(context);
                }
            }
        }
        return gammSDKApi;
    }

    public static GammSDKApi createSDKApi(Context context, String appId){
        if (null == gammSDKApi) {
            synchronized (GammApiFactory.class) {
                if (gammSDKApi == null) {
                    gammSDKApi = new GammSDKApiImpl(context, appId);
                }
            }
        }
        return gammSDKApi;
    }
}
