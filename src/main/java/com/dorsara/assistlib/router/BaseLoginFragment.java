package com.dorsara.assistlib.router;

import com.dorsara.assistlib.container.RootFragment;

/**
 * 登录页面的基类：需要登录的路由被拦截时打开的页面，它用 LoginInterceptorManager.pop 继续或放弃原来的跳转。
 */
public abstract class BaseLoginFragment extends RootFragment {
}
