/*
 * Shows the zone records saved in the local SelectedZoneBean table, grouped by game, and lets the
 * user clear them, open the game list, or send a punish request for all stored zones of one game.
 * onCreateView inflates the layout, wires the two buttons, takes the DAO from GammApplication and
 * attaches CustomAdapter. Each onResume then rebuilds mSelectedGamesList through doInitAdapter and
 * listGameId, and the adapter reads that shared list on every call. The DAO and session must be
 * set in onCreateView before onResume runs, because the loading methods dereference them with !!.
 */
package com.dorsara.mobile.ui.game

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.DaoSession
import com.dorsara.mobile.SelectedZoneBeanDao
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.sqlmodel.SelectedGames
import com.dorsara.mobile.sqlmodel.SelectedZoneBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R
import okhttp3.Request
import org.greenrobot.greendao.query.QueryBuilder

class GameZoneHistorySelectedFragment : BaseFragment() {
    /**
     * Set in onCreateView; doInitAdapter and listGameId use these with !!, so they need that
     * assignment first.
     */
    var mSelectedZoneBeanDao: SelectedZoneBeanDao? = null
    var mDaoSession: DaoSession? = null
    /**
     * Every stored row, newest TimeStamp first, refilled by doInitAdapter and replaced with an
     * empty list by the clear button.
     */
    var selectedZoneList: List<SelectedZoneBean> = ArrayList()
    /**
     * One SelectedGames per distinct game id, backing CustomAdapter; doInitAdapter may replace the
     * whole list object, and the inner adapter picks up the new one because it reads this property
     * on each call.
     */
    var mSelectedGamesList: MutableList<SelectedGames?> = ArrayList()
    var mAdapter: CustomAdapter? = null
    /**
     * Returns one row per distinct game id in the table; the column name comes from the greenDAO
     * property, so it follows the generated schema.
     */
    val SQL_DISTINCT_ENAME = "SELECT DISTINCT " + SelectedZoneBeanDao.Properties.GameId.columnName + " FROM SELECTED_ZONE_BEAN"
    /**
     * Reapplies the theme-dependent colors and drawables when the base class asks for a UI
     * refresh.
     */
    override fun refreshAllUI() {
        initViews()
    }
    /**
     * Chooses the status bar mode and text colors from ColorManager's light mode flag and styles
     * the views already inflated under rootView.
     */
    private fun initViews() {
        if (ColorManager.getInstance().isLightMode) {
            StatusBarUtil.StatusBarLightMode(safeRoot, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot, false)
        }
        buildToolbar(rootView, "历史下线角色", ColorManager.getInstance().color1A1A1A, ColorManager.getInstance().colorFFFFFF, ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black"))
        ColorManager.getInstance().changeColorF3F3F3(rootView)
        val gammGameSelectedZoneClear: TextView? = rootView?.findViewById(R.id.gammGameSelectedZoneClear)
        gammGameSelectedZoneClear?.setBackgroundResource(ResourceManager.getInstance().getDrawableId("gamm_sdk_selected_all_zone_clear_bg"))
        val gammGameSelectedZoneAll: TextView? = rootView?.findViewById(R.id.gammGameSelectedZoneAll)
        gammGameSelectedZoneAll?.setBackgroundResource(ResourceManager.getInstance().getDrawableId("gamm_sdk_selected_all_zone_bg"))
        if (ColorManager.getInstance().isLightMode) {
            gammGameSelectedZoneAll?.setTextColor(resources.getColor(R.color.gamm_sdk_B98A85))
        } else {
            gammGameSelectedZoneAll?.setTextColor(resources.getColor(R.color.gamm_sdk_white))
        }
    }

    /**
     * Styling runs here because rootView and the inflated buttons exist by now.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.gamm_game_zone_history_select_view, null)
        buildToolbar(view, "历史下线角色")
        val gammGameSelectedZoneAll: TextView? = view?.findViewById(R.id.gammGameSelectedZoneAll)
        // Opens the game list route through XRouter.
        gammGameSelectedZoneAll?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                XRouter.XRouterBuilder().from(this@GameZoneHistorySelectedFragment).hide().to("gamm://gamelist").start()
            }
        })
        val application: GammApplication = GammApplication.getInstance()
        mDaoSession = application.getDaoSession()
        mSelectedZoneBeanDao = mDaoSession?.getSelectedZoneBeanDao()
        val gammGameSelectedZoneClear: TextView? = view?.findViewById(R.id.gammGameSelectedZoneClear)
        // Clear deletes every row from the table and empties both in-memory lists, so the list
        // shows nothing after notifyDataSetChanged; with no DAO the delete is skipped but the
        // screen is still emptied.
        gammGameSelectedZoneClear?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mSelectedZoneBeanDao != null) {
                    mSelectedZoneBeanDao!!.deleteAll()
                }
                selectedZoneList = ArrayList()
                mSelectedGamesList.clear()
                if (mAdapter != null) {
                    mAdapter!!.notifyDataSetChanged()
                }
            }
        })
        mAdapter = CustomAdapter()
        val listView: ListView? = view?.findViewById(R.id.gammGameSelectedZoneListView)
        listView?.setAdapter(mAdapter)
        listView?.setChoiceMode(ListView.CHOICE_MODE_SINGLE)
        // An empty View added as a header puts a blank row above the first game.
        listView?.addHeaderView(View(activity))
        return view
    }

    /**
     * Groups rows by game, for example rows game 5 zones A and B, game 7 zone C, with ids returned
     * as [5, 7], give (5, name, 2, "A    B    ") and (7, name, 1, "C    "), which are then
     * reversed to [7, 5]. Each id comes from the same table, so list.get(0) finds at least one row
     * for it.
     */
    fun doInitAdapter() {
        mSelectedGamesList.clear()
        val select: QueryBuilder<SelectedZoneBean> = mSelectedZoneBeanDao!!.queryBuilder().orderDesc(SelectedZoneBeanDao.Properties.TimeStamp)
        val query = select.build()
        selectedZoneList = query.list()
        val gameList: List<Int> = listGameId(mDaoSession)
        for (i in gameList.indices) {
            // The id is compared as a string built from the Int.
            val gameSelect: QueryBuilder<SelectedZoneBean> = mSelectedZoneBeanDao!!.queryBuilder().where(SelectedZoneBeanDao.Properties.GameId.eq(gameList[i].toString() + ""))
            var zoneNames = ""
            val list: List<SelectedZoneBean> = gameSelect.build().list()
            for (j in list.indices) {
                // Zone names are joined with four spaces, and a trailing separator is kept.
                zoneNames = zoneNames + list.get(j).zoneName + "    "
            }
            mSelectedGamesList.add(SelectedGames(gameList.get(i), list.get(0).gameName, list.size, zoneNames, list))
        }

        // Builds a reversed copy, so the games appear in the opposite order to the one listGameId
        // returned.
        if (mSelectedGamesList.size > 0) {
            val selectGames: MutableList<SelectedGames?> = ArrayList<SelectedGames?>()
            for (i in mSelectedGamesList.indices.reversed()) {
                selectGames.add(mSelectedGamesList.get(i))
            }
            mSelectedGamesList = selectGames
        }
    }

    /**
     * Joins the zone ids with commas and then drops the last comma, so zones 3 and 9 give "3,9,",
     * which is sent as "3,9".
     */
    fun doPunish(gameId: Int, selectList: List<SelectedZoneBean?>) {
        var zoneIds = ""
        for (i in selectList.indices) {
            zoneIds = zoneIds + selectList.get(i)?.zoneId + ","
        }

        // The loading indicator is hidden on every callback path below: rejected success, network
        // failure and server failure.
        showCommonLoading()
        val params: MutableMap<String, Any> = LinkedHashMap<String, Any>()
        params.put("game_id", gameId)
        params.put("zone_id", zoneIds.substring(0, zoneIds.length - 1) + "")
        ZTHttpService.post().addParams(params).url("https://app.example/manito/game/punish").enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
            // When the base callback rejects the response, only the loading is hidden and false is
            // returned; otherwise a toast is shown and the host activity closes.
            override fun onSuccess(request: Request?, baseBean: BaseNetBean<Any>?): Boolean {
                if (!super.onSuccess(request, baseBean)) {
                    hideCommonLoading()
                    return false
                }
                hideCommonLoading()
                GammApplication.getInstance().showToast("踢下线操作成功")
                safeRoot?.finish()
                return true
            }

            // The base handling runs first, then the loading is hidden.
            override fun onNetFailure(request: Request?, e: Throwable?) {
                super.onNetFailure(request, e)
                hideCommonLoading()
            }

            override fun onServerFailure(request: Request?, code: Int, error: String?) {
                super.onServerFailure(request, code, error)
                hideCommonLoading()
            }
        })
    }

    /**
     * Reloads from the database each time the fragment becomes visible, so rows added while it was
     * hidden appear when the user returns.
     */
    override fun onResume() {
        super.onResume()
        doInitAdapter()
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Reads the first column of each cursor row; an empty table gives an empty list, because
     * moveToFirst returns false, and finally closes the cursor even if reading throws.
     */
    fun listGameId(mDaoSession: DaoSession?): List<Int> {
        val tmpList: MutableList<Int> = ArrayList<Int>()
        val c: Cursor = mDaoSession!!.getDatabase().rawQuery(SQL_DISTINCT_ENAME, null)
        try {
            if (c.moveToFirst()) {
                do {
                    tmpList.add(c.getInt(0))
                } while (c.moveToNext())
            }
        } finally {
            c.close()
        }
        return tmpList
    }

    /**
     * The toolbar back action closes the host activity.
     */
    override fun navigationOnClick() {
        safeRoot?.finish()
    }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    override fun menuItemOnClick(item: MenuItem) {
    }

    /**
     * Every method reads the outer mSelectedGamesList, so changes to it appear after
     * notifyDataSetChanged.
     */
    inner class CustomAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return mSelectedGamesList.size
        }

        override fun getItem(position: Int): SelectedGames? {
            return mSelectedGamesList.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A row is inflated only when no recycled view is passed in, and its holder is stored as
         * the tag. Colors, texts and listeners are set again on every bind because a recycled row
         * may have shown another game.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            var holder: ViewHolder
            if (convertView == null) {
                holder = ViewHolder()
                convertView = layoutInflater.inflate(R.layout.gamm_game_selected_zone_listview_item_view, null)
                holder.tvGameName = convertView?.findViewById<View?>(R.id.gameName) as TextView?
                holder.tvZoneCount = convertView?.findViewById<View?>(R.id.zoneCount) as TextView?
                holder.gammGameZoneName = convertView?.findViewById<View?>(R.id.gammGameZoneName) as TextView?
                holder.btPunish = convertView?.findViewById<View?>(R.id.zoneBtHistoryPublish) as TextView?
                holder.gammHistoryZoneLinear = convertView?.findViewById<View?>(R.id.gammHistoryZoneLinear) as LinearLayout?
                convertView?.setTag(holder)
            } else {
                holder = convertView.getTag() as ViewHolder
            }

            ResourceManager.getInstance().setBackGroundDrawable(holder.gammHistoryZoneLinear, "gamm_selected_zone_bg")
            ColorManager.getInstance().changeColor1A1A1A(holder.tvGameName)
            if (ColorManager.getInstance().isLightMode) {
                ColorManager.getInstance().changeColor8F8F8F(holder.tvZoneCount)
                // The light-mode zone count color is set twice; the setTextColor call runs last
                // and decides the color.
                holder.tvZoneCount?.setTextColor(context!!.resources.getColor(R.color.gamm_sdk_8f8f8f))
                holder.btPunish?.setTextColor(context!!.resources.getColor(R.color.gamm_sdk_1a1a1a))
            } else {
                holder.tvZoneCount?.setTextColor(context!!.resources.getColor(R.color.gamm_sdk_D7D7D7))
                holder.btPunish?.setTextColor(context!!.resources.getColor(R.color.gamm_sdk_FF644E))
            }
            ColorManager.getInstance().changeColor1A1A1A(holder.gammGameZoneName)
            holder.btPunish?.setBackgroundResource(ResourceManager.getInstance().getDrawableId("gamm_sdk_8f1_selector"))
            // Each listener captures the game for this position at bind time, so a tap acts on the
            // game the row currently shows.
            val selectGame: SelectedGames? = getItem(position)
            holder.tvGameName?.setText(selectGame?.gameName)
            holder.tvZoneCount?.setText("(" + selectGame?.countZone + "个区)")
            holder.gammGameZoneName?.setText(selectGame?.zoneName)
            // Sends every stored zone of this game in one punish request.
            holder.btPunish?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    doPunish(selectGame!!.gameId, selectGame.getmSelectedZoneBean()!!)
                }
            })

            holder.gammHistoryZoneLinear?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A row tap opens GameHistoryResultDialog for this game, and its selected
                    // callback does nothing.
                    val historyDtoDialog: GameHistoryResultDialog = GameHistoryResultDialog(activity!!, selectGame, object : GameHistoryResultDialog.DialogCallback {
                        override fun selected() {
                        }
                    })
                    historyDtoDialog.show()
                }
            })
            return convertView
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        inner class ViewHolder {
            var tvGameName: TextView? = null
            var tvZoneCount: TextView? = null
            var gammGameZoneName: TextView? = null
            var btPunish: TextView? = null
            var gammHistoryZoneLinear: LinearLayout? = null
        }
    }
}
