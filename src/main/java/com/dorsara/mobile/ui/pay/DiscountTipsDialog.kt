/*
 * Shows a dialog that lists payment tiers, one row per tier, each with an amount range, an
 * exchange value and a computed discount label. The constructor turns the given map into
 * DiscountBean rows in ascending key order. It also fills in each row's range text before the
 * dialog is shown. onCreate then lays out the view and hands the rows to TipsAdapter, which reads
 * payBeanRadios by position.
 */
package com.dorsara.mobile.ui.pay

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.thirdlogin.ztapp.R
import java.util.SortedMap

class DiscountTipsDialog(context: Activity, payRadios: SortedMap<Int, Int>) : Dialog(context, R.style.GammDiscountTipsDialog) {
    /**
     * Rows in ascending point order, built once in init; the adapter indexes this list directly,
     * so its order is the on-screen order.
     */
    val payBeanRadios: MutableList<DiscountBean> = ArrayList()
    val activity:Activity = context
    /**
     * point is the lower bound of a tier (a map key) and fee the exchange value for that tier (its
     * map value); range stays empty until init fills it.
     */
    inner class  DiscountBean(val point: Int, val fee: Int) {
        var range:String = ""
    }
    init {
        // Copies the map into one ordered by ascending key, so rows are built lowest point first
        // whatever comparator the passed map uses.
        val sd = payRadios.toSortedMap(Comparator { o1, o2 ->
            return@Comparator o1 - o2
        })
        for (items in sd){
            payBeanRadios.add(DiscountBean(items.key, items.value))
        }
        val size = payRadios.size
        // Each tier ends one below the next tier's point, and the last tier is open-ended: for
        // points 10, 50 and 100 the ranges read 10 - 49, 50 - 99, and 100 followed by the
        // open-ended suffix.
        for (index in 0 until size) {
            val payBean = payBeanRadios[index]
            val currentVal = payBean.point
            if (index < (size - 1)) {
                val nextVal = payBeanRadios[index + 1].point
                payBean.range = "\uffe5" + currentVal + " - \uffe5" + (nextVal - 1)
            } else {
                payBean.range = "\uffe5" + currentVal + "\u4ee5\u4e0a"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gamm_discount_dialog_view)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // The background drawable is looked up by name through ResourceManager rather than by a
        // generated resource id.
        findViewById<LinearLayout>(R.id.gammDiscountListRoot)?.background =
                context.resources.getDrawable(ResourceManager.getInstance().getDrawableId("gamm_sdk_white0_corner10_bg"))
        ColorManager.getInstance().changeColor1A1A1A(findViewById<TextView>(R.id.gammDiscountText01))
        ColorManager.getInstance().changeColor1A1A1A(findViewById<TextView>(R.id.gammDiscountText02))
        ColorManager.getInstance().changeColor1A1A1A(findViewById<TextView>(R.id.gammDiscountText03))
        val discountListView = findViewById<ListView>(R.id.gammDiscountList)
        discountListView?.adapter = TipsAdapter()
        val window = window!!
        val params =
            window.attributes
        if (params != null) {
            params.gravity = Gravity.CENTER
        }
    }

    inner class TipsAdapter : BaseAdapter(){
        /**
         * Reuses convertView when it carries a ViewHolder tag and inflates a new row when there is
         * none; a recycled view without a tag throws TypeCastException.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?):  View? {
            val holder: ViewHolder
            val mView: View?
            if (convertView == null) {
                holder = ViewHolder()
                mView = LayoutInflater.from(activity).inflate(R.layout.gamm_discount_tip_item_view, null)

                holder.discountCount = mView.findViewById<TextView>(R.id.gammDiscountCount)
                holder.discountExchange = mView.findViewById<TextView>(R.id.gammDiscountExchange)
                holder.discountFee = mView.findViewById<TextView>(R.id.gammDiscountFee)
                mView.tag = holder
            } else {
                if (convertView.tag != null) {
                    holder = convertView.tag as ViewHolder
                    mView = convertView
                } else {
                    throw TypeCastException("null cannot be cast to non-null type com.dorsara.mobile.ui.pay.DiscountTipsDialog.TipsAdapter.ViewHolder")
                }
            }
            ColorManager.getInstance().changeColor1A1A1A(holder.discountCount)
            ColorManager.getInstance().changeColor1A1A1A(holder.discountExchange)
            val item = getItem(position)
            holder.discountCount?.text = item?.range
            holder.discountExchange?.text = "1\u5143 = " + item?.fee + "\u5de8\u4eba\u70b9\u6570"
            // A fee above 100 gets a discount label computed as (1 / (fee / 100) * 100 + 1),
            // truncated to an int: fee 120 gives 83.33 + 1 = 84.33, shown as 84, and fee 200 gives
            // 51. Fees of 100 or less show the fixed no-discount text in the default color.
            val fee  = if ((item?.fee ?: 0) > 100) {
                holder.discountFee?.setTextColor(activity.resources.getColor(R.color.c17))
                ((1 / ((item?.fee ?: return null) / 100.toDouble()) * 100 + 1).toInt()).toString()+"\u6298"
            }else{
                ColorManager.getInstance().changeColor1A1A1A(holder.discountFee)
                "\u65e0\u6298\u6263"
            }
            holder.discountFee?.text = fee
            return mView
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside payBeanRadios, even though the
         * return type is nullable.
         */
        override fun getItem(position: Int): DiscountBean? {
            return payBeanRadios[position]
        }

        override fun getCount(): Int {
            return payBeanRadios.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class  ViewHolder {
            var discountCount: TextView? = null
            var discountExchange: TextView? = null
            var discountFee: TextView? = null
        }
    }
}
