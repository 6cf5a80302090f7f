/*
 * Binds an existing account to the current user, either by username and password or by picking
 * from a server list of unbound accounts, and then switches the app to the bound uid. onCreateView
 * finds the views and wires the clicks, and initViews colors them once the fields are set. A
 * password bind passes the returned uid to mergeVerify with request code 10001, and
 * onActivityResult hands the verified uid to switchAccountSuccess. The list path shows
 * UnBindAccountDialog, and quickBind posts the chosen uids and switches on success.
 * switchAccountSuccess loads the account, shows a lock notice if needed, and finishes the host
 * with RESULT_OK.
 */
package com.dorsara.mobile.ui.bind

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.common.ZTDimen
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.base.SafetyVerifyFragment
import com.dorsara.mobile.base.URLConstants
import com.dorsara.mobile.base.VerifyConstants
import com.dorsara.mobile.netmodel.AccountInfoResBean
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.netmodel.BindAccountResBean
import com.dorsara.mobile.netmodel.MigrateResBean
import com.dorsara.mobile.netmodel.UnBindAccountsResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.ui.common.CommonOneButtonTipsDialog
import com.dorsara.mobile.ui.notification.RemoteService
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.UnBindAccountDialog
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.utils.ZTAppUtil
import com.dorsara.thirdlogin.ztapp.R

import java.net.URLEncoder
import java.util.LinkedHashMap

import okhttp3.Request

import org.jetbrains.anko.sdk27.coroutines.onClick

class BindAccountFragment : BaseFragment() {

    /**
     * The four view fields stay null until onCreateView assigns them, and every use goes through a
     * safe call, so code that runs before then does nothing instead of throwing.
     */
    var gammBindUserName: EditText? = null

    var gammBindPassword: EditText? = null

    /**
     * Stays at its layout visibility unless getMigrareInfo finds a running migration, which shows
     * it and gives it a click handler.
     */
    var gammBindMigrate: TextView? = null

    var gammBindRegister: TextView? = null

