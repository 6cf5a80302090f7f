/*
 * XRouter.open asks this only for routes marked login.
 */
package com.dorsara.assistlib.router;

/**
 * 需要登录（已绑定账号）的路由跳转前询问：false 时先打开登录页面。
 */
public interface IExtraDecisionLoginInterceptor {
    boolean loginDecision();
}
