package com.dorsara.assistlib.router;

/**
 * 保存因未登录被拦截的那一次跳转。
 */
public class LoginInterceptorManager {
    private static XRouter.XRouterBuilder pending;
    private static int pendingRequestCode;

    static void push(XRouter.XRouterBuilder builder, int requestCode) {
        pending = builder;
        pendingRequestCode = requestCode;
    }

    /**
     * true：继续被拦截的跳转；false：放弃它。
     */
    public static void pop(boolean proceed) {
        XRouter.XRouterBuilder builder = pending;
        pending = null;
        if (proceed && builder != null) {
            XRouter.open(builder, pendingRequestCode);
        }
    }
}
