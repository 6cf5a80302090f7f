/*
 * Runs one security-verification step for a user. onCreateView reads a uid, a scene and a JSON
 * VerifyTypeResBean from the fragment bundle, picks a verification mode from the bean's code, and
 * sets up the shared input layout for that mode: phone or email code through VerifyCodeWidget, ID
 * card, old password, or protection-card coordinates. doVerify later reads the one field that
 * matches the same code, posts it with the scene and uid, and on success finishes the host with
 * RESULT_OK carrying the uid. verifyTypeBean is the shared state: the setup branches, doVerify,
 * back press and navigation all switch on its code. initViews applies theme colours once the
 * activity exists and again on refreshAllUI.
 */
package com.dorsara.mobile.base

import android.app.Activity
import android.content.Intent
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
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.netmodel.VerifyExecResBean
import com.dorsara.mobile.netmodel.VerifyTypeResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.ui.common.CommonTipsDialog
import com.dorsara.mobile.utils.StatusBarUtil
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
import org.jetbrains.anko.textColor

/**
 * Implements SaiVerifyCodeCallback so VerifyCodeWidget can call back into doSai to ask for the
 * phone code again.
 */
class SafetyVerifyFragment : BaseFragment(), VerifyCodeWidget.SaiVerifyCodeCallback {

    /**
     * A new widget is created on each onCreateView, and only the phone and email branches use it.
     */
    var verifyCodeWidget: VerifyCodeWidget? = null
    /**
     * Stays null when the DATA argument is empty; a null code then falls into the manual branch
     * with only the confirm button set up.
     */
    var verifyTypeBean: VerifyTypeResBean? = null

    /**
     * Set only in the phone branch, so doSai does nothing for any other mode.
     */
    var bindPhoneNumber: String? = null


