/*
 * Models the push-info response, whose Serializable data carries only the user's push identifier,
 * opend_id.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

import java.io.Serializable

/**
 * 推送信息 - 响应
 */
class PushInfoResBean : BaseNetBean<PushInfoResBean.AccountInfoDataBean>() {

    class AccountInfoDataBean : Serializable, NoProguard {
        /** 用户推送标识  */
        var opend_id: String = ""
    }
}
