/*
 * Shows a list of games fetched from the server in a RecyclerView and opens a zone selection
 * dialog when a row is tapped. Setup runs in two stages: onCreateView inflates the layout,
 * attaches the adapter with its footer and builds a plain toolbar, then onActivityCreated applies
 * status bar, toolbar and colour styling and starts the first request. The request callback
 * replaces gamelist and tells the adapter to redraw, so the adapter always reads the fragment's
 * current list. Tapping a row enlarges it, restores the other visible rows, and finishes the host
 * screen once the dialog reports success.
 */
package com.dorsara.mobile.ui.game

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.GameListResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.utils.CommonImageLoader
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.EmptyRecycleView
import com.dorsara.mobile.widget.RippleView
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R

import okhttp3.Request

class GameListFragment : BaseFragment() {

    /**
     * Shared by the request callback, which replaces it, and the adapter, which reads it; it
     * becomes null when the response has no data entries.
     */
    var gamelist: List<GameListResBean.GameListItemDataBean>? = ArrayList()
    var gammGameListRecycleView: EmptyRecycleView? = null
    var gammRechageNext: RippleView? = null
    var next: GotoNextStep? = null

    /**
     * Reapplies only the styling from initViews and does not reload the list.
     */
    override fun refreshAllUI() {
        initViews()
    }

    /**
     * Styling waits until here because initViews casts getSafeRoot() to Activity, and the first
     * load starts only after the views from onCreateView exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        getGameList()
    }

    /**
     * Reloads the list when this notice is handled, through the same path as the first load.
     */
    override fun onHandle1078Notice() {
        getGameList()
    }

    /**
     * Sends an empty parameter map; the loading indicator shown here is hidden in both onSuccess
     * and onFinish, so a failed request still clears it.
     */
    fun getGameList() {
        showCommonLoading()
        val params = LinkedHashMap<String, String>()
        ZTHttpService.post()
            .addParams(params)
            .url("https://api.example/manito/game/list")
            .enqueue(object : BaseHttpAsyncCallback<GameListResBean>() {
                override fun onSuccess(request: Request?, gameListBean: GameListResBean?): Boolean {
                    // When the base callback rejects the response, the list stays unchanged and
                    // onFinish alone hides the loading indicator.
                    if (!super.onSuccess(request, gameListBean)) {
                        return false
                    }
                    // Only the first data entry's lists are used; an empty or missing data array
                    // sets gamelist to null, and the adapter then shows only the footer.
                    gamelist = gameListBean?.data?.firstOrNull()?.lists
                    gammGameListRecycleView?.adapter?.notifyDataSetChanged()
                    hideCommonLoading()
                    return true
                }

                override fun onFinish(request: Request?, isSuccess: Boolean) {
                    super.onFinish(request, isSuccess)
                    hideCommonLoading()
                }
            })
    }

    private fun initViews() {
        // Passes the current light mode flag to the status bar helper.
        if (ColorManager.getInstance().isLightMode) {
            StatusBarUtil.StatusBarLightMode(getSafeRoot() as Activity, true)
        } else {
            StatusBarUtil.StatusBarLightMode(getSafeRoot() as Activity, false)
        }

        // Rebuilds the toolbar with theme colours and a back icon, replacing the plain toolbar
        // built in onCreateView.
        buildToolbar(
            getRootView(), "角色下线",
            ColorManager.getInstance().color1A1A1A,
            ColorManager.getInstance().colorFFFFFF,
            ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black")
        )

        ColorManager.getInstance().changeColorF3F3F3(getRootView())
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val instance = inflater.inflate(R.layout.gamm_game_list_view, null)

        injectLoading(instance)

        // Plain toolbar only; colours and the back icon come later from initViews.
        buildToolbar(instance, "角色下线")

        gammGameListRecycleView = instance?.findViewById(R.id.gammGameListRecycleView)

        gammGameListRecycleView?.layoutManager = LinearLayoutManager(activity)

        val adapter = GameListRecycleViewAdapter()
        // The footer is set before the adapter is attached, because onCreateViewHolder and the
        // holder init read mFooterView, a lateinit field that throws if read before assignment.
        val mFooterView = inflater.inflate(R.layout.gamm_game_list_footer_view, null)
        adapter.setFooterView(mFooterView)

        gammGameListRecycleView?.adapter = adapter
        return instance
    }

    /**
     * Stores the drawable id in the tag as well as applying it, so the tag records which
     * background is shown.
     */
    fun resetStatus() {
        gammRechageNext?.tag = R.drawable.gamm_c2_grey_bg
        gammRechageNext?.setBackgroundResource(R.drawable.gamm_c2_grey_bg)
    }

