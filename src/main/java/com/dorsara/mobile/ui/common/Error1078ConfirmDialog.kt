/*
 * Shows a modal dialog with two choices, and each choice calls its DialogCallback method before
 * closing the dialog. The caller supplies the callback at construction, and onCreate inflates the
 * layout, locks dismissal and wires both buttons.
 */
package com.dorsara.mobile.ui.common

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 到底是 "解绑" VS "重新确认登录信息"
 * - gamm_1078_tips_dialog_view.xml
 */
class Error1078ConfirmDialog(context: Activity, val callback: DialogCallback) : Dialog(context, R.style.GammDialogDimTheme) {
    val mContext: Activity = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gamm_1078_tips_dialog_view)
        setCanceledOnTouchOutside(false)
        // Both cancel flags are off, so the back key and outside taps leave the dialog open and
        // the user must pick a button.
        setCancelable(false)

        val gammQuitText = findViewById<TextView>(R.id.gamm1078Unbind)
        gammQuitText.onClick {
            callback.unbind()
            dismiss()
        }

        val gammConfirm = findViewById<TextView>(R.id.gamm1078Reconfirm)
        gammConfirm.onClick {
            callback.reconfirm()
            dismiss()
        }
    }

    interface DialogCallback {
        fun unbind()
        fun reconfirm()
    }
}
