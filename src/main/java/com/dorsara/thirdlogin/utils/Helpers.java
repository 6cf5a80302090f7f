/*
 * Masks the middle of phone numbers; a 7-character input such as 1234567 gives 123****4567, hiding
 * nothing.
 */
package com.dorsara.thirdlogin.utils;

public class Helpers {

    /**
     * 隐藏手机号中间四位，如 13812345678 -> 138****5678；null 或不足 7 位原样返回
     */
    public static String markPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
