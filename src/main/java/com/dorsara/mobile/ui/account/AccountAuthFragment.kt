/*
 * Hosts a three-tab pager for verifying an account's phone, email and identity card, and posts the
 * current tab's input to the backend when the user confirms. The account JSON is read from the
 * fragment's bundle in onCreate and held in the companion object until onDestroy, so every request
 * method sends the same uid. Each tab's confirm callback and the toolbar's right button all lead
 * to execAuthConfirm, which picks updatePhone, updateEmail or updateIdCard by pager position. On
 * server success each request calls mergeVerify with request code 1000, 1001 or 1002, and
 * onActivityResult passes a RESULT_OK back to the matching tab's authed. isOperated records that a
 * request went out, so closing the screen can report RESULT_OK to the hosting activity.
 */
package com.dorsara.mobile.ui.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.base.VerifyConstants
import com.dorsara.mobile.netmodel.AccountInfoDataBean
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.netmodel.ToastControlBean
import com.dorsara.mobile.netmodel.UpdateIdcardResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R
import com.google.gson.Gson

import okhttp3.Request

import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountAuthFragment : TabLayoutViewPagerFragment() {

    /**
     * The companion holds state shared by every instance. account is replaced only when the bundle
     * string is non-empty, so without that string it keeps any earlier value until onDestroy
     * clears it.
     */
    companion object {
        /**
         * Bundle key whose value is the account as a JSON string, parsed with Gson into
         * AccountInfoDataBean.
         */
        val ACCOUNT = "accountInfo"
        var account: AccountInfoDataBean? = null
    }

    /**
     * Each tab fragment is created once per host and returned by subGetItem. That way the
     * callbacks set in subCreateView and the authed calls in onActivityResult reach the instances
     * the pager shows.
     */
    var mPhoneAuthFragment:AccountPhoneAuthFragment = AccountPhoneAuthFragment()
    var mEmailAuthFragment:AccountEmailAuthFragment = AccountEmailAuthFragment()
    var mRealnameAuthFragment:AccountRealNameAuthFragment = AccountRealNameAuthFragment()

    /**
     * Becomes true when a phone, email or id-card request is sent, and when the id-card tab is
     * confirmed while account already has an id card. onBackPressed, navigationOnClick and the
     * phone branch read it to decide whether to set RESULT_OK.
     */
    var isOperated = false
    /**
     * Response of the last successful id-card update. It is kept until onActivityResult for 1002
     * hands its first data entry to the real-name tab.
     */
    var idCard: UpdateIdcardResBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application flag is raised on every creation, before any confirmation happens.
        GammApplication.getInstance().isNeedRefreshAccountInfo = true
        // Title order must match subGetItem's positions 0, 1 and 2 and the value returned by
        // count.
        setTabLayoutTitle(arrayOf("手机认证", "邮箱认证", "实名认证"))
        val info = bundle.getString(ACCOUNT, "")
        if(!TextUtils.isEmpty(info))
            account = Gson().fromJson(info, AccountInfoDataBean::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    override fun count(): Int {
        return 3
    }

    /**
     * Any position outside 0..2 falls back to the phone tab rather than failing.
     */
    override fun subGetItem(position: Int): Fragment {
        when (position) {
            0 -> return mPhoneAuthFragment
            1 -> return mEmailAuthFragment
            2 -> return mRealnameAuthFragment
        }

        return mPhoneAuthFragment
    }

    override fun subCreateView(view: View?) {
        // The right toolbar button is made INVISIBLE, yet it is still wired to execAuthConfirm.
        buildToolbar(view, "信息认证", R.color.c10, R.color.gamm_sdk_white, R.drawable.gamm_toolbar_back_black)

        view?.findViewById<TextView?>(R.id.gammToolbarRight)?.visibility = View.INVISIBLE
        view?.findViewById<TextView?>(R.id.gammToolbarRight)?.text = "确认"
        view?.findViewById<TextView?>(R.id.gammToolbarRight)?.setTextColor(resources.getColor(R.color.c10))
        view?.findViewById<TextView?>(R.id.gammToolbarRight)?.onClick { execAuthConfirm() }

        // Every tab gets a callback into execAuthConfirm, so a confirm inside any tab runs the
        // same pager-position dispatch.
        mPhoneAuthFragment.setAuthConfirmCallBack(object : AuthConfirmCallBack {
            override fun AuthConfirmClicked() {
                execAuthConfirm()
            }

        })

        mEmailAuthFragment.setAuthConfirmCallBack(object : AuthConfirmCallBack {
            override fun AuthConfirmClicked() {
                execAuthConfirm()
            }

        })

        mRealnameAuthFragment.setAuthConfirmCallBack(object : AuthConfirmCallBack {
            override fun AuthConfirmClicked() {
                execAuthConfirm()
            }

        })

    }

    interface AuthConfirmCallBack {
        fun AuthConfirmClicked()
    }

    /**
     * Dispatches on mViewPager's current item. If mViewPager is null, no branch matches and
     * nothing happens. For example, on tab 1 with isRealAuthMail false, the activity finishes with
     * RESULT_OK even though no request was sent.
     */
    fun execAuthConfirm(){
        if (mViewPager?.currentItem == 2) {
            // An id card already on the shared account closes the screen as a success without
            // contacting the server.
            if(!TextUtils.isEmpty(account?.idcard)){
                isOperated = true
                root.setSafeResult(Activity.RESULT_OK)
                root?.finish()
            }else {
                val authInfo = mRealnameAuthFragment.getAuthInfo()
                // When getAuthInfo returns null, no request is sent, the loading view is not shown
                // and isOperated is left unchanged.
                authInfo?.let {
                    isOperated = true
                    updateIdCard(it)
                }
            }
        } else if (mViewPager?.currentItem == 1) {
            if (!mEmailAuthFragment.isRealAuthMail()) {
                root.setSafeResult(Activity.RESULT_OK)
                root?.finish()
                return
            }
            val authInfo = mEmailAuthFragment.getAuthInfo()
            authInfo?.let {
                isOperated = true
                updateEmail(it)
            }
        } else if (mViewPager?.currentItem == 0) {
            // Unlike the email branch, this sets RESULT_OK only when a verification request was
            // sent, as back and navigation do.
            if (!mPhoneAuthFragment.isRealAuthPhone()) {
                if (isOperated) {
                    root.setSafeResult(Activity.RESULT_OK)
                }
                root?.finish()
                return
            }
            val authInfo = mPhoneAuthFragment.getAuthInfo()
            authInfo?.let {
                isOperated = true
                updatePhone(it)
            }
        }
    }

    /**
     * Runs from onActivityCreated and again from refreshAllUI. The status bar's light mode follows
     * ColorManager.isLightMode.
     */
    private fun initViews() {//初始化UI
        if (ColorManager.getInstance().isLightMode) {
            StatusBarUtil.StatusBarLightMode(safeRoot, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot, false)
        }

        ColorManager.getInstance().changeColorF3F3F3(rootView)

        // This toolbar uses ColorManager colors and a drawable id looked up by name, whereas
        // subCreateView passes fixed color and drawable resources.
        buildToolbar(rootView, "信息认证", ColorManager.getInstance().color1A1A1A, ColorManager.getInstance().colorFFFFFF, ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black"))

        if (mTabLayout != null) {
            mTabLayout?.setBackgroundColor(resources.getColor(ColorManager.getInstance().colorFFFFFF))
        }
        if (mTabLayout != null) {
            mTabLayout?.setSelectedTabIndicatorColor(resources.getColor(ColorManager.getInstance().color000000))
        }
        if (mTabLayout != null) {
            mTabLayout?.setTabTextColors(resources.getColor(ColorManager.getInstance().color4F4F4F), resources.getColor(ColorManager.getInstance().color000000))
        }
    }

    /**
     * Field use differs by request: phone sends nameOrEmail as new_phone and idOrCode as mpcode,
     * email sends them as email and code, and id card sends them as tname and idcard. historyUid
     * defaults to empty and only updateIdCard sends it.
     */
    data class AuthBean(val nameOrEmail:String, val idOrCode:String, var historyUid:String = "")
    interface AuthedCallback {
        /**
         * idCard defaults to null, so an implementer can be called with no argument.
         */
        fun authed(idCard:UpdateIdcardResBean.UpdateIdcardDataBean? = null)
    }

    /**
     * A null authBean still sends the request, with empty strings for both fields.
     */
    fun updatePhone(authBean: AuthBean?) {
        showCommonLoading()
        var request = LinkedHashMap<String, Any>()
        request["mpcode"] = authBean?.idOrCode ?: ""
        request["new_phone"] = authBean?.nameOrEmail ?: ""
        ZTHttpService.post().addParams(request).tag(ToastControlBean())
                .url("https://app-backend.example/manito/user/auth-phone")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                    override fun onSuccess(request: Request?, t: BaseNetBean<Any>): Boolean {
                        // When the base callback rejects the response, only the loading view is
                        // hidden and no verification step starts. Every outcome path hides the
                        // loading view shown at the start.
                        if (!super.onSuccess(request, t)) {
                            hideCommonLoading()
                            return false
                        }
                        hideCommonLoading()
                        // Request code 1000 is how onActivityResult recognises the phone result.
                        GammApplication.getInstance().mergeVerify(this@AccountAuthFragment, VerifyConstants.phone, account?.uid, 1000)
                        return true
                    }

                    override fun onNetFailure(request: Request?, exp: Throwable?) {
                        super.onNetFailure(request, exp)
                        hideCommonLoading()
                        GammApplication.getInstance().onNetFailure()
                    }

                    override fun onServerFailure(request: Request?, errorCode: Int, error: String?) {
                        super.onServerFailure(request, errorCode, error)
                        hideCommonLoading()
                        GammApplication.getInstance().onServerFailure()
                    }
                })
    }

    fun updateEmail(authBean: AuthBean?) {
        showCommonLoading()
        var request = LinkedHashMap<String, Any>()
        request["code"] = authBean?.idOrCode ?: ""
        request["email"] = authBean?.nameOrEmail ?: ""
        // Email also sends the uid from the shared account, or an empty string when account is
        // null.
        request["uid"] = account?.uid ?: ""
        ZTHttpService.post().addParams(request).tag(ToastControlBean())
                .url("https://app-backend.example/manito/user/update-email")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                    override fun onSuccess(request: Request?, t: BaseNetBean<Any>): Boolean {
                        if (!super.onSuccess(request, t)) {
                            hideCommonLoading()
                            return false
                        }
                        hideCommonLoading()
                        GammApplication.getInstance().mergeVerify(this@AccountAuthFragment, VerifyConstants.email, account?.uid, 1001)
                        return true
                    }

                    override fun onNetFailure(request: Request?, exp: Throwable?) {
                        super.onNetFailure(request, exp)
                        hideCommonLoading()
                        GammApplication.getInstance().onNetFailure()
                    }

                    override fun onServerFailure(request: Request?, errorCode: Int, error: String?) {
                        super.onServerFailure(request, errorCode, error)
                        hideCommonLoading()
                        GammApplication.getInstance().onServerFailure()
                    }
                })
    }

    fun updateIdCard(authBean: AuthBean?) {
        showCommonLoading()
        var request = LinkedHashMap<String, Any>()
        request["idcard"] = authBean?.idOrCode ?: ""
        request["tname"] = authBean?.nameOrEmail ?: ""
        request["history_uid"] = authBean?.historyUid ?: ""
        request["uid"] = account?.uid ?: ""
        // Unlike the phone and email requests, this one carries no ToastControlBean tag.
        ZTHttpService.post().addParams(request)
                .url("https://app-backend.example/manito/user/update-idcard")
                .enqueue(object : BaseHttpAsyncCallback<UpdateIdcardResBean>() {
                    override fun onSuccess(request: Request?, idCard: UpdateIdcardResBean?): Boolean {
                        if (!super.onSuccess(request, idCard)) {
                            hideCommonLoading()
                            return false
                        }
                        hideCommonLoading()
                        // The response is saved before mergeVerify because onActivityResult for
                        // 1002 reads it afterwards.
                        this@AccountAuthFragment.idCard = idCard
                        GammApplication.getInstance().mergeVerify(this@AccountAuthFragment, VerifyConstants.idcard, account?.uid, 1002)
                        return true
                    }

                    override fun onNetFailure(request: Request?, exp: Throwable?) {
                        super.onNetFailure(request, exp)
                        hideCommonLoading()
                        GammApplication.getInstance().onNetFailure()
                    }

                    override fun onServerFailure(request: Request?, errorCode: Int, error: String?) {
                        super.onServerFailure(request, errorCode, error)
                        hideCommonLoading()
                        GammApplication.getInstance().onServerFailure()
                    }
                })
    }

    // Request codes are the ones passed to mergeVerify for phone, email and id card
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK is handled. Any other result code, or an unknown request code, leaves the
        // tabs unchanged. For 1002, an empty or missing data list passes null to authed.
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            GammApplication.getInstance().showToast("手机验证成功")
            mPhoneAuthFragment.authed()
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            GammApplication.getInstance().showToast("邮箱验证成功")
            mEmailAuthFragment.authed()
        }else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            GammApplication.getInstance().showToast("身份验证成功")
            mRealnameAuthFragment.authed(idCard?.data?.firstOrNull())
        }
    }

    override fun onDestroy() {
        // The shared account is cleared so that a later instance opened without bundle JSON does
        // not send this account's uid.
        account = null
        super.onDestroy()
    }

    /**
     * The activity finishes in every case, and isOperated only decides whether RESULT_OK is set
     * first. The false return value is handed back to the base class.
     */
    override fun onBackPressed():Boolean{
        if (isOperated) {
            root.setSafeResult(Activity.RESULT_OK)
        }
        root.finish()

        return false

    }

    /**
     * The toolbar navigation click mirrors onBackPressed.
     */
    override fun navigationOnClick() {

        if (isOperated) {
            root.setSafeResult(Activity.RESULT_OK)
        }
        root.finish()

    }

    /**
     * No menu actions are handled.
     */
    override fun menuItemOnClick(item: MenuItem) {

    }

    /**
     * Re-applies the ColorManager colors to the status bar, the root view, the toolbar and the
     * tabs.
     */
    override fun refreshAllUI() {
        initViews()
    }

    override fun setStatus() {
        // The background comes from ColorManager's colorFFFFFF value rather than from a fixed
        // resource.
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }
}
