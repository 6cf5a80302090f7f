/*
 * Gamm login platform. doLogin reads the app id and package name from the platform config, sets up
 * the Gamm SDK and sends a login request whose reply arrives on loginHandler. handleResult hands
 * the returned Intent to the Gamm SDK, which posts message 1000 to that handler. The handler turns
 * a zero errCode into a success that carries the raw JSON, and any other errCode into a cancel.
 * The share, user and logout hooks do nothing here.
 */
package com.evvenia.gup.sharesdk.gamm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorsara.thirdlogin.GammApiFactory;
import com.dorsara.thirdlogin.model.GammLoginReq;
import com.dorsara.thirdlogin.model.GammLoginResp;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

public class MPlatformGamm extends MPlatform {
    public static String NAME = "MPlatformGamm";
    private static final String TAG = "MPlatformGamm";
    /**
     * Static, so the values read by the latest doLogin are shared by all instances.
     */
    private static String mPackageName;
    private static String appId;

    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler(){
        @Override
        public void handleMessage(Message message){
            // 1000: Gamm 登录结果返回
            if(message.what == 1000){
                String data = message.obj.toString();
                GammLoginResp resp = new Gson().fromJson(data,GammLoginResp.class);
                Log.i(TAG, "resp:"+resp);
                // Only the exact string "0" counts as success; any other errCode ends in
                // sendCancelMsg.
                if (resp.errCode.equals("0")){
                    sendSuccessMsg(message.obj.toString());
                }else {
                    sendCancelMsg();
                }
            }
        }
    };

    @Override
    public void loginInner(Activity context) {

    }

    @Override
    public void shareInner(Activity context, GAShareParams params, int shareType) {

    }

    @Override
    public void userInner(Object object) {

    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int shareType, MShareSDKCallback callback) {

    }

    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        // Stored before any step that may report a result, including the cancel paths below.
        setMarsCallback(callback);

        appId = MPlatformGamm.this.getMarsPlatform("MAppID");
        mPackageName = MPlatformGamm.this.getMarsPlatform("MAppID_Share");
        actionType = 16;
        try {
            Log.i(TAG, "doLogin: " + mPackageName);
            GammApiFactory.createSDKApi(activity, appId);
            GammApiFactory.getGammSDKApi().setGammDebug(false);
            // An empty package name returns without sending a request and reports a cancel. A
            // null one throws, and the catch below prints it and reports a cancel.
            if (mPackageName.isEmpty()){
                Log.e(TAG, "gamm packageName is null");
                sendCancelMsg();
                return;
            }
            GammLoginReq loginReq = new com.dorsara.thirdlogin.model.GammLoginReq();
            loginReq.packageName = mPackageName;
            // No result is reported here on success; it comes later, when handleResult feeds the
            // reply back to loginHandler.
            GammApiFactory.getGammSDKApi().gammSendReq(loginReq,loginHandler);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            sendCancelMsg();
        }
    }

    @Override
    public int getPlatformId() {
        // Fixed id that MPlatformReflect.sortList uses to break ties between equal sortIds.
        return 13;
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // The account app's reply (ZTCCallbackActivity) becomes message 1000 on the handler of gammSendReq.
        GammApiFactory.getGammSDKApi().handleIntent(data, (resp, handler) -> handler.obtainMessage(1000, resp).sendToTarget());
    }

    @Override
    public void logout() {

    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public String getVersion() {
        return "1.2.1";
    }
}
