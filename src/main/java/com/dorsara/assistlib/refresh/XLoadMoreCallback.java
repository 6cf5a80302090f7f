/*
 * One callback that signals that all data has been loaded.
 */
package com.dorsara.assistlib.refresh;

public interface XLoadMoreCallback {
    //已加载全部数据
    void onAfterLoadedAllView();
}
