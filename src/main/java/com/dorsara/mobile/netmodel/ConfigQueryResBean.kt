/*
 * Response model for configuration queries, carrying a data-collection setting and the welcome
 * page URL.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

class ConfigQueryResBean : BaseNetBean<ConfigQueryResBean.ConfigQueryDataBean?>() {
    class ConfigQueryDataBean : NoProguard {
        var data_collect: String = ""

        //欢迎页Url
        var welcome_page: String = ""
    }
}
