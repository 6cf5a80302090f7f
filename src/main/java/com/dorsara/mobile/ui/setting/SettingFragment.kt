/*
 * Runs the account security settings screen, with rows for password reset, serial page, account
 * lock, passpod switch, support call, account unbind and a logout shown only in test builds.
 * onCreateView inflates the rows and wires clicks, initViews recolors them from ColorManager, and
 * refreshLock sets both switches from GammApplication's current account. The two toggles are
 * wrapped in RxJava observables: the HTTP callback emits a code, and a main-thread observer reads
 * each switch's tag, which holds its current state, to decide the new state. Each subscription is
 * added to compositeDisposable.
 */
package com.dorsara.mobile.ui.setting

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.common.SharedPreferencesCompat
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.permissionservice.Permission
import com.dorsara.assistlib.permissionservice.PermissionCallback
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.base.SafetyVerifyCallback
import com.dorsara.mobile.base.URLConstants
import com.dorsara.mobile.base.VerifyConstants
import com.dorsara.mobile.netmodel.AccountInfoDataBean
import com.dorsara.mobile.netmodel.AccountInfoResBean
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.netmodel.VerifyTypeResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.MainActivity
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.ui.account.AccountResetPassword
import com.dorsara.mobile.ui.common.CommonTipsDialog
import com.dorsara.mobile.ui.common.NoBindAccountDialog
import com.dorsara.mobile.utils.CommonImageLoader
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.RippleLinearView
import com.dorsara.mobile.widget.RippleView
import com.dorsara.thirdlogin.api.ZTLibZTSdk
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.Request

/**
 * One click listener serves every row. Each branch ends in a routed page, a dialog or a POST whose
 * callback updates the switches or reloads account info.
 */
class SettingFragment : BaseFragment(), View.OnClickListener {

    var gammOpsMessage: ImageView? = null
    /**
     * The tag of this switch holds the account lock state: null means unlocked, "1" means locked.
     * Both the request op and the result handling read the tag rather than isChecked.
     */
    var gammAccountLock: Switch? = null
    /**
     * The tag of this switch holds the passpod state as "on" or "off", set by refreshLock, by the
     * toggle result and by onActivityResult.
     */
    var gammMibaoLock: Switch? = null
    /**
     * This is a snapshot of GammApplication's current account taken in refreshLock. onClick uses
     * it for the unbind name, and unbindAccount uses it for the uid.
     */
    var account: AccountInfoDataBean? = null
    /**
     * Starts empty and is filled only by refreshLock. While it is empty, sendAccountLockReq
     * refuses to send.
     */
    var uid: String? = ""
    /**
     * Inflates without a parent, builds a toolbar with fixed colors that initViews later replaces,
     * and registers this fragment for the seven clickable entries. The switches are cached here so
     * refreshLock and the observers can reach them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.gamm_setting_view, null)
        buildToolbar(rootView, getString(R.string.gamm_sdk_account_safe), R.color.gamm_sdk_black, R.color.gamm_sdk_white, R.drawable.gamm_toolbar_back_black)
        rootView?.findViewById<RippleLinearView>(R.id.gamm_sdk_setting_reset_pwd)?.setOnClickListener(this)
        rootView?.findViewById<RippleLinearView>(R.id.gamm_sdk_setting_xu_lie_hao)?.setOnClickListener(this)
        rootView?.findViewById<RippleLinearView>(R.id.gamm_sdk_setting_account_lock)?.setOnClickListener(this)
        rootView?.findViewById<RippleLinearView>(R.id.gamm_sdk_setting_mi_bao_kai_guan)?.setOnClickListener(this)
        rootView?.findViewById<RippleLinearView>(R.id.gamm_sdk_setting_contact_ke_fu)?.setOnClickListener(this)
        rootView?.findViewById<RippleLinearView>(R.id.gamm_sdk_setting_mi_bao_unbind)?.setOnClickListener(this)
        rootView?.findViewById<RippleView>(R.id.gamm_sdk_setting_logout)?.setOnClickListener(this)
        gammAccountLock = rootView?.findViewById<Switch>(R.id.gamm_sdk_setting_switch_account_lock)
        gammMibaoLock = rootView?.findViewById<Switch>(R.id.gamm_sdk_setting_switch_mi_bao_lock)
        // The logout entry becomes visible only when the application reports test mode, so its
        // click branch is reachable only there.
        if (GammApplication.getInstance().isTest && rootView != null) {
            rootView?.findViewById<RippleView>(R.id.gamm_sdk_setting_logout)?.visibility = View.VISIBLE
        }
        return rootView
    }

    /**
     * Applies the ColorManager theme. It sets the status bar mode, rebuilds the toolbar, and gives
     * each row a white background, its icon, dark text, a grey arrow and divider colors. The
     * account lock and passpod rows get no arrow because they carry switches. It runs from
     * onActivityCreated and again from refreshAllUI.
     */
    private fun initViews() {

        if (ColorManager.getInstance().isLightMode) {
            // safeRoot is cast to Activity, so the host must be an Activity here.
            StatusBarUtil.StatusBarLightMode(safeRoot as Activity, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot as Activity, false)
        }

        // The back icon is looked up by resource name through ResourceManager, so a themed
        // drawable with that name can replace the default one.
        buildToolbar(rootView, getString(R.string.gamm_sdk_account_safe), ColorManager.getInstance().getColor1A1A1A(), ColorManager.getInstance().getColorFFFFFF(), ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black"));

        ColorManager.getInstance().changeColorF3F3F3(rootView);

        //密码重置
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<RippleLinearView>(R.id.gamm_sdk_setting_reset_pwd))
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_sdk_icon_reset_pwd"), rootView?.findViewById<ImageView>(R.id.gamm_sdk_setting_reset_pwd_img))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gamm_sdk_setting_reset_pwd_txt))
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_more_grey"), rootView?.findViewById<ImageView>(R.id.gamm_sdk_setting_reset_pwd_img_right))

        //序列号
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<RippleLinearView>(R.id.gamm_sdk_setting_xu_lie_hao))
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_sdk_icon_xu_lie_hao"), rootView?.findViewById<ImageView>(R.id.gamm_sdk_setting_xu_lie_hao_img))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gamm_sdk_setting_xu_lie_hao_txt))
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_more_grey"), rootView?.findViewById<ImageView>(R.id.gamm_sdk_setting_xu_lie_hao_img_right))

