/*
 * Shows an account security check screen for an account bean and a grade bean that arrive as JSON
 * strings in the fragment bundle. onCreateView parses both into fields, fills in the account name,
 * starts simulateAccountCheck and attaches the eight row click handlers. When that spinner
 * animation ends, it calls changeAccountSafeStars with the grade's safety level and then
 * showSafeCheckDetails. showSafeCheckDetails fades in each row 150 ms after the previous one and
 * switches a row's tip text and color when the parsed data marks that item as set up. Clicks go
 * through XRouter to auth, lock or web pages, or finish the container.
 */
package com.dorsara.mobile.ui.account

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.AccountInfoDataBean
import com.dorsara.mobile.netmodel.UserGradeResBean
import com.dorsara.mobile.ui.common.WebSiteFragment
import com.dorsara.thirdlogin.ztapp.R
import com.google.gson.Gson

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.textColor

/**
 * 介绍:账号安全详情页面
 *
 */
class AccountSafeCheckerFragment : BaseFragment(), View.OnClickListener {
    /**
     * ACCOUNT and GRADE are the bundle keys whose JSON string values onCreateView parses with
     * Gson. TIME is the gap in milliseconds between successive row fade-ins in
     * showSafeCheckDetails.
     */
    companion object {
        val ACCOUNT = "accountInfo"
        val GRADE = "grade"

        val TIME = 150
    }

