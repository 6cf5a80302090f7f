/*
 * Header for pull-to-refresh built on XBaseRefreshView: its state hooks only change the hint text,
 * with no animation, and pull movement and refresh time are ignored. init() caches the hint
 * TextView and the root layout from the view it is given, and refreshViewShow() recolors those two
 * before making the header visible.
 */
package com.dorsara.mobile.ui.common

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorsara.assistlib.refresh.XBaseRefreshView
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.thirdlogin.ztapp.R

class CommonRefreshHeaderView : XBaseRefreshView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : this(context, null)

    var refreshDrawable: AnimationDrawable? = null
    /**
     * Both stay null until init() runs; until then the state hooks leave the text untouched and
     * refreshViewShow() hands null to ColorManager.
     */
    var refreshTips: TextView? = null
    var refreshRoot: View? = null

    /**
     * 下拉刷新View初始状态，复原
     */
    override fun onRefreshNormalState() {
        if (refreshTips != null)
            // Each hook replaces the whole text, so the last state reached decides what is shown.
            refreshTips?.text = resources.getString(R.string.gamm_refresh_pulling)
    }

    /**
     * 下拉刷新View释放状态，可以刷新
     */
    override fun onRefreshPullingState() {
        if (refreshTips != null)
            refreshTips?.text = resources.getString(R.string.gamm_refresh_start)
    }

    /**
     * 下拉刷新View正在刷新
     */
    override fun onRefreshRefreshingState() {
        if (refreshTips != null)
            refreshTips?.text = resources.getString(R.string.gamm_refreshing)
    }

    /**
     * 下拉刷新View刷新完成，并提示刷新的结果
     */
    override fun onRefreshFinishedState(isSuccess: Boolean) {
        if (isSuccess) {
            if (refreshTips != null)
                refreshTips?.text = resources.getString(R.string.gamm_refresh_finished_suc)
        } else {
            if (refreshTips != null)
                refreshTips?.text = resources.getString(R.string.gamm_refresh_finished_fail)
        }
    }

    /**
     * @return 释放时可以刷新的距离
     */
    override fun onCanRefreshHeight(): Int {
        // The release threshold is half the header height, integer-divided: a 121-pixel header
        // gives 60.
        return viewHeight / 2
    }

    /**
     * 显示刷新模块
     */
    override fun refreshViewShow() {
        ColorManager.getInstance().changeColorFFFFFF(refreshRoot)
        ColorManager.getInstance().changeColor1A1A1A(refreshTips)
        visibility = View.VISIBLE
    }

    override fun refreshViewHide() {
        visibility = View.GONE
    }

    /**
     * 每次下拉Y方向移动变化都会被调用
     */
    override fun onViewChangedY(top: Int, dy: Int) {

    }

    override fun refreshTime(lastRefreshTime: Long) {

    }

    override fun init(rootView: View?) {
        refreshTips = rootView?.findViewById(R.id.gammRefreshHeaderTxt)
        // Looked up as a RelativeLayout but stored as a plain View.
        refreshRoot = rootView?.findViewById<RelativeLayout>(R.id.gammRefreshHeaderRoot)
    }

    override fun getLayout(): Int {
        return R.layout.gamm_refresh_header_view
    }
}
