/*
 * Binds a phone number to the signed-in account and then sends the user onward. The confirm button
 * checks the entered number and code, then bindPhone posts them with an IP and a time-based key,
 * and stores the returned credentials both in preferences and in the cached fields. After that a
 * background uid bind runs. On success it either offers quick rebinding of other accounts
 * (getUnbindAccountList, quickBind, then gotoMain) or, for third-party logins, finishes with
 * RESULT_OK. If the bind needs merge verification, the outcome comes back through onActivityResult
 * with code 10001, and the cached fields carry the credentials across that gap. verifyCodeWidget
 * must exist (onCreate) before onCreateView adds its view.
 */
package com.dorsara.mobile.ui.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.common.SharedPreferencesCompat
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.base.VerifyConstants
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.netmodel.BindPhoneResBean
import com.dorsara.mobile.netmodel.UnBindAccountsResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.ui.common.CommonTipsDialog
import com.dorsara.mobile.utils.CommonTool
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.UnBindAccountDialog
import com.dorsara.mobile.widget.common.VerifyCodeWidget
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.rsa.Mibao
import com.dorsara.thirdlogin.utils.Helpers
import com.dorsara.thirdlogin.utils.ZTAppUtil
import com.dorsara.thirdlogin.ztapp.R

import java.text.SimpleDateFormat
import java.util.TimeZone

import okhttp3.Request

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Acts as the verify-code widget's callback, so doSai is invoked from that widget when its
 * alternate code request is triggered.
 */
class BindPhoneFragment : BaseFragment(), VerifyCodeWidget.SaiVerifyCodeCallback {
    val logTag: String = "BindPhoneFragment"
    /**
     * Built in onCreate, and onCreateView uses it, so a null widget would only add a null view.
     */
    var verifyCodeWidget: VerifyCodeWidget? = null
    var gammBindPhoneNumber: EditText? = null
    var gammBindPhoneVerifyCode: EditText? = null
    /**
     * The three cached fields hold the bind response between bindPhone's success and
     * onActivityResult's 10001 branch. They are reset to "" once the background bind reports
     * success or failure.
     */
    var cachedSn: String? = null
    var cachedToken: String? = null
    var cachedPhone: String? = null

