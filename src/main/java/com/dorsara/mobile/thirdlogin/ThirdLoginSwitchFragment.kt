/*
 * Shows the signed-in user's linked accounts in a list and lets them switch to one of them or add
 * another. onCreate starts a POST request whose callback fills accountList and refreshes the list.
 * onCreateView builds the toolbar, the "add account" row and the RecyclerView, and the inner
 * adapter reads the same accountList field. Tapping a row enlarges it, sets a result and closes
 * the host. When the add screen returns RESULT_OK through request code 1000, the list is loaded
 * again.
 */
package com.dorsara.mobile.thirdlogin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.AccountListResBean
import com.dorsara.mobile.netmodel.ThirdLoginAuthResBean
import com.dorsara.mobile.widget.EmptyRecycleView
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.req.gamm.base.Constants
import com.dorsara.thirdlogin.ztapp.R
import com.squareup.picasso.Picasso

import okhttp3.Request

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick

@SuppressLint("LongLogTag")
class ThirdLoginSwitchFragment: BaseFragment() {

    val logTag = "ThirdLoginSwitchFragment"
    var gammAccountListRecycleView: EmptyRecycleView? = null
    /**
     * Read from the CUR_UID argument. onBindViewHolder compares it with each item's uid, and only
     * a matching row starts in the enlarged, highlighted style.
     */
    var defaultUid: String = ""

    companion object {
        /**
         * Argument key the caller uses to pass the uid that should start out highlighted.
         */
        val CUR_UID: String = "curUid"
    }
    /**
     * Shared by the network callback, which writes it, and the adapter, which reads it. It may
     * become null when the response's first data entry has no lists, so readers null-check it.
     */
    var accountList: List<AccountListResBean.AccountListItemDataBean>? = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(logTag, "onCreate")
        super.onCreate(savedInstanceState)
        // Starts before onCreateView, while gammAccountListRecycleView is still null, so the
        // refresh inside only takes effect through the null-safe calls. Rows appear once the
        // adapter is attached and reads accountList.
        loadAccountListInfo()
        defaultUid = bundle.getString(CUR_UID, "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(logTag, "onCreateView")
        val ret = inflater.inflate(R.layout.gamm_account_list_view, null)
        injectLoading(ret)
        buildToolbar(ret, "切换账号")
        // The add row is made visible here. Its click opens the bind-account route for a result,
        // and onActivityResult matches the request code 1000.
        ret?.findViewById<LinearLayout>(R.id.gammThirdLoginAdd)?.visibility = View.VISIBLE
        ret?.findViewById<LinearLayout>(R.id.gammThirdLoginAdd)?.onClick {
            XRouter.XRouterBuilder()
                .from(this@ThirdLoginSwitchFragment)
                .hide()
                .to("gamm://bindaccount")
                .startForResult(1000)
        }
        gammAccountListRecycleView = ret?.findViewById(R.id.gammAccountListRecycleView)
        gammAccountListRecycleView?.layoutManager = LinearLayoutManager(context)
        // Each time the view is built, a fresh adapter is attached. It reads accountList directly,
        // so any data that arrived earlier is shown at once.
        gammAccountListRecycleView?.adapter = AccountListRecycleViewAdapter()
        return ret
    }

