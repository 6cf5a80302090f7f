package com.dorsara.thirdlogin;

import android.content.Intent;
import android.os.Handler;

import com.dorsara.thirdlogin.model.GammBaseReq;

/**
 * GAMM SDK直连授权登录接口
 */
public interface GammSDKApi {

    /**
     * 发送请求，结果经 handleIntent 交给 GammRespListener，再由它发到 handler
     */
    void gammSendReq(GammBaseReq req, Handler handler);

    boolean isGammInstalled();

    void setGammDebug(boolean flag);

    /**
     * 解析 GAMM 回调的 Intent
     */
    void handleIntent(Intent intent, GammRespListener respListener);

    String gammVersion();
}
