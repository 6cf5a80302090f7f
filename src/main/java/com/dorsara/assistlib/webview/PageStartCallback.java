/*
 * GammWebView calls start with the URL each time a page begins loading.
 */
package com.dorsara.assistlib.webview;

public interface PageStartCallback {
    //页面开始加载
    void start(String url);
}
