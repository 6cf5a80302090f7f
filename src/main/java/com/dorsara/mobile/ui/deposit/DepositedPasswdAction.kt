/*
 * Generates a passpod password from the selected trusteeship's serial and token, then shows it in
 * a PasswdDialog.
 */
package com.dorsara.mobile.ui.deposit

import com.dorsara.mobile.netmodel.AccountDepositReceiveResBean
import com.dorsara.thirdlogin.utils.ZTAppUtil

class DepositedPasswdAction(private val fragment: AccountDepositMyListFragment, private val trusteeship: AccountDepositReceiveResBean.TrusteeshipListItemDataBean?) {
    fun run() {
        // A null trusteeship passes null serial and token here.
        val passwd = ZTAppUtil.generateNewPasspodForDeposit(fragment.activity, trusteeship?.passpod_sn, trusteeship?.passpod_token)
        // activity!! throws when the fragment has no activity attached.
        PasswdDialog(fragment.activity!!, passwd).show()
    }
}
