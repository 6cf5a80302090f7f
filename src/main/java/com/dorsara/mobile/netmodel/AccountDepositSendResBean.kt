/*
 * Response model for the trusteeship applications an account has sent, where each item lists
 * entries addressed to to_uid and to_account.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 帐号托管_申请列表
 */


class AccountDepositSendResBean : BaseNetBean<AccountDepositSendResBean.AccountDepositSendDataBean?>() {
    class AccountDepositSendDataBean : NoProguard {
        var lists: List<AccountDepositSendItemDataBean>? = null
    }

    class AccountDepositSendItemDataBean : NoProguard {
        var uid: String = ""
        var show_account: String = ""
        var show_icon: String = ""
        var trusteeshipList: List<TrusteeshipListItemDataBean>? = null
    }

    /**
     * A separate type from the receive list's item: it holds the target side (to_uid) and is not
     * Serializable.
     */
    class TrusteeshipListItemDataBean : NoProguard {
        var id: Int = 0
        var to_uid: String = ""
        var to_account: String = ""
        var create_time: String = ""
        var status: String = ""
        var icon: String = ""
    }
}
