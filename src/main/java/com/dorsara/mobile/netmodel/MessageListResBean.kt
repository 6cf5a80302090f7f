/*
 * Models the system-message list response. The data bean wraps a nullable read-only list of
 * messages, and each item's fields start as 0 or empty text until set.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 系统消息列表响应
 */
class MessageListResBean : BaseNetBean<MessageListResBean.MessageDataBean>() {

    class MessageDataBean : NoProguard {

        /** 消息列表  */
        var lists: List<MessageItemDataBean>? = null
    }

    class MessageItemDataBean : NoProguard {

        /** 系统消息ID  */
        var system_msg_id: Int = 0
        /** 消息缩略图  */
        var thumb: String = ""
        /** 标题  */
        var title: String = ""
        /** 消息创建时间  */
        var created_at: String = ""
        /** 消息内容  */
        var content: String = ""
        /** 跳转目标  */
        var jump_target: String = ""
    }
}
