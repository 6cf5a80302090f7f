package com.quadania.mobileappsdk.sdk;

import com.dorsara.assistlib.common.SecretHelper;

public class Md5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String strMD5(String str) {
        return str == null ? "" : SecretHelper.md5Simple(str);
    }
}
