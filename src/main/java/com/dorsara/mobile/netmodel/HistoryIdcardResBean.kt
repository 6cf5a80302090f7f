/*
 * Models the response holding previously used identity-verification entries: a nullable read-only
 * list of name, ID number and uid.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 历史实名认证信息 - 响应
 */
class HistoryIdcardResBean : BaseNetBean<HistoryIdcardResBean.HistoryIdcardDataBean>() {

    class HistoryIdcardDataBean : NoProguard {
        /** 用户上次实名认证过的信息  */
        var lists: List<HistoryIdcardItemDataBean>? = null
    }

    class HistoryIdcardItemDataBean : NoProguard {
        /** 身份证号  */
        var idcard: String = ""
        /** UID值  */
        var uid: String = ""
        /** 姓名  */
        var tname: String = ""

        /**
         * Joins the name and ID number with a bar. For example, tname A and idcard 123 give "A |
         * 123".
         */
        override fun toString(): String {
            return "$tname | $idcard"
        }
    }
}
