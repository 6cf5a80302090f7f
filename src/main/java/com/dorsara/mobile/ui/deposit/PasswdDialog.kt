/*
 * Shows a cancellable dialog whose text view displays the passwd string passed in, with themed
 * colors applied to the root layout, a view and the OK button. Tapping OK dismisses it, and so
 * does tapping outside or pressing back.
 */
package com.dorsara.mobile.ui.deposit

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.thirdlogin.ztapp.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class PasswdDialog(context: Activity, val passwd: String) : Dialog(context, R.style.GammDialogDimTheme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gamm_passwd_dialog_view)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // The colors are applied after setContentView, because findViewById only finds views once
        // the layout has been inflated.
        ColorManager.getInstance().changeColorFFFFFF(findViewById<LinearLayout>(R.id.gammPasswdRoot))
        ColorManager.getInstance().changeColorDADADA(findViewById<View>(R.id.gammPasswdD00))
        ColorManager.getInstance().changeColor1A1A1A(findViewById<TextView>(R.id.gammPasswdOk))
        val title: TextView = findViewById(R.id.gammPasswd)
        title.text = passwd
        val ok: TextView = findViewById(R.id.gammPasswdOk)
        // Anko's coroutine onClick runs the handler in a coroutine, and the handler only closes
        // the dialog.
        ok.onClick {
            dismiss()
        }
    }
}
