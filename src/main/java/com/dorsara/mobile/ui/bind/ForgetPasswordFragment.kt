/*
 * A three-step password reset screen: the user enters an account, then the SMS code sent to the
 * phone tied to that account, then a new password typed twice. One toolbar button drives every
 * step by switching on the step field. Each step's network call, on success, swaps the next step's
 * ViewStub into gammForgetRoot and advances step. The uid and phone returned by the account check
 * are kept in fields and reused by the later calls, so the steps must run in order. Every request
 * shows the common loading view, and each callback path hides it again.
 */
package com.dorsara.mobile.ui.bind

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.AccountExistResBean
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.ui.common.CommonTipsDialog
import com.dorsara.mobile.widget.common.PasswordVisibleWidget
import com.dorsara.mobile.widget.common.VerifyCodeWidget
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R

import okhttp3.Request

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implements SaiVerifyCodeCallback so that the VerifyCodeWidget built in step two can call doSai
 * back on this fragment.
 */
class ForgetPasswordFragment : BaseFragment(), VerifyCodeWidget.SaiVerifyCodeCallback {

    var gammToolbarRight: TextView? = null
    var gammForgetRoot: FrameLayout? = null
    var verifyCodeWidget: VerifyCodeWidget? = null
    var passwordVisibleWidget: PasswordVisibleWidget? = null

    /**
     * Holds 1, 2 or 3 and is set only by the inflateStep methods; the toolbar click handler takes
     * no action for any other value.
     */
    var step = 1
    //  忘记密码步骤1， 输入验证账户
    var gammForgetAccount: EditText? = null

    //  忘记密码步骤2， 发送验证码
    var gammForgetPhone: TextView? = null
    /**
     * Created when step two is inflated, so it stays null while step is 1.
     */
    var gammForgetVerifyCode: EditText? = null

    // 忘记密码步骤3， 输入新密码
    var gammForgetNewPass: EditText? = null
    /**
     * Both password fields are read only when step is 3, after inflateStepThree has looked them
     * up.
     */
    var gammForgetNewPassConfirm: EditText? = null

    //    暂存验证成功的uid
    var uid: String? = ""

    //    暂存验证成功的phone
    var phone: String? = ""

