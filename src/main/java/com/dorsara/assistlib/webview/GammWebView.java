/*
 * After initWebView runs, the view enables JavaScript and DOM storage, fits pages to the screen
 * and routes page-start, title and URL-loading events to optional callbacks. Each callback lives
 * in a field that is read when its event fires, so the setters work before or after initWebView.
 * Before initWebView no client is installed, and no callback fires.
 */
package com.dorsara.assistlib.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面开始加载时回调 PageStartCallback，收到标题时回调 ReceivedTitleCallback，
 * 是否拦截跳转交给 OverrideUrlLoadingCallBack（没有设置时不拦截）。
 */
public class GammWebView extends WebView {
    private ReceivedTitleCallback titleCallback;
    private PageStartCallback startCallback;
    private OverrideUrlLoadingCallBack overrideUrlLoadingCallBack;

    /**
     * Only this constructor sets the title callback. The Context constructor leaves it null, and
     * no setter exists, so titles are then dropped.
     */
    public GammWebView(Activity activity, ReceivedTitleCallback titleCallback) {
        super(activity);
        this.titleCallback = titleCallback;
    }

    public GammWebView(Context context) {
        super(context);
    }

    public void setStartCallback(PageStartCallback startCallback) {
        this.startCallback = startCallback;
    }

    public void setOverrideUrlLoadingCallBack(OverrideUrlLoadingCallBack overrideUrlLoadingCallBack) {
        this.overrideUrlLoadingCallBack = overrideUrlLoadingCallBack;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lays the page out at its viewport meta width, or a wide default, and zooms out until the
        // whole width fits the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (startCallback != null) {
                    startCallback.start(url);
                }
            }

            // The String overload serves older platform levels and the WebResourceRequest one
            // serves newer levels. Both return false when no callback is set, so the WebView loads
            // the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (overrideUrlLoadingCallBack != null) {
                    return overrideUrlLoadingCallBack.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (overrideUrlLoadingCallBack != null) {
                    return overrideUrlLoadingCallBack.shouldOverrideUrlLoading(view, request);
                }
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleCallback != null) {
                    titleCallback.title(title);
                }
            }
        });
    }

    /**
     * Allows pinch zoom with the built-in controls but hides the on-screen zoom buttons; it
     * changes only settings, so it can run before or after initWebView.
     */
    public void openZoom() {
        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }
}
