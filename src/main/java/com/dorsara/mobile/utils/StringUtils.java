/*
 * Splits text into single-character strings; null returns an empty, modifiable list.
 */
package com.dorsara.mobile.utils;

import java.util.ArrayList;

public class StringUtils {

    /**
     * One entry per character: "309" gives ["3", "0", "9"].
     */
    public static ArrayList<String> str2List(String str) {
        ArrayList<String> list = new ArrayList<>();
        if (str == null) {
            return list;
        }
        // Splits by UTF-16 char, so a surrogate pair gives two entries.
        for (char c : str.toCharArray()) {
            list.add(String.valueOf(c));
        }
        return list;
    }
}