    /**
     * initViews runs here rather than in onCreateView because it casts getSafeRoot() to Activity
     * to set the status-bar mode.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initViews()
    }

    /**
     * Re-applies the current ColorManager theme: the status-bar light-mode flag follows
     * isLightMode, then the toolbar, tips, input row and protection-card views are recoloured.
     * refreshAllUI calls this again, so a theme change reaches every view listed here.
     */
    private fun initViews() {
        if (ColorManager.getInstance().isLightMode) {
            StatusBarUtil.StatusBarLightMode(getSafeRoot() as Activity, true)
        } else {
            StatusBarUtil.StatusBarLightMode(getSafeRoot() as Activity, false)
        }
        ColorManager.getInstance().changeColorF3F3F3(rootView)
        val color1A1A1A = ColorManager.getInstance().color1A1A1A
        val colorFFFFFF = ColorManager.getInstance().colorFFFFFF
        val drawableRes = ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black")

        buildToolbar(rootView,
                "安全验证",
                color1A1A1A,
                colorFFFFFF,
                drawableRes)
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gammToolbarRight))
        //Input box EditText
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById<TextView>(R.id.gammSafeVerifyTips))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammSafeVerifyInputRoot))
        val editText_input1A1A1A = ColorManager.getInstance().color1A1A1A
        val hint8F8F8F = ColorManager.getInstance().color8F8F8F
        // The ColorManager colour getters give resource ids, which is why each one goes through
        // resources.getColor before setTextColor.
        rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.setTextColor(resources.getColor(editText_input1A1A1A))
        rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.setHintTextColor(resources.getColor(hint8F8F8F))
        //MiBao Card
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammSafeVerifyMibaoCard))
        ColorManager.getInstance().changeColor8F8F8F(rootView?.findViewById<TextView>(R.id.gammSafeVerifyMibaoCardTips))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammSafeVerifyMibaoCardCoor))
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById<TextView>(R.id.gammSafeVerifyMibaoCardCoorTxt))
        ColorManager.getInstance().changeColorDADADA(rootView?.findViewById<View>(R.id.gammSafeVerifyMibaoCardCoorDivider))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammSafeVerifyMibaoCardPwd))
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById<TextView>(R.id.gammSafeVerifyMibaoCardPwdTxt))
        ColorManager.getInstance().changeColorDADADA(rootView?.findViewById<View>(R.id.gammSafeVerifyMibaoCardPwdDivider))
        rootView?.findViewById<EditText>(R.id.gammVerifyMibaoCard)?.setTextColor(resources.getColor(editText_input1A1A1A))
        rootView?.findViewById<EditText>(R.id.gammVerifyMibaoCard)?.setHintTextColor(resources.getColor(hint8F8F8F))

    }

    /**
     * Inflates the layout and lets the code in the verification descriptor decide which parts are
     * shown and which request starts at once.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        verifyCodeWidget = VerifyCodeWidget()
        val root = inflater.inflate(R.layout.gamm_safe_verify_view, null)
        buildToolbar(root,
                "安全验证",
                R.color.c10,
                R.color.gamm_sdk_white,
                R.drawable.gamm_toolbar_back_black)

        // Missing keys become empty strings; the scene value is later compared with
        // VerifyConstants.bind in doVerify.
        val uid = bundle.getString(UID, "")
        val sceen = bundle.getString(SCEEN, "")
        val dataJson = bundle.getString(DATA, "")
        if (!TextUtils.isEmpty(dataJson)) {
            verifyTypeBean = Gson().fromJson(dataJson, VerifyTypeResBean::class.java)
        }
        // Only the first entry of data is used; for an empty list getOrNull gives null, and every
        // later ?. chain then leaves its field unset.
        val verifyTypeDataBean = if (verifyTypeBean?.data != null) verifyTypeBean?.data?.getOrNull(0) else null
        when {
            // Code 0 needs no input: the input row is hidden and the request is sent at once with
            // isAutoClose true, so the host finishes on failure too.
            verifyTypeBean?.code == 0 -> {
                //无需输入，直接验证
                root?.findViewById<LinearLayout>(R.id.gammSafeVerifyInputRoot)?.visibility = View.GONE
                doVerify(sceen, uid, true)
            }
            // Ends the step with RESULT_OK but, unlike doVerify's success path, puts no uid extra
            // on the intent.
            verifyTypeBean?.code == Constants.ACCOUNT_HAS_BIND -> {
                val intent = Intent()
                getSafeRoot()?.setSafeResult(Activity.RESULT_OK, intent)
                getSafeRoot()?.finish()
            }
            else -> {
                //显示确定按钮，点击走验证流程
                root?.findViewById<TextView>(R.id.gammToolbarRight)?.visibility = View.VISIBLE
                root?.findViewById<TextView>(R.id.gammToolbarRight)?.text = "确定"
                root?.findViewById<TextView>(R.id.gammToolbarRight)?.textColor = resources.getColor(R.color.c10)
                // Each tap sends a new verification request that uses whatever is typed at that
                // moment.
                root?.findViewById<TextView>(R.id.gammToolbarRight)?.onClick {
                    doVerify(sceen, uid)
                }

                // verify_tips from the first data entry is shown for every manual mode, including
                // codes that match no inner branch.
                root?.findViewById<TextView>(R.id.gammSafeVerifyTips2)?.text = verifyTypeDataBean?.verify_tips
                when {
                    verifyTypeBean?.code == Constants.VERIFY_PHONE -> {
                        //手机验证码 输入手机验证码
                        buildToolBarTitle(root, "手机验证", R.color.gamm_sdk_black)
                        bindPhoneNumber = verifyTypeDataBean?.mobile
                        root?.findViewById<ImageView>(R.id.gammSafeVerifyInputImg)?.setImageResource(R.drawable.gamm_sms_verify_code)
                        // addView at index 2 places the code-request row after the first two
                        // children of the input row; Android throws if that row has fewer than two
                        // children. context!! throws if the fragment is detached.
                        root?.findViewById<LinearLayout>(R.id.gammSafeVerifyInputRoot)?.addView(verifyCodeWidget?.genarateViewWithPhoneR1(context!!,
                                verifyTypeDataBean?.mobile, this), 2)
                        // Asks for an SMS code right away with "0" as the third argument; doSai
                        // sends the same request with "1".
                        verifyCodeWidget?.getPhoneVerifyCode(verifyCodeWidget?.getMView(), verifyTypeDataBean?.mobile ?: "", "0", this)

                        // replace swaps every "*" in the server message for the masked mobile, for
                        // example each "*" in "code sent to *" becomes Helpers.markPhone's result;
                        // a null mask becomes an empty string.
                        root?.findViewById<TextView>(R.id.gammSafeVerifyTips)?.text = verifyTypeBean?.msg?.replace("*", Helpers.markPhone(verifyTypeDataBean?.mobile)
                                ?: "")
                    }
                    verifyTypeBean?.code == Constants.VERIFY_EMAIL_CARD -> {
                        //邮件验证
                        buildToolBarTitle(root, "邮箱验证", R.color.gamm_sdk_black)
                        root?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.apply {
                            this.hint = activity?.resources?.getString(R.string.gamm_verify_email)
                        }
                        root?.findViewById<ImageView>(R.id.gammSafeVerifyInputImg)?.setImageResource(R.drawable.gamm_sms_verify_code)
                        root?.findViewById<LinearLayout>(R.id.gammSafeVerifyInputRoot)?.addView(verifyCodeWidget?.genarateViewWithEmailR1(context!!,
                                verifyTypeDataBean?.email), 2)
                        // The mail request passes uid in the slot where the phone request passes
                        // "0".
                        verifyCodeWidget?.getMailVerifyCode(verifyCodeWidget?.getMView(), verifyTypeDataBean?.email
                                ?: "", uid)

                        // The same Helpers.markPhone masking is applied to the email address.
                        root?.findViewById<TextView>(R.id.gammSafeVerifyTips)?.text = verifyTypeBean?.msg?.replace("*", Helpers.markPhone(verifyTypeDataBean?.email)
                                ?: "")
                    }
                    verifyTypeBean?.code == Constants.VERIFY_IDCARD -> {
                        //身份证
                        buildToolBarTitle(root, "身份证验证", R.color.gamm_sdk_black)
                        root?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.apply {
                            this.hint = activity?.resources?.getString(R.string.gamm_verify_idcard)
                        }
                        root?.findViewById<ImageView>(R.id.gammSafeVerifyInputImg)?.setImageResource(R.drawable.gamm_bind_account_idcard)
                        root?.findViewById<TextView>(R.id.gammSafeVerifyTips)?.text = verifyTypeBean?.msg
                    }
                    // 2001 is a literal here and in doVerify, so changing it means editing both
                    // places.
                    verifyTypeBean?.code == 2001 -> {
                        //旧密码保护密码验证
                        buildToolBarTitle(root, "密保验证", R.color.gamm_sdk_black)
                        root?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.apply {
                            this.hint = activity?.resources?.getString(R.string.gamm_verify_old_mibao)
                        }
                        root?.findViewById<ImageView>(R.id.gammSafeVerifyInputImg)?.setImageResource(R.drawable.gamm_bind_account_mibao)
                        root?.findViewById<TextView>(R.id.gammSafeVerifyTips)?.text = verifyTypeBean?.msg
                    }
                    verifyTypeBean?.code == Constants.VERIFY_MIBAO_CARD -> {
                        //显示密保卡
                        buildToolBarTitle(root, "密码保护卡   验证", R.color.gamm_sdk_black)
                        root?.findViewById<LinearLayout>(R.id.gammSafeVerifyMibaoCard)?.visibility = View.VISIBLE
                        root?.findViewById<TextView>(R.id.gammSafeVerifyTips3)?.text = verifyTypeDataBean?.verify_tips
                        //显示密保三组数字位置
                        if (verifyTypeDataBean?.coordinate != null && (verifyTypeDataBean?.coordinate?.length
                                        ?: 0) >= 6) {
                            root?.findViewById<TextView>(R.id.gammVerifyMibao1)?.text = verifyTypeDataBean?.coordinate?.subSequence(0, 2)
                            root?.findViewById<TextView>(R.id.gammVerifyMibao2)?.text = verifyTypeDataBean?.coordinate?.subSequence(2, 4)
                            root?.findViewById<TextView>(R.id.gammVerifyMibao3)?.text = verifyTypeDataBean?.coordinate?.subSequence(4, 6)
                        } else {
                            GammApplication.getInstance().showToast("下发的密保卡坐标有误")
                        }
                    }
                    else -> {
                    }

                }
            }
        }
        // Sets a flag on the application singleton; onDestroy separately resets setHandling1078.
        GammApplication.getInstance().is1078Back = true
        return root
    }

    /**
     * Builds the request from the scene, the uid and one mode-specific field. isAutoClose makes
     * every failure path finish the host as well as show a toast.
     */
    private fun doVerify(sceen: String?, uid: String?, isAutoClose: Boolean = false) {
        showCommonLoadingWithNoCancelable()
        // LinkedHashMap keeps insertion order, so verify_scene and uid are placed before the mode
        // fields when putAll copies them into mParam.
        val params = LinkedHashMap<String, String>()
        // Only the bind scene adds a passwd value produced by ZTAppUtil.generateNewPasspod.
        if (sceen == VerifyConstants.bind) {
            val passpod = ZTAppUtil.generateNewPasspod(activity)
            params["passwd"] = passpod
        }

        when {
            // Each branch reads exactly one field. The protection-card mode reads
            // gammVerifyMibaoCard and the others read the shared input. Code 0 or an unknown code
            // adds nothing here, so only the scene, the uid and any passwd are sent.
            verifyTypeBean?.code == Constants.VERIFY_PHONE -> {
                //手机验证码
                params["mpcode"] = (rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.text.toString()).trim()
            }
            verifyTypeBean?.code == Constants.VERIFY_EMAIL_CARD -> {
                //邮件码
                params["code"] = (rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.text.toString()).trim()
            }
            verifyTypeBean?.code == Constants.VERIFY_IDCARD -> {
                //身份证
                params["idcard"] = (rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.text.toString()).trim()
            }
            verifyTypeBean?.code == 2001 -> {
                //旧密码
                params["old_passwd"] = (rootView?.findViewById<EditText>(R.id.gammSafeVerifyInput)?.text.toString()).trim()
            }
            verifyTypeBean?.code == Constants.VERIFY_MIBAO_CARD -> {
                //密保卡
                params["mt_passwd"] = (rootView?.findViewById<EditText>(R.id.gammVerifyMibaoCard)?.text.toString()).trim()
            }
        }
        val mParam = LinkedHashMap<String, Any>()
        mParam["verify_scene"] = sceen ?: ""
        mParam["uid"] = uid ?: ""
        mParam.putAll(params)
        ZTHttpService.post().addParams(mParam).url("https://service.example/manito/verify/verify-exec").enqueue(object : BaseHttpAsyncCallback<VerifyExecResBean>() {
            // super.onSuccess decides whether the response counts as success. If it does, the uid
            // goes back with RESULT_OK. Otherwise the server msg is shown, or a fixed failure text
            // when the body is null.
            override fun onSuccess(request: Request?, typeBean: VerifyExecResBean?): Boolean {
                hideCommonLoading()
                if (super.onSuccess(request, typeBean)) {
                    val intent = Intent()
                    intent.putExtra(UID, uid)
                    getSafeRoot()?.setSafeResult(Activity.RESULT_OK, intent)
                    getSafeRoot()?.finish()
                    return true
                }
                // In auto mode the host is finished with no result set before the failure toast
                // appears.
                if (isAutoClose) {
                    getSafeRoot()?.finish()
                }
                GammApplication.getInstance().showToast(typeBean?.msg ?: "认证失败")
                return false
            }

            // A server error and a network error are handled the same way: close if auto, hide
            // loading, show the fixed failure toast.
            override fun onServerFailure(request: Request?, code: Int, error: String?) {
                super.onServerFailure(request, code, error)
                if (isAutoClose) {
                    getSafeRoot()?.finish()
                }
                hideCommonLoading()
                GammApplication.getInstance().showToast("认证失败")
            }

            // Same handling as onServerFailure, for requests that did not get a response.
            override fun onNetFailure(request: Request?, throwable: Throwable?) {
                super.onNetFailure(request, throwable)
                if (isAutoClose) {
                    getSafeRoot()?.finish()
                }
                hideCommonLoading()
                GammApplication.getInstance().showToast("认证失败")
            }

            // Hides loading again after any outcome, so each path reaches hideCommonLoading twice.
            override fun onFinish(request: Request?, success: Boolean) {
                super.onFinish(request, success)
                hideCommonLoading()
            }
        })
    }

    /**
     * Called by VerifyCodeWidget. Re-requesting the phone code first needs a valid activity, a
     * known bound number and the user's confirmation in the dialog.
     */
    override fun doSai() {
        if (ActivityChecker.checkActivity(activity)
                && !bindPhoneNumber.isNullOrEmpty()) {
            val dialog = CommonTipsDialog(activity!!, resources.getString(R.string.gamm_sai_verify_code),
                    object : CommonTipsDialog.DialogCallback {
                        override fun confirm() {
                            // "1" in place of the initial "0" marks this as the re-request made
                            // from the dialog.
                            verifyCodeWidget?.getPhoneVerifyCode(verifyCodeWidget?.getMView(), bindPhoneNumber!!, "1", this@SafetyVerifyFragment)
                        }
                    })
            dialog.show()
        }
    }

    /**
     * Resets the handling flag on the application singleton before normal teardown.
     */
    override fun onDestroy() {
        GammApplication.getInstance().setHandling1078(false)
        super.onDestroy()
    }

    /**
     * The toolbar menu has no actions in this fragment.
     */
    override fun menuItemOnClick(item: MenuItem) {

    }

    /**
     * Toolbar navigation cancels and closes in every manual mode. For code 0 it is ignored while
     * the automatic request runs.
     */
    override fun navigationOnClick() {
        if (verifyTypeBean?.code != 0) {
            getSafeRoot()?.setSafeResult(Activity.RESULT_CANCELED, null)
            getSafeRoot()?.finish()
        }
    }

    /**
     * For code 0 this returns true and keeps the screen open. In the other modes it sets
     * RESULT_CANCELED, finishes the host and returns false.
     */
    override fun onBackPressed(): Boolean {
        if (verifyTypeBean?.code == 0) {
            return true
        }
        getSafeRoot()?.setSafeResult(Activity.RESULT_CANCELED, null)
        getSafeRoot()?.finish()
        return false
    }

    /**
     * The fragment background follows the theme's colorFFFFFF resource.
     */
    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    override fun refreshAllUI() {
        initViews()
    }

    /**
     * Bundle keys read in onCreateView; callers must use these same keys, and UID is also the key
     * of the result extra.
     */
    companion object {
        val UID = "uid"
        val SCEEN = "sceen"
        val DATA = "data"
    }
}
