/*
 * Shows the signed-in account's summary screen. onCreateView inflates the layout, keeps the
 * widgets and sends every registered click to onClick. Account data comes in through
 * accountLoadSuccess or accountLoadFailed. onResume and a successful unbind fetch the safety
 * grade, which addAccountSafeStars draws as five stars. The account lock and the passpod lock keep
 * their state only in the ImageView tags: the two request methods read those tags to pick the op
 * they send, and the observers in onClick rewrite them after a reply. Turning the passpod on goes
 * through a verification screen, whose result returns in onActivityResult under request code
 * 10000.
 */
package com.dorsara.mobile.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.common.ZTLog
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.base.VerifyConstants
import com.dorsara.mobile.netmodel.AccountInfoDataBean
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.netmodel.UserGradeResBean
import com.dorsara.mobile.ui.account.AccountAuthFragment
import com.dorsara.mobile.ui.account.AccountResetPassword
import com.dorsara.mobile.ui.account.AccountSafeCheckerFragment
import com.dorsara.mobile.ui.common.CommonTipsDialog
import com.dorsara.mobile.ui.common.NoBindAccountDialog
import com.dorsara.mobile.utils.CommonImageLoader
import com.dorsara.mobile.widget.RippleLinearView
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R
import com.google.gson.Gson
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import org.jetbrains.anko.dip

class AccountFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set from account.uid by accountLoadSuccess and sent as the uid param of the lock request, as
     * an empty string while unset.
     */
    var uid: String? = "";
    /**
     * Set from account.account and appended unencoded to the reset-password route; it stays ""
     * until an account loads.
     */
    var uidAccount: String? = ""
    var gammAccountCurrent: TextView? = null
    /**
     * Its tag is the lock state: null when is_locked is 0 and "1" otherwise, including when no
     * account is loaded; sendAccountLockReq and both observers depend on that encoding.
     */
    var gammAccountLock: ImageView? = null
    var gammAccountBalanceCount: TextView? = null
    var gammSafeLevels: LinearLayout? = null
    var gammAccountEmailAuth: ImageView? = null
    var gammAccountRealNameAuth: ImageView? = null
    var gammAccountIcon: ImageView? = null
    /**
     * Its tag is "on" or "off", mirroring is_passpod_on; sendMibaoLockReq sends "off" only for
     * "on".
     */
    var gammMibaoLock: ImageView? = null

    var account: AccountInfoDataBean? = null
    /**
     * First entry of the latest grade response, serialized into the safe-check route; null until
     * getAccountSafeLevels succeeds.
     */
    var grade: UserGradeResBean.UserGradeDataBean? = null

    override fun setStatus() {
    }

    override fun navigationOnClick() {

    }

    override fun menuItemOnClick(item: MenuItem) {
    }

    override fun refreshAllUI() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.gamm_account_view, null)
        val gammAccountTitle = root?.findViewById<LinearLayout>(R.id.gammAccountTitle)
        val titleLayoutParams = gammAccountTitle?.layoutParams as LinearLayout.LayoutParams
        // Pushes the title bar below the status bar by adding twice statusBarHeight to the margin
        // from the layout; the cast fails if the title's parent does not give
        // LinearLayout.LayoutParams.
        titleLayoutParams.topMargin = titleLayoutParams.topMargin + statusBarHeight * 2
        root.findViewById<LinearLayout>(R.id.gammAccountTitle).layoutParams = titleLayoutParams
        val upperLayoutLayoutParams = root.findViewById<LinearLayout>(R.id.gammAccountUpper).layoutParams
        // The upper block is as tall as half the screen width, e.g. 540 px on a 1080 px wide
        // display.
        upperLayoutLayoutParams.height = getResources().displayMetrics.widthPixels / 2
        root.findViewById<LinearLayout>(R.id.gammAccountUpper).layoutParams = upperLayoutLayoutParams
        gammAccountCurrent = root.findViewById(R.id.gammAccountCurrent)
        gammAccountEmailAuth = root.findViewById(R.id.gammAccountEmailAuth)
        gammAccountRealNameAuth = root.findViewById(R.id.gammAccountRealNameAuth)
        gammAccountBalanceCount = root.findViewById(R.id.gammAccountBalanceCount)
        gammSafeLevels = root.findViewById(R.id.gammSafeLevels)
        val gammResetPassword = root.findViewById<RippleLinearView>(R.id.gammResetPassword)
        gammResetPassword.setOnClickListener(this)
        gammAccountLock = root.findViewById(R.id.gammAccountLock)
        gammMibaoLock = root.findViewById(R.id.gammMibaoLock)
        gammAccountIcon = root.findViewById(R.id.gammAccountIcon)
        gammAccountLock?.setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.gammAccountTitle).setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.gammAccountManager).setOnClickListener(this)
        root.findViewById<RippleLinearView>(R.id.gammAccountRealName).setOnClickListener(this)
        root.findViewById<RippleLinearView>(R.id.gammAccountBalance).setOnClickListener(this)
        root.findViewById<RippleLinearView>(R.id.gammAccountAppeal).setOnClickListener(this)
        root.findViewById<RippleLinearView>(R.id.gammSafeCheck).setOnClickListener(this)
        root.findViewById<RippleLinearView>(R.id.gammMessage).setOnClickListener(this)
        root.findViewById<ImageView>(R.id.gammMibaoLock).setOnClickListener(this)
        root.findViewById<RippleLinearView>(R.id.gammAccountUnbind).setOnClickListener(this)
        return root
    }

    override fun onResume() {
        super.onResume()
        // The grade is fetched again on every resume, so the stars reflect changes made on screens
        // opened from here.
        getAccountSafeLevels()
    }

    /**
     * Copies the account into the fields and widgets. A null data still takes the else branches,
     * so the lock tag becomes "1" and the passpod tag "off".
     */
    fun accountLoadSuccess(data: AccountInfoDataBean?) {
        account = data
        uid = account?.uid
        uidAccount = account?.account
        gammAccountCurrent?.text = account?.showaccount
        if (account != null && account?.is_locked == 0) {
            gammAccountLock?.tag = null
            gammAccountLock?.setImageResource(R.drawable.gamm_account_lock_close)
        } else {
            gammAccountLock?.tag = "1"
            gammAccountLock?.setImageResource(R.drawable.gamm_account_lock_open)
        }
        if (account?.is_passpod_on == 1) {
            gammMibaoLock?.tag = "on"
            gammMibaoLock?.setImageResource(R.drawable.gamm_account_lock_open)
        } else {
            gammMibaoLock?.tag = "off"
            gammMibaoLock?.setImageResource(R.drawable.gamm_account_lock_close)
        }
        // Email and real-name icons show only whether the email and idcard fields are non-empty;
        // their content is not checked.
        if (!TextUtils.isEmpty(account?.email)) {
            gammAccountEmailAuth?.setImageResource(R.drawable.gamm_email_auth)
        } else {
            gammAccountEmailAuth?.setImageResource(R.drawable.gamm_email_unauth)
        }
        if (!TextUtils.isEmpty(account?.idcard)) {
            gammAccountRealNameAuth?.setImageResource(R.drawable.gamm_realname_auth)
        } else {
            gammAccountRealNameAuth?.setImageResource(R.drawable.gamm_realname_unauth)
        }
        gammAccountBalanceCount?.text = account?.point
        // The avatar is only replaced when show_icon is non-empty; otherwise the previous image
        // stays.
        if (!account?.show_icon.isNullOrEmpty() && gammAccountIcon != null) {
            gammAccountIcon?.let { account?.show_icon?.let { it1 -> CommonImageLoader.loadImage(it1, it, R.drawable.gamm_account_giant) } }
        }

    }

    /**
     * Resets the visible fields but leaves uid, uidAccount and the passpod tag as they were.
     */
    fun accountLoadFailed() {
        account = null
        gammAccountCurrent?.text = "无账号"
        gammAccountLock?.tag = null
        gammAccountLock?.setImageResource(R.drawable.gamm_account_lock_close)
        gammAccountBalanceCount?.text = "0"
        gammAccountRealNameAuth?.setImageResource(R.drawable.gamm_realname_unauth)
        gammAccountEmailAuth?.setImageResource(R.drawable.gamm_email_unauth)
    }

    /**
     * Draws exactly five stars, yellow first: a count of 3 gives three yellow and two grey, 0
     * gives five grey, and 8 is clamped to five yellow. A negative count returns early and keeps
     * whatever stars were shown.
     */
    fun addAccountSafeStars(count: Int) {
        if (!ActivityChecker.checkActivity(activity)) {
            return
        }
        var count = count
        if (count < 0) {
            return
        }
        if (count > 5) {
            count = 5
        }
        // Clearing first matters because this runs on every resume; without it each call would
        // append another row of stars.
        gammSafeLevels?.removeAllViews()
        var i = 0
        while (i < count) {
            val star = ImageView(activity)
            star.setImageResource(R.drawable.gamm_account_safe_star_yellow)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.leftMargin = requireActivity().dip(6)
            gammSafeLevels?.addView(star, params)
            i++
        }
        if (count < 5) {
            var i = 0
            val size = 5 - count
            while (i < size) {
                val star = ImageView(activity)
                star.setImageResource(R.drawable.gamm_account_safe_star_grey)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin = requireActivity().dip(6)
                gammSafeLevels?.addView(star, params)
                i++
            }
        }
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.gammResetPassword -> {
                // uidAccount is concatenated as is, so an unloaded account yields an empty value
                // in the query.
                XRouter.XRouterBuilder().from(this).hide().to("gamm://restpassword?" + AccountResetPassword.UID_ACCOUNT + "=" + uidAccount)
                    .start()
            }
            R.id.gammMessage -> {
            }
            R.id.gammAccountLock -> {
                // Applies the result of one lock toggle. true means the tag was null when the
                // reply arrived, so the request sent "on" and the icon switches to the locked tag
                // "1"; false reverses that.
                class LockObserver : DisposableObserver<Boolean>() {
                    override fun onNext(t: Boolean) {
                        if (!ActivityChecker.checkActivity(activity)) {
                            return
                        }
                        if (t) {
                            gammAccountLock?.tag = "1"
                            gammAccountLock?.setImageResource(R.drawable.gamm_account_lock_open)
                            GammApplication.getInstance().showToast(activity!!.resources.getString(R.string.gamm_account_loked))
                        } else {
                            gammAccountLock?.tag = null
                            gammAccountLock?.setImageResource(R.drawable.gamm_account_lock_close)
                            GammApplication.getInstance().showToast(activity!!.resources.getString(R.string.gamm_account_unloked))
                        }

                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                }
                // The emitted 3 is ignored; map reads the tag at emission time, before onNext
                // changes it. The emitter is never completed and errors are swallowed, so a failed
                // request simply produces no update.
                val accountLockSubscription =
                    io.reactivex.Observable.create<Long> { emit -> sendAccountLockReq(emit) }.map { o -> gammAccountLock?.tag == null }
                        .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(LockObserver())
                // Held in compositeDisposable together with any other running toggles.
                compositeDisposable?.add(accountLockSubscription)
            }
            R.id.gammMibaoLock -> {
                // 2 is emitted after the passpod switch request, 3 after the account lock request
                class MibaoObserver : DisposableObserver<Long>() {
                    override fun onNext(t: Long) {
                        if (!ActivityChecker.checkActivity(activity)) {
                            return
                        }
                        // 2 comes from sendMibaoLockReq. A tag of "on" meant that request sent
                        // "off", so only the local state is switched off here. Otherwise enabling
                        // is finished through verification, with request code 10000 handled in
                        // onActivityResult.
                        if (t == 2L) {
                            if (gammMibaoLock?.tag != null && gammMibaoLock?.tag == "on") {
                                gammMibaoLock?.tag = "off"
                                account?.is_passpod_on = 0
                                gammMibaoLock?.setImageResource(R.drawable.gamm_account_lock_close)
                                GammApplication.getInstance()
                                    .showToast(activity!!.resources.getString(R.string.gamm_mibao_loked))
                            } else {
                                GammApplication.getInstance().mergeVerify(this@AccountFragment, VerifyConstants.passpod, GammApplication.getInstance().getCurrentDefaultUid(),
                                    10000)
                            }
                        } else if (t == 3L) {
                            // 3 is emitted only when the account lock request ran first, and that
                            // happens only with tag "1", so that request sent "off".
                            gammAccountLock?.tag = null
                            gammAccountLock?.setImageResource(R.drawable.gamm_account_lock_close)
                            GammApplication.getInstance().showToast(activity!!.resources.getString(R.string.gamm_account_unloked))
                        }

                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                }
                // Both requests share one emitter. When the account is locked, two values may
                // arrive, and their order follows whichever server reply comes back first.
                val mibaoLockSubscription =
                    io.reactivex.Observable.create<Long> { emit ->
                        if (gammAccountLock?.tag != null && gammAccountLock?.tag == "1") {
                            sendAccountLockReq(emit)
                        }
                        sendMibaoLockReq(emit)
                    }.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(MibaoObserver())
                compositeDisposable?.add(mibaoLockSubscription)
            }
            R.id.gammAccountTitle -> {
                XRouter.XRouterBuilder().from(this).hide().to("gamm://setting").start()
            }
            R.id.gammAccountManager -> {
                XRouter.XRouterBuilder().from(this).hide().to("gamm://accountmanager").start()
            }
            R.id.gammAccountRealName -> {
                // The whole account is passed as JSON in the query; Gson writes a null account as
                // the text null.
                XRouter.XRouterBuilder().from(this).hide().to("gamm://authinfo?" + AccountAuthFragment.ACCOUNT + "=" + Gson().toJson(account)).start()
            }
            R.id.gammAccountBalance -> {
                XRouter.XRouterBuilder().from(this).hide().to("gamm://accountbalance").start()
            }
            R.id.gammSafeCheck -> {
                // The safe-check route carries both the account and grade JSON; either may be the
                // text null if not loaded yet.
                XRouter.XRouterBuilder().from(this).hide().to(
                    "gamm://accountsafecheck?" + AccountSafeCheckerFragment.ACCOUNT + "="
                            + Gson().toJson(account) + "&991&" + AccountSafeCheckerFragment.GRADE + "=" + Gson().toJson(grade)
                ).start()
            }
            R.id.gammAccountUnbind -> {
                // An account with a non-empty account name asks for confirmation before unbinding.
                // Without one, the dialog offers the bind screen instead.
                if (!TextUtils.isEmpty(account?.account)) {
                    if (ActivityChecker.checkActivity(activity)) {
                        CommonTipsDialog(activity!!, "确定解绑【" + account?.account + " 】账号吗？", object : CommonTipsDialog.DialogCallback {
                            override fun confirm() {
                                unbindAccount()
                            }

                        }).show()
                    }
                } else {
                    NoBindAccountDialog(activity!!, object : NoBindAccountDialog.DialogCallback {
                        override fun confirm() {
                            XRouter.XRouterBuilder().from(this@AccountFragment).hide().to("gamm://bindaccount").start()
                        }

                    }).show()
                }
            }
            R.id.gammAccountAppeal -> {
                GammApplication.getInstance().showToast(resources.getString(R.string.gamm_waiting_for))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 1000 with RESULT_OK only hides the message red point, looked up again from
        // rootView.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            val rootView = rootView
            if (rootView != null) {
                val gammMessageRedPoint = rootView.findViewById<ImageView>(R.id.gammMessageRedPoint)
                gammMessageRedPoint?.visibility = View.GONE
            }
        }
        // Verification launched by MibaoObserver returns here; only RESULT_OK marks the passpod
        // on, both in the tag and in the cached account.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            gammMibaoLock?.tag = "on"
            account?.is_passpod_on = 1
            gammMibaoLock?.setImageResource(R.drawable.gamm_account_lock_open)
            GammApplication.getInstance().showToast("密保开启")
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        ZTLog.e("onLowMemory")
    }

    fun getUnreadMessages() {}

    /**
     * Chooses op from the lock tag and emits 3 only when the base callback accepts the reply; a
     * rejected reply emits nothing, so the observer never fires.
     */
    fun sendAccountLockReq(emit: ObservableEmitter<Long>) {
        // A null tag means the account is currently unlocked
        var op: String? = "on"
        if (gammAccountLock?.tag != null) {
            op = "off"
        }
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["uid"] = uid.orEmpty()
        params["op"] = op!!
        ZTHttpService.post().addParams(params).url("https://api.appservice.example/manito/account/lock").enqueue(object :
            BaseHttpAsyncCallback<BaseNetBean<Any?>?>() {
            override fun onSuccess(request: Request?, baseBean: BaseNetBean<Any?>?): Boolean {
                if (super.onSuccess(request, baseBean)) {
                    emit.onNext(3)
                } else {
                    return false
                }
                return true
            }
        })
    }

    /**
     * Shows the loading view until the reply. On success the grade is refetched, and the
     * application-level unbind runs only when hosted by MainActivity. Loading is hidden 100 ms
     * later on success and immediately on every failure path.
     */
    fun unbindAccount() {
        showCommonLoading()
        val params = LinkedHashMap<String, Any>()
        // A missing account sends 0 as uid instead of leaving the key out.
        params["uid"] = account?.uid ?: 0
        ZTHttpService.post().addParams(params).url("https://api.appservice.example/manito/account/unbind").enqueue(object :
            BaseHttpAsyncCallback<BaseNetBean<Any>>() {
            override fun onSuccess(request: Request?, baseBean: BaseNetBean<Any>?): Boolean {
                if (super.onSuccess(request, baseBean)) {
                    getAccountSafeLevels()
                    if (activity is MainActivity) {
                        GammApplication.getInstance().unbindAccount()
                    }
                } else {
                    hideCommonLoading()
                    return false
                }
                Handler(Looper.getMainLooper()).postDelayed({ hideCommonLoading() }, 100)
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

    /**
     * op is "off" only when the passpod tag is "on"; any other tag, including "off" or null,
     * requests "on". It emits 2 only on an accepted reply.
     */
    fun sendMibaoLockReq(emit: ObservableEmitter<Long>) {
        var op: String? = "on"
        if (gammMibaoLock?.tag != null && gammMibaoLock?.tag == "on") {
            op = "off"
        }
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["option"] = op!!
        ZTHttpService.post().addParams(params).url("https://api.appservice.example/manito/account/switch-passpod").enqueue(object :
            BaseHttpAsyncCallback<BaseNetBean<Any?>?>() {
            override fun onSuccess(request: Request?, baseBean: BaseNetBean<Any?>?): Boolean {
                if (super.onSuccess(request, baseBean)) {
                    emit.onNext(2)
                } else {
                    return false
                }
                return true
            }
        })
    }

    fun getAccountSafeLevels() {
        var client_use = "111"
        val params = LinkedHashMap<String, Any>()
        // The binary string "111" is parsed as base 2, so client_options is sent as 7.
        params["client_options"] = client_use.toInt(2)
        ZTHttpService.post().addParams(params).url("https://api.appservice.example/manito/user/grade").enqueue(object :
            BaseHttpAsyncCallback<UserGradeResBean?>() {
            override fun onSuccess(request: Request?, userGrade: UserGradeResBean?): Boolean {
                if (!super.onSuccess(request, userGrade)) {
                    return false
                }
                // An empty or missing data list leaves grade null, which draws zero yellow stars,
                // i.e. five grey ones.
                grade = userGrade?.data?.firstOrNull()
                addAccountSafeStars(grade?.account_safe_grade ?: 0)
                return true
            }

            // This error code is treated as handled, and five grey stars are drawn instead of
            // leaving the old ones.
            override fun error1043(): Boolean {
                addAccountSafeStars(0)
                return true
            }
        })
    }
}
