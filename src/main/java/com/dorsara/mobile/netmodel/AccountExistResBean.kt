/*
 * Response model for an account-existence check, where every field starts as an empty string.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

class AccountExistResBean : BaseNetBean<AccountExistResBean.AccountExistDataBean?>() {
    class AccountExistDataBean : NoProguard {
        var uid: String = ""
        var email: String = ""
        var show_phone: String = ""
        var phone: String = ""
    }
}
