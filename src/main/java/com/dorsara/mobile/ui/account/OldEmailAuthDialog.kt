/*
 * Shows a dialog that checks the current email before it is changed. Creating the dialog at once
 * posts a request for a code sent to that email for the given uid. Typing into the code field
 * calls updateEmail whenever the text is exactly six characters. updateEmail posts the code with
 * the email and uid and sets isSuccess when the response passes the base callback. When that
 * request finishes, the dialog is dismissed. Every dismiss shows a result toast and reports
 * isSuccess to the AuthListener.
 */
package com.dorsara.mobile.ui.account

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R
import okhttp3.Request

class OldEmailAuthDialog : Dialog, TextWatcher {
    val uid: String?
    val email: String?
    val authListener: AuthListener?

    constructor(context: Activity, uid: String?, email: String?, authListener: AuthListener?) : super(context, R.style.GammDialogDimTheme) {
        this.uid = uid
        this.email = email
        this.authListener = authListener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gamm_old_email_dialog_view)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        getMailVerifyCode()
        val gammOldEmailAuth = findViewById<EditText>(R.id.gammOldEmailAuth)
        gammOldEmailAuth?.addTextChangedListener(this)
    }


    fun getMailVerifyCode() {
        val parms = mutableMapOf<String, Any>()
        // A missing email or uid is sent as an empty value rather than left out.
        parms["email"] = email ?: ""
        parms["uid"] = uid ?: ""
        parms["scenario"] = "1"
        ZTHttpService.post().addParams(parms).url("https://accounts.example/manito/email/send").enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
            override fun onSuccess(request: Request?, t: BaseNetBean<Any>): Boolean {
                // Returns early, without the success toast, whenever the base callback's onSuccess
                // returns false.
                if (!super.onSuccess(request, t)) {
                    return false
                }
                GammApplication.getInstance().showToast("邮箱验证码发送成功，请尽快使用。")
                return true
            }
        })
    }

    fun updateEmail() {
        val parms = mutableMapOf<String, Any>()
        val verifyCode = findViewById<EditText>(R.id.gammOldEmailAuth)?.text?.toString()?.trim() ?: ""
        parms["code"] = verifyCode
        parms["email"] = email ?: ""
        parms["uid"] = uid ?: ""
        ZTHttpService.post().addParams(parms).url("https://accounts.example/manito/user/update-email").enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
            override fun onSuccess(request: Request?, t: BaseNetBean<Any>): Boolean {
                if (!super.onSuccess(request, t)) {
                    return false
                }
                // Set only here; dismiss reads it to choose the toast and the value passed to the
                // listener.
                isSuccess = true
                return true
            }

            // Runs after both success and failure, so a finished request closes a dialog that is
            // still showing, which triggers dismiss and the listener.
            override fun onFinish(request: Request?, isSuccess: Boolean) {
                super.onFinish(request, isSuccess)
                if (this@OldEmailAuthDialog.isShowing) {
                    this@OldEmailAuthDialog.dismiss()
                }
            }
        })
    }

    var isSuccess: Boolean = false

    /**
     * Also reached when the user cancels by back press or by touching outside, so closing before a
     * successful update reports false.
     */
    override fun dismiss() {
        super.dismiss()
        if (!isSuccess) {
            GammApplication.getInstance().showToast("老邮箱验证失败，无法更换")
        } else {
            GammApplication.getInstance().showToast("老邮箱验证成功")
        }
        this.authListener?.callback(isSuccess)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Fires on every change that leaves exactly six characters, e.g. typing the sixth digit.
        // Editing the code back to six characters sends it again.
        if (s?.length ?: 0 == 6) {
            updateEmail()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //DO nothing
    }

    override fun afterTextChanged(s: Editable?) {
        //Do nothing
    }

    public interface AuthListener {
        fun callback(isSuccess: Boolean)
    }
}
