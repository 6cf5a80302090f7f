/*
 * Models the feedback-list response: the generic base holds a FeedbackListDataBean, whose nullable
 * list carries one FeedbackListItemDataBean per feedback record.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

import java.io.Serializable

/**
 * 反馈详情响应
 */
class FeedbackListResBean : BaseNetBean<FeedbackListResBean.FeedbackListDataBean>() {

    class FeedbackListDataBean : NoProguard {

        /** 数据列表  */
        var list: MutableList<FeedbackListItemDataBean>? = null
    }

    /**
     * Items are Serializable, so they can be passed on whole. The underscore fields sit beside the
     * server fields and keep their defaults, empty text and false, until other code sets them.
     */
    class FeedbackListItemDataBean : Serializable, NoProguard {

        /** 反馈记录id  */
        var _id: Int = 0
        /** 反馈内容  */
        var content: String = ""
        /** 图片  */
        var img_url: String = ""
        /** 创建者ID */
        var creator: Int = 0
        /** 图片宽度  */
        var width: Int = 0
        /** 图片高度  */
        var height: Int = 0
        /** 是否显示时间  */
        var is_show_time: Int = 0
        /** 创建时间  */
        var created_at: String = ""
        /** 反馈详情ID  */
        var feedback_im_detail_id: Int = 0

        /** 临时保存的创建时间  */
        var _createTime: String = ""

        /** 临时控制图片的加载进度条显示隐藏  */
        var _showProgress: Boolean = false
    }
}
