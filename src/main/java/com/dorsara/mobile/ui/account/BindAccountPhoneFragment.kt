/*
 * Shows a screen where the user enters a phone number and a verification code to bind them to an
 * account name passed in the fragment's bundle. onCreate creates the VerifyCodeWidget.
 * onCreateView inflates the layout, reads the account, wires the confirm button and inserts the
 * widget's view into the code row. onActivityCreated then applies theme colours through initViews,
 * which refreshAllUI reruns. Confirm checks both fields, validates the number and calls bindPhone,
 * which registers a result listener on ZTApiImpl before sending the request.
 */
package com.dorsara.mobile.ui.account

import android.os.Bundle
import android.text.TextUtils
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
import com.dorsara.mobile.utils.CommonTool
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.common.VerifyCodeWidget
import com.dorsara.thirdlogin.req.ZTApiImpl
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.ztapp.R
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implements SaiVerifyCodeCallback so the verify-code widget can call doSai back on this fragment.
 */
class BindAccountPhoneFragment : BaseFragment(), VerifyCodeWidget.SaiVerifyCodeCallback {
    companion object {
        /**
         * Bundle key under which the caller puts the account name; getAccount exposes it so
         * callers and onCreateView use the same key.
         */
        private const val Account: String = "account"
        public fun getAccount(): String {
            return BindAccountPhoneFragment.Account
        }
    }

    /**
     * Created in onCreate, before onCreateView builds the code-entry view from it and before doSai
     * asks it for a voice code.
     */
    var verifyCodeWidget: VerifyCodeWidget? = null

    var bindAccount: String? = null

    /**
     * Assigned in onCreateView after the click listener is set; initViews and doSai read these
     * fields, so both stay null until the view exists.
     */
    var gammBindPhoneVerifyCode: EditText? = null

