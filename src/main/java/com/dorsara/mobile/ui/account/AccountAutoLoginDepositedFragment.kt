/*
 * Shows the deposited accounts grouped under the accounts that own them, flattening the nested
 * response data into a single row list for a RecyclerView. refreshViews stores new data,
 * convertDataListToInnerDataList rebuilds innerDataList as a title row followed by that account's
 * normal rows, and the adapter is then notified. The adapter reads innerDataList directly and
 * appends one footer row. Tapping a normal row passes its userId to the IAccountAutoLoginDeposited
 * callback. Dark-mode colors are applied when views are created, by asking ColorManager. If
 * refreshViews runs before onCreateView, outerAdapter is still null and the notify is skipped, but
 * the adapter reads the already-built list once it exists.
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

class AccountAutoLoginDepositedFragment: BaseFragment() {

    var emptyRecycleView: EmptyRecycleView?=null

    var dataList: MutableList<AccountAutoLoginResBean.DataBean.ListsBean>? = ArrayList()
    /**
     * Holds the flattened rows the adapter binds from. Each element's type is either TYPE_TITLE or
     * TYPE_NORMAL, and the footer is never stored here.
     */
    var innerDataList: MutableList<ListDateBean>? = ArrayList()

    var outerAdapter: ListRecycleViewAdapter?=null

    /**
     * These are the adapter view types. TYPE_NORMAL is 0, which matches ListDateBean's default
     * type.
     */
    val TYPE_FOOTER = 1
    var TYPE_NORMAL = 0
        private set
    val TYPE_TITLE = 2

    @set:JvmName("IAccountAutoLoginDeposited")
    var IAccountAutoLoginDeposited: IAccountAutoLogin?=null
    /**
     * The JvmName on the property setter renames its generated JVM method, so it does not clash
     * with this explicit setter of the same signature.
     */
    fun setIAccountAutoLoginDeposited(value: IAccountAutoLogin?) { IAccountAutoLoginDeposited = value }


    fun refreshViews(dataListA: MutableList<AccountAutoLoginResBean.DataBean.ListsBean>?){

        dataList=dataListA
        // The rows are rebuilt before the notify, so the item count and types the adapter reads
        // afterwards match the new data.
        convertDataListToInnerDataList()
        outerAdapter?.notifyDataSetChanged()

    }

    override fun refreshAllUI() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout is inflated with no parent, so the root's layout parameters from the XML are
        // not resolved against a container.
        val contentView:View?=inflater.inflate(R.layout.gamm_account_auto_login_binded_view,null)

        emptyRecycleView=contentView?.findViewById(R.id.gammAccountAutoLoginBindedRecycleView)
        emptyRecycleView?.layoutManager= LinearLayoutManager(context)
        outerAdapter= ListRecycleViewAdapter()
        // This must be set before the adapter creates any holder, because mFooterView is lateinit
        // and onCreateViewHolder returns it for footer and unknown types.
        outerAdapter?.footerView=inflater.inflate(R.layout.gamm_account_auto_list_view_footer_view,null)
        emptyRecycleView?.adapter =outerAdapter

        emptyRecycleView?.setEmptyView(contentView?.findViewById<LinearLayout>(R.id.gammAccountAutoLoginBindedEmpty))

        if(!ColorManager.getInstance().isLightMode()){
            contentView?.findViewById<LinearLayout>(R.id.gammAccountAutoLoginBindedEmpty)?.setBackgroundColor(
                resources.getColor(
                    R.color.gamm_sdk_white_dark))
            contentView?.findViewById<ImageView>(R.id.gammAccountAutoLoginBindedEmptyImage)?.setBackgroundResource(R.drawable.gamm_sdk_account_empty_dark)
            emptyRecycleView?.setBackgroundColor(resources.getColor(R.color.gamm_sdk_white_dark))


        }


        return contentView

    }


    fun convertDataListToInnerDataList(){

        innerDataList?.clear()
        // The old instance is cleared first, so anything still holding it also sees it empty.
        // Afterwards a fresh list replaces it.
        innerDataList= ArrayList()

        val size=dataList?.size?:0
        if(size==0){
            return
        }

        for (i in 0 until size){

            // Null entries in dataList are skipped rather than ending the loop.
            val item=dataList?.get(i)?:continue
            val innerList=item.trusteeshipList

            val count=innerList?.size?:0
            // An account with no trusteeshipList entries gets no title row either. For example,
            // accounts with 2 and 0 entries give [title, normal, normal].
            if(count<=0){
                continue
            }

            // One title row per account, followed by its deposited accounts
            val titleItem= ListDateBean().apply {
                type=TYPE_TITLE
                // A title row stores the owning account's uid, but only normal rows pass userId to
                // the click callback.
                userId=item.uid

                show_icon= item.show_icon
                show_account=item.show_account
            }
            innerDataList?.add(titleItem)

            for (k in 0 until count){

                val titleItem= ListDateBean().apply {
                    type=TYPE_NORMAL
                    // A normal row takes its id from the deposited entry's from_uid, not from the
                    // owning account.
                    userId=innerList?.get(k)?.from_uid

                    show_icon= innerList?.get(k)?.icon
                    show_account=innerList?.get(k)?.show_account
                }
                innerDataList?.add(titleItem)

            }

        }


    }







    override fun setStatus(){

        setBgResource(R.color.c2)


    }

    override fun navigationOnClick() {

    }

    override fun menuItemOnClick(item: MenuItem) {

    }

    inner class ListRecycleViewAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(){


        lateinit var mFooterView: View

        private var HeaderPosition: Int =0

        fun getHeaderPosition(): Int{

            return HeaderPosition
        }

        var footerView: View
            get() = mFooterView
            set(footerView) {
                mFooterView = footerView

                if(!ColorManager.getInstance().isLightMode()){

                    footerView.findViewById<View>(R.id.gamm_account_auto_list_view_footer_view).setBackgroundColor(
                        resources.getColor(R.color.gamm_sdk_white_dark))

                }

            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


            // The footer position equals innerDataList's size, so it must return before the list
            // lookup.
            val type:Int=getItemViewType(position)
            if(type==TYPE_FOOTER){
                return
            }
            val item=innerDataList?.get(position)

            if(type==TYPE_NORMAL){
                holder as ListRecycleViewHolder
                holder.txt1.text=item?.show_account
                Picasso.get().load(item?.show_icon)
                    .placeholder(R.drawable.gamm_phone_icon)
                    .error(R.drawable.gamm_phone_icon)
                    .into(holder.image1)

                holder.root1.onClick {
                    // A null userId is reported as 0.
                    IAccountAutoLoginDeposited?.onAccountClicked(item?.userId?:0)
                }
                return
            }

            if(type==TYPE_TITLE){
                (holder as ListTitleRecycleViewHolder).txt1.text=item?.show_account

            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            if(viewType==TYPE_FOOTER){
                // The footer reuses ListRecycleViewHolder. Its init skips the view lookups because
                // itemView is mFooterView.
                return ListRecycleViewHolder(mFooterView)
            }
            if(viewType==TYPE_NORMAL){
                val view = LayoutInflater.from(parent.context).inflate(R.layout.gamm_account_auto_list_view_item, parent, false)

                if(!ColorManager.getInstance().isLightMode()){

                    view.setBackgroundColor(
                        resources.getColor(R.color.gamm_sdk_white_dark))
                    view.findViewById<LinearLayout>(R.id.gammAccountAutoItemLinearLayout).setBackgroundResource(R.drawable.gamm_sdk_black0_w1_corner25_bg)
                }

                return ListRecycleViewHolder(view)
            }
            if(viewType==TYPE_TITLE){
                val view = LayoutInflater.from(parent.context).inflate(R.layout.gamm_account_auto_list_view_item_1, parent, false)

                if(!ColorManager.getInstance().isLightMode()){

                    view.setBackgroundColor(
                        resources.getColor(R.color.gamm_sdk_white_dark))
                }

                return ListTitleRecycleViewHolder(view)
            }


            // Any unknown view type falls back to the footer view.
            return ListRecycleViewHolder(mFooterView)
        }

        // One extra row for the footer when there is any data
        override fun getItemCount(): Int {

            // If innerDataList is null or empty, the count is 0, so no footer is shown.
            var count=0
            count = innerDataList?.size?:0

            if(count==0){

                return 0

            }

            // For example, 3 rows give an item count of 4, with the footer at position 3.
            return count+1
        }

        override fun getItemViewType(position: Int): Int {

            // The footer check must come first, because itemCount minus 1 is one past the last
            // index of innerDataList.
            if(position==itemCount-1){
                return TYPE_FOOTER;
            }

            val item=innerDataList?.get(position)

            if(item!=null && item.type== TYPE_NORMAL){


                return TYPE_NORMAL
            }

            if(item!=null && item.type== TYPE_TITLE){

                return TYPE_TITLE
            }

            // A null row is treated as a normal row.
            return TYPE_NORMAL
        }



        inner class ListRecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {

            lateinit var txt1: TextView

            lateinit var image1: ImageView

            lateinit var root1: View

            override fun onClick(v: View?) {



            }

            init {
                // The footer layout lacks these ids. Its lateinit fields stay unset, which holds
                // only because onBindViewHolder returns before touching footer holders.
                if (itemView != mFooterView) {
                    txt1= itemView.findViewById(R.id.gammAccountAutoItemTxt1)
                    image1=itemView.findViewById(R.id.gammAccountAutoItemImage1)
                    root1=itemView.findViewById(R.id.gammAccountAutoItemRoot1)

                    image1.setOnClickListener(this)
                }

            }

        }

        inner class ListTitleRecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {

            lateinit var txt1: TextView


            override fun onClick(v: View?) {



            }

            init {
                if (itemView != mFooterView) {
                    txt1= itemView.findViewById(R.id.gammAccountAutoItemTxt2)
                    txt1.setOnClickListener(this)
                }

            }

        }


    }



    /**
     * Describes one flattened row, either a title or a deposited account. Its type defaults to 0,
     * which is TYPE_NORMAL.
     */
    class ListDateBean() {


        var show_icon:String?=null

        var show_account:String?=null

        var type:Int=0

        var userId:Long?=0

    }



}
