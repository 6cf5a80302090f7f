/*
 * Singleton front for third-party login and share platforms. initSdk stores the context, starts
 * the platform handler thread and asynchronously fetches a screenshot configuration, whose
 * "android" array it saves in shared preferences. doLogin and doShare each resolve an MPlatform by
 * name through MPlatformReflect and store it in mPlatform, which getPlatformId, getVersion and
 * logout then act on. Until a lookup succeeds, those three return 0, "" or do nothing.
 */
package com.evvenia.gup.sharesdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.dorsara.assistlib.network.ZTHttpService;
import com.dorsara.assistlib.network.callback.ZTDefaultAsynCallback;
import com.dorsara.assistlib.network.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MShareSDK {

    private static final String TAG = "GiantSDKSocialBase";
    private static final String CLASSTAG = "MShareSDK";
    /**
     * Set only by initSdk, so getContext returns null before initSdk has run.
     */
    private Context mContext;
    /**
     * The platform from the most recent doLogin or doShare lookup; it is shared by the query
     * methods and logout.
     */
    private MPlatform mPlatform;

    /**
     * Holder idiom: the JVM initialises SingletonHolder once, on first access, which creates the
     * instance lazily.
     */
    public static MShareSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 初始化并拉取截屏配置
     */
    public static void initSdk(final Context context) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":initSdk()");
        // The context is stored before the request so the rest of the SDK can read it while the
        // fetch is pending.
        getInstance().mContext = context;
        //启动 子线程
        MPlatformReflect.startPlatformHandlThread();

        ZTHttpService.get()
                .url("https://apis.sdk.vendor.example/sdk-plugins/api/exception")
                .addParams("exceptions_type", "screenshot")
                .addParams("platform", "android")
                .enqueue(new ZTDefaultAsynCallback() {
                    @Override
                    public void onSuccess(Request request, Response response, ZTHttpBaseBean baseBean) {
                        GiantSDKLog.getInstance().d(TAG, CLASSTAG + " -- initSdk success");
                        int returnCode = baseBean.errorCode;
                        String data = baseBean.rawResponse;
                        // The body is parsed only when the transport code is HTTP 200 and the JSON
                        // "code" is present and equal to 0.
                        if (HttpURLConnection.HTTP_OK == returnCode) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                if (jsonObject.has("code")) {
                                    if (jsonObject.optInt("code") == 0) {
                                        // Each getJSON* call throws if its key is missing. The
                                        // catch below then only logs, so nothing is written and
                                        // any earlier saved value remains.
                                        JSONObject dataObj = jsonObject.getJSONObject("data");
                                        JSONObject screenshot = dataObj.getJSONObject("screenshot");
                                        JSONArray
                                                android =
                                                screenshot.getJSONArray("android");
                                        GiantSDKLog.getInstance().d(
                                                TAG, CLASSTAG + " -- initSdk success" + android.toString());
                                        // The array is saved as JSON text under the key
                                        // "screenshot", so readers must parse it again.
                                        ZTSharedPrefs.putPair(context, "screenshot", android.toString());
                                    }
                                }
                            } catch (Exception ex) {
                                GiantSDKLog.getInstance().i(TAG, CLASSTAG + " -- initSdk parse exception " + ex.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onServerFailure(Request request, int responseCode, String message) {
                        // The base class handling runs first, then the status code and message are
                        // logged.
                        super.onServerFailure(request, responseCode, message);
                        GiantSDKLog.getInstance().d(TAG, CLASSTAG + " -- initSdk onServerFailure " + responseCode + ":" +
                                message);
                    }

                    @Override
                    public void onNetFailure(Request request, Throwable e) {

                        super.onNetFailure(request, e);
                        GiantSDKLog.getInstance().d(TAG, CLASSTAG + " -- initSdk onNetFailure " + e.getMessage());
                    }
                });
    }

    /**
     * 平台登陆
     *
     * @param activity 上下文
     * @param name     平台
     * @param callback 回调
     * 调用者 ，需要自己处理传参
     */
    public void doLogin(Activity activity, @NonNull String name, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin()");
        // mPlatform is overwritten even when the lookup returns null, so a failed lookup also
        // clears the earlier platform for getPlatformId, getVersion and logout.
        mPlatform = MPlatformReflect.getMPlatform(name);
        if (mPlatform == null) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin -- Please configure the platform");
            return;
        }
        mPlatform.doLogin(activity, callback);
    }


    /**
     * 平台 分享
     *
     * @param activity    上下文
     * @param name        平台
     * @param shareParams 参数
     * @param flag        分享类型
     */
    public void doShare(Activity activity, @NonNull String name, GAShareParams shareParams, int flag) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShare()");
        mPlatform = MPlatformReflect.getMPlatform(name);
        if (mPlatform == null) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShare -- Please configure the platform");
            return;
        }
        // Any Mars callback left on this platform is cleared before sharing.
        if (mPlatform.getMarsCallback() != null) {

            mPlatform.setMarsCallback(null);
        }

        // The analytics event is recorded only for arguments that pass checkArgs. If building the
        // event throws, the error is logged and the share still goes ahead.
        if (mPlatform.checkArgs(shareParams)) {
            try {
                // The game id is read from the stored user info and passed with the event.
                String gameId = IZTLibBase.getUserInfo().get("game_id");

                JSONObject logObj = new JSONObject();
                logObj.put("type", flag);
                logObj.put("platName", name);
                logObj.put("shareParams", shareParams.toString());
                IZTLibBase.getInstance().onGAEvent(gameId,
                        "pt.3001", logObj.toString(), 0, true);
            } catch (Exception e) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShare exception " + e.getMessage());
            }
            // Shares with a null callback, so no result is reported back to this class.
            mPlatform.doShare(activity, shareParams, flag, null);
        } else {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShare -- checkArgs fail, Please checkArgs");
        }

    }

    /**
     * 根据具体调用的平台, 返回 该平台 id
     *
     * @return id
     */
    public int getPlatformId() {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":getPlatformId()");
        // Default 0 is returned when no platform has been resolved yet.
        int id = 0;
        if (mPlatform != null) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":getPlatformId -- Please configure the platform");
            return mPlatform.getPlatformId();
        } else {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":getPlatformId -- Please specify the platform");
        }
        return id;
    }

    public String getVersion() {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":getVersion()");
        // Default empty string is returned when no platform has been resolved yet.
        String api = "";
        if (mPlatform != null) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":getVersion -- Please configure the platform");
            return mPlatform.getVersion();
        } else {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":getVersion -- Please specify the platform");
        }

        return api;
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * 清除 这个平台的缓存
     */
    public void logout() {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":logout()");
        if (mPlatform != null) {
            // Logs out of whichever platform the last doLogin or doShare resolved, not one chosen
            // by name.
            mPlatform.logout();
        } else {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":logout -- Please specify the platform");
        }
    }

    public MPlatform getmPlatform() {
        return mPlatform;
    }

    /**
     * 是否只是支持 url / 视频分享
     *
     * @param platFormID 平台 id 或平台类名
     */
    public boolean onlySupportUrlVideoShare(String platFormID) {
        // Accepts either a numeric id string or a platform class name: for example "8" or
        // "MPlatformTT" gives true, and "4" gives false. Comparing against the literals means a
        // null argument simply returns false.
        return "1".equals(platFormID)
                || "2".equals(platFormID)
                || "3".equals(platFormID)
                || "8".equals(platFormID)
                || "10".equals(platFormID)


                || "MPlatformWX".equals(platFormID)
                || "MPlatformWXMoments".equals(platFormID)
                || "MPlatformQQ".equals(platFormID)
                || "MPlatformTT".equals(platFormID)
                || "MPlatformLINE".equals(platFormID)

                ;
    }

    public void setMarsDebug() {
    }

    private static class SingletonHolder {
        private static MShareSDK INSTANCE = new MShareSDK();
    }
}
