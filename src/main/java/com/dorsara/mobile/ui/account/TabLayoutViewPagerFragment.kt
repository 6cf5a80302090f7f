/*
 * Abstract base for a screen of tabs over swipeable pages. Subclasses supply the page count, each
 * page fragment and extra view setup, and tabLayoutTitle supplies the tab labels. onCreateView
 * inflates the layout, calls subCreateView, attaches a FragmentPagerAdapter built on those
 * abstract methods and links the TabLayout to the pager. Tab selection moves the pager and page
 * selection selects the tab, which keeps the two in step. After layout, reviseTabWidth recomputes
 * each tab's side margins from its text width.
 */
package com.dorsara.mobile.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.thirdlogin.ztapp.R
import com.google.android.material.tabs.TabLayout

abstract class TabLayoutViewPagerFragment : BaseFragment(),
        TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener{

    abstract fun count(): Int
    abstract fun subGetItem(position: Int): Fragment
    abstract fun subCreateView(view: View?)

    var mTabLayout: TabLayout? = null
    var mViewPager: ViewPager? = null

    /**
     * getPageTitle indexes this array with the adapter position, so it needs at least count()
     * entries; the default holds only one.
     */
    @set:JvmName("tabLayoutTitle")
    var tabLayoutTitle: Array<String> = arrayOf("")
    fun setTabLayoutTitle(value: Array<String>) { tabLayoutTitle = value }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.gamm_account_register_view, null)
        // Runs before this method looks up the pager and tab layout, so those fields are not yet
        // assigned by this call.
        subCreateView(view)
        mViewPager = view?.findViewById<ViewPager?>(R.id.gammRegisterViewPager)
        // Keeps up to two pages on each side of the current one alive.
        mViewPager?.offscreenPageLimit = 2
        // Pages are managed by the activity's support fragment manager.
        mViewPager?.adapter = object : FragmentPagerAdapter(getActivity()!!.getSupportFragmentManager()) {
            override fun getItem(position: Int): Fragment { return subGetItem(position) }
            override fun getCount(): Int { return count() }
            override fun getPageTitle(position: Int): CharSequence { return tabLayoutTitle[position] }
        }
        mTabLayout = view?.findViewById<TabLayout?>(R.id.gammRegisterTabLayout)
        mTabLayout?.addOnTabSelectedListener(this)
        // setupWithViewPager builds the tabs from the adapter's page titles.
        mTabLayout?.setupWithViewPager(mViewPager)

        reviseTabWidth()

        return view
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab falls back to page 0.
        mViewPager?.setCurrentItem(tab?.position ?: 0)
    }
    override fun onTabReselected(tab: TabLayout.Tab?) { }
    override fun onTabUnselected(tab: TabLayout.Tab?) { }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageSelected(position: Int) { mTabLayout?.getTabAt(position)?.select() }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    /**
     * 通过反射取得每个tab的文字宽度，将tab的左右边距设为(tab宽度-文字宽度)/3。
     */
    private fun reviseTabWidth() {
        // Posted so that it runs after the TabLayout has been laid out and the tab widths are
        // known.
        mTabLayout?.post {
            try {
                // Depends on the TabLayout's first child being a LinearLayout with one view per
                // tab, and on each tab view having a private mTextView field.
                val slidingTabStrip = mTabLayout?.getChildAt(0) as LinearLayout
                for (i in 0..(slidingTabStrip.childCount - 1)) {
                    val tab = slidingTabStrip.getChildAt(i)
                    val textViewField = tab.javaClass.getDeclaredField("mTextView")
                    textViewField.setAccessible(true)

                    val textView = textViewField.get(tab) as TextView
                    var tabWidth = textView.getWidth()
                    // A zero width means the text view has not been laid out yet, so it is
                    // measured without constraints to get its natural width.
                    if (tabWidth == 0) {
                        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        textView.measure(unspecified, unspecified)
                        tabWidth = textView.getMeasuredWidth()
                    }
                    val totalWidth = tab.getWidth()
                    val mLayoutParams = tab.getLayoutParams() as (LinearLayout.LayoutParams)
                    // Example: a 300 px tab holding 120 px of text gives (300-120)/3 = 60 px on
                    // each side. Integer division drops any remainder.
                    val margin = (totalWidth - tabWidth) / 3
                    mLayoutParams.rightMargin = margin
                    mLayoutParams.leftMargin = margin
                    tab.setLayoutParams(mLayoutParams)
                }
            } catch (e: Exception) {
            }
        }
    }
}
