/*
 * XRouter.open calls it once for each resolved route, before the login check.
 */
package com.dorsara.assistlib.router;

import android.net.Uri;

import com.dorsara.assistlib.container.RootFragment;

/**
 * 每次路由跳转前调用，fragment 是发起跳转的页面（可能为 null）。
 */
public interface IGlobalInterceptor {
    void interceptor(Uri uri, RootFragment fragment);
}
