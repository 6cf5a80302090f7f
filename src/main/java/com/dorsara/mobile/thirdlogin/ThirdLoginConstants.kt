/*
 * Holds a single constant: a class-name suffix for the login callback activity.
 */
package com.dorsara.mobile.thirdlogin

internal object ThirdLoginConstants {
    /**
     *  登录回调包名对应的类subfix
     */
    val  CALLBACK_ACTIVITY_SUBFIX:String=".ztcommunity.ZTCCallbackActivity"
}
