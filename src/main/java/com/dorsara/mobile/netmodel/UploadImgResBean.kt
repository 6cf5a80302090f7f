/*
 * Models an image upload result as a nullable list in which each image's imgId comes with its own
 * code and msg.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

class UploadImgResBean : BaseNetBean<UploadImgResBean.UploadImgDataBean?>() {

    class UploadImgDataBean : NoProguard {
        var res_lists: List<UploadImgItemDataBean>? = null
    }

    class UploadImgItemDataBean : NoProguard {
        var imgId = 0
        var code = 0
        var msg = ""
    }
}
