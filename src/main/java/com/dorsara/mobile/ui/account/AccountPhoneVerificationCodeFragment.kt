/*
 * Screen that checks a code sent to the account's verified phone before login finishes.
 * onCreateView reads the phone, account and login JSON from the arguments, adds the code-input
 * widget and requests a text-message code at once. onActivityCreated and refreshAllUI then apply
 * the current color mode. Submitting sends the username, phone and typed code, and closes the host
 * only on success. Skipping reports a login success with the stored JSON, and the widget's doSai
 * callback can request a voice code instead.
 */
package com.dorsara.mobile.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.base.URLConstants
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.ui.common.CommonTipsDialog
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.common.VerifyCodeWidget
import com.dorsara.thirdlogin.req.ZTApiImpl
import com.dorsara.thirdlogin.req.ZTSendMsg
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.utils.Helpers
import com.dorsara.thirdlogin.ztapp.R
import org.json.JSONObject
import org.jetbrains.anko.textColor
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 认证手机验证码校验界面
 */
class AccountPhoneVerificationCodeFragment : BaseFragment(),VerifyCodeWidget.SaiVerifyCodeCallback{

    /**
     * Argument keys: DATA holds the bound phone number, Account the username, JsonData the login
     * response passed on when the user skips.
     */
    companion object{
        val DATA = "data"
        val Account = "account"
        val JsonData = "jsondata"
    }
    /**
     * Created in onCreateView, so it is null before the view exists.
     */
    var verifyCodeWidget : VerifyCodeWidget?= null

    var bindPhoneNumber : String ?= null
    var bindAccount : String ?= null
    var jsonData : String ?= null

     /**
      * Runs after onCreateView, so the views that initViews recolors are already inflated.
      */
     override fun onActivityCreated(savedInstanceState: Bundle?) {
         super.onActivityCreated(savedInstanceState)
         initViews()
     }