    var gammBindPhoneNumber: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        verifyCodeWidget = VerifyCodeWidget()
    }

    /**
     * Picks light or dark status-bar icons from the ColorManager mode and rebuilds the toolbar
     * with themed colours. It then recolours the text and hints of both inputs and the row
     * backgrounds, so it must run after onCreateView has found the fields.
     */
    private fun initViews() {
        if (ColorManager.getInstance().isLightMode()) {
            StatusBarUtil.StatusBarLightMode(safeRoot, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot, false)
        }
        ColorManager.getInstance().changeColorF3F3F3(this.getRootView())
        val pageTitle = getPageTitle()
        val rootNavigationColor = ColorManager.getInstance().getColor1A1A1A()
        val rootBackgroundColor = ColorManager.getInstance().getColorFFFFFF()
        val backImageId = ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black")
        this.buildToolbar(getRootView(), pageTitle, rootNavigationColor, rootBackgroundColor, backImageId)

        val gammBindPhoneNumberTextColor = ColorManager.getInstance().getColor1A1A1A()
        val gammBindPhoneNumberHintColor = ColorManager.getInstance().getColor8F8F8F()

        this.gammBindPhoneNumber?.apply {
            this.setTextColor(
                this@BindAccountPhoneFragment.resources.getColor(gammBindPhoneNumberTextColor)
            )
        }
        this.gammBindPhoneNumber?.apply {
            this.setHintTextColor(
                this@BindAccountPhoneFragment.resources.getColor(gammBindPhoneNumberHintColor)
            )
        }
        this.gammBindPhoneVerifyCode?.apply {
            this.setTextColor(
                this@BindAccountPhoneFragment.resources.getColor(gammBindPhoneNumberTextColor)
            )
        }
        this.gammBindPhoneVerifyCode?.apply {
            this.setHintTextColor(
                this@BindAccountPhoneFragment.resources.getColor(gammBindPhoneNumberHintColor)
            )
        }


        ColorManager.getInstance().changeColor4F4F4F(getRootView()?.findViewById<TextView>(R.id.gammBindPhoneContent01))
        ColorManager.getInstance().changeColorFFFFFF(getRootView()?.findViewById<LinearLayout>(R.id.gammBindPhoneVerifyCodeRoot))
        ColorManager.getInstance().changeColorFFFFFF(getRootView()?.findViewById<LinearLayout>(R.id.gammBindPhoneNumberRoot))

    }
    /**
     * A title set through setPageTitle is used by the toolbar built in onCreateView and by every
     * later initViews.
     */
    private var pageTitle: String = "验证手机号"
    public fun setPageTitle(content: String) {
        this.pageTitle = content
    }

    public fun getPageTitle(): String {
        return this.pageTitle!!
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.gamm_bind_phone_view, null)
        // First toolbar with fixed SDK colours; initViews replaces it with themed colours once the
        // activity is created.
        this.buildToolbar(
                v, getPageTitle(),
                R.color.gamm_sdk_white,
                R.color.gamm_sdk_r1,
                R.drawable.gamm_sdk_toolbar_back_white
        )
        // Falls back to an empty account name when the key is missing, so bindAccount is non-null
        // after this line.
        this.bindAccount = bundle.getString(getAccount(), "")
        v?.findViewById<Button>(R.id.gammBindPhoneConfirm)?.onClick {

            // Reads both fields from v at click time. A value that is blank after trimming, such
            // as "  " for the code, stops here with a toast.
            val gammBindPhoneNumber = v.findViewById<EditText>(R.id.gammBindPhoneNumber)
            val verifyPhone = gammBindPhoneNumber?.text.toString().trim()
            val gammBindPhoneVerifyCode = v.findViewById<EditText>(R.id.gammBindPhoneVerifyCode)
            val code = gammBindPhoneVerifyCode?.text.toString().trim()
            if (TextUtils.isEmpty(verifyPhone) || TextUtils.isEmpty(code)) {
                GammApplication.getInstance().showToast("手机号码，或验证码不能为空")
            } else {
                // A number that passes the empty check but fails CommonTool.isMobile gets a toast
                // instead of a request.
                if (CommonTool.isMobile(verifyPhone)) {
                    // Catches only exceptions thrown while starting the request; the result
                    // arrives later through the listener set in bindPhone.
                    try {
                        this@BindAccountPhoneFragment.bindPhone(verifyPhone, code)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                } else {
                    GammApplication.getInstance().showToast("非法手机号码")
                }

            }
        }
        gammBindPhoneVerifyCode = v?.findViewById<EditText>(R.id.gammBindPhoneVerifyCode)
        gammBindPhoneNumber = v?.findViewById<EditText>(R.id.gammBindPhoneNumber)
        var root = v?.findViewById<LinearLayout>(R.id.gammBindPhoneVerifyCodeRoot)
        // Inserts the widget's generated view at index 2 of the code row, handing it the phone
        // field so it can read the number when sending a code.
        root?.addView(verifyCodeWidget?.genarateViewSdkR1BaseV2_1(context!!, gammBindPhoneNumber, true, "", this), 2)
        return v
    }

    /**
     * Runs only when ActivityChecker accepts the current activity. Confirming the dialog asks the
     * widget to request a voice code for the number currently in the phone field.
     */
    override fun doSai() {
        val activity = activity
        if (ActivityChecker.checkActivity(activity)) {
            val d = CommonTipsDialog(this.activity!!, resources.getString(R.string.gamm_sai_verify_code), object : CommonTipsDialog.DialogCallback {
                override fun confirm() {
                    verifyCodeWidget?.getPhoneVerifyCodeV2_1(verifyCodeWidget?.getMView(), gammBindPhoneNumber?.text.toString(), URLConstants.GAMM_SDK_SEND_MOBILE_CODE_V2_VOICE, this@BindAccountPhoneFragment)
                }
            })
            d.show()
        }
    }

    /**
     * Sends the number, code and bound account name as phonenum, mpCode and username. The listener
     * is set on the shared ZTApiImpl instance before the request call so the reply reaches it.
     * Both outcomes hide the loading view started here: success finishes the hosting screen,
     * failure toasts the server's message.
     */
    fun bindPhone(phone: String, verifyCode: String) {
        this.showCommonLoading()
        val parmas = HashMap<String, String>(16)
        parmas["phonenum"] = phone
        parmas["mpCode"] = verifyCode
        parmas["username"] = bindAccount!!
        ZTApiImpl.getInstance().setiAccountPhoneVerificationDoSai(object : ZTApiImpl.IAccountPhoneVerificationDoSai {
            override fun OnFailed(msg: String?) {
                this@BindAccountPhoneFragment.hideCommonLoading()
                GammApplication.getInstance().showToast(msg)
            }

            override fun OnSuccess(msg: String?) {
                this@BindAccountPhoneFragment.hideCommonLoading()
                safeRoot?.finish()
            }
        })
        ZTApiImpl.getInstance().AccountPhoneVerificationDoSai(parmas)
    }

    override fun menuItemOnClick(item: MenuItem) {
    }

    /**
     * The toolbar back arrow closes the hosting screen without binding anything.
     */
    override fun navigationOnClick() {
        root.finish()
    }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().getColorFFFFFF())
    }

    /**
     * Reruns initViews so the current ColorManager colours are applied to the existing views and
     * toolbar.
     */
    override fun refreshAllUI() {
        initViews()
    }
}
