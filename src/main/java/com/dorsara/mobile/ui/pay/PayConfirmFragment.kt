/*
 * Shows a confirmation screen for a top-up and sends the user on to Alipay or WeChat to pay. In
 * onCreateView it reads the order details from the fragment's arguments bundle, using the keys in
 * the companion object. It then asks the server how many points the amount buys and fills the
 * summary text once that reply arrives. The pay button posts an order request for the chosen
 * channel. A successful Alipay order goes to AlipayUtil, and a successful WeChat order opens its
 * payment page in the in-app web view. initViews reapplies theme colors after the view exists and
 * again on refreshAllUI.
 */
package com.dorsara.mobile.ui.pay

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorsara.assistlib.common.ZTLog
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.PayOrderResBean
import com.dorsara.mobile.netmodel.PayRatioResBean
import com.dorsara.mobile.netmodel.WeiPayOrderResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.ui.common.WebSiteFragment
import com.dorsara.mobile.ui.pay.alipay.AlipayUtil
import com.dorsara.mobile.ui.pay.alipay.PayResultDialog
import com.dorsara.mobile.utils.CommonTool
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.RippleView
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R
import com.google.gson.Gson
import java.util.HashMap
import okhttp3.Request
import org.jetbrains.anko.sdk27.coroutines.onClick

class PayConfirmFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set when the fragment is created, before any order is placed, so the flag is raised even
        // if the user leaves without paying.
        GammApplication.getInstance().isNeedRefreshAccountInfo = true
    }

    /**
     * Uses rootView, safeRoot and toolbarRoot, so it can only run once onCreateView has returned
     * and toolbarRoot has been assigned.
     */
    private fun initViews() {
        // Picks dark status-bar icons in light mode and light icons otherwise, to keep them
        // readable on the themed background.
        if (ColorManager.getInstance().isLightMode) {
            StatusBarUtil.StatusBarLightMode(safeRoot as Activity, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot as Activity, false)
        }
        ColorManager.getInstance().changeColorF3F3F3(rootView)
        // Rebuilds the toolbar with the current theme's color and back icon, replacing the
        // fixed-resource toolbar created in onCreateView.
        buildToolBarWithBackTextAndIcon(
                rootView,
                "返回", ColorManager.getInstance().color1A1A1A, title,
                ColorManager.getInstance().color1A1A1A,
                ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black")
        )
        ColorManager.getInstance().changeColorFFFFFF(toolbarRoot)

        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<FrameLayout>(R.id.gammPayInfoRoot))

        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammPayZhifubao))

        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammPayWechat))

        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById<TextView>(R.id.gamm_sdk_pay_confirm_title00))

        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gammPayInfo))

        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gamm_sdk_pay_confirm_title01))

        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gamm_sdk_pay_confirm_title02))

        ColorManager.getInstance().changeColorDADADA(rootView?.findViewById<View>(R.id.gamm_sdk_pay_confirm_divider_00))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.gamm_pay_confirm_view, null)
        // This first toolbar uses fixed color and drawable resource ids; initViews later swaps it
        // for the themed version.
        buildToolBarWithBackTextAndIcon(view,
                "返回", com.dorsara.thirdlogin.ztapp.R.color.gamm_sdk_1a1a1a, title,
                com.dorsara.thirdlogin.ztapp.R.color.gamm_sdk_1a1a1a,
                com.dorsara.thirdlogin.ztapp.R.drawable.gamm_toolbar_back_black
        )
        // Stored in the field so initViews can recolor the toolbar on each theme refresh.
        toolbarRoot = view.findViewById<RelativeLayout>(com.dorsara.thirdlogin.ztapp.R.id.gammToolbarRoot)

        injectLoading(view)

        // A missing key reads as an empty string rather than null, so every later string operation
        // and format call gets a non-null value.
        val payType = bundle.getString(PAY_TYPE, "")
        val accountId = bundle.getString(ACCOUNT_ID, "")
        val accountName = bundle.getString(ACCOUNT_NAME, "")
        val gameId = bundle.getString(GAME_ID, "")
        val gameName = bundle.getString(GAME_NAME, "")
        val zoneId = bundle.getString(ZONE_ID, "")
        val zoneName = bundle.getString(ZONE_NAME, "")
        val roleId = bundle.getString(ROLE_ID, "")
        val roleName = bundle.getString(ROLE_NAME, "")
        var amount = bundle.getString(AMOUNT, "")
        // Strips one trailing currency character, so "50元" becomes "50"; the server receives the
        // bare number, and the points template adds the unit back itself.
        if (amount.endsWith("元")) {
            amount = amount.substring(0, amount.length - 1)
        }
        // The summary text stays empty until this request succeeds; nothing else in the fragment
        // fills it.
        getGiantRatio(amount, object : RatioCallback {
            override fun callback(point: Int?) {
                // An empty payType selects the short points-purchase summary; any other value
                // selects the longer game top-up summary with game, zone and role.
                if (TextUtils.isEmpty(payType)) {
                    var giantPayTips = GIANT_PAY_TIPS
                    if (!ColorManager.getInstance().isLightMode) {
                        giantPayTips = GIANT_PAY_TIPS_DARK
                        ZTLog.v("html dark")
                    }
                    view.findViewById<TextView>(R.id.gammPayInfo)?.text = Html.fromHtml(String.format(giantPayTips, accountName, amount, point))
                } else {
                    // The seven arguments line up in order with the seven placeholders in
                    // GAME_PAY_TIPS; the fixed second argument fills the top-up type line.
                    view.findViewById<TextView>(R.id.gammPayInfo)?.text = Html.fromHtml(String.format(GAME_PAY_TIPS, accountName, "游戏直充", gameName, zoneName, roleName, amount, point))
                    // The cast requires the info box's parent to be a LinearLayout, and the height
                    // grows by 206 to make room for the extra lines of the longer template.
                    val params = (view.findViewById<FrameLayout>(R.id.gammPayInfoRoot)?.layoutParams) as LinearLayout.LayoutParams
                    params.height += 206
                    view.findViewById<FrameLayout>(R.id.gammPayInfoRoot)?.layoutParams = params
                }
            }
        })

        // Shared by all three click listeners below; it starts true, so pressing pay without
        // touching either row takes the Alipay path.
        var isZhifubao = true
        view.findViewById<LinearLayout>(R.id.gammPayZhifubao)?.onClick {
            isZhifubao = true
            view.findViewById<RadioButton>(R.id.gammPayZhifubaoChecked)?.isChecked = true
            view.findViewById<RadioButton>(R.id.gammPayWechatChecked)?.isChecked = false
        }
        view.findViewById<LinearLayout>(R.id.gammPayWechat)?.onClick {
            isZhifubao = false
            view.findViewById<RadioButton>(R.id.gammPayZhifubaoChecked)?.isChecked = false
            view.findViewById<RadioButton>(R.id.gammPayWechatChecked)?.isChecked = true
        }
        view.findViewById<RippleView>(R.id.gammPayDone)?.onClick {
            if (isZhifubao) {
                createOrder(amount, accountId, gameId, zoneId, roleId)
            } else {
                // Before creating a WeChat order, checks whether the app with this package id is
                // installed, so no server order is made when it is absent.
                if (CommonTool.checkAppExist("com.tencent.mm")) {
                    createWeixinOrder(amount, accountId, gameId, zoneId, roleId)
                } else {
                    GammApplication.getInstance().showToast("您未安装微信，无法支付！")
                }
            }
        }
        return view
    }

    /**
     * Placeholder order: account, top-up type, game, zone, role, amount, expected points.
     */
    val GAME_PAY_TIPS =
            "充值账号：<b><font color=\"#ff0000\">%s</font></b><br/>\n" +
                    "        充值类型：<b>%s</b><br/>\n" +
                    "        游戏：%s<br/>\n" +
                    "        游戏区：%s<br/>\n" +
                    "        游戏角色：%s<br/>\n" +
                    "        <font color=\"#0c9ded\">充值金额：%s</font><br/>\n" +
                    "        <font color=\"#0c9ded\">预计所得巨人点：%s</font>"

    /**
     * Placeholder order: account, amount, points; the unit after the amount is written into the
     * template, which is why onCreateView strips it from the input.
     */
    val GIANT_PAY_TIPS =
            "<font color=\"#4f4f4f\">充值账号   </font><font color=\"#4f4f4f\">%s</font><br/>\n" +
                    "        <font color=\"#4f4f4f\">充值金额   %s元</font><br/>\n" +
                    "        <font color=\"#4f4f4f\">购买点数</font><b><font color=\"#1a1a1a\">   %s巨人点数</font></b>"

    /**
     * Same three placeholders as the light template, with lighter text colors for dark mode.
     */
    val GIANT_PAY_TIPS_DARK =
            "<font color=\"#8f8f8f\">充值账号   </font><font color=\"#8f8f8f\">%s</font><br/>\n" +
                    "        <font color=\"#8f8f8f\">充值金额   %s元</font><br/>\n" +
                    "        <font color=\"#8f8f8f\">购买点数</font><b><font color=\"#d7d7d7\">   %s巨人点数</font></b>"

    /**
     * Passed to the toolbar builder in both onCreateView and initViews.
     */
    var title = "充值确认"

    /**
     * 获取巨人点转换比率
     */
    fun getGiantRatio(amount: String, callback: RatioCallback) {
        val map = mutableMapOf<String, Any>()
        // The amount is sent as given, so it should already have had its trailing unit removed.
        map.put("RMB", amount)
        ZTHttpService
                .post()
                .addParams(map)
                .url("https://pay-api.example/manito/pay/get-points-by-rmb")
                .enqueue(object : BaseHttpAsyncCallback<PayRatioResBean>() {
                    override fun onSuccess(request: Request?, ratioResBean: PayRatioResBean?): Boolean {
                        // When the base class rejects the reply, the callback is never invoked and
                        // the summary text is left unset.
                        if (!super.onSuccess(request, ratioResBean)) return false
                        // Only the first entry's points are used; a null data list or entry yields
                        // null, which is still passed on.
                        val integer = ratioResBean?.data?.get(0)?.points
                        callback.callback(integer)
                        return true
                    }
                })
    }

    /**
     * Creates an H5 WeChat order, marked by paytype "wxpayh5", and opens the returned payment URL
     * inside the app's web view.
     */
    fun createWeixinOrder(amount: String, uid: String, gameId: String, zoneId: String, roleId: String) {
        // Every outcome below, whether rejected reply, success, server failure or network failure,
        // hides this loading indicator.
        showCommonLoading()
        val map = mutableMapOf<String, Any>()
        map.put("money", amount)
        map.put("paytype", "wxpayh5")
        map.put("uid", uid)
        map.put("gameid", gameId)
        map.put("zoneid", zoneId)
        map.put("charid", roleId)
        ZTHttpService
                .post()
                .addParams(map)
                .url("https://pay-api.example/manito/pay/wap-pay")
                .enqueue(object : BaseHttpAsyncCallback<WeiPayOrderResBean>() {
                    override fun onSuccess(request: Request?, order: WeiPayOrderResBean?): Boolean {
                        if (!super.onSuccess(request, order)) {
                            hideCommonLoading()
                            return false
                        }
                        hideCommonLoading()
                        // The URL comes from the first data entry; a null here is still
                        // concatenated into the route as the text "null".
                        val payUrl = order?.data?.get(0)?.pay_url
                        val headers = HashMap<String, Any>()
                        headers.put("Referer", "https://pay-api.example/manito")
                        val json = Gson().toJson(headers)
                        XRouter.XRouterBuilder()
                                .from(this@PayConfirmFragment)
                                .hide()
                                .to("gamm://web?website="
                                        + payUrl
                                        + "&991&"
                                        + WebSiteFragment.SHOW
                                        + "="
                                        + "1"
                                        + "&991&"
                                        + WebSiteFragment.HEADERS
                                        + "="
                                        + json
                                )
                                .start()
                        return true
                    }

                    override fun onServerFailure(request: Request?, code: Int, error: String?) {
                        super.onServerFailure(request, code, error)
                        hideCommonLoading()
                        // The base callback runs first, and then the app-wide failure handler runs
                        // after the loading indicator is hidden.
                        GammApplication.getInstance().onServerFailure()
                    }

                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        super.onNetFailure(request, e)
                        hideCommonLoading()
                        GammApplication.getInstance().onNetFailure()
                    }
                })
    }

    /**
     * Creates an Alipay order; unlike the WeChat request it sends no paytype field.
     */
    fun createOrder(amount: String, uid: String, gameId: String, zoneId: String, roleId: String) {
        showCommonLoading()
        val map = mutableMapOf<String, Any>()
        map.put("money", amount)
        map.put("uid", uid)
        map.put("gameid", gameId)
        map.put("zoneid", zoneId)
        map.put("charid", roleId)
        ZTHttpService
                .post()
                .addParams(map)
                .url("https://pay-api.example/manito/pay/create-order")
                .enqueue(object : BaseHttpAsyncCallback<PayOrderResBean>() {
                    override fun onSuccess(request: Request?, order: PayOrderResBean?): Boolean {
                        if (!super.onSuccess(request, order)) {
                            hideCommonLoading()
                            return false
                        }
                        hideCommonLoading()
                        // The query string from the first data entry is handed to AlipayUtil
                        // unchanged, even if it is null.
                        val query = order?.data?.get(0)?.query
                        callAlipay(query)
                        return true
                    }

                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        super.onNetFailure(request, e)
                        hideCommonLoading()
                        GammApplication.getInstance().onNetFailure()
                    }

                    override fun onServerFailure(request: Request?, code: Int, error: String?) {
                        super.onServerFailure(request, code, error)
                        hideCommonLoading()
                        GammApplication.getInstance().onServerFailure()
                    }
                })
    }

    fun callAlipay(query: String?) {
        // If the fragment is no longer attached to an activity, this returns without starting
        // payment or telling the user.
        AlipayUtil(activity ?: return, query)
                .pay(object : PayResultDialog.DialogCallback {
                    // Retrying reuses the same order query rather than creating a new order on the
                    // server.
                    override fun payAgain() {
                        callAlipay(query)
                    }
                })
    }

    /**
     * The toolbar back action closes the hosting root, not just this fragment.
     */
    override fun navigationOnClick() {
        root.finish()
    }

    /**
     * Theme colors are applied here, not in onCreateView, because initViews reads rootView, which
     * is only available after the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    /**
     * Called on a theme change; it reapplies every color and the status-bar mode through the same
     * path used on creation.
     */
    override fun refreshAllUI() {
        initViews()
    }

    override fun menuItemOnClick(item: MenuItem) {

    }

    /**
     * Assigned in onCreateView and read by initViews; it is null until onCreateView has run.
     */
    var toolbarRoot: View? = null

    /**
     * Argument keys read in onCreateView; callers must put every value as a String, since they are
     * read with getString.
     */
    companion object {
        val ACCOUNT_ID = "accountId"
        val ACCOUNT_NAME = "accountName"
        val GAME_ID = "gameId"
        val GAME_NAME = "gameName"
        val ZONE_ID = "zoneId"
        val ZONE_NAME = "zoneName"
        val ROLE_ID = "roleId"
        val ROLE_NAME = "roleName"
        val PAY_TYPE = "payType"
        val AMOUNT = "amount"
    }

    /**
     * Receives the points for the entered amount; it is only called after a successful ratio
     * request, and the value may be null.
     */
    interface RatioCallback {
        fun callback(point: Int?)
    }
}
