/*
 * Shows a paged list of account trade records for the current pay user, with a panel of radio
 * buttons that picks a time range and a trade type. onCreateView inflates the layout and wires the
 * refresh view, the right-hand drawer and the filter buttons. onViewCreated and refreshAllUI then
 * apply theme colours through initViews. A filter click runs tradeDetailConfirm, which turns the
 * checked buttons into numeric codes and asks the refresh view to reload. Its listener resets or
 * keeps pageId and calls getTradeList, which replaces or extends tradeList; the inner adapter
 * reads that shared list on every bind, so the list must change before notifyDataSetChanged runs.
 */
package com.dorsara.mobile.ui.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.refresh.XRefreshListener
import com.dorsara.assistlib.refresh.XRefreshView
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.TradeDetailResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.ui.common.CommonRefreshFooterView
import com.dorsara.mobile.ui.common.CommonRefreshHeaderView
import com.dorsara.mobile.utils.CommonImageLoader
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.EmptyRecycleView
import com.dorsara.mobile.widget.RippleView
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

import okhttp3.Request

class AccountTradeDetailFragment : BaseFragment(), DrawerLayout.DrawerListener {

    /**
     * Set in onCreateView from the toolbar's right button; initViews reloads the filter icon into
     * it, so it must be assigned before initViews runs.
     */
    var toolBarRightVIew: ImageView? = null
    var toolbarRoot: View? = null
    /**
     * Holds the trade rows; onCreateView gives it the gammTradeDetailEmpty layout as its empty
     * view.
     */
    var gammTradeDetailRecycleView: EmptyRecycleView? = null
    var gammTradeDetailRefresh: XRefreshView? = null
    var gammTradeDetailDrawer: DrawerLayout? = null
    /**
     * Next page number to request: onRefresh resets it to 0, and each successful response
     * increments it, so page 0 always means "replace the list".
     */
    var pageId: Int = 0
    /**
     * filterTime and filterType take the selected codes only when the drawer closes, in
     * onDrawerClosed.
     */
    var filterTime: Int = 1
    var filterType: Int = 0
    /**
     * Time code sent as time_range: 0 day, 1 week, 2 month, 3 year, as mapped in
     * tradeDetailConfirm; the default 1 matches the week button that the clear action checks.
     */
    var filterSelectTime: Int = 1
    /**
     * Type code sent as type: 0 all, 1 deposit, 2 consume, 3 direct; the default 0 matches the all
     * button checked by the clear action.
     */
    var filterSelectType: Int = 0
    var title = "账单明细"
    /**
     * Shared with the inner adapter, which reads it for both count and binding; it is nullable but
     * starts as an empty list.
     */
    var tradeList: MutableList<TradeDetailResBean.TradeDetailItemDataBean>? = ArrayList()
    /**
     * Runs after onCreateView, so the toolbar and list fields that initViews styles are already
     * assigned here.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Any sample rows added here last only until a successful first page, which swaps in a new
        // list.
        addSampleTradesInTestMode()
    }
    /**
     * Applies the current theme to the toolbar, empty state, filter panel and filter buttons;
     * refreshAllUI calls it again so a theme change restyles the same views.
     */
    private fun initViews() {
        // The status bar's light-mode flag follows ColorManager's light mode.
        if(ColorManager.getInstance().isLightMode){
            StatusBarUtil.StatusBarLightMode(safeRoot, true)
        }else {
            StatusBarUtil.StatusBarLightMode(safeRoot, false)
        }
        ColorManager.getInstance().changeColorF3F3F3(rootView)
        ColorManager.getInstance().changeColorF3F3F3(gammTradeDetailRecycleView)
        // Rebuilds the toolbar with colours from ColorManager and an icon looked up by name,
        // replacing the fixed resource ids used in onCreateView.
        buildToolBarWithBackTextAndIcon(rootView, "返回", ColorManager.getInstance().color1A1A1A,
            title, ColorManager.getInstance().color1A1A1A, ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black")
        )
        ColorManager.getInstance().changeColorFFFFFF(toolbarRoot)
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_skd_filter"),toolBarRightVIew)
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<View>(R.id.gammTradeDetailEmpty))
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById(R.id.gammTradeDetailEmptyTxt))
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_sdk_account_trade_detail_empty"),rootView?.findViewById(R.id.gammTradeDetailEmptyImage))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<View>(R.id.gammTradeDetailRoot))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById(R.id.gammTradeDetailTime))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById(R.id.gammTradeDetailType))
        // Both ids are resolved by name; colorI is used as a text colour resource and bgI as a
        // background drawable resource.
        val colorI = ResourceManager.getInstance().getDrawableId("gamm_sdk_account_trade_detail_select_txt_color")
        val bgI = ResourceManager.getInstance().getDrawableId("gamm_sdk_account_trade_detail_date_bg")
        rootView?.findViewById<RadioButton>(R.id.gammTradeDetailTimeDay)?.setTextColor(resources.getColor(colorI))
        rootView?.findViewById<RadioButton>(R.id.gammTradeDetailTimeDay)?.background = resources.getDrawable(bgI)
        // All eight time and type buttons get the same text colour and background, so both groups
        // look alike.
        changeFilterStyle(rootView?.findViewById<RadioButton>(R.id.gammTradeDetailTimeDay),colorI,bgI)
        changeFilterStyle(rootView?.findViewById<RadioButton>(R.id.gammTradeDetailTimeWeek),colorI,bgI)
        changeFilterStyle(rootView?.findViewById<RadioButton>(R.id.gammTradeDetailTimeMonth),colorI,bgI)
        changeFilterStyle(rootView?.findViewById<RadioButton>(R.id.gammTradeDetailTimeYear),colorI,bgI)
        changeFilterStyle(rootView?.findViewById<RadioButton>(R.id.gammTradeDetailTypeAll),colorI,bgI)
        changeFilterStyle(rootView?.findViewById<RadioButton>(R.id.gammTradeDetailTypeDeposit),colorI,bgI)
        changeFilterStyle(rootView?.findViewById<RadioButton>(R.id.gammTradeDetailTypeConsume),colorI,bgI)
        changeFilterStyle(rootView?.findViewById<RadioButton>(R.id.gammTradeDetailTypeDirect),colorI,bgI)
    }

    /**
     * Applies one text colour and background to a filter button; a null button is skipped by the
     * safe calls.
     */
    fun changeFilterStyle(
        view: RadioButton?,
        colorI: Int,
        bgI: Int
    ) {
        view?.setTextColor(resources.getColor(colorI))
        view?.background = resources.getDrawable(bgI)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is passed to the setup calls below, because rootView is only used
        // later, in initViews and tradeDetailConfirm.
        val view = inflater.inflate(R.layout.gamm_account_trade_detail_view, null)
        injectLoading(view)
        buildToolBarWithBackTextAndIcon(
            view,
            "返回",
            R.color.gamm_sdk_1a1a1a,
            title,
            R.color.gamm_sdk_1a1a1a,
            R.drawable.gamm_toolbar_back_black
        )
        // Captured so initViews can restyle the right button and toolbar background later.
        toolBarRightVIew = view?.findViewById(R.id.gammToolbarBtnRight)
        toolbarRoot = view?.findViewById(R.id.gammToolbarRoot)
        // The filter button toggles the filter panel
        buildToolBarRightBtn(view,R.drawable.gamm_skd_filter, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggles the filter panel: INVISIBLE becomes VISIBLE, and any other state,
                // including GONE, becomes INVISIBLE.
                if (view?.findViewById<LinearLayout>(R.id.gammTradeDetailRoot)?.visibility == View.INVISIBLE){
                    view?.findViewById<LinearLayout>(R.id.gammTradeDetailRoot)?.visibility = View.VISIBLE
                }else{
                    view?.findViewById<LinearLayout>(R.id.gammTradeDetailRoot)?.visibility = View.INVISIBLE
                }
            }
        })
        // The header and footer are added only when the layout contains the refresh view.
        gammTradeDetailRefresh = view?.findViewById(R.id.gammTradeDetailRefresh)
        if (null != gammTradeDetailRefresh) {
            gammTradeDetailRefresh!!.addHeaderView(CommonRefreshHeaderView(activity!!))
        }
        if (null != gammTradeDetailRefresh) {
            gammTradeDetailRefresh!!.addFooterView(CommonRefreshFooterView(activity!!))
        }
        if (gammTradeDetailRefresh != null) {
            // Pull, load-more and auto refresh are all enabled; the listener below is the only
            // place that calls getTradeList.
            gammTradeDetailRefresh!!.enablePullRefresh= true
            gammTradeDetailRefresh!!.enableLoadMore= true
            gammTradeDetailRefresh!!.isAutoRefresh = true
            gammTradeDetailRefresh!!.setXRefreshListener(object : XRefreshListener {
                override fun onRefresh() {
                    // Resetting pageId to 0 makes the success handler start a fresh list, so a
                    // pull-to-refresh drops the older rows.
                    pageId = 0
                    getTradeList(filterSelectType,filterSelectTime)
                }

                override fun onLoadMore() {
                    // Load-more keeps pageId, which the previous successful page has already
                    // advanced, so the next page is appended.
                    getTradeList(filterSelectType,filterSelectTime)
                }
            })
        }
        gammTradeDetailDrawer = view?.findViewById(R.id.gammTradeDetailDrawer)
        gammTradeDetailDrawer?.addDrawerListener(this)
        // Locked closed, so a swipe cannot open the right drawer; menuItemOnClick still opens it
        // with openDrawer.
        gammTradeDetailDrawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT)
        view?.findViewById<TextView>(R.id.gammTradeDetailClear)?.onClick {
            // Clear checks week and all, matching the default codes 1 and 0, but does not reload;
            // the reset applies on the next confirm or filter click.
            view?.findViewById<RadioGroup>(R.id.gammTradeDetailTimeGroup)?.check(R.id.gammTradeDetailTimeWeek)
            view?.findViewById<RadioGroup>(R.id.gammTradeDetailTypeGroup)?.check(R.id.gammTradeDetailTypeAll)
        }
        view?.findViewById<TextView>(R.id.gammTradeDetailConfirm)?.onClick {
            tradeDetailConfirm()
        }
        gammTradeDetailRecycleView = view?.findViewById(R.id.gammTradeDetailRecycleView)
        gammTradeDetailRecycleView?.layoutManager = LinearLayoutManager(activity)
        // The empty layout is shown by the list view when there are no rows.
        gammTradeDetailRecycleView?.setEmptyView(view?.findViewById(R.id.gammTradeDetailEmpty))
        // An inner class, so it reads the fragment's tradeList directly instead of holding its own
        // copy.
        val adapter =
            TradeDetailRecycleViewAdapter()
        gammTradeDetailRecycleView?.adapter = adapter
        // A RadioButton updates its checked state before its click listener runs, so
        // tradeDetailConfirm sees the newly checked button in its group.
        view?.findViewById<RadioButton>(R.id.gammTradeDetailTimeDay)?.setOnClickListener{
            tradeDetailConfirm()
        }
        view?.findViewById<RadioButton>(R.id.gammTradeDetailTimeWeek)?.setOnClickListener{
            tradeDetailConfirm()
        }
        view?.findViewById<RadioButton>(R.id.gammTradeDetailTimeMonth)?.setOnClickListener{
            tradeDetailConfirm()
        }
        view?.findViewById<RadioButton>(R.id.gammTradeDetailTimeYear)?.setOnClickListener{
            tradeDetailConfirm()
        }
        view?.findViewById<RadioButton>(R.id.gammTradeDetailTypeAll)?.setOnClickListener{
            tradeDetailConfirm()
        }
        view?.findViewById<RadioButton>(R.id.gammTradeDetailTypeConsume)?.setOnClickListener{
            tradeDetailConfirm()
        }
        view?.findViewById<RadioButton>(R.id.gammTradeDetailTypeDeposit)?.setOnClickListener{
            tradeDetailConfirm()
        }
        view?.findViewById<RadioButton>(R.id.gammTradeDetailTypeDirect)?.setOnClickListener{
            tradeDetailConfirm()
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Hides the panel and reads both radio groups into codes, for example month plus consume gives
     * filterSelectTime 2 and filterSelectType 2. It then closes the drawer, scrolls to the top and
     * starts a refresh. When a group has nothing checked, checkedRadioButtonId is -1, no branch
     * matches, and the previous code stays.
     */
    fun tradeDetailConfirm() {
        rootView?.findViewById<LinearLayout>(R.id.gammTradeDetailRoot)?.visibility = View.INVISIBLE
        when (rootView?.findViewById<RadioGroup>(R.id.gammTradeDetailTimeGroup)?.checkedRadioButtonId) {
            R.id.gammTradeDetailTimeDay -> filterSelectTime = 0
            R.id.gammTradeDetailTimeWeek -> filterSelectTime = 1
            R.id.gammTradeDetailTimeMonth -> filterSelectTime = 2
            R.id.gammTradeDetailTimeYear -> filterSelectTime = 3
        }
        when (rootView?.findViewById<RadioGroup>(R.id.gammTradeDetailTypeGroup)?.checkedRadioButtonId) {

            R.id.gammTradeDetailTypeAll -> filterSelectType = 0
            R.id.gammTradeDetailTypeDeposit -> filterSelectType = 1
            R.id.gammTradeDetailTypeConsume -> filterSelectType = 2
            R.id.gammTradeDetailTypeDirect -> filterSelectType = 3
        }
        // Closing an open drawer leads to onDrawerClosed, which copies the selected codes into
        // filterTime and filterType.
        gammTradeDetailDrawer?.closeDrawers()
        gammTradeDetailRecycleView?.smoothScrollToPosition(0)
        // The new codes reach the server only when the refresh view calls back into the listener,
        // which passes filterSelectType and filterSelectTime to getTradeList.
        gammTradeDetailRefresh?.directRefresh()
    }

    /**
     * Posts the filter codes, the current pageId and the current pay uid, then merges the response
     * into tradeList on the callback. The default arguments 0 and 1 match the initial type and
     * time codes.
     */
    fun getTradeList(type: Int = 0,time:Int = 1) {
        // A LinkedHashMap keeps the parameters in the order type, time_range, page, uid.
        val param = LinkedHashMap<String, Any>()
        param["type"] = type
        param["time_range"] = time
        param["page"] = pageId
        param["uid"] = GammApplication.getInstance().currentPayUid
        ZTHttpService.post().addParams(param).url("https://pay.example/manito/pay/log")
            .enqueue(object : BaseHttpAsyncCallback<TradeDetailResBean>() {
                override fun onSuccess(request: Request?, trade: TradeDetailResBean?): Boolean {
                    // When the base callback rejects the response, the refresh ends with false and
                    // neither the list nor pageId changes.
                    if (!super.onSuccess(request, trade)) {
                        gammTradeDetailRefresh?.onComplete(false)
                        return false
                    }
                    // The end flag comes from the first data element and defaults to 0 when
                    // missing. For example is_end 1 makes noMore true and turns load-more off,
                    // while 0 keeps it on.
                    val isEnd = trade?.data?.get(0)?.is_end?:0
                    val noMore = isEnd == 1
                    gammTradeDetailRefresh?.onComplete(true)
                    gammTradeDetailRefresh?.enableLoadMore = !noMore
                    // Page 0 gets a new list, so a refresh replaces rows instead of appending them
                    // to the old ones.
                    if (pageId == 0){
                        tradeList = ArrayList()
                    }
                    tradeList?.addAll(trade?.data?.get(0)?.lists?: ArrayList())
                    // When the merged list is still empty, test mode fills it with sample rows and
                    // load-more is turned back on.
                    if (tradeList.isNullOrEmpty()) {
                        addSampleTradesInTestMode()
                        gammTradeDetailRefresh?.enableLoadMore = true
                    }
                    // pageId advances only on success; the failure handlers leave it alone, so the
                    // next attempt asks for the same page.
                    pageId++
                    gammTradeDetailRecycleView?.adapter?.notifyDataSetChanged()
                    return true
                }

                override fun onNetFailure(request: Request?, e: Throwable?) {
                    // A network failure ends the refresh with false after the base handling.
                    super.onNetFailure(request, e)
                    gammTradeDetailRefresh?.onComplete(false)
                }

                override fun onServerFailure(
                    request: Request?,
                    code: Int,
                    error: String?
                ) {
                    // A server error code ends the refresh with false in the same way, and pageId
                    // stays where it was.
                    super.onServerFailure(request, code, error)
                    gammTradeDetailRefresh?.onComplete(false)
                }

            })
    }

    /**
     * Records the applied filter pair when the drawer closes; when both codes already match, the
     * copy is skipped and nothing changes.
     */
    override fun onDrawerClosed(drawerView: View) {
        if (filterTime != filterSelectTime || filterType != filterSelectType) {
            filterTime = filterSelectTime
            filterType = filterSelectType
        }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    /**
     * The toolbar's back navigation finishes root instead of returning to an earlier fragment.
     */
    override fun navigationOnClick() {
        root.finish()
    }

    /**
     * Returns true when the back press was used to close the open right drawer; false leaves the
     * back press to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (gammTradeDetailDrawer?.isDrawerOpen(Gravity.RIGHT) == true) {
            gammTradeDetailDrawer?.closeDrawers()
            return true
        }
        return false
    }

    /**
     * Any menu item opens the right drawer, the one path around the swipe lock set in
     * onCreateView.
     */
    override fun menuItemOnClick(item: MenuItem) {
        gammTradeDetailDrawer?.openDrawer(Gravity.RIGHT)
    }

    /**
     * Sets the background from the current theme's white colour.
     */
    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    /**
     * A theme change restyles every view through the same path used at creation.
     */
    override fun refreshAllUI() {
        initViews()
    }

    // Adds sample entries when the app runs in test mode
    fun addSampleTradesInTestMode() {
        // Only runs in test mode; each call shows a toast and appends twelve new entries with
        // types 1, 2, 3, 1, 3, 4, 4, 4, 1, 2, 3, 1, without clearing the list, so repeated calls
        // keep adding rows. Type 4 falls into the adapter's else branch and shows an empty count.
        if (GammApplication.getInstance().isTest){
            GammApplication.getInstance().showToast("测试模式，显示假数据，仅用于测试UI")
            var bean = TradeDetailResBean.TradeDetailItemDataBean()
            bean.id = 223344
            bean.tid = "abs334567"
            bean.type = 1
            bean.fillpoint = 100
            bean.thispoint = 100
            bean.opertime = "2019-11-11 16:58:58"
            tradeList?.add(bean)
            bean = TradeDetailResBean.TradeDetailItemDataBean()
            bean.id = 223344
            bean.tid = "abs334567"
            bean.type = 2
            bean.fillpoint = 100
            bean.thispoint = 100
            bean.opertime = "2019-11-11 16:58:58"
            tradeList?.add(bean)
            bean = TradeDetailResBean.TradeDetailItemDataBean()
            bean.id = 223344
            bean.tid = "abs334567"
            bean.type = 3
            bean.fillpoint = 100
            bean.thispoint = 100
            bean.opertime = "2019-11-11 16:58:58"
            tradeList?.add(bean)
            bean = TradeDetailResBean.TradeDetailItemDataBean()
            bean.id = 223344
            bean.tid = "abs334567"
            bean.type = 1
            bean.fillpoint = 100
            bean.thispoint = 100
            bean.opertime = "2019-11-11 16:58:58"
            tradeList?.add(bean)
            bean = TradeDetailResBean.TradeDetailItemDataBean()
            bean.id = 223344
            bean.tid = "abs334567"
            bean.type = 3
            bean.fillpoint = 100
            bean.thispoint = 100
            bean.opertime = "2019-11-11 16:58:58"
            tradeList?.add(bean)
            bean = TradeDetailResBean.TradeDetailItemDataBean()
            bean.id = 223344
            bean.tid = "abs334567"
            bean.type = 4
            bean.fillpoint = 100
            bean.thispoint = 100
            bean.opertime = "2019-11-11 16:58:58"
            tradeList?.add(bean)
            bean = TradeDetailResBean.TradeDetailItemDataBean()
            bean.id = 223344
            bean.tid = "abs334567"
            bean.type = 4
            bean.fillpoint = 100
            bean.thispoint = 100
            bean.opertime = "2019-11-11 16:58:58"
            tradeList?.add(bean)
            bean = TradeDetailResBean.TradeDetailItemDataBean()
            bean.id = 223344
            bean.tid = "abs334567"
            bean.type = 4
            bean.fillpoint = 100
            bean.thispoint = 100
            bean.opertime = "2019-11-11 16:58:58"
            tradeList?.add(bean)
            bean = TradeDetailResBean.TradeDetailItemDataBean()
            bean.id = 223344
            bean.tid = "abs334567"
            bean.type = 1
            bean.fillpoint = 100
            bean.thispoint = 100
            bean.opertime = "2019-11-11 16:58:58"
            tradeList?.add(bean)
            bean = TradeDetailResBean.TradeDetailItemDataBean()
            bean.id = 223344
            bean.tid = "abs334567"
            bean.type = 2
            bean.fillpoint = 100
            bean.thispoint = 100
            bean.opertime = "2019-11-11 16:58:58"
            tradeList?.add(bean)
            bean = TradeDetailResBean.TradeDetailItemDataBean()
            bean.id = 223344
            bean.tid = "abs334567"
            bean.type = 3
            bean.fillpoint = 100
            bean.thispoint = 100
            bean.opertime = "2019-11-11 16:58:58"
            tradeList?.add(bean)
            bean = TradeDetailResBean.TradeDetailItemDataBean()
            bean.id = 223344
            bean.tid = "abs334567"
            bean.type = 1
            bean.fillpoint = 100
            bean.thispoint = 100
            bean.opertime = "2019-11-11 16:58:58"
            tradeList?.add(bean)
        }
    }

    /**
     * Binds one row per tradeList entry; getItemViewType always returns TYPE_NORMAL.
     */
    inner class TradeDetailRecycleViewAdapter :
        RecyclerView.Adapter<TradeDetailRecycleViewAdapter.TradeDetailRecycleViewHolder>() {
        val TYPE_HEADER: Int = 1
        var TYPE_NORMAL: Int = 0
            private set
        /**
         * Reading it through getHeaderView before setHeaderView throws Kotlin's uninitialized
         * property exception.
         */
        lateinit var mHeaderView: View

        fun getHeaderView(): View {
            return mHeaderView
        }

        fun setHeaderView(headerView: View) {
            mHeaderView = headerView
        }

        override fun getItemCount(): Int {
            // A null list counts as zero rows, which lets the empty view show.
            return tradeList?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            return TYPE_NORMAL
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: TradeDetailRecycleViewHolder, position: Int) {
            ColorManager.getInstance().changeColorFFFFFF(holder.gammTradeDetailRoot)
            ColorManager.getInstance().changeColor1A1A1A(holder.gammTradeDetailId)
            ColorManager.getInstance().changeColor1A1A1A(holder.gammTradeDetailCount)
            ColorManager.getInstance().changeColor8F8F8F(holder.gammTradeDetailLeft)
            ColorManager.getInstance().changeColor8F8F8F(holder.gammTradeDetailTimeStamp)
            // item is null only when tradeList itself is null; the branches below then fall to the
            // empty count.
            val item = tradeList?.get(position)
            holder.gammTradeDetailId.text = String.format("交易ID：%s",item?.tid)
            // Type 1 shows fillpoint with a plus sign, type 2 shows consumepoint with a minus
            // sign, and type 3 shows a fixed label. Other types clear the count text.
            if (item?.type == 1) {
                holder.gammTradeDetailCount.setTextColor(resources.getColor(R.color.c16))
                holder.gammTradeDetailCount.text = "充值点数    +" + item.fillpoint
            } else if (item?.type == 2) {
                holder.gammTradeDetailCount.setTextColor(resources.getColor(R.color.c1))
                holder.gammTradeDetailCount.text = "消耗点数    -" + item.consumepoint
            } else if (item?.type == 3) {
                ColorManager.getInstance().changeColor1A1A1A(holder.gammTradeDetailCount)
                holder.gammTradeDetailCount.text = "直充"
            } else {
                holder.gammTradeDetailCount.text = ""
            }
            // %s formats thispoint as text, so a null value prints as the word null.
            holder.gammTradeDetailLeft.text = String.format("剩余点数    %s",item?.thispoint)
            holder.gammTradeDetailTimeStamp.text = item?.opertime
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): TradeDetailRecycleViewHolder {
            // Uses the stored header view only when asked for TYPE_HEADER; any other view type
            // inflates a normal trade row.
            if (viewType == TYPE_HEADER) {
                return TradeDetailRecycleViewHolder(mHeaderView)
            }
            // Inflated against the parent with attach set to false, so the RecyclerView does the
            // attaching itself and layout params come from the parent.
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.gamm_trade_detail_list_item_view,
                parent, false
            )
            return TradeDetailRecycleViewHolder(itemView)
        }

        /**
         * Looks up the row's views once when the row is created, so each bind only sets values on
         * them.
         */
        inner class TradeDetailRecycleViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * The root is found as a RippleView but stored as a plain View, because ColorManager
             * only needs a View.
             */
            val gammTradeDetailRoot: View = itemView.findViewById<RippleView>(R.id.gammTradeDetailItemRoot)
            val gammTradeDetailId: TextView = itemView.findViewById(R.id.gammTradeDetailId)
            val gammTradeDetailCount: TextView = itemView.findViewById(R.id.gammTradeDetailCount)
            val gammTradeDetailLeft: TextView = itemView.findViewById(R.id.gammTradeDetailLeft)
            val gammTradeDetailTimeStamp: TextView =  itemView.findViewById(R.id.gammTradeDetailTimeStamp)

        }
    }
}
