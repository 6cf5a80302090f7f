/*
 * Wraps one content child in a vertical pull gesture that shows a header for pull-to-refresh and a
 * footer for pull-up load-more. A ViewDragHelper captures the child, and clampViewPositionVertical
 * caps its offset at the header or footer height. onViewPositionChanged records the offset in mTop
 * and switches the header or footer between normal and pulling states. onViewReleased either
 * settles the child back or animates it to the full height and reports onRefresh or onLoadMore.
 * The caller ends a cycle with onComplete, which animates the child back and returns the states to
 * ready, while isReleasedMove stops drag tracking during these release animations.
 */
package com.dorsara.assistlib.refresh;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.Date;

/**
 * 刷新view
 * 支持下拉刷新和上拉加载更多
 */

public class XRefreshView extends FrameLayout {
    /**
     * Drives the vertical drag of the content child; it is created in init and receives every
     * touch event from the two touch overrides.
     */
    private ViewDragHelper helper ;
    /**
     * Latest vertical offset of the content child: positive while the header shows, negative while
     * the footer shows, and set to the full header or footer height when a release starts a
     * refresh or load.
     */
    private int               mTop=0;
    //capturedView初始top，bottom值
    private int               mInitTop=0;
    private int               mInitBottom=0;

    /**
     * The single child that is dragged; every animation moves it through its y or translationY
     * property.
     */
    private View mContentView ;

    //是否允许自动刷新
    private boolean mAutoRefresh = false;
    //是否允许下拉刷新
    private boolean mEnablePullRefresh = true;
    //是否允许加在更多
    private boolean mEnableLoadMore = true;

    //下来刷新，header
    private XBaseRefreshView headerView ;
    //上拉更多，footer
    private XBaseRefreshView footerView;

    /**
     * Header and footer keep separate states so a refresh and a load are tracked apart; onComplete
     * checks the refresh state first.
     */
    private XRefreshState    mRefreshState = XRefreshState.REFRESH_READY;
    private XRefreshState    mLoadState = XRefreshState.LOAD_READY;

    private XRefreshListener listener;

    private int mTouchSlop;

    //刷新完成后的效果持续时间
    private int mFinishedPinnedTime = 600;

    //释放后不再响应onViewPositionChanged中的移动
    private boolean isReleasedMove = false;

