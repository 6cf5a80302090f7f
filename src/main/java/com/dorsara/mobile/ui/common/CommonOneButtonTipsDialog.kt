/*
 * Shows a dimmed, cancelable dialog with a caller-supplied title, a confirm button and a cancel
 * button, after recoloring its views through ColorManager. Only the confirm button reaches
 * DialogCallback.confirm(); every other way of closing just dismisses.
 */
package com.dorsara.mobile.ui.common

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dorsara.mobile.ui.ColorManager
import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

class CommonOneButtonTipsDialog constructor(
        val mContext: Activity,
        val title: String,
        val callback: DialogCallback
) : Dialog(mContext,
        R.style.GammDialogDimTheme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gamm_common_one_nutton_dialog_view)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        ColorManager.getInstance().changeColorFFFFFF(findViewById<LinearLayout>(R.id.gamm_sdk_common_tips_dialog_root))
        ColorManager.getInstance().changeColor000000(findViewById<TextView>(R.id.gammCommonTitle))
        ColorManager.getInstance().changeColor4F4F4F(findViewById<TextView>(R.id.gammCommonCancel))
        ColorManager.getInstance().changeColorDADADA(findViewById<View>(R.id.gamm_sdk_common_tips_dialog_divider_h))
        ColorManager.getInstance().changeColorDADADA(findViewById<View>(R.id.gamm_sdk_common_tips_dialog_divider_v))

        val titleTxt: TextView = findViewById(R.id.gammCommonTitle)

        titleTxt.text = title

        val confirmTv: TextView = findViewById(R.id.gammCommonConfirm)
        // confirm() runs before dismiss(), so the callback executes while the dialog is still
        // showing; the handler is an Anko coroutine click lambda.
        confirmTv.onClick {
            callback.confirm()
            dismiss()
        }
        val cancelTv: TextView = findViewById(R.id.gammCommonCancel)
        // Cancel closes without any callback, the same as a back press or an outside touch.
        cancelTv.onClick {
            dismiss()
        }

    }

    interface DialogCallback {
        fun confirm()
    }

}
