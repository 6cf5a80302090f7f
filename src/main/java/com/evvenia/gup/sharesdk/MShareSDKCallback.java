/*
 * Success, error and cancel results; MPlatform passes actionType or a share type as platform.
 */
package com.evvenia.gup.sharesdk;

/**
 * 平台登录/分享结果回调，platform 为平台的 actionType
 */
public interface MShareSDKCallback {
    void onSuccess(int platform, String json);

    void onError(int platform, String error);

    void onCancel(int platform, String error);
}
