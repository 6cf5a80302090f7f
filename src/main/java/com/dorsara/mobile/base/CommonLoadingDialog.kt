/*
 * Modal loading dialog that shows an animated indicator while it is visible. The indicator view is
 * only looked up in onCreate, which Dialog runs the first time it is shown, so show and dismiss
 * start and stop the animation through a nullable reference.
 */
package com.dorsara.mobile.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.dorsara.thirdlogin.ztapp.R
import com.wang.avi.AVLoadingIndicatorView

/**
 * Requires an Activity context rather than an application context.
 */
class CommonLoadingDialog(context: Activity) : Dialog(context, R.style.GammLoadingDialogDimTheme) {

    val mContext: Activity
    var loadingView: AVLoadingIndicatorView? = null

    init {
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touches outside the dialog never close it, while the back key may unless
        // showWithOutCancelable is used.
        setContentView(R.layout.gamm_common_loading_view)
        setCanceledOnTouchOutside(false)
        setCancelable(true)
        loadingView = findViewById<AVLoadingIndicatorView>(R.id.gammCommonLoading)

        window?.let {
            // Sets dimAmount to 0 so nothing behind the dialog is darkened, and alpha to 1 so the
            // dialog is fully opaque. The attributes are written back to the window so the changes
            // take effect.
            val param = if (window != null) {
                it.attributes
            } else {
                null
            }
            param?.dimAmount = 0f
            param?.alpha = 1f
            this.window?.attributes = param
        }
    }

    override fun show() {
        // super.show() comes first because it triggers onCreate on the first display, which
        // assigns loadingView; the other order would find it null the first time.
        super.show()
        loadingView?.show()
    }

    /**
     * Turns off back-key cancellation as well, so the dialog can only be closed in code.
     */
    fun showWithOutCancelable() {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        show()
    }

    override fun dismiss() {
        // The indicator is hidden after the dialog is gone; when the dialog was never created,
        // loadingView is null and nothing happens.
        super.dismiss()
        loadingView?.hide()
    }
}
