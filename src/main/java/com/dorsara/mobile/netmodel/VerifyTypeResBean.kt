/*
 * Carries the contact strings and verify_tips for choosing a verification type, and omitted keys
 * stay empty.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

class VerifyTypeResBean : BaseNetBean<VerifyTypeResBean.VerifyTypeDataBean?>() {
    class VerifyTypeDataBean : NoProguard {
        var coordinate = ""
        var mobile = ""
        var email = ""
        var verify_tips = ""
    }
}