    companion object {
        /**
         * Bundle key whose value fills isThirdLogin. An empty value means the normal flow with
         * account-list rebinding, and any non-empty value means the third-party login flow.
         */
        val THIRD_LOGIN: String = "isThirdLogin"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(logTag, "onCreate")
        super.onCreate(savedInstanceState)
        // Created before the view exists, so that onCreateView can ask it for the code-entry view.
        verifyCodeWidget = VerifyCodeWidget()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(logTag, "onCreateView")
        // This toolbar setup is provisional: initViews calls buildToolbar again after
        // onActivityCreated with colours from ColorManager.
        val view = inflater.inflate(R.layout.gamm_bind_phone_view, null)
        buildToolbar(view,
                "验证手机号",
                R.color.gamm_sdk_white,
                R.color.gamm_sdk_r1,
                R.drawable.gamm_sdk_toolbar_back_white)
        // Read each time the view is created, and the success and result handlers read it later to
        // pick the next step. A missing key gives "", which selects the normal flow.
        isThirdLogin = bundle.getString(THIRD_LOGIN, "")
        // The fields are re-read at click time, so the values sent are whatever is on screen then,
        // trimmed of surrounding spaces.
        view?.findViewById<Button>(R.id.gammBindPhoneConfirm)?.onClick {
            val phoneNumber = view.findViewById<EditText>(R.id.gammBindPhoneNumber)?.text.toString().trim()
            val phoneVcode = view.findViewById<EditText>(R.id.gammBindPhoneVerifyCode)?.text.toString().trim()
            // Empty input is checked before format, so a blank number shows the empty-field
            // message rather than the invalid-number one.
            if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneVcode)) {
                GammApplication.getInstance().showToast("手机号码，或验证码不能为空")
            } else if (!CommonTool.isMobile(phoneNumber)) {
                GammApplication.getInstance().showToast("非法手机号码")
            } else {
                // Throwables from bindPhone are only logged here, so the user gets no message when
                // the call fails before the request is queued.
                try {
                    bindPhone(phoneNumber, phoneVcode)
                } catch (e: Throwable) {
                    Log.d(logTag, "onCreateView bindPhone Error:" + e.message)
                }
            }
        }
        gammBindPhoneVerifyCode = view?.findViewById<EditText>(R.id.gammBindPhoneVerifyCode)
        gammBindPhoneNumber = view?.findViewById<EditText>(R.id.gammBindPhoneNumber)
        // When a login phone is cached, it is pre-filled and shown masked in the separate row, and
        // focus moves to the code field. Otherwise that row is hidden.
        val cachedLoginPhone = GammApplication.getInstance().cahcedLoginPhone
        if (!TextUtils.isEmpty(cachedLoginPhone)) {
            gammBindPhoneNumber?.setText(cachedLoginPhone)
            view?.findViewById<LinearLayout>(R.id.gammBindPhoneNumberRootTemp)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.gammBindPhoneNumberTemp)?.setText(Helpers.markPhone(cachedLoginPhone))
            gammBindPhoneVerifyCode?.requestFocus()
            view?.findViewById<LinearLayout>(R.id.gammBindPhoneNumberRootTemp)?.onClick {
            }
        } else {
            gammBindPhoneNumber?.setText(cachedLoginPhone)
            view?.findViewById<LinearLayout>(R.id.gammBindPhoneNumberRootTemp)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.gammBindPhoneNumberTemp)?.setText(Helpers.markPhone(cachedLoginPhone))
        }
        // The widget view goes in at child index 2 of the code row, and the widget gets the number
        // field so it can read the phone when sending a code.
        view?.findViewById<LinearLayout>(R.id.gammBindPhoneVerifyCodeRoot)?.addView(
                verifyCodeWidget?.genarateViewSdkR1(context!!,
                        gammBindPhoneNumber,
                        true,
                        "",
                        this@BindPhoneFragment), 2)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(logTag, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        // Runs after the view exists, so rootView and view are usable. refreshAllUI calls the same
        // method to re-theme on mode changes.
        initViews()
    }

    private fun initViews() {
        Log.d(logTag, "initViews")
        // The status bar icon mode follows ColorManager's light mode flag, and safeRoot must be an
        // Activity for the cast to succeed.
        if (ColorManager.getInstance().isLightMode) {
            StatusBarUtil.StatusBarLightMode(safeRoot as Activity, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot as Activity, false)
        }
        ColorManager.getInstance().changeColorF3F3F3(rootView)

        val titleColor = ColorManager.getInstance().color1A1A1A
        val toolbarBgColor = ColorManager.getInstance().colorFFFFFF
        val drawableId = ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black")
        // Replaces the toolbar styling set in onCreateView with theme-dependent title, background
        // and back icon.
        buildToolbar(rootView,
                "验证手机号",
                titleColor,
                toolbarBgColor,
                drawableId)

        val textColor = ColorManager.getInstance().color1A1A1A
        val hintColor = ColorManager.getInstance().color8F8F8F
        gammBindPhoneNumber?.setTextColor(resources.getColor(textColor))
        gammBindPhoneNumber?.setHintTextColor(resources.getColor(hintColor))

        // view!! throws if this is called when the fragment has no view, for example if
        // refreshAllUI runs after onDestroyView.
        view!!.findViewById<TextView>(R.id.gammBindPhoneNumberTemp)?.setTextColor(resources.getColor(textColor))
        gammBindPhoneVerifyCode?.setTextColor(resources.getColor(textColor))
        gammBindPhoneVerifyCode?.setHintTextColor(resources.getColor(hintColor))
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById<TextView>(R.id.gammBindPhoneContent01))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammBindPhoneVerifyCodeRoot))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammBindPhoneNumberRoot))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammBindPhoneNumberRootTemp))
    }

    override fun menuItemOnClick(item: MenuItem) {

    }

    override fun navigationOnClick() {
        // The back arrow closes the whole host activity, not just this fragment.
        getRoot().finish()
    }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    override fun refreshAllUI() {
        initViews()
    }

    /**
     * The request parameters are: phone, mpcode (the entered code), bind_sence 0, ip and a key.
     * The loading indicator shown here is hidden in every callback path below.
     */
    private fun bindPhone(phoneNumber: String, phoneVcode: String) {
        Log.d(logTag, "bindPhone")
        showCommonLoading()
        val params = mutableMapOf<String, Any>()
        val ip = CommonTool.getIp()
        params.put("phone", phoneNumber)
        params.put("mpcode", phoneVcode)
        params.put("bind_sence", 0)
        params.put("ip", ip)
        // MIBAO_TIME is stored in seconds and defaults to 0, so it is multiplied by 1000 to get
        // the milliseconds SimpleDateFormat expects.
        val cachedTime = SharedPreferencesCompat.getLong(activity as Context, "MIBAO_TIME", 0)
        val sdf = SimpleDateFormat("yyyyMMddHHmm")
        sdf.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        // Formats to minute precision in a fixed zone. For example, a stored 0 gives 1970-01-01
        // 08:00 in Asia/Shanghai, which is "197001010800", whatever the device time zone is.
        val network_time_s = sdf.format(cachedTime * 1000)
        // The key is derived from the same IP sent in "ip" and the formatted time, so both must
        // match what is posted.
        val mibao_k: String = Mibao.getKey(ip, network_time_s)
        params.put("key", mibao_k)
        ZTHttpService.post().addParams(params).url("https://api.service.example/manito/device/bind-phone")
                .enqueue(object : BaseHttpAsyncCallback<BindPhoneResBean>() {
                    override fun onSuccess(request: Request?, bindBean: BindPhoneResBean): Boolean {
                        Log.d(logTag, "bindPhone onSuccess")
                        hideCommonLoading()
                        // Loading is hidden before the base check, so the indicator clears even
                        // when the base class rejects the response.
                        if (!super.onSuccess(request, bindBean)) {
                            return false
                        }
                        // Only the first data entry is used. A null or missing entry leaves data
                        // null, and null values are then stored.
                        val data = bindBean.data?.get(0)
                        // The credentials are written now, and written again from the cached
                        // fields when a 10001 merge verification returns RESULT_OK.
                        SharedPreferencesCompat.newBuilder(activity as Context)
                                .put(BaseGamm.BaseGammData.PASSPOD_SN, data?.passpod_sn)
                                .put(BaseGamm.BaseGammData.PASSPOD_TOKEN, data?.passpod_token)
                                .put(BaseGamm.BaseGammData.BIND_PHONE, data?.bind_phone)
                                .apply()
                        cachedSn = data?.passpod_sn
                        cachedToken = data?.passpod_token
                        cachedPhone = data?.bind_phone
                        // These callbacks can run after this method returns. onBindChecked defers
                        // the outcome to onActivityResult, while the other two end the flow
                        // directly.
                        GammApplication.getInstance().bindUidBackground(object : GammApplication.GammApplicationInterfaceBindThirdAccount {
                            override fun onBindChecked(uid: String) {
                                Log.d(logTag, "bindPhone onSuccess onBindChecked")
                                // result arrives in onActivityResult with request code 10001
                                GammApplication.getInstance().mergeVerify(this@BindPhoneFragment,
                                        VerifyConstants.getBind(),
                                        uid,
                                        10001)
                            }

                            override fun onBindSuccess() {
                                Log.d(logTag, "bindPhone onSuccess onBindSuccess")
                                // Cached info is cleared before branching, in both this path and
                                // the 10001 result path.
                                GammApplication.getInstance().deleteCachedInfo()
                                val isThirdLogin = isThirdLogin
                                // An empty isThirdLogin goes on to rebinding other accounts.
                                // Otherwise the third-login account is loaded by the uid returned
                                // from the bind response, and the host is closed with RESULT_OK.
                                if (TextUtils.isEmpty(isThirdLogin)) {
                                    getUnbindAccountList()
                                } else {
                                    GammApplication.getInstance().loadAccountInfoForThirdLogin(data?.uid)
                                    getRoot().setSafeResult(Activity.RESULT_OK, null)
                                    getRoot().finish()
                                }
                                // The cached fields are cleared after success because the
                                // credentials are already saved. No later result handler needs
                                // them.
                                cachedSn = ""
                                cachedToken = ""
                                cachedPhone = ""
                            }

                            // On failure, only the cached fields are cleared. The preferences
                            // written above are kept, and the screen stays open.
                            override fun onBindFailed() {
                                Log.d(logTag, "bindPhone onSuccess onBindFailed")
                                cachedSn = ""
                                cachedToken = ""
                                cachedPhone = ""
                            }
                        })
                        return true
                    }

                    override fun onNetFailure(request: Request?, throwable: Throwable?) {
                        Log.d(logTag, "bindPhone onNetFailure")
                        super.onNetFailure(request, throwable)
                        hideCommonLoading()
                        GammApplication.getInstance().showNetWorkErrorToast()
                    }

                    override fun onServerFailure(request: Request?, code: Int, message: String?) {
                        Log.d(logTag, "bindPhone onServerFailure")
                        super.onServerFailure(request, code, message)
                        hideCommonLoading()
                        GammApplication.getInstance().showServerFailureToast()
                    }
                })
    }

    /**
     * 获取快速换绑的账户列表接口
     */
    fun getUnbindAccountList() {
        Log.d(logTag, "getUnbindAccountList")
        // Every outcome of this request ends in gotoMain except when the rebinding dialog is
        // shown, and gotoMain hides this loading indicator.
        showCommonLoading()
        val params = mutableMapOf<String, Any>()
        params.put("account_type", 1)
        ZTHttpService.post().addParams(params).url("https://api.service.example/manito/account/unbounded-lists")
                .enqueue(object : BaseHttpAsyncCallback<UnBindAccountsResBean>() {
                    override fun onSuccess(request: Request?, unBindBean: UnBindAccountsResBean): Boolean {
                        hideCommonLoading()
                        // A response rejected by the base class still leaves the screen by going
                        // to the main page.
                        if (!super.onSuccess(request, unBindBean)) {
                            gotoMain()
                            return false
                        }
                        // The dialog needs a non-empty first-entry list and a live activity. For
                        // example, an empty list or a destroyed activity falls through to
                        // gotoMain.
                        if (unBindBean.data?.getOrNull(0)?.lists != null && unBindBean.data?.get(0)?.lists?.isNotEmpty() == true && ActivityChecker.checkActivity(activity)) {
                            // limit_nums must be positive. A missing value counts as 0 and skips
                            // the dialog.
                            if ((unBindBean.data?.get(0)?.limit_nums ?: 0) > 0) {
                                UnBindAccountDialog(activity!!,
                                        false,
                                        unBindBean.data?.get(0)?.lists,
                                        unBindBean.data?.get(0)?.limit_nums ?: 0,
                                        unBindBean.data?.get(0)?.show_phone,
                                        object : UnBindAccountDialog.SelectedCallback {
                                            override fun selected(uids: String) {
                                                if (ActivityChecker.checkActivity(activity)) {
                                                    quickBind(uids)
                                                }
                                            }

                                            override fun cancel() {
                                                gotoMain()
                                            }

                                        }).show()
                                // Returning here keeps the screen open. The dialog's selected or
                                // cancel callback decides what happens next.
                                return true
                            }
                        }
                        gotoMain()
                        return true
                    }

                    // Network and server failures skip rebinding rather than block the user.
                    override fun onNetFailure(request: Request?, throwable: Throwable?) {
                        super.onNetFailure(request, throwable)
                        gotoMain()
                    }

                    override fun onServerFailure(request: Request?, code: Int, message: String?) {
                        super.onServerFailure(request, code, message)
                        gotoMain()
                    }

                })
    }

    /**
     * Asks for confirmation in a dialog before requesting a code for the number currently in the
     * field through the widget, using type "1".
     */
    override fun doSai() {
        if (ActivityChecker.checkActivity(activity)) {
            CommonTipsDialog(activity!!, resources.getString(R.string.gamm_sai_verify_code), object : CommonTipsDialog.DialogCallback {
                override fun confirm() {
                    verifyCodeWidget?.getPhoneVerifyCode(verifyCodeWidget?.mView,
                            gammBindPhoneNumber?.text.toString(),
                            "1",
                            this@BindPhoneFragment)
                }
            }).show()
        }
    }

    /**
     * uids is the selection string from the dialog, sent as is, together with a password produced
     * by ZTAppUtil.generateNewPasspod.
     */
    fun quickBind(uids: String) {
        val params = mutableMapOf<String, Any>()
        params.put("uids", uids)
        val passwd: String = ZTAppUtil.generateNewPasspod(context)
        params.put("passwd", passwd)
        showCommonLoading()
        ZTHttpService.post().addParams(params).url("https://api.service.example/manito/account/bind-list-phone")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                    // The result is ignored: success or failure, onFinish leads to the main page.
                    override fun onFinish(request: Request?, isSuccess: Boolean) {
                        super.onFinish(request, isSuccess)
                        gotoMain()
                    }
                })
    }

    /**
     * Always hides loading. It only navigates and finishes when the activity is still valid, so a
     * dead activity is simply left alone.
     */
    internal fun gotoMain() {
        hideCommonLoading()
        if (ActivityChecker.checkActivity(activity)) {
            GammApplication.getInstance().gotoMainPage(this)
            safeRoot?.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(logTag, "onActivityResult")
        // 1000: third login switch page, 10001: merge verification from onBindChecked
        if (requestCode == 1000) {
            getRoot().setSafeResult(Activity.RESULT_OK, data)
            getRoot().finish()
        } else if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                // Re-saves the credentials cached in bindPhone's success handler. onBindChecked
                // does not clear them, unlike onBindSuccess and onBindFailed.
                SharedPreferencesCompat.newBuilder(activity as Context)
                        .put(BaseGamm.BaseGammData.PASSPOD_SN, cachedSn)
                        .put(BaseGamm.BaseGammData.PASSPOD_TOKEN, cachedToken)
                        .put(BaseGamm.BaseGammData.BIND_PHONE, cachedPhone)
                        .apply()
                GammApplication.getInstance().deleteCachedInfo()
                val isThirdLogin = isThirdLogin
                if (TextUtils.isEmpty(isThirdLogin)) {
                    getUnbindAccountList()
                } else {
                    // Third-party logins open the switch page for result 1000, and that branch
                    // above then finishes the host with its data.
                    XRouter.XRouterBuilder()
                            .from(this)
                            .hide()
                            .to("gamm://thirdloginswitch")
                            .startForResult(1000)
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                getRoot().finish()
            }

        }
    }

    override fun onDestroy() {
        // Cancels the timer if one was assigned and drops the reference before the fragment is
        // destroyed.
        mCountTimer?.cancel()
        mCountTimer = null
        super.onDestroy()
    }

    var mCountTimer: CountDownTimer? = null
    /**
     * Starts empty and is set from the bundle in onCreateView, so it is only meaningful after the
     * view has been created.
     */
    var isThirdLogin: String = ""
}
