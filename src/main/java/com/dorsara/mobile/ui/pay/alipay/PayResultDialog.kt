/*
 * Shows a payment result dialog that picks a success or failure layout from isSuccess, recolors
 * its views through ColorManager and puts the result code into the second title. On failure, one
 * button dismisses and then asks the callback to retry payment, while another only dismisses. On
 * success, a single button dismisses. The callback may be null, so retry then just closes the
 * dialog.
 */
package com.dorsara.mobile.ui.pay.alipay

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import com.dorsara.mobile.ui.ColorManager
import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * isSuccess is read only in onCreate, so changing it after the dialog is created does not swap the
 * layout or the buttons.
 */
class PayResultDialog(context: Activity, var isSuccess: Boolean, val code: String, val callback: DialogCallback?) : Dialog(context, R.style.GammDialogDimTheme) {
    val mContext: Activity = context

    /**
     * Implemented by the caller to start payment again when the user picks retry in the failure
     * layout.
     */
    interface DialogCallback {
        fun payAgain()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(if (isSuccess) R.layout.gamm_sdk_pay_result_success_dialog_view else R.layout.gamm_sdk_pay_result_failed_dialog_view)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // The same root, title and divider ids are looked up whichever layout was inflated.
        ColorManager.getInstance().changeColorFFFFFF(findViewById<android.view.View>(R.id.gamm_sdk_pay_result_root00))
        ColorManager.getInstance().changeColorFFFFFF(findViewById<android.view.View>(R.id.gamm_sdk_pay_result_root01))
        ColorManager.getInstance().changeColor1A1A1A(findViewById(R.id.gamm_sdk_pay_result_title00))
        ColorManager.getInstance().changeColor1A1A1A(findViewById(R.id.gamm_sdk_pay_result_title01))
        ColorManager.getInstance().changeColorDADADA(findViewById<android.view.View>(R.id.gamm_sdk_pay_result_divider_00))
        ColorManager.getInstance().changeColorDADADA(findViewById<android.view.View>(R.id.gamm_sdk_pay_result_divider_01))
        ColorManager.getInstance().changeColorDADADA(findViewById<android.view.View>(R.id.gamm_sdk_pay_result_divider_02))
        ColorManager.getInstance().changeColor4F4F4F(findViewById(R.id.gamm_sdk_pay_result_confirm_01))

        // The code "8000" gets a fixed title text instead of being formatted into the layout's
        // text.
        if ("8000" == code) {
            findViewById<TextView>(R.id.gamm_sdk_pay_result_title01)?.text = "支付结果确认中(8000)"
        } else {
            // The title's current layout text serves as the format pattern, so a pattern with one
            // %s and code "6001" shows that text with 6001 put in.
            findViewById<TextView>(R.id.gamm_sdk_pay_result_title01)?.text = String.format(findViewById<TextView>(R.id.gamm_sdk_pay_result_title01)?.text.toString(), code)
        }

        if (!isSuccess) {

            // dismiss runs before payAgain, so the dialog is already closing when the retry
            // starts.
            findViewById<TextView>(R.id.gamm_sdk_pay_result_confirm_02).onClick {
                dismiss()
                callback?.payAgain()
            }
            findViewById<TextView>(R.id.gamm_sdk_pay_result_confirm_01).onClick {
                dismiss()
            }
        } else {
            findViewById<TextView>(R.id.gamm_sdk_pay_result_confirm_00).onClick {
                dismiss()
            }
        }
    }
}
