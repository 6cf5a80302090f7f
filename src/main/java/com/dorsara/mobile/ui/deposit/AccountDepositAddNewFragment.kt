/*
 * Lets the user hand the account named in the fragment's arguments over to another account, which
 * they type in. onCreateView inflates the layout, fills the HTML tip with that account name and
 * wires the done button to doDeposit. doDeposit posts the request and, on success, closes the host
 * activity with RESULT_OK. initViews runs from onActivityCreated and again from refreshAllUI to
 * reapply theme colors. It relies on toolbarRoot, which onCreateView sets, so onCreateView must
 * run first.
 */
package com.dorsara.mobile.ui.deposit

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.utils.ZTAppUtil
import com.dorsara.thirdlogin.ztapp.R

import java.util.LinkedHashMap

import okhttp3.Request

import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountDepositAddNewFragment : BaseFragment() {

    /**
     * Toolbar title, used both by the first toolbar build and by every theme rebuild in initViews.
     */
    var title = "添加被委托人"

    /**
     * Argument keys read in onCreateView; a missing key yields an empty string.
     */
    companion object {
        val UID = "uid"
        val UID_ACCOUNT = "uidAccount"
    }

    /**
     * Both %s slots take the same account name, so an account "abc" shows in red twice. The text
     * goes through Html.fromHtml, which turns the bold, font and br tags into styling.
     */
    var DEFAULT_TIPS = "被委托人成功托管您的账号<b><font color=\"#ff5443\">%s</font></b>，需要具备下述条件：<br/>\n" +
            "        1、持有自己的示例通行证<br/>\n" +
            "        2、安装<b>示例账号管家</b>APP<br/>\n" +
            "        3、被托管人将自己的账号绑定到<b>示例账号管家</b><br/>\n" +
            "        4、被托管人知晓受托管账号<b><font color=\"#ff5443\">%s</font></b>的游戏密码<br/>" +
            "        <br/>" +
            "        被委托人可以用您的<b><font color=\"#ff5443\">账号+密码+密保动态密码</font></b>登录游戏和网站<br />"

    /**
     * Kept so initViews can recolor the toolbar whenever the theme changes.
     */
    var toolbarRoot: View? = null

    /**
     * Back navigation finishes the whole hosting activity rather than popping this fragment.
     */
    override fun navigationOnClick() {
        getRoot().finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.gamm_deposit_add_view, null)
        // This toolbar uses fixed colors; initViews later rebuilds it with the current theme's
        // colors.
        buildToolBarWithBackTextAndIcon(root, "返回", R.color.gamm_sdk_1a1a1a, title, R.color.gamm_sdk_1a1a1a, R.drawable.gamm_toolbar_back_black)
        toolbarRoot = root.findViewById<RelativeLayout>(R.id.gammToolbarRoot)
        // forUid is captured by the click lambda and later sent as from_uid.
        val forUid = bundle.getString(UID, "")
        val uidAccount = bundle.getString(UID_ACCOUNT, "")
        root.findViewById<TextView>(R.id.gammDepositAddTips)?.apply {
            text = Html.fromHtml(String.format(DEFAULT_TIPS, uidAccount, uidAccount))
        }
        root.findViewById<TextView>(R.id.gammDepositAddNewDone)?.apply {
            onClick {
                // Trimming makes whitespace-only input count as empty, so a toast appears and no
                // request is sent.
                val account = root.findViewById<EditText>(R.id.gammDepositAddNewEdit).text.toString().trim()
                if (TextUtils.isEmpty(account)) {
                    GammApplication.getInstance().showToast("请填写通信证账号")
                    return@onClick
                }
                doDeposit(account, forUid)
            }
        }
        return root
    }

    /**
     * Gives this screen a white status area background.
     */
    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    /**
     * On a theme switch the whole color pass in initViews runs again.
     */
    override fun refreshAllUI() {
        initViews()
    }

    override fun menuItemOnClick(item: MenuItem) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // The status bar mode flag follows the current light or dark theme.
        if (ColorManager.getInstance().isLightMode()) {
            StatusBarUtil.StatusBarLightMode((safeRoot as Activity)!!, true)
        } else {
            StatusBarUtil.StatusBarLightMode((safeRoot as Activity)!!, false)
        }
        ColorManager.getInstance().changeColorF3F3F3(rootView)
        buildToolBarWithBackTextAndIcon(rootView, "返回", ColorManager.getInstance().color1A1A1A, title, ColorManager.getInstance().color1A1A1A, ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black"))
        ColorManager.getInstance().changeColorFFFFFF(toolbarRoot)
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gamm_sdk_deposit_add_new_edit_root))
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById<TextView>(R.id.gamm_sdk_deposit_add_new_title00))
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById<TextView>(R.id.gammDepositAddTips))

        // These are color resource ids, not ARGB values, so they go through resources.getColor
        // before use.
        val mTextColorId = ColorManager.getInstance().color1A1A1A
        val mHintColorId = ColorManager.getInstance().color8F8F8F
        rootView?.findViewById<EditText>(R.id.gammDepositAddNewEdit)?.setTextColor(resources.getColor(mTextColorId))
        rootView?.findViewById<EditText>(R.id.gammDepositAddNewEdit)?.setHintTextColor(resources.getColor(mHintColorId))
    }

    /**
     *托管请求
     */
    fun doDeposit(account: String, uid: String) {
        // The spinner shown here is hidden again on every callback path: server failure, rejected
        // success and network failure.
        showCommonLoading()
        // The map holds the request parameters, including the entered account, the source uid and
        // a dynamic password.
        val map = LinkedHashMap<String, Any>()
        map.put("to_account", account)
        map.put("from_uid", uid)
        // A new dynamic password is generated for each request and sent along as passwd.
        val passpod = ZTAppUtil.generateNewPasspod(activity)
        map.put("passwd", passpod) //密保动态密码
        ZTHttpService.post()
                .addParams(map)
                .url("https://service.example/manito/trusteeship/offer")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                    // The base class handles the failure first; after that the spinner is cleared
                    // and the app-level server failure handler runs.
                    override fun onServerFailure(request: Request?, code: Int, error: String?) {
                        super.onServerFailure(request, code, error)
                        hideCommonLoading()
                        GammApplication.getInstance().onServerFailure()
                    }

                    override fun onSuccess(request: Request?, baseBean: BaseNetBean<Any>?): Boolean {
                        // The base callback decides whether the response counts as success. When
                        // it returns false, only the spinner is hidden and the screen stays open.
                        if (!super.onSuccess(request, baseBean)) {
                            hideCommonLoading()
                            return false
                        }
                        hideCommonLoading()
                        GammApplication.getInstance().showToast("托管成功")
                        // RESULT_OK tells the launching screen that the handover succeeded before
                        // the activity closes.
                        root.safeResult = Activity.RESULT_OK
                        root.finish()
                        return true
                    }

                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        // As with server errors, the base class handles this first and then the
                        // app-level network failure handler runs.
                        super.onNetFailure(request, e)
                        hideCommonLoading()
                        GammApplication.getInstance().onNetFailure()
                    }
                })
    }
}
