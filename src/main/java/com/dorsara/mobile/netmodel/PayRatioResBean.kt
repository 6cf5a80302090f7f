/*
 * Response whose nullable data holds one Int points value, initialised to 0.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 人民币换算巨人点数 - 响应
 */
class PayRatioResBean : BaseNetBean<PayRatioResBean.PayRatioDataBean?>() {
    class PayRatioDataBean : NoProguard {
        var points: Int = 0
    }
}
