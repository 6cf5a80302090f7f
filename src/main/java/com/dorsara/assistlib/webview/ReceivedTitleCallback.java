/*
 * GammWebView passes each page title the WebView reports to title.
 */
package com.dorsara.assistlib.webview;

public interface ReceivedTitleCallback {
    //网页标题
    void title(String title);
}
