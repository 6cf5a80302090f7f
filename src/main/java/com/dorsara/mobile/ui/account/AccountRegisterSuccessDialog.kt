/*
 * Shows a cancelable, dimmed confirmation dialog after registration and reports each dismissal to
 * an optional callback. The OK button, a touch outside and cancelling all end in the overridden
 * dismiss, so the callback runs for each of them.
 */
package com.dorsara.mobile.ui.account

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountRegisterSuccessDialog(context: Activity, val dismissCallback : DismissCallback?) :
    Dialog(context, R.style.GammDialogDimTheme) {

    interface DismissCallback{
        fun onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gamm_account_register_dialog_view)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        findViewById<TextView>(R.id.gammPasswdOk).onClick {
            this@AccountRegisterSuccessDialog.dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The callback runs after the dialog is closed, and a null callback is skipped.
        dismissCallback?.onDismiss()
    }
}