    /**
     * Both fields stay null when their bundle entry is missing or empty. Every reader uses a safe
     * call or a null check, so the page still renders with the default tips and zero stars.
     */
    var account: AccountInfoDataBean? = null
    var grade: UserGradeResBean.UserGradeDataBean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.gamm_account_safe_check_view, null)
        this.setRootView(view)

        buildToolbar(view, "账号安全体检", R.color.c4, R.color.app_transparent, R.drawable.gamm_toolbar_back_white)

        // The cast requires the toolbar's parent to be a LinearLayout. The top margin grows by the
        // status bar height, and the params are assigned back so the change takes effect.
        val toolbarParams = view?.findViewById<Toolbar>(R.id.gammToolbar)?.layoutParams as LinearLayout.LayoutParams
        toolbarParams.topMargin += getStatusBarHeight()
        view.findViewById<Toolbar>(R.id.gammToolbar)?.layoutParams = toolbarParams

        // A missing key returns the empty default, which the isEmpty check skips, so account stays
        // null instead of Gson parsing an empty string.
        var accountStr = this.bundle.getString(ACCOUNT, "")
        if (!TextUtils.isEmpty(accountStr)) {
            account = Gson().fromJson(accountStr, AccountInfoDataBean::class.java)
        }

        var gradeStr = this.bundle.getString(GRADE, "")
        if (!TextUtils.isEmpty(gradeStr)) {
            grade = Gson().fromJson(gradeStr, UserGradeResBean.UserGradeDataBean::class.java)
        }

        (view.findViewById<LinearLayout>(R.id.gammAccountCheckAccount)?.getChildAt(0) as TextView).text = account?.account

        // The check animation runs asynchronously, so the listeners below are attached at once.
        // The stars and row tips change only after it ends, about two seconds later.
        simulateAccountCheck()

        // All eight rows share onClick, which dispatches on the clicked view's id.
        view.findViewById<RelativeLayout>(R.id.gammSafeCheckEmailRoot).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.gammSafeCheckRealNameRoot).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.gammSafeCheckGestureRoot).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.gammSafeCheckSpecialRoot).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.gammSafeCheckMibaoRoot).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.gammSafeCheckPhoneRoot).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.gammSafeCheckSecondRoot).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.gammSafeCheckPcRoot).setOnClickListener(this)

        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The email, phone and real-name rows all open the same auth info route. Each passes
            // the whole account bean, serialized again as JSON, in the query under
            // AccountAuthFragment.ACCOUNT.
            R.id.gammSafeCheckEmailRoot, R.id.gammSafeCheckPhoneRoot, R.id.gammSafeCheckRealNameRoot -> {
                // 跳转账号安全详情页
                XRouter.XRouterBuilder()
                        .from(this)
                        .hide()
                        .to("gamm://authinfo?" + AccountAuthFragment.ACCOUNT + "=" + Gson().toJson(this.account))
                        .start()
            }
            R.id.gammSafeCheckGestureRoot, R.id.gammSafeCheckSpecialRoot -> {
                // 跳应用锁
                XRouter.XRouterBuilder()
                        .from(this)
                        .hide()
                        .to("gamm://multistartlock")
                        .start()
            }
            // The toolbar back action finishes getRoot(), but this row finishes whatever
            // getSafeRoot() returns and does nothing if that is null.
            R.id.gammSafeCheckMibaoRoot -> {
                // 结束所在的容器页面
                getSafeRoot()?.finish()
            }
            // The web page receives the grade's game_2passwd value as is_bind, plus a flag named
            // by WebSiteFragment.LIKE_NATIVE set to 1. The PC row below builds its route the same
            // way using computer_bind.
            R.id.gammSafeCheckSecondRoot -> {
                XRouter.XRouterBuilder()
                        .from(this)
                        .hide()
                        .to("gamm://web?website=https://portal.vendor.example/manito/web/public/game2-passwd?" +
                                "is_bind="+grade?.game_2passwd+"&991&"+WebSiteFragment.LIKE_NATIVE+"=1")
                        .start()
            }
            R.id.gammSafeCheckPcRoot -> {
                XRouter.XRouterBuilder()
                        .from(this)
                        .hide()
                        .to("gamm://web?website=https://portal.vendor.example/manito/web/public/computer-bind?" +
                                "is_bind="+grade?.computer_bind+"&991&"+WebSiteFragment.LIKE_NATIVE+"=1")
                        .start()
            }
        }
    }

    /**
     * 开启一个动画用于触发账号安全的体检，结束后调用changeAccountSafeStars去改变星星状态
     */
    fun simulateAccountCheck() {
        // One 1000 ms rotation from 0 to 360 degrees, with repeatCount 1 and RESTART, plays twice,
        // so the end listener fires after about 2000 ms.
        val animator = ObjectAnimator.ofFloat(getRootView()?.findViewById<ImageView>(R.id.gammAccountCheckAnim), "rotation", 0f, 360f)
        animator.duration = 1000
        animator.repeatCount = 1
        animator.repeatMode = ObjectAnimator.RESTART
        animator.addListener(object : WrappedAnimator() {
            override fun onAnimationEnd(animation: Animator?) {
                // The stars and rows update only if ActivityChecker.checkActivity accepts the
                // activity when the spin ends. A null grade or a null level falls back to zero
                // stars.
                if (ActivityChecker.checkActivity(activity)) {
                    changeAccountSafeStars(grade?.account_safe_grade ?: 0)

                    showSafeCheckDetails()
                }
            }
        })
        animator.start()
    }

    /**
     * Starts all eight fades at once, with delays of TIME times 0 to 7 (0, 150, ... 1050 ms), so
     * the rows appear in this call order. Each callback runs when its own 200 ms fade ends. For
     * example, the PC row's callback runs 1050 + 200 = 1250 ms after this call.
     */
    fun showSafeCheckDetails() {
        doShowSafeCheckDetails(getRootView()?.findViewById<RelativeLayout>(R.id.gammSafeCheckEmailRoot), (TIME * 0).toLong(), object : AnimCallback {
            override fun animFinished() {
                if (ActivityChecker.checkActivity(activity)) {
                    // Copying the mutable property into a local val lets Kotlin smart-cast it
                    // after the null check. Here isEmpty covers a null account as well as a null
                    // or empty email.
                    val account = account
                    if (!TextUtils.isEmpty(account?.email)) {
                        getRootView()?.findViewById<TextView>(R.id.gammSafeCheckEmailTips)?.text = activity!!.resources.getString(R.string.gamm_safe_checker_email_authed)
                        getRootView()?.findViewById<TextView>(R.id.gammSafeCheckEmailTips)?.textColor = activity!!.resources.getColor(R.color.c8)
                    }
                }
            }
        })

        doShowSafeCheckDetails(getRootView()?.findViewById<RelativeLayout>(R.id.gammSafeCheckRealNameRoot), (TIME * 1).toLong(), object : AnimCallback {
            override fun animFinished() {
                if (ActivityChecker.checkActivity(activity)) {
                    val account = account
                    if (!TextUtils.isEmpty(account?.idcard)) {
                        getRootView()?.findViewById<TextView>(R.id.gammSafeCheckRealNameTips)?.text = activity!!.resources.getString(R.string.gamm_safe_checker_realname_authed)
                        getRootView()?.findViewById<TextView>(R.id.gammSafeCheckRealNameTips)?.textColor = activity!!.resources.getColor(R.color.c8)
                    }
                }
            }
        })

        // The gesture and special rows only fade in, and their tips keep the layout's text.
        doShowSafeCheckDetails(getRootView()?.findViewById<RelativeLayout>(R.id.gammSafeCheckGestureRoot), (TIME * 2).toLong(), object : AnimCallback {
            override fun animFinished() {
            }
        })

        doShowSafeCheckDetails(getRootView()?.findViewById<RelativeLayout>(R.id.gammSafeCheckSpecialRoot), (TIME * 3).toLong(), object : AnimCallback {
            override fun animFinished() {
            }
        })

        doShowSafeCheckDetails(getRootView()?.findViewById<RelativeLayout>(R.id.gammSafeCheckMibaoRoot), (TIME * 4).toLong(), object : AnimCallback {
            override fun animFinished() {
                if (ActivityChecker.checkActivity(activity)) {
                    val account = account
                    // The passpod tip changes to the authed text only when is_passpod_on is
                    // exactly 1. Any other value, or a null account, keeps the default tip.
                    if (account != null && account.is_passpod_on == 1) {
                        getRootView()?.findViewById<TextView>(R.id.gammSafeCheckMibaoTips)?.text = activity!!.resources.getString(R.string.gamm_safe_checker_mibao_authed)
                        getRootView()?.findViewById<TextView>(R.id.gammSafeCheckMibaoTips)?.textColor = activity!!.resources.getColor(R.color.c8)
                    }
                }
            }
        })

        doShowSafeCheckDetails(getRootView()?.findViewById<RelativeLayout>(R.id.gammSafeCheckSecondRoot), (TIME * 5).toLong(), object : AnimCallback {
            override fun animFinished() {
                if (ActivityChecker.checkActivity(activity)) {
                    val grade = grade
                    // A game_2passwd value of 1 counts as bound here, and it is the same field the
                    // click handler forwards as is_bind.
                    if (grade != null && grade.game_2passwd == 1) {
                        getRootView()?.findViewById<TextView>(R.id.gammSafeCheckSecondTips)?.text = activity!!.resources.getString(R.string.gamm_safe_checker_second_authed)
                        getRootView()?.findViewById<TextView>(R.id.gammSafeCheckSecondTips)?.textColor = activity!!.resources.getColor(R.color.c8)
                    }
                }
            }
        })

        doShowSafeCheckDetails(getRootView()?.findViewById<RelativeLayout>(R.id.gammSafeCheckPhoneRoot), (TIME * 6).toLong(), object : AnimCallback {
            override fun animFinished() {
                if (ActivityChecker.checkActivity(activity)) {
                    val account = account
                    if (!TextUtils.isEmpty(account?.phonenum)) {
                        getRootView()?.findViewById<TextView>(R.id.gammSafeCheckPhoneTips)?.text = activity!!.resources.getString(R.string.gamm_safe_checker_phone_authed)
                        getRootView()?.findViewById<TextView>(R.id.gammSafeCheckPhoneTips)?.textColor = activity!!.resources.getColor(R.color.c8)
                    }
                }
            }
        })

        doShowSafeCheckDetails(getRootView()?.findViewById<RelativeLayout>(R.id.gammSafeCheckPcRoot), (TIME * 7).toLong(), object : AnimCallback {
            override fun animFinished() {
                if (ActivityChecker.checkActivity(activity)) {
                    val grade = grade
                    if (grade != null && grade.computer_bind == 1) {
                        getRootView()?.findViewById<TextView>(R.id.gammSafeCheckPcTips)?.text = activity!!.resources.getString(R.string.gamm_safe_checker_pc_authed)
                        getRootView()?.findViewById<TextView>(R.id.gammSafeCheckPcTips)?.textColor = activity!!.resources.getColor(R.color.c8)
                    }
                }
            }
        })
    }

    /**
     * The AnimatorSet wraps a single alpha animator from 0 to 1 that lasts 200 ms and starts after
     * delayMill. When it ends, callback.animFinished runs first and only then is the view set to
     * VISIBLE.
     */
    fun doShowSafeCheckDetails(detailView:View?, delayMill:Long, callback:AnimCallback) {
        val animSet = AnimatorSet()
        val alphaAnimator = ObjectAnimator.ofFloat(detailView, "alpha", 0f, 1f)
        animSet.duration = 200
        animSet.startDelay = delayMill
        animSet.playTogether(alphaAnimator)
        animSet.addListener(object : WrappedAnimator() {
            override fun onAnimationEnd(animation: Animator?) {
                callback.animFinished()
                detailView?.visibility = View.VISIBLE
            }
        })
        animSet.start()
    }

    /**
     * Called by doShowSafeCheckDetails when a row's fade ends, so each row can apply its own tip
     * update.
     */
    interface AnimCallback {
        fun animFinished()
    }

    /**
     * 改变账号安全级别(星星个数)
     */
    fun changeAccountSafeStars(count: Int) {
        // 界面元素改变
        if(ActivityChecker.checkActivity(activity)) {
            // 最多5颗星
            var level = if(count > 5) 5 else count
            // 一颗一颗变化
            if(level > 0) {
                // Levels above 5 are capped at 5, and a level of 0 or below animates nothing. Star
                // i starts after i*150 ms, so a grade of 7 gives level 5 and stars starting at 0,
                // 150, 300, 450 and 600 ms. Each star scales 0, 1, 1.5, 1 over 150 ms.
                for (i in 0..(level - 1)) {
                    val delay = (i * 150).toLong()
                    // Stars are the children of gammAccountCheckLevels taken in order. The cast
                    // needs each child up to level - 1 to exist and to be an ImageView.
                    val star = getRootView()?.findViewById<LinearLayout>(R.id.gammAccountCheckLevels)?.getChildAt(i) as ImageView
                    val starAnimatorSet = AnimatorSet()
                    val animator1 = ObjectAnimator.ofFloat(star, "scaleX", 0f, 1f, 1.5f, 1f)
                    val animator2 = ObjectAnimator.ofFloat(star, "scaleY", 0f, 1f, 1.5f, 1f)
                    starAnimatorSet.playTogether(animator1, animator2)
                    starAnimatorSet.duration = 150
                    starAnimatorSet.startDelay = delay
                    starAnimatorSet.start()

                    // A timer with the same delay swaps the star to the blue drawable on the main
                    // thread, so the new image appears as that star's scale animation begins.
                    Single.timer(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        star.setImageResource(R.drawable.gamm_account_safe_star_blue)
                    }
                }
            }
        }
    }

    /**
     * This BaseFragment hook, along with refreshAllUI and menuItemOnClick below, does nothing on
     * this page.
     */
    override fun setStatus() {
    }

    /**
     * The toolbar navigation button closes the container returned by getRoot().
     */
    override fun navigationOnClick() {
        getRoot().finish()
    }

    override fun refreshAllUI() {
    }

    override fun menuItemOnClick(item: MenuItem) {

    }

    /**
     * All four listener methods are empty, so the anonymous subclasses above override only
     * onAnimationEnd. Because the class is inner, each instance holds a reference to this
     * fragment, which lets them call activity and getRootView().
     */
    abstract inner class WrappedAnimator : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }
        override fun onAnimationEnd(animation: Animator?) {
        }
        override fun onAnimationCancel(animation: Animator?) {
        }
        override fun onAnimationStart(animation: Animator?) {
        }
    }
}
