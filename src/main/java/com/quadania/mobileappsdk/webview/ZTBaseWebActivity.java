/*
 * Opens a full-screen WebView with JavaScript on for the URL passed in the intent, locking
 * orientation from a boolean extra.
 */
package com.quadania.mobileappsdk.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at WEB_URL, in landscape when WEB_ISLANDSCAPE is true.
 */
public class ZTBaseWebActivity extends Activity {

    public static final String WEB_GAMEID = "web_gameid";
    public static final String WEB_ISLANDSCAPE = "web_islandscape";
    public static final String WEB_URL = "web_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means portrait; the sensor variants still allow either direction of the
        // chosen orientation.
        setRequestedOrientation(getIntent().getBooleanExtra(WEB_ISLANDSCAPE, false)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(WEB_URL));
    }
}
