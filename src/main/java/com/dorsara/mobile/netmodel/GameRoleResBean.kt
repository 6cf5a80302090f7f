/*
 * Models the game-role response: a nullable list of roles, each naming a character and its zone,
 * with equality and text form set for collections and display.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

import java.io.Serializable

/**
 * 游戏角色响应
 */
class GameRoleResBean : BaseNetBean<GameRoleResBean.GameRoleDataBean>() {

    class GameRoleDataBean : NoProguard {

        /** 游戏角色列表  */
        var lists: MutableList<GameRoleItemDataBean>? = null
    }

    class GameRoleItemDataBean : Serializable, NoProguard {

        /** 角色ID  */
        var charid: String = ""
        /** 角色名称  */
        var charname: String = ""
        /** 区服ID  */
        var zid: String = ""
        /** 区服名称  */
        var zone: String = ""
        @JvmName("charidOf") fun getCharid() = charid
        @JvmName("charnameOf") fun getCharname() = charname

        /**
         * Returns the bare character name, so anything that renders the item through toString
         * shows only charname.
         */
        override fun toString(): String {
            return charname
        }

        /**
         * Two roles are equal only when both zone and charid match. The same charid in another
         * zone is a different role, and charname and zid are ignored.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null)
                return false
            if (other !is GameRoleItemDataBean)
                return false

            return (other.zone == this.zone) && (other.charid == this.charid)
        }

        /**
         * Hashes the same two fields that equals compares, so equal roles always hash alike.
         */
        override fun hashCode(): Int {
            return 31 * zone.hashCode() + charid.hashCode()
        }
    }
}
