/*
 * Turns null into the empty string, leaving any other string as it is.
 */
package com.quadania.mobileappsdk.utils;

public class StringUtils {

    public static String getUnNullString(String str) {
        return str == null ? "" : str;
    }
}
