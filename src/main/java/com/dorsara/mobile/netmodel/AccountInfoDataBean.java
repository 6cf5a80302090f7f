/*
 * Holds one account record in public fields, which are mostly strings, uid and point among them.
 * is_locked and is_passpod_on are 0/1 ints that stay 0 when unset. Because it is Serializable, it
 * can travel in an Intent or Bundle extra. The five getters return their fields unchanged.
 */
package com.dorsara.mobile.netmodel;

import com.dorsara.assistlib.common.NoProguard;

import java.io.Serializable;

/**
 * One account as /manito/account/info and /manito/account/lists give it.
 */
public class AccountInfoDataBean implements NoProguard, Serializable {
    public String uid;
    public String account;
    public String showaccount;
    public String show_icon;
    public String show_name;
    public String email;
    public String show_email;
    public String phonenum;
    public String show_phone;
    public String point;
    public String idcard;
    public String realname;
    public String show_age;
    /** 1 locked, 0 not locked */
    public int is_locked;
    /** 1 passpod protection on, 0 off */
    public int is_passpod_on;
    public String accessToken;

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getShowaccount() {
        return showaccount;
    }

    public String getShow_icon() {
        return show_icon;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