    /**
     * Creating the widgets here, before onCreateView, lets the step methods use them; the one
     * PasswordVisibleWidget builds the toggle for both password fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        verifyCodeWidget = VerifyCodeWidget()
        passwordVisibleWidget = PasswordVisibleWidget()
    }

    override fun setStatus() {
        setBgResource(R.color.c7)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.gamm_forget_password_view, null)
        //创建toolbar
        buildToolbar(view, "忘记密码", R.color.c10, R.color.c7, R.drawable.gamm_toolbar_back_black)
        gammForgetRoot = view?.findViewById(R.id.gammForgetRoot)
        gammToolbarRight = view?.findViewById(R.id.gammToolbarRight)
        gammToolbarRight?.visibility = View.VISIBLE
        gammToolbarRight?.text = "下一步"
        gammToolbarRight?.setTextColor(resources.getColor(R.color.c10))
        // Step 1 does nothing when the account is empty, with no toast. Step 2 toasts only when
        // the code is empty. Step 3 checks in order: both fields filled, then equal, then at least
        // 6 characters after trim. For example, "abc12" typed twice passes the first two checks
        // but fails the length check, since 5 < 6.
        gammToolbarRight?.onClick {
            when (step) {
                1 -> {
                    if (!gammForgetAccount?.text.isNullOrEmpty()) {
                        checkAccount(view, gammForgetAccount?.text.toString())
                    }
                }
                2 -> {
                    if (TextUtils.isEmpty(gammForgetVerifyCode?.text)) {
                        GammApplication.getInstance().showToast("请输入短信验证码")
                        return@onClick
                    }
                    checkPhoneVerifyCode(view, gammForgetVerifyCode?.text.toString())
                }
                3 -> {
                    // The countdown stops on every step-3 tap, even when a check below then
                    // rejects the input.
                    verifyCodeWidget?.stopTimeCounter()
                    val pass = gammForgetNewPass?.text.toString().trim()
                    val passConfirm = gammForgetNewPassConfirm?.text.toString().trim()
                    if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(passConfirm)) {
                        GammApplication.getInstance().showToast("请输入新密码")
                        return@onClick
                    }
                    if (pass != passConfirm) {
                        GammApplication.getInstance().showToast("两次新密码不一致")
                        return@onClick
                    }
                    if (pass.length < 6) {
                        GammApplication.getInstance().showToast("密码长度至少6位")
                        return@onClick
                    }
                    revise2NewPass(pass)
                }
            }
        }
        // Step one is inflated at once so gammForgetAccount exists before the first tap.
        inflateStepOne(view)
        return view
    }

    //  输入验证账户
    fun inflateStepOne(view: View?) {
        step = 1
        val stub =
            view?.findViewById(R.id.gammForgetPasswordStepOne) as ViewStub?
        stub?.inflate()
        gammForgetAccount = view?.findViewById(R.id.gammForgetAccount)
    }

    //  手机，验证码
    fun inflateStepTwo(view: View?, show_phone: String?, phone: String?) {
        step = 2
        // Removes the first child of gammForgetRoot before inflating the next stub, which relies
        // on the earlier step's content sitting at index 0.
        gammForgetRoot?.removeViewAt(0)
        val stub =
            view?.findViewById(R.id.gammForgetPasswordStepTwo) as ViewStub?
        stub?.inflate()
        gammForgetPhone = view?.findViewById(R.id.gammForgetPhone)
        gammForgetPhone?.let {
            // The existing label text serves as the format template, with show_phone put into its
            // placeholder.
            gammForgetPhone?.text = String.format(gammForgetPhone?.text.toString(), show_phone)
        }
        gammForgetVerifyCode = view?.findViewById(R.id.gammForgetVerifyCode)
        val verifyCodeRoot =
            view?.findViewById(R.id.gammForgetVerifyCodeRoot) as LinearLayout?
        verifyCodeRoot?.addView(
            verifyCodeWidget?.genarateViewWithPhone(context ?: return, phone, this),
            1
        )
        // Sends the first code request as soon as step two appears, with "0" as the third
        // argument; doSai passes "1" instead.
        verifyCodeWidget?.getPhoneVerifyCode(verifyCodeWidget?.mView, phone ?: "", "0", this)
    }

    /**
     * Called by VerifyCodeWidget. It is skipped on step 3 or when ActivityChecker rejects the
     * activity. Otherwise it shows a tips dialog, and only on confirm asks for a code again for
     * the stored phone.
     */
    override fun doSai() {
        if (ActivityChecker.checkActivity(activity) && step != 3) {
            CommonTipsDialog(
                activity!!,
                resources.getString(R.string.gamm_sai_verify_code),
                object : CommonTipsDialog.DialogCallback {
                    override fun confirm() {
                        verifyCodeWidget?.getPhoneVerifyCode(
                            verifyCodeWidget?.mView,
                            phone ?: "",
                            "1",
                            this@ForgetPasswordFragment
                        )
                    }
                }).show()
        }
    }

    //  新密码， 修改密码
    fun inflateStepThree(view: View?) {
        step = 3
        // From here the same toolbar button runs the step-3 branch, which submits the new
        // password.
        gammToolbarRight?.text = "完成"
        gammForgetRoot?.removeViewAt(0)
        val stub =
            view?.findViewById(R.id.gammForgetPasswordStepThree) as ViewStub?
        stub?.inflate()
        gammForgetNewPass = view?.findViewById(R.id.gammForgetNewPass)
        val newPassRoot =
            view?.findViewById(R.id.gammForgetNewPassRoot) as LinearLayout?
        newPassRoot?.addView(
            passwordVisibleWidget?.genarateView(context ?: return, gammForgetNewPass),
            1
        )
        gammForgetNewPassConfirm = view?.findViewById(R.id.gammForgetNewPassConfirm)
        val newPassConfirmRoot =
            view?.findViewById(R.id.gammForgetNewPassConfirmRoot) as LinearLayout?
        newPassConfirmRoot?.addView(
            passwordVisibleWidget?.genarateView(
                context ?: return,
                gammForgetNewPassConfirm
            ), 1
        )
    }

