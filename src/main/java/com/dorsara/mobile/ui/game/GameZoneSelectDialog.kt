/*
 * Shows a dialog where the user picks one or more zones of a given game, posts the picks to the
 * server and then records them in a local greenDAO table. On creation it themes its views, wires
 * the listeners and requests the zone list; the list adapter is only attached once that list
 * arrives, so until then the list is empty and a loading view shows. Row ids are list positions,
 * so the confirm handler reads checked ids from the ListView and uses them as indexes into
 * zonelist. After the server accepts, the stored rows for this game are replaced and the caller's
 * callback runs before the dialog closes.
 */
package com.dorsara.mobile.ui.game

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorsara.assistlib.common.ZTDimen
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.DaoSession
import com.dorsara.mobile.SelectedZoneBeanDao
import com.dorsara.mobile.base.CommonLoadingDialog
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.netmodel.GameListResBean
import com.dorsara.mobile.netmodel.GameZoneResBean
import com.dorsara.mobile.sqlmodel.SelectedZoneBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R

import java.util.Date

import okhttp3.Request

import org.greenrobot.greendao.database.Database

/**
 * The game supplies the id and name sent to the server and saved with each zone; callback may be
 * null, in which case a successful save just closes the dialog.
 */
class GameZoneSelectDialog(
    context: Activity,
    val game: GameListResBean.GameListItemDataBean,
    val callback: SelectedCallbak?
) : Dialog(context, R.style.GammDialogDimTheme) {
    /**
     * Shown only while the confirm request is in flight and dismissed on success and on both
     * failure paths.
     */
    var loading: CommonLoadingDialog? = null
    val mContext: Activity = context
    var mDaoSession: DaoSession? = null
    var mSelectedZoneBeanDao: SelectedZoneBeanDao? = null
    var mzoneAdapter: BaseAdapter? = null
    /**
     * Starts empty and is replaced with the server's list; it may become null when the response
     * has no data, and every reader falls back to a size of 0 or a null item.
     */
    var zonelist: List<GameZoneResBean.GameZoneItemDataBean>? = ArrayList()
    /**
     * Not kept between clicks: the select-all handler recomputes it from the current checked ids
     * before flipping it.
     */
    var mCheckAll = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gamm_game_zone_select_view)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Backgrounds and colours are applied through the shared managers so the dialog follows
        // the current light or dark mode.
        ResourceManager.getInstance().setBackGroundDrawable(findViewById<RelativeLayout>(R.id.gammGameSelectTitleRoot),"gamm_sdk_ebebeb_corner10_bg")
        ResourceManager.getInstance().setBackGroundDrawable(findViewById<LinearLayout>(R.id.gammGameSelectRoot),"gamm_sdk_f3f3f3_corner10_bg")
        ColorManager.getInstance().changeColor363636(findViewById<TextView>(R.id.gammGameSelectTitle))
        ColorManager.getInstance().changeColor1A1A1A(findViewById<TextView>(R.id.gammGameZoneCancel))
        ColorManager.getInstance().changeColorC1C1C1(findViewById<View>(R.id.gamm_sdk_game_select_divider_h))
        ColorManager.getInstance().changeColorC1C1C1(findViewById<View>(R.id.gamm_sdk_game_select_divider_v))
        ColorManager.getInstance().changeColorEEEEEE(findViewById<RelativeLayout?>(R.id.gammBottomZoneAll))
        if(ColorManager.getInstance().isLightMode){
            findViewById<TextView>(R.id.gammGameZoneNameAll).setTextColor(context.resources.getColor(R.color.gamm_sdk_1a1a1a))
        }else{
            findViewById<TextView>(R.id.gammGameZoneNameAll).setTextColor(context.resources.getColor(R.color.gamm_sdk_9C9D9D))
        }
        val dividedDrawable: ColorDrawable
        // The divider is half a dip thick, converted to pixels for this device.
        val dividerHeightPx: Int = ZTDimen.dip2px(context, .5f)
        dividedDrawable = if (ColorManager.getInstance().isLightMode) {
            ColorDrawable(0xFFC1C1C1.toInt()) // 颜色
        } else {
            ColorDrawable(0xFF2E2E2E.toInt())
        }
        findViewById<ListView>(R.id.gammGameZoneListView).setDivider(dividedDrawable)
        findViewById<ListView>(R.id.gammGameZoneListView).dividerHeight = dividerHeightPx

        // The DAO is looked up once here and reused by the confirm handler and by listGameId.
        loading = CommonLoadingDialog(mContext)
        mDaoSession = GammApplication.getInstance().daoSession
        mSelectedZoneBeanDao = mDaoSession?.selectedZoneBeanDao
        // Multiple-choice mode makes each row tap toggle that row's checked state inside the
        // ListView, which the three listeners below read back through checkedItemIds.
        findViewById<ListView>(R.id.gammGameZoneListView).choiceMode = ListView.CHOICE_MODE_MULTIPLE
        findViewById<RelativeLayout>(R.id.gammBottomZoneAll).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // If every row is already checked, the flag is forced to true so the flip below
                // clears them all. Otherwise it is forced to false so the flip checks them all.
                val ids = findViewById<ListView>(R.id.gammGameZoneListView)?.checkedItemIds
                if(ids != null && ids.size == (zonelist?.size ?: 0)){
                    mCheckAll = true
                } else {
                    mCheckAll = false
                }
                mCheckAll = !mCheckAll
                if(mCheckAll){
                    for (i in 0 until (zonelist?.size ?: 0)){
                        findViewById<ListView>(R.id.gammGameZoneListView).setItemChecked(i, true)
                    }
                    // The select-all icon is set here directly, because setItemChecked does not go
                    // through the row click listener that normally updates it.
                    findViewById<ImageView>(R.id.gammGameZoneAll).setImageResource(R.drawable.gamm_sdk_agree_register_protocal)
                }else{
                    for (i in 0 until (zonelist?.size ?: 0)){
                        findViewById<ListView>(R.id.gammGameZoneListView).setItemChecked(i, false)
                    }
                    findViewById<ImageView>(R.id.gammGameZoneAll).setImageResource(R.drawable.gamm_sdk_disagree_game_zone)
                }
            }
        })
        // ListView toggles the tapped row's checked state before calling this listener, so
        // checkedItemIds already includes the change; with 5 zones and 4 checked the select-all
        // icon switches to its unchecked image.
        findViewById<ListView>(R.id.gammGameZoneListView).onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                val ids = findViewById<ListView>(R.id.gammGameZoneListView)?.checkedItemIds
                ids?.let {
                    if(it.size < zonelist!!.size){
                        findViewById<ImageView>(R.id.gammGameZoneAll).setImageResource(R.drawable.gamm_sdk_disagree_game_zone)
                    }else{
                        findViewById<ImageView>(R.id.gammGameZoneAll).setImageResource(R.drawable.gamm_sdk_agree_register_protocal)
                    }
                } ?: run{
                    findViewById<ImageView>(R.id.gammGameZoneAll).setImageResource(R.drawable.gamm_sdk_agree_register_protocal)
                }
                mzoneAdapter?.notifyDataSetChanged()
            }
        }
        findViewById<TextView>(R.id.gammGameZoneConfirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val ids = findViewById<ListView>(R.id.gammGameZoneListView)?.checkedItemIds
                // With nothing checked no request is sent and a toast asks the user to choose a
                // zone first.
                if(ids != null && ids.isNotEmpty()){
                    var zoneids = ""
                    for(i in ids.indices){
                        // Each checked id is a row position (see getItemId), so it indexes
                        // zonelist directly; zids 3 and 7 build "3,7,".
                        zoneids = "${zoneids}${zonelist?.get(ids[i].toInt())?.zid},"
                    }
                    loading?.show()
                    val params = LinkedHashMap<String, Any>()
                    params["game_id"] = game.id
                    // The trailing comma is cut off, turning "3,7," into "3,7"; this is only valid
                    // because ids is non-empty here.
                    params["zone_id"] = "${zoneids.substring(0, zoneids.length - 1)}"
                    ZTHttpService.post().addParams(params)
                        .url("https://api.example/manito/game/punish")
                        .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                            override fun onSuccess(request: Request?, baseBean: BaseNetBean<Any>?): Boolean {
                                val ret = super.onSuccess(request, baseBean)
                                // When the base callback rejects the response, only the loading
                                // dialog is hidden: nothing is stored and the dialog stays open.
                                if (!ret) {
                                    loading?.dismiss()
                                    return false
                                }
                                // Any database error is printed and swallowed, so the loading
                                // dialog, callback and dismiss below still run even if storing
                                // failed.
                                try {
                                    val gameid: List<Int> = listGameId(mDaoSession)
                                    Log.i("savedb", "gameid size--> " + gameid.size)
                                    // Once more than four distinct game ids are stored, every row
                                    // whose game id matches the first row from loadAll is deleted;
                                    // for example, with 5 games stored, all rows of that first
                                    // row's game go.
                                    if (gameid.size > 4) {
                                        val beans = mSelectedZoneBeanDao?.queryBuilder()
                                            ?.where(
                                                SelectedZoneBeanDao.Properties.GameId.eq(
                                                    mSelectedZoneBeanDao?.loadAll()?.get(0)?.gameId
                                                )
                                            )?.build()?.list()
                                        if (beans != null) {
                                            for (i in beans.indices) {
                                                mSelectedZoneBeanDao?.delete(beans[i])
                                            }
                                        }
                                    }
                                    // Existing rows for this game are removed first, so the
                                    // inserts below replace its selection rather than adding to
                                    // it.
                                    val beans2 = mSelectedZoneBeanDao?.queryBuilder()
                                        ?.where(
                                            SelectedZoneBeanDao.Properties.GameId.eq(
                                                game.id
                                            )
                                        )?.build()?.list()
                                    if (beans2 != null) {
                                        for (i in beans2.indices) {
                                            mSelectedZoneBeanDao?.delete(beans2[i])
                                        }
                                    }
                                    ids.indices.forEach {
                                        val bean = zonelist?.get(ids[it].toInt())
                                        // Each row stores the game id and name, the zone's zid and
                                        // name, and the current time in milliseconds.
                                        val selectedZoneBean = SelectedZoneBean(game.id, game.name, bean?.zid, bean?.zone, Date().time)
                                        mSelectedZoneBeanDao?.save(selectedZoneBean)
                                    }
                                } catch (t: Throwable) {
                                    t.printStackTrace()
                                }
                                loading?.dismiss()
                                // The thread pauses 200 ms after the loading dialog is dismissed
                                // and before the callback runs and the dialog closes.
                                Thread.sleep(200L)
                                callback?.selected()
                                dismiss()
                                return true
                            }

                            // On server or network failure only the loading dialog is hidden; the
                            // checked rows stay so the user can confirm again.
                            override fun onServerFailure(request: Request?,  code: Int, error: String?) {
                                super.onServerFailure(request, code, error)
                                loading?.dismiss()
                            }

                            override fun onNetFailure(
                                request: Request?,
                                e: Throwable?
                            ) {super.onNetFailure(request, e)
                                loading?.dismiss()
                            }
                        })
                }else {
                    GammApplication.getInstance().showToast("请先选择一个游戏区")
                }
            }
        })

        findViewById<TextView>(R.id.gammGameZoneCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        // The zone list is requested as soon as the dialog is created, with only the game id as a
        // parameter.
        val params = LinkedHashMap<String, Any>()
        params["game_id"] = game.id
        ZTHttpService.post().addParams(params)
            .url("https://api.example/manito/game/zone")
            .enqueue(object : BaseHttpAsyncCallback<GameZoneResBean>() {
                // No failure methods are overridden here, so the loading view is hidden only on
                // success.
                override fun onSuccess(request: Request?, zoneBean: GameZoneResBean?): Boolean {
                    val ret = super.onSuccess(request, zoneBean)
                    if (!ret) {
                        return false
                    }
                    // Only the first data entry's lists are used; if the data is missing or empty,
                    // zonelist becomes null and the adapter reports 0 rows.
                    zonelist = zoneBean?.data?.firstOrNull()?.lists
                    mzoneAdapter = ZoneAdapter()
                    findViewById<ListView>(R.id.gammGameZoneListView).adapter = mzoneAdapter
                    findViewById<LinearLayout>(R.id.gammLoading)?.visibility = View.GONE
                    return true
                }
            })
    }

    /**
     * Selects every distinct game id column value from the saved-zone table, one row per game.
     */
    val SQL_DISTINCT_ENAME = "SELECT DISTINCT " + SelectedZoneBeanDao.Properties.GameId.columnName + " FROM SELECTED_ZONE_BEAN"

    /**
     * Counts stored games for the eviction check in the confirm handler; use closes the cursor,
     * and each row's column 0 is read as an Int.
     */
    fun listGameId(session: DaoSession?): List<Int> {
        val list: MutableList<Int> = ArrayList()
        val db: Database? = session?.database
        db?.rawQuery(SQL_DISTINCT_ENAME, null).use { cursor -> if (cursor!!.moveToFirst()) {
            do {
                val gameId: Int = cursor.getInt(0)
                list.add(gameId)
            } while (cursor.moveToNext())
        } }
        return list
    }

    /**
     * Called with no arguments after the server accepts the selection and the local rows have been
     * rewritten.
     */
    fun interface SelectedCallbak {
        fun selected()
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Shows zone names from zonelist; reading the list on each call means a new zonelist is
     * visible after notifyDataSetChanged.
     */
    inner class ZoneAdapter : BaseAdapter() {
        inner class ViewHolder {
            var txt: TextView? = null
            var zoneImg: ImageView? = null
        }

        /**
         * Using the position as the id, together with stable ids, makes ListView report
         * checkedItemIds, and lets the confirm handler map each id back to a zonelist index.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        /**
         * Uses the usual view-holder reuse: new rows are inflated and tagged with their holder,
         * recycled rows get their holder back from the tag.
         */
        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View? {
            var view = convertView
            var holder: ViewHolder? = null
            if (convertView == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(mContext)
                    .inflate(R.layout.gamm_game_zone_listview_item_view, null)
                holder.txt = view.findViewById(R.id.gammGameZoneName)
                holder.zoneImg = view.findViewById(R.id.gammGameZoneNameCheck)
                view.setTag(holder)
            } else {
                holder = view?.getTag() as ViewHolder
            }
            // getItem returns the zone name, or null when the entry or its name is missing.
            holder.txt?.text = getItem(position)
            if(ColorManager.getInstance().isLightMode){
                holder.txt?.setTextColor(this@GameZoneSelectDialog.context.resources.getColor(R.color.gamm_sdk_646675))
            }else{
                holder.txt?.setTextColor(this@GameZoneSelectDialog.context.resources.getColor(R.color.gamm_sdk_9C9D9D_dark))
            }
            return view
        }

        override fun getItem(position: Int): String? {
            return zonelist?.get(position)?.zone
        }

        override fun getCount(): Int {
            return zonelist?.size ?: 0
        }
    }
}