        //帐号锁
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<RippleLinearView>(R.id.gamm_sdk_setting_account_lock))
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_sdk_icon_account_lock"), rootView?.findViewById<ImageView>(R.id.gamm_sdk_setting_account_lock_img))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gamm_sdk_setting_account_lock_txt))

        //密保开关
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<RippleLinearView>(R.id.gamm_sdk_setting_mi_bao_kai_guan))
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_sdk_icon_mi_bao_kai_guan"), rootView?.findViewById<ImageView>(R.id.gamm_sdk_setting_mi_bao_kai_guan_img))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gamm_sdk_setting_mi_bao_kai_guan_txt))

        //帐号联系客服
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<RippleLinearView>(R.id.gamm_sdk_setting_contact_ke_fu))
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_sdk_icon_contact_ke_fu"), rootView?.findViewById<ImageView>(R.id.gamm_sdk_setting_contact_ke_fu_img))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gamm_sdk_setting_contact_ke_fu_txt))
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_more_grey"), rootView?.findViewById<ImageView>(R.id.gamm_sdk_setting_contact_ke_fu_img_right))

        //帐号解绑
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<RippleLinearView>(R.id.gamm_sdk_setting_mi_bao_unbind))
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_sdk_icon_unbind"), rootView?.findViewById<ImageView>(R.id.gamm_sdk_setting_mi_bao_unbind_img))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gamm_sdk_setting_mi_bao_unbind_txt))
        CommonImageLoader.loadImage(ResourceManager.getInstance().getDrawableId("gamm_more_grey"), rootView?.findViewById<ImageView>(R.id.gamm_sdk_setting_mi_bao_unbind_img_right))

        ColorManager.getInstance().changeColorDADADA(rootView?.findViewById<View>(R.id.gamm_sdk_setting_reset_pwd_divider))
        ColorManager.getInstance().changeColorDADADA(rootView?.findViewById<View>(R.id.gamm_sdk_setting_account_lock_divider))
        ColorManager.getInstance().changeColorDADADA(rootView?.findViewById<View>(R.id.gamm_sdk_setting_mi_bao_kai_guan_divider) ?: null)

    }

    /**
     * initViews runs first, so the views inflated in onCreateView are themed before refreshLock
     * sets their checked state.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        refreshLock()
    }

    //刷新锁
    fun refreshLock() {
        // When there is no current account, the uid and account from an earlier call stay in
        // place.
        if (GammApplication.getInstance().currentAccount != null) {
            uid = GammApplication.getInstance().currentAccount.uid
            account = GammApplication.getInstance().currentAccount
        }
        // The switch shows unlocked only when an account exists and its is_locked equals the
        // "false" code. A null account falls to the else branch and shows locked, with tag "1".
        if (account != null && account!!.is_locked == URLConstants.GAMM_SDK_ACCOUNT_LOCK_CODE_FALSE) {
            gammAccountLock?.setTag(null)
            gammAccountLock?.isChecked = false
        } else {
            gammAccountLock?.setTag("1")
            gammAccountLock?.isChecked = true
        }
        // The passpod switch is on only for is_passpod_on == 1. A null account or any other value
        // gives "off".
        if (account != null && account!!.is_passpod_on == 1) {
            gammMibaoLock?.setTag("on")
            gammMibaoLock?.isChecked = true
        } else {
            gammMibaoLock?.setTag("off")
            gammMibaoLock?.isChecked = false
        }
    }

    /**
     * Resetting needs a default uid. If none is loaded yet, account info is fetched first and the
     * reset continues only on success; a failed load shows the network error toast.
     */
    fun handlerResetPassword() {
        val application = GammApplication.getInstance()
        if (TextUtils.isEmpty(application.currentDefaultUid)) {
            GammApplication.getInstance().loadAccountInfo(object : GammApplication.GammApplicationInerfaceLoadAccountInfo {
                override fun onLoadAccountSuccess(accountInfo: AccountInfoResBean?) {
                    innerResetPassword()
                }

                override fun onLoadAccountFailed() {
                    GammApplication.getInstance().showNetWorkErrorToastAndStopResetPWD()

                }
            })
        } else {
            innerResetPassword()
        }
    }

    /**
     * Asks the application which verification the update_password scene needs for the current uid.
     * The callback then decides whether to open the reset page.
     */
    fun innerResetPassword() {
        val mUid = GammApplication.getInstance().getCurrentDefaultUid()
        val activity = getRoot()
        if (activity != null) {
            GammApplication.getInstance().queryVerifyTypePre(VerifyConstants.update_password, mUid, object : SafetyVerifyCallback() {
                override fun onFinished(isFlashView: Boolean, uid: String?, resData: VerifyTypeResBean?) {
                    // isFlashView false is treated as failure and shows the network error toast.
                    // When it is true, the page opens only if the activity is still valid.
                    if (isFlashView) {
                        if (ActivityChecker.checkActivity(activity)) {
                            // The verification result is passed to the reset page as JSON,
                            // together with the uid and the scene. The three parameters are joined
                            // by the literal "&991&" and not by "&".
                            XRouter.XRouterBuilder().from(this@SettingFragment).hide().to("gamm://restpassword?${AccountResetPassword.DATA}=${Gson().toJson(resData)}&991&${AccountResetPassword.UID}=${uid}&991&${AccountResetPassword.SCEEN}=${VerifyConstants.update_password}").start()
                        }
                    } else {
                        GammApplication.getInstance().showNetWorkErrorToastAndStopResetPWD()
                    }
                }
            })
        }
    }

    /**
     * Each entry is matched by its view id. An id that matches no branch does nothing.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.gamm_sdk_setting_reset_pwd) {  //重置密码
            handlerResetPassword()

        } else if (id == R.id.gamm_sdk_setting_xu_lie_hao) { //序列号
            XRouter.XRouterBuilder().from(this).hide().to("gamm://serial").start()

        } else if (id == R.id.gamm_sdk_setting_account_lock) { //帐号锁
            handlerAccountLockClick()

        } else if (id == R.id.gamm_sdk_setting_mi_bao_kai_guan) {    //密保开关
            handlerMiBaoLockClick()

        } else if (id == R.id.gamm_sdk_setting_contact_ke_fu) {  //帐号联系客服
            // Calling support needs CALL_PHONE because alert() starts ACTION_CALL. A denial does
            // nothing and shows no message.
            Permission.Builder()
                    .setContext(activity)
                    .setPermissions(Manifest.permission.CALL_PHONE)
                    .build()
                    .permission(object : PermissionCallback {
                        override fun onGranted(vararg permissions: String) {
                            alert()
                        }

                        override fun onDenied(vararg permissions: String) {

                        }
                    })
        } else if (id == R.id.gamm_sdk_setting_mi_bao_unbind) {  //帐号解绑
            // An empty or missing account name means no account is bound. In that case the user is
            // offered the bind page instead of an unbind confirmation.
            if (!TextUtils.isEmpty(account?.account)) {
                if (ActivityChecker.checkActivity(activity)) {
                    // The dialog quotes the account name from the account snapshot. Confirming
                    // calls unbindAccount, which posts the account's uid.
                    CommonTipsDialog(activity!!, "确定解绑【${if (account != null) account!!.account else null} 】账号吗？", object : CommonTipsDialog.DialogCallback {
                        override fun confirm() {
                            unbindAccount()
                        }
                    }).show()
                }
            } else {
                NoBindAccountDialog(activity!!, object : NoBindAccountDialog.DialogCallback {
                    override fun confirm() {
                        XRouter.XRouterBuilder().from(this@SettingFragment).hide().to("gamm://bindaccount").start()
                    }
                }).show()
            }
        } else if (id == R.id.gamm_sdk_setting_logout) {    //退出登录
            // Logout is confirmed first. On confirm, the login flag and the ISNOTOPENDIALOG
            // preference are both reset to 0 before the logout request is sent.
            if (ActivityChecker.checkActivity(activity)) {
                CommonTipsDialog(activity!!, "退出将清空本地所有数据，\n 重新登录需要再次绑定手机，确定吗？", object : CommonTipsDialog.DialogCallback {
                    override fun confirm() {
                        MainActivity.gammIsLogin = 0;
                        SharedPreferencesCompat.newBuilder(activity)
                                .put(BaseGamm.BaseGammData.ISNOTOPENDIALOG, 0)
                                .apply()
                        logout()
                    }
                }).show()
            }
        }
    }

    /**
     * Toggles the account lock. The subscribe step sends the request, the HTTP success callback
     * emits a value, and map turns it into "now locked" by checking whether the tag was null
     * before the toggle. The observer then flips the switch on the main thread. For example, tag
     * null sends op "on", success emits 3, map returns true, and the tag becomes "1".
     */
    fun handlerAccountLockClick() {
        val accountLockobservable = Observable.create(object : ObservableOnSubscribe<Long> {
            override fun subscribe(emitter: ObservableEmitter<Long>) {
                sendAccountLockReq(emitter)
            }
        }).map(object : io.reactivex.functions.Function<Long, Boolean> {
            override fun apply(t: Long): Boolean {
                // This reads the tag on whichever thread calls onNext from the HTTP callback,
                // before observeOn moves the result to the main thread. It must run before onNext
                // below changes the tag.
                return gammAccountLock?.getTag() == null
            }

        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<Boolean>() {
            override fun onError(e: Throwable) {
            }

            // Nothing changes if the activity is gone. The switch then keeps its old state even
            // though the server request succeeded.
            override fun onNext(t: Boolean) {
                if (ActivityChecker.checkActivity(activity)) {
                    if (t) {
                        gammAccountLock?.tag = "1"
                        gammAccountLock?.isChecked = true
                        GammApplication.getInstance().showToast(activity!!.resources.getString(R.string.gamm_account_loked))
                        // After a lock, the SDK is told the passpod is empty. After an unlock, it
                        // is told the passpod is not empty and account info is reloaded with
                        // callbacks that ignore the result.
                        ZTLibZTSdk.sendEmptyMibao()
                    } else {
                        gammAccountLock?.tag = null
                        gammAccountLock?.isChecked = false
                        GammApplication.getInstance().showToast(activity!!.resources.getString(R.string.gamm_account_unloked))
                        GammApplication.getInstance().loadAccountInfo(object : GammApplication.GammApplicationInerfaceLoadAccountInfo {
                            override fun onLoadAccountSuccess(accountInfo: AccountInfoResBean?) {
                            }

                            override fun onLoadAccountFailed() {
                            }
                        })
                        ZTLibZTSdk.sendNoEmptyMibao()
                    }
                }
            }

            override fun onComplete() {
            }
        })

        // Registering the disposable ties the subscription to the base fragment's
        // compositeDisposable.
        compositeDisposable.add(accountLockobservable)
    }

    /**
     * Sends the lock or unlock POST built from uid and the switch tag. Only a successful response
     * emits a value. Network and server failures are reported through GammApplication and emit
     * nothing, so the switch stays as it was.
     */
    fun sendAccountLockReq(emitter: ObservableEmitter<Long>) {
        // With an empty uid nothing is sent and no value is emitted, so the observer in
        // handlerAccountLockClick never runs.
        if (TextUtils.isEmpty(uid)) {
            GammApplication.getInstance().showNetWorkErrorToastAndStopSetAccountLock()
            return
        }
        // Tag null (unlocked) requests "on", and any non-null tag requests "off". The same tag is
        // read again in map to interpret the result.
        val op = if (gammAccountLock?.getTag() == null) "on" else "off"
        val params = mutableMapOf<String, Any>()
        params.put("uid", uid ?: "")
        params.put("op", op)
        ZTHttpService.post()
                .addParams(params)
                .url("https://api.service.example/manito/account/lock")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                    override fun onSuccess(request: Request?, baseBean: BaseNetBean<Any>?): Boolean {
                        if (!super.onSuccess(request, baseBean)) {
                            return false
                        }
                        // The emitted value 3 carries no meaning of its own here. map only uses
                        // its arrival as a success signal.
                        emitter?.onNext(3)

                        return true
                    }

                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        super.onNetFailure(request, e)
                        GammApplication.getInstance().onNetFailure()

                    }

                    override fun onServerFailure(request: Request?, code: Int, error: String?) {
                        super.onServerFailure(request, code, error)
                        GammApplication.getInstance().onServerFailure()
                    }
                })

    }

    /**
     * Toggles the passpod. A server success emits 2. Turning off then completes at once, while
     * turning on first needs a verification that reports back through onActivityResult with
     * request code 10000.
     */
    fun handlerMiBaoLockClick() {
        val mibaoLockobservable = Observable.create(object : ObservableOnSubscribe<Long> {
            override fun subscribe(emitter: ObservableEmitter<Long>) {
                sendMibaoLockReq(emitter)
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<Long>() {
            override fun onError(e: Throwable) {
            }

            override fun onNext(t: Long) {
                if (ActivityChecker.checkActivity(activity)) {
                    when {
                        // when checks its branches in order, so 2 is handled here first. Other
                        // values under 3 fall into the next branch, and all of the remaining
                        // branches do nothing.
                        t == 2L -> {  //表示发生了密保锁定的动作
                            // Tag "on" means the server has just switched the passpod off, so the
                            // switch is cleared. Any other tag starts verification with request
                            // code 10000. The switch turns on only when onActivityResult receives
                            // that code with RESULT_OK.
                            if (gammMibaoLock != null && gammMibaoLock!!.getTag() != null && gammMibaoLock!!.getTag() == "on") {
                                gammMibaoLock?.tag = "off"
                                gammMibaoLock?.isChecked = false
                                GammApplication.getInstance().showToast(activity!!.resources.getString(R.string.gamm_mibao_loked))
                            } else {
                                //验证后开启密保
                                GammApplication.getInstance().mergeVerify(this@SettingFragment, VerifyConstants.passpod, GammApplication.getInstance().getCurrentDefaultUid(), 10000)
                            }
                        }
                        t < 3 -> {
                        }
                        t == 3L -> {
                        }
                        else -> {
                        }
                    }
                }

            }

            override fun onComplete() {
            }
        })

        compositeDisposable.add(mibaoLockobservable)
    }

    fun sendMibaoLockReq(emitter: ObservableEmitter<Long>) {

        // op is true only when the tag is exactly "on". A null switch or tag counts as off, so the
        // request asks for "on".
        val op = gammMibaoLock != null &&
                gammMibaoLock?.getTag() != null &&
                gammMibaoLock?.getTag() == "on"
        val option = if (op) "off" else "on"
        val params = mutableMapOf<String, Any>()
        params.put("option", option)
        ZTHttpService.post()
                .addParams(params)
                .url("https://api.service.example/manito/account/switch-passpod")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                    override fun onSuccess(request: Request?, baseBean: BaseNetBean<Any>?): Boolean {
                        if (!super.onSuccess(request, baseBean)) {
                            return false
                        }
                        // 2 is the value handlerMiBaoLockClick checks for to know that the option
                        // change succeeded.
                        emitter?.onNext(2) //密保开启、关闭选项
                        return true
                    }

                    // The failure paths hide the loading indicator and delegate reporting to
                    // GammApplication. They emit nothing, so the switch keeps its state.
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
     * Runs only after CALL_PHONE is granted and only while the activity is valid. Confirming the
     * dialog starts ACTION_CALL, which places the call directly and does not open the dialer.
     */
    fun alert() {
        if (ActivityChecker.checkActivity(activity)) {
            AlertDialog.Builder(activity)
                    .setMessage("确定拨打电话:000-00000000吗？")
                    .setCancelable(false)
                    .setNegativeButton("取消") { di, i -> }.setPositiveButton("确认") { di, i ->
                        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000"))
                        startActivity(intent)
                    }
            // The CommonTipsDialog is shown, and confirming it is what starts the call.
            CommonTipsDialog(activity!!, "确定拨打电话:000-00000000吗？", object : CommonTipsDialog.DialogCallback {
                override fun confirm() {
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000"))
                    startActivity(intent)
                }
            }).show()
        }
    }

    /**
     * Posts the unbind request for the snapshot account, with a loading indicator shown for the
     * whole request. On success, the indicator is hidden and account info is reloaded, so the
     * unbind and lock rows reflect the new account state.
     */
    fun unbindAccount() {
        showCommonLoading()
        val params = mutableMapOf<String, Any>()
        // If the account or its uid is null, the uid sent is 0.
        params.put("uid", if (account == null) 0 else account?.uid ?: 0)
        ZTHttpService.post()
                .addParams(params)
                .url("https://api.service.example/manito/account/unbind")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                    override fun onSuccess(request: Request?, baseBean: BaseNetBean<Any>?): Boolean {
                        // A response that the base callback rejects still hides the loading
                        // indicator before returning false.
                        if (!super.onSuccess(request, baseBean)) {
                            hideCommonLoading()
                            return false
                        }
                        var handler = Handler(Looper.getMainLooper())
                        // Hiding the indicator and reloading are posted to the main looper after
                        // 100 ms, so they run on the UI thread and not in the HTTP callback.
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                hideCommonLoading()
                                loadAccountInfo()
                            }
                        }, 100)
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
     * Reloads account info and calls refreshLock whether the load succeeds or fails, so the
     * switches always match whatever current account the application now holds.
     */
    fun loadAccountInfo() {
        GammApplication.getInstance().loadAccountInfo(object : GammApplication.GammInerfaceLoadAccountInfoExtend {
            // The 1043 error is routed to handle1005OrLogout. Returning true marks it as handled
            // by this callback.
            override fun handlerError1043(): Boolean {
                GammApplication.getInstance().handle1005OrLogout()
                return true
            }

            override fun onLoadAccountSuccess(accountInfo: AccountInfoResBean) {
                refreshLock()
            }

            override fun onLoadAccountFailed() {
                refreshLock()
            }
        })
    }


    /**
     * Posts the logout with no parameters. The loading indicator is hidden as soon as any response
     * arrives. Local logout through handle1005OrLogout happens only when the base callback accepts
     * the response.
     */
    fun logout() {
        showCommonLoading()
        val params = mutableMapOf<String, Any>()
        ZTHttpService.post()
                .addParams(params)
                .url("https://api.service.example/manito/device/logout")
                .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {

                    override fun onSuccess(request: Request?, t: BaseNetBean<Any>?): Boolean {
                        hideCommonLoading()
                        if (!super.onSuccess(request, t)) {
                            return false
                        }
                        GammApplication.getInstance().handle1005OrLogout()
                        return true
                    }

                    override fun onNetFailure(request: Request?, e: Throwable?) {
                        super.onNetFailure(request, e)
                        hideCommonLoading()
                    }

                    override fun onServerFailure(request: Request?, code: Int, error: String?) {
                        super.onServerFailure(request, code, error)
                        hideCommonLoading()
                    }
                })
    }

    /**
     * Request code 1000 hides the message red dot. Request code 10000 is the passpod verification
     * started in handlerMiBaoLockClick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            rootView?.findViewById<ImageView>(R.id.gammMessageRedPoint)?.visibility = View.GONE
        }
        // The switch, its tag and the account snapshot are all set to on. A later refreshLock
        // therefore reads is_passpod_on as 1 until account info is reloaded.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {//开启密保成功
            gammMibaoLock?.setTag("on")
            account?.is_passpod_on = 1
            gammMibaoLock?.setChecked(true)
            GammApplication.getInstance()?.showToast("密保开启")
        }
    }

    //覆写父类方法
    //设置StatusBar
    override fun setStatus() {
        // The page background uses the ColorManager white, so it follows the same theme as
        // initViews.
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    /**
     * Reruns initViews so the current ColorManager colors and icons are applied again. Switch
     * states are not touched.
     */
    override fun refreshAllUI() {
        initViews()
    }

    /**
     * The toolbar back action finishes the host activity, not just this fragment.
     */
    override fun navigationOnClick() {
        getRoot().finish()
    }

    /**
     * This screen handles no menu items.
     */
    override fun menuItemOnClick(item: MenuItem) {

    }
}
