/*
 * Shows a cancelable prompt asking whether to bind an account, recoloured through ColorManager and
 * stretched almost to screen width. The confirm button calls DialogCallback.confirm and closes the
 * dialog. The other button and the back key clear GammApplication's isNeedOnResume flag and close
 * without calling back. The Activity passed in is kept so onCreate can read its display metrics.
 */
package com.dorsara.mobile.ui.common

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dorsara.mobile.ui.ColorManager
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 选择性绑定账号的弹窗
 * - gamm_nobind_view.xml
 */
class NoBindAccountDialog : Dialog {
    val mContext: Activity
    val callback: DialogCallback

    constructor(context: Activity, callback_: DialogCallback) : super(context, R.style.GammDialogDimTheme) {
        this.mContext = context
        this.callback = callback_
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gamm_nobind_view)
        // Touching outside cancels the dialog without clearing the resume flag, unlike the undo
        // button and the back key.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Colours are applied after setContentView, because findViewById only finds views once the
        // layout is inflated.
        ColorManager.getInstance().changeColorFFFFFF(findViewById<LinearLayout>(R.id.gammNoBindRoot))
        ColorManager.getInstance().changeColor1A1A1A(findViewById<TextView>(R.id.gammNoBindTitle00))
        ColorManager.getInstance().changeColorDADADA(findViewById<View>(R.id.gammNoBindDivider00))
        ColorManager.getInstance().changeColorDADADA(findViewById<View>(R.id.gammNoBindDivider01))
        ColorManager.getInstance().changeColor4F4F4F(findViewById<TextView>(R.id.gammBindUndo))

        val linearLayout = findViewById<FrameLayout>(R.id.gammBindRoot)
        val params = linearLayout.layoutParams
        // The width is the screen width in raw pixels minus 40 px, not dp; for example, 1080
        // becomes 1040.
        params.width = mContext.resources.displayMetrics.widthPixels - 40
        linearLayout.layoutParams = params

        val gammQuitText = findViewById<TextView>(R.id.gammBinddo)
        gammQuitText.onClick {
            callback.confirm()
            dismiss()
        }

        val gammConfirm = findViewById<TextView>(R.id.gammBindUndo)
        gammConfirm.onClick {
            GammApplication.getInstance().isNeedOnResume = false
            dismiss()
        }
    }

    override fun onBackPressed() {
        GammApplication.getInstance().isNeedOnResume = false
        dismiss()
        super.onBackPressed()
    }

    interface DialogCallback {
        fun confirm()

    }
}
