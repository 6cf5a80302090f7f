/*
 * Enumerates third-party login result codes, each pairing a numeric-looking string id with a
 * message.
 */
package com.dorsara.mobile.thirdlogin

/**
 * The defaults match GammSDKSuccess, though every entry passes both values explicitly.
 */
internal enum class ThirdLoginErrorCode(private val id: String = "0",private val msg: String = "成功") {
    GammSDKSuccess("0","成功"),
    GammSDKErrCodeCommon("-1","普通错误类型"),
    GammSDKErrCodeUserCancel("-2","用户点击取消并返回"),
    GammSDKErrCodeSentFail("-3","发送失败"),
    GammSDKErrCodeAuthDeny("-4","用户拒绝授权或授权失败"),
    GammSDKErrCodeUnsupport("-5","巨人账号管家不支持");
    fun getId() = id
    fun getMsg() = msg
}
