/*
 * Handles the "ztc.quadania.com/web_manager" Flutter channel for web views cached in
 * FlutterWebView's static fields: clearCache destroys both entries, hasCache matches a URL against
 * the promoted entry, updateFloating promotes the current one. registerWith must run before calls
 * arrive.
 */
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

//插件唯一对象
public class ZtWebManager implements MethodChannel.MethodCallHandler {


    private static ZtWebManager sInst = null;

    private ZtWebManager() {
    }

    public static ZtWebManager getInstance() {
        if (sInst == null) {
            synchronized (ZtWebManager.class) {
                if (sInst == null) {
                    sInst = new ZtWebManager();
                }
            }
        }
        return sInst;
    }


    /**
     * Static and replaced on each registerWith, so the latest messenger's channel wins; null
     * before the first call.
     */
    private static MethodChannel methodChannel;

    MethodChannel getMethodChannel() {
        return methodChannel;
    }

    void registerWith(BinaryMessenger messenger) {
        methodChannel = new MethodChannel(messenger, "ztc.quadania.com/web_manager");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "clearCache":
                // Each view is torn down before its field is cleared; after updateFloating both
                // fields may hold the same entry.
                releaseCachedInfo(FlutterWebView.cachedInfo);
                FlutterWebView.cachedInfo = null;
                releaseCachedInfo(FlutterWebView.currentCachedInfo);
                FlutterWebView.currentCachedInfo = null;
                result.success(true);
                break;
            case "hasCache":
                String url = call.argument("url");
                if(FlutterWebView.cachedInfo == null ||
                        url == null || FlutterWebView.cachedInfo.url == null || !FlutterWebView.cachedInfo.url.equals(url)){
                    result.success(false);
                }else {
                    result.success(true);
                }

                break;
            case "updateFloating":
                // Shares the object rather than copying it.
                FlutterWebView.cachedInfo = FlutterWebView.currentCachedInfo;
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Errors are printed and not rethrown, so clearCache still answers true.
     */
    private  void releaseCachedInfo(FlutterWebView.CachedInfo info){
        if(info != null && info.webview != null){
            try {
                info.webview.loadUrl("about:blank");
                info.webview.dispose();
                info.webview.destroy();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
