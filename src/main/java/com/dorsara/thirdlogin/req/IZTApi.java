/*
 * Declares the login request operations: phone lookup, SMS codes, phone, third-party, password and
 * cross-type login, token handling and an account list. Only gaAccountList returns a value;
 * thirdLoginApi takes a type code and a string, and the rest take string maps or nothing.
 */
package com.dorsara.thirdlogin.req;

import java.util.Map;

public interface IZTApi {
    /**
     *@describe 请求用户信息
     */
    void queryFromPhone(Map<String,String> param);

    /**
     *@describe 发送短信验证码
     */
    void sendMobileCode(String sendType, Map<String,String> param);

    /**
     *@describe 手机号登录
     */
    void  mobileLogin(Map<String,String> param);

    /**
     *@describe 第三方登录
     */
    void thirdLoginApi(int loginType, String param);

    /**
     *@describe 密码登录
     */
    void accountPwdLogin(Map<String, String> param);
    /**
     *@describe 跨类型转换
     */
    void coordinateLogin(Map<String, String> tokenParams);

    void AccessToken(Map<String, String> tokenParams);


    void refreshAccessToken();

    String gaAccountList();
}
