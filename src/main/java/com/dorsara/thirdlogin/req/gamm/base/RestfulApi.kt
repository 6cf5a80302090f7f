/*
 * Collects backend endpoint URLs as string constants in a companion object, grouped by feature.
 * The class is abstract with a private constructor, so it cannot be instantiated and serves only
 * as a namespace, read as RestfulApi.name. Most URLs are built on BASE_URL, which adds "/manito"
 * to BASE_URL_PRE. A few are built on BASE_URL_PRE directly and so omit that segment. Because
 * nearly all entries are const, their values are inlined into calling code at compile time, and
 * callers must be recompiled after an edit here.
 */
package com.dorsara.thirdlogin.req.gamm.base

/**
 * 繁星Api接口定义
 */
abstract class RestfulApi private constructor() {
    companion object {
        //BASE URL
        const val BASE_URL_PRE = "https://service.example"
        const val BASE_URL = "$BASE_URL_PRE/manito"

        // 用户数据
        const val authPhoneApi = "$BASE_URL/user/auth-phone"

        //获取第三方登录所有账号
        const val thirdLoginAccounts = "$BASE_URL_PRE/user/auth-accounts"

        //第三方授权登陆获取code
        const val thirdLoginCodeApi = "$BASE_URL_PRE/login23/code"

        //注册绑定第三方
        const val bindThirdPartAccountApi = "$BASE_URL/account/bind-third-part-account"

        const val verifyAccountApi = "$BASE_URL/account/verify"
        const val verifyMpcodeApi = "$BASE_URL/account/verify-mpcode"
        const val verifyPasspodApi = "$BASE_URL/account/verify-passpod"
        const val verifyIdCardApi = "$BASE_URL/account/verify-idcard"
        const val verifyMibaoApi = "$BASE_URL/account/verify-mt"
        const val verifyPhoneApi = "$BASE_URL/device/verify-mpcode"

        // 工具类
        const val initApi = "$BASE_URL/common/init"
        const val syncTimeApi = "$BASE_URL/common/passpod-time"
        const val sendCodeApi = "$BASE_URL/device/send-mpcode"
        const val logoutApi = "$BASE_URL/device/logout"

        // 历史账号
        const val bindPhoneApi = "$BASE_URL/device/bind-phone"
        const val unbindAccountApi = "$BASE_URL/account/unbind"
        const val verifyAndBindPhoneApi = "$BASE_URL/device/verify-and-bind-phone"
        const val accountLockApi = "$BASE_URL/account/lock"
        const val mibaoLockApi = "$BASE_URL/account/switch-passpod"
        const val accountSwitchApi = "$BASE_URL/account/switch"
        const val historyEmailApi = "$BASE_URL/user/history-email"
        const val historyIdcardApi = "$BASE_URL/user/history-idcard"
        const val updateEmailApi = "$BASE_URL/user/update-email"
        const val updateIdcardApi = "$BASE_URL/user/update-idcard"

        // 邮件
        const val sendEmailApi = "$BASE_URL/email/send"
        /**
         * Unlike its neighbours this is a property, not a const, so callers read it at run time.
         * The private setter lets only code inside this class change it.
         */
        var verifyEmailApi = "$BASE_URL/email/verify"
            private set

        // 皮肤
        const val skinApi = "$BASE_URL/skin/get"

        // 账号信息
        const val accountInfoApi = "$BASE_URL/account/info"
        const val unBindListsApi = "$BASE_URL/account/unbounded-lists"
        const val bindAccountApi = "$BASE_URL/account/bind"

        //语音验证
        const val voiceIdApi = "$BASE_URL/voice-lock/auth-id"
        const val accountListApi = "$BASE_URL/account/lists"

        //快速绑定
        const val quickBindAccountApi = "$BASE_URL/account/bind-list-phone"

        // 支付、交易
        const val payRatioApi = "$BASE_URL/pay/get-points-by-rmb"
        const val payRadioApi = "$BASE_URL/pay/fill-continuously-ratio"
        const val tradeListApi = "$BASE_URL/pay/log"

        // 公用接口
        const val configQueryApi = "$BASE_URL/client-config/index"

        // 用户数据
        const val registerApi = "$BASE_URL/user/reg"
        const val regAccountApi = "$BASE_URL_PRE/middle/reg"
        const val restPasswordApi = "$BASE_URL/user/update-password"
        /**
         * Resolves to exactly the same URL as restPasswordApi, so both names send requests to one
         * endpoint.
         */
        const val forgetPassApi = "$BASE_URL/user/update-password"
        const val accountExistApi = "$BASE_URL/user/exist"
        const val userGradeApi = "$BASE_URL/user/grade"

        //游戏信息
        const val gameListApi = "$BASE_URL/game/list"
        const val zoneListApi = "$BASE_URL/game/zone"
        const val deviceInfoApi = "$BASE_URL/device/info"
        const val roleListApi = "$BASE_URL/game/query-char"
        const val punishZoneApi = "$BASE_URL/game/punish"
        /**
         * Same string as punishZoneApi; editing one does not change the other.
         */
        const val punishRole = "$BASE_URL/game/punish"

        //下单
        const val wrapPayApi = "$BASE_URL/pay/wap-pay"
        const val createOrderApi = "$BASE_URL/pay/create-order"

        //消息中心
        const val messageUnreadApi = "$BASE_URL/system-msg/unread-num"
        const val messageListApi = "$BASE_URL/system-msg/list"

        //托管接口
        const val depositToApi = "$BASE_URL/trusteeship/query-to"
        const val depositFromApi = "$BASE_URL/trusteeship/query-from"
        const val depositAgreeApi = "$BASE_URL/trusteeship/accept"
        const val depositOfferApi = "$BASE_URL/trusteeship/offer"
        const val depositDropApi = "$BASE_URL/trusteeship/drop"

        //推送id
        const val pushIdSaveApi = "$BASE_URL/pusher/save"
        //反馈
        const val feedbackApi = "$BASE_URL/feedback/submit"
        //反馈
        const val feedbackUploadApi = "$BASE_URL/feedback-im/save"
        const val feedbackListApi = "$BASE_URL/feedback-im/list"
        const val uploadImgsApi = "$BASE_URL/file/upload-imgs"

        //账号迁移
        const val migrateApi = "$BASE_URL/migrate/is-start"

        //对重要用户的验证
        const val verifyType = "$BASE_URL/verify/verify-type"
        const val verifyExec = "$BASE_URL/verify/verify-exec"
        //预激活
        const val preVerifyType = "$BASE_URL_PRE/pre_verify/account/verify-type"
        const val preVerifyExec = "$BASE_URL_PRE/pre_verify/account/verify-exec"
        //扫码登陆确认
        const val qrLoginApi = "$BASE_URL/qr-login/verify"
        //PC端绑定游服上报
        const val pcBind = "$BASE_URL/web/public/computer-bind?is_bind="
        //二级密码游服上报
        const val secondPasswd = "$BASE_URL/web/public/game2-passwd?is_bind="
    }
}
