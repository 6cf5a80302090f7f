/*
 * Response whose data holds three strings: uid, show_account and photo. Each stays null until its
 * setter is called, and this class declares no getters for them.
 */
package com.dorsara.mobile.netmodel;

import com.dorsara.assistlib.common.NoProguard;

/**
 * 第三方登录授权账号 - 响应
 */
public class ThirdLoginAuthResBean extends BaseNetBean<ThirdLoginAuthResBean.ThirdLoginAuthDataBean> {

    public static class ThirdLoginAuthDataBean implements NoProguard {
        private String uid;
        private String show_account;
        private String photo;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setShow_account(String show_account) {
            this.show_account = show_account;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
