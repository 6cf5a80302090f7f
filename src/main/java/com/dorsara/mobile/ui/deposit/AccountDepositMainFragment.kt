/*
 * Shows an account-deposit entry screen with two tappable zones and a notice, each of which opens
 * a list screen through XRouter while hiding this fragment. onCreateView inflates the layout, sets
 * a toolbar with fixed resource colors and wires the click handlers. onActivityCreated then calls
 * initViews, which applies theme colors, status bar mode, zone backgrounds and icons. refreshAllUI
 * reruns initViews so the same theming can be reapplied later.
 */
package com.dorsara.mobile.ui.deposit

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.utils.CommonImageLoader
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.widget.RippleView
import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountDepositMainFragment : BaseFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here rather than in onCreateView because initViews casts safeRoot to an Activity,
        // and by this callback the fragment is attached to its activity.
        initViews()
    }

    /**
     * 初始化界面
     */
    private fun initViews() {
        // The status bar flag follows the theme's light-mode flag; the cast throws
        // ClassCastException if safeRoot is not an Activity.
        if (ColorManager.getInstance().isLightMode) {
            StatusBarUtil.StatusBarLightMode(safeRoot as Activity, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot as Activity, false)
        }
        // 构建toolbar
        buildToolBarWithBackTextAndBg(
            rootView,
            "退出",
            ColorManager.getInstance().color1A1A1A,
            "账号托管",
            ColorManager.getInstance().color1A1A1A,
            ColorManager.getInstance().colorFFFFFF
        )
        ColorManager.getInstance().changeColorF3F3F3(rootView)
        // Both zones use the same named background drawable.
        ResourceManager.getInstance()
            .setBackGroundDrawable(rootView?.findViewById<RippleView>(R.id.gammDepositToOther), "gamm_selected_zone_bg")
        ResourceManager.getInstance()
            .setBackGroundDrawable(rootView?.findViewById<RippleView>(R.id.gammDepositMyOwer), "gamm_selected_zone_bg")
        val lDepositToOtherIcon =
            ResourceManager.getInstance().getDrawableId("gamm_sdk_icon_deposit_to_other")
        // With a null rootView the loader receives a null target view.
        CommonImageLoader.loadImage(lDepositToOtherIcon,rootView?.findViewById(R.id.gammDepositToOtherImage))
        val lDepositMyOwer =
            ResourceManager.getInstance().getDrawableId("gamm_sdk_icon_deposit_my_owner")
        CommonImageLoader.loadImage(lDepositMyOwer,rootView?.findViewById(R.id.gammDepositMyOwerImg))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById(R.id.gammDepositToOtherTxt))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById(R.id.gammDepositMyOwerTxt))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val lView = inflater.inflate(R.layout.gamm_deposit_main_view, null)
        // 中间标题
        buildToolBarTitle(lView, "账号托管", R.color.gamm_sdk_1a1a1a)
        // 左侧文本
        buildToolBarBackTxt(lView, "退出", R.color.gamm_sdk_1a1a1a)
        lView?.findViewById<RippleView>(R.id.gammDepositToOther)?.onClick {
            XRouter.XRouterBuilder().from(this@AccountDepositMainFragment).hide()
                .to("gamm://depositlist").start()
        }
        lView?.findViewById<RippleView>(R.id.gammDepositMyOwer)?.onClick {
            XRouter.XRouterBuilder().from(this@AccountDepositMainFragment).hide()
                .to("gamm://depositmylist").start()
        }
        // The notice opens the same route as the "my" zone, not a separate notice screen.
        lView?.findViewById<RippleView>(R.id.gammDepositNotice)?.onClick {
            XRouter.XRouterBuilder().from(this@AccountDepositMainFragment).hide()
                .to("gamm://depositmylist").start()
        }
        return lView
    }

    /**
     * Finishes the whole host activity instead of popping only this fragment.
     */
    override fun navigationOnClick() {
        root.finish()
    }

    /**
     * Menu items are ignored on this screen.
     */
    override fun menuItemOnClick(item: MenuItem) {
    }
    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }
    /**
     * initViews only sets values, so running it again repaints the screen without adding duplicate
     * state.
     */
    override fun refreshAllUI() {
        initViews()
    }
}
