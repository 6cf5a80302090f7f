/*
 * Two callbacks that start a pull-down refresh and a pull-up load.
 */
package com.dorsara.assistlib.refresh;

public interface XRefreshListener {
    //下拉刷新
    void onRefresh();

    //上拉加载更多
    void onLoadMore();
}
