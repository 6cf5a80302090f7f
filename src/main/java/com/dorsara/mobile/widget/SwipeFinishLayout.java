/*
 * Wraps an Activity's content so that dragging right from the left edge slides it away and
 * finishes the Activity. bindActivity moves the decor view's first child into this layout and puts
 * the layout in its place. onInterceptTouchEvent takes over gestures that start in the left tenth
 * and move more sideways than vertically. onTouchEvent scrolls the content with the finger, and on
 * release a Scroller carries it back or fully off to the right. computeScroll finishes the
 * Activity once the content is a full width off screen. A shadow drawable is painted just left of
 * the content's edge.
 */
package com.dorsara.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.dorsara.assistlib.common.ActivityChecker;
import com.dorsara.thirdlogin.ztapp.R;

public class SwipeFinishLayout extends FrameLayout {
    /**
     * Shadow width in dp, converted to pixels in initView.
     */
    private static final int DEFAULT_SHADOW_WIDTH = 16;
    private Scroller mScroller;
    /**
     * X of the gesture's ACTION_DOWN. onTouchEvent reads it as well, so a gesture is only dragged
     * if it began near the left edge.
     */
    private int mInterceptDownX;
    private int mLastInterceptX;
    private int mLastInterceptY;
    private int mLastTouchX;
    private Drawable mShadow;
    private int mShadowWidth;
    private Activity mActivity;

    public SwipeFinishLayout(Context context) {
        this(context, null);
    }

    public SwipeFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mScroller = new Scroller(context);
        mShadow = getResources().getDrawable(R.drawable.gamm_swipe_shadow);
        // Density is multiplied before truncating: 3.0 gives 48 px, and 2.75 gives 2.75 * 16 = 44 px.
        mShadowWidth = (int) (getResources().getDisplayMetrics().density * DEFAULT_SHADOW_WIDTH);
    }

    /**
     * Moves whatever child is at index 0 of the decor view into this layout and then adds this
     * layout to the decor view.
     */
    public void bindActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        View rootView = decorView.getChildAt(0);
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the removal must come first.
        decorView.removeView(rootView);
        addView(rootView);
        decorView.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;

        final int intX = (int) ev.getX();
        final int intY = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInterceptDownX = intX;
                mLastInterceptX = intX;
                mLastInterceptY = intY;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = intX - mLastInterceptX;
                int deltaY = intY - mLastInterceptY;
                // On a 1080 px wide view the gesture must start below x = 108, and this move must
                // be more horizontal than vertical.
                if ((mInterceptDownX < getWidth() / 10) && (Math.abs(deltaX) > Math.abs(deltaY))) {
                    intercepted = true;
                }
                mLastInterceptX = intX;
                mLastInterceptY = intY;
                break;
            case MotionEvent.ACTION_UP:
                // The positions are cleared on release, so the next gesture starts from fresh
                // values.
                mLastInterceptX = 0;
                mLastInterceptY = 0;
                mInterceptDownX = 0;
                break;
            default:
                break;
        }

        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInterceptDownX < getWidth() / 10) {
                    // A finger moving 30 px to the right gives scrollBy(-30). A negative scrollX
                    // shifts the content right.
                    scrollBy(mLastTouchX - (int) event.getX(), 0);
                }
                mLastTouchX = x;
                break;
            case MotionEvent.ACTION_UP:

                mLastTouchX = 0;
                // On a 1080 px view the threshold is about 491 px. A smaller shift scrolls by
                // -scrollX back to 0 over 300 ms.
                if (-getScrollX() < getWidth() / 2.2) {
                    mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 300);
                    invalidate();
                } else {
                    // The content slides fully off: from scrollX -600, dx = 600 - 1080 = -480,
                    // ending at -1080.
                    mScroller.startScroll(getScrollX(), 0, -getScrollX() - getWidth(), 0, 300);
                    invalidate();
                }
                break;
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its position and asks for another frame.
        // When it stops at a full width off screen, the Activity is finished if
        // ActivityChecker.checkActivity allows.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else {
            if (-getScrollX() >= getWidth() && ActivityChecker.checkActivity(mActivity)) {
                mActivity.finish();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);

    }

    private void drawShadow(Canvas canvas) {
        // The canvas is already offset by the scroll, so x = 0 is the content's left edge.
        // Translating by -mShadowWidth puts the shadow just outside it, and save/restore keeps the
        // shift from leaking.
        mShadow.setBounds(0, 0, mShadowWidth, getHeight());
        canvas.save();
        canvas.translate(-mShadowWidth, 0);
        mShadow.draw(canvas);
        canvas.restore();
    }
}
