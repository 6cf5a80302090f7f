/*
 * Carries the single auth id string for voice analysis, which stays empty when absent.
 */
package com.dorsara.mobile.netmodel

import com.dorsara.assistlib.common.NoProguard

/**
 * <p>获取语音分析 验证id</p>
 */
class VoiceAuthIdResBean : BaseNetBean<VoiceAuthIdResBean.AuthIdDataBean?>() {
    class AuthIdDataBean : NoProguard {
        var iflytek_auth_id = ""
    }
}
