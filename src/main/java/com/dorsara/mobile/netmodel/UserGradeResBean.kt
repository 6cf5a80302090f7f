/*
 * Nullable response data with three Int fields, all initialised to 0. The two flag fields use 1 to
 * mean set.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * 账号安全等级 - 响应
 */
class UserGradeResBean : BaseNetBean<UserGradeResBean.UserGradeDataBean?>() {
    class UserGradeDataBean : NoProguard {
        var account_safe_grade = 0
        var game_2passwd = 0 //1:已设置二级密码
        var computer_bind = 0 //1:已绑定电脑
    }
}
