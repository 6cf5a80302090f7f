/*
 * Click handler that switches one deposit item's isOn flag on and has the fragment's outer adapter
 * redraw the list.
 */
package com.dorsara.mobile.ui.deposit

import android.view.View
import com.dorsara.mobile.netmodel.AccountDepositReceiveResBean

class DepositListOnClickListener(private val fragment: AccountDepositMyListFragment, private val depositSend: AccountDepositReceiveResBean.AccountDepositReceiveItemDataBean) : View.OnClickListener {

    override fun onClick(view: View?) {
        depositSend.isOn = true
        // If outerAdapter is null, the flag still changes but nothing redraws.
        fragment.outerAdapter?.notifyDataSetChanged()
    }
}
