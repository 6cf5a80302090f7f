/*
 * Carries the show_ strings returned for an ID card update, each staying empty when the key is
 * absent.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * <p>身份证修改</p>
 */
class UpdateIdcardResBean : BaseNetBean<UpdateIdcardResBean.UpdateIdcardDataBean?>() {
    class UpdateIdcardDataBean : NoProguard {
        var show_name = ""
        var show_idcard = ""
        var show_age = ""
        var showaccount = ""
    }
}
