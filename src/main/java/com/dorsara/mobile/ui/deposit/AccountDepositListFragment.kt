/*
 * Shows the account trusteeships this user has set up with friends, grouped by account, and lets
 * the user cancel accepted ones or add new ones. The fragment fetches the groups from the server
 * into depositSendList. The outer adapter draws one row per group plus a trailing footer. Each row
 * splits its trusteeships by status into two inner lists, and each inner list is drawn by its own
 * TrusteeshipListRecycleViewAdapter with a header at position 0. A successful cancel reloads the
 * whole list, and so does a success result from the add screen.
 */
package com.dorsara.mobile.ui.deposit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.AccountDepositSendResBean
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.ui.common.CommonTipsDialog
import com.dorsara.mobile.utils.CommonImageLoader
import com.dorsara.mobile.utils.CommonTool
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.EmptyRecycleView
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R
import java.util.ArrayList
import java.util.LinkedHashMap
import okhttp3.Request
import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountDepositListFragment : BaseFragment() {
    var toolbarRoot: View? = null
    var gammDepositSendRecycleView: EmptyRecycleView? = null
    /**
     * Holds the rows the outer adapter reads. It is reset to an empty list at the start of each
     * load and replaced by the server result, which can be null; getItemCount treats null as no
     * rows.
     */
    var depositSendList: List<AccountDepositSendResBean.AccountDepositSendItemDataBean>? = ArrayList()
    var outerAdapter: DepositListRecycleViewAdapter? = null
    /**
     * Holds HTML markup (a font colour tag and a line break), so it has to go through an
     * HTML-aware text setter to render as intended.
     */
    val DEFAULT_TIPS = "被托管人可以使用您的<font color=\"#ff0000\">账号+游戏密码+密保动态密码</font>登录游戏和网站，请私下把您的游戏密码告诉受委托人，并定期更新。<br/>\n        如果您不希望某个好友继续使用您的账号，请取消好友托管。"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Views are styled and the first load is started here, after onCreateView has inflated the
     * layout and attached the adapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        loadDepositList()
    }

    /**
     * Re-applies theme colours and drawables from ColorManager and ResourceManager. It also runs
     * from refreshAllUI, so a theme switch restyles the toolbar and forces every visible row to
     * rebind with the new colours.
     */
    private fun initViews() {
        // Picks a light or dark status bar to match the current colour mode.
        if (ColorManager.getInstance().isLightMode) {
            StatusBarUtil.StatusBarLightMode(safeRoot, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot, false)
        }
        ColorManager.getInstance().changeColorF3F3F3(rootView)
        // Rebuilds the toolbar with runtime theme values, replacing the fixed resource colours set
        // in onCreateView.
        buildToolBarWithBackTextAndIcon(rootView, "返回",
                ColorManager.getInstance().color1A1A1A,
                "账号托管给好友", ColorManager.getInstance().color1A1A1A,
                ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black"))
        ColorManager.getInstance().changeColorFFFFFF(toolbarRoot)
        // Rebinds all rows so each row re-reads the current theme colours.
        outerAdapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent, so no layout params come from the container.
        val rootView = inflater.inflate(R.layout.gamm_deposit_list_view, null)
        injectLoading(rootView)
        buildToolBarWithBackTextAndIcon(rootView, "返回",
                R.color.gamm_sdk_1a1a1a,
                "账号托管给好友",
                R.color.gamm_sdk_1a1a1a,
                R.drawable.gamm_toolbar_back_black)
        toolbarRoot = rootView.findViewById<RelativeLayout>(R.id.gammToolbarRoot)
        gammDepositSendRecycleView = rootView.findViewById(R.id.gammDepositRecycleView)
        gammDepositSendRecycleView?.layoutManager = LinearLayoutManager(context)
        outerAdapter = DepositListRecycleViewAdapter()
        if (outerAdapter != null) {
            // The footer must be assigned before the adapter is attached. onCreateViewHolder
            // returns mFooterView for the footer type, and reading an unset lateinit field throws.
            outerAdapter!!.footerView = inflater.inflate(R.layout.gamm_game_list_footer_view, null)
        }
        gammDepositSendRecycleView?.adapter = outerAdapter
        return rootView

    }

    /**
     * Lists one group's trusteeships under a header. The view passed to setHeaderView is shown at
     * position 0, above the rows, so row data is read at position - 1. parentPos is the outer row
     * this list was built for.
     */
    inner class TrusteeshipListRecycleViewAdapter constructor(
            val trusteeshipList: List<AccountDepositSendResBean.TrusteeshipListItemDataBean>?,
            val parentPos: Int) : RecyclerView.Adapter<TrusteeshipListRecycleViewAdapter.TrusteeshipListRecycleViewHolder>()
    {

        /**
         * Row view types: 0 for a trusteeship row, 1 for the header at position 0.
         */
        var TYPE_NORMAL = 0
            private set
        lateinit var mHeaderView: View
        val TYPE_HEADER = 1
        /**
         * Must be called before the RecyclerView creates any holder. Both onCreateViewHolder and
         * the holder's init read mHeaderView, and the init compares views by identity to decide
         * which fields to fill.
         */
        fun setHeaderView(headerView: View) {
            mHeaderView = headerView
        }

        /**
         * One holder class serves both view types. Only the header fields or only the row fields
         * get filled, so code must read only the set that matches the holder's type.
         */
        inner class TrusteeshipListRecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var rootView1: View? = null
            var rootView2: View? = null
            lateinit var itemViewRoot: View

            lateinit var gammDepositPersonIcon: ImageView
            lateinit var gammDepositPersonName: TextView
            lateinit var gammDepositSendStatus: TextView
            lateinit var gammDepositSendCancel : View
            var titleTxt: TextView? = null
            var titleTxt2: TextView? = null
            init {
                // An identity check against the single header view picks which group of child
                // views to look up. Lateinit row fields stay unset on the header holder.
                if (itemView === mHeaderView) {
                    rootView1 = itemView.findViewById(R.id.gamm_sdk_deposit_list_top_view_root)
                    rootView2 = itemView.findViewById(R.id.gamm_sdk_deposit_list_top_view_root2)
                    titleTxt = itemView.findViewById(R.id.gamm_sdk_deposit_list_top_view_txt)
                    titleTxt2 = itemView.findViewById(R.id.gamm_sdk_deposit_list_top_view_txt2)
                } else {
                    itemViewRoot = itemView
                    gammDepositPersonIcon = itemView.findViewById<ImageView>(R.id.gammDepositPersonIcon)
                    gammDepositPersonName = itemView.findViewById<TextView>(R.id.gammDepositPersonName)
                    gammDepositSendStatus = itemView.findViewById<TextView>(R.id.gammDepositSendStatus)
                    gammDepositSendCancel = itemView.findViewById<View>(R.id.gammDepositSendCancel)
                }
            }
        }

        fun getHeaderView(): View {

            return mHeaderView
        }

        /**
         * Position 0 only styles the header. Every other position maps to trusteeshipList[position
         * - 1] and binds name, cancel button and icon.
         */
        override fun onBindViewHolder(holder: TrusteeshipListRecycleViewHolder, position: Int) {
            if (position == 0) {
                ResourceManager.getInstance().setBackGroundDrawable(holder.rootView1, "gamm_sdk_white1_corner_bg")
                ResourceManager.getInstance().setBackGroundDrawable(holder.rootView2, "gamm_sdk_white1_corner_bg")
                ColorManager.getInstance().changeColor4F4F4F(holder.titleTxt)
                ColorManager.getInstance().changeColor4F4F4F(holder.titleTxt2)
                return
            }

            // The cancel button's background is set before the early data reads, so it is styled
            // even when the item is missing.
            ResourceManager.getInstance().setBackGroundDrawable(holder.gammDepositSendCancel, "gamm_sdk_r1_corner_white_bg")

            // Example: with 2 trusteeships, positions 1 and 2 read list indexes 0 and 1. The index
            // is captured by the click handler below.
            val tempPosition = position -1

            val trusteeship = trusteeshipList?.get(tempPosition)
            ColorManager.getInstance().changeColor1A1A1A(holder.gammDepositPersonName)
            holder.gammDepositPersonName.text = trusteeship?.to_account

            // Only accepted trusteeships show the cancel button. INVISIBLE keeps its space, so
            // rows stay the same height whether or not it shows.
            if ("accepted" == trusteeship?.status) {
                holder.gammDepositSendCancel.visibility = View.VISIBLE
            } else {
                holder.gammDepositSendCancel.visibility = View.INVISIBLE
            }
            // A new listener replaces the old one on every bind, so a recycled holder always
            // cancels the item it currently shows.
            holder.gammDepositSendCancel.onClick {
                // The account name is passed through CommonTool.ellipsize with 12 before going into
                // the confirmation text.
                CommonTipsDialog(activity!!, "确定取消给${CommonTool.ellipsize(trusteeship?.to_account, 12)}的托管吗？",
                        object : CommonTipsDialog.DialogCallback{
                            override fun confirm() {
                                // The captured index, this adapter's list and parentPos are handed
                                // to cancelMyDeposit. That method sends the request and reloads
                                // everything on success.
                                cancelMyDeposit(trusteeshipList, parentPos, tempPosition, this@TrusteeshipListRecycleViewAdapter)
                            }
                        }).show()
            }


            // Falls back to the default drawable when the icon is absent or fails to load.
            CommonImageLoader.loadImage(trusteeship?.icon, holder.gammDepositPersonIcon,
                    R.drawable.gamm_sdk_main_mobile)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrusteeshipListRecycleViewHolder {
            // All header positions share the one mHeaderView instance, so only a single header
            // holder can exist per adapter.
            if (viewType == TYPE_HEADER) {
                return TrusteeshipListRecycleViewHolder(mHeaderView)
            }
            val layoutInflater = LayoutInflater.from(parent.context)
            val detailsView = layoutInflater.inflate(R.layout.gamm_deposit_trusteeship_list_item_view, parent, false)
            return TrusteeshipListRecycleViewHolder(detailsView)
        }

        /**
         * Adds one slot for the header, but only when there is at least one item. An empty or null
         * list shows neither a header nor rows. Example: 3 items gives a count of 4.
         */
        override fun getItemCount(): Int {
            val count = if (trusteeshipList == null) 0 else trusteeshipList.size
            if (count == 0) {
                return 0
            }
            return count + 1
        }

        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return TYPE_HEADER
            } else {
                return TYPE_NORMAL
            }
        }
    }

    inner class DepositListRecycleViewAdapter : RecyclerView.Adapter<DepositListRecycleViewAdapter.DepositListRecycleViewHolder>() {

        /**
         * Outer view types: 1 for the footer in the last slot, 0 for group rows.
         */
        val TYPE_FOOTER = 1
        var TYPE_NORMAL = 0
            private set
        lateinit var mFooterView: View


        var footerView: View
            get() = mFooterView
            set(mFooterView) {
                this.mFooterView = mFooterView
            }

        /**
         * The last position is the footer and is not bound. Every other position maps straight to
         * depositSendList[position], since this adapter has no header.
         */
        override fun onBindViewHolder(holder: DepositListRecycleViewHolder, position: Int) {
            if (position == itemCount - 1) {
                return
            }
            ResourceManager.getInstance().setBackGroundDrawable(holder.rootView1,"gamm_sdk_white0_corner_bg")
            ResourceManager.getInstance().setBackGroundDrawable(holder.rootView2,"gamm_sdk_white0_corner_bg")
            ColorManager.getInstance().changeColor1A1A1A(holder.gammDepositAccount)
            val dataBean = depositSendList?.get(position)
            holder.gammDepositAccount.text = dataBean?.show_account
            CommonImageLoader.loadImage(dataBean?.show_icon, holder.gammDepositIcon,
                    R.drawable.gamm_sdk_main_mobile)

            // Splits the group's trusteeships into accepted ones (first inner list) and all other
            // statuses (second inner list).
            var commingDepositList = ArrayList<AccountDepositSendResBean.TrusteeshipListItemDataBean>()
            var sentDepositList = ArrayList<AccountDepositSendResBean.TrusteeshipListItemDataBean>()
            val trusteeshipList = dataBean?.trusteeshipList
            // The loop expects the group to carry a trusteeshipList.
            for (item in trusteeshipList!!) {
                if ("accepted" == item.status) {
                    commingDepositList.add(item)
                }else{
                    sentDepositList.add(item)
                }
            }
            holder.gammDepositTrusteeshipListView.layoutManager = LinearLayoutManager(context)
            // Each bind builds fresh inner adapters and inflates fresh header views, so nothing
            // from a recycled row's earlier inner lists carries over.
            var adapter = TrusteeshipListRecycleViewAdapter(commingDepositList, position)
            holder.gammDepositTrusteeshipListView.adapter = adapter
            val acceptedHeader = LayoutInflater.from(context).inflate(R.layout.gamm_sdk_deposit_trusteeship_list_top_view, null)
            // The header is set after the adapter is attached but before any layout pass, so it is
            // in place when the inner RecyclerView creates holders.
            adapter.setHeaderView(acceptedHeader)
            holder.gammDepositTrusteeshipListView.adapter!!.notifyDataSetChanged()

            // The second inner list uses a different header layout to label trusteeships that are
            // not accepted.
            holder.gammDepositTrusteeshipListView1.layoutManager = LinearLayoutManager(context)
            var adapter1 = TrusteeshipListRecycleViewAdapter(sentDepositList, position)
            holder.gammDepositTrusteeshipListView1.adapter = adapter1
            val sentHeader = LayoutInflater.from(context).inflate(R.layout.gamm_sdk_deposit_trusteeship_list_top_view1, null)
            adapter1.setHeaderView(sentHeader)
            holder.gammDepositTrusteeshipListView1.adapter!!.notifyDataSetChanged()

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepositListRecycleViewHolder {
            if (viewType == TYPE_FOOTER) {
                return DepositListRecycleViewHolder(mFooterView)
            }
            val layoutInflater = LayoutInflater.from(parent.context)
            val detailsView = layoutInflater.inflate(R.layout.gamm_deposit_list_item_view, parent, false)
            return DepositListRecycleViewHolder(detailsView)
        }

        /**
         * Reserves one extra slot for the footer when there is any data. An empty or null list
         * hides the footer too. Example: 2 groups gives a count of 3, with the footer at position
         * 2.
         */
        override fun getItemCount(): Int {
            var count = if (depositSendList == null) 0 else depositSendList!!.size
            if (count == 0) {
                return 0
            }
            return count + 1
        }

        /**
         * The footer is the last slot, so its position moves with the data size rather than being
         * a fixed index.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == itemCount - 1) {
                return TYPE_FOOTER
            } else {
                return TYPE_NORMAL
            }
        }

        inner class DepositListRecycleViewHolder : RecyclerView.ViewHolder, View.OnClickListener{
            lateinit var gammRootView: ViewGroup
            lateinit var rootView3: View
            lateinit var titleTxt: View
            lateinit var titleTxt2: View

            lateinit var rootView1: View
            lateinit var rootView2: View
            lateinit var gammCover: View
            lateinit var gammDepositAccount: TextView
            lateinit var gammDepositIcon: ImageView
            lateinit var gammDepositAdd: FrameLayout
            lateinit var gammDepositTrusteeshipListView: EmptyRecycleView
            lateinit var gammDepositTrusteeshipListView1: EmptyRecycleView


            /**
             * The footer returns early and leaves every lateinit field unset. onBindViewHolder
             * skips the footer position before reading any of them.
             */
            constructor(itemView: View) : super(itemView) {
                if (itemView === mFooterView) {
                    return
                }
                gammRootView = itemView as ViewGroup
                rootView1 = itemView.findViewById(R.id.gamm_sdk_deposit_list_root)
                rootView2 = itemView.findViewById(R.id.gamm_sdk_deposit_list_root_2)

                gammCover = itemView.findViewById(R.id.gammCover)
                gammDepositAccount = itemView.findViewById(R.id.gammDepositAccount)
                gammDepositIcon = itemView.findViewById(R.id.gamm_sdk_deposit_list_icon)
                gammDepositAdd = itemView.findViewById(R.id.gammDepositAdd)
                // The holder itself handles clicks on the add button, so onClick resolves the row
                // from layoutPosition at click time.
                gammDepositAdd.setOnClickListener(this)
                gammDepositTrusteeshipListView = itemView.findViewById(R.id.gammDepositTrusteeshipListView)
                gammDepositTrusteeshipListView1 = itemView.findViewById(R.id.gammDepositTrusteeshipListView1)

            }

            /**
             * Opens the add screen for this row's account, passing its uid and show_account as
             * query values. Request code 1000 is what onActivityResult checks before reloading.
             */
            override fun onClick(v: View?) {
                XRouter.XRouterBuilder().from(this@AccountDepositListFragment).hide().to(
                        "gamm://depositadd?${AccountDepositAddNewFragment.UID}=${depositSendList?.get(layoutPosition)?.uid}&991&${AccountDepositAddNewFragment.UID_ACCOUNT}=${depositSendList?.get(layoutPosition)?.show_account}").startForResult(1000)
            }

        }

        inner class DepositListRecycleViewHolderFooter : RecyclerView.ViewHolder {

            lateinit var rootView3 : View
            lateinit var titleTxt: View

            /**
             * Looks up header child views only when the view is not the shared footer.
             */
            constructor(itemView: View) : super(itemView) {
                if (itemView !== mFooterView) {
                    rootView3 = itemView.findViewById(R.id.gamm_sdk_deposit_list_top_view_root)
                    titleTxt = itemView.findViewById(R.id.gamm_sdk_deposit_list_top_view_txt)
                }
            }

        }
    }

    /**
     * Clearing the list and notifying first makes the old rows disappear while the request runs.
     * The request posts an empty parameter map.
     */
    fun loadDepositList() {
        showCommonLoading()
        depositSendList = ArrayList()
        gammDepositSendRecycleView?.adapter?.notifyDataSetChanged()
        val paramsMap = LinkedHashMap<String, Any>()
        ZTHttpService.post().addParams(paramsMap).url("https://api.example/manito/trusteeship/query-from")
                .enqueue(object : BaseHttpAsyncCallback<AccountDepositSendResBean>() {
                    override fun onSuccess(request: Request?, accountDeposit: AccountDepositSendResBean?): Boolean {
                        // When the base callback rejects the response, only the loading indicator
                        // is hidden, and the empty list set above stays shown.
                        if (!super.onSuccess(request, accountDeposit)) {
                            hideCommonLoading()
                            return false
                        }
                        // Only the first entry of data supplies the rows. Empty data or missing
                        // lists leave depositSendList null, which the adapter counts as zero rows.
                        depositSendList = accountDeposit?.data?.getOrNull(0)?.lists
                        gammDepositSendRecycleView?.adapter?.notifyDataSetChanged()
                        hideCommonLoading()
                        return true
                    }

                    // Each failure path hides the loading indicator and then hands the failure to
                    // the application-wide handler.
                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        super.onNetFailure(request, e)
                        hideCommonLoading()
                        GammApplication.getInstance().onNetFailure()
                    }

                    override fun onServerFailure(request: Request?, code: Int, error: String?) {
                        super.onServerFailure(request, code, error)
                        hideCommonLoading()
                        GammApplication.getInstance().onServerFailure()
                    }
                })
    }

    /**
     * Cancels one trusteeship by id and, on success, reloads the whole list instead of editing the
     * inner adapter in place. position indexes the inner list passed in.
     */
    fun cancelMyDeposit(
            trusteeshipList: List<AccountDepositSendResBean.TrusteeshipListItemDataBean>?,
            parentPos: Int, position: Int, trusteeshipListRecycleViewAdapter: TrusteeshipListRecycleViewAdapter?) {
        showCommonLoading()
        val param = java.util.LinkedHashMap<String, Any>()
        // The trust_id is the item's id, or an empty string when the list or item is missing.
        param["trust_id"] = trusteeshipList?.get(position)?.id ?: ""
        ZTHttpService.post().addParams(param)
                .url("https://api.example/manito/trusteeship/drop")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                    override fun onSuccess(req: Request?, baseBean: BaseNetBean<Any>?): Boolean {
                        if (!super.onSuccess(req, baseBean)) {
                            hideCommonLoading()
                            return false
                        }
                        // Loading is hidden here, and loadDepositList shows it again straight away
                        // for the refetch.
                        hideCommonLoading()
                        loadDepositList()
                        return true
                    }

                    override fun onNetFailure(req: Request?, exception: Throwable?) {
                        super.onNetFailure(req, exception)
                        hideCommonLoading()
                        GammApplication.getInstance().onNetFailure()
                    }

                    override fun onServerFailure(req: Request?, code: Int, error_msg: String?) {
                        super.onServerFailure(req, code, error_msg)
                        hideCommonLoading()
                        GammApplication.getInstance().onServerFailure()
                    }
                })
    }

    /**
     * Reloads only when the add screen launched from a row (request code 1000) returns RESULT_OK.
     * Other results leave the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            showCommonLoading()
            loadDepositList()
        }
    }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    override fun navigationOnClick() {
        root.finish()
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A theme refresh only restyles the views and does not refetch data.
     */
    override fun refreshAllUI() {
        initViews()
    }

    override fun menuItemOnClick(item: MenuItem) {
    }
}
