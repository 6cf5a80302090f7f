/*
 * A fragment that runs a three-step password reset: step 1 verifies identity by the method named
 * in a verification-type bean from its arguments, step 2 collects a new password, and step 3 shows
 * a success page. The `step` field records the current stage. The toolbar's right button reads it
 * to call either doVerify or the password checks plus revisePassword. Each stage is a ViewStub
 * inflated into the gammResetRoot frame, and moving forward first removes that frame's first
 * child. Server calls go through ZTHttpService with BaseHttpAsyncCallback, and a successful reply
 * inflates the next stage.
 */
package com.dorsara.mobile.ui.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.base.SafetyVerifyFragment
import com.dorsara.mobile.base.VerifyConstants
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.netmodel.VerifyExecResBean
import com.dorsara.mobile.netmodel.VerifyTypeResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.ui.common.CommonTipsDialog
import com.dorsara.mobile.utils.CommonImageLoader
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.common.PasswordVisibleWidget
import com.dorsara.mobile.widget.common.VerifyCodeWidget
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.req.gamm.base.Constants
import com.dorsara.thirdlogin.utils.Helpers
import com.dorsara.thirdlogin.utils.ZTAppUtil
import com.dorsara.thirdlogin.ztapp.R
import com.google.gson.Gson

import java.util.LinkedHashMap

import okhttp3.Request

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implements SaiVerifyCodeCallback so the verification-code widget can call back into doSai, which
 * offers to resend the phone code.
 */
class AccountResetPassword : BaseFragment(), VerifyCodeWidget.SaiVerifyCodeCallback {

    /**
     * Current stage, 1 to 3; only inflateStepOne, inflateStepTwo and inflateStepThree assign it,
     * and the toolbar handler and initViews branch on it.
     */
    var step = 1

    /**
     * toolbar 下的canvasView
     */
    var gammResetRoot: FrameLayout? = null

    /**
     * 页面根布局
     */
    var accountResetPasswordRootView: View? = null

    /**
     * Verification scene read from the arguments in inflateStepOne; doVerify sends it as
     * verify_scene and compares it with VerifyConstants.bind to decide whether to add a passwd
     * field.
     */
    var sceen: String? = null
    /**
     * First filled from the current account in onCreateView, then replaced by the argument value
     * in inflateStepOne, which falls back to an empty string, so the argument value is what
     * requests use.
     */
    var uid: String? = ""
    /**
     * Taken from the current account in onCreateView and sent only by checkPhoneVerifyCode.
     */
    var phone: String? = ""

    /**
     * Parsed from the DATA argument; its code chooses the title, the visible input, the request
     * field and the auto-verify or bound-account shortcuts. When it is null, every when falls to
     * its else branch.
     */
    var verifyTypeBean: VerifyTypeResBean? = null
    /**
     * Created in onCreate, before onCreateView calls inflateStepOne, which needs it for the phone
     * and email methods.
     */
    var verifyCodeWidget: VerifyCodeWidget? = null

    /**
     * 密码输入框显示状态 view
     */
    var passwordVisibleWidget: PasswordVisibleWidget? = null
    /**
     * Step-one views, found only after inflateStepOne inflates their stub; they are null before
     * that.
     */
    var step_one_root: View? = null
    var step_one_tips_r10: View? = null
    var step_one_tips_d10: View? = null
    var step_one_tips_t10: TextView? = null
    var step_one_tips_i10: ImageView? = null
    var step_one_tips_r11: View? = null
    var step_one_tips_d11: View? = null
    var step_one_tips_t11: TextView? = null
    var step_one_tips_i11: ImageView? = null

    /**
     * Row holding the verification input; the phone and email branches insert the code widget's
     * view into it at index 2.
     */
    var gammSafeVerifyInputRoot: ViewGroup? = null
    var gammSafeVerifyTips2: TextView? = null
    var gammSafeVerifyTips: TextView? = null
    var gammSafeVerifyInputImg: ImageView? = null
    var gammSafeVerifyInput: EditText? = null

    //密保卡验证
    var gammSafeVerifyMibaoCard: ViewGroup? = null
    var gammSafeVerifyTips3: TextView? = null

