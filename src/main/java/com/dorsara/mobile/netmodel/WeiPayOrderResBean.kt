/*
 * Carries only pay_url from the payment order response, and it stays empty when the key is absent.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

class WeiPayOrderResBean : BaseNetBean<WeiPayOrderResBean.WeiPayOrderDataBean?>() {
    class WeiPayOrderDataBean : NoProguard {
        var pay_url = "" // 跳转微信支付所需的Url地址
    }
}
