package com.dorsara.mobile.ui.pay.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask

/**
 * Hands the order query the server created to Alipay's SDK off the main thread, then shows its
 * answer in PayResultDialog: resultStatus 9000 is paid, any other code is shown as not paid.
 */
class AlipayUtil(val activity: Activity, val orderQuery: String?) {

    fun pay(callback: PayResultDialog.DialogCallback) {
        Thread {
            val result = PayTask(activity).payV2(orderQuery ?: "", true)
            val status = result["resultStatus"] ?: ""
            activity.runOnUiThread {
                if (!activity.isFinishing) {
                    PayResultDialog(activity, "9000" == status, status, callback).show()
                }
            }
        }.start()
    }
}
