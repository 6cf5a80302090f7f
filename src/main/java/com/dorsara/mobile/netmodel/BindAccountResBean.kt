/*
 * Response model for binding an account, returning the uid and a redirect_url.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

class BindAccountResBean : BaseNetBean<BindAccountResBean.BindAccountDataBean>() {
    class BindAccountDataBean : NoProguard {
        var uid: String = ""
        var redirect_url: String = ""
    }
}
