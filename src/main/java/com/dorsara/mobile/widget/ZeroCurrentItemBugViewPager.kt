/*
 * Extends ViewPager so that calling setCurrentItem(0) while already on page 0 still sends
 * onPageSelected(0) to a listener.
 */
package com.dorsara.mobile.widget

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

/**
 * 用来修复 viewpager 在当前位置为 0 时，手动调用setCurrentItem(0)不会触发onPageSelected回调的问题
 */
class ZeroCurrentItemBugViewPager : ViewPager {
    constructor(context: Context):super(context)
    constructor(context: Context, attrs: AttributeSet):super(context, attrs)

    /**
     * Keeps only the last listener added; earlier ones never get the extra callback.
     */
    var listener: OnPageChangeListener?=null

    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        super.addOnPageChangeListener(listener)
        this.listener = listener
    }

    override fun setCurrentItem(item: Int) {
        // Computed before the super call; moving from page 3 to 0 leaves flag false, since
        // ViewPager reports that change itself.
        val flag = currentItem==0&&item==0
        super.setCurrentItem(item)
        if (flag) listener?.onPageSelected(0)
    }
}
