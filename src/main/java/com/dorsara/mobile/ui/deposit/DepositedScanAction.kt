/*
 * Records the chosen trusteeship on the fragment, then starts a QR code scan with the fragment as
 * target.
 */
package com.dorsara.mobile.ui.deposit

import com.dorsara.mobile.netmodel.AccountDepositReceiveResBean
import com.dorsara.thirdlogin.req.gamm.GammApplication

class DepositedScanAction(private val fragment: AccountDepositMyListFragment, private val trusteeship: AccountDepositReceiveResBean.TrusteeshipListItemDataBean?) {
    fun run() {
        // Assigned before the scan starts, since the scan call receives only the fragment.
        fragment.selectTrustShip = trusteeship
        GammApplication.getInstance().scanQRCode(fragment)
    }
}
