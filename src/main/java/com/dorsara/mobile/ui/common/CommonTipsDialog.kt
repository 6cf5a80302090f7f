/*
 * Shows a dismissable confirmation dialog with a caller-supplied title and two buttons, only one
 * of which reaches the caller. All setup happens in onCreate: setContentView must run first so the
 * findViewById lookups succeed, then ColorManager recolours the root, title, cancel label and both
 * dividers before the title and click handlers are set.
 */
package com.dorsara.mobile.ui.common

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.thirdlogin.ztapp.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class CommonTipsDialog(context: Activity, val title: String, val callback: DialogCallback)
    : Dialog(context, R.style.GammDialogDimTheme) {
    val mContext: Activity = context

    interface DialogCallback{
        fun confirm()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gamm_common_tips_dialog_view)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        ColorManager.getInstance().changeColorFFFFFF(findViewById<android.view.View>(R.id.gamm_sdk_common_tips_dialog_root))
        ColorManager.getInstance().changeColor000000(findViewById(R.id.gammCommonTitle))
        ColorManager.getInstance().changeColor4F4F4F(findViewById(R.id.gammCommonCancel))
        ColorManager.getInstance().changeColorDADADA(findViewById<android.view.View>(R.id.gamm_sdk_common_tips_dialog_divider_h))
        ColorManager.getInstance().changeColorDADADA(findViewById<android.view.View>(R.id.gamm_sdk_common_tips_dialog_divider_v))
        findViewById<TextView>(R.id.gammCommonTitle).text = title
        findViewById<TextView>(R.id.gammCommonConfirm).onClick {
            callback.confirm()
            // Confirm calls the hook before dismissing, so the callback runs while the dialog is
            // still showing.
            dismiss()
        }
        // Cancel, the back key and outside taps all close silently because DialogCallback has no
        // cancel hook.
        findViewById<TextView>(R.id.gammCommonCancel).onClick {  dismiss() }

    }
}
