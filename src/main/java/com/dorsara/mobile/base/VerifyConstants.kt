package com.dorsara.mobile.base

/**
 * Verification type strings. Several names share the value "passwd", so those cannot be told apart
 * by value.
 */
object VerifyConstants {
    /** 无token的首次托管账号申请的验证 **/
    val identity = "identity"

    /**
     * 托管账号确认申请时的验证 **/
    const val bind = "bind"
    fun getBind() = bind

    val passpod = "passpod"

    /** 手机号验证 **/
    val phone = "phone"

    //邮箱验证
    val email = "email"

    //----------以下可无安全问题-----------------
    //身份证
    val idcard = "idcard"

    /**修改密码 **/
    val update_password = "update_password"

    //登录需要验证图形验证码
    val passwd = "passwd"
    //注册码验证
    val mpcode = "passwd"

    //验证码
    val code = "passwd"
    //动态密码
    val mt_passwd = "passwd"
    //旧密码验证
    val old_passwd = "passwd"

    /**第二步验证 身份证 **/
    val idcard2 = "passwd"

    /**特殊错误处理——1078 **/
    val code1078 = 1078
}
