package com.dorsara.assistlib.router;

import com.dorsara.assistlib.container.RootFragment;

/**
 * 登录页面的基类：需要登录的路由被拦截时打开的页面。
 */
public abstract class BaseLoginFragment extends RootFragment {
}
