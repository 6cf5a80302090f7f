/*
 * Shows an email verification screen that switches between an unverified form (email field, code
 * widget, confirm button) and a verified panel showing the address. onCreateView picks the panel
 * from whether AccountAuthFragment.account has an email. On creation the fragment requests the
 * user's past emails, so tapping the email field can offer them in a drop-down popup. When the
 * parent reports success through authed, or the user taps the change link, a PasswdRotateAnimation
 * rotates the root view, and partway through it hides one panel and builds the other. The shared
 * isInterpolated flag keeps that swap to a single run per animation.
 */
package com.dorsara.mobile.ui.account

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.HistoryEmailResBean
import com.dorsara.mobile.netmodel.UpdateIdcardResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.utils.CommonTool
import com.dorsara.mobile.widget.PasswdRotateAnimation
import com.dorsara.mobile.widget.common.VerifyCodeWidget
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R

import okhttp3.Request

import org.jetbrains.anko.sdk27.coroutines.onClick

//邮箱认证界面
class AccountEmailAuthFragment : BaseFragment(), AccountAuthFragment.AuthedCallback {
    /**
     * Set to true once the mid-animation panel swap has run. The change-link click and getAuthInfo
     * reset it to false so the next animation can swap again; authed itself does not reset it.
     */
    var isInterpolated: Boolean = false
    var layoutRootView: ViewGroup? = null
    var gammEmailAuthed: LinearLayout? = null
    var gammEmailUnAuth: LinearLayout? = null
    var verifyCodeWidget: VerifyCodeWidget? = null
    var gammAuthEmail: EditText? = null
    var gammAuthCode: EditText? = null
    var gammEmailAuthInfo: TextView? = null
    var gammEmailAuthChange: TextView? = null
    var mPopupWindow: PopupWindow? = null
    /**
     * Starts as an empty list and is replaced by the result of getHistoryEmails, which can be
     * null. The popup adapter and its item clicks both read this list.
     */
    var emailLists: List<String>? = ArrayList()
    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit
     * setAuthConfirmCallBack below, which has the same signature.
     */
    @set:JvmName("authConfirmCallBack")
    var authConfirmCallBack: AccountAuthFragment.AuthConfirmCallBack? = null
    fun setAuthConfirmCallBack(value: AccountAuthFragment.AuthConfirmCallBack?) { authConfirmCallBack = value }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment so setNotAuthView can regenerate its view on each rebuild and
        // authed can stop its countdown.
        verifyCodeWidget = VerifyCodeWidget()
        getHistoryEmails()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layoutRootView = inflater.inflate(R.layout.gamm_account_email_auth_view, null) as ViewGroup?
        val account = AccountAuthFragment.account
        // A null account or an empty email leads to the form; otherwise the verified panel fills
        // itself from the stored account values.
        if (TextUtils.isEmpty(account?.email)) {
            setNotAuthView(layoutRootView)
        } else {
            setAuthedView(layoutRootView)
        }
        return layoutRootView
    }

    /**
     * Reapplies the theme colours to the views of both panels. It runs from onActivityCreated and
     * again from refreshAllUI, so a mode change recolours an already built screen.
     */
    private fun initViews() {
        ColorManager.getInstance().changeColorF3F3F3(rootView)
        val color1A1A1A = ColorManager.getInstance().getColor1A1A1A()
        val color8F8F8F = ColorManager.getInstance().getColor8F8F8F()
        rootView?.findViewById<EditText>(R.id.gammAuthEmail)?.setTextColor(resources.getColor(color1A1A1A))
        rootView?.findViewById<EditText>(R.id.gammAuthEmail)?.setHintTextColor(resources.getColor(color8F8F8F))
        rootView?.findViewById<EditText>(R.id.gammAuthCode)?.setTextColor(resources.getColor(color1A1A1A))
        rootView?.findViewById<EditText>(R.id.gammAuthCode)?.setHintTextColor(resources.getColor(color8F8F8F))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammAuthEmailRoot))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammAuthCodeRoot))
        ColorManager.getInstance().changeColorDADADA(rootView?.findViewById<View>(R.id.gammEmailUnAuthDivider))

        ColorManager.getInstance().changeColorF3F3F3(rootView?.findViewById<LinearLayout>(R.id.gammEmailAuthed))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gammEmailAuthInfo))

        ResourceManager.getInstance().setBackGroundDrawable(rootView?.findViewById<RelativeLayout>(R.id.gammEmailAuthedRoot00),  "gamm_account_authed_bg")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }


    /**
     * Called when verification succeeds. It stops the code countdown, then rotates the root view
     * around the screen centre; on a 1080x1920 screen the pivot is (540, 960).
     */
    override fun authed(idCard: UpdateIdcardResBean.UpdateIdcardDataBean?) {
        verifyCodeWidget?.stopTimeCounter()
        val tCenterX = activity!!.resources.displayMetrics.widthPixels / 2f
        val tCenterY = activity!!.resources.displayMetrics.heightPixels / 2f
        val tAnimation = PasswdRotateAnimation(tCenterX, tCenterY, false, 500)
        tAnimation.setInterpolatedTimeListener(object : PasswdRotateAnimation.InterpolatedTimeListener {
            override fun interpolatedTime(interpolatedTime: Float) {
                synchronized(this@AccountEmailAuthFragment) {
                    // Progress arrives once per frame, from 0 to 1. The swap happens only on the
                    // first frame whose progress is at least 0.5, and the flag blocks it on every
                    // later frame.
                    if (interpolatedTime >= 0.5f && !isInterpolated) {
                        isInterpolated = true
                        gammEmailUnAuth?.visibility = View.GONE
                        // Passes the typed address so the panel shows the newly verified email
                        // rather than the value stored on the account.
                        setAuthedView(layoutRootView, gammAuthEmail?.text.toString())
                    }
                }
            }
        })
        tAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // Removes the animation from the fragment's view once it ends; until then
                // fillAfter keeps the final transformation applied.
                view?.clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        tAnimation.fillAfter = true
        layoutRootView?.startAnimation(tAnimation)
    }


    /**
     * Posts with no parameters. On success it keeps the lists of the first data entry, so an empty
     * data array leaves emailLists null and the email field's tap does nothing. When the base
     * callback rejects the response, emailLists keeps its previous value.
     */
    fun getHistoryEmails() {
        val params = LinkedHashMap<String, String>()
        ZTHttpService.post()
                .addParams(params)
                .url("https://app.example/manito/user/history-email")
                .enqueue(object : BaseHttpAsyncCallback<HistoryEmailResBean?>() {
                    override fun onSuccess(request: Request?, t: HistoryEmailResBean?): Boolean {
                        if (!super.onSuccess(request, t)) {
                            return false
                        }
                        emailLists = t?.data?.firstOrNull()?.lists
                        return true
                    }
                })
    }

    /**
     * The popup and its adapter are built once, on the first call, from the list held at that
     * time. Later calls only toggle its visibility.
     */
    fun popupHistoryEmialView(view: View) {
        if (mPopupWindow == null) {
            val layoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val contentView = layoutInflater.inflate(R.layout.gamm_account_auth_history_view, null)
            // The light or dark item layout is chosen when the popup is built; a later mode change
            // does not rebuild it.
            if (ColorManager.getInstance().isLightMode()) {
                contentView.findViewById<ListView>(R.id.gammHistoryListView).adapter = ArrayAdapter(activity, R.layout.gamm_account_auth_history_item_view, emailLists)
            } else {
                contentView.findViewById<ListView>(R.id.gammHistoryListView).adapter = ArrayAdapter(activity, R.layout.gamm_account_auth_history_item_view_dark, emailLists)
            }
            val color = ColorManager.getInstance().getColorDADADA();
            contentView.findViewById<ListView>(R.id.gammHistoryListView).divider = ColorDrawable(resources.getColor(color))
            contentView.findViewById<ListView>(R.id.gammHistoryListView).setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>, itemView: View, position: Int, id: Long) {
                    // Copies the chosen address into the email field and closes the popup.
                    gammAuthEmail?.setText(emailLists?.get(position))
                    mPopupWindow?.dismiss()
                }
            })
            mPopupWindow = PopupWindow(contentView)
            // The popup spans the full screen width, and its height wraps the list.
            mPopupWindow?.width = resources.displayMetrics.widthPixels
            mPopupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // A background is set together with isOutsideTouchable so that touching outside the
            // popup can dismiss it.
            mPopupWindow?.setBackgroundDrawable(BitmapDrawable())
            mPopupWindow?.isOutsideTouchable = true
        }
        // A second tap on the email field closes an open popup instead of showing it again.
        if (mPopupWindow?.isShowing == true) {
            mPopupWindow?.dismiss()
        } else {
            // Anchors the popup under the email row, offset 1 pixel downward.
            mPopupWindow?.showAsDropDown(view, 0, 1)
        }
    }

    override fun navigationOnClick() {
        root.finish()
    }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().getColorFFFFFF())
    }

    override fun refreshAllUI() {
        initViews()
    }

    override fun menuItemOnClick(item: MenuItem) {
    }

    /**
     * Binds the form views, clears both fields and reinstalls the code widget. It runs when the
     * screen is first created without an email and again halfway through the change-link
     * animation.
     */
    fun setNotAuthView(view: View?, showDialog: Boolean = false) {
        gammEmailUnAuth = view?.findViewById<LinearLayout>(R.id.gammEmailUnAuth)
        gammEmailUnAuth?.visibility = View.VISIBLE
        gammAuthEmail = view?.findViewById<EditText>(R.id.gammAuthEmail)
        gammAuthEmail?.onClick {
            // The popup opens only when the history holds at least one address.
            if (!emailLists.isNullOrEmpty()) {
                popupHistoryEmialView(view?.findViewById(R.id.gammAuthEmailRoot)!!)
            }
        }
        gammAuthEmail?.setText("")

        gammAuthCode = view?.findViewById<EditText>(R.id.gammAuthCode)
        gammAuthCode?.setText("")
        val layoutCode = view?.findViewById<LinearLayout>(R.id.gammAuthCodeRoot)
        // Index 1 holds the code widget view added by a previous call. Removing it before adding a
        // new one keeps exactly one widget when the form is rebuilt. If the row is missing, the
        // count defaults to 1 and nothing is removed.
        var count = layoutCode?.childCount ?: 1
        if (count > 1) {
            layoutCode?.removeViewAt(1)
        }
        // The widget receives the email field and the account uid, and is inserted at index 1 of
        // the code row.
        layoutCode?.addView(verifyCodeWidget?.genarateViewSdkR1(context!!, gammAuthEmail, false, AccountAuthFragment.account?.uid), 1)
        // The button only notifies the parent; reading and checking the input is done by
        // getAuthInfo.
        view?.findViewById<Button>(R.id.gammAuthConfirm)?.onClick {
            authConfirmCallBack?.AuthConfirmClicked()
        }
    }

    /**
     * The first call binds the views, sets the text and installs the change-link listener. Later
     * calls only update the text and show the panel again. On the first call the shown address
     * falls back from the argument to show_email and then to email; the later branch skips
     * show_email.
     */
    fun setAuthedView(view: View?, email: String? = "") {
        if (gammEmailAuthed == null) {
            gammEmailAuthed = view?.findViewById<LinearLayout>(R.id.gammEmailAuthed)
            gammEmailAuthed?.visibility = View.VISIBLE
            gammEmailAuthInfo = view?.findViewById<TextView>(R.id.gammEmailAuthInfo)
            gammEmailAuthChange = view?.findViewById<TextView>(R.id.gammEmailAuthChange)
            var showEmail = email;
            if (TextUtils.isEmpty(showEmail)) showEmail = AccountAuthFragment.account?.show_email
            if (TextUtils.isEmpty(showEmail)) showEmail = AccountAuthFragment.account?.email
            gammEmailAuthInfo?.setText("认证邮箱\n" + showEmail)
            //给文字加下划线
            gammEmailAuthChange?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
            //开启抗锯齿
            gammEmailAuthChange?.paint?.isAntiAlias = true

            // Resets the flag, then rotates the view this method was given. Halfway through it
            // hides the verified panel and rebuilds the form with empty fields.
            gammEmailAuthChange?.onClick {
                isInterpolated = false
                val tCenterX = activity!!.resources.displayMetrics.widthPixels / 2f
                val tCenterY = activity!!.resources.displayMetrics.heightPixels / 2f
                // 构建一个RotateAnimation动画对象
                val tAnimation = PasswdRotateAnimation(tCenterX, tCenterY, true, 500)
                tAnimation.setInterpolatedTimeListener(object : PasswdRotateAnimation.InterpolatedTimeListener {
                    override fun interpolatedTime(interpolatedTime: Float) {
                        synchronized(this@AccountEmailAuthFragment) {
                            if (interpolatedTime >= 0.5f && !isInterpolated) {
                                isInterpolated = true
                                gammEmailAuthed?.visibility = View.GONE
                                setNotAuthView(view, true)
                            }
                        }
                    }
                })
                tAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        view?.clearAnimation()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
                tAnimation.fillAfter = true
                view?.startAnimation(tAnimation)
            }
        } else {
            var showEmail = email;
            if (TextUtils.isEmpty(showEmail)) showEmail = AccountAuthFragment.account?.email
            // On the first call the label and address are separated by a newline; here they are
            // separated by a colon.
            gammEmailAuthInfo?.setText("认证邮箱：" + showEmail)
            gammEmailAuthed?.visibility = View.VISIBLE
        }
    }

    /**
     * True while the unverified form is visible. It is false before the form is ever bound and
     * after authed hides it.
     */
    fun isRealAuthMail() = gammEmailUnAuth?.visibility == View.VISIBLE

    fun getAuthInfo(): AccountAuthFragment.AuthBean? {
        isInterpolated = false
        var email = gammAuthEmail?.text.toString().trim()
        if (TextUtils.isEmpty(email)) {
            GammApplication.getInstance().showToast("邮箱不能为空")
            return null
        }

        if (CommonTool.isEmail(email) == false) {
            GammApplication.getInstance().showToast("非法邮箱号码")
            return null
        }

        val code = gammAuthCode?.text.toString().trim()
        if (TextUtils.isEmpty(code)) {
            GammApplication.getInstance().showToast("请先验证邮箱")
            return null
        }
        // Carries the trimmed email and code to the parent.
        return AccountAuthFragment.AuthBean(email, code)
    }

}
