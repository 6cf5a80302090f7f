/*
 * Fingerprints the installed app by hashing its first signing certificate with MD5 into upper-case
 * hex.
 */
package com.quadania.mobileappsdk.utils;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * Upper-case hex MD5 of the app's signing certificate, "" when it cannot be read.
     */
    public static String getSignMd5Str() {
        try {
            Signature[] signatures = Utils.getApp().getPackageManager()
                    .getPackageInfo(Utils.getApp().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // For a Byte, %02X gives two digits and adds 256 to negatives, so -1 becomes "FF"
                // and 10 becomes "0A"; 16 bytes give 32 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
