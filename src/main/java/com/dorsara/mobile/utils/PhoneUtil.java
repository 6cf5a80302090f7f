package com.dorsara.mobile.utils;

import com.dorsara.thirdlogin.utils.Helpers;

public class PhoneUtil {

    /**
     * Masks the middle of a phone number: "13812345678" gives "138****5678". Shorter text than 7
     * characters is returned as it is.
     */
    public static String hidePhoneWithXing(String phone) {
        return Helpers.markPhone(phone);
    }
}
