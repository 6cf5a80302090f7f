/*
 * GammWebView forwards both URL-loading overloads here; returning true stops the WebView from
 * loading the URL itself.
 */
package com.dorsara.assistlib.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public interface OverrideUrlLoadingCallBack {
    boolean shouldOverrideUrlLoading(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);
}
