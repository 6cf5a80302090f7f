/*
 * Response whose nullable data holds one nullable list of strings.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 历史认证邮箱 - 响应
 */
class HistoryEmailResBean : BaseNetBean<HistoryEmailResBean.HistoryEmailDataBean?>() {
    class HistoryEmailDataBean : NoProguard {
        var lists: List<String>? = null
    }
}
