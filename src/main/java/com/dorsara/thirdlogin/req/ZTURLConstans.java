/*
 * Holds the login service endpoint URLs, each built by appending a path to one shared base URL, so
 * the API version lives in one place.
 */
package com.dorsara.thirdlogin.req;

/**
 * 请求URL
 */

public class ZTURLConstans {
    /**
     * Each URL below is a compile-time constant, so other classes embed the concatenated value and
     * must be recompiled after this base changes.
     */
    private static final String BASE_URL = "https://login.example/v2_1";
    @Deprecated
    public final static String GAMM_SMCD = BASE_URL+"/auth/smcd";
    public final static String GAMM_THIED = BASE_URL+"/auth/3rd"; //第三方登录
    public final static String GAMM_THIED_GIANT = BASE_URL+"/auth/gamm"; //gamm第三方登录
    public final static String GAMM_ACCOUNT_AUTH_PHONE = BASE_URL+"/auth/phone"; //手机登录
    public final static String GAMM_ACCOUNT = BASE_URL+"/auth/account"; //密码登录

    public final static String GAMM_COORDINATE = BASE_URL+"/auth/mt"; //跨设备类型的登录
    public final static String GAMM_ACESS_TOKEN = BASE_URL+"/auth/access-token"; //刷新token登录

    public final static String GAMM_QUERY = BASE_URL+"/common/info-phone"; //请求用户信息
    public final static String GAMM_SEND_MPCODE = BASE_URL+"/common/send-mpcode"; //发送短信验证码
    public static final String GAMM_SEND_VOICE = BASE_URL+"/common/send-voice";  //语音验证码
}
