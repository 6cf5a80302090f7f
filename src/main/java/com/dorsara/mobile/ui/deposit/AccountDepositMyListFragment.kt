/*
 * Shows the accounts held in trusteeship for the user as expandable cards in a RecyclerView, each
 * card holding two nested lists of trusteeship entries. loadDepositList posts a query and stores
 * the first result group's lists in depositReceiveList, which the outer adapter reads directly for
 * its count and rows. Expanding or collapsing a card flips a flag on its bean and rebinds the
 * whole list. The accept and refuse buttons post to the server and then reload the list. The code
 * button records selectTrustShip and starts a QR scan, and onActivityResult forwards the scan
 * result together with that entry to QrCodeScannerResultService.
 */
package com.dorsara.mobile.ui.deposit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.base.QrCodeScannerResultService
import com.dorsara.mobile.netmodel.AccountDepositReceiveResBean
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.utils.CommonImageLoader
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.EmptyRecycleView
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.utils.ZTAppUtil
import com.dorsara.thirdlogin.ztapp.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.zxing.integration.android.IntentIntegrator
import okhttp3.Request
import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountDepositMyListFragment : BaseFragment() {

    /**
     * Matched against each trusteeship entry's abnormally field; only a value equal to
     * Code_AccountException_YES switches a row into its checking state.
     */
    val Code_AccountException_NORMAL = 0
    val Code_AccountException_YES = 1
    /**
     * Shared source for the outer adapter, read on every count and bind. It is reset to an empty
     * list before each fetch, and it can become null when the response has no data, which the
     * adapter counts as zero rows.
     */
    var depositReceiveList: List<AccountDepositReceiveResBean.AccountDepositReceiveItemDataBean>? = ArrayList()
    var gammDepositReceiveRecycleView: EmptyRecycleView? = null
    /**
     * The toolbar container found in onCreateView; initViews recolours it, so it must be set
     * before initViews runs.
     */
    var toolbarRoot: View? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called after onCreateView, so the RecyclerView and adapter already exist when
        // loadDepositList clears them. The request itself completes later, on its callback.
        loadDepositList()
        initViews()
    }

    /**
     * Applies the current theme and is also the body of refreshAllUI. It picks the status bar mode
     * from ColorManager's light flag and rebuilds the toolbar using drawables looked up by name.
     * It then rebinds the adapter so that rows pick up the new colours as well.
     */
    private fun initViews() {
        if (ColorManager.getInstance().isLightMode) {
            // getSafeRoot() is cast to Activity; StatusBarUtil needs the hosting activity to
            // change the status bar icons.
            StatusBarUtil.StatusBarLightMode(getSafeRoot() as Activity, true)
        } else {
            StatusBarUtil.StatusBarLightMode(getSafeRoot() as Activity, false)
        }
        ColorManager.getInstance().changeColorF3F3F3(getRootView())
        buildToolBarWithBackTextAndIcon(
            getRootView(),
            "返回",
            ColorManager.getInstance().getColor1A1A1A(),
            "我托管的账号",
            ColorManager.getInstance().getColor1A1A1A(),
            ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black")
        )
        ColorManager.getInstance().changeColorFFFFFF(toolbarRoot);
        // outerAdapter is null until onCreateView has run, hence the check.
        if (outerAdapter != null) {
            outerAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the fragment container supplies the layout params when it
        // attaches the view.
        val view = inflater.inflate(R.layout.gamm_deposit_list_view, null)
        // The first toolbar build uses fixed resource ids; initViews later rebuilds it with
        // ColorManager colours and a name-resolved back icon.
        buildToolBarWithBackTextAndIcon(
            view,
            "返回",
            R.color.gamm_sdk_1a1a1a,
            "我托管的账号",
            R.color.gamm_sdk_1a1a1a,
            R.drawable.gamm_toolbar_back_black
        );
        toolbarRoot = view.findViewById<RelativeLayout>(R.id.gammToolbarRoot)
        gammDepositReceiveRecycleView = view.findViewById(R.id.gammDepositRecycleView)
        gammDepositReceiveRecycleView?.setLayoutManager(LinearLayoutManager(getContext()))
        // A single outer adapter lives for the fragment's lifetime. Later data changes only
        // replace depositReceiveList and call notifyDataSetChanged, without swapping adapters.
        outerAdapter = DepositListRecycleViewAdapter();
        // The footer must be set before the adapter is attached, because onCreateViewHolder
        // returns mFooterView for the footer type and the field is lateinit.
        outerAdapter?.setFooterView(inflater.inflate(R.layout.gamm_game_list_footer_view, null)!!)
        gammDepositReceiveRecycleView?.setAdapter(outerAdapter)
        return view
    }

    /**
     * Set by a row's code button just before the scan starts, then read in onActivityResult. The
     * scan result is therefore tied to whichever entry was tapped last.
     */
    var selectTrustShip: AccountDepositReceiveResBean.TrusteeshipListItemDataBean? = null

    /**
     * Also re-run after a successful accept or refuse, so each change is followed by a full reload
     * rather than a local edit.
     */
    fun loadDepositList() {
        showCommonLoading()
        // Clearing first makes the list show only its footer while the request is pending, instead
        // of stale rows.
        depositReceiveList = ArrayList()
        gammDepositReceiveRecycleView?.getAdapter()?.notifyDataSetChanged()
        // LinkedHashMap keeps parameters in insertion order; the query asks for entries of every
        // status via "all".
        val params: MutableMap<String, Any> = LinkedHashMap()
        params.put("status", "all")
        ZTHttpService.post()
            .addParams(params)
            .url("https://service.host.example/manito/trusteeship/query-to")
            .enqueue(object : BaseHttpAsyncCallback<AccountDepositReceiveResBean>() {
                override fun onSuccess(
                    request: Request?, accountDeposit: AccountDepositReceiveResBean?
                ): Boolean {
                    // The loading indicator is hidden before the base check, so it disappears
                    // whether super.onSuccess accepts or rejects the response.
                    hideCommonLoading()
                    if (!super.onSuccess(request, accountDeposit)) return false
                    // Only the first element of data is used. An empty or missing data array
                    // leaves the list null, and getItemCount then reports just the footer row.
                    depositReceiveList = accountDeposit?.data?.getOrNull(0)?.lists
                    if (gammDepositReceiveRecycleView != null) {
                        // The adapter is fetched from the view, so nothing is notified if the view
                        // was never created.
                        gammDepositReceiveRecycleView!!.getAdapter()?.notifyDataSetChanged()
                    }
                    return true
                }

                // The base callback runs first, then the indicator is hidden and the
                // application-wide failure handler is notified; onNetFailure below follows the
                // same order.
                override fun onServerFailure(request: Request?, code: Int, error: String?) {
                    super.onServerFailure(request, code, error)
                    hideCommonLoading()
                    GammApplication.getInstance().onServerFailure()
                }

                override fun onNetFailure(request: Request?, e: Throwable?) {
                    super.onNetFailure(request, e)
                    hideCommonLoading()
                    GammApplication.getInstance().onNetFailure()
                }
            })
    }

    /**
     * Assigned in onCreateView and used by initViews to trigger a rebind after a theme change.
     */
    var outerAdapter: DepositListRecycleViewAdapter? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 49374 is the request code of the QR code scan
        if (requestCode == 49374) {
            // Only a successful scan is handled; cancelled scans and other request codes fall
            // through, and super is not called.
            if (resultCode == Activity.RESULT_OK) {
                // Stops here if ActivityChecker rejects the current activity, because a service is
                // started on it below.
                if (!ActivityChecker.checkActivity(getActivity())) {
                    return
                }
                // The scanner's returned intent is reused: it is retargeted at
                // QrCodeScannerResultService while keeping its scan extras. The selected entry is
                // then added as JSON under ACCOUNT.
                data?.setClass(getActivity() as Context, QrCodeScannerResultService::class.java)
                data?.putExtra(
                    QrCodeScannerResultService.ACCOUNT,
                    Gson().toJson(selectTrustShip)
                )
                // The non-null assertion relies on the ActivityChecker check above having passed
                // for the same activity.
                getActivity()!!.startService(data)
                return
            }
        }
    }

    /**
     * Outer list adapter: one card per depositReceiveList entry plus one trailing footer row, so
     * the footer is always the last position.
     */
    inner class DepositListRecycleViewAdapter :
        RecyclerView.Adapter<DepositListRecycleViewAdapter.DepositListRecycleViewHolder>() {

        val TYPE_NORMAL = 0
        val TYPE_FOOTER = 1
        /**
         * Supplied through setFooterView before the adapter is attached; onCreateViewHolder and
         * the holder's init both compare against this exact instance.
         */
        lateinit var mFooterView: View


        fun getFooterView(): View {
            return mFooterView
        }

        fun setFooterView(footerView: View) {
            mFooterView = footerView
        }

        /**
         * Holds the views of one card. The lateinit fields stay unset for the footer holder, so
         * they must only be read for non-footer positions.
         */
        inner class DepositListRecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var gamm_sdk_my_deposit_root: View
            lateinit var gamm_sdk_my_deposit_root01: View
            lateinit var gammCover: View
            lateinit var gammDepositAccount: TextView
            lateinit var gamm_sdk_deposit_list_icon: ImageView
            lateinit var gamm_sdk_deposit_list_icon_arrow_up: View
            lateinit var gamm_sdk_deposit_list_icon_arrow_down: View
            lateinit var gamm_sdk_my_deposit_list_item_deposited_list: EmptyRecycleView
            lateinit var gamm_sdk_my_deposit_list_item_waiting_list: EmptyRecycleView

            init {
                // For the footer the ids below are not looked up; binding skips the footer
                // position, so the unset fields are never read.
                if (itemView != mFooterView) {
                    gamm_sdk_my_deposit_root = itemView.findViewById(R.id.gamm_sdk_my_deposit_list_root0) as View
                    gamm_sdk_my_deposit_root01 =
                        itemView.findViewById(R.id.gamm_sdk_my_deposit_list_root01) as View
                    gammCover = itemView.findViewById(R.id.gamm_sdk_deposit_list_Cover) as View
                    gammDepositAccount = itemView.findViewById(R.id.gammDepositAccount) as TextView
                    gamm_sdk_deposit_list_icon =
                        itemView.findViewById(R.id.gamm_sdk_deposit_list_icon) as ImageView
                    gamm_sdk_deposit_list_icon_arrow_up =
                        itemView.findViewById(R.id.gamm_sdk_deposit_list_icon_arrow_up) as View
                    gamm_sdk_deposit_list_icon_arrow_down =
                        itemView.findViewById(R.id.gamm_sdk_deposit_list_icon_arrow_down) as View
                    gamm_sdk_my_deposit_list_item_deposited_list =
                        itemView.findViewById(R.id.gamm_sdk_my_deposit_list_item_deposited_list) as EmptyRecycleView
                    gamm_sdk_my_deposit_list_item_waiting_list =
                        itemView.findViewById(R.id.gamm_sdk_my_deposit_list_item_waiting_list) as EmptyRecycleView
                }
            }
        }

        override fun onBindViewHolder(holder: DepositListRecycleViewHolder, position: Int) {
            // The footer position (itemCount - 1) binds nothing. For example, with 3 cards,
            // positions 0 to 2 are cards and position 3 is the footer.
            if (position == itemCount - 1) {

            } else {
                ResourceManager.getInstance().setBackGroundDrawable(
                    holder.gamm_sdk_my_deposit_root,
                    "gamm_sdk_white0_corner_bg"
                )
                ResourceManager.getInstance().setBackGroundDrawable(
                    holder.gamm_sdk_my_deposit_root01,
                    "gamm_sdk_white0_corner_bg"
                )
                ColorManager.getInstance().changeColor1A1A1A(holder.gammDepositAccount)
                // The list is indexed directly by position, which is valid because the footer is
                // the only extra row and it comes last.
                val deposit =
                    depositReceiveList?.get(position)
                holder.gammDepositAccount.setText(
                    deposit?.show_account
                )
                CommonImageLoader.loadImage(
                    deposit?.show_icon,
                    holder.gamm_sdk_deposit_list_icon,
                    R.drawable.gamm_sdk_main_mobile
                )
                // The entry must be non-null here, because !! throws otherwise. Its on flag
                // decides which arrow shows and whether both nested lists are visible.
                if (deposit?.isOn()!!) {
                    holder.gamm_sdk_deposit_list_icon_arrow_up.setVisibility(View.VISIBLE)
                    holder.gamm_sdk_deposit_list_icon_arrow_down.setVisibility(View.GONE)
                    holder.gamm_sdk_my_deposit_list_item_deposited_list.setVisibility(View.VISIBLE)
                    holder.gamm_sdk_my_deposit_list_item_waiting_list.setVisibility(View.VISIBLE)
                } else {
                    holder.gamm_sdk_deposit_list_icon_arrow_up.setVisibility(View.GONE)
                    holder.gamm_sdk_deposit_list_icon_arrow_down.setVisibility(View.VISIBLE)
                    holder.gamm_sdk_my_deposit_list_item_deposited_list.setVisibility(View.GONE)
                    holder.gamm_sdk_my_deposit_list_item_waiting_list.setVisibility(View.GONE)
                }
                // collapse the item
                holder.gamm_sdk_deposit_list_icon_arrow_up.setOnClickListener {
                    deposit?.setOn(false)
                    // The flag lives on the shared bean, so a full rebind redraws every card from
                    // its own flag. The nested adapters are rebuilt on that pass.
                    notifyDataSetChanged()
                }
                // expand the item
                holder.gamm_sdk_deposit_list_icon_arrow_down.setOnClickListener {
                    deposit?.setOn(true)
                    notifyDataSetChanged()
                }
                // Each entry's trusteeshipList is split in a single pass: entries whose status
                // equals "accepted" go to agreeList, and every other status, including null, goes
                // to depositedList.
                var agreeList: MutableList<AccountDepositReceiveResBean.TrusteeshipListItemDataBean> =
                    ArrayList()
                var depositedList: MutableList<AccountDepositReceiveResBean.TrusteeshipListItemDataBean> =
                    ArrayList()
                // trusteeshipList must be non-null here; the !! throws if the server omitted it.
                for (item in deposit?.trusteeshipList!!) {
                    if ("accepted" == item.status) {
                        agreeList.add(item)
                    } else {
                        depositedList.add(item)
                    }
                }
                holder.gamm_sdk_my_deposit_list_item_deposited_list.setLayoutManager(
                    LinearLayoutManager(
                        getContext()
                    )
                )
                // agreeList, the accepted entries, feeds DepositedAdapter, which shows the code
                // and password buttons. The outer position is passed as the second argument.
                var innerAdapter = DepositedAdapter(agreeList, position)
                // A fresh header view is inflated on every bind. This keeps each inner adapter's
                // header distinct, since a view can have only one parent.
                innerAdapter.setFooterView(
                    LayoutInflater.from(getContext())
                        .inflate(R.layout.gamm_sdk_deposit_trusteeship_list_top_view2, null)!!
                )
                holder.gamm_sdk_my_deposit_list_item_deposited_list.setAdapter(innerAdapter)
                holder.gamm_sdk_my_deposit_list_item_deposited_list.getAdapter()!!.notifyDataSetChanged()
                holder.gamm_sdk_my_deposit_list_item_waiting_list.setLayoutManager(
                    LinearLayoutManager(
                        getContext()
                    )
                )
                // depositedList, the non-accepted entries, feeds WaitingDepositAdapter, which
                // shows the accept and refuse buttons.
                var innerAdapterWaiting = WaitingDepositAdapter(depositedList, position)
                innerAdapterWaiting.setFooterView(
                    LayoutInflater.from(getContext())
                        .inflate(R.layout.gamm_sdk_deposit_trusteeship_list_top_view3, null)!!
                )
                holder.gamm_sdk_my_deposit_list_item_waiting_list.setAdapter(innerAdapterWaiting)
                holder.gamm_sdk_my_deposit_list_item_waiting_list.getAdapter()!!.notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DepositListRecycleViewHolder {
            // The footer view is returned as is rather than inflated, so only one footer row can
            // ever exist.
            if (viewType == TYPE_FOOTER) {
                return DepositListRecycleViewHolder(mFooterView)
            }
            var view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gamm_my_deposit_list_item_view, parent, false)
            return DepositListRecycleViewHolder(view)
        }

        override fun getItemCount(): Int {
            // A null list counts as zero, so the result is at least 1: an empty screen still shows
            // the footer.
            var count = depositReceiveList?.size ?: 0
            return count + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == itemCount - 1) TYPE_FOOTER else TYPE_NORMAL
        }

    }

    /**
     * Inner adapter for accepted entries. Position 0 is a header whose view is stored in
     * mFooterView, and positions 1 to count map to list indexes 0 to count-1.
     */
    inner class DepositedAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
        val VIEW_TYPE_NORMAL = 0
        val VIEW_TYPE_TOP_VIEW = 1
        /**
         * Fixed at construction; a changed list requires a new adapter, which the outer bind
         * creates each time.
         */
        val trusteeshipList: List<AccountDepositReceiveResBean.TrusteeshipListItemDataBean>?
        lateinit var mFooterView: View

        fun getFooterView(): View {
            return mFooterView
        }

        fun setFooterView(footerView: View) {
            mFooterView = footerView
        }

        /**
         * Only the list is stored; the second argument is not used.
         */
        constructor(
            trusteeship: List<AccountDepositReceiveResBean.TrusteeshipListItemDataBean>?,
            viewType: Int
        ) : super() {
            this.trusteeshipList = trusteeship
        }


        /**
         * Holder for either the header or an entry row. Which set of fields is filled depends on
         * whether itemView is the stored header view.
         */
        inner class TrusteeshipDepositedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var itemViewRoot: View
            lateinit var gammDepositedIcon: ImageView
            lateinit var gammDepositedAccount: TextView
            lateinit var gammDepositedCode: View
            lateinit var gammDepositedPwd: View
            lateinit var gammDepositedCodeImg: ImageView
            lateinit var gammDepositedPwdImg: ImageView
            lateinit var gammDepositAccountChecking: View
            var rootView1: View? = null
            var titleTxt: TextView? = null

            init {
                // For entry rows all lateinit fields are filled. For the header only rootView1 and
                // titleTxt are set, and they are nullable because entry rows never set them.
                if (itemView != mFooterView) {
                    itemViewRoot = itemView
                    gammDepositedIcon =
                        itemView.findViewById(R.id.gamm_sdk_deposit_list_icon) as ImageView
                    gammDepositedAccount =
                        itemView.findViewById(R.id.gammDepositAccount) as TextView
                    gammDepositedCode =
                        itemView.findViewById(R.id.gamm_sdk_deposit_list_icon_code) as View
                    gammDepositedPwd =
                        itemView.findViewById(R.id.gamm_sdk_deposit_list_icon_password) as View
                    gammDepositedCodeImg =
                        itemView.findViewById(R.id.gamm_sdk_deposit_list_icon_code_img) as ImageView
                    gammDepositedPwdImg =
                        itemView.findViewById(R.id.gamm_sdk_deposit_list_icon_password_img) as ImageView
                    gammDepositAccountChecking =
                        itemView.findViewById(R.id.gammDepositAccountChecking) as View
                } else {
                    rootView1 =
                        itemView.findViewById(R.id.gamm_sdk_my_deposit_list_top_view_root)
                    titleTxt =
                        itemView.findViewById(R.id.gamm_sdk_my_deposit_list_top_view_txt)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holder1 = holder as TrusteeshipDepositedViewHolder
            // The header is always at position 0 and only gets its background and title colour.
            if (position == 0) {
                //top
                ResourceManager.getInstance()
                    .setBackGroundDrawable(holder1.rootView1, "gamm_sdk_white1_corner_bg")
                ColorManager.getInstance().changeColor4F4F4F(holder1.titleTxt)
                return
            }
            // Shifted by one for the header. For example, with 2 entries the count is 3, and
            // position 2 reads index 1.
            val trusteeshipData: AccountDepositReceiveResBean.TrusteeshipListItemDataBean? =
                trusteeshipList?.get(position - 1)
            // A flagged entry shows the checking marker and hides both action buttons. A null
            // entry or any other abnormally value shows the buttons.
            if (trusteeshipData != null && trusteeshipData.abnormally == Code_AccountException_YES) {
                holder1.gammDepositAccountChecking.setVisibility(View.VISIBLE)
                holder1.gammDepositedCode.setVisibility(View.GONE)
                holder1.gammDepositedPwd.setVisibility(View.GONE)
            } else {
                holder1.gammDepositAccountChecking.setVisibility(View.GONE)
                holder1.gammDepositedCode.setVisibility(View.VISIBLE)
                holder1.gammDepositedPwd.setVisibility(View.VISIBLE)
            }
            ColorManager.getInstance().changeColor1A1A1A(holder1.gammDepositedAccount)
            holder1.gammDepositedAccount.setText(trusteeshipData?.from_account)
            // selectTrustShip must be set before the scan starts, because the result arrives later
            // in onActivityResult and reads it then. The scan is started from the fragment so that
            // the result is delivered to this fragment.
            holder1.gammDepositedCode.onClick {
                selectTrustShip = trusteeshipData
                IntentIntegrator.forSupportFragment(this@AccountDepositMyListFragment).initiateScan()
            }
            // The password button only shows an alert whose text comes from a string resource.
            holder1.gammDepositedPwd.onClick {
                var longText =
                    ResourceManager.getInstance().getString(R.string.gamm_findTrustShip_longclick)
                GammApplication.getInstance().alert(longText)
            }
            // The entry icon falls back to a bundled drawable; the code and password images below
            // are resolved by name so the theme can choose them.
            CommonImageLoader.loadImage(
                trusteeshipData?.icon, holder1.gammDepositedIcon,
                R.drawable.gamm_sdk_main_mobile
            )
            CommonImageLoader.loadImage(
                ResourceManager.getInstance()
                    .getDrawableId("gamm_sdk_icon_deposit_code"), holder1.gammDepositedCodeImg
            )
            CommonImageLoader.loadImage(
                ResourceManager.getInstance()
                    .getDrawableId("gamm_sdk_icon_deposit_pwd"), holder1.gammDepositedPwdImg
            )
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The header type returns the stored header view instead of inflating a row.
            if (viewType == VIEW_TYPE_TOP_VIEW) {
                return TrusteeshipDepositedViewHolder(mFooterView)
            }
            var view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gamm_my_deposit_list_item_ok_view, parent, false)
            return TrusteeshipDepositedViewHolder(view)
        }

        /**
         * The header occupies position 0 only when getItemCount is non-zero, so an empty list
         * shows neither header nor rows.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) VIEW_TYPE_TOP_VIEW else VIEW_TYPE_NORMAL
        }

        override fun getItemCount(): Int {
            var count = trusteeshipList?.size ?: 0
            if (count == 0) {//没有可托管的则没有title
                return 0
            }
            return count + 1
        }
    }

    /**
     * Drops the given trusteeship entry on the server. A null id is sent as an empty trust_id, and
     * a successful response triggers a full reload.
     */
    fun refuseMyDeposit(uid: Int?) {
        showCommonLoading()
        val params: MutableMap<String, Any> = LinkedHashMap()
        params.put("trust_id", uid ?: "")
        ZTHttpService.post()
            .addParams(params)
            .url("https://service.host.example/manito/trusteeship/drop")
            .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                override fun onSuccess(
                    request: Request?,
                    baseBean: BaseNetBean<Any>?
                ): Boolean {
                    // The indicator is hidden on both branches, before returning false on
                    // rejection or before the reload on success.
                    if (!super.onSuccess(request, baseBean)) {
                        hideCommonLoading()
                        return false
                    }
                    hideCommonLoading()
                    // loadDepositList shows the loading indicator again and clears the list until
                    // the new response arrives.
                    loadDepositList()
                    return true
                }

                override fun onServerFailure(request: Request?, code: Int, error: String?) {
                    super.onServerFailure(request, code, error)
                    hideCommonLoading()
                    GammApplication.getInstance().onServerFailure()
                }

                override fun onNetFailure(request: Request?, e: Throwable?) {
                    super.onNetFailure(request, e)
                    hideCommonLoading()
                    GammApplication.getInstance().onNetFailure()
                }
            })
    }

    /**
     * Accepts the given entry, sending its id, or an empty string when null, together with a
     * password value produced by ZTAppUtil from the current activity.
     */
    fun agreeMyDeposit(uid: Int?) {
        showCommonLoading()
        val params: MutableMap<String, Any> = LinkedHashMap()
        params.put("trust_id", uid ?: "")
        // A new value is generated on each call, so repeated taps send different passwd
        // parameters.
        var pwd = ZTAppUtil.generateNewPasspod(getActivity())
        params.put("passwd", pwd)

        ZTHttpService.post()
            .addParams(params)
            .url("https://service.host.example/manito/trusteeship/accept")
            .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                override fun onSuccess(
                    request: Request?,
                    baseBean: BaseNetBean<Any>?
                ): Boolean {
                    if (!super.onSuccess(request, baseBean)) {
                        hideCommonLoading()
                        return false
                    }
                    hideCommonLoading()
                    // The list is reloaded and a toast is shown; the accepted entry then appears
                    // in its card's accepted list.
                    loadDepositList()
                    GammApplication.getInstance().showToast("已经同意，可以在我的托管账号继续操作")
                    return true
                }

                override fun onServerFailure(request: Request?, code: Int, error: String?) {
                    super.onServerFailure(request, code, error)
                    hideCommonLoading()
                    GammApplication.getInstance().onServerFailure()
                }

                override fun onNetFailure(request: Request?, e: Throwable?) {
                    super.onNetFailure(request, e)
                    hideCommonLoading()
                    GammApplication.getInstance().onNetFailure()
                }
            })
    }


    /**
     * HTML-formatted tip texts that use <br/> line breaks, <font color> and <b> markup, so they
     * need an HTML-aware renderer to display as intended.
     */
    val DEFAULT_TIPS =
        "下面是别人委托给您托管的账号列表，请尽快处理。<br/>\n        同意后您可以通过<font color=\"#ff0000\">账号+游戏密码+密保动态密码</font>登录游戏和网站。<br/>\n        其中，游戏密码需要私下从好友处获取，动态密码可以从<b>我托管的账号</b>页面查询。"
    val DEFAULT_TIPS2 =
        "您现在可以通过<font color=\"#ff0000\">账号+游戏密码+密保动态密码</font>登录游戏和网站。<br/>\n        同时可以使用二维码扫描快捷方式进行登录。"

    /**
     * Inner adapter for entries that are not accepted. It has the same header-at-position-0 layout
     * and count rule as DepositedAdapter, but its rows offer accept and refuse buttons.
     */
    inner class WaitingDepositAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
        val VIEW_TYPE_NORMAL = 0
        val VIEW_TYPE_TOP_VIEW = 1
        val trusteeshipList: List<AccountDepositReceiveResBean.TrusteeshipListItemDataBean>?
        lateinit var mFooterView: View

        fun getFooterView(): View {
            return mFooterView
        }

        fun setFooterView(footerView: View) {
            mFooterView = footerView
        }

        /**
         * Like DepositedAdapter, only the list is kept from the constructor arguments.
         */
        constructor(
            trusteeship: List<AccountDepositReceiveResBean.TrusteeshipListItemDataBean>?,
            viewType: Int
        ) : super() {
            this.trusteeshipList = trusteeship
        }


        /**
         * The header holder fills only rootView2 and titleTxt2, and row holders fill only the
         * lateinit fields, depending on whether itemView is the stored header view.
         */
        inner class TrusteeshipWaitingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var itemViewRoot: View
            lateinit var gammWaitingDepositIcon: ImageView
            lateinit var gammWaitingDepositAccount: TextView
            lateinit var gammWaitingDepositAgree: View
            lateinit var gammWaitingDepositDegree: View
            lateinit var gammDepositAccountChecking: View
            var rootView2: View? = null
            var titleTxt2: TextView? = null

            init {
                if (itemView != mFooterView) {
                    itemViewRoot = itemView
                    gammWaitingDepositIcon =
                        itemView.findViewById(R.id.gamm_sdk_deposit_list_icon) as ImageView
                    gammWaitingDepositAccount =
                        itemView.findViewById(R.id.gammDepositAccount) as TextView
                    gammWaitingDepositAgree =
                        itemView.findViewById(R.id.gamm_sdk_deposit_list_btn_agree) as View
                    gammWaitingDepositDegree =
                        itemView.findViewById(R.id.gamm_sdk_deposit_list_btn_degree) as View
                    gammDepositAccountChecking =
                        itemView.findViewById(R.id.gammDepositAccountChecking) as View
                } else {
                    rootView2 =
                        itemView.findViewById(R.id.gamm_sdk_my_deposit_list_top_view_root2)
                    titleTxt2 =
                        itemView.findViewById(R.id.gamm_sdk_my_deposit_list_top_view_txt2)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holder1 = holder as TrusteeshipWaitingViewHolder
            // Position 0 is the header; entry rows start at position 1 and read list index
            // position - 1.
            if (position == 0) {
                //top
                ResourceManager.getInstance()
                    .setBackGroundDrawable(holder1.rootView2, "gamm_sdk_white1_corner_bg")
                ColorManager.getInstance().changeColor4F4F4F(holder1.titleTxt2)
                return
            }
            val trusteeshipData: AccountDepositReceiveResBean.TrusteeshipListItemDataBean? =
                trusteeshipList?.get(position - 1)
            // A flagged entry hides the accept and refuse buttons so that no action is sent for it
            // while the checking marker is shown.
            if (trusteeshipData != null && trusteeshipData.abnormally == Code_AccountException_YES) {
                holder1.gammDepositAccountChecking.setVisibility(View.VISIBLE)
                holder1.gammWaitingDepositAgree.setVisibility(View.GONE)
                holder1.gammWaitingDepositDegree.setVisibility(View.GONE)
            } else {
                holder1.gammDepositAccountChecking.setVisibility(View.GONE)
                holder1.gammWaitingDepositAgree.setVisibility(View.VISIBLE)
                holder1.gammWaitingDepositDegree.setVisibility(View.VISIBLE)
            }
            holder1.gammWaitingDepositAccount.setText(trusteeshipData?.from_account)
            ColorManager.getInstance().changeColor1A1A1A(holder1.gammWaitingDepositAccount)
            // The refuse button's background is reapplied on each bind from a drawable resolved by
            // name, so it follows theme changes.
            holder1.gammWaitingDepositDegree?.setBackground(
                resources
                    .getDrawable(
                        ResourceManager.getInstance()
                            .getDrawableId("gamm_sdk_r1_corner_white_bg")
                    )
            )
            // Each button captures this row's entry. A null entry sends a null id, which the
            // request methods turn into an empty trust_id.
            holder1.gammWaitingDepositAgree.onClick {
                agreeMyDeposit(trusteeshipData?.id)
            }
            holder1.gammWaitingDepositDegree.onClick {
                refuseMyDeposit(trusteeshipData?.id)
            }
            CommonImageLoader.loadImage(
                trusteeshipData?.icon,
                holder1.gammWaitingDepositIcon,
                R.drawable.gamm_deposit_person
            )
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            if (viewType == VIEW_TYPE_TOP_VIEW) {
                return TrusteeshipWaitingViewHolder(mFooterView)
            }
            var view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gamm_my_deposit_list_item_wait_view, parent, false)
            return TrusteeshipWaitingViewHolder(view)
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) VIEW_TYPE_TOP_VIEW else VIEW_TYPE_NORMAL
        }

        override fun getItemCount(): Int {
            var count = trusteeshipList?.size ?: 0
            // An empty or missing list yields 0 rows, hiding the header as well; otherwise one
            // extra row is added for the header.
            if (count <= 0) {
                return 0
            }
            return count + 1
        }
    }

    /**
     * Parses a fixed JSON sample into AccountDepositReceiveResBean with Gson. The TypeToken gives
     * Gson the full type, and the sample has the same data, lists and trusteeshipList nesting that
     * loadDepositList reads.
     */
    fun getTestData(): AccountDepositReceiveResBean {
        val gson = Gson()
        return gson.fromJson<AccountDepositReceiveResBean>(
            "{\"code\":0,\"msg\":\"操作成功\",\"data\":[{\"lists\":[{\"uid\":406488722,\"show_account\":\"demo_user\",\"trusteeshipList\":[{\"id\":15,\"from_uid\":476486464,\"from_account\":\"_m10000000000@1000\",\"unify_tokenring\":\"\",\"create_time\":\"2017-10-16 19:58:56\",\"status\":\"accepted\",\"abnormally\":0}]},{\"uid\":512488255,\"show_account\":\"demo_user2@mail.example\",\"trusteeshipList\":[{\"id\":16,\"from_uid\":476486464,\"from_account\":\"_m10000000000@1000\",\"unify_tokenring\":\"\",\"create_time\":\"2017-10-16 19:59:41\",\"status\":\"accepted\",\"abnormally\":1}]}]}]}",
            object : TypeToken<AccountDepositReceiveResBean>() {}.type
        )
    }

    /**
     * The base fragment background is set to the theme's white colour from ColorManager.
     */
    override fun setStatus() {
        setBgResource(ColorManager.getInstance().getColorFFFFFF())
    }

    /**
     * The toolbar's navigation button closes the host activity rather than popping a fragment.
     */
    override fun navigationOnClick() {
        getRoot().finish()
    }

    override fun menuItemOnClick(item: MenuItem) {
    }

    /**
     * A theme refresh reruns initViews, which recolours the bars and rebinds all rows.
     */
    override fun refreshAllUI() {
        initViews()
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
