/*
 * Shows a top-up screen where the user picks a preset amount from a grid or types a custom one,
 * sees the bonus that a fetched ratio table gives for it, and moves on to a confirmation route.
 * onCreate starts two requests. One fills selectBean with the first returned account. The other
 * fills payRadios with amount thresholds and percent ratios, re-sorted so the largest threshold
 * comes first. Views are wired in onCreateView and recoloured by initViews; the grid, text field,
 * dialogs and next button share the account, amount and ratio state held in fields.
 */
package com.dorsara.mobile.ui.pay

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.AccountInfoDataBean
import com.dorsara.mobile.netmodel.AccountInfoResBean
import com.dorsara.mobile.netmodel.PayRadioResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.RippleView
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R
import okhttp3.Request
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.LinkedHashMap
import java.util.SortedMap

/**
 * Implements TextWatcher itself so the custom amount field can register it with
 * addTextChangedListener(this); only onTextChanged does any work.
 */
class PayGiantDirectFragment : BaseFragment(), TextWatcher {

    var gammPayItemAmountGrid: GridView? = null



    var payListadapter: PayListAdapter? = null
    var isClearGridView: Boolean = false
    var gammPayCurAccount: TextView? = null
    var gammPayRandomAmount: EditText? = null
    var gammPayAccountLeft: TextView? = null
    /**
     * Account the payment goes to. It stays null until queryAccountInfo succeeds with a non-empty
     * list, and each action that needs an account checks it and shows the no-bound-account toast
     * instead.
     */
    var selectBean: AccountInfoDataBean? = null
    /**
     * Last grid amount as the raw array string with its unit. Typing a custom amount does not
     * clear it, so the next button decides which one wins.
     */
    var selectAcmount: String = ""
    var toolbarRoot: View? = null

    /**
     * Keys are minimum amounts and values are ratios in percent. It starts in ascending order from
     * sortedMapOf and is replaced by a descending copy once the ratio request succeeds, which the
     * first-match loops rely on.
     */
    var payRadios: SortedMap<Int, Int> = sortedMapOf()
    /**
     * Empty selects the short confirmation route; any other value adds the game, zone and role
     * picked in PayMainFragment.
     */
    var payType: String = ""

    /**
     * The JvmName on the setter keeps the generated setter from clashing with the explicit setPay
     * below on the JVM. onCreate assigns a default, so any value set earlier is replaced; a custom
     * step must be set after onCreate.
     */
    @set:JvmName("pay")
    var pay: GotoPayStep? = null
    fun setPay(value: GotoPayStep?) { pay = value }

    interface GotoPayStep {
        fun pay(accountInfo: AccountInfoDataBean?, amount: String)
    }


    val TIPS = "充值%s巨人点数赠送<font color=\"#0c9ded\">%s</font>巨人点数，最低<font color=\"#0c9ded\">%s</font>折"
    var title = "充值与账单"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both requests start before any view exists, so their callbacks write to view fields only
        // through null-safe calls.
        queryAccountInfo("")
        queryPayRadioApi()

        // Default step: opens the confirm route with hide() on this fragment and passes amount,
        // uid and display account in the query string.
        pay = object : GotoPayStep {
            override fun pay(accountInfo: AccountInfoDataBean?, amount: String) {
                if (TextUtils.isEmpty(payType)) {

                    XRouter.XRouterBuilder().from(this@PayGiantDirectFragment).hide()
                        .to("gamm://payconfirm?${PayConfirmFragment.PAY_TYPE}=$payType&991&${PayConfirmFragment.AMOUNT}=$amount&991&${PayConfirmFragment.ACCOUNT_ID}=${accountInfo?.uid}&991&${PayConfirmFragment.ACCOUNT_NAME}=${accountInfo?.showaccount}").start()
                } else {
                    // Also reads the static game, zone and role selections of PayMainFragment, so
                    // these must be chosen before pay is called. A null selection is written into
                    // the string as "null".
                    XRouter.XRouterBuilder().from(this@PayGiantDirectFragment).hide()
                        .to("gamm://payconfirm?${PayConfirmFragment.PAY_TYPE}=$payType&991&${PayConfirmFragment.AMOUNT}=$amount&991&${PayConfirmFragment.ACCOUNT_ID}=${accountInfo?.uid}&991&${PayConfirmFragment.ACCOUNT_NAME}=${accountInfo?.showaccount}&991&${PayConfirmFragment.GAME_ID}=${PayMainFragment.gameSelected?.id}&991&${PayConfirmFragment.GAME_NAME}=${PayMainFragment.gameSelected?.name}&991&${PayConfirmFragment.ZONE_ID}=${PayMainFragment.zoneSelected?.zid}&991&${PayConfirmFragment.ZONE_NAME}=${PayMainFragment.zoneSelected?.zone}&991&${PayConfirmFragment.ROLE_ID}=${PayMainFragment.roleSelected?.charid}&991&${PayConfirmFragment.ROLE_NAME}=${PayMainFragment.roleSelected?.charname}")
                            .start()
                }
            }
        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has returned the layout, so initViews can recolour the inflated
        // views.
        initViews()
    }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    /**
     * 退出
     */
    override fun navigationOnClick() {
        safeRoot?.finish()
    }

