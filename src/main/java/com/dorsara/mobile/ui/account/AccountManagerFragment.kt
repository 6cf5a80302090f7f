/*
 * Shows the user's bound accounts in a list and lets them switch the current account, unbind one,
 * start an auth check for one, or open the bind-account and register screens. getAccountList loads
 * the accounts into accountList, and convertAccountList then doubles that list so each account is
 * followed by an action row. The inner adapter reads accountList by position and adds one footer
 * at the end. Row clicks store the chosen entry in the shared curAccount field, then either toggle
 * the action row or call switchAccount. Successful switches and unbinds end in
 * switchAccountSuccess or getAccountList, and both of those call notifyDataSetChanged on the
 * adapter.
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorsara.assistlib.common.SharedPreferencesCompat
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.base.URLConstants
import com.dorsara.mobile.netmodel.AccountInfoResBean
import com.dorsara.mobile.netmodel.AccountListResBean
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.netmodel.BindAccountResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.ui.common.CommonOneButtonTipsDialog
import com.dorsara.mobile.utils.CommonImageLoader
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.EmptyRecycleView
import com.dorsara.mobile.widget.RippleView
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R

import com.google.gson.Gson

import okhttp3.Request

import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountManagerFragment : BaseFragment() {
    /**
     * After convertAccountList runs, this list holds two entries per account: account rows at even
     * indices and action rows at odd indices. The adapter's view types and showPopupWindow both
     * depend on that layout. It starts empty, so the adapter shows only the footer until the first
     * load.
     */
    var accountList: List<AccountListResBean.AccountListItemDataBean>? = ArrayList()
    var gammAccountListRecycleView: EmptyRecycleView? = null
    var toolbarRoot: View? = null
    /**
     * This is shared by every row. Row clicks, action-row clicks and each showOrHideByTag bind
     * write it. switchAccount reads it to build its request, and the unbind handler reads it when
     * the response arrives.
     */
    var curAccount: AccountListResBean.AccountListItemDataBean? = null
    /**
     * This turns true after the first non-empty load and is never set back to false here.
     * error1043 reads it to decide whether an empty-list error should trigger handle1005OrLogout.
     */
    var hasHistoryData = false
    var recordPosition = 0
    var mPopupWindow: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    /**
     * Applies the current color mode to the status bar, the page background and the toolbar. It
     * runs from onActivityCreated and again from refreshAllUI, so a theme change can be re-applied
     * without rebuilding the view.
     */
    private fun initViews() {
        if (ColorManager.getInstance().isLightMode) {
            StatusBarUtil.StatusBarLightMode(safeRoot as Activity, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot as Activity, false)
        }
        ColorManager.getInstance().changeColorF3F3F3(rootView)
        val backTextColor = ColorManager.getInstance().color1A1A1A
        val color1A1A1A = ColorManager.getInstance().color1A1A1A
        // Both toolbar drawables are looked up by name through ResourceManager instead of through
        // R constants. This differs from the toolbar built in onCreateView, which uses fixed R
        // resources.
        val resImageId = ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black")
        val resImageIdRight = ResourceManager.getInstance().getDrawableId("gamm_sdk_account_addnew")
        // This runs after onCreateView, so this toolbar setup, with colors from ColorManager, is
        // applied after the one built there.
        buildToolBarWithBackTextAndIcon(rootView, "返回", backTextColor, "切换账号", color1A1A1A, resImageId)
        ColorManager.getInstance().changeColorFFFFFF(toolbarRoot)
        // Opens the bind-account screen with request code 1000 and hides this one. When that
        // screen returns RESULT_OK, onActivityResult reloads the list.
        buildToolBarRightBtn(rootView, resImageIdRight, View.OnClickListener {
            XRouter.XRouterBuilder().from(this@AccountManagerFragment)
                    .hide()
                    .to("gamm://bindaccount")
                    .startForResult(1000)
        })
    }

    /**
     * Reloads the accounts every time the fragment resumes. That includes coming back from the
     * register screen, which is started without asking for a result.
     */
    override fun onResume() {
        super.onResume()
        getAccountList(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent, so its root layout params come from the layout's
        // own defaults.
        val root = inflater.inflate(R.layout.gamm_account_list_view, null)
        toolbarRoot = root.findViewById<RelativeLayout>(R.id.gammToolbarRoot)
        buildToolBarWithBackTextAndIcon(root, "返回", R.color.gamm_sdk_1a1a1a, "切换账号", R.color.gamm_sdk_1a1a1a, R.drawable.gamm_toolbar_back_black)
        buildToolBarRightBtn(root, R.drawable.gamm_skd_filter, object : View.OnClickListener {
            override fun onClick(v: View) {
                XRouter.XRouterBuilder().from(this@AccountManagerFragment)
                        .hide()
                        .to("gamm://bindaccount")
                        .startForResult(1000)
            }

        })
        GammApplication.getInstance().is1078Back = true
        // The adapter is created here and set only once, so every later change to the data goes
        // through notifyDataSetChanged on this same adapter.
        gammAccountListRecycleView = root.findViewById(R.id.gammAccountListRecycleView)
        gammAccountListRecycleView?.setLayoutManager(LinearLayoutManager(context))
        val gameListRecycleViewAdapter = AccountListRecycleViewAdapter()
        val mFooterView = inflater.inflate(R.layout.gamm_game_list_footer_view, null)
        // The footer must be set before the adapter creates its first holder. onCreateViewHolder
        // reads the lateinit mFooterView for the last position and would throw if it were not set.
        gameListRecycleViewAdapter.setFooterView(mFooterView)
        gammAccountListRecycleView?.setAdapter(gameListRecycleViewAdapter)
        val gammAccountRegister = root.findViewById<RippleView>(R.id.gammAccountRegister)
        // Routes to the register screen without requesting a result. The list refreshes only
        // through onResume when the user comes back.
        gammAccountRegister?.onClick {
            XRouter.XRouterBuilder().from(this@AccountManagerFragment)
                    .hide()
                    .to("gamm://register")
                    .start()

        }
        return root
    }

    /**
     * Posts an empty parameter map to the account-list endpoint and rebuilds accountList from the
     * reply. Pass isDeleteDefault as true after the default account was removed; then the first
     * remaining account is switched to. A loading indicator is shown until onSuccess or onFinish
     * hides it.
     */
    fun getAccountList(isDeleteDefault: Boolean) {
        showCommonLoading()
        val paramsMap: MutableMap<String, Any> = LinkedHashMap()
        ZTHttpService.post().addParams(paramsMap)
                .url("https://api.gameportal.example/manito/account/lists")
                .enqueue(object : BaseHttpAsyncCallback<AccountListResBean>() {
                    override fun onSuccess(request: Request?, accountListBean: AccountListResBean?): Boolean {
                        this@AccountManagerFragment.hideCommonLoading()
                        // When the base callback rejects the reply, this returns early and keeps
                        // the previous accountList. The loading indicator was already hidden on
                        // the line above.
                        if (!super.onSuccess(request, accountListBean)) {
                            return false
                        }
                        // Only the lists field of the first data element is used. A missing data
                        // array or a missing list both end up as an empty list on the next lines.
                        this@AccountManagerFragment.accountList = accountListBean?.data?.get(0)?.lists
                        if (this@AccountManagerFragment.accountList == null) {
                            this@AccountManagerFragment.accountList = ArrayList()
                        }
                        // The list is doubled before it is read by index. Index 0 still holds the
                        // first account, so the reads of get(0) below get a real account entry and
                        // not an action row.
                        convertAccountList()
                        // When the application asks for a switch, the first account becomes the
                        // default and switchAccountSuccess runs for it. After this, the
                        // empty-default check below no longer applies.
                        if (GammApplication.getInstance().isNeedSwitchAccount() && !this@AccountManagerFragment.accountList.isNullOrEmpty()) {
                            GammApplication.getInstance().setCurrentDefaultUid(accountList?.get(0)?.uid)
                            this@AccountManagerFragment.switchAccountSuccess(this@AccountManagerFragment.accountList?.get(0)?.uid
                                    ?: "")
                        }
                        // If no default uid is stored yet, for example on a first login, the first
                        // account in the list becomes the default.
                        if (TextUtils.isEmpty(GammApplication.getInstance().getCurrentDefaultUid()) && !this@AccountManagerFragment.accountList.isNullOrEmpty()) {
                            GammApplication.getInstance().setCurrentDefaultUid(this@AccountManagerFragment.accountList?.get(0)?.uid)
                            this@AccountManagerFragment.switchAccountSuccess(this@AccountManagerFragment.accountList?.get(0)?.uid
                                    ?: "")
                        }
                        // For example, after unbinding the default account, the reply lists the
                        // remaining accounts [B, C], and the doubled list starts with B.
                        // switchAccountSuccess then runs for B's uid.
                        if (isDeleteDefault && !this@AccountManagerFragment.accountList.isNullOrEmpty()) {
                            this@AccountManagerFragment.switchAccountSuccess(this@AccountManagerFragment.accountList?.get(0)?.uid
                                    ?: "")
                        }
                        // This size counts the doubled list, so one account gives 2. Only "more
                        // than zero" matters for hasHistoryData.
                        val size = this@AccountManagerFragment.accountList!!.size
                        if (size > 0) {
                            hasHistoryData = true
                        }
                        gammAccountListRecycleView?.adapter?.notifyDataSetChanged()
                        return true
                    }

                    // Clears the list so only the footer is shown. It returns true, after asking
                    // the application to run handle1005OrLogout, only when a non-empty list has
                    // been loaded before. Otherwise it returns false.
                    override fun error1043(): Boolean {
                        this@AccountManagerFragment.accountList = ArrayList<AccountListResBean.AccountListItemDataBean>()
                        gammAccountListRecycleView?.adapter?.notifyDataSetChanged()
                        if (hasHistoryData) {
                            GammApplication.getInstance().handle1005OrLogout()
                            return true
                        }
                        return false
                    }

                    // Network and server failures both call the application's onNetFailure hook.
                    // The list is left unchanged.
                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        super.onNetFailure(request, e)
                        GammApplication.getInstance().onNetFailure()
                    }

                    override fun onServerFailure(request: Request?, code: Int, error: String?) {
                        super.onServerFailure(request, code, error)
                        GammApplication.getInstance().onNetFailure()
                    }

                    // Hides the loading indicator a second time, so it also gets hidden on paths
                    // that skip onSuccess.
                    override fun onFinish(request: Request?, isSuccess: Boolean) {
                        super.onFinish(request, isSuccess)
                        this@AccountManagerFragment.hideCommonLoading()
                    }
                })
    }

    /**
     * Replaces accountList with a list twice as long. Each account object is added twice in a row,
     * after isPopWindow is set to true and isPopShown to false on it. For example, [A, B] becomes
     * [A, A, B, B]: positions 0 and 2 are account rows and 1 and 3 are action rows. A null list is
     * left null. Call this only once per fresh load, because a second call would double the list
     * again.
     */
    fun convertAccountList() {
        val tempAccountList: MutableList<AccountListResBean.AccountListItemDataBean> = ArrayList<AccountListResBean.AccountListItemDataBean>()
        if (accountList == null) {
            return
        }
        val size = accountList!!.size
        for (i in 0 until size) {
            tempAccountList.add(accountList?.get(i)!!)
            val popData = accountList?.get(i)!!
            popData.isPopWindow = true
            popData.isPopShown = false
            tempAccountList.add(popData)
        }
        accountList = tempAccountList
    }

    /**
     * Asks the server to switch to curAccount. On success it resets a stored dialog flag, runs
     * switchAccountSuccess with the uid from the reply, and marks the host's result as RESULT_OK.
     */
    fun switchAccount() {
        showCommonLoading()
        val paramsMap: MutableMap<String, Any> = LinkedHashMap()
        // A null uid is sent as an empty string, not left out of the request.
        paramsMap["to_uid"] = if (curAccount?.uid == null) "" else curAccount?.uid!!
        ZTHttpService.post().addParams(paramsMap)
                .url("https://api.gameportal.example/manito/account/switch")
                .enqueue(object : BaseHttpAsyncCallback<BindAccountResBean?>() {
                    override fun onSuccess(request: Request?, bindAccount: BindAccountResBean?): Boolean {
                        if (!super.onSuccess(request, bindAccount)) {
                            this@AccountManagerFragment.hideCommonLoading()
                            return false
                        }
                        this@AccountManagerFragment.hideCommonLoading()
                        // Writes 0 under ISNOTOPENDIALOG in the activity's shared preferences
                        // before the switch is reported.
                        SharedPreferencesCompat.newBuilder(this@AccountManagerFragment.activity)
                                .put(BaseGamm.BaseGammData.ISNOTOPENDIALOG, 0)
                                .apply()
                        // The uid comes from the first data element of the reply, not from
                        // curAccount. A reply without data would throw at this point.
                        this@AccountManagerFragment.switchAccountSuccess(bindAccount!!.data!![0].uid)
                        // RESULT_OK is set on the host through getSafeRoot, which is a no-op if no
                        // safe root is available.
                        this@AccountManagerFragment.getSafeRoot()?.setSafeResult(Activity.RESULT_OK)
                        return true
                    }

                    override fun onServerFailure(request: Request?, code: Int, error: String?) {
                        super.onServerFailure(request, code, error)
                        this@AccountManagerFragment.hideCommonLoading()
                        GammApplication.getInstance().onServerFailure()
                    }

                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        super.onNetFailure(request, e)
                        this@AccountManagerFragment.hideCommonLoading()
                        GammApplication.getInstance().onNetFailure()
                    }

                    // Defers completely to the base handling for error 1078.
                    override fun error1078(t: BindAccountResBean?): Boolean {
                        return super.error1078(t)
                    }
                })
    }

    /**
     * Acts only for even positions, which are account rows. It flips isPopShown on the entry right
     * after that row and redraws the list. For example, tapping the options of position 2 toggles
     * index 3, and showOrHideByTag then shows or hides the action buttons when index 3 is bound.
     */
    fun showPopupWindow(position: Int) {
        if (position % 2 == 0) {
            val popPosition = position + 1
            accountList?.get(popPosition)?.let { it.isPopShown = !it.isPopShown }
            gammAccountListRecycleView?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Lays out accountList followed by one footer. The view type is chosen from position parity,
     * so this adapter depends on the doubled layout that convertAccountList builds.
     */
    inner class AccountListRecycleViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val TYPE_NORMAL = 0
        val TYPE_FOOTER = 1
        val TYPE_POPWINDOW = 2
        lateinit var mFooterView: View
        val footerView: View
            get() = mFooterView

        fun setFooterView(footerView: View) {
            mFooterView = footerView
        }

        override fun getItemCount(): Int {
            // Adds 1 for the footer. With two accounts (four entries) the count is 5, and with a
            // null list it is 1.
            return (if (accountList != null) accountList!!.size else 0) + 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The footer holder wraps the single mFooterView instance that was set in
            // onCreateView. Its init block sees that view and skips binding any child views.
            val viewHolder: RecyclerView.ViewHolder = if (viewType == TYPE_FOOTER) {
                GameListRecycleViewHolder(mFooterView)
            } else if (viewType == TYPE_POPWINDOW) {
                val root = LayoutInflater.from(parent.context).inflate(R.layout.gamm_account_list_item_pop_view, parent, false)
                GameListPopwindiwViewHolder(root)
            } else {
                val root = LayoutInflater.from(parent.context).inflate(R.layout.gamm_account_list_item_view, parent, false)
                GameListRecycleViewHolder(root)
            }
            return viewHolder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position == itemCount - 1) {
                //holder是footerView
                return
            }
            val viewType = getItemViewType(position)
            if (viewType == TYPE_NORMAL) {
                val gameListRecycleViewHolder = holder as GameListRecycleViewHolder
                // The row whose uid equals the application's current default uid gets the selected
                // height, the selected margins and a second background. Every other account row is
                // reset to the normal values, because recycled holders keep their last layout
                // params.
                if (GammApplication.getInstance().currentDefaultUid.equals(accountList?.get(position)?.uid)) {
                    val layoutParams = gameListRecycleViewHolder.accountItemView!!.layoutParams as RecyclerView.LayoutParams
                    layoutParams.height = resources.getDimensionPixelSize(R.dimen.game_list_item_height_selected)
                    layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_selected)
                    layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_selected)
                    gameListRecycleViewHolder.accountItemView!!.layoutParams = layoutParams
                    ResourceManager.getInstance().setBackGroundDrawable(gameListRecycleViewHolder.accountItemView, "gamm_sdk_game_item_bg2")
                } else {
                    val layoutParams = gameListRecycleViewHolder.accountItemView!!.layoutParams as RecyclerView.LayoutParams
                    layoutParams.height = resources.getDimensionPixelSize(R.dimen.game_list_item_height_normal)
                    layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_normal)
                    layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_normal)
                    gameListRecycleViewHolder.accountItemView!!.layoutParams = layoutParams
                    ResourceManager.getInstance().setBackGroundDrawable(gameListRecycleViewHolder.accountItemView, "gamm_sdk_game_item_bg")
                }
                // The name and icon come from the same index as the row, that is, the account
                // entry at an even position.
                gameListRecycleViewHolder.gammAccountName!!.text = accountList?.get(position)?.showaccount
                ColorManager.getInstance().changeColor1A1A1A(gameListRecycleViewHolder.gammAccountName)
                // An empty show_icon cancels the row's pending load and shows the placeholder.
                CommonImageLoader.loadImage(accountList?.get(position)?.show_icon, gameListRecycleViewHolder.gammAccountIcon, R.drawable.gamm_account_giant)
            } else if (viewType == TYPE_POPWINDOW) {
                val gameListPopwindiwViewHolder = holder as GameListPopwindiwViewHolder
                // The action buttons' visibility follows isPopShown on this position's entry,
                // which showPopupWindow toggles.
                gameListPopwindiwViewHolder.showOrHideByTag()
                ResourceManager.getInstance().setBackGroundDrawable(gameListPopwindiwViewHolder.gamm_sdk_account_list_pop_root, "gamm_sdk_game_item_bg")
                ResourceManager.getInstance().setBackGroundDrawable(gameListPopwindiwViewHolder.gamm_sdk_account_list_Auth, "gamm_sdk_r1_corner_white_bg")
                ResourceManager.getInstance().setBackGroundDrawable(gameListPopwindiwViewHolder.gamm_sdk_account_list_unBind, "gamm_sdk_r1_corner_white_bg")
            }
        }

        /**
         * The footer check runs first. With two accounts the count is 5, so position 4 is the
         * footer even though it is even. Positions 0 and 2 are normal rows, and 1 and 3 are action
         * rows.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == itemCount - 1) {
                TYPE_FOOTER
            } else if (position % 2 != 0) {
                TYPE_POPWINDOW
            } else {
                TYPE_NORMAL
            }
        }

        /**
         * Holder for both the account rows and the footer. Clicks on the whole row and on the
         * options button both go to onClick here, which uses the view id to tell them apart.
         */
        inner class GameListRecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            lateinit var accountItemView: View
            lateinit var gammAccountName: TextView
            lateinit var gammAccountOps: FrameLayout
            lateinit var gammAccountIcon: ImageView
            lateinit var gammAccountItemRoot: View
            override fun onClick(v: View?) {
                // layoutPosition is the adapter index, so this reads the even-index entry for the
                // clicked account.
                curAccount = accountList?.get(layoutPosition)
                // The options button opens or closes the action row. Any other click on the row
                // switches to this account.
                if (v != null && v.id == R.id.gammAccountOps) {
                    showPopupWindow(layoutPosition)
                } else {
                    gammAccountListRecycleView?.adapter?.notifyDataSetChanged()
                    switchAccount()
                }
            }

            init {
                accountItemView = itemView
                // For the footer, the lateinit fields stay unset and no listener is attached.
                // Reading those fields on the footer holder would throw, which is why
                // onBindViewHolder returns before touching them.
                if (itemView !== mFooterView) {
                    itemView.setOnClickListener(this)
                    gammAccountName = itemView.findViewById<View>(R.id.gammAccountName) as TextView
                    gammAccountOps = itemView.findViewById<View>(R.id.gammAccountOps) as FrameLayout
                    gammAccountIcon = itemView.findViewById<View>(R.id.gammAccountIcon) as ImageView
                    gammAccountItemRoot = itemView.findViewById(R.id.gammAccountItemRoot)
                    gammAccountOps.setOnClickListener(this)
                }
            }
        }

        /**
         * Holder for the odd-position action rows, with buttons to start the auth check and to
         * unbind the account.
         */
        inner class GameListPopwindiwViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            lateinit var gamm_sdk_account_list_Auth: TextView
            lateinit var gamm_sdk_account_list_unBind: TextView
            lateinit var gamm_sdk_account_list_unBind_root: View
            lateinit var gamm_sdk_account_list_Auth_root: View
            lateinit var gamm_sdk_account_list_pop_root: View
            /**
             * Only the auth and unbind buttons act. A click on the row itself, which also uses
             * this listener, does nothing.
             */
            override fun onClick(v: View?) {
                // Reads the odd-index entry, which holds the same account as the row above it, so
                // curAccount is the account these buttons belong to.
                curAccount = accountList?.get(layoutPosition)
                if (v != null && v.id == R.id.gamm_sdk_account_list_Auth) {//进行二次验证
                    // Loads the account's info, then routes to the auth screen with the first info
                    // element serialized as JSON in the query. It uses request code 1000, so an OK
                    // result reloads the list.
                    GammApplication.getInstance().loadAccountInfoForAuth(curAccount?.uid, object : GammApplication.GammApplicationInerfaceLoadAccountInfo {
                        override fun onLoadAccountSuccess(accountInfo: AccountInfoResBean?) {
                            XRouter.XRouterBuilder().from(this@AccountManagerFragment)
                                    .hide()
                                    .to("gamm://authinfo?" + AccountAuthFragment.ACCOUNT + "=" + Gson()
                                            .toJson(accountInfo?.data?.get(0)))
                                    .startForResult(1000)
                        }

                        override fun onLoadAccountFailed() {
                            GammApplication.getInstance().showToast("认证失败，请重试")
                        }
                    })
                } else if (v != null && v.id == R.id.gamm_sdk_account_list_unBind) {//进行解绑定
                    this@AccountManagerFragment.showCommonLoading()
                    val paramsMap: MutableMap<String, Any?> = LinkedHashMap()
                    // A null uid is sent as the number 0, while switchAccount sends an empty
                    // string for the same case.
                    paramsMap["uid"] = if (curAccount?.uid == null) 0 else curAccount?.uid!!
                    ZTHttpService.post().addParams(paramsMap)
                            .url("https://api.gameportal.example/manito/account/unbind")
                            .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any?>?>() {
                                override fun onSuccess(request: Request?, baseBean: BaseNetBean<Any?>?): Boolean {
                                    if (!super.onSuccess(request, baseBean)) {
                                        this@AccountManagerFragment.hideCommonLoading()
                                        return false
                                    }
                                    this@AccountManagerFragment.hideCommonLoading()
                                    GammApplication.getInstance().showToast("账号" + curAccount?.uid + "解绑成功")
                                    // If the unbound account was the default, the reload passes
                                    // true, so getAccountList switches to the first remaining
                                    // account. Otherwise the list is only refreshed.
                                    if (curAccount?.uid.equals(GammApplication.getInstance().currentDefaultUid)) {
                                        getAccountList(true)
                                    } else {
                                        getAccountList(false)
                                    }
                                    return true
                                }

                                override fun onNetFailure(request: Request?, e: Throwable?) {
                                    super.onNetFailure(request, e)
                                    this@AccountManagerFragment.hideCommonLoading()
                                    GammApplication.getInstance().onNetFailure()
                                }

                                override fun onServerFailure(request: Request?, code: Int, error: String?) {
                                    super.onServerFailure(request, code, error)
                                    this@AccountManagerFragment.hideCommonLoading()
                                    GammApplication.getInstance().onServerFailure()
                                }
                            })
                }
            }

            /**
             * Reads this position's entry into curAccount and sets both action roots to VISIBLE or
             * GONE from isPopShown. If the entry is missing it throws a NullPointerException, so
             * it must only be called for positions inside accountList.
             */
            fun showOrHideByTag() {
                curAccount = accountList?.get(layoutPosition)
                if (curAccount?.isPopShown ?: throw NullPointerException()) {
                    gamm_sdk_account_list_Auth_root.visibility = View.VISIBLE
                    gamm_sdk_account_list_unBind_root.visibility = View.VISIBLE
                } else {
                    gamm_sdk_account_list_Auth_root.visibility = View.GONE
                    gamm_sdk_account_list_unBind_root.visibility = View.GONE
                }
            }

            /**
             * Only the two buttons get this listener wired by id. The row itself also gets the
             * listener, but its clicks match neither id.
             */
            init {
                if (itemView !== mFooterView) {
                    itemView.setOnClickListener(this)
                    gamm_sdk_account_list_Auth = itemView.findViewById<View>(R.id.gamm_sdk_account_list_Auth) as TextView
                    gamm_sdk_account_list_unBind = itemView.findViewById<View>(R.id.gamm_sdk_account_list_unBind) as TextView
                    gamm_sdk_account_list_unBind_root = itemView.findViewById(R.id.gamm_sdk_account_list_unBind_root)
                    gamm_sdk_account_list_Auth_root = itemView.findViewById(R.id.gamm_sdk_account_list_Auth_root)
                    // The root is looked up under the id gamm_sdk_account_list_pow_root. That view
                    // gets the row background in onBindViewHolder.
                    gamm_sdk_account_list_pop_root = itemView.findViewById(R.id.gamm_sdk_account_list_pow_root)
                    gamm_sdk_account_list_Auth.setOnClickListener(this)
                    gamm_sdk_account_list_unBind.setOnClickListener(this)
                }
            }
        }
    }

    /**
     * Both routed screens opened with request code 1000, bind-account and auth info, lead to a
     * reload when they finish with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            getAccountList(false)
        }
    }

    /**
     * The 1078 notice from the base fragment reloads the list without switching accounts.
     */
    override fun onHandle1078Notice() {
        getAccountList(false)
    }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    /**
     * The toolbar's back action closes the host through getSafeRoot, not by popping this fragment.
     */
    override fun navigationOnClick() {
        getSafeRoot()?.finish()
    }

    override fun onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-applies the status bar, background and toolbar colors by running initViews again.
     */
    override fun refreshAllUI() {
        initViews()
    }

    /**
     * Shows a success toast first, then loads the account's info. If the account is locked, it
     * becomes the default, the list is redrawn, and a one-button tips dialog with a lock message
     * is built on the top activity. Otherwise the account info is loaded again and the list is
     * redrawn. A null or empty info reply ends here with nothing changed.
     */
    fun switchAccountSuccess(uid: String) {
        GammApplication.getInstance().showToast("账号切换成功")
        GammApplication.getInstance().loadAccountInfoForAuth(uid, object : GammApplication.GammApplicationInerfaceLoadAccountInfo {
            override fun onLoadAccountSuccess(accountInfo: AccountInfoResBean?) {
                if (accountInfo == null) {
                    return
                }
                if (accountInfo.data == null) {
                    return
                }
                // A null data list is treated as empty, so only a reply with at least one element
                // goes on.
                if (accountInfo.data?.isEmpty() ?: true) {
                    return
                }
                accountInfo.data?.get(0)?.let {
                    // The lock check compares is_locked with
                    // URLConstants.GAMM_SDK_ACCOUNT_LOCK_CODE_TRUE, and only the first info
                    // element is checked.
                    if (it.is_locked == URLConstants.GAMM_SDK_ACCOUNT_LOCK_CODE_TRUE) {//需要弹出通行证被锁定弹窗，并刷新列表
                        GammApplication.getInstance().setCurrentDefaultUid(it.uid)
                        gammAccountListRecycleView?.adapter?.notifyDataSetChanged()
                        // The dialog needs a live activity. It is built only when the weakly held
                        // top activity still exists and is neither finishing nor destroyed.
                        GammApplication.getInstance().sTopActivityWeakRef.get()?.let { safeActivity ->
                            if (!safeActivity.isFinishing && !safeActivity.isDestroyed) {
                                CommonOneButtonTipsDialog(safeActivity, "该通行证已被锁定，暂无法登录 请使用通行证绑定的手机号码登录解锁", object : CommonOneButtonTipsDialog.DialogCallback {
                                    override fun confirm() {

                                    }

                                })
                            }
                        }
                    } else {//正常，重新加载账号信息
                        // The three trailing true flags are passed straight to loadAccountInfo.
                        // Only its success callback triggers a redraw, and a failure changes
                        // nothing.
                        GammApplication.getInstance().loadAccountInfo(it.uid, object : GammApplication.GammApplicationInerfaceLoadAccountInfo {
                            override fun onLoadAccountSuccess(accountInfo: AccountInfoResBean?) {
                                this@AccountManagerFragment.gammAccountListRecycleView?.adapter?.notifyDataSetChanged()
                            }

                            override fun onLoadAccountFailed() {

                            }

                        }, true, true, true)
                    }
                }
            }

            override fun onLoadAccountFailed() {

            }

        })
    }

    /**
     * Menu item clicks are ignored on this screen.
     */
    override fun menuItemOnClick(item: MenuItem) {
    }
}
