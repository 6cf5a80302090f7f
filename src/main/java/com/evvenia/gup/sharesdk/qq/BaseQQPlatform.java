/*
 * Shared QQ base that logs in and shares through the Tencent SDK and sends every SDK reply through
 * the single iUiListener. loginInner and shareInner each create a Tencent instance from a
 * different config key and set mCallbackType. onComplete reads mCallbackType to tell a share reply
 * (0) from a login reply (1), and actionType then picks the share message or the login error.
 * handleResult must forward the activity result for the listener to fire, and onDestroy releases
 * the Tencent resources. Two image helpers are included: one downloads a small image, the other
 * writes a bitmap to a JPEG file.
 */
package com.evvenia.gup.sharesdk.qq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public abstract class BaseQQPlatform extends MPlatform implements BaseShareHandler {
    /**
     * Replaced on every loginInner and shareInner call; if createInstance throws, the previous
     * value, possibly null, stays.
     */
    protected Tencent mTencent;
    /**
     * Static, so the last key read, whether for login or share, is shared across instances.
     */
    private static String appId;

    private static final String TAG = "BaseQQPlatform";
    private final static String LOGTAG = "GiantSDKQQ";
    private final static String CLASSTAG = "MPlatformQQ";

    @Override
    public void loginInner(Activity activity) {
        GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":loginInner()");
        try {
            appId = getMarsPlatform("MAppID");
            mTencent = Tencent.createInstance(appId, activity);
        }catch (Exception e){
            GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":loginInner exception "+e.getMessage());
        }

        // Set after the instance attempt so that onComplete treats the coming reply as a login.
        mCallbackType = 1;

        //不支持SSO登录
        if (mTencent == null || !mTencent.isSupportSSOLogin(activity)) {
            Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity,
                    "evvenia_shareplugin_string_login_notinstall_qq"), Toast.LENGTH_SHORT).show();
            sendCancelMsg();
        } else {
            mTencent.login(activity, "all", iUiListener);
        }
    }

    @Override
    public void shareInner(Activity activity, GAShareParams params, int shareType) {
        GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":shareInner()");
        try{
            appId = getMarsPlatform("MAppID_Share");
            mTencent = Tencent.createInstance(appId, activity);
            GiantSDKLog.getInstance().d(LOGTAG,CLASSTAG+":shareInner -- appid_share "+getMarsPlatform("MAppID_Share"));
        }catch (Exception e){
            GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":shareInner exception "+e.getMessage());
        }

        // Unlike login, a missing instance here reports share result -4 with a message to check
        // the app id.
        if (mTencent == null) {
            marsShareSendMessage(-4, actionType,"QQ初始化失败，请检查APPID是否配置");
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG+":shareInner -- QQ init failed, please check params");
            return;
        } else {
            // A null activity skips the SSO check. When the check fails, a toast is shown and a
            // -4 share result is sent.
            if (activity != null && !mTencent.isSupportSSOLogin(activity)) {
                Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity,
                        "evvenia_shareplugin_string_share_notinstall_qq"), Toast.LENGTH_SHORT).show();
                marsShareSendMessage(-4, actionType, "QQ未安装或不支持");
                return;
            }
        }
        // Set only once the checks pass, so onComplete routes the reply to the share branch.
        mCallbackType = 0;
        if (shareType == GAShareType.GAShareTypeText) {
            shareText(activity, params);
        } else if (shareType == GAShareType.GAShareTypeImage) {
            shareImage(activity, params);
        } else if (shareType == GAShareType.GAShareTypeWebPage) {
            shareWebPage(activity, params);
        } else if (shareType == GAShareType.GAShareTypeVideo) {
            shareVideo(activity, params);
        } else {
            marsShareSendMessage(-4, actionType,"渠道不支持此类型分享");
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG+":shareInner -- no support share this type");
        }
    }

    /**
     * UI设置监听器，监听结果并做相应处理
     */
    protected IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":iUiListener() -- onComplete");
            try{
                // A null reply reports -2 only during login (actionType 1); for shares nothing is
                // sent.
                if (null == o) {
                    if(actionType == 1 ){
                        GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":iUiListener() -- ACTION_QQ_LOGIN");
                        sendErrorMsg(-2);
                    }
                    return;
                }


                // A reply that is not a JSONObject throws ClassCastException, which the catch
                // below logs without sending any result.
                JSONObject response = (JSONObject) o;
                //<---------------------------------------分享结果处理------------------------------------------->
                if (mCallbackType == 0) {
                    GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":iUiListener() -- SHARE_CALLBACK");
                    if (actionType == 3) {
                        marsShareSendMessage(0, 3,"QQ空间分享成功");
                    } else if (actionType == 2) {
                        marsShareSendMessage(0, 2,"QQ分享成功");
                    }
                }
                //<------------------------------------- Auth结果处理------------------------------------------->
                else if (mCallbackType == 1) {
                    GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":iUiListener() -- LOGIN_CALLBACK");
                    sendSuccessMsg(response.toString());
                }
            }catch (Exception e){
                GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":iUiListener() -- onComplete exception "+e.getMessage());
            }
        }

        @Override
        public void onError(UiError e) {
            GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":iUiListener() -- onError type = " + actionType + ", msg = " + e.errorMessage);
            // actionType values other than 1, 2 and 3 match no case, so no result is sent.
            switch (actionType){
                case 3:
                case 2:
                    marsShareSendMessage(-4, actionType, e.errorMessage);
                    break;
                case 1:
                    sendErrorMsg(-2);
                    break;
            }
        }

        @Override
        public void onCancel() {
            GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":iUiListener() -- onCancel type = " + actionType);
            switch (actionType){
                case 3:
                case 2:
                    marsShareSendMessage(-1, actionType, "取消分享");
                    break;
                case 1:
                    sendCancelMsg();
                    break;
            }
        }
    };

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":handleResult()");
        // Only these three request codes are passed to the Tencent SDK, which then calls
        // iUiListener; any other code is ignored here.
        if (requestCode == 10103
                || requestCode == 10104
                || requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        }
    }

    @Override
    public void userInner(Object object) {
        // Only sets the listener state; no request is made.
        mCallbackType = 2;

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no login or share has created an instance.
        if (mTencent != null) {
            mTencent.releaseResource();
        }
    }

    /**
     * 读取网络图片，数据小于50KB时才解码为Bitmap
     */
    public Bitmap decodeUrl(String imageUrl) {
        GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":decodeUrl() -- decodeUrl");
        if (TextUtils.isEmpty(imageUrl)) {
            GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":decodeUrl() -- imageUrl null");
            return null;
        }

        Bitmap bitmap = null;
        InputStream is = null;
        try {

            URL url = new URL(imageUrl);
            is = url.openStream();
            // When available() reports 50 * 1024 = 51200 bytes or more, no decode happens and null
            // is returned. A URL that fails to open or read is logged and also gives null.
            if (is.available() < 50 * 1024) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":decodeUrl exception "+e.getMessage());
        } finally {
            // Runs on every path, so the stream is closed whether or not decoding ran.
            CloseUtils.closeIO(is);
        }
        return bitmap;
    }

    /**
     * 保存bitmap文件
     *
     * @param bm
     * @return
     */
    public static File saveBitmapToExternal(Bitmap bm, String url) {
        // A null or recycled bitmap returns null before any file is created.
        if (bm == null || bm.isRecycled()) {

            return null;
        }
        // url is used as a local file path, not fetched.
        File imageFile = new File(url);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The bitmap is encoded as JPEG at quality 100, so any alpha channel is dropped, and the
        // whole encoded image is held in memory before it is written.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bos.writeTo(fos);
        } catch (FileNotFoundException e) {
            GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":saveBitmapToExternal FileNotFoundException "+e.getMessage());
            // The finally block still runs after these returns and closes both streams.
            return null;
        } catch (IOException e) {
            GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":saveBitmapToExternal IOException "+e.getMessage());
            return null;
        } finally {
            try {
                bos.flush();
                bos.close();
            } catch (IOException e) {
                GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":saveBitmapToExternal finally IOException-1 "+e.getMessage());
            }
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                GiantSDKLog.getInstance().i(LOGTAG,CLASSTAG+":saveBitmapToExternal finally IOException-2 "+e.getMessage());
            }
        }
        return imageFile;
    }

    @Override
    public int getPlatformId() {
        // Fixed id shared by every QQ subclass that does not override it; sortList uses it to
        // break sortId ties.
        return 3;
    }

    @Override
    public String getVersion() {
        return "v3.3.5_6140";
    }

    @Override
    public void logout() {

    }


}
