/*
 * Shows a modal list of accounts, all pre-checked, and lets the user keep up to limitNums of them
 * selected. onCreate themes the views through ColorManager, sets the title from show_phone, and
 * wires the list and the two buttons, while CustomAdapter renders each UnBindItemDataBean by
 * position. Because each row's id equals its position, the ListView's checked ids index straight
 * back into unBindAccounts. Confirm reports the chosen uids as one comma-joined string through
 * callback.selected; the cancel button and the back key call callback.cancel instead.
 */
package com.dorsara.mobile.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.dorsara.mobile.netmodel.UnBindAccountsResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.utils.CommonImageLoader
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * mQueryThird only picks the cancel button's label; limitNums caps how many rows may stay checked.
 */
class UnBindAccountDialog(val mContext: Activity, var mQueryThird: Boolean, val unBindAccounts: List<UnBindAccountsResBean.UnBindItemDataBean>?, val limitNums:Int, val show_phone: String?, val callback: SelectedCallback?) :
        Dialog(mContext, R.style.GammDialogDimTheme) {
    /**
     * Receives the outcome: selected gets uids joined by commas with no trailing comma, and cancel
     * is called from the cancel button or the back key.
     */
    interface SelectedCallback {
        fun selected(uids: String)

        fun cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.gamm_unbind_accounts_list_view)
        // An outside touch cancels the dialog without going through onBackPressed or the cancel
        // button, so callback is not told in that case.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val root = findViewById<LinearLayout>(R.id.gammUnbindListRoot)
        root.background = this.context.resources.getDrawable(ResourceManager.getInstance().getDrawableId("gamm_sdk_white0_corner_bg"))
        val title_root = findViewById<LinearLayout>(R.id.gammUnbindListTitleRoot)
        ColorManager.getInstance().changeColorFFFFFF(title_root)
        ColorManager.getInstance().changeColor000000(findViewById(R.id.gammUnbindListTitle))
        ColorManager.getInstance().changeColorDADADA(findViewById<View>(R.id.gammUnbindListDivider00))
        ColorManager.getInstance().changeColorDADADA(findViewById<View>(R.id.gammUnbindListDivider01))
        ColorManager.getInstance().changeColor000000(findViewById(R.id.gammUnbindCancel))
        val mListView = findViewById<ListView>(R.id.gammUnbindListView)
        mListView.divider = ColorDrawable(context.resources.getColor(ColorManager.getInstance().getColorDADADA()))
        mListView?.adapter = CustomAdapter()

        if(!show_phone.isNullOrEmpty()){
            val title =findViewById<TextView>(R.id.gammUnbindListTitle)
            title.text = "以下账号已认证当前安全手机号 $show_phone 勾选后可快速绑定手机密保功能"
        }else{
            val title = findViewById<TextView>(R.id.gammUnbindListTitle)
            title.text = "选择账号可快速绑定"
        }

        val listView = findViewById<ListView>(R.id.gammUnbindListView)

        // The tap has already toggled the row, so checkedItemIds includes it; with limitNums 2 and
        // a third row tapped the count is 3, so that row is unchecked again and a toast is shown.
        listView.onItemClickListener= AdapterView.OnItemClickListener{ _,_,position,_ ->
            val list = findViewById<ListView>(R.id.gammUnbindListView)
            val checkedIds = list?.checkedItemIds
            if((checkedIds?.size?:0) >limitNums){
                findViewById<ListView>(R.id.gammUnbindListView).setItemChecked(position,false)
                GammApplication.getInstance().showToast("最多只能选择${limitNums}个账号")
            }

        }


        // Checks every row before any tap reaches the listener, so the dialog opens with all
        // accounts selected.
        for (i in 0 until unBindAccounts!!.size) {
            findViewById<ListView>(R.id.gammUnbindListView).setItemChecked(i, true)
        }

        // The click below dismisses and calls cancel whichever label is shown.
        findViewById<TextView>(R.id.gammUnbindCancel).text = if (mQueryThird) "不再提示" else "取消"
        findViewById<TextView>(R.id.gammUnbindCancel).onClick {
            dismiss()
            callback?.cancel()
        }
        findViewById<TextView>(R.id.gammUnbindConfirm).onClick {
            val list = findViewById<ListView>(R.id.gammUnbindListView)
            val checkedIds = list?.checkedItemIds
            // The checked ids are positions from getItemId, so they index unBindAccounts directly.
            if(checkedIds?.isEmpty()==false){
                var select=""
                // For checked positions 0 and 2 with uids "a" and "c", select becomes "a,c," and
                // the substring drops the last comma to give "a,c".
                for(i in checkedIds.indices){
                    select+=unBindAccounts?.get(checkedIds[i].toInt())?.uid+","
                }
                callback?.selected(select.substring(0, select.length - 1))
                dismiss()
            }else{
                GammApplication.getInstance().showToast("至少选择一个账号哦~")
            }

        }
    }

    /**
     * Reports cancel before the default handling dismisses the dialog.
     */
    override fun onBackPressed() {
        callback?.cancel()
        super.onBackPressed()
    }

    private inner class CustomAdapter : BaseAdapter() {
        override fun getCount(): Int = unBindAccounts?.size ?: 0

        override fun getItem(position: Int): UnBindAccountsResBean.UnBindItemDataBean? = unBindAccounts?.get(position)

        /**
         * The position doubles as the id; with hasStableIds true, ListView fills checkedItemIds
         * with these values, which the confirm handler relies on.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = true

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val holder: ViewHolder
            val view: View?
            if (convertView == null) {
                holder = ViewHolder()
                // Each row is inflated once and then reused through the ViewHolder kept in its
                // tag; a recycled row has its text and icon overwritten below.
                view = layoutInflater?.inflate(R.layout.gamm_unbind_account_item, null)
                holder.txt = view?.findViewById(R.id.gammUnbindItemTxt)
                holder.img = view?.findViewById(R.id.gammUnbindAccountIcon)
                view?.tag = holder
            }
            else {
                holder = convertView.tag as ViewHolder
                view = convertView
            }
            // Falls back to showaccount when show_name is null or empty.
            if (getItem(position)?.show_name.isNullOrEmpty()) {
                holder.txt?.text = getItem(position)?.showaccount
            }
            else {
                holder.txt?.text = getItem(position)?.show_name
            }
            ColorManager.getInstance().changeColor1A1A1A(holder.txt)
            val show_icon = getItem(position)?.show_icon
            // An empty show_icon cancels the row's pending load and shows the placeholder.
            CommonImageLoader.loadImage(show_icon, holder.img, ResourceManager.getInstance().getDrawableId("gamm_account_giant"))
            return view
        }

        inner class ViewHolder {
            var txt: TextView?=null
            var img: ImageView?=null
        }
    }
}