    inner class GameListRecycleViewAdapter : RecyclerView.Adapter<GameListRecycleViewAdapter.GameListRecycleViewHolder>() {
        /**
         * The last position is always the footer and every other position is a game row.
         */
        val TYPE_NORMAL = 0
        val TYPE_FOOTER = 1
        lateinit var mFooterView: View

        // One extra row for the footer
        override fun getItemCount(): Int {
            // With three games there are four rows: positions 0 to 2 are games and position 3 is
            // the footer; a null list gives one row, the footer.
            return if (gamelist != null) gamelist!!.size + 1 else 1
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameListRecycleViewHolder {
            // The same footer view instance is handed to each footer holder.
            if (viewType == TYPE_FOOTER) return GameListRecycleViewHolder(mFooterView)
            return GameListRecycleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.gamm_game_list_item_view, parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: GameListRecycleViewHolder, i: Int) {
            // The footer has no bound fields, so it is skipped.
            if (i == itemCount - 1) return
            // Recycled holders may still carry the enlarged size applied in onClick, so every bind
            // resets the normal height and margins.
            val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
            lp.height = resources.getDimensionPixelSize(R.dimen.game_list_item_height_normal)
            lp.leftMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_normal)
            lp.rightMargin = lp.leftMargin
            holder.itemView.layoutParams = lp
            ResourceManager.getInstance().setBackGroundDrawable(holder.itemView, "gamm_sdk_game_item_bg")
            ResourceManager.getInstance().setBackGroundDrawable(holder.rootView1, "gamm_sdk_white0_corner_bg")
            ColorManager.getInstance().changeColor1A1A1A(holder.gammGameName)
            // Positions below itemCount - 1 are valid list indexes, so the index matches the list
            // position directly.
            val gameItem = gamelist?.get(i)
            CommonImageLoader.loadImageRoundTransform(gameItem?.icon, holder.gammGameIcon, R.drawable.gamm_default_img, true)
            holder.gammGameName.text = gameItem?.name
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == itemCount - 1) {
                TYPE_FOOTER
            } else TYPE_NORMAL
        }

        fun getFooterView(): View {
            return mFooterView
        }

        fun setFooterView(footerView: View) {
            this.mFooterView = footerView
        }

        inner class GameListRecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            lateinit var gammGameIcon: ImageView
            lateinit var gammGameName: TextView
            var gameItemView: View
            lateinit var rootView1: View


            /**
             * Game views are told apart from the footer by identity; in a footer holder the
             * lateinit fields stay unset and have no click listener.
             */
            init {
                gameItemView = itemView
                if (itemView != mFooterView) {
                    gammGameIcon = itemView.findViewById(R.id.gammGameIcon)
                    gammGameName = itemView.findViewById(R.id.gammGameName)
                    rootView1 = itemView.findViewById(R.id.gamm_sdk_game_list_root)
                    itemView.setOnClickListener(this)
                }
            }


            /**
             * Only the children attached to the RecyclerView are reset, so a row that was selected
             * and then scrolled off screen gets its normal size again from onBindViewHolder.
             */
            override fun onClick(view: View?) {
                // Reset every item to the normal look, then highlight the clicked one
                for (i in 0 until gammGameListRecycleView!!.childCount) {
                    val childAt = gammGameListRecycleView?.getChildAt(i)
                    if (childAt == mFooterView) continue
                    val params2 = childAt?.layoutParams as RecyclerView.LayoutParams
                    params2.height = resources.getDimensionPixelSize(R.dimen.game_list_item_height_normal)
                    params2.leftMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_normal)
                    params2.rightMargin = params2.leftMargin
                    childAt.layoutParams = params2
                    ResourceManager.getInstance().setBackGroundDrawable(childAt, "gamm_sdk_game_item_bg")
                }
                // The clicked row gets the selected height, margins and second background after
                // all other rows are reset.
                val params = view?.layoutParams as RecyclerView.LayoutParams
                params.height = resources.getDimensionPixelSize(R.dimen.game_list_item_height_selected)
                params.leftMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_selected)
                params.rightMargin = params.leftMargin
                view.layoutParams = params
                ResourceManager.getInstance().setBackGroundDrawable(view, "gamm_sdk_game_item_bg2")
                // layoutPosition indexes gamelist the same way onBindViewHolder's position does,
                // because the footer is last.
                val gameItem = gamelist?.get(layoutPosition)
                if (gameItem != null) {
                    // The dialog opens only when the activity check passes; its success callback
                    // shows a toast and finishes the host activity.
                    if (ActivityChecker.checkActivity(activity)) {
                        GameZoneSelectDialog(
                            activity!!,
                            gameItem,
                            object : GameZoneSelectDialog.SelectedCallbak {
                                override fun selected() {
                                    GammApplication.getInstance().showToast("踢下线操作成功")
                                    getRoot().finish()
                                }
                            }).show()
                    }
                }
            }
        }
    }

    /**
     * The toolbar navigation action closes the host activity rather than popping this fragment.
     */
    override fun navigationOnClick() {
        getRoot().finish()
    }

    /**
     * Applies the white background from ColorManager.
     */
    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    override fun menuItemOnClick(item: MenuItem) {

    }

    /**
     * Callback contract that passes a timestamp to the next step; the fragment holds one in the
     * next field.
     */
    interface GotoNextStep {
        fun next(timeStamp: Long)
    }
}
