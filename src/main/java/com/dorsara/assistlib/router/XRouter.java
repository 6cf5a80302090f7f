/*
 * Resolves a route URL to a host activity and page through manifest meta-data and starts the
 * activity. XRouterBuilder gathers the origin page, the URL and the no-animation flag. start and
 * startForResult both call open, which finds the host, looks up its route, notifies the global
 * interceptor, applies the login check and hands off to launch. The fragment class name and parsed
 * query travel under KEY_FRAGMENT and KEY_BUNDLE, which RootActivity reads to build the page.
 */
package com.dorsara.assistlib.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorsara.assistlib.common.MetaDataReader;
import com.dorsara.assistlib.common.ZTLog;
import com.dorsara.assistlib.container.RootFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 路由：gamm://host?k1=v1&991&k2=v2 打开一个新的 activity 承载 host 对应的 fragment。
 * <p>
 * 路由表在 AndroidManifest.xml 的 application meta-data 中，每个路由一条：
 * name = "gamm.route." + host，value = "宿主 activity 类名,fragment 类名[,login]"。
 * 带 login 的路由在 loginDecision() 为 false 时改为打开 meta-data "gamm.router.login"（值为 host）的路由，
 * 原来的跳转不再继续。
 */
public class XRouter {
    public static final String KEY_FRAGMENT = "xrouter_fragment";
    public static final String KEY_BUNDLE = "xrouter_bundle";

    private static final String ROUTE_PREFIX = "gamm.route.";
    private static final String LOGIN_ROUTE = "gamm.router.login";
    private static final String QUERY_SEPARATOR = "&991&";

    private static Context sContext;
    private static IGlobalInterceptor sGlobalInterceptor;
    private static IExtraDecisionLoginInterceptor sLoginInterceptor;

    public static void init(Context context, IGlobalInterceptor globalInterceptor, IExtraDecisionLoginInterceptor loginInterceptor) {
        sContext = context.getApplicationContext();
        sGlobalInterceptor = globalInterceptor;
        sLoginInterceptor = loginInterceptor;
    }

    static void open(XRouterBuilder builder, int requestCode) {
        // An origin page still attached to an activity supplies the context. Otherwise the
        // application context stored by init is used, and it is null if init never ran, which ends
        // the call here.
        Context context = builder.from != null && builder.from.getActivity() != null ? builder.from.getActivity() : sContext;
        String url = builder.url;
        if (context == null || TextUtils.isEmpty(url)) {
            ZTLog.w("XRouter", "no context or url: " + url);
            return;
        }
        int hostStart = url.indexOf("://");
        hostStart = hostStart < 0 ? 0 : hostStart + 3;
        int queryStart = url.indexOf('?', hostStart);
        String host = queryStart < 0 ? url.substring(hostStart) : url.substring(hostStart, queryStart);
        String[] route = readRoute(context, ROUTE_PREFIX + host);
        if (route == null) {
            ZTLog.w("XRouter", "no route for " + url);
            return;
        }
        // Runs after the route is known and before the login check, so it also sees requests later
        // redirected to login; unknown hosts never reach it.
        if (sGlobalInterceptor != null) {
            sGlobalInterceptor.interceptor(Uri.parse(url), builder.from);
        }
        // route[2] must be exactly "login", and with no login interceptor set such routes open
        // normally. When the decision is false, the login page opens with an empty Bundle and
        // request code -1, and the original request is dropped. If the login route cannot be read,
        // nothing opens.
        if (route.length > 2 && "login".equals(route[2]) && sLoginInterceptor != null && !sLoginInterceptor.loginDecision()) {
            String[] loginRoute = readRoute(context, ROUTE_PREFIX + readMeta(context, LOGIN_ROUTE));
            if (loginRoute != null) {
                launch(context, builder, loginRoute, new Bundle(), -1);
            }
            return;
        }
        launch(context, builder, route, parseQuery(queryStart < 0 ? "" : url.substring(queryStart + 1)), requestCode);
    }

    private static void launch(Context context, XRouterBuilder builder, String[] route, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(context, route[0]);
        intent.putExtra(KEY_FRAGMENT, route[1]);
        intent.putExtra(KEY_BUNDLE, bundle);
        if (builder.hide) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        // Through an attached origin page, the result returns to that fragment's onActivityResult.
        // A negative request code, which start passes, means a plain start.
        if (builder.from != null && builder.from.getActivity() != null) {
            if (requestCode >= 0) {
                builder.from.startActivityForResult(intent, requestCode);
            } else {
                builder.from.startActivity(intent);
            }
        } else {
            // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, and
            // startForResult then receives no result.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static String readMeta(Context context, String key) {
        try {
            return MetaDataReader.INSTANCE.metaInApp(context, key);
        } catch (Exception e) {
            // Any exception from the lookup is logged and read as an empty value, so readRoute
            // returns null.
            ZTLog.e(e, "read meta-data " + key);
            return "";
        }
    }

    private static String[] readRoute(Context context, String key) {
        String value = readMeta(context, key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // split drops trailing empty parts, so "A," or a single class name gives fewer than two
        // parts and no route. Parts after the third are kept but unread.
        String[] route = value.split(",");
        return route.length < 2 ? null : route;
    }

    /**
     * k1=v1&991&k2=v2：按 "&991&" 分段，每段按第一个 '=' 分成 key 和 value（value 可含 JSON、URL）。
     * URL 编码过的 value 会被解码。
     */
    static Bundle parseQuery(String query) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(query)) {
            return bundle;
        }
        // The separator has no regex metacharacters, so split matches it literally.
        // "id=7&991&name=a=b&991&=x" gives id "7" and name "a=b". "=x" is skipped because its '='
        // is at index 0, and a part with no '=' is skipped too. A repeated key overwrites the
        // earlier value.
        for (String part : query.split(QUERY_SEPARATOR)) {
            int index = part.indexOf('=');
            if (index <= 0) {
                continue;
            }
            bundle.putString(part.substring(0, index), decode(part.substring(index + 1)));
        }
        return bundle;
    }

    private static String decode(String value) {
        if (!value.contains("%")) {
            return value;
        }
        try {
            // A value counts as encoded only if re-encoding the decoded text reproduces it.
            // "a%2Fb" decodes to "a/b", which re-encodes the same, so "a/b" is returned. "a%20b"
            // re-encodes as "a+b", so the raw text is kept. "100%" makes the decoder throw and
            // stays as is.
            String decoded = URLDecoder.decode(value, "UTF-8");
            // Only a value in the encoder's own form was encoded by the caller.
            return URLEncoder.encode(decoded, "UTF-8").equals(value) ? decoded : value;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    public static class XRouterBuilder {
        private RootFragment from;
        private boolean hide;
        private String url;

        /**
         * 发起跳转的页面，startForResult 的结果回到它的 onActivityResult。
         */
        public XRouterBuilder from(RootFragment fragment) {
            this.from = fragment;
            return this;
        }

        /**
         * 打开新页面时不做切换动画。
         */
        public XRouterBuilder hide() {
            this.hide = true;
            return this;
        }

        public XRouterBuilder to(String url) {
            this.url = url;
            return this;
        }

        public void start() {
            open(this, -1);
        }

        public void startForResult(int requestCode) {
            open(this, requestCode);
        }
    }
}
