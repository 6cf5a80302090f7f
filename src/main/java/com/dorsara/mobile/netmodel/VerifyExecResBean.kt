package com.dorsara.mobile.netmodel

/**
 * 安全验证执行 - 响应 (only code and msg are read)
 */
class VerifyExecResBean : BaseNetBean<Any?>()