    /**
     * Empty until onCreateView stores a value from ZTAppUtil.generateNewPasspod(activity), which
     * happens again on each view creation.
     */
    var passpodCode: String = ""
        get() = field

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * initViews must run after onCreateView has assigned the EditText fields; called earlier, the
     * safe calls would skip the input coloring without any error.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    /**
     * Each step sets a value rather than adding one, so refreshAllUI can run this again to
     * re-theme the screen without stacking any state.
     */
    private fun initViews() {
        //绘制状态栏颜色
        if (ColorManager.getInstance().isLightMode) {
            StatusBarUtil.StatusBarLightMode(safeRoot, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot, false)
        }
        ColorManager.getInstance().changeColorF3F3F3(rootView)

        val resColor = ColorManager.getInstance().color1A1A1A
        val bgColor = ColorManager.getInstance().colorFFFFFF
        val naviImage = ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black")
        // Builds the toolbar again with ColorManager's current colors, replacing the fixed R.color
        // values that onCreateView used, so the toolbar follows light or dark mode.
        buildToolbar(rootView, "\u7ed1\u5b9a\u8d26\u53f7", resColor, bgColor, naviImage)

        val edtResourceColor = ColorManager.getInstance().color1A1A1A
        val edtHintColor = ColorManager.getInstance().color8F8F8F
        // ColorManager returns color resource ids, not color values, so each one is resolved
        // through resources.getColor before it is applied.
        gammBindUserName?.setTextColor(resources.getColor(edtResourceColor))
        gammBindUserName?.setHintTextColor(resources.getColor(edtHintColor))

        gammBindPassword?.setTextColor(resources.getColor(edtResourceColor))
        gammBindPassword?.setHintTextColor(resources.getColor(edtHintColor))

        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammBindUserNameRoot))
        ColorManager.getInstance().changeColorDADADA(rootView?.findViewById<View>(R.id.gammBindDivider))
    }


    /**
     * Asks the server whether an account migration is running. With code 0 and a live activity, a
     * first entry with is_start 1 shows the migrate link; any other answer gives the register link
     * a 20dp bottom margin. A null response or nonzero code returns false, which leaves handling
     * to the base callback.
     */
    fun getMigrareInfo() {
        val nmap = LinkedHashMap<String, Any>()
        ZTHttpService.post().addParams(nmap).url("https://api.example/manito/migrate/is-start").enqueue(object : BaseHttpAsyncCallback<MigrateResBean>() {
            override fun onSuccess(request: Request?, migrate: MigrateResBean?): Boolean {
                if (migrate != null && migrate.code == 0) {
                    // The response arrives asynchronously, so the fragment may be detached by
                    // then; activity!! is only reached once activity is known to be non-null.
                    if (activity != null && ActivityChecker.checkActivity(activity!!)) {
                        val data = migrate.data
                        if (data != null) {
                            // getOrNull(0) sends an empty list down the margin branch instead of
                            // throwing.
                            val bean = data.getOrNull(0)
                            if (bean != null && bean.is_start == 1) {

                                gammBindMigrate?.visibility = View.VISIBLE
                                // The target URL is encoded because it travels as the website
                                // query value of the route; the page's result returns as request
                                // code 10000, which marks the host RESULT_OK.
                                gammBindMigrate?.onClick {
                                    XRouter.XRouterBuilder().from(this@BindAccountFragment).hide()
                                            .to("gamm://web?website=" + URLEncoder.encode(migrate.data?.get(0)?.url)).startForResult(10000)
                                }

                                return true
                            }
                        }

                        // No migration running: move the register link down
                        val layoutParams = gammBindRegister?.layoutParams as RelativeLayout.LayoutParams
                        // ZTDimen.dip2px turns 20dp into pixels for the current screen, so the gap
                        // keeps the same physical size on any density.
                        layoutParams.bottomMargin = ZTDimen.dip2px(activity, 20f)
                        gammBindRegister?.layoutParams = layoutParams

                    }
                    return true
                } else {
                    return false
                }
            }
        })
    }

    /**
     * The layout is inflated with no parent, and the toolbar is first built with fixed colors; the
     * forget and register links are hidden here but still get click handlers, so showing them
     * later needs no more wiring.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.gamm_bind_account_view, null)

        val rightText = "\u7ed1\u5b9a\u8d26\u53f7"
        buildToolbar(root, rightText, R.color.c10, R.color.gamm_sdk_white, R.drawable.gamm_toolbar_back_black)

        // The right toolbar action is hidden, yet it is wired to commitAccountData, so it shares
        // the confirm button's path if it is ever made visible.
        root?.findViewById<TextView>(R.id.gammToolbarRight)?.visibility = View.INVISIBLE
        root?.findViewById<TextView>(R.id.gammToolbarRight)?.text = "\u5b8c\u6210"
        root?.findViewById<TextView>(R.id.gammToolbarRight)?.setTextColor(resources.getColor(R.color.c10))
        root?.findViewById<TextView>(R.id.gammToolbarRight)?.onClick {
            commitAccountData()
        }

        root?.findViewById<Button>(R.id.gammBindConfirmBind)?.onClick {
            commitAccountData()
        }

        root?.findViewById<TextView>(R.id.gammBindForget)?.visibility = View.INVISIBLE
        root?.findViewById<TextView>(R.id.gammBindForget)?.paint?.setFlags(Paint.UNDERLINE_TEXT_FLAG)
        root?.findViewById<TextView>(R.id.gammBindForget)?.paint?.setAntiAlias(true)
        root?.findViewById<TextView>(R.id.gammBindForget)?.onClick {
            XRouter.XRouterBuilder().from(this@BindAccountFragment).hide()
                    .to("gamm://forgetpassword").start()
        }

        root?.findViewById<TextView>(R.id.gammBindUndo)?.onClick {
            this@BindAccountFragment.root.finish()
        }

        root?.findViewById<TextView>(R.id.gammUnBindAccount)?.onClick {
            getUnbindAccountList()
        }

        root?.findViewById<TextView>(R.id.gammBindRegister)?.visibility = View.INVISIBLE

        root?.findViewById<TextView>(R.id.gammBindRegister)?.onClick {
            XRouter.XRouterBuilder().from(this@BindAccountFragment).hide()
                    .to("gamm://register").start()
        }

        // These fields are assigned after the click handlers are set, which works because the
        // handlers read them only when clicked.
        gammBindUserName = root?.findViewById<EditText>(R.id.gammBindUserName)
        gammBindPassword = root?.findViewById<EditText>(R.id.gammBindPassword)
        gammBindMigrate = root?.findViewById<TextView>(R.id.gammBindMigrate)
        gammBindRegister = root?.findViewById<TextView>(R.id.gammBindRegister)
        // This value is produced once per view creation and kept in passpodCode.
        passpodCode = ZTAppUtil.generateNewPasspod(activity)
        return root
    }


    /**
     * Both inputs are trimmed first, so input made only of spaces counts as empty and gets the
     * toast without any request.
     */
    fun commitAccountData() {
        val userName = gammBindUserName?.text.toString().trim()
        val password = gammBindPassword?.text.toString().trim()
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            GammApplication.getInstance().showToast("\u901a\u884c\u8bc1\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a")
            return
        }
        // The loading indicator is shown only after validation, so the empty-input return never
        // leaves it on screen.
        showCommonLoading()
        val nmap = LinkedHashMap<String, Any>()
        nmap.put("username", userName)
        nmap.put("password", password)
        ZTHttpService.post().addParams(nmap).url("https://api.example/manito/account/bind").enqueue(object : BaseHttpAsyncCallback<BindAccountResBean>() {
            override fun onSuccess(request: Request?, binAccountBean: BindAccountResBean): Boolean {
                // super.onSuccess decides whether the response is usable; when it is not, the
                // loading is hidden and false is returned.
                if (super.onSuccess(request, binAccountBean)) {
                    // At least one data entry is needed because the uid comes from entry 0; with
                    // data present but a nonzero code, true is returned and nothing else happens.
                    if (binAccountBean.data != null && binAccountBean.data!!.size >= 1) {
                        if (binAccountBean.code == 0) {
                            val switchUid = binAccountBean.data?.get(0)?.`uid`
                            // Starts verification for the bind; its result returns to
                            // onActivityResult under request code 10001.
                            GammApplication.getInstance().mergeVerify(this@BindAccountFragment, VerifyConstants.bind, switchUid, 10001)
                        }
                        return true
                    }
                    GammApplication.getInstance().showToast("\u670d\u52a1\u7aef\u6570\u636e\u5f02\u5e38\uff01")
                    return false
                } else {
                    hideCommonLoading()
                    return false
                }
            }

            override fun onServerFailure(request: Request?, errorCode: Int, errorMsg: String?) {
                super.onServerFailure(request, errorCode, errorMsg)
                hideCommonLoading()
                GammApplication.getInstance().showServerFailureToast()
            }

            override fun onNetFailure(request: Request?, e: Throwable?) {
                super.onNetFailure(request, e)
                hideCommonLoading()
                GammApplication.getInstance().showNetWorkErrorToast()
            }

            // Handles the base callback's error1076 case: it hides the loading and, if the first
            // entry has a non-empty redirect_url, opens that page with request code 10000.
            override fun error1076(binAccountBean: BindAccountResBean?) {
                hideCommonLoading()
                if (binAccountBean?.data?.get(0) != null) {
                    val url = binAccountBean?.data?.get(0)?.redirect_url
                    if(!TextUtils.isEmpty(url))
                        XRouter.XRouterBuilder().from(this@BindAccountFragment).hide()
                        .to("gamm://web?website=" + URLEncoder.encode(binAccountBean?.data?.get(0)?.redirect_url)).startForResult(10000)
                }
            }
        })
    }



    /**
     * Each call generates a fresh passpod value in a local, separate from the property set in
     * onCreateView, and sends it as passwd together with the chosen uids.
     */
    fun quickBind(uids: String) {
        val nmap = LinkedHashMap<String, Any>()
        nmap.put("uids", uids)
        // This local passpodCode shadows the property passpodCode. A new value is generated on each
        // call rather than reusing the one made in onCreateView.
        val passpodCode = ZTAppUtil.generateNewPasspod(context)
        nmap.put("passwd", passpodCode)
        showCommonLoading()
        ZTHttpService.post().addParams(nmap).url("https://api.example/manito/account/bind-list-phone").enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
            // Each quickBind call creates a new callback object, so this flag belongs to one
            // request and starts false.
            private var bound = false

            override fun onSuccess(request: Request?, t: BaseNetBean<Any>): Boolean {
                // The base result is stored unchanged; a network or server failure never reaches
                // onSuccess, so bound stays false.
                bound = super.onSuccess(request, t)
                return bound
            }

            // This runs switchAccountSuccess with the uids string only when the server accepted
            // the bind, so the screen stays open when the bind request fails or is refused.
            override fun onFinish(request: Request?, success: Boolean) {
                super.onFinish(request, success)
                hideCommonLoading()
                if (bound) switchAccountSuccess(uids)
            }
        })
    }

    /**
     * Asks for the unbound accounts with account_type 1 and shows the selection dialog when the
     * server allows more than zero picks.
     */
    fun getUnbindAccountList() {
        showCommonLoading()
        val nmap = LinkedHashMap<String, Any>()
        nmap.put("account_type", 1)
        ZTHttpService.post().addParams(nmap).url("https://api.example/manito/account/unbounded-lists").enqueue(object : BaseHttpAsyncCallback<UnBindAccountsResBean>() {
            override fun onSuccess(request: Request?, unBindBean: UnBindAccountsResBean): Boolean {
                // The loading is hidden first so that every return path below leaves it cleared.
                hideCommonLoading()
                if (!super.onSuccess(request, unBindBean)) {
                    GammApplication.getInstance().showToast("\u65e0\u5173\u8054\u8d26\u53f7")
                    return false
                }
                // A missing or empty list, or a dead activity, gives the same toast; the activity
                // check must come before the dialog because it uses activity!!.
                if (unBindBean.data?.getOrNull(0)?.lists == null || unBindBean.data?.get(0)?.lists!!.isEmpty() || !ActivityChecker.checkActivity(activity)) {
                    GammApplication.getInstance().showToast("\u65e0\u5173\u8054\u8d26\u53f7")
                    return true
                }
                // A missing limit_nums becomes 0, and any value of 0 or below ends in the same
                // toast as an empty list, so no dialog opens.
                val limit_nums = if (unBindBean.data?.get(0)?.limit_nums != null)
                    unBindBean.data?.get(0)?.limit_nums!!
                else
                    0
                if (limit_nums > 0) {
                    val dialog = UnBindAccountDialog(activity!!, false, unBindBean.data?.get(0)?.lists, limit_nums, unBindBean.data?.get(0)?.show_phone, object : UnBindAccountDialog.SelectedCallback {
                        override fun selected(uids: String) {
                            // The user may pick an account long after the dialog opened, so the
                            // activity is checked again before the bind request goes out.
                            if (ActivityChecker.checkActivity(activity))
                                quickBind(uids)
                        }

                        // Cancelling leaves the screen as it is and sends no request.
                        override fun cancel() {

                        }
                    })
                    dialog.show()
                } else {
                    GammApplication.getInstance().showToast("\u65e0\u5173\u8054\u8d26\u53f7")
                }
                return true
            }

            override fun onNetFailure(request: Request?, e: Throwable?) {
                super.onNetFailure(request, e)
                hideCommonLoading()
            }

            override fun onServerFailure(request: Request?, errorCode: Int, errorMsg: String?) {
                super.onServerFailure(request, errorCode, errorMsg)
                hideCommonLoading()
            }
        })
    }

    override fun navigationOnClick() {
        // Back navigation finishes the host without setting a result.
        safeRoot?.finish()
    }

    override fun menuItemOnClick(item: MenuItem) {

    }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    /**
     * Re-runs initViews so the colors follow a change in ColorManager's mode.
     */
    override fun refreshAllUI() {
        initViews()
    }

    /**
     * Routes results by request code. Code 1000 with RESULT_OK starts verification, which returns
     * as 10001. Code 10000 marks the host RESULT_OK whatever the result code is. Code 10001 with
     * RESULT_OK switches to the uid and sends the rebind broadcast. Any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                val uid = data?.getStringExtra(SafetyVerifyFragment.UID)
                GammApplication.getInstance().mergeVerify(this, VerifyConstants.bind, uid, 10001)
            }
        } else if (requestCode == 10000) {
            val rootActivity = safeRoot
            rootActivity?.setSafeResult(Activity.RESULT_OK)
        } else if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                //验证成功
                val uid = data?.getStringExtra(SafetyVerifyFragment.UID)
                switchAccountSuccess(uid!!)
                // switchAccountSuccess works asynchronously, so this broadcast goes out right
                // after the account load starts, not after it finishes.
                RemoteService.sendRebindRemoteBroadcast(GammApplication.getInstance().context)
            }
        }
    }

    //切换成功
    fun switchAccountSuccess(uid: String) {
        // A null or empty data list returns without finishing the host, so the screen stays open.
        // A locked account is still made the default uid and the host is finished; an unlocked one
        // is passed to loadAccountInfo first.
        GammApplication.getInstance().loadAccountInfoForAuth(uid, object : GammApplication.GammApplicationInerfaceLoadAccountInfo {
            override fun onLoadAccountSuccess(nAccountInfoBean: AccountInfoResBean?) {
                if (nAccountInfoBean?.data == null) {
                    return
                }
                if (nAccountInfoBean.data?.isEmpty()!!) {
                    return
                }
                val accountBean = nAccountInfoBean.data?.get(0)

                if (accountBean != null) {
                    if (accountBean.is_locked == URLConstants.GAMM_SDK_ACCOUNT_LOCK_CODE_TRUE) {
                        GammApplication.getInstance().currentDefaultUid = accountBean.uid
                        // The top activity comes from a weak reference and may differ from this
                        // host; it is checked before the notice is shown because the host finishes
                        // right afterward.
                        val activity = GammApplication.getInstance().sTopActivityWeakRef.get()
                        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                            CommonOneButtonTipsDialog(activity, "\u8be5\u901a\u884c\u8bc1\u5df2\u88ab\u9501\u5b9a\uff0c\u6682\u65e0\u6cd5\u767b\u5f55 \u8bf7\u4f7f\u7528\u901a\u884c\u8bc1\u7ed1\u5b9a\u7684\u624b\u673a\u53f7\u7801\u767b\u5f55\u89e3\u9501", object : CommonOneButtonTipsDialog.DialogCallback {
                                // The dialog only informs the user, so confirming does nothing
                                // more.
                                override fun confirm() {

                                }
                            })
                        }
                        safeRoot?.setSafeResult(Activity.RESULT_OK)
                        safeRoot?.finish()
                    } else {
                        GammApplication.getInstance().loadAccountInfo(accountBean.uid, null, true, true, true)
                        safeRoot?.setSafeResult(Activity.RESULT_OK)
                        safeRoot?.finish()
                    }
                }
            }

            override fun onLoadAccountFailed() {
                // A failed load still reports RESULT_OK, so the caller gets the same result as
                // after a successful switch.
                safeRoot?.setSafeResult(Activity.RESULT_OK)
                safeRoot?.finish()
            }
        })
    }
}
