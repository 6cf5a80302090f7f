package com.dorsara.mobile.ui.pay

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.AccountInfoDataBean
import com.dorsara.mobile.netmodel.GameListResBean
import com.dorsara.mobile.netmodel.GameRoleResBean
import com.dorsara.mobile.netmodel.GameZoneResBean
import com.dorsara.thirdlogin.ztapp.R
import com.google.android.material.tabs.TabLayout

/**
 * 充值 主页面
 *
 */
class PayMainFragment : BaseFragment(), TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * When non-zero at tab selection, onTabSelected resets it to 0 and sets payType to "0",
     * keeping the shared selections instead of clearing them.
     */
    var fromGameTime = 0L

    /**
     * Empty selects the shorter confirm route without game, zone and role pairs.
     */
    var payType = ""

    /**
     * getPageTitle returns element 0 for every position.
     */
    val tabLayoutTitle = arrayOf("巨人点充")
    var mTabLayout: TabLayout? = null
    var mViewPager: ViewPager? = null
    /**
     * Created on the first getItem call and reused afterwards, so the pay callback is attached
     * once.
     */
    var mGiantRechargeFragment: BaseFragment? = null

    override fun refreshAllUI() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(!TextUtils.isEmpty(bundle.getString("fromRemote", ""))){
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.gamm_game_recharge_view, null)
        this.mViewPager = rootView?.findViewById<ViewPager>(R.id.gammRechargeViewPager)
        mViewPager?.run {
            // Pages are managed by the hosting activity's fragment manager; activity is
            // dereferenced with !!, so this throws if the fragment is detached.
            adapter = object: FragmentPagerAdapter(activity!!.supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    // Position is ignored: with a count of 1 the cached instance serves the only
                    // page.
                    if (mGiantRechargeFragment == null) {
                        mGiantRechargeFragment = PayGiantDirectFragment()
                        (mGiantRechargeFragment as PayGiantDirectFragment).setPay(object : PayGiantDirectFragment.GotoPayStep{
                            override fun pay(accountInfo: AccountInfoDataBean?, amount: String) {
                                if(TextUtils.isEmpty(payType)) {
                                    XRouter.XRouterBuilder()
                                        .from(this@PayMainFragment)
                                        .hide()
                                        .to("gamm://payconfirm?".plus(PayConfirmFragment.PAY_TYPE).plus("=").plus(payType).plus("&991&").plus(PayConfirmFragment.AMOUNT).plus("=").plus(amount).plus("&991&").plus(PayConfirmFragment.ACCOUNT_ID).plus("=").plus(accountInfo?.uid).plus(
                                            "&991&").plus(PayConfirmFragment.ACCOUNT_NAME).plus("=").plus(accountInfo?.showaccount))
                                        .start()
                                }else {
                                    // Adds game, zone and role pairs read from the companion
                                    // object; any selection still null appears as the text "null".
                                    XRouter.XRouterBuilder()
                                        .from(this@PayMainFragment)
                                        .hide()
                                        .to("gamm://payconfirm?".plus(PayConfirmFragment.PAY_TYPE).plus("=").plus(payType).plus("&991&").plus(PayConfirmFragment.AMOUNT).plus("=").plus(amount).plus("&991&").plus(PayConfirmFragment.ACCOUNT_ID).plus("=").plus(accountInfo?.uid).plus(
                                            "&991&").plus(PayConfirmFragment.ACCOUNT_NAME).plus("=").plus(accountInfo?.showaccount).plus("&991&").plus(PayConfirmFragment.GAME_ID).plus("=").plus(gameSelected?.getId())
                                            .plus("&991&").plus(PayConfirmFragment.GAME_NAME).plus("=").plus(gameSelected?.getName()).plus("&991&").plus(PayConfirmFragment.ZONE_ID).plus("=").plus(zoneSelected?.getZid())
                                            .plus("&991&").plus(PayConfirmFragment.ZONE_NAME).plus("=").plus(zoneSelected?.getZone()).plus("&991&").plus(PayConfirmFragment.ROLE_ID).plus("=").plus(roleSelected?.getCharid())
                                            .plus("&991&").plus(PayConfirmFragment.ROLE_NAME).plus("=").plus(roleSelected?.getCharname())
                                    )
                                        .start()
                                }
                            }
                        })
                    }
                    return mGiantRechargeFragment as BaseFragment
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return tabLayoutTitle[0]
                }

                override fun getCount(): Int {
                    // Fixed at 1, matching the single title and the single cached page.
                    return 1
                }
            }
        }

        this.mTabLayout = rootView?.findViewById(R.id.gammRechargeTabLayout)
        // Top padding is 1.4 times the status bar height, truncated: a 24 px bar gives 33 px.
        mTabLayout?.setPadding(0, (getStatusBarHeight() *1.4).toInt(), 0 ,0)

        mTabLayout?.addOnTabSelectedListener(this)
        // Builds the tabs from the adapter's page titles and links tab and page selection.
        mTabLayout?.setupWithViewPager(mViewPager)
        return rootView
    }

    override fun onDestroy() {
        // The companion fields outlive this instance, so they are cleared to keep a later screen
        // from inheriting them.
        gameSelected = null
        zoneSelected = null
        roleSelected = null
        super.onDestroy()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Non-zero means the screen came from a game: payType becomes "0" and the game, zone and
        // role stay. Otherwise all of them are reset.
        if(fromGameTime != 0L) {
            fromGameTime = 0L
            payType = "0"
        } else {
            payType = ""
            gameSelected = null
            zoneSelected = null
            roleSelected = null
        }
        // A null tab falls back to page 0.
        this.mViewPager?.setCurrentItem(tab?.position ?: 0)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Selects the tab at the same index as the selected page.
        mTabLayout?.getTabAt(position)?.select()
    }

    //设置页面状态栏背景颜色
    override fun setStatus() {
        setBgResource(R.color.c2)
    }

    override fun menuItemOnClick(item: MenuItem) {
    }

    override fun navigationOnClick() {
        safeRoot?.finish()
    }

    override fun onBackPressed(): Boolean {
        // Returns true after finishing the host root.
        safeRoot?.finish()
        return true
    }

    companion object {
        /**
         * Shared by all instances and read when the confirm route is built.
         */
        var gameSelected: GameListResBean.GameListItemDataBean? = null
        var zoneSelected: GameZoneResBean.GameZoneItemDataBean? = null
        var roleSelected: GameRoleResBean.GameRoleItemDataBean? = null
    }
}
