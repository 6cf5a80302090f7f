/*
 * Shows a dimmed, cancelable dialog whose single OK button closes it, after recoloring its root,
 * divider, title and button through ColorManager. Every way of closing goes through the overridden
 * dismiss(), which then notifies the optional DismissCallback.
 */
package com.dorsara.mobile.ui.bind

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dorsara.mobile.ui.ColorManager
import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

class ForgetPassNoAccountDialog constructor(
        context: Activity,
        val dismissCallback: DismissCallback?
) : Dialog(context,
        R.style.GammDialogDimTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gamm_forget_no_account_view)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        ColorManager.getInstance().changeColorFFFFFF(findViewById<LinearLayout>(R.id.gammsdk_forget_no_account_root))
        ColorManager.getInstance().changeColorDADADA(findViewById<View>(R.id.gammsdk_forget_no_account_divider_00))
        ColorManager.getInstance().changeColor1A1A1A(findViewById<TextView>(R.id.gammPasswdOk))
        ColorManager.getInstance().changeColor1A1A1A(findViewById<TextView>(R.id.gammsdk_forget_no_account_title))

        val okBtn: TextView = findViewById(R.id.gammPasswdOk)
        okBtn.onClick {
            dismiss()
        }
    }

    /**
     * The callback runs after super.dismiss(), so the listener sees the dialog already closed;
     * cancelling with back or an outside touch also ends here, because Android's cancel() calls
     * dismiss().
     */
    override fun dismiss() {
        super.dismiss()
        dismissCallback?.onDismiss()
    }

    interface DismissCallback {
        fun onDismiss()
    }


}
