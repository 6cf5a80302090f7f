package com.dorsara.mobile.ui.account;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorsara.assistlib.webview.GammWebView;
import com.dorsara.assistlib.webview.OverrideUrlLoadingCallBack;
import com.dorsara.assistlib.webview.PageStartCallback;
import com.dorsara.assistlib.webview.ReceivedTitleCallback;
import com.dorsara.mobile.base.BaseFragment;
import com.dorsara.mobile.ui.ColorManager;
import com.dorsara.mobile.ui.ResourceManager;
import com.dorsara.mobile.utils.StatusBarUtil;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.ztapp.R;

import org.jetbrains.annotations.NotNull;

public class QrCodeFailedFragment extends BaseFragment implements ReceivedTitleCallback,
  PageStartCallback, OverrideUrlLoadingCallBack{
  /**
   * Created in onCreateView, so the initWebView and loadUrl calls in onActivityCreated depend on
   * onCreateView having run first.
   */
  GammWebView webview;

  /**
   * Toolbar title; page titles reported through title() don't replace it.
   */
  String title = "二维码登录";
  String backTxt = "关闭";
  /**
   * Looked up in onCreateView and recoloured in initViews every time the theme is reapplied.
   */
  View toolbarRoot;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViews();
    webview.initWebView();
    // "0" asks the page for a light status bar, "1" for a dark one
    String statusBarColor = ColorManager.getInstance().isLightMode() ? "0" : "1";
    String url = "https://portal.example/manito/public/qr-fail?statusBarColor=" + statusBarColor;
    webview.loadUrl(url);
  }

  /**
   * Sets the status-bar icon mode, the background, the toolbar and the toolbar-root colours from
   * the current ColorManager mode; it can run again, as refreshAllUI does.
   */
  private void initViews() {
    if (ColorManager.getInstance().isLightMode()) {
      StatusBarUtil.StatusBarLightMode(getSafeRoot(), true);
    } else {
      StatusBarUtil.StatusBarLightMode(getSafeRoot(), false);
    }
    ColorManager.getInstance().changeColorF3F3F3(getRootView());
    int backColor = ColorManager.getInstance().getColor1A1A1A();
    int color = ColorManager.getInstance().getColor1A1A1A();
    buildToolBarWithBackTextAndIcon(getRootView(), "关闭",
      backColor, title, color,
      ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black")
    );
    ColorManager.getInstance().changeColorFFFFFF(toolbarRoot);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View _retView = inflater.inflate(R.layout.gamm_sdk_qrscan_failed, null);
    toolbarRoot = _retView.findViewById(R.id.gammToolbarRoot);
    // Passing this registers the fragment as the ReceivedTitleCallback; the next two lines add the
    // page-start and URL-override callbacks.
    webview = new GammWebView(getActivity(), this);
    webview.setStartCallback(this);
    webview.setOverrideUrlLoadingCallBack(this);
    ViewGroup webContainer = (ViewGroup) _retView.findViewById(R.id.gamm_sdk_WebContainer);
    // Index 0 makes the web view the container's first child, so later children draw on top of it;
    // it fills the container.
    webContainer.addView(webview, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT));

    return _retView;
  }

  @Override
  public void setStatus() {
    setBgResource(ColorManager.getInstance().getColorFFFFFF());
  }

  @Override
  public void navigationOnClick() {
    // The back action closes the whole host activity, and only when getSafeRoot returns one.
    if (getSafeRoot() != null){
      getSafeRoot().finish();
    }
  }

  @Override
  public void refreshAllUI() {
    initViews();
  }

  @Override
  public void menuItemOnClick(@NotNull MenuItem menuItem) {

  }

  @Override
  public void title(@NotNull String title) {

  }

  @Override
  public void start(@NotNull String url) {
    if (url.startsWith("weixin://")) {
      try {
        Intent weChatIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Launched with NEW_TASK from the application's top activity, which is read through a weak
        // reference and skipped if it has been cleared.
        weChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (GammApplication.getInstance().sTopActivityWeakRef != null && GammApplication.getInstance().sTopActivityWeakRef.get() != null) {
          GammApplication.getInstance().sTopActivityWeakRef.get().startActivity(weChatIntent);
        }
      } catch (Exception ignored) {
      }
      // Any launch failure, such as no app handling the scheme, is swallowed above, so the screen
      // still finishes here.
      if (getSafeRoot() != null){
        getSafeRoot().finish();
      }
    }else if (url.startsWith("ztga://closeAction")) {
      Uri uri = Uri.parse(url);
      String layer = uri.getQueryParameter("layer");
      if (!TextUtils.isEmpty(layer)) {
      }
      if (getSafeRoot() != null){
        getSafeRoot().finish();
      }
    }
  }

  public boolean handlerColseActionUrl(String url){
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    if (url.startsWith("ztga://closeAction")) {
      Uri uri = Uri.parse(url);
      String layer = uri.getQueryParameter("layer");
      if (!TextUtils.isEmpty(layer)) {
      }
      if (getSafeRoot() != null){
        getSafeRoot().finish();
      }
      return true;
    }
    return false;
  }

  /**
   * Older string-based override path; both overloads go through handlerColseActionUrl.
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    return handlerColseActionUrl(url);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    // A null request or null URL returns false, letting the WebView load normally.
    if (request != null && request.getUrl() != null){
      return handlerColseActionUrl(request.getUrl().toString());
    }
    return false;
  }
}