    //  验证账户
    fun checkAccount(
        view: View?,
        account: String?
    ) {
        // The loading view is hidden in the success, network-failure and server-failure callbacks
        // alike.
        showCommonLoading()
        val params = mutableMapOf<String, Any>()
        params["account"] = account ?: ""
        ZTHttpService.post().addParams(params)
            .url("https://service.example/manito/user/exist")
            .enqueue(object : BaseHttpAsyncCallback<AccountExistResBean?>() {
                override fun onSuccess(
                    request: Request?,
                    response: AccountExistResBean?
                ): Boolean {
                    // When the base callback rejects the response, loading is hidden and false is
                    // passed on unchanged.
                    if (!super.onSuccess(request, response)) {
                        hideCommonLoading()
                        return false
                    }
                    hideCommonLoading()

                    // Elvis binds tighter than <, so a null data list counts as size 0. A null or
                    // empty list, or a first entry with no phone, leads to the no-account dialog,
                    // and dismissing it finishes the host.
                    if (response?.data?.size ?: 0 < 1 || response?.data?.get(0)?.phone.isNullOrEmpty()) {
                        if (ActivityChecker.checkActivity(activity)) {
                            ForgetPassNoAccountDialog(
                                activity!!,
                                object : ForgetPassNoAccountDialog.DismissCallback {
                                    override fun onDismiss() {
                                        root.finish()
                                    }
                                }).show()
                        }
                        return true
                    }
                    // Only the first entry of data is used; its uid and phone are kept for the
                    // code check and the password update.
                    this@ForgetPasswordFragment.uid = response?.data?.get(0)?.uid
                    this@ForgetPasswordFragment.phone = response?.data?.get(0)?.phone
                    val showPhone = response?.data?.get(0)?.show_phone
                    // show_phone goes into the label, while phone is used for sending and checking
                    // the code.
                    inflateStepTwo(view, showPhone, this@ForgetPasswordFragment.phone)
                    return true
                }

                override fun onNetFailure(request: Request?, error: Throwable?) {
                    super.onNetFailure(request, error)
                    hideCommonLoading()
                }

                override fun onServerFailure(
                    request: Request?,
                    error: Int,
                    response: String?
                ) {
                    super.onServerFailure(request, error, response)
                    hideCommonLoading()
                }
            })
    }

    //  验证手机验证码
    fun checkPhoneVerifyCode(view: View?, verifyCode: String?) {
        showCommonLoading()
        val params = mutableMapOf<String, Any>()
        params["mpcode"] = verifyCode ?: ""
        // Uses the phone saved by checkAccount, not anything shown on screen.
        params["phone"] = phone ?: ""
        ZTHttpService.post().addParams(params)
            .url("https://service.example/manito/device/verify-mpcode")
            .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>?>() {
                override fun onSuccess(
                    request: Request?,
                    response: BaseNetBean<Any>?
                ): Boolean {
                    if (!super.onSuccess(request, response)) {
                        hideCommonLoading()
                        return false
                    }
                    hideCommonLoading()
                    // Step three appears only after the server accepts the code, so a rejected
                    // code leaves the user on step two.
                    inflateStepThree(view)
                    return true
                }

                override fun onServerFailure(
                    request: Request?,
                    error: Int,
                    response: String?
                ) {
                    super.onServerFailure(request, error, response)
                    hideCommonLoading()
                }

                override fun onNetFailure(request: Request?, error: Throwable?) {
                    super.onNetFailure(request, error)
                    hideCommonLoading()
                }
            })
    }

    //  修改新密码
    fun revise2NewPass(password: String?) {
        // The request carries the new password and the uid saved by checkAccount; no verification
        // code is sent with it.
        showCommonLoading()
        val params = mutableMapOf<String, Any>()
        params["password"] = password ?: ""

        params["uid"] = uid ?: ""
        ZTHttpService.post().addParams(params)
            .url("https://service.example/manito/user/update-password")
            .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>?>() {
                override fun onSuccess(
                    request: Request?,
                    response: BaseNetBean<Any>?
                ): Boolean {
                    if (!super.onSuccess(request, response)) {
                        hideCommonLoading()
                        return false
                    }
                    hideCommonLoading()
                    GammApplication.getInstance().showToast("密码修改成功")
                    // After the success toast the host is finished, closing the whole flow.
                    safeRoot?.finish()
                    return true
                }

                override fun onServerFailure(
                    request: Request?,
                    error: Int,
                    response: String?
                ) {
                    super.onServerFailure(request, error, response)
                    hideCommonLoading()
                }

                override fun onNetFailure(request: Request?, error: Throwable?) {
                    super.onNetFailure(request, error)
                    hideCommonLoading()
                }
            })
    }

    override fun menuItemOnClick(item: MenuItem) {
    }

    override fun navigationOnClick() {
        // Back navigation finishes the host at any step, and any progress through the steps is
        // dropped.
        safeRoot?.finish()
    }

    override fun refreshAllUI() {
    }

}
