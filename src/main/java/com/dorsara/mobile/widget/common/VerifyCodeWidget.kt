/*
 * Builds a tappable "get code" label with Anko and, on a tap, checks a phone number or email
 * address and asks the server to send a verification code. Every generator stores its view in
 * mView, and all of them share the single mCountTimer, whose countdown state blocks further taps.
 * After a send succeeds, the send helpers replace that timer with a new 60-second TimeCountDown
 * bound to the view's first child. A loading dialog is shown on the top activity when it passes
 * ActivityChecker, and it is dismissed once the request ends. Phone sends go through ZTHttpService
 * directly or through the ZTApiImpl singleton in the V2_1 variants, while email sends use
 * ZTHttpService; stopTimeCounter cancels the timer so the next tap is accepted.
 */
package com.dorsara.mobile.widget.common

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.base.CommonLoadingDialog
import com.dorsara.mobile.base.URLConstants
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.utils.CommonTool
import com.dorsara.mobile.widget.TimeCountDown
import com.dorsara.thirdlogin.req.ZTApiImpl
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R

import okhttp3.Request

import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * One instance can build several views, but they all share one timer and one loading field, so a
 * countdown started from any of them blocks taps on all of them.
 */
public class VerifyCodeWidget {
    /**
     * Null until the first successful send, replaced by a new TimeCountDown on each success and
     * reset to null by stopTimeCounter. Its isCountDown flag is what every click handler checks
     * first.
     */
    var mCountTimer: TimeCountDown? = null
    /**
     * The getter's JVM name is changed so it does not clash with the explicit getMView() below;
     * Java code sees both mView() and getMView().
     */
    @get:JvmName("mView")
    var mView: ViewGroup? = null
    fun getMView(): ViewGroup? = mView
    /**
     * Holds the most recent dialog. Each send overwrites it, and the end-of-request callback
     * dismisses whatever it holds at that moment.
     */
    var loading: CommonLoadingDialog? = null

