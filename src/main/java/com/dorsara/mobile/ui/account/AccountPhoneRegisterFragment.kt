/*
 * Builds a phone-number registration form and turns its input into a PhoneRegisterBean. The
 * code-request and password-visibility widgets are created in onCreate, and onCreateView then
 * inserts their views into the inflated layout. The code widget calls back into doSai, which asks
 * the user to confirm before the code is requested. getRegisterInfo checks the agreement tag and
 * then the fields in a fixed order. It returns null after showing a toast for the first failing
 * check.
 */
package com.dorsara.mobile.ui.account

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.ui.common.CommonTipsDialog
import com.dorsara.mobile.utils.CommonTool
import com.dorsara.mobile.widget.common.PasswordVisibleWidget
import com.dorsara.mobile.widget.common.VerifyCodeWidget
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountPhoneRegisterFragment:BaseFragment(), VerifyCodeWidget.SaiVerifyCodeCallback {
    var gammRegisterProtocol: ImageView? = null
    var gammRegisterPhoneVerifyCode:EditText? = null
    var gammRegisterPhoneNumber:EditText? = null
    var gammRegisterPassword:EditText? = null
    var verifyCodeWidget:VerifyCodeWidget? = null
    var passwordVisibleWidget:PasswordVisibleWidget? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are created here, before onCreateView runs, because their generated views are
        // inserted during onCreateView.
        verifyCodeWidget = VerifyCodeWidget()
        passwordVisibleWidget = PasswordVisibleWidget()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the layout parameters on the XML root are not applied.
        val rootView = inflater.inflate(R.layout.gamm_account_phone_register_view,null)

        gammRegisterPhoneVerifyCode = rootView?.findViewById(R.id.gammRegisterPhoneVerifyCode)
        gammRegisterPhoneNumber =rootView?. findViewById(R.id.gammRegisterPhoneNumber)
        gammRegisterPassword = rootView?.findViewById(R.id.gammRegisterPassword)

        gammRegisterProtocol = rootView?.findViewById(R.id.gammRegisterProtocol)
        // The tag holds "1" when the agreement is accepted and "0" otherwise
        gammRegisterProtocol?.onClick {
            // A null tag gives the string "null", so the first click on an untagged icon sets the
            // tag to "1".
            if(gammRegisterProtocol?.tag.toString() == "1"){
                gammRegisterProtocol?.tag = "0"
                gammRegisterProtocol?.setBackgroundResource(R.drawable.gamm_disagree_register_protocal)
            } else {
                gammRegisterProtocol?.tag = "1"
                gammRegisterProtocol?.setBackgroundResource(R.drawable.gamm_agree_register_protocal)
            }
        }
        // Assigning the flags replaces every existing paint flag, including anti-aliasing, which
        // is why the next line turns anti-aliasing back on.
        rootView?.findViewById<TextView>(R.id.gammRegisterProtocolWeb)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        rootView?.findViewById<TextView>(R.id.gammRegisterProtocolWeb)?.paint?.isAntiAlias = true
        rootView?.findViewById<TextView>(R.id.gammRegisterProtocolWeb)?.onClick {
            // Hides this fragment and routes to the in-app web page that shows the agreement.
            XRouter.XRouterBuilder().from(this@AccountPhoneRegisterFragment).hide()
                .to("gamm://web?website=https://portal.example/manito/web/public/agreement")
                .start()
        }

        // Inserting at index 2 needs the container to already hold at least two children, or
        // addView throws.
        rootView?.findViewById<LinearLayout>(R.id.gammRegisterPasswordRoot)
            ?.addView(passwordVisibleWidget?.genarateView(context!!,rootView.findViewById(R.id.gammRegisterPassword)), 2)

        // The widget is given the phone-number field and this fragment as its callback, so it can
        // read the number and later call doSai.
        rootView?.findViewById<LinearLayout>(R.id.gammRegisterPhoneVerifyCodeRoot)
            ?.addView(verifyCodeWidget?.genarateView(context!!,gammRegisterPhoneNumber,true,"",this), 2)

        return rootView
    }

    override fun refreshAllUI() {
    }

    override fun menuItemOnClick(item: MenuItem) {
    }

    override fun navigationOnClick() {
    }

    override fun doSai() {
        // The dialog only appears when the check passes, which the activity!! below depends on.
        if(ActivityChecker.checkActivity(activity)){
            CommonTipsDialog(activity!!,resources.getString(R.string.gamm_sai_verify_code),object:CommonTipsDialog.DialogCallback{
                override fun confirm() {
                    // Reads the number at confirm time, so edits made while the dialog is open are
                    // used.
                    verifyCodeWidget?.getPhoneVerifyCode(verifyCodeWidget?.mView,gammRegisterPhoneNumber?.text.toString(),"1",this@AccountPhoneRegisterFragment)
                }
            }).show()
        }
    }

    fun getRegisterInfo(): PhoneRegisterBean? {
        // Only an exact "0" blocks registration; a null tag lets validation continue.
        if (gammRegisterProtocol?.tag != null && gammRegisterProtocol?.tag == "0") {
            GammApplication.getInstance().showToast("请接受蓝鲸用户注册协议书")
            return null
        }

        val phoneNumber = gammRegisterPhoneNumber?.text?.toString()?:""
        val verifyCode = gammRegisterPhoneVerifyCode?.text?.toString()?:""
        val passowrd = gammRegisterPassword?.text?.toString()?:""

        // Checks run from emptiness to number format to password length. For example, a valid
        // number and code with password "abc12" (5 characters) fails only at the length check.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(passowrd)) {
            GammApplication.getInstance().showToast("手机号、验证码和密码不能为空")
            return null
        } else if (!CommonTool.isMobile(phoneNumber)) {
            GammApplication.getInstance().showToast("非法手机号码")
            return null
        }

        if (passowrd.length < 6) {
            GammApplication.getInstance().showToast("密码长度至少6位")
            return null
        }

        // The strings are never null here, because each read above falls back to "".
        return PhoneRegisterBean(phoneNumber, verifyCode, passowrd)
    }

    override fun setStatus() {
        // Sets the background to the c7 colour.
        setBgResource(R.color.c7)
    }

    /**
     * Holds the three validated values. The properties are nullable, although getRegisterInfo only
     * ever passes non-null strings.
     */
    data class PhoneRegisterBean(val phone:String?,val verifyCode:String?,val passowrd:String?)
}
