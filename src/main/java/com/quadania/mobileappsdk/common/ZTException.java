package com.quadania.mobileappsdk.common;

/**
 * Error texts handed to the login callbacks' onFailure.
 */
public class ZTException {

    public static final String JSONException = "数据解析异常";

    public static final String SuccessJSONException = "返回数据格式错误";

    public static String ServerFail(String detail, int code) {
        if (detail == null) {
            return "服务器错误(" + code + ")";
        }
        return detail;
    }
}
