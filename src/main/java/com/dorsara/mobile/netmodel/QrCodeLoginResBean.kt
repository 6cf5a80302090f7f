/*
 * Extends ZTHttpBaseBean directly, adding an integer result and a newkey string.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.network.response.ZTHttpBaseBean

/**
 * 扫码登录 - 响应
 */
class QrCodeLoginResBean : ZTHttpBaseBean() {
    var result: Int = 0
    var newkey: String = ""
}
