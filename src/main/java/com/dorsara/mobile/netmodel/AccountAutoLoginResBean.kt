/*
 * Reply model in which BaseNetBean's data list holds DataBean entries. Each entry lists accounts
 * in lists, and each account may carry a trusteeshipList. Non-null strings start empty and ids
 * start at 0 until a reply sets them.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 第三方登录可选账号 - 响应
 */
class AccountAutoLoginResBean : BaseNetBean<AccountAutoLoginResBean.DataBean?>() {
    class DataBean : NoProguard {
        var lists: MutableList<ListsBean>? = null

        class ListsBean : NoProguard {
            var uid: Long = 0
            var show_account: String = ""
            var show_icon: String = ""
            /** 托管给该账号的账号 */
            var trusteeshipList: List<TrusteeshipListBean>? = null
        }

        class TrusteeshipListBean : NoProguard {
            var from_uid: Long = 0
            var show_account: String = ""
            var icon: String = ""
        }
    }
}
