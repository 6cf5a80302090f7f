/*
 * Defines the account-list response as a BaseNetBean whose payload holds a list of accounts. Each
 * account is an AccountInfoDataBean with two pop-up flags added; both nested types implement
 * NoProguard, and list items are also Serializable.
 */
package com.dorsara.mobile.netmodel;

import com.dorsara.assistlib.common.NoProguard;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountListResBean extends BaseNetBean<AccountListResBean.AccountListDataBean> {

    public static class AccountListDataBean implements NoProguard{
        /**
         * Starts null, not as an empty list.
         */
        public ArrayList<AccountListItemDataBean> lists=null;

    }

    public static class AccountListItemDataBean extends AccountInfoDataBean implements NoProguard ,Serializable {
        /**
         * Both flags start false.
         */
        public boolean isPopWindow= false;
        public boolean isPopShown = false;
    }
}
