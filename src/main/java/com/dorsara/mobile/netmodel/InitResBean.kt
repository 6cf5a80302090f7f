package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 初始化接口数据返回 - 内容
 */
class InitResBean : BaseNetBean<InitResBean.InitDataBean>() {

    /**
     * version and ext may be null, and either platform entry inside version may be null too.
     * force_upgrade and enable_data_collect are Int flags starting at 0, not Booleans.
     */
    class InitDataBean : NoProguard {

        /** APP版本信息  */
        var version: VersionDataBean? = null
        /** 扩展信息  */
        var ext: ExtDataBean? = null
        /** 设备 ID  */
        var device_id: String = ""
        /** MD5 key 值  */
        var md5_key: String = ""
    }

    /**
     * APP 版本信息
     */
    class VersionDataBean : NoProguard {

        /** Android 版信息  */
        var android: UpdateDataBean? = null
        /** iOS版信息  */
        var ios: UpdateDataBean? = null
    }

    /**
     * APP 更新信息
     */
    class UpdateDataBean : NoProguard {

        /** 最新版本号  */
        var number: String = ""
        /** 当前版本更新标记  */
        var mark: String = ""
        /** 下载地址  */
        var url: String = ""
        /** 是否强制更新  */
        var force_upgrade: Int = 0
    }

    /**
     * 扩展信息
     */
    class ExtDataBean : NoProguard {

        /** 是否开启数据收集  */
        var enable_data_collect: Int = 0
    }
}
