/*
 * Static helper delegating to SecretHelper.md5Simple, the same call MD5.getMD5ofStr makes.
 */
package com.dorsara.thirdlogin.util;

import com.dorsara.assistlib.common.SecretHelper;

public class GammMd5 {

    /**
     * 小写十六进制的 md5
     */
    public static String md5(String str) {
        return SecretHelper.md5Simple(str);
    }
}
