/*
 * Shows a two-tab login confirmation screen where the user picks one of their accounts to sign in
 * to a calling app, then returns an auth code or error to that app. The launching activity's
 * intent data is parsed into querys, which feeds every later request and the final callback. On
 * start, on a new intent, or on an OK result from the bind-phone screen, the stored PASSPOD_SN is
 * checked. If it is missing, the code runs init, then device registration, then opens bind-phone
 * for a result; otherwise it loads the account list and pushes it to both child tabs. A tapped
 * account triggers getLoginCode, and each of its three outcomes ends in callback2ThirdApp, which
 * launches the caller's callback activity or a web link and then finishes.
 */
package com.dorsara.mobile.ui.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dorsara.assistlib.common.SharedPreferencesCompat
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.AccountAutoLoginResBean
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.netmodel.InitResBean
import com.dorsara.mobile.netmodel.ThirdLoginCodeResBean
import com.dorsara.mobile.thirdlogin.ThirdLoginConstants
import com.dorsara.mobile.thirdlogin.ThirdLoginErrorCode
import com.dorsara.mobile.thirdlogin.ThirdLoginUtil
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.bind.BindPhoneFragment
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.req.gamm.base.Constants
import com.dorsara.thirdlogin.ztapp.R
import com.google.android.material.tabs.TabLayout

import java.lang.reflect.Field

import okhttp3.Request

/**
 * The fragment listens to both the tab bar and the pager so that each one follows the other: tab
 * taps move the pager, and pager swipes select the tab.
 */
