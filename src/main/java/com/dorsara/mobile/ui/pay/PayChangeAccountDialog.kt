/*
 * Shows a dialog for switching the paying account. It fetches the account list over HTTP, shows it
 * in a single-choice ListView and, on a tap, asks GammApplication for that account's details and
 * passes them to SelectedCallback. onCreate must create adapter before calling loadAccountList,
 * because the network success handler calls notifyDataSetChanged on it. accountList and
 * selectedPos are shared between the click handler, the network callback and SelectBaseAdapter,
 * which draws the check mark from both selectedPos and currentUid.
 */
package com.dorsara.mobile.ui.pay

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.netmodel.AccountInfoDataBean
import com.dorsara.mobile.netmodel.AccountInfoResBean
import com.dorsara.mobile.netmodel.AccountListResBean
import com.dorsara.mobile.netmodel.AccountListResBean.AccountListItemDataBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.utils.CommonImageLoader
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R
import java.util.LinkedHashMap
import okhttp3.Request

class PayChangeAccountDialog(context: Activity, val currentUid:String, val callback: SelectedCallback?) : Dialog(context, R.style.GammDialogDimTheme) {
    val mContext: Activity  = context
    /**
     * Position of the tapped row; -1 means nothing has been tapped yet, so only the current
     * account's row shows a check mark.
     */
    var selectedPos = -1
    /**
     * Starts empty so the list shows no rows until the response arrives; it can become null after
     * loading, and getCount then reports 0.
     */
    var accountList: List<AccountListItemDataBean>? = ArrayList()
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: SelectBaseAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gamm_pay_account_select_view)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        ColorManager.getInstance().changeColorFFFFFF(findViewById<FrameLayout>(R.id.gammPaySelectAccountRoot))
        findViewById<ListView>(R.id.gammPaySelectAccount).divider = ColorDrawable(context.resources.getColor(ColorManager.getInstance().colorDADADA))
        adapter = SelectBaseAdapter()
        findViewById<ListView>(R.id.gammPaySelectAccount).adapter = adapter
        findViewById<ListView>(R.id.gammPaySelectAccount).choiceMode = ListView.CHOICE_MODE_SINGLE
        findViewById<ListView>(R.id.gammPaySelectAccount).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedPos = position
                // Only rows currently attached to the ListView are its children, so this clears
                // the check mark on visible rows only; off-screen rows get their state from
                // getView when they are drawn.
                for (index in 0 .. findViewById<ListView>(R.id.gammPaySelectAccount).childCount - 1){
                    findViewById<ListView>(R.id.gammPaySelectAccount).getChildAt(index)?.findViewById<ImageView>(R.id.gammPayAccountImg)?.visibility = android.view.View.GONE
                }
                view?.findViewById<ImageView>(R.id.gammPayAccountImg)?.visibility = android.view.View.VISIBLE
                handleAccountSelcted(accountList?.get(position))
                // The dialog closes within the same click, and whatever handleAccountSelcted later
                // reports goes through callback, not through this dialog's views.
                dismiss()
            }
        }
        loadAccountList()
    }


    /**
     * Looks up full account details by uid. On success the first entry of the response data goes
     * to callback. On failure the list item itself is passed, which the callback accepts as an
     * AccountInfoDataBean. A null bean sends a null uid to the lookup.
     */
    fun handleAccountSelcted(bean: AccountListItemDataBean?){
        GammApplication.getInstance().loadAccountInfoForAuth(bean?.uid, object :
            GammApplication.GammApplicationInerfaceLoadAccountInfo {
            override fun onLoadAccountSuccess(accountInfoResBean: AccountInfoResBean?) {
                callback?.selected(accountInfoResBean?.getData()?.get(0))
            }

            override fun onLoadAccountFailed() {
                callback?.selected(bean)
            }
        })
    }

    fun loadAccountList(){
        // Posts with an empty parameter map; the first data element of the response supplies the
        // account list.
        ZTHttpService.post().addParams(LinkedHashMap<String, String?>()).url("https://pay.example/manito/account/lists")
            .enqueue(object : BaseHttpAsyncCallback<AccountListResBean?>() {
                override fun onSuccess(request: Request?, bean: AccountListResBean?): Boolean {
                    // Lets the base callback check the response first; when it returns false, the
                    // list, the loading view and the adapter are left untouched.
                    if (!super.onSuccess(request, bean)) {
                        return false
                    }
                    // A missing or empty data array leaves accountList null, which the adapter
                    // treats as zero rows.
                    accountList = bean?.data?.getOrNull(0)?.lists
                    findViewById<LinearLayout>(R.id.gammLoading)?.visibility = View.GONE
                    adapter.notifyDataSetChanged()
                    return true
                }
            })
    }
    inner class SelectBaseAdapter : BaseAdapter() {
        /**
         * Reuses a convertView tagged with a ViewHolder, inflates a new row when there is none,
         * and throws TypeCastException for a recycled view without a tag.
         */
        override fun getView(position: Int, convertView: android.view.View?, parent: android.view.ViewGroup?): android.view.View? {
            val holder: ViewHolder
            val mView: android.view.View?
            if (convertView == null) {
                holder = ViewHolder()
                mView = LayoutInflater.from(mContext)
                    .inflate(R.layout.gamm_pay_change_account_item_view, null)
                holder.img = mView.findViewById<ImageView>(R.id.gammPayAccountImg)
                holder.icon = mView.findViewById<ImageView>(R.id.gammPayAccountIcon)
                holder.title = mView.findViewById<TextView>(R.id.gammPayAccountTitle)
                holder.root = mView.findViewById<View>(R.id.gammPayAccountTitleRoot)
                mView.tag = holder
            } else {
                if (convertView.tag != null) {
                    holder = convertView.tag as ViewHolder
                    mView = convertView
                } else {
                    throw TypeCastException("null cannot be cast to non-null type com.dorsara.mobile.ui.pay.PayChangeAccountDialog.SelectBaseAdapter.ViewHolder")
                }
            }
            // The check mark shows on the selected row and on the current account's row
            if (selectedPos != position && !accountList?.get(position)?.uid.equals(currentUid)){
                holder.img?.visibility = android.view.View.GONE
            } else{
                holder.img?.visibility = android.view.View.VISIBLE
            }
            // Loads the account's icon, with the default person drawable as the fallback resource.
            CommonImageLoader.loadImage(
                accountList?.get(position)?.show_icon, holder?.icon, ResourceManager.getInstance().getDrawableId("gamm_deposit_person"))
            ColorManager.getInstance().changeColor1A1A1A(holder.title)
            ColorManager.getInstance().changeColorFFFFFF(holder.root)
            holder.title?.setText(accountList?.get(position)?.showaccount)
            return mView
        }

        override fun getItem(position: Int): AccountListItemDataBean? {
            return accountList?.get(position)
        }

        override fun getCount(): Int {
            // A null accountList counts as no rows, so the list stays empty until a response fills
            // it.
            return accountList?.size ?: 0
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class ViewHolder {
            var root: android.view.View? = null
            var img: ImageView? = null
            var icon: ImageView? = null
            var title: TextView? = null
        }
    }

    /**
     * Receives the chosen account's details, or the raw list item when the detail lookup fails.
     */
    interface SelectedCallback{
        fun selected(bean: AccountInfoDataBean?)
    }

}
