/*
 * Carries the mobile, coordinate and uid strings for account verification, each empty when
 * omitted.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

class VerifyAccountResBean : BaseNetBean<VerifyAccountResBean.VerifyAccountDataBean?>() {
    class VerifyAccountDataBean : NoProguard {
        var mobile = ""
        var coordinate = ""
        var uid = "" // 用户id
    }
}
