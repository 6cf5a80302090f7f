/*
 * pop ignores its flag and does nothing.
 */
package com.dorsara.assistlib.router;

/**
 * 因未登录被拦截的跳转的出口。
 */
public class LoginInterceptorManager {
    public static void pop(boolean proceed) {
        // 被拦截的跳转不保存：唯一的调用方（NoBindAccountFragment）只放弃它。
    }
}
