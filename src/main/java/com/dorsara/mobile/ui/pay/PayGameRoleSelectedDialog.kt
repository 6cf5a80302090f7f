/*
 * A two-step picker dialog: it fetches the zones of the given game and lets the user pick one,
 * then fetches the roles in that zone and lets the user pick one. Both steps share one ListView,
 * switching its adapter between ZoneAdapter and RoleAdapter. The isInSelectZone flag tells the
 * cancel, confirm and back handlers which step is showing. Confirming a role copies the game, zone
 * and role into PayMainFragment's shared fields, clears the local picks, notifies the callback and
 * dismisses. Picking a different zone drops any chosen role, so a kept role always comes from the
 * currently selected zone.
 */
package com.dorsara.mobile.ui.pay

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.netmodel.GameListResBean.GameListItemDataBean
import com.dorsara.mobile.netmodel.GameRoleResBean
import com.dorsara.mobile.netmodel.GameRoleResBean.GameRoleItemDataBean
import com.dorsara.mobile.netmodel.GameZoneResBean
import com.dorsara.mobile.netmodel.GameZoneResBean.GameZoneItemDataBean
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R

import okhttp3.Request

import org.jetbrains.anko.sdk27.coroutines.onClick

class PayGameRoleSelectedDialog(context: Activity, val game: GameListItemDataBean, val callback: SelectedCallback?) : Dialog(context, R.style.GammDialogDimTheme) {
    /**
     * True while the zone list is shown and false once a role response has been displayed;
     * changeDialogOpName is the method in this class that changes it.
     */
    var isInSelectZone = true
    val mContext: Activity = context
    /**
     * Replaced by each response and may become null when the response carries no data; the
     * adapters count a null list as zero rows.
     */
    var zoneList : List<GameZoneItemDataBean>? = ArrayList()
    var roleList : List<GameRoleItemDataBean>? = ArrayList()
    /**
     * The current picks; both adapters compare each row with these using equals to decide which
     * row to highlight when rows are bound.
     */
    var zoneSelected : GameZoneItemDataBean? = null
    var roleSelected : GameRoleItemDataBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.gamm_game_zone_select_view)
        this.setCanceledOnTouchOutside(true)
        this.setCancelable(true)

        val zoneListView = findViewById<ListView>(R.id.gammGameZoneListView)
        zoneListView.choiceMode = ListView.CHOICE_MODE_SINGLE
        // The dialog opens in the zone step, and its zones are requested straight away.
        changeDialogOpName(true, R.string.gamm_pay_select_zone, R.string.gamm_pay_select_cancel, R.string.gamm_pay_select_next)
        loadGameZoneList()

        val cancelBtn = findViewById<TextView>(R.id.gammGameZoneCancel)
        // In the zone step cancel closes the dialog. In the role step it returns to zones by
        // rebuilding ZoneAdapter from the zoneList already held, with no new request, so the
        // earlier zone pick stays highlighted.
        cancelBtn.onClick {
            if (isInSelectZone) {
                this@PayGameRoleSelectedDialog.dismiss()
            } else {
                val emptyView = findViewById<TextView>(R.id.gammEmptyView)
                emptyView.visibility = View.GONE
                val zoneListView = findViewById<ListView>(R.id.gammGameZoneListView)
                zoneListView.adapter = null
                zoneListView.adapter = ZoneAdapter()
                changeDialogOpName(true, R.string.gamm_pay_select_zone, R.string.gamm_pay_select_cancel, R.string.gamm_pay_select_next)
            }
        }
        val confimBtn = findViewById<TextView>(R.id.gammGameZoneConfirm)
        confimBtn.onClick {
            // A zone must be picked before roles are requested. The title and buttons switch to
            // the role step only inside a successful role response, so a rejected request leaves
            // the dialog in the zone step.
            if (isInSelectZone) {
                if (zoneSelected == null) {
                    GammApplication.getInstance().showToast("请先选择游戏区")
                } else {
                    loadGameRoleList()
                }
            } else {
                if (roleSelected == null) {
                    GammApplication.getInstance().showToast("请先选择游戏角色")
                } else {
                    // The choice is published before the callback runs, so the callback can read
                    // it from PayMainFragment.
                    PayMainFragment.gameSelected  = game
                    PayMainFragment.zoneSelected = zoneSelected
                    PayMainFragment.roleSelected = roleSelected
                    zoneSelected = null
                    roleSelected = null
                    callback?.selected()
                    this@PayGameRoleSelectedDialog.dismiss()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back mirrors the cancel button. Returning true consumes the key, so the default back
        // handling does not run in either step.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isInSelectZone) {
                this@PayGameRoleSelectedDialog.dismiss()
            } else {
                val zoneListView = findViewById<ListView>(R.id.gammGameZoneListView)
                zoneListView.adapter = ZoneAdapter()
                changeDialogOpName(true, R.string.gamm_pay_select_zone, R.string.gamm_pay_select_cancel, R.string.gamm_pay_select_next)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun loadGameZoneList() {
        // The loading view stays visible until a response arrives; both the success and the
        // rejection paths hide it.
        findViewById<LinearLayout>(R.id.gammLoading)?.visibility = View.VISIBLE
        zoneList = ArrayList()
        val params = LinkedHashMap<String, Any>()
        params.put("game_id", game.id)

        ZTHttpService.post().addParams(params).url("https://api.example/manito/game/zone").enqueue(object : BaseHttpAsyncCallback<GameZoneResBean>() {
            override fun onSuccess(request : Request?, zoneBean: GameZoneResBean?): Boolean {
                // If the base callback rejects the response, only the loading view is hidden: the
                // list and the empty view are left unchanged.
                if (!super.onSuccess(request, zoneBean)) {
                    findViewById<LinearLayout>(R.id.gammLoading)?.visibility = View.GONE
                    return false
                }
                // The empty view is shown when data is null or empty, or when the first entry's
                // lists is null or empty. Only data[0] is read, so a response with two entries
                // displays just the zones of the first.
                if (!zoneBean?.data.isNullOrEmpty() && !zoneBean?.data!![0]?.lists.isNullOrEmpty()) {
                    val emptyView = findViewById<TextView>(R.id.gammEmptyView)
                    emptyView.visibility = View.GONE
                } else {
                    val emptyView = findViewById<TextView>(R.id.gammEmptyView)
                    emptyView.visibility = View.VISIBLE
                }

                // A missing list becomes null here, which the adapter shows as an empty list.
                zoneList = zoneBean?.data?.firstOrNull()?.lists
                val zoneListView = findViewById<ListView>(R.id.gammGameZoneListView)
                zoneListView.adapter = ZoneAdapter()
                findViewById<LinearLayout>(R.id.gammLoading)?.visibility = View.GONE
                return true
            }
        })
    }

    fun loadGameRoleList() {
        findViewById<LinearLayout>(R.id.gammLoading)?.visibility = View.VISIBLE
        roleList = ArrayList()
        val params = LinkedHashMap<String, Any>()
        params.put("game_id", game.id)
        // The confirm handler calls this only with a zone selected, so the empty-string fallback
        // is not reached through that path.
        params.put("zone_id", zoneSelected?.zid ?: "")

        ZTHttpService.post().addParams(params).url("https://api.example/manito/game/query-char").enqueue(object : BaseHttpAsyncCallback<GameRoleResBean>() {
            override fun onSuccess(request: Request?, roleBean: GameRoleResBean?): Boolean {
                if (!super.onSuccess(request, roleBean)) {
                    findViewById<LinearLayout>(R.id.gammLoading)?.visibility = View.GONE
                    return false
                }
                // Same emptiness rule as the zone response: only the first data entry's lists
                // counts.
                if (!roleBean?.data.isNullOrEmpty() && !roleBean?.data!![0]?.lists.isNullOrEmpty()) {
                    val emptyView = findViewById<TextView>(R.id.gammEmptyView)
                    emptyView.visibility = View.GONE
                } else {
                    val emptyView = findViewById<TextView>(R.id.gammEmptyView)
                    emptyView.visibility = View.VISIBLE

                }

                roleList = roleBean?.data?.firstOrNull()?.lists
                val zoneListView = findViewById<ListView>(R.id.gammGameZoneListView)
                zoneListView.adapter = RoleAdapter()
                findViewById<LinearLayout>(R.id.gammLoading)?.visibility = View.GONE
                // The step flag and labels change only after the role list is in place, so cancel
                // and back then act on the role step.
                changeDialogOpName(false, R.string.gamm_pay_select_role, R.string.gamm_pay_select_up, R.string.gamm_pay_select_confirm)
                return true
            }
        })
    }

    /**
     * Sets the step flag and all three labels in one call, so the flag and the visible text change
     * together.
     */
    fun changeDialogOpName(isInSelectZone: Boolean, title: Int, negative: Int, positive: Int) {
        this.isInSelectZone = isInSelectZone
        findViewById<TextView>(R.id.gammGameSelectTitle).text = mContext.getResources().getString(title)
        findViewById<TextView>(R.id.gammGameZoneCancel).text = mContext.getResources().getString(negative)
        findViewById<TextView>(R.id.gammGameZoneConfirm).text = mContext.getResources().getString(positive)
    }

    interface SelectedCallback {
        fun selected()
    }

    inner class ZoneAdapter : BaseAdapter() {
        /**
         * Caches the row's TextView in the view tag, so a recycled row skips findViewById.
         */
        inner class ViewHolder {
            var txt: TextView? = null
        }

        override fun getCount(): Int {
            return zoneList?.size ?: 0
        }

        /**
         * Returns the zone's display text rather than the bean; click handling reads the bean from
         * zoneList by position.
         */
        override fun getItem(position: Int): String? {
            return zoneList?.get(position)?.zone
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var v = convertView
            val holder: ViewHolder?
            if (v == null) {
                holder = ViewHolder()
                // Inflated without a parent; the ListView attaches the returned view itself.
                v = LayoutInflater.from(mContext).inflate(R.layout.gamm_game_zone_listview_item_view, null)
                holder.txt = v!!.findViewById(R.id.gammGameZoneName)
                v.tag = holder
            } else {
                holder = v.tag as ViewHolder
            }
            // The highlight is recomputed on every bind, because a recycled row still carries the
            // background of the row it showed before.
            if (zoneSelected != null && zoneSelected!!.equals(zoneList?.get(position))) {
                holder.txt?.setBackgroundResource(R.drawable.gamm_game_zone_item_selected)
            } else {
                holder.txt?.setBackgroundResource(0)
            }
            holder.txt?.text = getItem(position)
            // A tap resets the background of every row view currently attached to the list, then
            // highlights this row's text. Rows that are off screen get their state from the check
            // above when they are bound again.
            holder.txt?.onClick {
                val zoneListView = findViewById<ListView>(R.id.gammGameZoneListView)
                for (i in 0..zoneListView.getChildCount()-1) {
                    zoneListView.getChildAt(i)?.setBackgroundResource(0)
                }
                holder?.txt?.setBackgroundResource(R.drawable.gamm_game_zone_item_selected)
                // The role is cleared only when the pick actually changes; tapping the already
                // selected zone again keeps the chosen role.
                if (zoneSelected == null || !zoneSelected!!.equals(zoneList?.get(position))) {
                    zoneSelected = zoneList?.get(position)
                    roleSelected = null
                }
            }
            return v
        }
    }

    inner class RoleAdapter : BaseAdapter() {
        inner class ViewHolder {
            var txt: TextView? = null
        }

        override fun getCount(): Int {
            return roleList?.size ?: 0
        }

        /**
         * Returns the role's charname for display; the bean itself is read from roleList on click.
         */
        override fun getItem(position: Int): String? {
            return roleList?.get(position)?.charname
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var v = convertView
            val holder: ViewHolder?
            if (v == null) {
                holder = ViewHolder()
                v = LayoutInflater.from(mContext).inflate(R.layout.gamm_game_zone_listview_item_view, null)
                holder.txt = v!!.findViewById(R.id.gammGameZoneName)
                v.tag = holder
            } else {
                holder = v.tag as ViewHolder
            }
            // Same rebind check as the zone rows, compared against roleSelected.
            if (roleSelected != null && roleSelected!!.equals(roleList?.get(position))) {
                holder.txt?.setBackgroundResource(R.drawable.gamm_game_zone_item_selected)
            } else {
                holder.txt?.setBackgroundResource(0)
            }
            holder.txt?.text = getItem(position)
            holder.txt?.onClick {
                val zoneListView = findViewById<ListView>(R.id.gammGameZoneListView)
                for (i in 0..zoneListView.getChildCount()-1) {
                    zoneListView.getChildAt(i)?.setBackgroundResource(0)
                }
                holder?.txt?.setBackgroundResource(R.drawable.gamm_game_zone_item_selected)
                // Any tap replaces the role pick; there is nothing dependent to clear at this
                // step.
                roleSelected = roleList?.get(position)
            }
            return v
        }
    }
}