    /**
     * The phone number is fixed when the view is built, so later edits elsewhere are not seen; the
     * label uses color c1 at 13sp and taps go to getPhoneVerifyCode with type "0".
     */
    fun genarateViewWithPhone(context: Context,phone:String?,saiVerifyCodeCallback:SaiVerifyCodeCallback? =null): ViewGroup {
        val mView = context.linearLayout {
            textView {
                text = "获取验证码"
                textSize = 13F
                textColor = context.resources.getColor(R.color.c1)
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(width = wrapContent,height = wrapContent)
        }
        mView.onClick {
            // ignore clicks while a countdown is still running
            if(mCountTimer != null && mCountTimer?.isCountDown()!!){
                return@onClick
            }
            // Marks an existing timer busy before the checks and the request, so further taps hit
            // the guard above; the failure callbacks clear it again. On the first tap no timer
            // exists and nothing is marked.
            if(mCountTimer != null) {
                mCountTimer?.setCountDown(true)
            }
            // TextUtils.isEmpty treats null and "" alike, so a null phone stops here with a toast.
            if(TextUtils.isEmpty(phone)) {
                GammApplication.getInstance().showToast("手机号码不能为空")
                return@onClick
            }
            // The elvis fallback only satisfies the non-null parameter, because a null phone has
            // already returned above.
            if(!CommonTool.isMobile(phone?:"")) {
                GammApplication.getInstance().showToast("非法手机号码")
                return@onClick
            }
            // The local mView is captured, so the countdown is drawn on this view even if
            // this.mView is later replaced by another generator call.
            getPhoneVerifyCode(mView, phone?:"","0",saiVerifyCodeCallback)

        }
        // Kept for getMView(). Each generator call overwrites it, so it refers to the last view
        // built by this instance.
        this.mView = mView
        return mView
    }
    /**
     * Same flow as genarateViewWithPhone; only the label color resource differs.
     */
    fun genarateViewWithPhoneR1(context: Context,phone:String?,saiVerifyCodeCallback:SaiVerifyCodeCallback? =null): ViewGroup {
        val mView = context.linearLayout {
            textView {
                text = "获取验证码"
                textSize = 13F
                textColor = context.resources.getColor(R.color.gamm_sdk_r1)
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(width = wrapContent,height = wrapContent)
        }
        mView.onClick {
            if(mCountTimer != null && mCountTimer?.isCountDown()!!){
                return@onClick
            }
            if(mCountTimer != null) {
                mCountTimer?.setCountDown(true)
            }
            if(TextUtils.isEmpty(phone)) {
                GammApplication.getInstance().showToast("手机号码不能为空")
                return@onClick
            }
            if(!CommonTool.isMobile(phone?:"")) {
                GammApplication.getInstance().showToast("非法手机号码")
                return@onClick
            }
            getPhoneVerifyCode(mView, phone?:"","0",saiVerifyCodeCallback)

        }
        this.mView = mView
        return mView
    }

    /**
     * Same checks as genarateViewWithPhoneR1, but the code is requested through the ZTApiImpl
     * path.
     */
    fun genarateViewWithPhoneR1BaseV2_1(context: Context,phone:String?,saiVerifyCodeCallback:SaiVerifyCodeCallback? =null): ViewGroup {
        val mView = context.linearLayout {
            textView {
                text = "获取验证码"
                textSize = 13F
                textColor = context.resources.getColor(R.color.gamm_sdk_r1)
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(width = wrapContent,height = wrapContent)
        }
        mView.onClick {
            if(mCountTimer != null && mCountTimer?.isCountDown()!!){
                return@onClick
            }
            if(mCountTimer != null) {
                mCountTimer?.setCountDown(true)
            }
            if(TextUtils.isEmpty(phone)) {
                GammApplication.getInstance().showToast("手机号码不能为空")
                return@onClick
            }
            if(!CommonTool.isMobile(phone?:"")) {
                GammApplication.getInstance().showToast("非法手机号码")
                return@onClick
            }
            // The URLConstants value is passed in the type slot, so it becomes the "type" entry of
            // the map handed to ZTApiImpl.
            getPhoneVerifyCodeV2_1(mView, phone?:"", URLConstants.GAMM_SDK_SEND_MOBILE_CODE_V2_NORMAL, saiVerifyCodeCallback)

        }
        this.mView = mView
        return mView
    }



    /**
     * Email counterpart of genarateViewWithPhone: the address is fixed at build time, no
     * SaiVerifyCodeCallback is taken, and "0" is sent as the uid.
     */
    fun genarateViewWithEmail(context: Context,mail:String?): ViewGroup {
        val mView = context.linearLayout {
            textView {
                text = "获取验证码"
                textSize = 13F
                textColor = context.resources.getColor(R.color.c1)
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(width = wrapContent,height = wrapContent)
        }
        mView.onClick {
            if(mCountTimer != null && mCountTimer?.isCountDown()!!){
                return@onClick
            }
            if(mCountTimer != null) {
                mCountTimer?.setCountDown(true)
            }
            if(TextUtils.isEmpty(mail)) {
                GammApplication.getInstance().showToast("邮箱不能为空")
                return@onClick
            }
            // CommonTool.isEmail decides the format; an empty or null address never reaches it.
            if(!CommonTool.isEmail(mail?:"")) {
                GammApplication.getInstance().showToast("非法邮箱号码")
                return@onClick
            }
            getMailVerifyCode(mView, mail?:"","0")

        }
        this.mView = mView
        return mView
    }

    /**
     * Differs from genarateViewWithEmail only in the label color.
     */
    fun genarateViewWithEmailR1(context: Context,mail:String?): ViewGroup {
        val mView = context.linearLayout {
            textView {
                text = "获取验证码"
                textSize = 13F
                textColor = context.resources.getColor(R.color.gamm_sdk_r1)
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(width = wrapContent,height = wrapContent)
        }
        mView.onClick {
            if(mCountTimer != null && mCountTimer?.isCountDown()!!){
                return@onClick
            }
            if(mCountTimer != null) {
                mCountTimer?.setCountDown(true)
            }
            if(TextUtils.isEmpty(mail)) {
                GammApplication.getInstance().showToast("邮箱不能为空")
                return@onClick
            }
            if(!CommonTool.isEmail(mail?:"")) {
                GammApplication.getInstance().showToast("非法邮箱号码")
                return@onClick
            }
            getMailVerifyCode(mView, mail?:"","0")

        }
        this.mView = mView
        return mView
    }

    /**
     * Reads the field at tap time, so the latest typed value is used. isPhone picks the phone or
     * email branch for the whole life of the view, and uid is used only by the email branch.
     */
    fun genarateView(context: Context, phoneOrMail: EditText?, isPhone: Boolean, uid :String? ="",saiVerifyCodeCallback:SaiVerifyCodeCallback? = null) : ViewGroup {
        val mView = context.linearLayout {
            textView {
                text = "获取验证码"
                textSize = 13F
                textColor = context.resources.getColor(R.color.c1)
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(width = wrapContent,height = wrapContent)
        }
        mView.onClick {
            // Unlike the fixed-value generators, no busy mark is set before sending here. The flag
            // changes only when a new timer is created after a success, or when a failure clears
            // it.
            if(mCountTimer != null && mCountTimer?.isCountDown()!!){
                return@onClick
            }
            // A null EditText yields the text "null" through Kotlin's nullable toString, so it
            // fails the format check rather than the empty check; surrounding whitespace is
            // dropped before both checks and the send.
            val trim = phoneOrMail?.text.toString().trim()
            if(isPhone) {
                if(TextUtils.isEmpty(trim)) {
                    GammApplication.getInstance().showToast("手机号码不能为空")
                    return@onClick
                }
                if(!CommonTool.isMobile(trim)) {
                    GammApplication.getInstance().showToast("非法手机号码")
                    return@onClick
                }
                // No uid is sent for phone requests; the callback is passed on to the countdown.
                getPhoneVerifyCode(mView, trim,"0",saiVerifyCodeCallback)
            } else {
                if(TextUtils.isEmpty(trim)) {
                    GammApplication.getInstance().showToast("邮箱不能为空")
                    return@onClick
                }
                if(!CommonTool.isEmail(trim)) {
                    GammApplication.getInstance().showToast("非法邮箱号码")
                    return@onClick
                }
                // A null uid is passed through and becomes an empty string inside
                // getMailVerifyCode.
                getMailVerifyCode(mView, trim, uid)
            }

        }
        this.mView = mView
        return mView
    }

    /**
     * Same logic as genarateView, but with a 16sp label in the gamm_sdk_r1 color.
     */
    fun genarateViewSdkR1(context: Context, phoneOrMail: EditText?, isPhone: Boolean, uid :String? ="",saiVerifyCodeCallback:SaiVerifyCodeCallback? = null) : ViewGroup {
        val mView = context.linearLayout {
            textView {
                text = "获取验证码"
                textSize = 16F
                textColor = context.resources.getColor(R.color.gamm_sdk_r1)
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(width = wrapContent,height = wrapContent)
        }
        mView.onClick {
            if(mCountTimer != null && mCountTimer?.isCountDown()!!){
                return@onClick
            }
            val trim = phoneOrMail?.text.toString().trim()
            if(isPhone) {
                if(TextUtils.isEmpty(trim)) {
                    GammApplication.getInstance().showToast("手机号码不能为空")
                    return@onClick
                }
                if(!CommonTool.isMobile(trim)) {
                    GammApplication.getInstance().showToast("非法手机号码")
                    return@onClick
                }
                getPhoneVerifyCode(mView, trim,"0",saiVerifyCodeCallback)
            } else {
                if(TextUtils.isEmpty(trim)) {
                    GammApplication.getInstance().showToast("邮箱不能为空")
                    return@onClick
                }
                if(!CommonTool.isEmail(trim)) {
                    GammApplication.getInstance().showToast("非法邮箱号码")
                    return@onClick
                }
                getMailVerifyCode(mView, trim, uid)
            }

        }
        this.mView = mView
        return mView
    }

    /**
     * Like genarateViewSdkR1, except that phone sends go through getPhoneVerifyCodeV2_1 with type
     * "0"; email sends are unchanged.
     */
    fun genarateViewSdkR1BaseV2_1(context: Context, phoneOrMail: EditText?, isPhone: Boolean, uid :String? ="",saiVerifyCodeCallback:SaiVerifyCodeCallback? = null) : ViewGroup {
        val mView = context.linearLayout {
            textView {
                text = "获取验证码"
                textSize = 16F
                textColor = context.resources.getColor(R.color.gamm_sdk_r1)
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(width = wrapContent,height = wrapContent)
        }
        mView.onClick {
            if(mCountTimer != null && mCountTimer?.isCountDown()!!){
                return@onClick
            }
            val trim = phoneOrMail?.text.toString().trim()
            if(isPhone) {
                if(TextUtils.isEmpty(trim)) {
                    GammApplication.getInstance().showToast("手机号码不能为空")
                    return@onClick
                }
                if(!CommonTool.isMobile(trim)) {
                    GammApplication.getInstance().showToast("非法手机号码")
                    return@onClick
                }
                getPhoneVerifyCodeV2_1(mView, trim,"0",saiVerifyCodeCallback)
            } else {
                if(TextUtils.isEmpty(trim)) {
                    GammApplication.getInstance().showToast("邮箱不能为空")
                    return@onClick
                }
                if(!CommonTool.isEmail(trim)) {
                    GammApplication.getInstance().showToast("非法邮箱号码")
                    return@onClick
                }
                getMailVerifyCode(mView, trim, uid)
            }

        }
        this.mView = mView
        return mView
    }

    //sdk 133的按钮
    fun genarateView133(context: Context, phoneOrMail: EditText?, isPhone: Boolean, uid :String? ="",saiVerifyCodeCallback:SaiVerifyCodeCallback? = null) : ViewGroup {
        // The label is 12sp, centred horizontally and as tall as its parent; the click logic
        // matches genarateView.
        val mView = context.linearLayout {
            textView {
                text = "获取验证码"
                textSize = 12F
                textColor = context.resources.getColor(R.color.login133_edt_txt_color_get_code)
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(width = wrapContent,height = matchParent)
        }
        mView.onClick {
            if(mCountTimer != null && mCountTimer?.isCountDown()!!){
                return@onClick
            }
            val trim = phoneOrMail?.text.toString().trim()
            if(isPhone) {
                if(TextUtils.isEmpty(trim)) {
                    GammApplication.getInstance().showToast("手机号码不能为空")
                    return@onClick
                }
                if(!CommonTool.isMobile(trim)) {
                    GammApplication.getInstance().showToast("非法手机号码")
                    return@onClick
                }
                getPhoneVerifyCode(mView, trim,"0",saiVerifyCodeCallback)
            } else {
                if(TextUtils.isEmpty(trim)) {
                    GammApplication.getInstance().showToast("邮箱不能为空")
                    return@onClick
                }
                if(!CommonTool.isEmail(trim)) {
                    GammApplication.getInstance().showToast("非法邮箱号码")
                    return@onClick
                }
                getMailVerifyCode(mView, trim, uid)
            }

        }
        this.mView = mView
        return mView
    }

    /**
     * Posts phone and type to the send-code endpoint. The timer starts only in onSuccess, so a
     * failed or rejected request leaves the label unchanged.
     */
    fun getPhoneVerifyCode(view:ViewGroup?, phone: String, type:String ="0",saiVerifyCodeCallback:SaiVerifyCodeCallback? = null) {
        // The dialog needs a live activity. If the top activity is gone or fails the check, the
        // request still goes out without a new dialog, and loading keeps any earlier value.
        if(ActivityChecker.checkActivity(GammApplication.getInstance().sTopActivityWeakRef?.get())) {
            this.loading = CommonLoadingDialog(GammApplication.getInstance().sTopActivityWeakRef?.get()!!)
            loading?.show()
        }

        val map = mutableMapOf<String, Any>()
        map.put("phone", phone)
        map.put("type", type)
        // The call is asynchronous: this method returns before any result, and the callbacks below
        // run later.
        ZTHttpService.post()
                .addParams(map)
                .url("https://api.example/manito/device/send-mpcode")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                    override fun onSuccess(request: Request?, t: BaseNetBean<Any>): Boolean {
                        // If the base callback rejects the response, no timer is started and false
                        // is passed back. The busy flag set at click time is cleared on this
                        // path.
                        if (!super.onSuccess(request, t)) {
                            mCountTimer?.setCountDown(false)
                            return false
                        }
                        // the first child of the widget is the label that shows the countdown
                        mCountTimer = TimeCountDown(view?.getChildAt(0) as TextView?, 60 * 1000, 1000,saiVerifyCodeCallback)
                        // The timer built above runs for 60 * 1000 ms in 1000 ms steps, which is
                        // 60 one-second ticks. The cast hands TimeCountDown a null label if view
                        // is null.
                        mCountTimer?.start()
                        // Shows the msg field of the server's response bean.
                        GammApplication.getInstance().showToast(t.msg)

                        return true
                    }

                    // Network errors clear the busy flag so the user can tap again, then hand off
                    // to the application's shared failure handling.
                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        super.onNetFailure(request, e)
                        mCountTimer?.setCountDown(false)
                        GammApplication.getInstance().onNetFailure()
                    }

                    // Server-side errors follow the same steps as network errors, but with the
                    // application's server-failure handler.
                    override fun onServerFailure(request: Request?, code: Int, error: String?) {
                        super.onServerFailure(request, code, error)
                        mCountTimer?.setCountDown(false)
                        GammApplication.getInstance().onServerFailure()
                    }

                    // The dialog is dismissed only here, not in the success or failure callbacks.
                    override fun onFinish(request: Request?, isSuccess: Boolean) {
                        super.onFinish(request, isSuccess)
                        loading?.dismiss()
                    }

                })
    }

    /**
     * Sends through the ZTApiImpl singleton instead of ZTHttpService. The map carries only type,
     * and the phone number goes as a separate argument.
     */
    fun getPhoneVerifyCodeV2_1(view:ViewGroup?, phone: String, type:String ="0",saiVerifyCodeCallback:SaiVerifyCodeCallback? = null) {
        if(ActivityChecker.checkActivity(GammApplication.getInstance().sTopActivityWeakRef?.get())) {
            this.loading = CommonLoadingDialog(GammApplication.getInstance().sTopActivityWeakRef?.get()!!)
            loading?.show()
        }

        val map = mutableMapOf<String, String>()
        map.put("type", type)
        // The listener is set before sendMobileCode so it is in place when the result comes back;
        // it writes to this widget's timer and dialog.
        ZTApiImpl.getInstance().setiSendMobileCode(object : ZTApiImpl.ISendMobileCode {
            override fun OnSuccess(msg: String?) {
                // Starts the same 60-second countdown as the direct path. No response bean is
                // checked here, so the listener's call alone counts as success.
                mCountTimer = TimeCountDown(view?.getChildAt(0) as TextView?, 60 * 1000, 1000,saiVerifyCodeCallback)
                mCountTimer?.start()
                GammApplication.getInstance().showToast(msg)
                loading?.dismiss()
            }

            // Shows the message from ZTApiImpl and clears the busy flag. Both branches close the
            // dialog themselves because this path has no shared finish callback.
            override fun OnFailed(msg: String?) {
                mCountTimer?.setCountDown(false)
                loading?.dismiss()
                GammApplication.getInstance().showToast(msg)
            }

        })
        ZTApiImpl.getInstance().sendMobileCode (phone, map)
    }

    /**
     * Posts email, uid and a fixed scenario "1". On success the countdown starts without a
     * SaiVerifyCodeCallback.
     */
    fun getMailVerifyCode(view:ViewGroup?, mail: String,uid:String?) {
        if(ActivityChecker.checkActivity(GammApplication.getInstance().sTopActivityWeakRef?.get())) {
            this.loading = CommonLoadingDialog(GammApplication.getInstance().sTopActivityWeakRef?.get()!!)
            loading?.show()
        }

        val map = mutableMapOf<String, Any>()
        map.put("email", mail)
        // A null uid is sent as an empty string, so the parameter is always present.
        map.put("uid", uid?:"")
        map.put("scenario", "1")
        ZTHttpService.post()
                .addParams(map)
                .url("https://api.example/manito/email/send")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                    override fun onSuccess(request: Request?, t: BaseNetBean<Any>): Boolean {
                        // Same rejection rule as the phone request: the base callback decides, and
                        // a rejected response only clears the busy flag.
                        if (!super.onSuccess(request, t)) {
                            mCountTimer?.setCountDown(false)
                            return false
                        }
                        mCountTimer = TimeCountDown(view?.getChildAt(0) as TextView?, 60 * 1000, 1000)
                        mCountTimer?.start()
                        GammApplication.getInstance().showToast(t.msg)

                        return true
                    }

                    // Unlike the phone request, email failures only clear the busy flag and do not
                    // call the application's failure handlers.
                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        super.onNetFailure(request, e)
                        mCountTimer?.setCountDown(false)
                    }

                    override fun onServerFailure(request: Request?, code: Int, error: String?) {
                        super.onServerFailure(request, code, error)
                        mCountTimer?.setCountDown(false)
                    }

                    // The loading dialog is closed only here for email sends as well.
                    override fun onFinish(request: Request?, isSuccess: Boolean) {
                        super.onFinish(request, isSuccess)
                        loading?.dismiss()
                    }

                })
    }

    /**
     * Cancels the timer and then drops it. With mCountTimer null the click guard no longer blocks,
     * and the next successful send creates a fresh timer. It does nothing when no timer exists.
     */
    fun stopTimeCounter() {
        if(mCountTimer != null) {
            mCountTimer?.cancel()
            mCountTimer = null
        }
    }

    /**
     * The phone send paths hand this to TimeCountDown; the email path never passes one.
     */
    public interface SaiVerifyCodeCallback {
        public fun doSai()
    }

}
