/*
 * Carries a skin response's nullable payload as plain strings; every field defaults to empty, so
 * an absent key yields "" rather than null.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * The payload type is nullable, so readers must handle a response that carries no data.
 */
class SkinResBean : BaseNetBean<SkinResBean.SkinDataBean?>() {
    class SkinDataBean : NoProguard {
        var index_bg = "" //主页背景颜色
        var helper_bg = "" //小助手背景颜色
        var safety_bg = "" //安全中心背景颜色
        var nav_icon1 = "" //首页,未选中图标地址
        var nav_icon1_active = "" //首页,选中图标地址
        var nav_icon2 = "" //小助手,未选中图标地址
        var nav_icon2_active = "" //小助手,选中图标地址
        var nav_icon3 = "" //安全中心,未选中图标地址
        var nav_icon3_active = "" //安全中心,选中图标地址
        var progress_bar_color = "" //进度条颜色
        var qrlogin_btn = "" //二维码登录,确认登录按钮背景颜色
        var account_list_bg_color = "" //账号搜索,列表背景颜色
        var trusteeship_bg_color = "" //我的托管,代挂/在挂,角标背景颜色
    }
}
