/*
 * Implemented by header and footer views: the refresh view reports drag distance, state changes
 * and visibility, and asks for height and the release threshold.
 */
package com.dorsara.assistlib.refresh;

/**
 * XRefreshView 通过它驱动 header / footer 的显示状态。
 */
public interface XRefreshCallback {
    int getViewHeight();

    void refreshTime(long time);

    void onViewChangedY(int maxY, int currentY);

    void onRefreshNormalState();

    void onRefreshPullingState();

    void onRefreshRefreshingState();

    void onRefreshFinishedState(boolean isSuc);

    //拉过这个高度后松开才刷新 / 加载
    int onCanRefreshHeight();

    void refreshViewShow();

    void refreshViewHide();
}
