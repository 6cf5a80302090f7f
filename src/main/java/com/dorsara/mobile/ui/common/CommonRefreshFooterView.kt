/*
 * Footer for a pull-to-load list built on XBaseRefreshView: each state hook sets the hint text,
 * and the refreshing and finished hooks also start or stop a frame animation. init() caches the
 * animation, the hint TextView and two sections from the root view it receives, and the other
 * hooks work on those cached fields. onAfterLoadedAllView() replaces the normal section with the
 * no-more-data section, and nothing here reverses that.
 */
package com.dorsara.mobile.ui.common

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorsara.assistlib.refresh.XBaseRefreshView
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.thirdlogin.ztapp.R

class CommonRefreshFooterView : XBaseRefreshView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : this(context, null)

    /**
     * 定义一个AnimationDrawable对象，来获取刷新动画
     */
    var loadDrawable: AnimationDrawable? = null
    /**
     * These stay null until init() runs; each hook null-checks them, so a hook called before
     * init() changes nothing.
     */
    var loadTips: TextView? = null
    var gammRefreshFooterNoMoreData: FrameLayout? = null
    var gammRefreshFooterNormal: RelativeLayout? = null

    /**
     * 下拉刷新View初始状态，复原
     */
    override fun onRefreshNormalState() {
        if (loadTips != null)
            loadTips?.text = resources.getString(R.string.gamm_refresh_load_pulling)
    }

    /**
     * 下拉刷新View释放状态，可以刷新
     */
    override fun onRefreshPullingState() {
        if (loadTips != null)
            loadTips?.text = resources.getString(R.string.gamm_refresh_load_start)
    }

    /**
     * 下拉刷新View正在刷新，开始刷新动画
     */
    override fun onRefreshRefreshingState() {
        loadDrawable?.start()
        if (loadTips != null)
            loadTips?.text = resources.getString(R.string.gamm_refresh_loading)
    }

    /**
     * 下拉刷新View刷新完成，停止刷新动画，并提示刷新的结果
     */
    override fun onRefreshFinishedState(isSuccess: Boolean) {
        // Stops the animation on both success and failure, before the result text is chosen.
        loadDrawable?.stop()
        if (isSuccess) {
            if (loadTips != null)
                loadTips?.text = resources.getString(R.string.gamm_refresh_load_finished_suc)

        } else {
            if (loadTips != null)
                loadTips?.text = resources.getString(R.string.gamm_refresh_load_finished_fail)

        }
    }

    /**
     * @return 释放时可以刷新的距离
     */
    override fun onCanRefreshHeight(): Int {
        // The release threshold is half the footer height, truncated by integer division: a
        // 101-pixel footer gives 50.
        return viewHeight / 2
    }

    /**
     * 显示刷新模块
     */
    override fun refreshViewShow() {
        // Colors are reapplied each time the footer is shown, before it becomes visible; the two
        // texts are looked up on this view rather than taken from the cached fields.
        ColorManager.getInstance().changeColorFFFFFF(gammRefreshFooterNormal)
        ColorManager.getInstance().changeColorFFFFFF(gammRefreshFooterNoMoreData)
        ColorManager.getInstance().changeColor1A1A1A(findViewById<TextView>(R.id.gammRefreshFooterTxt))
        ColorManager.getInstance().changeColor8F8F8F(findViewById<TextView>(R.id.gammRefreshFooterNoMoreDataTxt))
        visibility = View.VISIBLE
    }

    override fun refreshViewHide() {
        visibility = View.GONE
    }

    /**
     * 每次下拉Y方向移动变化都会被调用
     */
    override fun onViewChangedY(top: Int, dy: Int) {}

    override fun refreshTime(lastRefreshTime: Long) {}

    override fun init(rootView: View?) {
        val imageView = rootView?.findViewById<ImageView>(R.id.gammRefreshFooterStutus)
        // The cast accepts null but throws ClassCastException if the image holds any other
        // drawable type.
        loadDrawable = imageView?.drawable as AnimationDrawable?
        loadTips = rootView?.findViewById(R.id.gammRefreshFooterTxt)
        gammRefreshFooterNormal = rootView?.findViewById(R.id.gammRefreshFooterNormal)
        gammRefreshFooterNoMoreData = rootView?.findViewById(R.id.gammRefreshFooterNoMoreData)
    }

    override fun getLayout(): Int {
        return R.layout.gamm_refresh_footer_view
    }

    override fun onAfterLoadedAllView() {
        gammRefreshFooterNormal?.visibility = View.GONE
        gammRefreshFooterNoMoreData?.visibility = View.VISIBLE
    }
}
