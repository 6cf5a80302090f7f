package com.dorsara.thirdlogin;

import android.os.Handler;

import com.dorsara.thirdlogin.model.GammLoginResp;

/**
 * GAMM 回调结果监听，handler 为发起 gammSendReq 时传入的 Handler
 */
public interface GammRespListener {
    void onResp(GammLoginResp resp, Handler handler);
}
