package com.dorsara.mobile.utils;

public class PhoneUtil {

    /**
     * Masks the middle of a phone number: "13812345678" gives "138****5678". Shorter text than 7
     * characters is returned as it is.
     */
    public static String hidePhoneWithXing(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
