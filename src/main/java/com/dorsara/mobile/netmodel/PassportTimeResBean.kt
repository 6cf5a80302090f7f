/*
 * Response whose nullable data holds two Long values in seconds, both initialised to 0.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 密保时间同步 - 响应 (both in seconds)
 */
class PassportTimeResBean : BaseNetBean<PassportTimeResBean.PassportTimeDataBean?>() {
    class PassportTimeDataBean : NoProguard {
        var passpod_time: Long = 0
        var server_time: Long = 0
    }
}