    public XRefreshView(Context context) {
        super(context);
        init();
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors.
     */
    private void init() {
        helper = ViewDragHelper.create(this, new XViewDragCallback());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cancelling on up or cancel resets the helper's tracked pointers so the next gesture
        // starts fresh; every other action is left to the helper to decide whether a drag has
        // begun.
        final int action = MotionEventCompat.getActionMasked(ev);
        if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP) {
            helper.cancel();
            return false;
        }
        return helper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one child is required: more than one throws here, and with none getChildAt
        // returns null so the following lines fail.
        if (getChildCount() > 1) {
            throw new IllegalArgumentException("XRefreshView can only hold one child");
        }

        mContentView = getChildAt(0);
        // Both reset animations return the child to this top.
        mInitTop = mContentView.getTop();
        mInitBottom = mContentView.getBottom();
        // The default header and footer are installed only after the child is known, because both
        // add methods bring it to the front.
        addHeaderView(new XDefaultHeaderView(getContext()));
        addFooterView(new XDefaultFooterView(getContext()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps this view receiving the rest of the gesture, so the helper sees
        // every move and the final up.
        helper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle started by settleCapturedViewAt in onViewReleased, asking for
        // another frame until it finishes.
        if (helper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 设置头部（下拉刷新）
     * @param view
     */
    public void addHeaderView(XBaseRefreshView view){
        // Replacing a header removes the old one first, so there is only one header child at a
        // time.
        if (headerView!=null){
            removeView(headerView);
        }
        headerView = view;
        headerView.refreshViewHide();
        // FrameLayout's default gravity puts the header at the top, behind the content, so it is
        // uncovered as the content moves down.
        addView(headerView,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // Keeps the content drawn above the header; this needs mContentView set, so call it only
        // after inflation.
        mContentView.bringToFront();
    }

    /**
     * 设置底部（上拉加载）
     * @param view
     */
    public void addFooterView(XBaseRefreshView view){
        if (footerView!=null){
            removeView(footerView);
        }
        footerView = view;
        footerView.refreshViewHide();
        LayoutParams  layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity puts the footer where an upward pull uncovers it.
        layoutParams.gravity=Gravity.BOTTOM;
        addView(footerView,layoutParams);
        mContentView.bringToFront();
    }

    /**
     * 直接刷新
     */
    public void directRefresh() {
        // Only starts from READY, so a call during a refresh, a drag or a finish animation does
        // nothing.
        if (mRefreshState != XRefreshState.REFRESH_READY) {
            return;
        }
        // Set before animating so a later reset starts from the header height.
        mTop = headerView.getViewHeight();
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "y", 0, headerView.getViewHeight());
        animator.setDuration(400).setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Header state follows the animated y: with a header height of 100, y 40 gives
                // normal, y 60 gives pulling, and from y 80 on nothing changes, so pulling
                // remains.
                if (value < headerView.getViewHeight() / 2) {
                    mRefreshState = XRefreshState.REFRESH_NORMAL;
                    headerView.onRefreshNormalState();
                } else if (value < headerView.getViewHeight() / 2 + 30) {
                    mRefreshState = XRefreshState.REFRESH_PULLING;
                    headerView.onRefreshPullingState();
                }
            }
        });

        animator.addListener(new XAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                headerView.refreshViewShow();
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                headerView.refreshTime(new Date().getTime());
                mRefreshState = XRefreshState.REFRESH_REFREING;
                headerView.onRefreshRefreshingState();
                // The listener call is posted to the main looper rather than run inside the
                // animation callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                });
            }
        });
        animator.start();
    }

    /**
     * 完成刷新
     * @param isSuccess 刷新结果
     * @param isLoadAll 是否加载全部
     */
     public void onComplete(boolean isSuccess, boolean isLoadAll) {
         // Start the load-all reset; the ordinary completion still runs for a running refresh.
         if (isLoadAll){
             resetViewToIntPositionForLoadAll();
             // Without a running refresh there is nothing more to finish, so the footer completion
             // below is skipped.
             if (mRefreshState != XRefreshState.REFRESH_REFREING) {
                 return;
             }
         }
         onComplete(isSuccess);
     }

    /**
     * 完成刷新
     * @param isSuccess 刷新结果
     */
    public void onComplete(boolean isSuccess) {
        //处理头部
        if (mRefreshState == XRefreshState.REFRESH_REFREING) {
            // Refresh completion wins when both are active; the load branch is reached only when
            // no refresh is running.
            mRefreshState = XRefreshState.REFRESH_FISINSHED;
            headerView.onRefreshFinishedState(isSuccess);
            resetViewToIntPosition(true);
        }else if(mLoadState != XRefreshState.LOAD_READY){
            // Any load state other than ready, including normal or pulling, is finished here; if
            // neither branch matches, the call does nothing.
            mLoadState = XRefreshState.LOAD_FISINSHED;
            footerView.onRefreshFinishedState(isSuccess);
            resetViewToIntPosition(false);
        }
    }

    /**
     * 回到初始位置
     */
    private void resetViewToIntPosition(final boolean isRefresh) {
        // Stops onViewPositionChanged from updating mTop or states while the content animates
        // back.
        isReleasedMove = true;
        mContentView.clearAnimation();
        // Animates from the last mTop, which is the full header or footer height after a release
        // that started work.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "y", mTop, mInitTop);
        animator.setDuration(mFinishedPinnedTime).setInterpolator(new AccelerateInterpolator());
        animator.addListener(new XAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // States return to ready only when the animation ends, so directRefresh is refused
                // until then.
                if (isRefresh){
                    mRefreshState = XRefreshState.REFRESH_READY;
                    headerView.onRefreshNormalState();
                    headerView.refreshViewHide();
                }else{
                    mLoadState = XRefreshState.LOAD_READY;
                    footerView.onRefreshNormalState();
                    footerView.refreshViewHide();
                }
            }
        });
        animator.start();
    }

    /**
     * 回到初始位置
     * 加载刷新到全部数据
     */
    private void resetViewToIntPositionForLoadAll(){
        isReleasedMove = true;
        mContentView.clearAnimation();
        // Moves translationY from mTop to mInitTop over the pinned time, and the footer is hidden
        // without being set back to normal.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "translationY", mTop, mInitTop);
        animator.setDuration(mFinishedPinnedTime).setInterpolator(new AccelerateInterpolator());
        animator.addListener(new XAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation){
                    // LOAD_ALL_DATA stays set: later pulls show the all-loaded view, and releases
                    // run this reset again instead of calling onLoadMore.
                    mLoadState = XRefreshState.LOAD_ALL_DATA;
                    footerView.refreshViewHide();
            }
        });
        animator.start();
    }

    public boolean getEnableLoadMore() {
        return mEnableLoadMore;
    }

    public boolean getEnablePullRefresh() {
        return mEnablePullRefresh;
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    public void setEnableLoadMore(boolean mEnableLoadMore) {
        this.mEnableLoadMore = mEnableLoadMore;
    }

    public boolean isAutoRefresh() {
        return mAutoRefresh;
    }

    /**
     * Turning it on starts a refresh at once, subject to the READY check in directRefresh; turning
     * it off stops nothing.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        mAutoRefresh = autoRefresh;
        if (mAutoRefresh) {
            directRefresh();
        }
    }

    public boolean isEnablePullRefresh() {
        return mEnablePullRefresh;
    }

    public void setEnablePullRefresh(boolean enablePullRefresh) {
        this.mEnablePullRefresh = enablePullRefresh;
    }

    public int getFinishedPinnedTime() {
        return mFinishedPinnedTime;
    }

    /**
     * Duration in milliseconds used by both reset animations.
     */
    public void setFinishedPinnedTime(int finishedPinnedTime) {
        this.mFinishedPinnedTime = finishedPinnedTime;
    }

    public void setXRefreshListener(XRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Restricts capture to the content child and turns drag positions into header and footer
     * states.
     */
    private class XViewDragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content child can be dragged; the header and footer are never captured.
            return mContentView == child;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A zero horizontal range and a nonzero vertical range make the helper consider only
            // vertical drags when it decides to intercept.
            return 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return 1;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (child == mContentView){
                // A new drag position turns tracking in onViewPositionChanged back on after a
                // release animation.
                isReleasedMove = false;
            //下拉刷新
            if (headerView != null&& top>0&&mEnablePullRefresh && !XRefreshUtil.canChildScrollUp(mContentView)){
                // Downward pulls count only when the child cannot scroll up further; the offset is
                // capped at the header height, so top 150 with a header of 100 returns 100.
                headerView.refreshViewShow();
                return top > headerView.getViewHeight() ? headerView.getViewHeight() : top;
            }
            //上拉加在
            if (footerView != null&& top<0&&mEnableLoadMore && !XRefreshUtil.canChildScrollDown(mContentView)){
                footerView.refreshViewShow();
                // Upward pulls are capped at minus the footer height, so top -150 with a footer of
                // 100 returns -100.
                return top < -footerView.getViewHeight() ? -footerView.getViewHeight() : top;
            }
            }
            // Anything else, such as a pull in a disabled direction or while the child can still
            // scroll, pins the child at top 0.
            return 0;
        }

        @Override
        public void onViewReleased(final View releasedChild, float xvel, float yvel) {
            if (releasedChild == mContentView){
                // Stops onViewPositionChanged from overwriting mTop and the states while the child
                // settles or animates.
                isReleasedMove = true;
            }
            if (mTop >=0 && headerView != null) {
                //下拉刷新
                if (mTop < headerView.onCanRefreshHeight()) {
                    // Short pulls settle back through the helper and computeScroll, and a refresh
                    // in progress keeps its state.
                    helper.settleCapturedViewAt(0, mInitTop);
                    if (mRefreshState != XRefreshState.REFRESH_REFREING) {
                        mRefreshState = XRefreshState.REFRESH_READY;
                        headerView.onRefreshNormalState();
                    }
                    headerView.refreshViewHide();
                } else {
                    int startY = mTop;
                    // mTop jumps to the target so a later reset starts from the full header
                    // height.
                    mTop = headerView.getViewHeight();
                    mContentView.clearAnimation();
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "y", startY, headerView.getViewHeight());
                    // Duration in milliseconds equals the remaining distance: a header of 120
                    // released at 80 animates for 40 ms.
                    animator.setDuration(headerView.getViewHeight() - startY).setInterpolator(new LinearInterpolator());
                    animator.addListener(new XAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Starts a refresh only once, even if another release lands while one
                            // is running.
                            if (mRefreshState != XRefreshState.REFRESH_REFREING) {
                                headerView.refreshTime(new Date().getTime());
                                mRefreshState = XRefreshState.REFRESH_REFREING;
                                headerView.onRefreshRefreshingState();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onRefresh();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    animator.start();
                }
            }else if(mTop <0 && footerView != null){

                //加在更多
                if (mTop>-footerView.onCanRefreshHeight()) {
                    // Short upward pulls settle back, and an active load or the all-loaded state
                    // is kept.
                    helper.settleCapturedViewAt(0, mInitTop);
                    if (mLoadState != XRefreshState.LOAD_REFREING&&mLoadState != XRefreshState.LOAD_ALL_DATA) {
                        mLoadState = XRefreshState.LOAD_READY;
                        footerView.onRefreshNormalState();
                    }
                    footerView.refreshViewHide();
                } else {
                    int startY = mTop;
                    mTop = -footerView.getViewHeight();
                    mContentView.clearAnimation();
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "y", startY, -footerView.getViewHeight());
                    // Duration equals the remaining distance: a footer of 100 released at -70
                    // animates for 30 ms.
                    animator.setDuration(Math.abs(footerView.getViewHeight() + startY)).setInterpolator(new LinearInterpolator());
                    animator.addListener(new XAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once all data is loaded, the footer moves back instead of asking for
                            // more.
                            if (mLoadState==XRefreshState.LOAD_ALL_DATA){
                                //加载全部数据
                                resetViewToIntPositionForLoadAll();
                            }else if (mLoadState != XRefreshState.LOAD_REFREING) {
                                footerView.refreshTime(new Date().getTime());
                                mLoadState = XRefreshState.LOAD_REFREING;
                                footerView.onRefreshRefreshingState();
                                // Unlike refresh, onLoadMore is called directly from the animation
                                // callback.
                                if (listener!=null){
                                    listener.onLoadMore();
                                }
                            }
                        }
                    });
                    animator.start();
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if ( changedView == mContentView){
                // Ignores positions produced by settling after a release;
                // clampViewPositionVertical clears the flag on the next drag.
                if (isReleasedMove){
                    return;
                }
                mTop = top;
            //下拉刷新
            if ( mTop > 0&& mTop <= headerView.getViewHeight()) {
                // During a refresh the header keeps its refreshing state while the content still
                // moves; otherwise it shows normal below onCanRefreshHeight and pulling from there
                // on.
                if (mRefreshState != XRefreshState.REFRESH_REFREING) {
                    if (mTop < headerView.onCanRefreshHeight()) {
                        mRefreshState = XRefreshState.REFRESH_NORMAL;
                        headerView.onRefreshNormalState();
                    } else {
                        mRefreshState = XRefreshState.REFRESH_PULLING;
                        headerView.onRefreshPullingState();
                    }
                }
                // Places the child directly at the clamped offset.
                mContentView.setY(mTop);
            }

                //上拉加载
                if ( mTop <0&& mTop >=-footerView.getViewHeight()) {
                    // After all data is loaded, upward drags show the all-loaded footer view
                    // instead of the pull states.
                    if (mLoadState==XRefreshState.LOAD_ALL_DATA){
                        footerView.onAfterLoadedAllView();
                    }else if (mLoadState != XRefreshState.LOAD_REFREING) {
                        // The threshold mirrors the header: with onCanRefreshHeight 60, top -40 is
                        // normal and -70 is pulling.
                        if (mTop>-footerView.onCanRefreshHeight()) {
                            mLoadState = XRefreshState.LOAD_NORMAL;
                            footerView.onRefreshNormalState();
                        } else {
                            mLoadState = XRefreshState.LOAD_PULLING;
                            footerView.onRefreshPullingState();
                        }
                    }
                    mContentView.setY(mTop);
                }
            }
        }
    }
}
