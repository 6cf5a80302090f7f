/*
 * Subclasses supply login, share and result handling. doLogin and doShare store the callback
 * before delegating, and sendSuccessMsg, sendCancelMsg or the static marsShareSendMessage deliver
 * results to it. The callback is a single static field, so the latest doLogin or doShare on any
 * platform replaces the previous one. onDestroy on any instance clears it for all.
 */
package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;
import android.content.Intent;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**
 * 登录/分享平台基类。结果经 Mars 回调（MShareSDKCallback）送出，回调和 actionType 对所有平台共用，
 * 因为微信等平台的结果由另一个 Activity 收到。
 */
public abstract class MPlatform {
    private static final String TAG = "GiantSDKSocialBase";

    // 当前动作：由平台在登录/分享前设置，结果回调时作为 platform 传出
    public static int actionType;

    private static MShareSDKCallback mMarsCallback;

    // 0 分享，1 登录，2 用户信息
    public int mCallbackType;

    public abstract void loginInner(Activity activity);

    public abstract void shareInner(Activity activity, GAShareParams params, int shareType);

    public abstract void userInner(Object object);

    public abstract int getPlatformId();

    public abstract MPlatform getPlatformType();

    public abstract void handleResult(int requestCode, int resultCode, Intent data);

    public abstract void logout();

    public abstract String getPlatformName();

    public abstract String getVersion();

    public void doLogin(Activity activity, MShareSDKCallback callback) {
        // The callback is stored before loginInner runs, so a result sent from within loginInner
        // already has a receiver.
        setMarsCallback(callback);
        loginInner(activity);
    }

    public void doShare(Activity activity, GAShareParams params, int shareType, MShareSDKCallback callback) {
        setMarsCallback(callback);
        shareInner(activity, params, shareType);
    }

    public MShareSDKCallback getMarsCallback() {
        return mMarsCallback;
    }

    public void setMarsCallback(MShareSDKCallback callback) {
        mMarsCallback = callback;
    }

    public boolean checkArgs(GAShareParams params) {
        return params != null;
    }

    /**
     * 排序用，相同时按 platformId 排
     */
    public int getSortId() {
        return 0;
    }

    /**
     * 该平台的本地配置项，如 MAppID、MAppID_Share
     */
    public String getMarsPlatform(String key) {
        return MPlatformReflect.getPlatformData(getPlatformName(), key);
    }

    /**
     * 释放资源：登录结果交出后不再回调
     */
    public void onDestroy() {
        // Clearing the shared static field silences results for every platform, not just this one.
        mMarsCallback = null;
    }

    public void sendSuccessMsg(String json) {
        if (mMarsCallback != null) {
            // Reports the static actionType, not getPlatformId, so actionType has to be set before
            // the action starts.
            mMarsCallback.onSuccess(actionType, json);
        }
    }

    public void sendCancelMsg() {
        if (mMarsCallback != null) {
            // Cancel reports a fixed message with actionType as platform; nothing is sent while no
            // callback is stored.
            mMarsCallback.onCancel(actionType, "取消授权");
        }
    }

    /**
     * 分享结果：status 0 成功，-1 取消，其余失败
     */
    public static void marsShareSendMessage(int status, int type, String msg) {
        GiantSDKLog.getInstance().i(TAG, "marsShareSendMessage status = " + status + ", type = " + type + ", msg = " + msg);
        // Callable without an instance; with no callback stored, the result is only logged.
        if (mMarsCallback == null) {
            return;
        }
        // Status 0 goes to onSuccess and -1 to onCancel; any other value, such as 1 or -2, goes to
        // onError, each with the given type.
        if (status == 0) {
            mMarsCallback.onSuccess(type, msg);
        } else if (status == -1) {
            mMarsCallback.onCancel(type, msg);
        } else {
            mMarsCallback.onError(type, msg);
        }
    }
}
