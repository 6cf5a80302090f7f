/*
 * Runs the phone-verification screen of account authentication. It shows either an entry form
 * (phone, SMS code, confirm button) or a masked confirmed number, chosen from
 * AccountAuthFragment.account when the view is built. Confirm taps are forwarded through
 * authConfirmCallBack, and getAuthInfo checks and returns what was typed. authed() flips the
 * screen to the confirmed state and saves the number, while the change link flips it back to the
 * form. Both flips swap content once past the animation midpoint, guarded by the shared
 * isInterpolated flag, which must be reset to false before each new flip.
 */
package com.dorsara.mobile.ui.account

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.UpdateIdcardResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.utils.PhoneUtil
import com.dorsara.mobile.widget.PasswdRotateAnimation
import com.dorsara.mobile.widget.common.VerifyCodeWidget
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.ztapp.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountPhoneAuthFragment : BaseFragment(), AccountAuthFragment.AuthedCallback {

    /**
     * Created in onCreate so it exists before onCreateView may build the form around it; authed()
     * stops its countdown.
     */
    var verifyCodeWidget: VerifyCodeWidget? = null
    /**
     * Set to true by whichever flip swapped the layout, so the swap happens once per animation. It
     * is cleared by the change link and by getAuthInfo.
     */
    var isInterpolated = false
    /**
     * Renaming the generated setter for Java lets the explicit setAuthConfirmCallBack below exist
     * without a JVM signature clash.
     */
    @set:JvmName("authConfirmCallBack")
    var authConfirmCallBack: AccountAuthFragment.AuthConfirmCallBack? = null
    fun setAuthConfirmCallBack(value: AccountAuthFragment.AuthConfirmCallBack?) { authConfirmCallBack = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        verifyCodeWidget = VerifyCodeWidget()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null or blank phonenum, or no account at all, leads to the entry form instead of the
        // confirmed view.
        val phoneAuthView = inflater.inflate(R.layout.gamm_account_phone_auth_view, null)
        val account = AccountAuthFragment.account

        if (TextUtils.isEmpty(account?.phonenum)) {
            setNotAuthView(phoneAuthView)
        } else {
            setAuthedView(phoneAuthView)
        }

        return phoneAuthView
    }

    /**
     * Colours are applied here, after the view exists; refreshAllUI runs the same pass again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        ColorManager.getInstance().changeColorF3F3F3(rootView)


        // Both calls return colour resource ids, which resources.getColor resolves for the text
        // and hint colours of the two inputs.
        ColorManager.getInstance().getColor1A1A1A().let { a1a1a1a ->
            ColorManager.getInstance().getColor8F8F8F().let { a8f8f8f ->
                rootView?.findViewById<EditText>(R.id.gammAuthPhone)?.setTextColor(resources.getColor(a1a1a1a))
                rootView?.findViewById<EditText>(R.id.gammAuthPhone)?.setHintTextColor(resources.getColor(a8f8f8f))
                rootView?.findViewById<EditText>(R.id.gammAuthCode)?.setTextColor(resources.getColor(a1a1a1a))
                rootView?.findViewById<EditText>(R.id.gammAuthCode)?.setHintTextColor(resources.getColor(a8f8f8f))
            }
        }

        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammAuthPhoneRoot))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammAuthCodeRoot))
        ColorManager.getInstance().changeColorDADADA(rootView?.findViewById<View>(R.id.gammPhoneUnAuthDivider))
        ColorManager.getInstance().changeColorF3F3F3(rootView?.findViewById<LinearLayout>(R.id.gammPhoneAuthed))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gammPhoneAuthInfo))

        ResourceManager.getInstance().setBackGroundDrawable(rootView?.findViewById<RelativeLayout>(R.id.gammPhoneAuthedRoot00), "gamm_account_authed_bg")
    }

    override fun authed(idCard: UpdateIdcardResBean.UpdateIdcardDataBean?) {
        verifyCodeWidget?.stopTimeCounter()
        // The pivot is the screen centre; for example, a 1080x1920 display gives (540, 960). The
        // duration is 500.
        val rotate = PasswdRotateAnimation(activity!!.resources.displayMetrics.widthPixels / 2f, activity!!.resources.displayMetrics.heightPixels / 2f, false, 500)
        rotate.setInterpolatedTimeListener(object : PasswdRotateAnimation.InterpolatedTimeListener {
            override fun interpolatedTime(interpolatedTime: Float) {
                // This locks on the fragment, the same lock the change-link flip uses, so both
                // read and set isInterpolated consistently.
                synchronized(this@AccountPhoneAuthFragment) {
                    // The listener is called for many frames, so the flag limits the layout swap
                    // to the first frame at or past the halfway point.
                    if (interpolatedTime >= 0.5f && !isInterpolated) {
                        isInterpolated = true
                        rootView?.findViewById<LinearLayout>(R.id.gammPhoneUnAuth)?.visibility = View.GONE
                        // The typed number goes in as the second argument, so setAuthedView masks
                        // it instead of reading the account fields.
                        setAuthedView(rootView, rootView?.findViewById<EditText>(R.id.gammAuthPhone)?.text.toString())
                        GammApplication.getInstance().saveCertifiedPhoneNumber(rootView?.findViewById<EditText>(R.id.gammAuthPhone)?.text.toString())
                    }
                }
            }
        })
        rotate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                view?.clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })

        // Keeps the final transform after the animation ends until clearAnimation runs.
        rotate.fillAfter = true
        rootView?.startAnimation(rotate)
    }

    fun setNotAuthView(v: View?, showDialog: Boolean = false) {
        v?.findViewById<LinearLayout>(R.id.gammPhoneAuthed)?.visibility = View.GONE
        v?.findViewById<LinearLayout>(R.id.gammPhoneUnAuth)?.visibility = View.VISIBLE
        v?.findViewById<EditText>(R.id.gammAuthPhone)?.setText("")
        v?.findViewById<EditText>(R.id.gammAuthCode)?.setText("")
        // When the root is missing, the count defaults to 1 and nothing is removed. Otherwise
        // index 1 holds a verify-code view from an earlier call, and removing it stops repeated
        // calls from stacking copies.
        val childCount = v?.findViewById<LinearLayout>(R.id.gammAuthCodeRoot)?.childCount ?: 1
        if (childCount > 1 && v != null) {
            v.findViewById<LinearLayout>(R.id.gammAuthCodeRoot)?.removeViewAt(1)
        }
        // The fresh verify-code view is inserted at index 1 and tied to the phone input and the
        // account uid; context!! throws if the fragment is detached.
        v?.findViewById<LinearLayout>(R.id.gammAuthCodeRoot)?.addView(verifyCodeWidget?.genarateViewSdkR1(context!!, v.findViewById<EditText>(R.id.gammAuthPhone), true, AccountAuthFragment.account?.uid), 1)

        // Each call sets the confirm listener again, replacing the previous one.
        v?.findViewById<Button>(R.id.gammAuthConfirm)?.onClick {
            authConfirmCallBack?.AuthConfirmClicked()
        }
    }

    /**
     * Display order: a non-empty second argument is masked with hidePhoneWithXing; otherwise a
     * non-empty show_phone is shown unchanged; otherwise phonenum is masked.
     */
    fun setAuthedView(v: View?, email: String? = "") {
        v?.findViewById<LinearLayout>(R.id.gammPhoneUnAuth)?.visibility = View.GONE
        v?.findViewById<LinearLayout>(R.id.gammPhoneAuthed)?.visibility = View.VISIBLE

        var phoneNum: String? = AccountAuthFragment.account?.show_phone

        if (!TextUtils.isEmpty(email)) {
            phoneNum = PhoneUtil.hidePhoneWithXing(email ?: "")
        } else if (!TextUtils.isEmpty(phoneNum)) {
            phoneNum = phoneNum ?: ""
        } else {
            phoneNum = PhoneUtil.hidePhoneWithXing(AccountAuthFragment.account?.phonenum ?: "")
        }

        v?.findViewById<TextView>(R.id.gammPhoneAuthInfo)?.text = "认证手机" + "\n" + phoneNum
        (v?.findViewById<TextView>(R.id.gammPhoneAuthChange))?.run {
            paint?.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
            paint?.isAntiAlias = true//抗锯齿
        }

        v?.findViewById<TextView>(R.id.gammPhoneAuthChange)?.onClick {
            // Clears the flag left over from an earlier flip; without this, the reverse swap would
            // never run.
            isInterpolated = false
            val rotate2 = PasswdRotateAnimation(activity!!.resources.displayMetrics.widthPixels / 2f, activity!!.resources.displayMetrics.heightPixels / 2f, true, 500)
            rotate2.setInterpolatedTimeListener(object : PasswdRotateAnimation.InterpolatedTimeListener {
                override fun interpolatedTime(interpolatedTime: Float) {
                    synchronized(this@AccountPhoneAuthFragment) {
                        if (interpolatedTime >= 0.5f && !isInterpolated) {
                            isInterpolated = true
                            v?.findViewById<LinearLayout>(R.id.gammPhoneAuthed)?.visibility = View.GONE
                            // Rebuilds the form, clearing both inputs and adding a new verify-code
                            // view.
                            setNotAuthView(v, true)
                        }
                    }
                }
            })
            rotate2.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Drops the kept transform so the rebuilt form is drawn normally.
                    v?.clearAnimation()
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })

            rotate2.fillAfter = true
            v?.startAnimation(rotate2)
        }
    }

    override fun navigationOnClick() {
        root.finish()
    }

    override fun setStatus() {
        // Sets the status background to the white colour resource from ColorManager.
        setBgResource(ColorManager.getInstance().getColorFFFFFF())
    }

    override fun refreshAllUI() {
        initViews()
    }

    override fun menuItemOnClick(item: MenuItem) {

    }

    /**
     * Returns null and shows a toast when either trimmed field is blank. Otherwise it returns the
     * phone and code in that order. It also clears isInterpolated so a later authed() flip can
     * swap.
     */
    fun getAuthInfo(): AccountAuthFragment.AuthBean? {
        isInterpolated = false
        val phone = rootView?.findViewById<EditText>(R.id.gammAuthPhone)?.text?.trim().toString()
        if (TextUtils.isEmpty(phone)) {
            GammApplication.getInstance().showToast("手机号不能为空")
            return null
        }
        val authCode = rootView?.findViewById<EditText>(R.id.gammAuthCode)?.text?.trim().toString()
        if (TextUtils.isEmpty(authCode)) {
            GammApplication.getInstance().showToast("短信验证码不能为空")
            return null
        }

        return AccountAuthFragment.AuthBean(phone, authCode)
    }

    /**
     * Returns true only while the unverified entry form is visible. It returns false when the root
     * or that layout is missing.
     */
    fun isRealAuthPhone(): Boolean {
        val llUnAuth = rootView?.findViewById<LinearLayout>(R.id.gammPhoneUnAuth)
        if (llUnAuth != null && llUnAuth.visibility == View.VISIBLE) {
            return true
        }
        return false
    }
}
