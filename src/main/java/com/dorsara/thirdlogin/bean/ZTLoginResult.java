/*
 * Model of the login reply: data wraps four strings, each null until filled and read only through
 * getters. The reply's code field has no counterpart in this class.
 */
package com.dorsara.thirdlogin.bean;

/**
 * v2_1 登录接口的返回：{"code":0, "data":{account, uid, accessToken, phonenum}}
 */
public class ZTLoginResult {
    private DataResult data;

    public DataResult getData() {
        return data;
    }

    public static class DataResult {
        private String account;
        private String uid;
        private String accessToken;
        private String phonenum;

        public String getAccount() {
            return account;
        }

        public String getUid() {
            return uid;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getPhonenum() {
            return phonenum;
        }
    }
}
