/*
 * Models the game-list response. The data bean wraps a nullable list of game items, and each item
 * is Serializable and carries a local selection flag.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

import java.io.Serializable

/**
 * 游戏列表响应
 */
class GameListResBean : BaseNetBean<GameListResBean.GameListDataBean>() {

    class GameListDataBean : NoProguard {

        /** 游戏列表  */
        var lists: MutableList<GameListItemDataBean>? = null
    }

    class GameListItemDataBean : Serializable, NoProguard {

        /** 内部标记  */
        var _selected: Boolean = false

        /** 游戏ID  */
        var id: Int = 0
        /** 排序值  */
        var sort: Int = 0
        /** 游戏名称  */
        var name: String = ""
        /** 游戏官网  */
        var website: String = ""
        /** 游戏图标  */
        var icon: String = ""
        /** 游戏简介  */
        var intro: String = ""
        /**
         * The id property already compiles to a JVM getter named getId, so these explicit getters
         * are renamed idOf and nameOf on the JVM to avoid a clash. Both return the property's
         * value.
         */
        @JvmName("idOf") fun getId() = id
        @JvmName("nameOf") fun getName() = name
    }
}