    //密保卡坐标
    var gammVerifyMibao1: TextView? = null
    /**
     * Each coordinate label gets two characters of the coordinate string in inflateStepOne.
     */
    var gammVerifyMibao2: TextView? = null
    var gammVerifyMibao3: TextView? = null

    ////////////step 2
    var step_two_root: View? = null
    /**
     * Step-two views, assigned in inflateStepTwo after its stub is inflated.
     */
    var step_two_txt_title_00: TextView? = null
    var step_two_divider_00: View? = null
    var step_two_tips_t11: TextView? = null
    var step_two_tips_r11: View? = null
    var step_two_tips_d11: View? = null
    var step_two_tips_i11: ImageView? = null

    /**
     * Read, trimmed and compared by the toolbar handler while step is 2.
     */
    var gammResetNewPass: EditText? = null
    var gammResetNewPassRoot: LinearLayout? = null

    var gammResetNewPassConfirm: EditText? = null
    var gammResetNewPassConfirmRoot: LinearLayout? = null

    /**
     * Set only by the phone method; doSai does nothing while it is null or empty.
     */
    var bindPhoneNumber: String? = null

    ////////////step 3
    var step_three_root: View? = null
    /**
     * Success button from step three; a click finishes the host.
     */
    var gammResetSuccess: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both widgets are built here, before any view exists, because onCreateView and
        // inflateStepTwo use them.
        verifyCodeWidget = VerifyCodeWidget()
        passwordVisibleWidget = PasswordVisibleWidget()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs after onCreateView has already inflated step one, so initViews re-applies theme
        // colours to views that are already in place.
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    /**
     * 初始化view
     */
    private fun initViews() {
        // Status-bar icon style follows the ColorManager light-mode flag.
        if (ColorManager.getInstance().isLightMode) {
            StatusBarUtil.StatusBarLightMode(safeRoot, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot, false)
        }
        // 刷新toolbar的icon
        ColorManager.getInstance().changeColorF3F3F3(rootView)
        // The title comes from currentTitle, so it matches the verification method parsed in
        // inflateStepOne.
        buildToolbar(rootView, currentTitle(), ColorManager.getInstance().color1A1A1A, ColorManager.getInstance().colorFFFFFF,
                ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black"))
        ColorManager.getInstance().changeColor000000(rootView?.findViewById<TextView>(R.id.gammToolbarRight))
        // Re-colours only the stage now shown; for step 1 this repeats the refreshStepOne call
        // inflateStepOne already made.
        if (step == 1) {
            refreshStepOne()
        } else if (step == 2) {
            refreshStepTwo()
        } else if (step == 3) {
            refreshStepThree()
        }
    }

    /**
     * Maps the verification code to a title. For example, a bean with code
     * Constants.VERIFY_EMAIL_CARD gives "邮箱验证", while a null bean or an unlisted code gives
     * "重置密码". Code 2001 is matched as a literal, the same way inflateStepOne and doVerify match
     * it.
     */
    private fun currentTitle(): String = when (verifyTypeBean?.code) {
        Constants.VERIFY_PHONE -> "手机验证"
        Constants.VERIFY_MIBAO_CARD -> "密码保护卡   验证"
        2001 -> "密保验证"
        Constants.VERIFY_IDCARD -> "身份证验证"
        Constants.VERIFY_EMAIL_CARD -> "邮箱验证"
        Constants.VERIFY_OLD_PASSWORD -> "旧密码验证"
        else -> "重置密码"
    }

    /**
     * 初始化View
     */
    private fun initViewStepOne() {
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById<TextView>(R.id.gammSafeVerifyTips))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammSafeVerifyInputRoot))
        val color1A1A1A = ColorManager.getInstance().color1A1A1A
        val color8F8F8F = ColorManager.getInstance().color8F8F8F
        // ColorManager returns colour resource ids, which resources.getColor turns into colour
        // values.
        rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.setTextColor(resources.getColor(color1A1A1A))
        rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.setHintTextColor(resources.getColor(color8F8F8F))
        ColorManager.getInstance().changeColorF3F3F3(rootView?.findViewById<LinearLayout>(R.id.gammSafeVerifyMibaoCard))
        ColorManager.getInstance().changeColor8F8F8F(rootView?.findViewById<TextView>(R.id.gammSafeVerifyMibaoCardTips))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammSafeVerifyMibaoCardCoor))
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById<TextView>(R.id.gammSafeVerifyMibaoCardCoorTxt))
        ColorManager.getInstance().changeColorDADADA(rootView?.findViewById<View>(R.id.gammSafeVerifyMibaoCardCoorDivider))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammSafeVerifyMibaoCardPwd))
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById<TextView>(R.id.gammSafeVerifyMibaoCardPwdTxt))
        ColorManager.getInstance().changeColorDADADA(rootView?.findViewById<View>(R.id.gammSafeVerifyMibaoCardPwdDivider))
        rootView?.findViewById<EditText>(R.id.gammVerifyMibaoCard)?.setTextColor(resources.getColor(color1A1A1A))
        rootView?.findViewById<EditText>(R.id.gammVerifyMibaoCard)?.setHintTextColor(resources.getColor(color8F8F8F))
    }


    /**
     * Sets up the right toolbar button as "下一步", the main action for steps 1 and 2, then inflates
     * step one. The when has no case for step 3, and inflateStepThree hides the button anyway.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.gamm_sdk_account_reset_password_view, null)
        buildToolbar(rootView, "重置密码", R.color.gamm_sdk_black, R.color.gamm_sdk_white,
                R.drawable.gamm_toolbar_back_black)
        rootView?.findViewById<TextView>(R.id.gammToolbarRight)?.visibility = View.VISIBLE
        rootView?.findViewById<TextView>(R.id.gammToolbarRight)?.setText("下一步")
        rootView?.findViewById<TextView>(R.id.gammToolbarRight)?.setTextColor(resources.getColor(R.color.gamm_sdk_black))
        rootView?.findViewById<TextView?>(R.id.gammToolbarRight)?.onClick {
            when (step) {
                1 -> {
                    // Sends the field values; doVerify reads the typed answer from the input that
                    // matches verifyTypeBean's code.
                    doVerify(sceen, uid)
                }

                2 -> {
                    // Stops the code widget's countdown once the user has moved past verification.
                    verifyCodeWidget?.stopTimeCounter()
                    // The checks run in order: both fields filled, fields equal, then length at
                    // least 6 after trimming. For example, "abc12" typed twice passes the first
                    // two checks but fails the length check because 5 < 6, and no request is sent.
                    val newPass = gammResetNewPass?.text.toString().trim()
                    val newPass2 = gammResetNewPassConfirm?.text.toString().trim()
                    if (TextUtils.isEmpty(newPass) || TextUtils.isEmpty(newPass2)) {
                        GammApplication.getInstance().showToast("请输入新密码")
                        return@onClick
                    }
                    if (!(TextUtils.equals(newPass, newPass2))) {
                        GammApplication.getInstance().showToast("两次新密码不一致")
                        return@onClick
                    }
                    if (newPass.length < 6) {
                        GammApplication.getInstance().showToast("密码长度至少6位")
                        return@onClick
                    }
                    revisePassword(newPass)
                }
            }
        }
        // Frame hosting the stage views; inflateStepTwo and inflateStepThree remove its child at
        // index 0 before inflating the next stub.
        gammResetRoot = rootView.findViewById<FrameLayout>(R.id.gamm_sdk_reset_pwd)
        accountResetPasswordRootView = rootView
        // Without a current account, uid and phone keep their earlier values; inflateStepOne then
        // overwrites uid from the arguments anyway.
        if (GammApplication.getInstance().currentAccount != null) {
            uid = GammApplication.getInstance().currentAccount.uid
            phone = GammApplication.getInstance().currentAccount.phonenum
        }
        // Has to follow the assignment above, because inflateStepOne looks up every view through
        // accountResetPasswordRootView.
        inflateStepOne()
        return rootView
    }

    /**
     * 校验验证码
     */
    fun checkPhoneVerifyCode(view: View?, verifyCode: String?) {
        showCommonLoading()
        val param: MutableMap<String, Any> = LinkedHashMap()
        param.put("mpcode", verifyCode ?: "")
        param.put("phone", phone ?: "")
        ZTHttpService.post().addParams(param).url("https://api.service.example/manito/device/verify-mpcode")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>(){
                    override fun onSuccess(request: Request?, responseData: BaseNetBean<Any>?): Boolean {
                        // A false result from the base onSuccess counts as rejection: the loader
                        // is hidden and the page stays on step one.
                        if (!super.onSuccess(request, responseData)) {
                            hideCommonLoading()
                            return false
                        }
                        hideCommonLoading()
                        inflateStepTwo()
                        return true
                    }

                    override fun onServerFailure(request: Request?, errorCode: Int, errorMessage: String?) {
                        super.onServerFailure(request, errorCode, errorMessage)
                        hideCommonLoading()
                    }

                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        super.onNetFailure(request, e)
                        hideCommonLoading()
                    }
                })
    }

    /**
     * 修改密码 put uid, new_password
     */
    fun revisePassword(newPass: String) {
        showCommonLoading()
        val param: MutableMap<String, Any> = LinkedHashMap()
        param.put("new_password", newPass)
        param.put("new_password_repeat", newPass)
        param.put("uid", uid!!)
        ZTHttpService.post().addParams(param)
                .url("https://api.service.example/manito/user/update-password")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>(){
                    override fun onSuccess(request: Request?, responseData: BaseNetBean<Any>?): Boolean {
                        // Hides the loader before the base check, so both an accepted and a
                        // rejected reply clear it.
                        hideCommonLoading()
                        if (!super.onSuccess(request, responseData)) {
                            return false
                        }
                        inflateStepThree()
                        GammApplication.getInstance().showToast("密码修改成功")
                        return true
                    }

                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        super.onNetFailure(request, e)
                        hideCommonLoading()
                        // Besides the base handling, it also reports the network failure through
                        // the application object; the server-failure override below does the same
                        // for server errors.
                        GammApplication.getInstance().onNetFailure()
                    }

                    override fun onServerFailure(request: Request?, errorCode: Int, errorMessage: String?) {
                        super.onServerFailure(request, errorCode, errorMessage)
                        hideCommonLoading()
                        GammApplication.getInstance().onServerFailure()
                    }
                })
    }

    /**
     * Inflates the step-one stub. A ViewStub leaves the hierarchy once inflated, so a repeated
     * call finds no stub and does not inflate twice.
     */
    fun inflateStepOne() {
        step = 1
        accountResetPasswordRootView?.findViewById<ViewStub>(R.id.gamm_sdk_reset_pwd_step_one)?.inflate()
        step_one_root = accountResetPasswordRootView?.findViewById(R.id.gammResetStepOneRoot)
        step_one_tips_r10 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepOneTipR10)
        step_one_tips_r11 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepOneTipR11)
        step_one_tips_d10 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepOneTipV10)
        step_one_tips_d11 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepOneTipV11)
        step_one_tips_t10 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepOneTipT10)
        step_one_tips_t11 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepOneTipT11)
        step_one_tips_i10 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepOneTipI10)
        step_one_tips_i11 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepOneTipI11)

        gammSafeVerifyInputRoot = accountResetPasswordRootView?.findViewById(R.id.gammSafeVerifyInputRoot)
        gammSafeVerifyTips2 = accountResetPasswordRootView?.findViewById(R.id.gammSafeVerifyTips2)
        gammSafeVerifyTips = accountResetPasswordRootView?.findViewById(R.id.gammSafeVerifyTips)
        gammSafeVerifyInputImg = accountResetPasswordRootView?.findViewById(R.id.gammSafeVerifyInputImg)
        gammSafeVerifyInput = accountResetPasswordRootView?.findViewById(R.id.gammSafeVerifyInput)

        gammSafeVerifyMibaoCard = accountResetPasswordRootView?.findViewById(R.id.gammSafeVerifyMibaoCard)
        gammSafeVerifyTips3 = accountResetPasswordRootView?.findViewById(R.id.gammSafeVerifyTips3)

        gammVerifyMibao1 = accountResetPasswordRootView?.findViewById(R.id.gammVerifyMibao1)
        gammVerifyMibao2 = accountResetPasswordRootView?.findViewById(R.id.gammVerifyMibao2)
        gammVerifyMibao3 = accountResetPasswordRootView?.findViewById(R.id.gammVerifyMibao3)
        // Arguments are read with the key constants of SafetyVerifyFragment, not the like-named
        // keys in this class's companion.
        uid = bundle.getString(SafetyVerifyFragment.UID, "")
        sceen = bundle.getString(SafetyVerifyFragment.SCEEN, "")
        val data = bundle.getString(SafetyVerifyFragment.DATA, "")
        // The bean is parsed only when DATA is non-empty, and only its first data entry is used;
        // getOrNull(0) yields null for an empty list.
        if (!TextUtils.isEmpty(data)) {
            verifyTypeBean = Gson().fromJson(data, VerifyTypeResBean::class.java)
        }
        val verifyTypeDataBean = verifyTypeBean?.data?.getOrNull(0)
        // Code 0 needs no input, so the input row is hidden and verification runs at once with
        // isAutoClose set. Any failure then closes the host, since there is no field to retry
        // with.
        if (verifyTypeBean?.code == 0) {
            // 无需输入，直接验证
            gammSafeVerifyInputRoot?.visibility = View.GONE
            doVerify(sceen, uid, true)
        } else if (verifyTypeBean?.code == Constants.ACCOUNT_HAS_BIND) {
            // An already-bound account returns RESULT_OK to the host and finishes without
            // verifying; refreshStepOne below still runs.
            val intent = Intent()
            safeRoot?.setSafeResult(Activity.RESULT_OK, intent)
            safeRoot?.finish()
        } else {
            // Each branch sets the title, icon, hint and tips for one method; an unlisted code
            // leaves the layout's default input.
            gammSafeVerifyTips2?.text = verifyTypeDataBean?.verify_tips
            when (verifyTypeBean?.code) {
                Constants.VERIFY_PHONE -> { // 手机
                    buildToolBarTitle(rootView, "手机验证", R.color.gamm_sdk_black)
                    bindPhoneNumber = verifyTypeDataBean?.mobile
                    gammSafeVerifyInputImg?.setImageResource(R.drawable.gamm_sms_verify_code)
                    // Inserts the phone code view into the input row and requests a code at once
                    // with flag "0"; a resend from doSai passes "1".
                    gammSafeVerifyInputRoot?.addView(
                            verifyCodeWidget?.genarateViewWithPhoneR1(context!!, verifyTypeDataBean?.mobile, this@AccountResetPassword), 2)
                    verifyCodeWidget?.getPhoneVerifyCode(verifyCodeWidget?.mView, verifyTypeDataBean?.mobile ?: "", "0", this@AccountResetPassword)
                    // Replaces each "*" in the server message with the masked mobile number; the
                    // email branch below does the same with the masked email.
                    gammSafeVerifyTips?.setText(verifyTypeBean?.msg?.replace("*", Helpers.markPhone(verifyTypeDataBean?.mobile) ?: ""))
                }

                Constants.VERIFY_MIBAO_CARD -> { // 密码保护卡密码
                    buildToolBarTitle(rootView, "密码保护卡   验证", R.color.gamm_sdk_black)
                    gammSafeVerifyMibaoCard?.visibility = View.VISIBLE

                    gammSafeVerifyTips3?.text = verifyTypeDataBean?.verify_tips
                    val coordinate = verifyTypeDataBean?.coordinate

                    // The coordinate must have at least 6 characters, and it is split into three
                    // 2-character pairs. For example, "A1B2C3" gives "A1", "B2" and "C3";
                    // characters after the sixth are ignored, and a shorter string shows a toast
                    // and leaves the labels unchanged.
                    if ((coordinate?.length ?: 0) >= 6) {
                        gammVerifyMibao1?.text = coordinate?.subSequence(0, 2)
                        gammVerifyMibao2?.text = coordinate?.subSequence(2, 4)
                        gammVerifyMibao3?.text = coordinate?.subSequence(4, 6)
                    } else {
                        GammApplication.getInstance().showToast("下发的密保卡坐标有误")
                    }
                }

                2001 -> { // 密保
                    buildToolBarTitle(rootView, "密保验证", R.color.gamm_sdk_black)
                    gammSafeVerifyInput?.hint = activity?.resources?.getString(R.string.gamm_verify_old_mibao)
                    gammSafeVerifyInputImg?.setImageResource(R.drawable.gamm_bind_account_mibao)
                    gammSafeVerifyTips?.text = verifyTypeBean?.msg
                }

                Constants.VERIFY_IDCARD -> { // 身份证明
                    buildToolBarTitle(rootView, "身份证验证", R.color.gamm_sdk_black)
                    gammSafeVerifyInput?.hint = activity?.resources?.getString(R.string.gamm_verify_idcard)
                    gammSafeVerifyInputImg?.setImageResource(R.drawable.gamm_bind_account_idcard)
                    gammSafeVerifyTips?.text = verifyTypeBean?.msg
                }

                Constants.VERIFY_EMAIL_CARD -> { // 邮箱
                    buildToolBarTitle(rootView, "邮箱验证", R.color.gamm_sdk_black)
                    gammSafeVerifyInput?.hint = activity?.resources?.getString(R.string.gamm_verify_email)
                    gammSafeVerifyInputImg?.setImageResource(R.drawable.gamm_sms_verify_code)
                    gammSafeVerifyInputRoot?.addView(
                            verifyCodeWidget?.genarateViewWithEmailR1(context!!, verifyTypeDataBean?.email), 2)
                    verifyCodeWidget?.getMailVerifyCode(verifyCodeWidget?.mView, verifyTypeDataBean?.email ?: "", uid)
                    gammSafeVerifyTips?.setText(verifyTypeBean?.msg?.replace("*", Helpers.markPhone(verifyTypeDataBean?.email) ?: ""))
                }

                Constants.VERIFY_OLD_PASSWORD -> { //旧密码验证
                    buildToolBarTitle(rootView, "旧密码验证", R.color.gamm_sdk_black)
                    gammSafeVerifyInput?.hint = activity?.resources?.getString(R.string.gamm_verify_old_password)
                    gammSafeVerifyInputImg?.setImageResource(R.drawable.gamm_bind_account_idcard)
                    gammSafeVerifyTips?.text = verifyTypeBean?.msg
                }

                else -> {
                }
            }
        }
        refreshStepOne()
    }

    /**
     * 刷新界面
     */
    fun refreshStepOne() {
        ColorManager.getInstance().changeColorF3F3F3(step_one_root)
        val tip_r = resources.getDrawable(ResourceManager.getInstance()
                .getDrawableId("gamm_sdk_forget_password_step_w1_bg"))
        step_one_tips_r10?.background = tip_r
        step_one_tips_r11?.background = tip_r
        ColorManager.getInstance().changeColorDADADA(step_one_tips_d10)
        ColorManager.getInstance().changeColorDADADA(step_one_tips_d11)
        ColorManager.getInstance().changeColor8F8F8F(step_one_tips_t10)
        ColorManager.getInstance().changeColor8F8F8F(step_one_tips_t11)
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_sdk_reset_pwd_pwd"), step_one_tips_i10)
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_sdk_reset_pwd_success"), step_one_tips_i11)
        val color1A1A1A = ColorManager.getInstance().color1A1A1A
        val color8F8F8F = ColorManager.getInstance().color8F8F8F
        initViewStepOne()
    }

    /**
     * Called after verification succeeds. It removes the frame's first child, the step-one
     * content, and then inflates the step-two stub.
     */
    fun inflateStepTwo() {
        step = 2
        gammResetRoot?.removeViewAt(0)
        accountResetPasswordRootView?.findViewById<ViewStub?>(R.id.gamm_sdk_reset_pwd_step_two)?.inflate()
        gammResetNewPass = accountResetPasswordRootView?.findViewById<EditText>(R.id.gammResetNewPass)
        gammResetNewPassRoot = accountResetPasswordRootView?.findViewById<LinearLayout>(R.id.gammResetNewPassRoot)
        gammResetNewPassConfirm = accountResetPasswordRootView?.findViewById<EditText>(R.id.gammResetNewPassConfirm)
        gammResetNewPassConfirmRoot = accountResetPasswordRootView?.findViewById<LinearLayout>(R.id.gammResetNewPassConfirmRoot)
        // Adds a show/hide toggle at index 1 of each password row. If the fragment has no context,
        // the method returns here, after step is already 2, and leaves the later fields unset.
        gammResetNewPassRoot?.addView(passwordVisibleWidget?.genarateView(context ?: return, gammResetNewPass), 1)
        gammResetNewPassConfirmRoot?.addView(passwordVisibleWidget?.genarateView(context ?: return, gammResetNewPassConfirm), 1)

        step_two_txt_title_00 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepTwoTitlePwd00)
        step_two_divider_00 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepTwoDivider00)
        step_two_root = accountResetPasswordRootView?.findViewById(R.id.gammResetStepTwoRoot)
        step_two_tips_r11 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepTwoTipR11)
        step_two_tips_d11 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepTwoTipV11)
        step_two_tips_t11 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepTwoTipT11)
        step_two_tips_i11 = accountResetPasswordRootView?.findViewById(R.id.gammResetStepTwoTipI11)

        refreshStepTwo()
    }

    /**
     * Applies theme colours to the step-two header and the two password rows.
     */
    fun refreshStepTwo() {
        ColorManager.getInstance().changeColorF3F3F3(step_two_root)
        ColorManager.getInstance().changeColor4F4F4F(step_two_txt_title_00)
        ColorManager.getInstance().changeColorDADADA(step_two_divider_00)
        val tip_r = resources.getDrawable(ResourceManager.getInstance()
                .getDrawableId("gamm_sdk_forget_password_step_w1_bg"))
        step_two_tips_r11?.background = tip_r
        ColorManager.getInstance().changeColorDADADA(step_two_tips_d11)
        ColorManager.getInstance().changeColor8F8F8F(step_two_tips_t11)


        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_sdk_reset_pwd_success"), step_two_tips_i11)
        ColorManager.getInstance().changeColorFFFFFF(gammResetNewPassRoot)
        ColorManager.getInstance().changeColorFFFFFF(gammResetNewPassConfirmRoot)
        val color1A1A1A = ColorManager.getInstance().color1A1A1A
        val color8F8F8F = ColorManager.getInstance().color8F8F8F
        gammResetNewPass?.setTextColor(resources.getColor(color1A1A1A))
        gammResetNewPass?.setHintTextColor(resources.getColor(color8F8F8F))
        gammResetNewPassConfirm?.setTextColor(resources.getColor(color1A1A1A))
        gammResetNewPassConfirm?.setHintTextColor(resources.getColor(color8F8F8F))
    }

    /**
     * Hides the toolbar action with INVISIBLE, which keeps its space, so nothing more can be
     * submitted. It then swaps the step-two view for the success stub.
     */
    fun inflateStepThree() {
        step = 3
        accountResetPasswordRootView?.findViewById<TextView>(R.id.gammToolbarRight)?.visibility = View.INVISIBLE
        gammResetRoot?.removeViewAt(0)
        accountResetPasswordRootView?.findViewById<ViewStub?>(R.id.gamm_sdk_reset_pwd_step_three)?.inflate()
        gammResetSuccess = accountResetPasswordRootView?.findViewById(R.id.gammResetPassSuccessBtn)
        gammResetSuccess?.onClick {
            safeRoot?.finish()
        }
        step_three_root = accountResetPasswordRootView?.findViewById(R.id.gammResetStepThreeRoot)
        refreshStepThree()
    }

    /**
     * Step three has only its root background to re-colour.
     */
    fun refreshStepThree() {
        ColorManager.getInstance().changeColorF3F3F3(step_three_root)
    }

    /**
     * Builds the verification request from the single input that matches verifyTypeBean's code. In
     * the bind scene it adds a passwd value from ZTAppUtil.generateNewPasspod; success moves to
     * step two.
     */
    private fun doVerify(sceen: String?, uid: String?, isAutoClose :Boolean = false) {
        showCommonLoadingWithNoCancelable()
        val param: MutableMap<String, Any> = LinkedHashMap()
        // Kotlin's nullable equals returns false for a null scene, so no passwd is added in that
        // case.
        if (sceen.equals(VerifyConstants.bind)) {
            val passpod = ZTAppUtil.generateNewPasspod(activity)
            param.put("passwd", passpod)
        }
        // Each method sends its answer under its own field name, for example mpcode for phone or
        // idcard for ID card; an unlisted code adds no answer field.
        when (verifyTypeBean?.code) {
            Constants.VERIFY_PHONE -> { // 手机
                val code = rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.text
                param.put("mpcode", code.toString().trim())
            }

            Constants.VERIFY_MIBAO_CARD -> { // 密保卡密码
                val code = rootView?.findViewById<EditText>(R.id.gammVerifyMibaoCard)?.text
                param.put("mt_passwd", code.toString().trim())
            }

            2001 -> { // 密保
                val code = rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.text
                param.put("old_passwd", code.toString().trim())
            }

            Constants.VERIFY_IDCARD -> { // 身份证明
                val code = rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.text
                param.put("idcard", code.toString().trim())
            }

            Constants.VERIFY_EMAIL_CARD -> { //邮箱
                val code = rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.text
                param.put("code", code.toString().trim())
            }

            Constants.VERIFY_OLD_PASSWORD -> { // 旧密码
                val code = rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.text
                param.put("old_password", code.toString().trim())
            }

            else -> {
            }
        }
        // verify_scene and uid are inserted first, and LinkedHashMap keeps that order ahead of the
        // method fields; the two maps share no keys, so putAll overwrites nothing.
        val param2: MutableMap<String, Any> = LinkedHashMap()
        param2.put("verify_scene", sceen ?: "")
        param2.put("uid", uid ?: "")
        param2.putAll(param)
        ZTHttpService.post().addParams(param2)
                .url("https://api.service.example/pre_verify/account/verify-exec")
                .enqueue(object : BaseHttpAsyncCallback<VerifyExecResBean>(){
                    override fun onSuccess(request: Request?, typeBean: VerifyExecResBean?): Boolean {
                        // The loader is hidden in every callback and again in onFinish.
                        hideCommonLoading()
                        if (!super.onSuccess(request, typeBean)) {
                            // In auto-verify mode there is no input to correct, so a rejected
                            // reply closes the host.
                            if (isAutoClose) {
                                safeRoot?.finish()
                            }
                            return false
                        }
                        inflateStepTwo()
                        return true
                    }

                    override fun onServerFailure(request: Request?, errorCode: Int, errorMessage: String?) {
                        super.onServerFailure(request, errorCode, errorMessage)
                        if (isAutoClose) {
                            safeRoot?.finish()
                        }
                        hideCommonLoading()
                    }

                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        super.onNetFailure(request, e)
                        if (isAutoClose) {
                            safeRoot?.finish()
                        }
                        hideCommonLoading()
                    }

                    override fun onFinish(request: Request?, isSuccess: Boolean) {
                        super.onFinish(request, isSuccess)
                        hideCommonLoading()
                    }
                })
    }

    /**
     * Resend prompt for the phone method: it runs only when ActivityChecker accepts the activity
     * and a bound number is known. Confirming requests a new code with flag "1".
     */
    override fun doSai() {
        if (ActivityChecker.checkActivity(activity)) {
            if (bindPhoneNumber == null || bindPhoneNumber!!.isEmpty()) {
                return
            }
            CommonTipsDialog(activity!!, resources.getString(R.string.gamm_sai_verify_code),
                    object : CommonTipsDialog.DialogCallback {
                        override fun confirm() {
                            verifyCodeWidget?.getPhoneVerifyCode(verifyCodeWidget?.mView, bindPhoneNumber!!,
                                    "1", this@AccountResetPassword)
                        }
                    }).show()
        }
    }

    /**
     * Sets the page background from the theme's white colour resource.
     */
    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    /**
     * The toolbar back action finishes the host, whatever the current step.
     */
    override fun navigationOnClick() {
        getRoot().finish()
    }

    /**
     * The menu has no items to handle here.
     */
    override fun menuItemOnClick(item: MenuItem) {
    }

    /**
     * A theme change re-runs initViews, which re-colours the toolbar, the status bar and the
     * current stage.
     */
    override fun refreshAllUI() {
        initViews()
    }

    /**
     * Argument keys; inflateStepOne reads the SafetyVerifyFragment constants, not these.
     */
    companion object {
        val UID_ACCOUNT = "uidAccount"
        val DATA = "data"
        val UID = "uid"
        val SCEEN = "sceen"
    }

}