    /**
     * Colors are set from ColorManager rather than the layout so refreshAllUI can reapply them
     * when the mode changes.
     */
    private fun initViews() {
        if(ColorManager.getInstance().isLightMode){
            StatusBarUtil.StatusBarLightMode(getSafeRoot(), true)
        }else{
            StatusBarUtil.StatusBarLightMode(getSafeRoot(), false)
        }
        ColorManager.getInstance().changeColorF3F3F3(getRootView())
        buildToolbar(rootView,"信息验证",ColorManager.getInstance().color1A1A1A,ColorManager.getInstance().colorFFFFFF,ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black"))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gammToolbarRight))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<Button>(R.id.gamm_sdk_account_phone_verification_next))
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById<TextView>(R.id.gamm_sdk_account_phone_verification_code_tips_1))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gamm_sdk_account_phone_verification_code_input_root))
        ColorManager.getInstance().let {
            rootView?.findViewById<EditText>(R.id.gamm_sdk_account_phone_verification_code_input)?.setTextColor(
                getResources().getColor(it.color1A1A1A))
        }

        ColorManager.getInstance().let {
            rootView?.findViewById<EditText>(R.id.gamm_sdk_account_phone_verification_code_input)?.setHintTextColor(
                getResources().getColor( it.color8F8F8F))
        }
    }

    override fun menuItemOnClick(item: MenuItem) {
    }


    /**
     * Arguments are read here and not in onCreate, so the fields stay null until the view is
     * built.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        verifyCodeWidget = VerifyCodeWidget()
        var v: View? = inflater.inflate(R.layout.gamm_sdk_account_phone_verification_code, null)
        // Sets fixed colors first; initViews later replaces them with ColorManager values.
        buildToolbar(v,"信息验证",R.color.c10,R.color.gamm_sdk_white,R.drawable.gamm_toolbar_back_black)
        v?.findViewById<TextView>(R.id.gammToolbarRight)?.visibility = View.VISIBLE
        v?.findViewById<TextView>(R.id.gammToolbarRight)?.text = "跳过"
        v?.findViewById<TextView>(R.id.gammToolbarRight)?.textColor = getResources().getColor(R.color.c10)
        // Skip hands the stored login JSON to the login-success and parse calls, then closes the
        // host without checking any code.
        v?.findViewById<TextView>(R.id.gammToolbarRight)?.onClick {
            var json_obj = JSONObject(jsonData)
            ZTSendMsg.getInstance().loginSucc(0,1, json_obj)
            ZTApiImpl.getInstance().parseJson(json_obj)
            safeRoot?.finish()
        }
        // A missing key gives an empty string rather than null, so the later !! checks only fail
        // if the key holds null.
        bindPhoneNumber = bundle.getString(DATA, "")
        bindAccount = bundle.getString(Account, "")
        jsonData = bundle.getString(JsonData, "{}")

        // Index 2 puts the widget third among the row's children; addView throws if the row has
        // fewer than two children.
        v?.findViewById<LinearLayout>(R.id.gamm_sdk_account_phone_verification_code_input_root)?.addView(verifyCodeWidget?.genarateViewWithPhoneR1BaseV2_1(context!!,bindPhoneNumber,this),2)
        // The first code goes out as soon as the view is built, through the normal (text)
        // endpoint.
        verifyCodeWidget?.getPhoneVerifyCodeV2_1(verifyCodeWidget?.mView,bindPhoneNumber?:"",URLConstants.GAMM_SDK_SEND_MOBILE_CODE_V2_NORMAL,this)
        // The single asterisk in the prompt is replaced by the phone number as returned by
        // Helpers.markPhone, or by nothing if that is null.
        v?.findViewById<TextView>(R.id.gamm_sdk_account_phone_verification_code_tips_1)?.text = "请输入您账号的认证手机*的验证码".replace("*",Helpers.markPhone(bindPhoneNumber)?:"")

        v?.findViewById<Button>(R.id.gamm_sdk_account_phone_verification_next)?.onClick {
                doVerify()
        }

        return v
    }

    /**
     * The loading indicator cannot be cancelled, so only OnFailed or OnSuccess removes it.
     */
    private fun doVerify(){
        showCommonLoadingWithNoCancelable()
        val mobileCode = rootView?.findViewById<EditText>(R.id.gamm_sdk_account_phone_verification_code_input)?.text.toString().trim()
        var tmpMap = HashMap<String, String>(16)
        tmpMap["username"] = bindAccount!!
        tmpMap["phonenum"] = bindPhoneNumber!!
        tmpMap["mpCode"] = mobileCode
        // The callback is registered on the shared ZTApiImpl instance before the request starts,
        // so the result reaches this fragment.
        ZTApiImpl.getInstance().setiAccountPhoneVerificationDoSai(object :ZTApiImpl.IAccountPhoneVerificationDoSai{
            override fun OnFailed(msg: String?) {
                hideCommonLoading()
                GammApplication.getInstance().showToast(msg)
            }

            // The message is ignored on success; the host is simply closed.
            override fun OnSuccess(msg: String?) {
                hideCommonLoading()
                safeRoot?.finish()
            }
        })
        ZTApiImpl.getInstance().AccountPhoneVerificationDoSai(tmpMap)
    }

    /**
     * Called from VerifyCodeWidget to offer a voice code after the user confirms a tips dialog.
     */
    override fun doSai() {
        if(ActivityChecker.checkActivity(activity)){
            // Runs only for a non-empty number, because an empty one has no phone to call.
            if(bindPhoneNumber != null && bindPhoneNumber?.length != 0){
                CommonTipsDialog(activity!!,resources.getString(R.string.gamm_sai_verify_code),object :
                    CommonTipsDialog.DialogCallback{
                    override fun confirm() {
                        // The same widget call as the first request, but with the voice endpoint.
                        verifyCodeWidget?.getPhoneVerifyCodeV2_1(verifyCodeWidget?.mView,
                            bindPhoneNumber!!, URLConstants.GAMM_SDK_SEND_MOBILE_CODE_V2_VOICE,this@AccountPhoneVerificationCodeFragment)
                    }
                }).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun navigationOnClick() {
        safeRoot?.finish()
    }

    /**
     * Back and the toolbar navigation both close the whole host, not just this fragment.
     */
    override fun onBackPressed(): Boolean {
        safeRoot?.finish()
        return false
    }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    override fun refreshAllUI() {
        initViews()
    }
}
