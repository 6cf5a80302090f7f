/*
 * Produces lowercase MD5 hex digests; md5Java signs request parameters by sorting them into one
 * string, appending the key and passing the result to md5Simple.
 */
package com.dorsara.assistlib.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SecretHelper {

    /**
     * UTF-8 字节的 MD5，小写十六进制。
     */
    public static String md5Simple(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 prints each byte as exactly two hex digits, so -1 becomes
                // "ff"; the 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 请求签名：参数按 key 升序拼成 k1=v1&k2=v2，直接接上 key，再取 md5Simple。
     */
    public static String md5Java(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Example: {b=2, a=1} with key "k" gives "a=1&b=2k". Values are not encoded, and a
            // null value appends "null". A null key makes the TreeMap throw. Empty params sign
            // only the key.
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(key);
        return md5Simple(sb.toString());
    }
}
