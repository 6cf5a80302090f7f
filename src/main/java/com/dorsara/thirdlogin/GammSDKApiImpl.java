/*
 * Implements GammSDKApi: it checks that the GAMM client package is installed, sends requests to
 * it, and turns the intent the client returns into a GammLoginResp for the caller's listener.
 * gammSendReq stores the Handler that handleIntent later passes to onResp. A request therefore has
 * to go through this object before its reply is handled.
 */
package com.dorsara.thirdlogin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.dorsara.mobile.thirdlogin.GammIntentKeys;
import com.dorsara.thirdlogin.model.GammBaseReq;
import com.dorsara.thirdlogin.model.GammLoginResp;
import com.dorsara.thirdlogin.util.GammLog;
import com.dorsara.thirdlogin.util.GammMd5;

import java.util.Date;

/**
 * 类GammSDKApiImpl.java的实现描述：GAMM SDK直连授权登录接口
 */
public class GammSDKApiImpl implements GammSDKApi {
    private Context mContext;
    private String mAppId;

    private Handler mHandler;

    public GammSDKApiImpl(Context context) {
        this.mContext = context;
    }

    public GammSDKApiImpl(Context context, String appId) {
        this.mContext = context;
        this.mAppId = appId;
        GammOpsManager.getInstance().setAppId(appId);
    }

    @Override
    public void gammSendReq(GammBaseReq req, Handler handler) {
        mHandler = handler;
        // A caller-supplied state is kept as is. Otherwise it becomes the MD5 of the current epoch
        // milliseconds concatenated with mAppId; handleIntent later copies the returned state into
        // the response.
        if (TextUtils.isEmpty(req.state))
            req.state = GammMd5.md5(new Date().getTime() + mAppId);
        GammLog.i("sended req data: " + req.toString());

        // Without the client installed, every request opens the download screen. With it
        // installed, only LOGIN requests are acted on; other types are dropped silently.
        if(this.isGammInstalled()){
            if (req.type == GammOpsEnum.LOGIN.id) {
                GammOpsManager.getInstance().startGammClientLoginAuth(mContext, req);
            }
        }else{
            GammOpsManager.getInstance().gotoDownload(mContext);
        }

    }

    @Override
    public boolean isGammInstalled() {
        boolean isInstalled = false;
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which leaves the
            // result false.
            PackageInfo info = mContext.getPackageManager().getPackageInfo("com.dorsara.mobile", PackageManager.GET_SIGNATURES);
            isInstalled = (null != info);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isInstalled;
    }

    /**
     * 是否开启日志
     */
    @Override
    public void setGammDebug(boolean flag) {
        if (flag) GammLog.enableLog();
        else GammLog.disableLog();
    }

    @Override
    public void handleIntent(Intent intent, GammRespListener respListener) {
        if (null == respListener) return;
        GammLog.i("intent call back from gamm: " + intent.toString());
        String str_command = intent.getStringExtra(GammIntentKeys.GAMM_COMMAND_TYPE);
        // The command type arrives as a string extra and must parse as an integer. Only the LOGIN
        // id produces a callback.
        int command = Integer.parseInt(str_command);
        if (command == GammOpsEnum.LOGIN.id) {
            GammLoginResp resp = new GammLoginResp();
            resp.authCode = intent.getStringExtra(GammIntentKeys.GAMM_AUTH_CODE);
            resp.errCode = intent.getStringExtra(GammIntentKeys.GAMM_ERROR_CODE);
            resp.errMsg = intent.getStringExtra(GammIntentKeys.GAMM_ERROR_MSG);
            resp.state = intent.getStringExtra(GammIntentKeys.GAMM_COMMAND_STATE);
            resp.type = command;

            // The Handler passed on is the one from the most recent gammSendReq, or null if none
            // was sent through this object.
            respListener.onResp(resp, mHandler);
        }
    }

    @Override
    public String gammVersion() {
        return "1.0.0";
    }

}
