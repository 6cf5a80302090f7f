/*
 * Models the migration response, a data bean holding an integer start flag and a url string.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 迁移 - 响应
 */
class MigrateResBean : BaseNetBean<MigrateResBean.MigrateDataBean>() {

    class MigrateDataBean : NoProguard {

        /** 是否开始  */
        var is_start: Int = 0
        /** url  */
        var url: String = ""
    }
}
