/*
 * Shows the bound accounts in a RecyclerView, with one shared footer row after the last item and a
 * separate empty view. refreshViews swaps the list the inner adapter reads and triggers a full
 * rebind. Tapping a row passes that account's uid to IAccountAutoLoginBinded. When ColorManager
 * reports dark mode, the list, empty view, footer and rows get dark colours and drawables.
 */
package com.dorsara.mobile.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.AccountAutoLoginResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.widget.EmptyRecycleView
import com.dorsara.thirdlogin.ztapp.R
import com.squareup.picasso.Picasso

import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountAutoLoginBindedFragment : BaseFragment() {

    var emptyRecycleView: EmptyRecycleView? = null
    var outerAdapter: ListRecycleViewAdapter? = null
    /**
     * The inner adapter reads this field directly on every count and bind, so replacing it changes
     * what the list shows.
     */
    var dataList: MutableList<AccountAutoLoginResBean.DataBean.ListsBean>? = ArrayList<AccountAutoLoginResBean.DataBean.ListsBean>()
    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit
     * setIAccountAutoLoginBinded method of the same signature.
     */
    @set:JvmName("IAccountAutoLoginBinded")
    var IAccountAutoLoginBinded: IAccountAutoLogin? = null
    fun setIAccountAutoLoginBinded(value: IAccountAutoLogin?) { IAccountAutoLoginBinded = value }
    /**
     * Stores the caller's list reference rather than a copy. Before onCreateView, outerAdapter is
     * null and the notify is skipped.
     */
    fun refreshViews(dataList: MutableList<AccountAutoLoginResBean.DataBean.ListsBean>?) {
        this.dataList = dataList
        outerAdapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bindedView: View? = inflater.inflate(R.layout.gamm_account_auto_login_binded_view, null)
        emptyRecycleView = bindedView?.findViewById(R.id.gammAccountAutoLoginBindedRecycleView)
        emptyRecycleView?.layoutManager = LinearLayoutManager(context)

        outerAdapter = ListRecycleViewAdapter()
        // This must run before the adapter creates any holder. mFooterView is lateinit, and both
        // onCreateViewHolder and the holder's init read it.
        outerAdapter?.setFooterView(inflater.inflate(R.layout.gamm_account_auto_list_view_footer_view, null)!!)

        emptyRecycleView?.adapter = outerAdapter
        emptyRecycleView?.setEmptyView(bindedView?.findViewById<LinearLayout>(R.id.gammAccountAutoLoginBindedEmpty))

        // The light-mode branch is empty; only dark mode overrides the layout's colours.
        if (ColorManager.getInstance().isLightMode) { } else {
            bindedView?.findViewById<LinearLayout>(R.id.gammAccountAutoLoginBindedEmpty)?.setBackgroundColor(resources.getColor(R.color.gamm_sdk_white_dark))
            bindedView?.findViewById<ImageView>(R.id.gammAccountAutoLoginBindedEmptyImage)?.setBackgroundResource(R.drawable.gamm_sdk_account_empty_dark)
            emptyRecycleView?.setBackgroundColor(resources.getColor(R.color.gamm_sdk_white_dark))
        }
        return bindedView
    }

    inner class ListRecycleViewAdapter : RecyclerView.Adapter<ListRecycleViewAdapter.ListRecycleViewHolder>() {

        var TYPE_NORMAL = 0
            private set
        val TYPE_FOOTER = 1
        var HeaderPosition = 0
            private set
        lateinit var mFooterView: View

        fun getFooterView(): View {
            return mFooterView
        }

        fun setFooterView(footerView: View) {
            mFooterView = footerView

            if (ColorManager.getInstance().isLightMode) { } else {
                footerView.findViewById<View>(R.id.gamm_account_auto_list_view_footer_view).setBackgroundColor(resources.getColor(R.color.gamm_sdk_white_dark))
            }

        }

        override fun onBindViewHolder(holder: ListRecycleViewHolder, position: Int) {
            // The position after the last data item is the footer, which has no bound fields. For
            // 3 items, positions 0 to 2 are bound and position 3 returns here.
            if (position == dataList?.size) {
                return
            }
            val dataBean = dataList?.get(position)
            holder.txt1.text = dataBean?.show_account ?: ""
            Picasso.get().load(dataBean?.show_icon).placeholder(R.drawable.gamm_phone_icon)
                .error(R.drawable.gamm_phone_icon).into(holder.image1)
            // Each bind installs a fresh listener that captures this row's bean. A null uid is
            // reported as 0L.
            holder.root1.onClick {
                IAccountAutoLoginBinded?.onAccountClicked(dataBean?.uid ?: 0L)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListRecycleViewHolder {
            // Every footer holder wraps the same mFooterView instance.
            if (viewType == TYPE_FOOTER) {
                // The same mFooterView instance is reused for every footer holder.
                return ListRecycleViewHolder(mFooterView)
            }
            val view = LayoutInflater.from(parent.context).inflate(R.layout.gamm_account_auto_list_view_item, parent, false)
            if (ColorManager.getInstance().isLightMode) { } else {
                view.setBackgroundColor(resources.getColor(R.color.gamm_sdk_white_dark))
                view.findViewById<LinearLayout>(R.id.gammAccountAutoItemLinearLayout).setBackgroundResource(R.drawable.gamm_sdk_black0_w1_corner25_bg)
            }
            return ListRecycleViewHolder(view)
        }

        override fun getItemCount(): Int {
            // An empty or null list gives 0, so no footer row appears. Otherwise one extra slot is
            // added, so 3 items give 4.
            var count = dataList?.size ?: 0
            if (count == 0)
                return 0
            //添加脚局
            count++
            return count
        }

        inner class ListRecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

            lateinit var txt1: TextView
            lateinit var image1: ImageView
            lateinit var root1: View

            init {
                // Footer holders leave the lateinit views unset, and reading them would throw.
                // onBindViewHolder returns before touching them for the footer position.
                if (itemView == mFooterView) {
                } else {
                    txt1 = itemView.findViewById(R.id.gammAccountAutoItemTxt1)
                    image1 = itemView.findViewById(R.id.gammAccountAutoItemImage1)
                    root1 = itemView.findViewById(R.id.gammAccountAutoItemRoot1)
                }
            }
            override fun onClick(v: View?) {
            }
        }

        override fun getItemViewType(position: Int): Int {
            // This matches the footer check in onBindViewHolder. The slot just past the data is
            // the footer, and every earlier slot is a normal row.
            if (position == dataList?.size) {
                return TYPE_FOOTER
            }
            return TYPE_NORMAL
        }
    }

    override fun refreshAllUI() {
    }

    override fun setStatus() {
        // Sets the fragment's background to the c2 colour resource.
        setBgResource(R.color.c2)
    }

    override fun navigationOnClick() {
    }

    override fun menuItemOnClick(item: MenuItem) {
    }
}
