/*
 * Models one page of trade history as a nullable item list plus is_end, which tells the caller
 * whether more pages remain.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

class TradeDetailResBean : BaseNetBean<TradeDetailResBean.TradeDetailDataBean?>() {
    class TradeDetailDataBean : NoProguard {
        /**
         * The list stays null when the key is absent, so check it before iterating.
         */
        var lists: List<TradeDetailItemDataBean>? = null
        var is_end = 0 //是否加载完毕(0:未完毕，1:已完毕)
    }

    class TradeDetailItemDataBean : NoProguard {
        var id = 0
        var tid = ""               //订单号
        var opertime = ""          //交易时间
        var fillpoint = 0          //交易金额（充值）
        var consumepoint = 0       //交易金额（消费）
        var thispoint = 0          //交易后余额
        var type = 0               //交易类型(1:充值,2:退款，3:消费)
    }
}
