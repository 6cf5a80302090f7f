/*
 * Instance wrapper that delegates hashing of str to SecretHelper.md5Simple.
 */
package com.dorsara.thirdlogin.rsa;

import com.dorsara.assistlib.common.SecretHelper;

public class MD5 {

    /**
     * 32 位十六进制的 md5
     */
    public String getMD5ofStr(String str) {
        return SecretHelper.md5Simple(str);
    }
}
