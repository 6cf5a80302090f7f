/*
 * Nullable response data with code and return_url, each initialised to an empty string.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 第三方登录授权码 - 响应
 */
class ThirdLoginCodeResBean : BaseNetBean<ThirdLoginCodeResBean.ThirdLoginCodeDataBean?>() {
    class ThirdLoginCodeDataBean : NoProguard {
        var code = ""
        var return_url = ""
    }
}
