/*
 * Shows a confirmation prompt naming the requesting account, shortened with an ellipsize limit of
 * 12, and agrees to that trusteeship through the fragment.
 */
package com.dorsara.mobile.ui.deposit

import com.dorsara.mobile.netmodel.AccountDepositReceiveResBean
import com.dorsara.mobile.ui.common.CommonTipsDialog
import com.dorsara.mobile.utils.CommonTool

class WaitingAgreeAction(private val fragment: AccountDepositMyListFragment, private val trusteeship: AccountDepositReceiveResBean.TrusteeshipListItemDataBean?) {
    fun run() {
        CommonTipsDialog(fragment.activity!!, "确定同意" + CommonTool.ellipsize(trusteeship?.from_account, 12) + "的托管吗？", object : CommonTipsDialog.DialogCallback {
            override fun confirm() {
                // Reached only from the dialog's confirm callback; a null trusteeship sends a null
                // id.
                fragment.agreeMyDeposit(trusteeship?.id)
            }
        }).show()
    }
}
