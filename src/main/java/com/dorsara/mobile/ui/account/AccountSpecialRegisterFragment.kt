/*
 * Collects a custom account name, password, phone number and SMS code for registration, then
 * validates them on request. When the account field loses focus with text in it, a server check
 * runs and its result shows through the loading frame's children or a toast. The verify-code
 * widget is attached to the number field and calls back into doSai, which asks for confirmation
 * before requesting a code. A host reads the input through getRegisterInfo, which returns a bean
 * or, after a toast, null. The agreement image keeps its agreed state in its view tag.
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.AccountExistResBean
import com.dorsara.mobile.ui.common.CommonTipsDialog
import com.dorsara.mobile.utils.CommonTool
import com.dorsara.mobile.widget.common.PasswordVisibleWidget
import com.dorsara.mobile.widget.common.VerifyCodeWidget
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import okhttp3.Request
import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountSpecialRegisterFragment: BaseFragment(), VerifyCodeWidget.SaiVerifyCodeCallback {

    /**
     * Feedback frame for the account check: child 0 shows while the request is pending, child 1
     * shows when the account is free, and the whole frame is hidden on server error or when the
     * account is taken.
     */
    var gammRegisterSpecialAccountCheckLoading: FrameLayout? = null
    var gammRegisterSpecialAccount: EditText? = null
    var gammRegisterSpecialPassword: EditText? = null
    //手机号码
    var gammRegisterSpecialNumber:EditText? = null
    var gammRegisterSpecialVerifyCode:EditText? = null
    var gammRegisterProtocol:ImageView? = null
    var verifyCodeWidget : VerifyCodeWidget? = null
    var passwordVisibleWidget : PasswordVisibleWidget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both widgets are built here so they already exist when onCreateView calls their
        // genarateView.
        verifyCodeWidget = VerifyCodeWidget()
        passwordVisibleWidget = PasswordVisibleWidget()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the returned view becomes the fragment's root.
        val fragmentV = inflater.inflate(com.dorsara.thirdlogin.ztapp.R.layout.gamm_account_specail_register_view,null)
        gammRegisterSpecialAccountCheckLoading = fragmentV?.findViewById(com.dorsara.thirdlogin.ztapp.R.id.gammRegisterSpecialAccountCheckLoading)
        gammRegisterSpecialAccount = fragmentV?.findViewById(com.dorsara.thirdlogin.ztapp.R.id.gammRegisterSpecialAccount)
        // The check runs each time focus leaves a non-empty field, so repeated blurs send repeated
        // requests.
        gammRegisterSpecialAccount?.setOnFocusChangeListener{v, hasFocus ->
            if(!hasFocus) {
                if(TextUtils.isEmpty(gammRegisterSpecialAccount?.text) == false){
                    checkAccountExist()
                }
            }
        }
        gammRegisterSpecialPassword = fragmentV?.findViewById(com.dorsara.thirdlogin.ztapp.R.id.gammRegisterSpecialPassword)
        gammRegisterSpecialNumber = fragmentV?.findViewById(com.dorsara.thirdlogin.ztapp.R.id.gammRegisterSpecialNumber)
        gammRegisterSpecialVerifyCode = fragmentV?.findViewById(com.dorsara.thirdlogin.ztapp.R.id.gammRegisterSpecialVerifyCode)
        gammRegisterProtocol = fragmentV?.findViewById(com.dorsara.thirdlogin.ztapp.R.id.gammRegisterProtocol2)
        // A tag of "1" means agreed. Any other tag, including an unset one whose toString is
        // "null", becomes "1" with the agree background, so the first click agrees.
        gammRegisterProtocol?.onClick {
            if(gammRegisterProtocol?.tag.toString() == "1"){
                gammRegisterProtocol?.tag = "0"
                gammRegisterProtocol?.setBackgroundResource(com.dorsara.thirdlogin.ztapp.R.drawable.gamm_disagree_register_protocal)
            }else{
                gammRegisterProtocol?.tag = "1"
                gammRegisterProtocol?.setBackgroundResource(com.dorsara.thirdlogin.ztapp.R.drawable.gamm_agree_register_protocal)
            }
        }
        //协议
        fragmentV?.findViewById<TextView>(com.dorsara.thirdlogin.ztapp.R.id.gammRegisterProtocolWeb2)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        fragmentV?.findViewById<TextView>(com.dorsara.thirdlogin.ztapp.R.id.gammRegisterProtocolWeb2)?.paint?.isAntiAlias = true
        // Opens the agreement page through the router.
        fragmentV?.findViewById<TextView>(com.dorsara.thirdlogin.ztapp.R.id.gammRegisterProtocolWeb2)?.onClick {
            XRouter.XRouterBuilder().from(this@AccountSpecialRegisterFragment).hide().to("gamm://web?website=https://portal.example/manito/web/public/agreement").start()
        }
        // The visibility toggle works on the password field and is inserted at index 2, after the
        // row's first two children.
        fragmentV?.findViewById<LinearLayout>(com.dorsara.thirdlogin.ztapp.R.id.gammRegisterSpecialPasswordRoot)?.addView(passwordVisibleWidget?.genarateView(context!!,fragmentV?.findViewById(com.dorsara.thirdlogin.ztapp.R.id.gammRegisterSpecialPassword)),2)
        // The verify-code view is bound to the phone number field and gets this fragment as its
        // callback, so the widget can reach doSai.
        fragmentV?.findViewById<LinearLayout>(com.dorsara.thirdlogin.ztapp.R.id.gammRegisterSpecialVerifyCodeRoot)?.addView(verifyCodeWidget?.genarateView(context!!,gammRegisterSpecialNumber,true,"",this),2)
        return fragmentV
    }


    override fun menuItemOnClick(item: MenuItem) {

    }

    override fun navigationOnClick() {

    }

    override fun setStatus() {
        setBgResource(com.dorsara.thirdlogin.ztapp.R.color.c7)
    }

    override fun refreshAllUI() {
    }

    /**
     * Does nothing when the activity check fails. Otherwise the code request for the number
     * field's current text, with type "1", is sent only after the user confirms the dialog.
     */
    override fun doSai() {
        if (ActivityChecker.checkActivity(activity)) {
            CommonTipsDialog(activity!!,resources.getString(com.dorsara.thirdlogin.ztapp.R.string.gamm_sai_verify_code),
                    object : CommonTipsDialog.DialogCallback {
                        override fun confirm() {
                            verifyCodeWidget?.getPhoneVerifyCode(verifyCodeWidget?.mView,gammRegisterSpecialNumber?.text.toString(),"1",this@AccountSpecialRegisterFragment)
                        }
                    }).show()
        }
    }

    /**
     * Sets the frame to its pending state, then posts the account text, or an empty string if the
     * field is absent.
     */
    fun checkAccountExist(){
        gammRegisterSpecialAccountCheckLoading?.visibility = View.VISIBLE
        gammRegisterSpecialAccountCheckLoading?.getChildAt(0)?.visibility = View.VISIBLE
        gammRegisterSpecialAccountCheckLoading?.getChildAt(1)?.visibility = View.GONE
        val params = LinkedHashMap<String, Any>()
        params["account"] = gammRegisterSpecialAccount?.text?.toString()?:""
        ZTHttpService.post().addParams(params).url("https://portal.example/manito/user/exist").enqueue(object : BaseHttpAsyncCallback<AccountExistResBean>(){
            override fun onSuccess(request: Request?, exist: AccountExistResBean?): Boolean {
                // A false base result shows a server-error toast and hides the frame without
                // reading the body.
                if(!super.onSuccess(request, exist)){
                    GammApplication.getInstance().showToast("服务端错误")
                    gammRegisterSpecialAccountCheckLoading?.visibility = View.GONE
                    return false
                }
                // A null bean or null data counts as size 0 and is treated as free. For example,
                // data with one entry hides the frame and shows the already-registered toast.
                val size = exist?.data?.size?:0
                if(size > 0){
                    gammRegisterSpecialAccountCheckLoading?.visibility = View.GONE
                    GammApplication.getInstance().showToast("该账号已注册")
                }else{
                    // Switches the frame from child 0 to child 1 to show that the account is
                    // available.
                    gammRegisterSpecialAccountCheckLoading?.visibility = View.VISIBLE
                    gammRegisterSpecialAccountCheckLoading?.getChildAt(0)?.visibility = View.GONE
                    gammRegisterSpecialAccountCheckLoading?.getChildAt(1)?.visibility = View.VISIBLE
                }
                return true
            }
        })
    }

    /**
     * Validates in this order: agreement, then all four fields non-empty, then phone format, then
     * password length. The first failure shows a toast and returns null.
     */
    fun getRegisterInfo(): SpecialRegisterBean?{
        // Only a tag equal to "0" blocks, so a tag never set by a click passes this check.
        if(gammRegisterProtocol?.tag?.equals("0") == true){
            GammApplication.getInstance().showToast("请接受示例用户注册协议书")
            return null
        }
        val special = gammRegisterSpecialAccount?.text?.toString()?:""
        val passowrd = gammRegisterSpecialPassword?.text?.toString()?:""
        val phone = gammRegisterSpecialNumber?.text?.toString()?:""
        val verifyCode = gammRegisterSpecialVerifyCode?.text?.toString()?:""
        if(TextUtils.isEmpty(special) == false && TextUtils.isEmpty(phone) == false && TextUtils.isEmpty(verifyCode) == false && TextUtils.isEmpty(passowrd) == false) {
            if (CommonTool.isMobile(phone) == false) {
                GammApplication.getInstance().showToast("非法手机号码")
                return null
            }
            // For example, the 5-character password "abc12" with the other fields filled and a
            // valid phone number gets the length toast and a null result.
            if(passowrd.length < 6){
                GammApplication.getInstance().showToast("密码长度至少6位")
                return null
            }
        }else{
            GammApplication.getInstance().showToast("个性账号、密码、手机号、验证码不能为空")
            return null
        }
        return SpecialRegisterBean(special,passowrd,phone,verifyCode)
    }

    /**
     * Fields are declared nullable, but getRegisterInfo always fills them with non-null strings.
     */
    data class SpecialRegisterBean(val spcecial:String?,val passowrd:String?,val phone:String?,val verifyCode:String?)
}
