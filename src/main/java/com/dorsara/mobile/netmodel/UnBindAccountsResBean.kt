/*
 * Models an account list response, together with a display phone string and a limit on how many
 * accounts may log in.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

class UnBindAccountsResBean : BaseNetBean<UnBindAccountsResBean.UnBindDataBean?>() {
    class UnBindDataBean : NoProguard {
        var lists: List<UnBindItemDataBean>? = null
        var show_phone = ""
        /**
         * Because the default is also -1, an absent key reads as no limit.
         */
        var limit_nums = -1 // -1时，表示没有限制登录账号数量
    }

    class UnBindItemDataBean : NoProguard {
        var account = ""
        var uid = ""
        var show_name = ""
        var showaccount = ""    //账号显示
        var show_icon = ""
    }
}
