/*
 * Answers whether a content view can scroll further up or down, and both methods return false for
 * null. Lists are judged by item positions and child offsets, a FrameLayout by its first VISIBLE
 * child, and any other view by ViewCompat.canScrollVertically or a positive scrollY.
 */
package com.dorsara.assistlib.refresh;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

/**
 * 判断下拉上拉工具类
 */
public class XRefreshUtil {
    /**
     * Up means content is hidden above. A list with first visible position 0, first child top 0
     * and padding 0 gives false, while position 3 or a top of -10 gives true. An empty list gives
     * false.
     */
    public static boolean canChildScrollUp(View mTarget) {
        if (mTarget == null) {
            return false;
        }
        boolean result = false;
        if (mTarget instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) mTarget;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                    .getTop() < absListView.getPaddingTop());
        } else if (mTarget instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) mTarget;
            // only the first visible child decides
            for (int i = 0; i < frameLayout.getChildCount(); i++) {
                View childAt = frameLayout.getChildAt(i);
                if (childAt.getVisibility() == View.VISIBLE) {
                    if (childAt instanceof AbsListView) {
                        final AbsListView absListView = (AbsListView) childAt;
                        return absListView.getChildCount() > 0
                                && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                                .getTop() < absListView.getPaddingTop());
                    } else {
                        // Direction -1 asks about scrolling toward the top.
                        return ViewCompat.canScrollVertically(childAt, -1) || childAt.getScrollY() > 0;
                    }
                }
            }
            // Reached only when the FrameLayout has no VISIBLE child, including when it has no
            // children.
            result = ViewCompat.canScrollVertically(frameLayout, -1) || frameLayout.getScrollY() > 0;

        } else {
            result = ViewCompat.canScrollVertically(mTarget, -1) || mTarget.getScrollY() > 0;
        }
        return result;
    }

    /**
     * Down means content remains below. The list path needs an adapter set, since it reads
     * getAdapter().getCount().
     */
    public static boolean canChildScrollDown(View mTarget) {
        if (mTarget == null) {
            return false;
        }
        boolean result = false;
        if (mTarget instanceof AbsListView) {
            AbsListView absListView = (AbsListView) mTarget;
            if (absListView.getChildCount() > 0) {
                // For a list, the result is false when the last adapter item is visible with its
                // bottom inside the measured height. An empty list gives false.
                int lastChildBottom = absListView.getChildAt(absListView.getChildCount() - 1)
                        .getBottom();
                // With 20 items, last visible position 19 and a last child bottom of 800 in a
                // height of 800, the result is false; a bottom of 820, or a last position of 18,
                // gives true.
                return !(absListView.getLastVisiblePosition() == absListView.getAdapter()
                        .getCount() - 1 && lastChildBottom <= absListView.getMeasuredHeight());
            } else {
                return false;
            }
        } else if (mTarget instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) mTarget;
            // only the first visible child decides
            for (int i = 0; i < frameLayout.getChildCount(); i++) {
                View childAt = frameLayout.getChildAt(i);
                if (childAt.getVisibility() == View.VISIBLE) {

                    if (childAt instanceof AbsListView) {
                        final AbsListView absListView = (AbsListView) childAt;
                        if (absListView.getChildCount() > 0) {
                            int lastChildBottom = absListView.getChildAt(absListView.getChildCount() - 1)
                                    .getBottom();
                            return !(absListView.getLastVisiblePosition() == absListView.getAdapter()
                                    .getCount() - 1 && lastChildBottom <= absListView.getMeasuredHeight());
                        } else {
                            return ViewCompat.canScrollVertically(childAt, -1) || childAt.getScrollY() > 0;
                        }
                    } else {
                        // Direction 1 asks about scrolling toward the bottom, and a positive
                        // scrollY also counts as true.
                        return ViewCompat.canScrollVertically(childAt, 1) || childAt.getScrollY() > 0;
                    }
                }
            }
            // As in canChildScrollUp, this is only reached when no child is VISIBLE.
            result = ViewCompat.canScrollVertically(frameLayout, 1) || frameLayout.getScrollY() > 0;
        } else {
            // Any other view type falls back to the platform scroll check plus scrollY.
            result = ViewCompat.canScrollVertically(mTarget, 1) || mTarget.getScrollY() > 0;
        }
        return result;
    }
}
