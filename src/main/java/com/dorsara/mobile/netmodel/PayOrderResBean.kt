/*
 * Models the order-placement response, whose data holds only the query string returned for the
 * order.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 用户下单 - 响应
 */
class PayOrderResBean : BaseNetBean<PayOrderResBean.PayOrderDataBean>() {

    class PayOrderDataBean : NoProguard {

        /** 下单返回的 query 值  */
        var query: String = ""

    }
}
