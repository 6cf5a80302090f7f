/*
 * Holds the SDK's server host names and the HTTPS base URLs built from them, plus preference keys
 * for the base language. Each URL is computed once when Config is first loaded, so assigning a new
 * host afterwards leaves the matching URL unchanged.
 */
package com.quadania.mobileappsdk.common;

public class ZTConsts {

    public static class Config {

        public static final String HTTPS = "https://";

        public static String CONFIG_V4_LOGIN_HOST = "channel.sdk.vendor.example";
        public static String CONFIG_V4_CREATE_ORDER_HOST = "pay.sdk.vendor.example";
        public static String CONFIG_SDK_APIS_HOST = "apis.sdk.vendor.example";
        public static String CONFIG_SDK_API_GIANT_HOST = "passport-api.sdk.vendor.example";

        public static String CONFIG_V4_LOGIN_URL = HTTPS + CONFIG_V4_LOGIN_HOST;
        public static String CONFIG_V4_CREATE_ORDER_URL = HTTPS + CONFIG_V4_CREATE_ORDER_HOST;
        public static String CONFIG_SDK_APIS_URL = HTTPS + CONFIG_SDK_APIS_HOST;
    }

    public static class SharePreferenceParams {

        public static final String EVVENIA_BASE_LANGUAGE = "evvenia_base_Language";

        public static final String EVVENIA_LANGUAGE_ZH = "zh-CN";
    }
}
