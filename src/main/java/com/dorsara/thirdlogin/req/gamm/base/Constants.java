/*
 * Shared constants: agreement and website URLs, an appid entry and server status codes.
 * BaseHttpAsyncCallback.onSuccess matches codes 1005, 1043, 1068, 1076, 1078, 2003 and 2015 to
 * choose how to handle a response.
 */
package com.dorsara.thirdlogin.req.gamm.base;

public interface Constants {

    String serviceProtolUrl = "http://clause.example/clause.html";
    String registerProtolUrl = "https://agreement.example/manito/web/public/agreement";
    int NO_BIND_PHONE_CODE = 1005;//未绑手机

    int NO_BIND_ACCOUNT_CODE = 1043;//无绑定账号
    int SIGN_ERROR_CODE = 1068;//签名校验错误
    int ACCOUNT_MIGRATE_CODE = 1076;//账号升级1076
    int MIBAO_CHANGE_CODE = 1078;//1078密保更改了

    int ACCOUNT_HAS_BIND = 2015;//账号被绑定
    int VERIFY_PHONE = 2003;//手机号码不存在
    int VERIFY_MIBAO_CARD = 2000;// 密保卡不存在
    int VERIFY_PHONE_MIBAO = 2001;//2001 手机号不匹配密保卡列表
    int VERIFY_IDCARD = 2005;//身份证校验错误
    int VERIFY_OLD_PASSWORD = 2013;//原始密码不匹配
    int VERIFY_EMAIL_CARD = 2010;//邮箱验证码不正确
    int AUTO_LOGIN_NO_REQUEST = 2018;//推荐账号，不请求接口
    String IFLY_APPID = "YOUR_IFLY_APPID";//讯飞的appid
    String officialWebsite = "http://website.example/";//官网

    String COMMON_TAG = "gamm_sdk";
}
