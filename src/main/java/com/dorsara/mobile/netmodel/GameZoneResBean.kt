/*
 * Models the game-zone response: a nullable list of zones whose equality, hashing and display rest
 * on the zone name alone.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

import java.io.Serializable

/**
 * 游戏区服响应
 */
class GameZoneResBean : BaseNetBean<GameZoneResBean.GameZoneDataBean>() {

    class GameZoneDataBean : NoProguard {

        /** 游戏区服列表  */
        var lists: MutableList<GameZoneItemDataBean>? = null
    }

    class GameZoneItemDataBean : Serializable, NoProguard {

        /** 区服ID值  */
        var zid: String = ""
        /** 区服名称  */
        var zone: String = ""
        @JvmName("zidOf") fun getZid() = zid
        @JvmName("zoneOf") fun getZone() = zone

        override fun toString(): String {
            return zone
        }

        /**
         * Compares only the zone name. Two items with different zid but the same zone are equal,
         * so a set would keep just one of them.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null)
                return false
            if (other !is GameZoneItemDataBean)
                return false
            return if (other.zone == this.zone) {
                true
            } else {
                false
            }
        }

        /**
         * Hashes zone only, matching equals.
         */
        override fun hashCode(): Int {
            return zone.hashCode()
        }
    }
}