    override fun menuItemOnClick(item: MenuItem) {
    }

    override fun refreshAllUI() {
        // Re-runs the same colouring pass, so initViews has to stay callable any number of times.
        initViews()
    }

    private fun initViews() {
        if (ColorManager.getInstance().isLightMode) {
            StatusBarUtil.StatusBarLightMode(safeRoot, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot, false)
        }

        ColorManager.getInstance().changeColorF3F3F3(rootView)
        // Rebuilds the toolbar with themed colours and a drawable looked up by name, replacing the
        // fixed resource ids used in onCreateView.
        buildToolBarWithBackTextAndIcon(
            rootView, "返回", ColorManager.getInstance().color1A1A1A, title, ColorManager.getInstance().color1A1A1A,
            ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black")
        )
        ColorManager.getInstance().changeColorFFFFFF(toolbarRoot)

        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<View>(R.id.gammPayRLChangeAccount))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById(R.id.gamm_sdk_PayCurAccount_title))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById(R.id.gammPayCurAccount))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById(R.id.gamm_sdk_PayAccountLeft_title))
        ColorManager.getInstance().changeColor000000(rootView?.findViewById(R.id.gammPayAccountLeft))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById(R.id.gammPayAccountBill))
        ResourceManager.getInstance().setBackGroundDrawable(
            rootView?.findViewById(R.id.gammPayAccountBill),
            "gamm_sdk_gray0_corner_bg"
        )

        ColorManager.getInstance().changeColor8F8F8F(rootView?.findViewById(R.id.gamm_sdk_select_amount_title))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<View>(R.id.gammPayItemAmountGrid))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<View>(R.id.gamm_sdk_pay_custom_root))
        ColorManager.getInstance().changeColor000000(rootView?.findViewById(R.id.gamm_sdk_pay_custom_title))

        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<View>(R.id.gammPayDiscountRoot))
        ColorManager.getInstance().changeColor000000(rootView?.findViewById(R.id.gammPayDiscountAllTitle))
        ColorManager.getInstance().changeColor000000(rootView?.findViewById(R.id.gammPayDiscountAll))



        gammPayRandomAmount?.setTextColor(resources.getColor(ColorManager.getInstance().color1A1A1A))
        gammPayRandomAmount?.setHintTextColor(resources.getColor(ColorManager.getInstance().color8F8F8F))

        // Rebinds the grid cells so they are drawn again under the current theme.
        payListadapter?.notifyDataSetChanged()

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the returned view is attached by the caller.
        val layout: View = inflater.inflate(R.layout.gamm_pay_giant_view, null);

        buildToolBarWithBackTextAndIcon(
            layout,
            "返回",
            R.color.gamm_sdk_1a1a1a,
            title,
            R.color.gamm_sdk_1a1a1a,
            R.drawable.gamm_toolbar_back_black
        )

        toolbarRoot = layout.findViewById(R.id.gammToolbarRoot)

        gammPayItemAmountGrid = layout.findViewById(R.id.gammPayItemAmountGrid)

        gammPayAccountLeft = layout.findViewById(R.id.gammPayAccountLeft)
        gammPayCurAccount = layout.findViewById(R.id.gammPayCurAccount)
        gammPayRandomAmount = layout.findViewById(R.id.gammPayRandomAmount)

        payListadapter = PayListAdapter(context)
        // The adapter asks this callback for the bonus of each amount cell; over500Moneys computes
        // it from payRadios.
        payListadapter?.getAddMoney = object : PayListAdapter.GetAddMoney {
            override fun getAddMoney(str: String): Int {
                return over500Moneys(str)
            }
        }
        gammPayItemAmountGrid?.adapter = payListadapter

        gammPayItemAmountGrid?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                // Clearing the custom field first fires onTextChanged with empty text, which skips
                // the tips. The tips shown afterwards therefore come from the preset.
                layout.findViewById<EditText>(R.id.gammPayRandomAmount).setText("")
                // childCount counts only the cells the GridView currently has laid out, so only
                // those are reset. The !! assumes the grid was found in the layout.
                val childCount = gammPayItemAmountGrid?.childCount
                val array = ArrayList<View?>()
                for (i in 0 until childCount!!) {
                    array.add(layout.findViewById<GridView>(R.id.gammPayItemAmountGrid)?.getChildAt(i))
                }
                // Reset every cell to the unselected look
                for (child in array) {

                    child?.findViewById<TextView>(R.id.gammPayItemAmount)?.setTextColor(
                        resources.getColor(
                            ColorManager.getInstance().color1A1A1A
                        )
                    )
                    child?.findViewById<TextView>(R.id.gammPayItemAmountContent)?.setTextColor(
                        resources.getColor(
                            ColorManager.getInstance().color8F8F8F
                        )
                    )
                    val res =
                        ResourceManager.getInstance().getDrawableId("gamm_sdk_gray0_corner5_bg")
                    if (res > 0) {
                        child?.setBackgroundResource(res)
                    }
                }

                // Highlights only the clicked cell, after all visible cells were reset above.
                var child = view
                child.findViewById<TextView>(R.id.gammPayItemAmount).setTextColor(
                    resources.getColor(
                        R.color.gamm_sdk_r1
                    )
                )
                child.findViewById<TextView>(R.id.gammPayItemAmountContent).setTextColor(
                    resources.getColor(
                        R.color.gamm_sdk_r1
                    )
                )
                child.setBackgroundResource(R.drawable.gamm_sdk_r1_corner5_bg)
                // position indexes gamm_pay_amount directly, so the grid's cells must follow that
                // array's order.
                selectAcmount = resources.getStringArray(R.array.gamm_pay_amount)[position];
                // Strips the unit before parsing, e.g. "100元" gives 100; toInt throws if anything
                // but digits is left.
                over500ShowTips(selectAcmount.replace("元", "").toInt())

            }
        })


        var gammPayRLChangeAccount =
            layout.findViewById<RelativeLayout>(R.id.gammPayRLChangeAccount)
        gammPayRLChangeAccount?.onClick {
            if (selectBean == null) {
                GammApplication.getInstance().showNoBindAccountErrorToast()
                return@onClick
            }
            // The dialog gets the current uid. A selection updates currentPayUid and both labels,
            // and clears the custom amount so a stale value is not paid to the new account.
            PayChangeAccountDialog(activity!!, selectBean?.uid ?: "", object : PayChangeAccountDialog.SelectedCallback {
                override fun selected(bean: AccountInfoDataBean?) {
                    selectBean = bean
                    GammApplication.getInstance().currentPayUid = selectBean?.uid
                    gammPayCurAccount?.setText(selectBean?.showaccount)
                    gammPayAccountLeft?.setText("${String.format("%s巨人点数", selectBean?.point)}")
                    layout.findViewById<EditText>(R.id.gammPayRandomAmount).setText("")

                }
            }).show()
        }

        val gammPayNext = layout.findViewById<RippleView>(R.id.gammPayNext)
        gammPayNext?.onClick {
            val editAmount = layout.findViewById<EditText>(R.id.gammPayRandomAmount)

            // Custom text wins over the grid choice; if both are empty a toast is shown and
            // nothing proceeds.
            var payAmount = editAmount.getText().toString().trim()
            if (TextUtils.isEmpty(payAmount) && TextUtils.isEmpty(selectAcmount)
            ) {
                GammApplication.getInstance().showToast("请选择或输入金额")
                return@onClick
            }


            if (selectBean == null) {
                GammApplication.getInstance().showNoBindAccountErrorToast()
            } else {
                // For example, with "100元" picked and "250" typed, "250" is sent; with the field
                // empty, "100元" is sent with its unit.
                if (payAmount == "") {
                    payAmount = selectAcmount
                }
                pay?.pay(selectBean, payAmount)
            }
        }

        val gammPayRandomAmountView = layout.findViewById<EditText>(R.id.gammPayRandomAmount)
        gammPayRandomAmountView?.addTextChangedListener(this)

        var gammPayDiscountAllView = layout.findViewById<TextView>(R.id.gammPayDiscountAll)
        // Both the discount text and the help icon open the same dialog with the payRadios map
        // held at click time.
        gammPayDiscountAllView?.onClick {
            DiscountTipsDialog(activity!!, payRadios).show()
        }
        var gammPayHelpView = layout.findViewById<ImageView>(R.id.gammPayHelp)
        gammPayHelpView?.onClick {
            DiscountTipsDialog(activity!!, payRadios).show()
        }
        var gammPayAccountBillView = layout.findViewById<TextView>(R.id.gammPayAccountBill)


        gammPayAccountBillView?.onClick {
            // The bill screen needs an account, so without one only the toast is shown.
            if (selectBean == null) {
                GammApplication.getInstance().showNoBindAccountErrorToast()
            } else {
                gotoAccountBalance()
            }
        }


        return layout;

    }

    private fun gotoAccountBalance() {
        GammApplication.getInstance().gotoAccountBalance(this)
    }


    /**
     * Shows the discount row and fills it with the amount and its value after the ratio. With
     * payRadios {1000→110, 500→105} and 800, key 1000 fails and 500 matches, so ratio is 1.05 and
     * current is 800*100*1.05 = 84000. If no key matches, ratio stays 1.0 and current is the
     * amount times 100. Despite the name, it runs for any amount.
     */
    fun over500ShowTips(originAmount: Int) {
        rootView?.let {
            it.findViewById<LinearLayout>(R.id.gammPayDiscountRoot)?.visibility = View.VISIBLE
        }

        // payRadios is sorted by descending threshold, so the first match is the best ratio
        var ratio: Double = 1.0
        for ((k, v) in payRadios) {
            if (originAmount >= k) {
                ratio = (v.toDouble() / 100)
                break
            }
        }
        // toInt truncates toward zero.
        var current = (originAmount * 100 * ratio).toInt()

        rootView?.let {
            it.findViewById<TextView>(R.id.gammPayDiscountAll)?.text =
                String.format(resources.getString(R.string.gamm_pay_discount), originAmount, current)

        }

    }

    /**
     * Returns only the extra over the plain amount, and 0 below 500. With the same table, "800元"
     * gives 800*100*(1.05-1), truncated to 4000. A matched ratio under 100 percent would give a
     * negative value.
     */
    fun over500Moneys(str: String): Int {
        var originAmount = str.replace("元", "").toInt()
        var current = 0
        if (originAmount >= 500) {
            var ratio: Double = 1.0
            for ((k, v) in payRadios) {
                if (originAmount >= k) {
                    ratio = (v.toDouble() / 100)
                    break
                }
            }
            current = (originAmount * 100 * (ratio - 1)).toInt()
        }

        return current
    }

    /**
     * Only the first element of data is read. Each item maps point to fee, and a repeated point
     * keeps the last fee.
     */
    fun queryPayRadioApi() {
        val params: MutableMap<String, Any> = LinkedHashMap()
        ZTHttpService.post().addParams(params)
            .url("https://pay-backend.example/manito/pay/fill-continuously-ratio")
            .enqueue(object : BaseHttpAsyncCallback<PayRadioResBean>() {
                override fun onSuccess(request: Request?, response: PayRadioResBean?): Boolean {
                    if (!super.onSuccess(request, response)) {
                        return false
                    }
                    response?.data?.get(0)?.list?.let {
                        for (item in it) {
                            payRadios.put(item.point, item.fee)
                        }
                    }
                    // Re-sorted descending, so the first key not above an amount is the largest
                    // threshold that amount reaches.
                    payRadios = payRadios.toSortedMap { o1, o2 -> (o2 - o1) }
                    // Rebinds the grid so getAddMoney is asked again with the loaded ratios.
                    payListadapter?.notifyDataSetChanged()
                    return true
                }
            })
    }



    /**
     * Caps the custom amount at 10000. Typing 12000 calls setText("10000"), which runs this
     * watcher again for the new text before the outer call continues, so both passes read "10000".
     * Text that is not an integer makes toInt throw.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        s?.let {
            if (s.toString() != "" && it.toString().toInt() > 10000) {
                gammPayRandomAmount?.setText("10000")
            }

        }
        // Reads the field rather than s, so a cap just applied is the value used.
        var originAmount = gammPayRandomAmount?.text.toString()
        if (!TextUtils.isEmpty(originAmount)){
            over500ShowTips(originAmount.toInt())
        }

    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Every outcome hides the common loading indicator. On success the first account becomes
     * selectBean and the current pay uid; an empty list leaves both null.
     */
    fun queryAccountInfo(uid: String) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["uid"] = uid
        ZTHttpService.post().addParams(params)
            .url("https://pay-backend.example/manito/account/info")
            .enqueue(object : BaseHttpAsyncCallback<AccountInfoResBean>() {
                override fun onNetFailure(request: Request?, throwable: Throwable?) {
                    super.onNetFailure(request, throwable)
                    hideCommonLoading()
                }

                override fun onServerFailure(
                    request: Request?,
                    errorCode: Int,
                    message: String?
                ) {
                    super.onServerFailure(request, errorCode, message)
                    hideCommonLoading()
                }

                override fun onSuccess(request: Request?, response: AccountInfoResBean?): Boolean {
                    if (!super.onSuccess(request, response)) {
                        hideCommonLoading()
                        return false
                    }
                    selectBean = response?.data?.firstOrNull()
                    GammApplication.getInstance().currentPayUid = selectBean?.uid
                    hideCommonLoading()
                    // The labels may still be null if the response arrives before onCreateView, in
                    // which case only the fields are set.
                    gammPayCurAccount?.setText(selectBean?.showaccount)
                    gammPayAccountLeft?.setText("${String.format("%s巨人点数", selectBean?.point)}")
                    return true
                }
            })
    }
}