    private fun loadAccountListInfo() {
        Log.d(logTag, "loadAccountListInfo")
        showLoading()
        // Clears the old rows right away, so a reload after binding never shows stale accounts
        // while the request is pending.
        accountList = mutableListOf()
        gammAccountListRecycleView?.adapter?.notifyDataSetChanged()

        //填充post参数
        var params: MutableMap<String?, Any?> = mutableMapOf()
        // Request body: filter_type 1 and a comma-separated list of the fields each account should
        // return.
        params.put("filter_type", 1)
        params.put("fields", "uid,account,photo,show_name,show_icon")
        ZTHttpService
            .post()
            .addParams(params)
            .url("https://accounts.example/manito/account/lists")
            .enqueue(object : BaseHttpAsyncCallback<AccountListResBean>() {
                override fun onSuccess(request: Request?, accountListBean: AccountListResBean?): Boolean {
                    Log.d(logTag, "loadAccountListInfo onSuccess")
                    // A null bean is treated as a network failure. It shows a generic toast and
                    // returns false.
                    if (accountListBean == null) {
                        hideLoading()
                        GammApplication.getInstance().showToast("网络异常，请稍后重试！")
                        return false
                    }
                    // NO_BIND_PHONE_CODE only hides the spinner. No toast is shown and the list is
                    // left as it was.
                    if (accountListBean?.code == Constants.NO_BIND_PHONE_CODE) {
                        hideLoading()
                        return false
                    }
                    // Both 0 and NO_BIND_ACCOUNT_CODE count as success. If data is missing or
                    // empty, the list stays cleared and the spinner is still hidden.
                    if (accountListBean?.code == 0 || accountListBean?.code == Constants.NO_BIND_ACCOUNT_CODE) {
                        if (accountListBean?.data != null && !accountListBean?.data.isNullOrEmpty()) {
                            // Only the first data entry's lists is used. Any later entries in data
                            // are ignored.
                            accountList = accountListBean?.data?.get(0)?.lists
                            gammAccountListRecycleView?.adapter?.notifyDataSetChanged()
                        }
                        hideLoading()
                        return true
                    }
                    else {
                        hideLoading()
                        // Any other code shows the server message with the code in brackets, for
                        // example "msg(1234)".
                        GammApplication.getInstance().showToast(accountListBean.msg + "(" + accountListBean.code + ")")
                        return false
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(logTag, "onActivityResult")
        // Reloads only when the bind screen returned RESULT_OK for request 1000. A cancelled bind
        // leaves the list untouched.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            loadAccountListInfo()
        }
    }

    override fun setStatus() {
        setBgResource(R.color.c2)
    }

    override fun navigationOnClick() {
        // The back arrow closes the hosting activity without setting a result.
        root?.finish()
    }

    override fun menuItemOnClick(item: MenuItem) {

    }

    override fun refreshAllUI() {

    }

    /**
     * Styles each row as selected or normal and fills in its name and icon. A tap ends the screen
     * with RESULT_OK.
     */
    inner class AccountListRecycleViewAdapter: RecyclerView.Adapter<AccountListRecycleViewAdapter.GameListRecycleViewHolder>() {

        inner class GameListRecycleViewHolder(item: View): RecyclerView.ViewHolder(item), View.OnClickListener {

            var accountItemView: View = item
            var gammAccountName: TextView
            var gammAccountIcon: ImageView

            init {
                item.setOnClickListener(this)
                gammAccountName = item.findViewById(R.id.gammAccountName)
                gammAccountIcon = item.findViewById(R.id.gammAccountIcon)
                // The per-row operations area is hidden, so a row here only shows a name and an
                // icon.
                item.findViewById<FrameLayout>(R.id.gammAccountOps)?.visibility = View.GONE
            }

            override fun onClick(view: View?) {
                //先重置 在设置新的
                for (index in 0..(gammAccountListRecycleView?.childCount!! - 1)) {
                    var v = gammAccountListRecycleView?.getChildAt(index)
                    var itemView = v?.layoutParams as RecyclerView.LayoutParams
                    itemView.height = resources.getDimensionPixelSize(R.dimen.game_list_item_height_normal)
                    itemView.leftMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_normal)
                    itemView.rightMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_normal)
                    v.layoutParams = itemView
                    v.backgroundResource = R.drawable.gamm_game_item_bg
                }
                // Then applies the selected height, margins and background to the row that was
                // tapped.
                var itemView = view?.layoutParams as RecyclerView.LayoutParams
                itemView.height = resources.getDimensionPixelSize(R.dimen.game_list_item_height_selected)
                itemView.leftMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_selected)
                itemView.rightMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_selected)
                view.layoutParams = itemView
                view.backgroundResource = R.drawable.gamm_game_item_bg2
                //触发onActivityResult
                var intent = Intent()
                var bindAccountBean = ThirdLoginAuthResBean.ThirdLoginAuthDataBean()
                // layoutPosition indexes accountList, so it relies on the list not having changed
                // since the last layout.
                var accountListItemDataBean = accountList?.get(this.layoutPosition)
                bindAccountBean.setShow_account(accountListItemDataBean?.show_name)
                bindAccountBean.setPhoto(accountListItemDataBean?.show_icon)
                // If uid is null, the nullable toString gives the text "null" rather than
                // throwing.
                bindAccountBean.setUid(accountListItemDataBean?.uid.toString())
                // Sets RESULT_OK with the intent, then finishes the host, so the caller's
                // onActivityResult receives it.
                root?.setSafeResult(Activity.RESULT_OK, intent)
                root?.finish()
            }
        }

        override fun getItemCount(): Int {
            // A null list counts as zero rows.
            return if (accountList != null) accountList!!.size else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameListRecycleViewHolder {
            // Inflating with the parent but attachToRoot false gives the item
            // RecyclerView.LayoutParams, which the casts during binding and clicks depend on.
            return GameListRecycleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gamm_account_list_item_view, parent, false))
        }

        override fun onBindViewHolder(holder: GameListRecycleViewHolder, position: Int) {
            var defaultAccount = defaultUid;
            var curAccont = accountList?.get(position)?.uid;
            // Both branches set height, margins and background every time. A recycled row that was
            // selected therefore cannot keep its enlarged style when it is bound to another
            // account.
            if (defaultAccount == curAccont) {
                var itemView = holder.accountItemView.layoutParams as RecyclerView.LayoutParams
                itemView.height = resources.getDimensionPixelSize(R.dimen.game_list_item_height_selected)
                itemView.leftMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_selected)
                itemView.rightMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_selected)
                holder.accountItemView.layoutParams = itemView
                holder.accountItemView.backgroundResource = R.drawable.gamm_game_item_bg2
            } else {
                var itemView = holder.accountItemView.layoutParams as RecyclerView.LayoutParams
                itemView.height = resources.getDimensionPixelSize(R.dimen.game_list_item_height_normal)
                itemView.leftMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_normal)
                itemView.rightMargin = resources.getDimensionPixelSize(R.dimen.game_list_item_margin_normal)
                holder.accountItemView.layoutParams = itemView
                holder.accountItemView.backgroundResource = R.drawable.gamm_game_item_bg
            }

            var accountListItemDataBean = accountList?.get(position)
            holder.gammAccountName.text = accountListItemDataBean?.show_name
            // With an icon URL, Picasso loads it and shows the default avatar both while loading
            // and on error.
            if (!accountListItemDataBean?.show_icon.isNullOrEmpty()) {
                if (holder.gammAccountIcon != null) {
                    Picasso.get().load(accountListItemDataBean?.show_icon)
                        .placeholder(R.drawable.gamm_account_giant)
                        .error(R.drawable.gamm_account_giant)
                        .into(holder.gammAccountIcon)
                }
            } else {
                // Without an icon, any pending Picasso load for this recycled view is cancelled
                // first. This stops an earlier account's image from landing over the default
                // avatar.
                Picasso.get().cancelRequest(holder.gammAccountIcon)
                holder.gammAccountIcon.setImageResource(R.drawable.gamm_account_giant)
            }
        }
    }
}
