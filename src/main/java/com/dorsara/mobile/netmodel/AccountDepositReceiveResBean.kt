/*
 * Response model for the received trusteeship list: data wraps per-account items, each carrying
 * its own trusteeship entries.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard
import java.io.Serializable

/**
 *帐号托管_接收列表
 */


class AccountDepositReceiveResBean : BaseNetBean<AccountDepositReceiveResBean.AccountDepositReceiveDataBean?>() {
    class AccountDepositReceiveDataBean : NoProguard {
        var lists: List<AccountDepositReceiveItemDataBean>? = null
    }

    class AccountDepositReceiveItemDataBean : NoProguard {
        var uid: String = ""
        var show_account: String = ""
        var show_icon: String = ""
        var trusteeshipList: List<TrusteeshipListItemDataBean>? = null
        /**
         * JvmField stops Kotlin generating accessors, so the hand-written isOn()/setOn() pair is
         * the only one; the switch starts on.
         */
        @JvmField var isOn = true //开关是否打开
        fun isOn() = isOn
        fun setOn(on: Boolean) { isOn = on }
    }

    /**
     * Serializable, and also parsed from JSON in QrCodeScannerResultService, where from_uid
     * becomes the uid handed to qrScanner.
     */
    class TrusteeshipListItemDataBean : NoProguard, Serializable {
        var id: Int = 0
        var from_uid: String = ""
        var from_account: String = ""
        var unify_tokenring: String = ""
        var create_time: String = ""
        var status: String = ""
        var passpod_sn: String = ""
        var passpod_token: String = ""
        var abnormally: Int = 0
        var _emptyDefault: String = ""
        var icon: String = ""
    }
}
