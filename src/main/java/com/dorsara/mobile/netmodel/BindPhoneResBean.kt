/*
 * Response model for phone binding, giving the passpod token and serial, the bound number and the
 * uid shown by default.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 账号绑定
 */


class BindPhoneResBean : BaseNetBean<BindPhoneResBean.BindPhoneDataBean>() {
    class BindPhoneDataBean : NoProguard {
        var id = 0
        var passpod_token: String = ""
        var passpod_sn: String = ""
        var bind_phone: String = "" //绑定的号码

        var default_uid: String = "" //默认展示的uid
        var uid: String = ""
    }
}
