/*
 * Models the recharge-package response: a nullable mutable list of Serializable items, each
 * pairing a point count with its fee as integers.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

import java.io.Serializable

/**
 * 用户 点券充值套装 - 响应
 */
class PayRadioResBean : BaseNetBean<PayRadioResBean.PayRadioListDataBean>() {

    class PayRadioListDataBean : NoProguard {

        /** 套装列表  */
        var list: MutableList<PayRadioItemDataBean>? = null
    }

    class PayRadioItemDataBean : Serializable, NoProguard {

        /** 充值点券数  */
        var point: Int = 0
        /** 充值所需费用  */
        var fee: Int = 0
    }
}