@SuppressLint("LongLogTag")
class AccountAutoLoginFragment : BaseFragment(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {

    private val logTag: String = "ThirdLogin-AutoLoginFragment"

    var mTabLayout: TabLayout? = null
    var mViewPager: ViewPager? = null
    /**
     * Page titles are indexed by pager position, so their order must match subGetItem, where index
     * 0 is mBindedFragment and index 1 is mDepositedFragment.
     */
    var tabLayoutTitle: Array<String> = arrayOf("已绑定", "已托管")

    /**
     * Both child fragments are created once per instance and are handed out by the pager adapter.
     * Both receive the same dataList in refreshViews.
     */
    var mBindedFragment: AccountAutoLoginBindedFragment = AccountAutoLoginBindedFragment()
    var mDepositedFragment: AccountAutoLoginDepositedFragment = AccountAutoLoginDepositedFragment()

    /**
     * Stays empty until initAccountAutoLogin parses intent data. If it is never filled,
     * getLoginCode sends empty strings, and callback2ThirdApp takes the web path with an empty
     * link, so the screen only finishes.
     */
    var querys: Map<String?, String?> = LinkedHashMap()
    /**
     * Each successful list response replaces this list outright, and it may become null if the
     * response carries no lists. Failed requests keep the previous value and refresh the tabs with
     * it.
     */
    var dataList: MutableList<AccountAutoLoginResBean.DataBean.ListsBean>? = ArrayList()

    /**
     * The status bar mode follows ColorManager's light mode, and both child tabs get click
     * handlers before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(logTag, "onCreate")
        super.onCreate(savedInstanceState)

        val isLightMode: Boolean = ColorManager.getInstance().isLightMode()
        if (isLightMode) {
            StatusBarUtil.StatusBarLightMode(
                safeRoot,
                true
            )
        } else {
            StatusBarUtil.StatusBarLightMode(
                safeRoot,
                false
            )
        }

        // Both tabs share the same handling: the uid becomes its decimal string, so 1024L is sent
        // as "1024" in the uid param of the login-code request.
        mBindedFragment.setIAccountAutoLoginBinded(object : IAccountAutoLogin {
            override fun onAccountClicked(uid: Long) {
                getLoginCode(uid.toString())
            }
        })

        mDepositedFragment.setIAccountAutoLoginDeposited(object : IAccountAutoLogin {
            override fun onAccountClicked(uid: Long) {
                getLoginCode(uid.toString())
            }
        })
    }

    fun subCreateView(view: View?) {

    }

    override fun setStatus() {
        setBgResource(R.color.c2)
    }

    /**
     * The layout is inflated without a parent, and the pager uses childFragmentManager, so the two
     * tab fragments belong to this fragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(logTag, "onCreateView")

        val view: View = inflater.inflate(R.layout.gamm_account_auto_login_view, null)

        mViewPager = view.findViewById(R.id.gammAccountAutoLoginViewPager1)
        mTabLayout = view.findViewById(R.id.gammAccountAutoLoginTabLayout1)

        mViewPager?.addOnPageChangeListener(this)
        // The adapter delegates to subGetItem and count. getPageTitle indexes tabLayoutTitle
        // directly, so count must not exceed that array's length of two.
        mViewPager?.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return subGetItem(position)
            }

            override fun getCount(): Int {
                return count()
            }

            override fun getPageTitle(position: Int): CharSequence {
                return tabLayoutTitle!![position]
            }
        }

        mTabLayout?.addOnTabSelectedListener(this)
        // Tabs are built from the adapter's page titles, which is why the adapter is assigned
        // first.
        mTabLayout?.setupWithViewPager(mViewPager)

        // These are the light-mode defaults. The dark branch overrides the toolbar colours and
        // recolours the container views.
        var titleColor: Int = R.color.gamm_sdk_black
        var backgroudColor: Int = R.color.white
        var leftIcon: Int = R.drawable.gamm_toolbar_back_black

        val isLightMode: Boolean = ColorManager.getInstance().isLightMode()
        if (!isLightMode) {
            titleColor = R.color.gamm_sdk_D7D7D7
            backgroudColor = R.color.gamm_sdk_black
            leftIcon = R.drawable.gamm_sdk_toolbar_back_white
            view.findViewById<View>(R.id.gammAccountAutoLoginMainRelative).setBackgroundColor(
                resources.getColor(R.color.gamm_sdk_main_F3F3F3_dark)
            )
            view.findViewById<View>(R.id.gammAccountAutoLoginViewInMainRelative).setBackgroundColor(
                resources.getColor(R.color.black)
            )
            view.findViewById<View>(R.id.gammAccountAutoTabLinear).setBackgroundResource(
                R.drawable.gamm_sdk_black0_corner5_0011_bg
            )
            view.findViewById<View>(R.id.gammAccountAutoViewInTabLinear).setBackgroundColor(
                resources.getColor(R.color.gamm_3a3a3c)
            )
            mTabLayout?.setBackgroundColor(resources.getColor(R.color.gamm_sdk_white_dark))
        }

        buildToolbar(
            view, "登录确认", titleColor, backgroudColor, leftIcon
        )

        // The work is posted to the tab bar's queue, so it runs after the tabs have been laid out
        // and have real widths.
        reviseTabWidth()

        return view
    }

    /**
     * The first load runs here and parses the query before deciding between the device setup chain
     * and the account list.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(logTag, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)

        initAccountAutoLogin()

        getMessageListForThirdLogin()
    }

    /**
     * A relaunch with a new intent parses the query again, so querys reflects the newest caller.
     */
    override fun onNewIntent(bundle: Bundle?) {
        Log.d(logTag, "onNewIntent")
        super.onNewIntent(bundle)

        initAccountAutoLogin()

        getMessageListForThirdLogin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(logTag, "onActivityResult,requestCode" + requestCode + ",resultCode" + resultCode)
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK closes the screen, whatever the request code, including
        // a bind-phone run started with request 1000.
        if (resultCode != Activity.RESULT_OK) {
            getRoot().finish()
            return
        }

        initAccountAutoLogin()

        getMessageListForThirdLogin()
    }

    /**
     * Returns early without touching querys when there is no intent data. A serial that is empty
     * or "0" starts supplementFlow. getMessageListForThirdLogin, called right afterwards, checks
     * the same value and returns, so the list loads only after bind-phone comes back OK.
     */
    private fun initAccountAutoLogin() {
        Log.d(logTag, "initAccountAutoLogin")
        if (activity == null || activity?.intent == null || activity?.intent?.getData() == null) {
            Log.d(logTag, "initAccountAutoLogin activity or intent or  data null")
            return
        }
        querys = ThirdLoginUtil.parseQuery(activity!!.intent.data)
        Log.d(logTag, "initAccountAutoLogin,query is " + if (querys == null) null else querys.toString())
        val passPodSn: String = SharedPreferencesCompat.get(
            activity,
            BaseGamm.BaseGammData.PASSPOD_SN, ""
        )
        if (TextUtils.isEmpty(passPodSn) || passPodSn == "0") {
            //没有设备信息。补全设备信息
            Log.d(logTag, "initAccountAutoLogin passPodSn null")
            supplementFlow()
        }
    }

    /**
     * Runs the init request. On success it stores the device id and rand key from the first data
     * element and chains into deviceInfo. If the base callback rejects the response, the chain
     * stops there.
     */
    private fun supplementFlow() {
        Log.d(logTag, "supplementFlow")

        val params: MutableMap<String, Any> = LinkedHashMap()
        params["app_version"] = "1.3.4"
        ZTHttpService.post().addParams(params).url("https://api.service.example/manito/common/init")
            .enqueue(object : BaseHttpAsyncCallback<InitResBean?>() {
                override fun onSuccess(request: Request?, initBean: InitResBean?): Boolean {
                    Log.d(logTag, "supplementFlow onSuccess")
                    // The base class decides whether the response counts as success; returning
                    // false here skips storing the values and skips deviceInfo.
                    if (!super.onSuccess(request, initBean)) {
                        return false
                    }
                    val data: MutableList<InitResBean.InitDataBean?>? = initBean?.data
                    val dataBean: InitResBean.InitDataBean? = data?.get(0)
                    Log.d(
                        logTag,
                        "supplementFlow onSuccess md5 " + if (dataBean?.md5_key == null) null else "received"
                    )
                    Log.d(
                        logTag,
                        "supplementFlow onSuccess device id " + if (dataBean == null) null else dataBean.device_id
                    )
                    //保存设备信息
                    SharedPreferencesCompat.newBuilder(activity?.applicationContext)
                        .put(BaseGamm.BaseGammData.DEVICE_ID, dataBean?.device_id)
                        .put(BaseGamm.BaseGammData.RAND_KEY, dataBean?.md5_key).apply()
                    deviceInfo()
                    return true
                }
            })
    }

    /**
     * Registers the device model and the SDK level as an int. On success it opens bind-phone
     * hidden, with THIRD_LOGIN set to 1, for request 1000, and that result returns through
     * onActivityResult.
     */
    private fun deviceInfo() {
        Log.d(logTag, "deviceInfo")

        val params: MutableMap<String, Any> = LinkedHashMap()
        params["app_version"] = "1.3.4"
        params["os"] = "android"
        params["c_model"] = android.os.Build.MODEL
        params["os_version"] = Build.VERSION.SDK_INT
        ZTHttpService.post().addParams(params).url("https://api.service.example/manito/device/info")
            .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any?>?>() {
                override fun onSuccess(request: Request?, baseBean: BaseNetBean<Any?>?): Boolean {
                    Log.d(logTag, "deviceInfo onSuccess")
                    if (!super.onSuccess(request, baseBean)) {
                        return false
                    }
                    XRouter.XRouterBuilder()
                        .from(this@AccountAutoLoginFragment)
                        .hide()
                        .to("gamm://bindphone?" + BindPhoneFragment.THIRD_LOGIN + "=1")
                        .startForResult(1000)
                    return true
                }
            })
    }

    /**
     * Loads the user's authorised accounts only when a serial is stored; otherwise nothing is
     * shown and the loading indicator never appears.
     */
    private fun getMessageListForThirdLogin() {
        Log.d(logTag, "getMessageListForThirdLogin")
        val passPodSn: String = SharedPreferencesCompat.get(
            activity,
            BaseGamm.BaseGammData.PASSPOD_SN, ""
        )
        if (TextUtils.isEmpty(passPodSn) || passPodSn == "0") {
            Log.d(logTag, "getMessageListForThirdLogin not login")
            return
        }
        // Each of the three callback paths below hides this indicator again.
        showCommonLoading()
        val params: MutableMap<String, Any> = LinkedHashMap()
        ZTHttpService.post().addParams(params).url("https://api.service.example/user/auth-accounts")
            .enqueue(object : BaseHttpAsyncCallback<AccountAutoLoginResBean?>() {
                override fun onSuccess(
                    request: Request?,
                    response: AccountAutoLoginResBean?
                ): Boolean {
                    Log.d(logTag, "getMessageListForThirdLogin request onSuccess")
                    if (!super.onSuccess(request, response)) {
                        //出错，不处理先
                        hideCommonLoading()
                        val errcode: Int? = response?.code
                        // A toast is shown only for AUTO_LOGIN_NO_REQUEST, using the server's msg
                        // or the fallback text when msg is null. Other errors are silent and leave
                        // the tabs unrefreshed.
                        if (errcode != null && errcode == Constants.AUTO_LOGIN_NO_REQUEST) {
                            GammApplication.getInstance()
                                .showToast(
                                    response?.msg ?: "未触发自动登录请求"
                                )
                        }
                        return false
                    }
                    hideCommonLoading()
                    // Only the first data element's lists are used; a missing element leaves
                    // dataList null.
                    dataList = response?.data?.get(0)?.lists
                    refreshViews()
                    return true
                }

                override fun onNetFailure(request: Request?, e: Throwable?) {
                    Log.d(logTag, "getMessageListForThirdLogin request onNetFailure")
                    super.onNetFailure(request, e)
                    hideCommonLoading()
                    // On network or server failure the tabs are refreshed with whatever dataList
                    // already held.
                    refreshViews()
                }

                override fun onServerFailure(request: Request?, code: Int, error: String?) {
                    Log.d(logTag, "getMessageListForThirdLogin request onServerFailure")
                    super.onServerFailure(request, code, error)
                    hideCommonLoading()
                    refreshViews()
                }
            })
    }


    /**
     * Reaches each tab view's mTextView field by reflection and sets equal side margins of one
     * third of the spare width. For example, a 300 px tab with 120 px of text has 180 spare, so
     * each margin is 60. Any exception is logged and swallowed, leaving the default layout in
     * place.
     */
    private fun reviseTabWidth() {
        Log.d(logTag, "reviseTabWidth")
        mTabLayout?.post(Runnable {
            try {
                //拿到tabLayout的mTabStrip属性
                val mTabStrip: LinearLayout = mTabLayout?.getChildAt(0) as LinearLayout
                val count1: Int = mTabStrip.childCount
                for (i in 0..count1) {
                    val tabView: View = mTabStrip.getChildAt(i)
                    //拿到tabView的mTextView属性
                    val mTextViewField: Field = tabView.javaClass.getDeclaredField("mTextView")
                    mTextViewField.setAccessible(true)
                    val mTextView: TextView = mTextViewField.get(tabView) as TextView
                    var mTextViewWidth: Int = mTextView.width
                    // A text view that is not yet laid out reports width 0, so it is measured
                    // unconstrained to get its natural width.
                    if (mTextViewWidth == 0) {
                        mTextView.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        mTextViewWidth = mTextView.measuredWidth
                    }
                    //得到tabView的宽度
                    val width: Int = tabView.width
                    val params: LinearLayout.LayoutParams =
                        tabView.layoutParams as LinearLayout.LayoutParams
                    params.leftMargin = (width - mTextViewWidth) / 3
                    params.rightMargin = params.leftMargin
                    tabView.setLayoutParams(params)
                    if (i == count1) {
                        break
                    }
                }

            } catch (e: Exception) {
                Log.d(logTag, "reviseTabWidth exception:" + e.message)
            }
        })
    }

    /**
     * Both tabs receive the identical list, which may be null.
     */
    fun refreshViews() {
        mBindedFragment.refreshViews(dataList)
        mDepositedFragment.refreshViews(dataList)
    }

    /**
     * Sends appId, application_data, redirect_uri and extra from querys, each falling back to an
     * empty string. A single intent is created here and filled by whichever callback fires.
     */
    fun getLoginCode(uid: String) {
        Log.d(logTag, "getLoginCode，uid:" + uid)
        showCommonLoading()

        val intent = Intent()

        val params: MutableMap<String, Any> = LinkedHashMap()
        params["app_id"] = querys["appId"] ?: ""
        params["uid"] = uid
        params["application_data"] = querys["application_data"] ?: ""
        params["redirect_uri"] = querys["redirect_uri"] ?: ""
        params["extra"] = querys["extra"] ?: ""
        ZTHttpService.post().addParams(params).url("https://api.service.example/login23/code")
            .enqueue(object : BaseHttpAsyncCallback<ThirdLoginCodeResBean?>() {
                override fun onSuccess(request: Request?, codeResBean: ThirdLoginCodeResBean?): Boolean {
                    Log.d(logTag, "getLoginCode onSuccess")
                    hideCommonLoading()
                    // This onSuccess does not consult the base class. A null body or any nonzero
                    // code is reported to the caller as AuthDeny.
                    if (codeResBean == null || codeResBean.code != 0) {
                        Log.d(logTag, "getLoginCode onSuccess codeResBean == null || codeResBean.code != 0")
                        intent.putExtra(
                            "_gamm_error_code_",
                            ThirdLoginErrorCode.GammSDKErrCodeAuthDeny.getId()
                        )
                        intent.putExtra(
                            "_gamm_error_msg_",
                            ThirdLoginErrorCode.GammSDKErrCodeAuthDeny.getMsg()
                        )
                        callback2ThirdApp(intent)
                        return false
                    }

                    intent.putExtra(
                        "_gamm_error_code_",
                        ThirdLoginErrorCode.GammSDKSuccess.getId()
                    )
                    intent.putExtra(
                            "_gamm_error_msg_",
                            ThirdLoginErrorCode.GammSDKSuccess.getMsg()
                    )
                    // The auth code and return URL come from the first data element. A null return
                    // URL lets callback2ThirdApp fall back to redirect_uri when it takes the web
                    // path.
                    intent.putExtra("_gamm_auth_code_", codeResBean.data?.get(0)?.code)
                    intent.putExtra(
                        "_gamm_return_url_",
                        if (codeResBean.data?.get(0) == null) null else codeResBean.data?.get(0)?.return_url
                    )
                    callback2ThirdApp(intent)
                    return true
                }

                // A network failure is reported as SentFail, while a server failure below is
                // reported as the common error.
                override fun onNetFailure(request: Request?, e: Throwable?) {
                    Log.d(logTag, "getLoginCode onNetFailure")
                    super.onNetFailure(request, e)
                    hideCommonLoading()
                    intent.putExtra(
                        "_gamm_error_code_",
                        ThirdLoginErrorCode.GammSDKErrCodeSentFail.getId()
                    )
                    intent.putExtra(
                        "_gamm_error_msg_",
                        ThirdLoginErrorCode.GammSDKErrCodeSentFail.getMsg()
                    )
                    callback2ThirdApp(intent)
                }

                override fun onServerFailure(request: Request?, code: Int, error: String?) {
                    Log.d(logTag, "getLoginCode onServerFailure")
                    super.onServerFailure(request, code, error)
                    hideCommonLoading()
                    intent.putExtra(
                        "_gamm_error_code_",
                        ThirdLoginErrorCode.GammSDKErrCodeCommon.getId()
                    )
                    intent.putExtra(
                        "_gamm_error_msg_",
                        ThirdLoginErrorCode.GammSDKErrCodeCommon.getMsg()
                    )
                    callback2ThirdApp(intent)
                }
            })
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab moves the pager to page 0.
        mViewPager?.currentItem = tab?.getPosition() ?: 0
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // An out-of-range position gives no tab, so nothing is selected.
        val tabAt: TabLayout.Tab? = mTabLayout?.getTabAt(position)
        if (tabAt != null) {
            tabAt.select()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun menuItemOnClick(item: MenuItem) {
    }

    /**
     * Builds a user-cancel result. callback2ThirdApp recognises that code and only finishes, so
     * the caller is not launched.
     */
    override fun navigationOnClick() {
        val intent = Intent()
        intent.putExtra(
            "_gamm_error_code_",
            ThirdLoginErrorCode.GammSDKErrCodeUserCancel.getId()
        )
        intent.putExtra(
            "_gamm_error_msg_",
            ThirdLoginErrorCode.GammSDKErrCodeUserCancel.getMsg()
        )
        callback2ThirdApp(intent)
        getRoot().finish()
    }

    /**
     * Handled the same way as the toolbar back button: a cancel result followed by finishing the
     * activity.
     */
    override fun onBackPressed(): Boolean {
        val intent = Intent()
        intent.putExtra(
            "_gamm_error_code_",
            ThirdLoginErrorCode.GammSDKErrCodeUserCancel.getId()
        )
        intent.putExtra(
            "_gamm_error_msg_",
            ThirdLoginErrorCode.GammSDKErrCodeUserCancel.getMsg()
        )
        callback2ThirdApp(intent)
        getRoot().finish()
        return false
    }

    /**
     * Takes one of three paths: a user-cancel code only finishes; a missing packageName opens a
     * web link; otherwise it launches the caller's callback activity. Every path finishes the
     * activity.
     */
    fun callback2ThirdApp(intent: Intent) {
        Log.d(logTag, "callback2ThirdApp")
        if (intent.getStringExtra("_gamm_error_code_") == ThirdLoginErrorCode.GammSDKErrCodeUserCancel.getId()) {
            Log.d(logTag, "callback2ThirdApp cancel")

            getRoot().finish()
            return
        }

        val pkgName = querys["packageName"]
        if (pkgName.isNullOrEmpty()) {
            Log.d(logTag, "packagename is null . open web")
            var weblink: String? = intent.getStringExtra("_gamm_return_url_")
            if (weblink.isNullOrEmpty()) {
                // With no return URL in the result, redirect_uri from the query is used and also
                // written back into the intent.
                weblink = querys["redirect_uri"] ?: ""
                intent.putExtra("_gamm_return_url_", querys["redirect_uri"] ?: "")
            }
            Log.d(logTag, "callback2ThirdApp,weblink:" + weblink)
            // When both links are empty, no browser is started and the screen simply closes.
            if (!weblink.isNullOrEmpty()) {
                val webUri: Uri = Uri.parse(weblink)
                val webViewIntent = Intent(Intent.ACTION_VIEW, webUri)
                Log.d(logTag, "intent webview:" + webViewIntent.toString())
                startActivity(webViewIntent)
            }
            getRoot().finish()
            return
        }

        // The class name is the package plus a fixed suffix, so package "a.b" with suffix S gives
        // "a.bS".
        val clsName = pkgName + ThirdLoginConstants.CALLBACK_ACTIVITY_SUBFIX
        //自动登录成功app回调
        intent.setAction(Intent.ACTION_VIEW).setClassName(pkgName, clsName)
        // The caller's type and state are echoed back unchanged, together with a fixed auth-from
        // marker.
        intent.putExtra("_gamm_command_type_", querys["type"])
        intent.putExtra("_gamm_command_state_", querys["state"])
        intent.putExtra("_gamm_auth_from", "18")
        startActivity(intent)
        getRoot().finish()
    }

    override fun refreshAllUI() {
    }

    /**
     * Any index other than 1, including out-of-range values, returns the bound-accounts fragment.
     */
    fun subGetItem(index: Int): Fragment {
        return when (index) {
            1 -> {
                mDepositedFragment
            }
            else -> {
                mBindedFragment
            }
        }
    }

    /**
     * This fixed count of two must stay in step with tabLayoutTitle and subGetItem.
     */
    fun count(): Int {
        return 2
    }
}
