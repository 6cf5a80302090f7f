/*
 * Abstract base of the SDK layer that a game calls. It keeps one static instance, created by
 * reflection from a class name in an asset properties file, and shares static user and pay info
 * with every caller. newInstance loads the config, builds that instance, installs the server list
 * for domain switching and then calls onCreateGame by reflection. initQuadaNia must run after it
 * and before login, role or pay calls, because it sets the result listener and picks
 * mGameListener. Results go through sendMessage to a main-looper Handler, which adds tracking
 * reports and then passes what, errcode and JSON to IZTListener.onFinished. Many other calls reach
 * optional plugins by reflection, and their absence is caught and ignored.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.quadania.mobileappsdk.aidl.mainpro.GiantRemoteService;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils.ZTLog;
import com.quadania.mobileappsdk.http.httpservice.ZTDomainSwitch;
import com.dorsara.assistlib.network.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.QuadaNiaFactory;
import com.quadania.mobileappsdk.sdk.QuadaNiaListener;
import com.quadania.mobileappsdk.sdk.ZTPayIntf;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.Md5Util;
import com.quadania.mobileappsdk.utils.PluginUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.Utils;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

@Keep

public abstract class IZTLibBase extends IZTLibBaseExtend {

    /**
     * CHANNEL_SDKVERSION is a compile-time constant, so it is inlined even though it is declared
     * further down. TAG therefore reads "GiantSdkBase-2.3.1" and not "GiantSdkBase-null".
     */
    public static String TAG = "GiantSdkBase-" + IZTLibBase.CHANNEL_SDKVERSION;

    // 框架版本
    private static final String FRAMEWORK_VERSION = "2.3.1";
    /**
     * Numeric framework version returned by getFrameworkCode, kept alongside the string form in
     * FRAMEWORK_VERSION.
     */
    private static final long FRAMEWORK_VERSION_CODE = 124;

    // 聚合第三方sdk版本
    private static final String CHANNEL_SDKVERSION = "2.3.1";

    /**
     * Callback that receives results as a Bundle; in this class it only appears as a parameter of
     * getZoneIdforServices.
     */
    public interface ZTNetCallBack {

        void callBack(Bundle bundle);
    }

    /**
     * 初始化完毕的监听类
     *
     */
    protected IZTListener mListener = null;

    /**
     * The single SDK instance. loadConfigProperties sets it, delInstance clears it and getInstance
     * reads it. It is volatile so a value written on one thread is seen by main-thread callers.
     */
    static volatile IZTLibBase mInstanceLib = null;
    /**
     * Key/value store made up of the properties-file entries plus runtime keys such as game_id,
     * accid, charid, zoneId and zoneName. loadConfigProperties replaces it with a fresh object on
     * every call.
     */
    private static ZTUserInfo mInstanceUserInfo = null;
    /**
     * Pay info of the most recent order. It is null until payQuadaNia or setPayInfo runs, and the
     * handler reads it when building what 3 results.
     */
    private static ZTPayInfo mInstancePayInfo = null;

    /**
     * Orientation flag stored by initQuadaNia; isLandscape returns it and the web pages opened
     * here receive it.
     */
    protected boolean mIsLandScape;
    protected String mAppName;

    /**
     * Activity used for preferences, intents and services. newInstance or setActivity sets it, and
     * getActivity or getContext fills it from the top activity when it is still null.
     */
    protected Activity mActivity;

    /**
     * Set to the same activity that newInstance receives, whenever an instance already exists at
     * that point.
     */
    protected Activity mGameActivity;           //GAME activity

    /**
     * Set only through setActivity, together with mActivity.
     */
    protected Activity mLoginActivity;           //game login activity

    /**
     * Value stored by the deprecated setTencentLoginType.
     */
    protected int mTencentLoginType;

    /**
     * Single-flight guard for SDK-side payment. It is only read or written inside the synchronized
     * isPaying and clearPaying.
     */
    private boolean payIng = false;

    /**
     * Payment delegate picked in initQuadaNia from the game id. It stays null until initQuadaNia
     * runs, and the SDK-side branch of payQuadaNia calls it.
     */
    protected QuadaNiaListener mGameListener;

    /**
     * 主线程消息分发，处理埋点后回调给游戏方
     */
    private Handler libBaseHandler = new Handler(Looper.getMainLooper()) {

        // Every message, posted Runnables included, passes through here on the main thread.
        @Override
        public void dispatchMessage(Message msg) {
            // super runs first, so handleMessage and posted Runnables such as the one in
            // payQuadaNia execute before the reporting and listener steps below.
            super.dispatchMessage(msg);

            try {
                // Hook for subclasses. Its exceptions are logged and do not stop the listener from
                // receiving the message.
                ztBaseDispatchMessage(msg);
            } catch (Exception e) {
                GiantSDKLog.getInstance().v(IZTLibBase.TAG, "libBaseHandler:dispatchMessage|info：" + e.getMessage());
            }

            // Posted Runnables carry no ZTMessage in obj, so they skip everything below. Without a
            // listener, no reports are made either.
            if (mListener != null && msg.obj instanceof ZTMessage) {

                ZTMessage ztMsg = (ZTMessage) msg.obj;

                try {
                    // For what 1, a zero errcode runs traceEvent1010 and a nonzero errcode sends a
                    // failure report with result -1. A failure in either step is only logged.
                    if (ztMsg.errcode == 0 && msg.what == 1) {
                        traceEvent1010(ztMsg);
                    } else if (ztMsg.errcode != 0 && msg.what == 1) {
                        ZTBuriedPoint.clientBuriedPoint8001(1, "0", -1, ztMsg.getJson_obj().toString());
                    }
                } catch (Throwable e) {
                    GiantSDKLog.getInstance().i(IZTLibBase.TAG, "libBaseHandler:dispatchMessage|info：" + e.getMessage());
                }

                // On a successful what 1, device model, id, ip and mac are put into the message
                // before the 8001 report and before onFinished reads the JSON.
                if (ztMsg.errcode == 0 && msg.what == 1) {

                    try {
                        ztMsg.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
                        ztMsg.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
                        ztMsg.put("ip", ZTDeviceInfo.getInstance().getAppIp());
                        ztMsg.put("mac", ZTDeviceInfo.getInstance().getAppMac());

                        ZTBuriedPoint.clientBuriedPoint8001(1, "0", 0, ztMsg.getJson_obj().toString());
                    } catch (Exception e) {
                        GiantSDKLog.getInstance().i(IZTLibBase.TAG, "libBaseHandler:dispatchMessage|Exception：" + e.getMessage());
                    }

                } else if (msg.what == 3) {

                    try {
                        // For what 3, the order and product ids of the stored pay info are added,
                        // with "" when blank. If mInstancePayInfo is null the Throwable is caught
                        // and the two fields are simply missing.
                        ztMsg.put("order_id", TextUtils.isEmpty(mInstancePayInfo.getOrderId()) ? "" : mInstancePayInfo.getOrderId());
                        ztMsg.put("product_id", !TextUtils.isEmpty(mInstancePayInfo.getProductId()) ? mInstancePayInfo.getProductId() : "");
                    } catch (Throwable e) {
                        GiantSDKLog.getInstance().v(IZTLibBase.TAG, "libBaseHandler:dispatchMessage|" + e.getMessage());
                    }

                } else if (msg.what == 8) {

                    try {
                        Gson gson = new Gson();
                        // For what 8, the config props are serialised with Gson and the signing
                        // MD5 is added. The report carries result 0 or -1 depending on errcode,
                        // and any failure is dropped silently.
                        JSONObject propsJson = new JSONObject(gson.toJson(ZTUserInfo.getProps()));
                        propsJson.put("kestore_md5", Md5Util.getSignMd5Str());

                        if (ztMsg.errcode == 0) {
                            ZTBuriedPoint.clientBuriedPoint8001(1, "1", 0, propsJson.toString());
                        } else {
                            ZTBuriedPoint.clientBuriedPoint8001(1, "1", -1, propsJson.toString());
                        }
                    } catch (Throwable ignored) {
                    }
                }

                if (ztMsg.getJson_obj() != null) {
                    GiantSDKLog.getInstance().d(IZTLibBase.TAG, "libBaseHandler:dispatchMessage|json：" + ztMsg.getJson_obj());
                }

                GiantSDKLog.getInstance().i(IZTLibBase.TAG, "libBaseHandler -- what : " + msg.what + ", errorcode = " + ztMsg.errcode + ", data = " + ztMsg.getJson_obj());

                // The listener always runs on the main looper, after any fields added above.
                mListener.onFinished(msg.what, ztMsg.errcode, ztMsg.getJson_obj());
            }
        }
    };

    @Deprecated
    public void setTencentLoginType(int mType) {

        // The stored value has no effect elsewhere in this class.
        GiantSDKLog.getInstance().d("IZTLibBase：setTencentLoginType|Type：" + mType);

        mTencentLoginType = mType;
    }

    /**
     * Log打印参数
     */
    private boolean isPrintLog = false;
    /**
     * Set together with isPrintLog by enableDebugMode or a non-empty "config.log", and read
     * through getDebugModeGame.
     */
    private boolean isPrintLogGame = false;

    /**
     * Turns on both the SDK and game debug flags. initQuadaNia also turns them on when "config.log"
     * is set.
     */
    public final void enableDebugMode() {

        GiantSDKLog.getInstance().d("IZTLibBase：enableDebugMode");

        isPrintLog = true;
        isPrintLogGame = true;
    }

    public final boolean getDebugMode() {
        return isPrintLog;
    }

    public final boolean getDebugModeGame() {
        return isPrintLogGame;
    }

    /**
     * 获取游戏方向
     *
     * @return 是否横屏
     */
    public boolean isLandscape() {

        GiantSDKLog.getInstance().d("IZTLibBase：isLandscape|result：" + mIsLandScape);

        return mIsLandScape;
    }

    /**
     * Caches the top activity on first use, so later calls keep returning that activity even after
     * another one comes to the front.
     */
    public final Context getContext() {

        if (mActivity == null) {

            mActivity = ActivityUtils.getTopActivity();

            GiantSDKLog.getInstance().d("IZTLibBase：getContext|Activity：" + mActivity.getClass());
        }
        return mActivity;
    }

    public final Activity getActivity() {

        if (mActivity == null) {

            mActivity = ActivityUtils.getTopActivity();

            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:getActivity|Activity：" + mActivity.getClass());
        }
        return mActivity;
    }

    public final String getAppName() {
        return mAppName;
    }

    /**
     * Always queues the message instead of dispatching inline. onFinished therefore runs later on
     * the main thread, never inside the caller's stack, even when the caller is already on the
     * main thread.
     */
    public final void sendMessage(int what, ZTMessage msg) {

        Message messag = libBaseHandler.obtainMessage();
        messag.what = what;
        messag.obj = msg;
        libBaseHandler.sendMessage(messag);
    }

    public Handler getBaseHandler() {
        return libBaseHandler;
    }

    /**
     * Test-and-set that returns the previous value. The first caller gets false and leaves payIng
     * true; every later caller gets true until clearPaying runs.
     */
    private synchronized boolean isPaying() {

        boolean ret = payIng;

        if (!payIng) {
            payIng = true;
        }

        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:isPaying|result：" + payIng);
        return ret;
    }

    /**
     * Resets the guard. Until this runs, every later SDK-side payQuadaNia returns false, because
     * this class never clears the flag itself.
     */
    public synchronized void clearPaying() {

        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:clearPaying");

        payIng = false;
    }

    /**
     * 删除实例
     *
     * @note 谨慎使用！
     * @attention 删除实例操作
     */
    @Deprecated
    public static synchronized void delInstance() {

        mInstanceLib = null;
        mInstanceUserInfo = null;
        mInstancePayInfo = null;
    }

    /**
     * 获取聚合第三方的用户相关信息
     *
     * @return 聚合第三方的用户相关信息
     */
    public static ZTUserInfo getUserInfo() {

        return mInstanceUserInfo;
    }

    /**
     * 获取聚合第三方的支付相关信息
     *
     * @return 聚合第三方的支付相关信息
     */
    public static ZTPayInfo getPayInfo() {

        return mInstancePayInfo;
    }

    /**
     * 设置聚合第三方的支付相关信息
     */
    public static void setPayInfo(ZTPayInfo _BaseInfo) {


        // Replaces the shared pay info that the what 3 handling and covertPayParams use.
        mInstancePayInfo = _BaseInfo;
    }

    /**
     * 设置当前Activity
     */
    public void setActivity(Activity activity) {

        // Updates both the working activity and the login activity.
        this.mActivity = activity;
        this.mLoginActivity = activity;
    }

    /**
     * Creates the user-info store by reflection. On failure the previous value, possibly null,
     * stays in place.
     */
    private static void newUserInfoInstance() {

        try {
            Object obj = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTUserInfo").newInstance().get();

            if (obj instanceof ZTUserInfo) {

                mInstanceUserInfo = (ZTUserInfo) obj;
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:newUserInfoInstance| Exception:" + e.getMessage());
        }
    }

    /**
     * 生成聚合第三方实例
     *
     * @return true：生成成功；fales:生成失败
     * @note 该实例为单例模式
     */
    public static boolean newInstance(Activity context) {

        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:newInstance");

        Utils.init(context);

        loadConfigProperties();

        // loadConfigProperties has already created the instance if it could. This block is skipped
        // only when that reflective creation failed, and in that case newInstance returns false.
        if (null != mInstanceLib) {
            mInstanceLib.mActivity = context;
            mInstanceLib.mGameActivity = context;
        }

        try {

            // For overseas builds the four host fields are switched and three of the full URLs are
            // rebuilt with the HTTPS prefix; CONFIG_SDK_API_GIANT_HOST gets no URL rebuild here.
            if(ZTGiantTools.isOverseas()){
                ZTConsts.Config.CONFIG_V4_LOGIN_HOST = "abd-channel.sdk.vendor.example";
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST = "abd-pay.sdk.vendor.example";
                ZTConsts.Config.CONFIG_SDK_APIS_HOST = "abd-apis.sdk.vendor.example";
                ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST = "abd-passport-api.sdk.vendor.example";

                ZTConsts.Config.CONFIG_V4_LOGIN_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_V4_LOGIN_HOST;
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL =  ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST;
                ZTConsts.Config.CONFIG_SDK_APIS_URL =  ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_SDK_APIS_HOST;

            }
            // Uses the server list saved in shared preferences. When none is stored, the built-in
            // JSON that maps each host to its address list is installed and saved, so later
            // launches read the stored copy. Any Throwable, such as bad stored JSON, is swallowed
            // and leaves ZTDomainSwitch unset.
            String serverListStr = ZTSharedPrefs.getString(context, "server_list_spkey");
            if (TextUtils.isEmpty(serverListStr)) {
                serverListStr = "{\n" +
                        " \"apis.sdk.vendor.example\": [\n" +
                        "  \"203.0.113.1\",\n" +
                        "  \"203.0.113.2\"\n" +
                        " ],\n" +
                        " \"channel.sdk.vendor.example\": [\n" +
                        "  \"203.0.113.3\",\n" +
                        "  \"203.0.113.4\"\n" +
                        " ],\n" +
                        " \"passport-api.sdk.vendor.example\": [\n" +
                        "  \"203.0.113.3\",\n" +
                        "  \"203.0.113.5\"\n" +
                        " ],\n" +
                        " \"pay.sdk.vendor.example\": [\n" +
                        "  \"203.0.113.3\",\n" +
                        "  \"203.0.113.4\"\n" +
                        " ],\n" +
                        " \"abd-apis.sdk.vendor.example\": [\n" +
                        "  \"203.0.113.6\"\n" +
                        " ],\n" +
                        " \"abd-passport-api.sdk.vendor.example\": [\n" +
                        "  \"203.0.113.6\"\n" +
                        " ],\n" +
                        " \"abd-pay.sdk.vendor.example\": [\n" +
                        "  \"203.0.113.6\"\n" +
                        " ]\n" +
                        "}";

                ZTDomainSwitch.getInstance().setServerList(new JSONObject(serverListStr));
                ZTSharedPrefs.putPair(context, "server_list_spkey", serverListStr);
            } else {
                ZTDomainSwitch.getInstance().setServerList(new JSONObject(serverListStr));
            }
        } catch (Throwable e) {
        }

        try {

            // getMethod finds only a public, no-argument onCreateGame, inherited ones included. A
            // missing method or a null instance ends in the catch and is only logged.
            Method method = getInstance().getClass().getMethod("onCreateGame");

            if (method != null) {
                method.invoke(getInstance());
            }

        } catch (Exception e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:newInstance|：" + e.getMessage());
        }

        try {
            // Sets up the shared HTTP client with the application context and no extra
            // configuration; failure is only logged.
            ZTHttpService.initZtHttpClient(null, context.getApplication());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:newInstance|" + e.getMessage());
        }

        try {
            // Forwards onCreate to the payment plugin's singleton by reflection. Its absence is
            // only printed.
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("onCreate",context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Success means only that a concrete instance exists; the host, server list and plugin
        // steps above may have failed silently.
        if (mInstanceLib == null) {

            return false;
        }

        return true;
    }

    /**
     * 获取聚合第三方实例
     *
     * @return 聚合第三方实例
     */
    public static IZTLibBase getInstance() {

        // Never creates an instance: null is returned until loadConfigProperties has built one.
        if (mInstanceLib == null) {

            synchronized (IZTLibBase.class) {

                if (mInstanceLib == null) {

                    return null;
                }
            }
        }

        return mInstanceLib;
    }

    /**
     * 加载配置参数
     */
    private static void loadConfigProperties() {

        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:loadConfigProperties");

        // A fresh store is made on each load, so calling newInstance again discards runtime keys
        // such as accid and charid.
        newUserInfoInstance();

        InputStream file = null;

        try {

            Properties props = new Properties();

            // Reads the asset "ztsdk_config.properties". If the file is missing or the store is
            // null, the error is logged and the store keeps no config keys.
            file = Utils.getApp().getAssets().open("ztsdk_config.properties");

            props.load(file);

            mInstanceUserInfo.putAll(props);

        } catch (Throwable ex) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loadConfigProperties| Exception" + ex.getMessage());
        } finally {

            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }


        // Only the first successful load builds the instance; later loads keep it. The class named
        // by "config.sdk.class" must extend IZTLibBase, otherwise it is ignored and getInstance
        // stays null.
        if (mInstanceLib == null) {

            Object obj;

            try {
                obj = ReflectUtils.reflect(mInstanceUserInfo.get("config.sdk.class")).newInstance().get();

                if (obj instanceof IZTLibBase) {
                    mInstanceLib = (IZTLibBase) obj;
                }

            } catch (Throwable e) {
                GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loadConfigProperties|：" + e.getMessage());
            }

        }
    }

    /**
     * 初始化游戏
     */
    public void initQuadaNia(String gameId, String gameName, boolean isLandScape, IZTListener listener) {

        GiantSDKLog.getInstance().v(TAG, "IZTLibBase:initQuadaNia|gameId:" + gameId + ",appName:" + gameName + ",isLandScape:" + isLandScape);

        long initBeginTime = System.currentTimeMillis();

        // Any non-empty "config.log" value turns on both log flags; for example "config.log=0"
        // still enables logging.
        String islog = getUserInfo().get("config.log");

        if (!TextUtils.isEmpty(islog)) {

            isPrintLog = true;
            isPrintLogGame = true;

            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|Start Log Server");
        }

        if (isPrintLog) {

            try {

                String appName = mActivity.getPackageName();

                GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|PackageName|Sign--" + appName + "|" + Md5Util.getSignMd5Str());

            } catch (Throwable e) {
                GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia " + e.getMessage());
            }
        }

        // The listener is stored here, so messages sent before this point have no listener to
        // reach.
        mAppName = gameName;
        mIsLandScape = isLandScape;
        mListener = listener;

        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:initQuadaNia| Start");
        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:initQuadaNia|Version：" + getFrameworkVersion() + " Channel's SDK Version:" + getChannelSDKVersion());

        // game_id goes into the in-memory user info and also into preferences, along with the
        // channel id from getPlatform().
        getUserInfo().set("game_id", gameId);
        {
            ZTSharedPrefs.putPair(mActivity, "game_id", gameId);
            ZTSharedPrefs.putPair(mActivity, "channel_id", String.valueOf(getPlatform()));
        }

        ZTDeviceUtil.doDevice(mActivity);
        ZTBaseUtils.startup(gameId, mActivity);
        PluginUtils.doPlugin(mActivity, gameId, isLandScape);

        // Game ids "5008" and "5010" get factory type 3; every other id, null included, gets type
        // 4.
        if ("5008".equals(gameId) || "5010".equals(gameId)) {
            mGameListener = QuadaNiaFactory.getInstance(3);
            GiantSDKLog.getInstance().i("IZTLibBase:initQuadaNia|接入的版本是: 3");
        } else {
            mGameListener = QuadaNiaFactory.getInstance(4);
            GiantSDKLog.getInstance().i("IZTLibBase:initQuadaNia|接入的版本是: 4");
        }

        try {
            // Starts the remote service; failure is only logged, under a loadConfigProperties
            // label.
            mActivity.startService(new Intent(mActivity, GiantRemoteService.class));
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loadConfigProperties|Exception：" + e.getMessage());
        }

        long initEndTime = System.currentTimeMillis();
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|initQuadaNia Time:" + (initEndTime - initBeginTime) + " ms");

    }

    public boolean isLogined() {

        // Logged in means only that "accid" is non-null, and logoutQuadania clears it. Each call
        // also sends an 8001 report, so this is not free to poll.
        boolean loginStatus = getUserInfo().get("accid") != null;

        try {
            JSONObject infoJson = new JSONObject();

            infoJson.put("isLogin", "" + loginStatus);

            ZTBuriedPoint.clientBuriedPoint8001(1, "2", 0, infoJson.toString());

        } catch (JSONException e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:isLogined，8001 upload error|" + e.getMessage());
        }

        return loginStatus;
    }

    /**
     * 调用登陆接口前，必须要执行初始化方法。
     */
    public void loginQuadaNia(String zoneId, String zoneName, boolean isAutoLogin) {

        GiantSDKLog.getInstance().d(TAG, String.format("IZTLibBase:loginQuadaNia|zoneId:%s,zoneName:%s,isAutoLogin:%b", zoneId, zoneName, isAutoLogin));
        ZTSharedPrefs.putPair(mActivity, "last_login_time", String.valueOf(System.currentTimeMillis()));

        GiantSDKLog.getInstance().d("loginQuadaNia", "开始调用登陆方法  ," + "线程id: " + Thread.currentThread().getId());

    }

    /**
     * 角色登录接口， 在玩家角色登录并进入游戏开始游戏时被游戏方调用。
     */
    public void loginOkQuadaNia(String roleId, String rolename, String roleLevel, String zoneId, String zoneName) {

        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:loginOkQuadaNia|roleId:" + roleId + ",roleName:" + rolename + ",roleLevel:" + roleLevel);

        loginOkQuadaNia(roleId, rolename, roleLevel, zoneId, zoneName, null);
    }

    /**
     * 角色登录接口， 在玩家角色登录并进入游戏开始游戏时被游戏方调用。
     */
    public void loginOkQuadaNia(String roleId, String rolename, String roleLevel, String zoneId, String zoneName, Map<String, Object> eventMap) {

        try {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loginOkQuadaNiaWithMap");

            getUserInfo().set("charid", roleId);
            getUserInfo().set("charname", rolename);
            getUserInfo().set("charlevel", roleLevel);

            getUserInfo().set("zoneId", zoneId);
            getUserInfo().set("zoneName", zoneName);

        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loginOkQuadaNiaWithMap|Exception：" + e.getMessage());
        }
    }

    /**
     * 创建角色接口，被游戏方调用。
     */
    public void createRoleQuadaNia(String roleId, String rolename, String roleLevel, String zoneId, String zoneName) {

        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:createRoleQuadaNia|roleId:" + roleId + ",roleName:" + rolename + ",roleLevel:" + roleLevel);

        createRoleQuadaNia(roleId, rolename, roleLevel, zoneId, zoneName, null);
    }

    /**
     * 创建角色接口，被游戏方调用。
     */
    public void createRoleQuadaNia(String roleId, String rolename, String roleLevel, String zoneId, String zoneName, Map<String, Object> eventMap) {

        try {
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:createRoleQuadaNiaWithMap|roleId:" + roleId + ",roleName:" + rolename + ",roleLevel:" + roleLevel);

            getUserInfo().set("charid", roleId);
            getUserInfo().set("charname", rolename);
            getUserInfo().set("charlevel", roleLevel);
            getUserInfo().set("zoneId", zoneId);
            getUserInfo().set("zoneName", zoneName);

        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:createRoleQuadaNiaWithMap|：" + e.getMessage());
        }
    }

    /**
     * 角色升级接口，被游戏方调用。
     */
    public void roleLevelUpQuadaNia(String roleId, String rolename, String zoneId, String zoneName, String roleLevel, Map<String, Object> eventMap) {

        try {
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:roleLevelUpQuadaNiaWithMap|roleId:" + roleId + ",roleName:" + rolename + ",level:" + roleLevel);

            getUserInfo().set("charid", roleId);
            getUserInfo().set("charname", rolename);
            getUserInfo().set("charlevel", roleLevel);
            getUserInfo().set("zoneId", zoneId);
            getUserInfo().set("zoneName", zoneName);


        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:roleLevelUpQuadaNiaWithMap|：" + e.getMessage());
        }
    }

    /**
     * 角色升级接口，被游戏方调用。
     */
    public void roleLevelUpQuadaNia(String roleId, String rolename, String zoneId, String zoneName, int roleLevel) {

        try {
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:roleLevelUpQuadaNia|roleId:" + roleId + ",roleName:" + rolename + ",level:" + roleLevel);

            roleLevelUpQuadaNia(roleId, rolename, zoneId, zoneName, String.valueOf(roleLevel), null);
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:roleLevelUpQuadaNia| ：" + e.getMessage());
        }
    }

    @Deprecated
    public void setZoneId(final String zoneId) {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getUserInfo().set("zoneId", zoneId);
                GiantSDKLog.getInstance().d(TAG, "设置区id,  zoneId : " + zoneId);
            }
        });
    }

    /**
     * 支付接口
     *
     * @param payInfo 支付所需参数
     */
    public boolean payQuadaNia(ZTPayInfo payInfo){

        ZTBuriedPoint.clientBuriedPoint8001(1, "25", 0,
                String.format("payQuadaNia|param:%s", payInfo.toString()));

        GiantSDKLog.getInstance().d(TAG, "payQuadaNia(ZTPayInfo payInfo)开始调用支付方法");

        String orderId = payInfo.getOrderId();
        // Holds the same value as orderId and is captured by the posted Runnable below.
        String cp_order_id = payInfo.getOrderId();

        // This branch returns true whether or not an exception occurs inside it.
        if (!TextUtils.isEmpty(orderId)) {

            GiantSDKLog.getInstance().d(TAG, "payQuadaNia 接入方下单,提供订单号.start");

            mInstancePayInfo = payInfo;

            try {
                if (payInfo.getJsonExtra() != null) {
                    mInstancePayInfo.setJsonExtra(payInfo.getJsonExtra());
                    ZTLog.d("payQuadaNia", "订单参数： " + payInfo.getJsonExtra() + "order_id" + payInfo.getOrderId());
                }

                if (null == cp_order_id || cp_order_id.length() == 0) {

                    ZTBuriedPoint.clientErrorBuriedPoint(getUserInfo().get("game_id"), "10001", "创建订单失败：订单号不能为空");

                    ZTLog.i("payQuadaNia", "创建订单失败：订单号不能为空");
                    ZTMessage errorMsg = new ZTMessage();
                    errorMsg.errcode = 5;
                    errorMsg.put("error", "创建订单失败");
                    sendMessage(3, errorMsg);

                } else {

                    mInstancePayInfo.setOrderId(cp_order_id);

                    // Posted rather than run inline. When the Runnable runs, message 19 is only
                    // enqueued, and postPayQuadaNia runs right after. So the listener receives 19
                    // after postPayQuadaNia has started.
                    libBaseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ZTMessage message = new ZTMessage();
                            message.errcode = 0;
                            message.put("order_id", cp_order_id);
                            sendMessage(19, message);
                            postPayQuadaNia();
                        }
                    });

                }


            } catch (Exception e) {

                e.printStackTrace();

                ZTLog.i("payQuadaNia", "支付异常：" + e.getMessage());

                ZTBuriedPoint.clientErrorBuriedPoint(getUserInfo().get("game_id"), "10002", "创建订单失败：订单号不能为空");

                ZTMessage errorMsg = new ZTMessage();
                errorMsg.errcode = 5;
                errorMsg.put("error", "创建订单失败");
                sendMessage(3, errorMsg);

            }

            GiantSDKLog.getInstance().d("payOrderQuadaNia", "接入方下单,提供订单号 。。。end");

            return true;
        }

        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:payQuadaNia sdk下单...     start");


        // isLogined also sends its own report. When not logged in, false is returned with no
        // message to the listener.
        if (!isLogined())//如果是没有登录，则需要登录了才能登陆
        {
            return false;
        }

        // This call also sets the flag, so a second concurrent pay is refused until clearPaying
        // runs.
        if (isPaying()) {
            return false;
        }

        mInstancePayInfo = payInfo;

        // Fills any blank fields of the shared pay info from the user info and preferences.
        covertPayParams(payInfo);

        // Only resultCode 0 leads to postPayQuadaNia; any other code does nothing here.
        mGameListener.payQuadaNia(mActivity, mInstancePayInfo, this, new ZTPayIntf() {
            public void payStart() {

            }

            public void payEnd(int resultCode) {

                if (resultCode == 0) {
                    postPayQuadaNia();
                }

            }
        });
        return true;
    }

    /**
     * The base version does nothing.
     */
    public void payOrderQuadaNia(ZTPayInfo payInfo) {
    }

    public void toolBarQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "show toolbar quadania");
    }

    public void hideToolBar() {
        GiantSDKLog.getInstance().d(TAG, "hide toolbar quadania");
    }

    /**
     * The base version reports that no channel exit dialog exists.
     */
    public boolean isHasQuitDialog() {

        GiantSDKLog.getInstance().d(TAG, "isHasQuitDialog是否有第三方渠道的退出确认弹出框接口被调用。。。");

        return false;
    }

    public boolean isHasOfflineLogin() {


        return false;
    }

    /**
     * The base version reports event "5" and answers false.
     */
    public boolean isHasSwitchAccountQuadaNia() {

        GiantSDKLog.getInstance().d(TAG, "isHasSwitchAccountZTGame是否有切换账号接口被调用。。。");

        ZTBuriedPoint.clientBuriedPoint8001(1, "5", 0, "");

        return false;
    }

    /**
     * The base version reports event "7" and answers false.
     */
    public boolean isHasCenterQuadaNia() {

        GiantSDKLog.getInstance().d(TAG, "isHasCenterZTGame是否有用户中心接口被调用。。。");

        ZTBuriedPoint.clientBuriedPoint8001(1, "7", 0, "");

        return false;
    }

    /**
     * 显示切换账号
     */
    public void switchAccountQuadaNia() {

        GiantSDKLog.getInstance().d(TAG, "switchAccountZTGame开始切换账号  ");

        ZTBuriedPoint.clientBuriedPoint8001(1, "3", 0, "");

        GAAntiAddictionApi.getInstance().clear();

    }

    /**
     * 显示用户中心
     */
    public void enterCenterQuadaNia() {

        GiantSDKLog.getInstance().d(TAG, "enterCenterZTGame开始调用用户中心方法");

        ZTBuriedPoint.clientBuriedPoint8001(1, "6", 0, "");
    }

    /**
     * 退出
     */
    public void quitQuadaNia() {

        GiantSDKLog.getInstance().d(TAG, "退出方法 quitQuadaNia 被调用");

        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;

        sendMessage(4, msg);
    }

    /**
     * 注销
     */
    public void logoutQuadania() {

        GAAntiAddictionApi.getInstance().clear();

        GiantSDKLog.getInstance().d(TAG, "logoutZtgame注销接口被调用 。。。");

        getUserInfo().set("accid", null);
        ZTSharedPrefs.putPair(mActivity, "covert_accid", "");

        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;

        sendMessage(7, msg);
    }

    @Deprecated
    public void getZoneIdforServices(String gameId, String _appName, ZTNetCallBack _callBack) {
    }

    @Deprecated
    public void saveZoneId(String gameId, String _appName, final String _zoneId) {
    }

    /**
     * 游戏生命周期 -- onPause
     */
    public void onPauseQuadaNia() {

        GiantSDKLog.getInstance().d("onPause", "生命周期方法 onPause 被调用");


    }

    /**
     * 游戏生命周期 -- onStop
     */
    public void onStopQuadaNia() {

        ZTLog.out("onStop", "生命周期方法 onStop 被调用");

        try {

            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordStop");

            Log.d("base", "ScreenRecordStop  record_plugin ");

        } catch (Throwable ignored) {
        }

    }

    /**
     * 游戏生命周期 -- onStart
     */
    public void onStartQuadaNia() {

        ZTLog.out("onStart", "生命周期方法 onStart 被调用");

    }

    /**
     * 游戏生命周期 -- onRestart
     */
    public void onRestartQuadaNia() {

        GiantSDKLog.getInstance().d(TAG, "生命周期方法 onRestart 被调用");

    }

    /**
     * 游戏生命周期 -- onResume
     */
    public void onResumeQuadaNia() {

        ZTLog.out("onResume", "生命周期方法 onResume 被调用");

        try {

            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordResume");

            Log.d("base", "ScreenRecordResume  record_plugin ");

        } catch (Throwable ignored) {
        }

    }

    /**
     * 游戏生命周期 -- onSaveInstanceState
     */

    @Deprecated
    public void onSaveInstanceStateQuadaNia(Bundle outState) {

        ZTLog.out("onSaveInstanceStateQuadaNia", "生命周期方法 onSaveInstanceStateQuadaNia 被调用");
    }

    /**
     * 游戏生命周期 -- onRequestPermissionsResult
     */
    public void onRequestPermissionsResultQuadaNia(int requestCode, String permissions[], int[] grantResults) {

        ZTLog.out("onRequestPermissionsResultQuadaNia", "生命周期方法 onRequestPermissionsResultQuadaNia 被调用");
    }

    /**
     * 游戏生命周期 -- onWindowFocusChangedQuadaNia
     */
    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {

        ZTLog.out("onWindowFocusChangedQuadaNia", "生命周期方法 onWindowFocusChangedQuadaNia 被调用");
    }

    /**
     * 游戏生命周期 -- onSaveInstanceState
     */
    public void onSaveInstanceState(Bundle outState) {

        ZTLog.out("onSaveInstanceState", "生命周期方法 onSaveInstanceState 被调用");
    }

    /**
     * 游戏生命周期 -- onConfigurationChanged
     */
    public void onConfigurationChangedQuadaNia(Configuration newConfig) {

        ZTLog.out("giant", "onConfigurationChanged quadania");
    }

    /**
     * 是否显示游戏内按钮
     */
    @Deprecated
    public boolean isDisplayGameDialog() {
        return false;
    }

    /**
     * 初始化游戏方 -- onCreate
     */
    @Deprecated
    public void onCreateQuadaNia() {
    }

    /**
     * 游戏生命周期 -- onDestroy
     */
    public void destroyQuadaNia() {

        ZTLog.out("destroyQuadaNia", "生命周期方法 destroyQuadaNia 被调用  ");

        try {
			ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("onDestroy");
		} catch (Exception e){
        	e.printStackTrace();
        }

        //录屏插件
        try {

            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordDestroy");
            Log.d("base", "ScreenRecordDestroy  record_plugin ");
        } catch (Throwable ignored) {

        }

        try {

            ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("BarrageDestroy");
            Log.d("base", "BarrageDestroy ");

        }catch (Throwable ignored){

        }

        try {

            ReflectUtils.reflect("com.evvenia.gup.sharesdk.ui.ShareUIDelegate").method("getInstance").method("onDestroy");
            Log.d("base", "share release ");

        }catch (Throwable ignored){

        }

        delInstance();

        GAAntiAddictionApi.getInstance().cancelActive();
    }

    /**
     * 游戏生命周期 -- onActivityResult
     */
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {

        ZTLog.out("onActivityResult", " 方法 onActivityResult 被调用");

        try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform").method("handleResult", requestCode, resultCode, data);

            Log.d("base", "onActivityResultQuadaNia  share_plugin ");
        } catch (Exception he) {
        }

        try {

            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("onRecordActivityResult", requestCode, resultCode, data);

            Log.d("base", "onActivityResultQuadaNia  record_plugin ");

        } catch (Throwable ignored) {
        }
    }

    /**
     * 游戏生命周期 -- onNewIntent
     */

    public void onNewIntentQuadaNia(Intent intent) {

        ZTLog.out("onNewIntent", " 方法 onNewIntent 被调用");

        try {

            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform").method("handleResult",0, 0, intent);
            Log.d(TAG, "onActivityResultQuadaNia  Share's Plugin HandleResult");

        } catch (Exception he) {

        }

        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("onNewIntent",intent);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a public method with a single JSONObject parameter on the concrete class; lookup or
     * call failures are only printed.
     */
    @Deprecated
    public void callMethodByName(String funName, JSONObject params) {

        try {
            getInstance().getClass().getMethod(funName, JSONObject.class).invoke(getInstance(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Channel id stored as "channel_id", used as the default pay channel and placed in the login
     * user info.
     */
    public abstract int getPlatform();

    /**
     * Runs after a caller-ordered pay through the posted Runnable, and after an SDK-side pay ends
     * with result 0.
     */
    protected abstract void postPayQuadaNia();

    @Deprecated
    public void isHasJoinQQGroup() {

        ZTBaseUtils.isHasJoinQQGroup(getUserInfo().get("game_id"), getPlatform());
    }

    @Deprecated
    public void joinQQGroup() {

        ZTBaseUtils.joinQQGroup(mActivity);
    }

    /**
     * 打开论坛
     */
    @Deprecated
    public void openBBSZTGame(String appName, String zoneId) {

        ZTBaseUtils.openBBSZTGame(mActivity, appName, zoneId, isLogined());
    }

    /**
     * 是否有外挂功能
     */
    @Deprecated
    public void isHasWaiGua(String appName, int togameFlag) {
        ZTBaseUtils.isHasWaiGua(mActivity, appName, togameFlag);
    }

    /**
     * The base version answers with what 25 and errcode -1.
     */
    public void scanCodeLogin() {

        ZTMessage msg = new ZTMessage();
        msg.errcode = -1;
        getInstance().sendMessage(25, msg);

    }

    /**
     * 获取游戏发送给游戏方的用户信息数据
     *
     * @return 用户信息数据
     */
    @Deprecated
    public GiantUserInfo getLoginUserInfo() {

        GiantUserInfo loginUserInfo = new GiantUserInfo();

        if (!isLogined()) {
            return loginUserInfo;
        }

        try {
            loginUserInfo.setAccid(ZTSharedPrefs.getString(mActivity, "covert_accid"));
            loginUserInfo.setChannel(getPlatform());
            loginUserInfo.setSign(ZTSharedPrefs.getString(mActivity, "sign"));
            loginUserInfo.setToken(ZTSharedPrefs.getString(mActivity, "token"));
            loginUserInfo.setEntity(ZTSharedPrefs.getString(mActivity, "giant_entity"));

            ZTBuriedPoint.clientBuriedPoint8001(1, "4", 0, loginUserInfo.toString());

        } catch (Exception e) {
        }

        return loginUserInfo;
    }

    public String getFrameworkVersion() {
        return FRAMEWORK_VERSION;
    }

    public long getFrameworkCode() {
        return FRAMEWORK_VERSION_CODE;
    }

    public String getChannelSDKVersion() {
        return CHANNEL_SDKVERSION;
    }

    /**
     * 聚合第三方需要的参数
     */
    public void covertPayParams(ZTPayInfo payInfo) {

        if (TextUtils.isEmpty(payInfo.getAdapter())) {
            mInstancePayInfo.setAdapter(getAdapter());
        }

        if (TextUtils.isEmpty(payInfo.getChannelId())) {
            mInstancePayInfo.setChannelId(getPlatform() + "");
        }

        if (TextUtils.isEmpty(payInfo.getServerName())) {
            mInstancePayInfo.setServerName(getUserInfo().get("zoneName"));
        }

        if (TextUtils.isEmpty(payInfo.getZoneId())) {
            mInstancePayInfo.setZoneId(getUserInfo().get("zoneId"));
        }

        if (TextUtils.isEmpty(payInfo.getCharName())) {
            mInstancePayInfo.setCharName(getUserInfo().get("charname"));
        }

        if (TextUtils.isEmpty(payInfo.getGameId())) {
            mInstancePayInfo.setGameId(getUserInfo().get("game_id"));
        }

        if (TextUtils.isEmpty(payInfo.getOpenid())) {
            mInstancePayInfo.setOpenid(getUserInfo().get("accid"));
        }

        // The account comes from "networkaccount" when the last login type was "network",
        // otherwise from "account" when that is non-empty; in any other case it is left blank.
        if (TextUtils.isEmpty(payInfo.getAccount())) {
            if ("network".equals(ZTSharedPrefs.getString(mActivity, "lastlogintype"))) {
                mInstancePayInfo.setAccount(ZTSharedPrefs.getString(mActivity, "networkaccount"));
            } else if (!TextUtils.isEmpty(ZTSharedPrefs.getString(mActivity, "account"))) {
                mInstancePayInfo.setAccount(ZTSharedPrefs.getString(mActivity, "account"));
            }
        }

        ZTLog.out("covertPayParams", "covertPayParams...     end");
    }

    /**
     * 断线重连
     */
    public void offlineLogin() {

        ZTLog.out("offlineLogin", "断线重连操作");

        ZTBuriedPoint.clientBuriedPoint8001(1, "10", 0, "");
    }

    /**
     * 实名认证
     */
    public void realNameAuth() {
        ZTLog.out("realNameAuth", "实名认证操作");

        ZTBuriedPoint.clientBuriedPoint8001(1, "8", 0, "");
    }

    @Deprecated
    public void antiAddictionQueryQuadaNia() {
    }

    @Deprecated
    public void bindMobileQuadaNia() {
    }

    /**
     * The base version returns null, so covertPayParams leaves the pay info's adapter null when it
     * is blank.
     */
    public String getAdapter() {
        return null;
    }

    /**
     * The base version reports event "9" and answers false.
     */
    public boolean isHasRealNameAuth(){

        ZTBuriedPoint.clientBuriedPoint8001(1, "9", 0, "");

        return false;

    }

    /**
     * Passes the event to the data plugin by reflection. Event types starting with "pt." get no
     * 8001 report on either path: "pt.click" is sent silently, while "level_up" adds an event "17"
     * report with result 0, or -1 on failure.
     */
    public void onGAEvent(String gameId, String eventType, String eventdata, int policyType, boolean isCollectBasedata) {

        String action= String.format("onGAEvent|gameId:%s, eventType:%s,eventdata:%s,policyType:%s,isCollectBasedata:%s",
                gameId, eventType, eventdata, policyType, isCollectBasedata);

        try {

            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance",mActivity)
                    .method("event",eventType,eventdata,policyType,isCollectBasedata);

            GiantSDKLog.getInstance().d(TAG,
                    "eventType = " + eventType
                            + ",policyType=" + policyType
                            + ",eventData=" + eventdata
                            + ",isCollectBaseData=" + isCollectBasedata
            );

            if (!TextUtils.isEmpty(eventType) && eventType.startsWith("pt.")){

            }else {

                ZTBuriedPoint.clientBuriedPoint8001(1, "17", 0, action);

            }

        } catch (Exception e) {

            GiantSDKLog.getInstance().i(TAG,"onGAEvent|Exception:"+e.getMessage());

            if (!TextUtils.isEmpty(eventType) && eventType.startsWith("pt.")){

            }else{
                String exception_str = String.format("onGAEvent exception|gameId:%s, eventType:%s,eventdata:%s,policyType:%s,isCollectBasedata:%s,exception:%s",
                        gameId, eventType, eventdata, policyType, isCollectBasedata,e.getMessage());
                ZTBuriedPoint.clientBuriedPoint8001(1, "17", -1, exception_str);
            }

        }
    }

    /**
     * The base version only reports the type and map as event "18"'s neighbour event "11".
     */
    public void login(int type, Map<String, String> map) {

        String action = String.format("login|type:%s,param:%s", type, map);

        ZTBuriedPoint.clientBuriedPoint8001(1, "11", 0, action);
    }

    /**
     * Calls the active plugin; success reports event "18" with result 0, and an exception reports
     * result -1.
     */
    public void checkActived(String userId, String channelID, String account) {

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive")
                    .method("getInstance")
                    .method("checkActived", userId, channelID, account);

            String action = String.format("checkActived|userId:%s,channelID:%s,account:%s", userId, channelID, account);

            ZTBuriedPoint.clientBuriedPoint8001(1, "18", 0, action);

        } catch (Exception e) {

            String action = String.format("checkActived exception|userId:%s,channelID:%s,account:%s,exception:%s", userId, channelID, account, e.getMessage());

            ZTBuriedPoint.clientBuriedPoint8001(1, "18", -1, action);

            GiantSDKLog.getInstance().v(TAG, "checkActived:" + e.getMessage());
        }
    }

    /**
     * 显示活动页面
     */
    public void showActiveView() {

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive")
                    .method("getInstance")
                    .method("showActiveView");

            ZTBuriedPoint.clientBuriedPoint8001(1, "19", 0, "");

        } catch (Exception e) {

            String action = String.format("showActiveView exception|%s", e.getMessage());

            ZTBuriedPoint.clientBuriedPoint8001(1, "19", -1, action);
        }
    }

    /**
     * Failures, a missing plugin included, are ignored without a report.
     */
    public void closeActiveView() {

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive")
                    .method("getInstance")
                    .method("closeActiveView");
        } catch (Exception e) {

        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();

    }

    /**
     * The base version reports event "13" and returns "".
     */
    public String getGaAccountList() {

        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:getGaAccountList");

        ZTBuriedPoint.clientBuriedPoint8001(1, "13", 0, "");

        return "";
    }

    public void sendMobileCode(String phone, Map<String, String> map) {

        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:sendMobileCode");

        ZTBuriedPoint.clientBuriedPoint8001(1, "12", 0, "");
    }


    /**
     * When the map's "type" is "fromBase", the method is called on ZTService; otherwise it is
     * called on the concrete class with the map as argument. A non-Boolean result, void included,
     * counts as true; an exception gives false and a -1 report.
     */
    public boolean callFunction(String functionName, Map<String, String> map) {

        try {

            if (null != map && map.size() > 0) {

                String type = map.get("type");

                if (!TextUtils.isEmpty(type) && "fromBase".equals(type)) {

                    Object object = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService").method(functionName, map).get();

                    Log.d(TAG, "base callFunction " + object);

                    if (object instanceof Boolean) {
                        return (boolean) object;
                    }
                    return true;
                }
            }

            Object object = ReflectUtils.reflect(getInstance().getClass()).method(functionName, map).get();
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", 0,
                    String.format("callFunction| FunctionName:%s, Param:%s", functionName, map));

            if (object instanceof Boolean) {

                return (boolean) object;

            }

            return true;


        } catch (Exception e) {

            GiantSDKLog.getInstance().i(TAG, String.format("callFunction| FunctionName:%s, Param:%s,Exception:%s ",
                    functionName, map, e.getMessage()));
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", -1,
                    String.format("callFunction exception| FunctionName:%s, Param:%s,Exception:%s ",
                            functionName, map, e.getMessage()));

        }

        return false;
    }

    /**
     * Returns "" when no top activity exists or the lookup throws.
     */
    public String getTopActivityName() {

        try {
            Activity ac = ActivityUtils.getTopActivity();
            if (ac != null) {
                return ac.getLocalClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void bindLocalNotification(Map<String, String> params) {
        super.bindLocalNotification(params);
    }

    /**
     * 登录成功后上报 1010 事件
     */
    private boolean traceEvent1010(ZTMessage obj) throws JSONException {

        if (!obj.getJson_obj().has("entity")) {

            GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage-no entity，no trace 1010");

            return true;
        }

        JSONObject entityJson = (JSONObject) obj.getJson_obj().get("entity");

        JSONObject eventData = new JSONObject();

        eventData.put("openid", entityJson.getString("openid"));
        if (entityJson.has("account")) {
            eventData.put("account", entityJson.getString("account"));
        }
        // The type is included only when it is below 1000; for example, type 3 becomes openidtype
        // "3" and type 1001 is left out.
        if (entityJson.has("type") && entityJson.getInt("type") < 1000) {
            eventData.put("openidtype", entityJson.getInt("type") + "");
        }

        String language = ZTSharedPrefs.getString(mActivity, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        String tmp_language;
        // With no stored language, the default constant from ZTConsts is sent as SysLanguage.
        if (language == null || TextUtils.isEmpty(language)) {
            tmp_language = ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH;
        } else {
            tmp_language = language;
        }
        eventData.put("SysLanguage", tmp_language);

        GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage|trace 1010，eventData：" + eventData.toString());

        ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance",
                mActivity).method("event", "1010", eventData.toString(), 0, true);

        return false;
    }

    /**
     * A "funLogin_Close" value of "1" turns this feature off.
     */
    public void funLogin(Map<String, String> map) {

        GiantSDKLog.getInstance().d("GiantBase", "IZTLibBase:funLogin()");

        String fun_Login_Close_flag = getUserInfo().get("funLogin_Close");
        if ("1".equals(fun_Login_Close_flag)) {
            GiantSDKLog.getInstance().i("GiantBase", "IZTLibBase:funLogin -- The funlogin on-off is off");
            return;
        }

        try {

            String entity = "";
            String gaplaySign = "";
            String extra = "";
            String zoneId = "";
            String character = "";
            String serverName = "";

            if (map != null) {

                extra = map.get("extra");
                zoneId = map.get("zone_id");
                character = map.get("character");
                serverName = map.get("server_name");
                entity = map.get("entity");
                gaplaySign = map.get("gaplaySign");
            }

            // When both entity and gaplaySign are supplied, no login is needed. If either is
            // missing, the user must be logged in, and each missing value is taken from user info.
            if (!(TextUtils.isEmpty(entity) || TextUtils.isEmpty(gaplaySign))) {

            } else {
                if (!isLogined()) {
                    Log.e("giant", "entity或者gaplaySign为null且没有登录不能进行社区操作");
                    return;
                }
            }

            String evveNia_language = ZTSharedPrefs.getString(mActivity, "evvenia_base_Language");
            // With no stored language, "zh-CN" is used.
            if (TextUtils.isEmpty(evveNia_language)) {
                evveNia_language = "zh-CN";
            }

            Intent intent = new Intent(mActivity, ZTBaseWebActivity.class);

            StringBuffer webUrlBuffer = new StringBuffer();

            // Builds the query string as key=value pairs joined by "&", in a fixed key order; null
            // values become empty through getUnNullString.
            webUrlBuffer.append("entity")
                    .append("=")
                    .append(TextUtils.isEmpty(entity) ? getUserInfo().get("entity") : entity)
                    .append("&")
                    .append("gaplaySign")
                    .append("=")
                    .append(TextUtils.isEmpty(gaplaySign) ? getUserInfo().get("gaplaySign") : gaplaySign)
                    .append("&")
                    .append("game_id")
                    .append("=")
                    .append(StringUtils.getUnNullString(getUserInfo().get("game_id")))
                    .append("&")
                    .append("zone_id")
                    .append("=")
                    .append(StringUtils.getUnNullString(zoneId))
                    .append("&")
                    .append("character")
                    .append("=")
                    .append(StringUtils.getUnNullString(character))
                    .append("&")
                    .append("server_name")
                    .append("=")
                    .append(StringUtils.getUnNullString(serverName))
                    .append("&")
                    .append("extra")
                    .append("=")
                    .append(StringUtils.getUnNullString(extra))
                    .append("&")
                    .append("lang")
                    .append("=")
                    .append(evveNia_language);

            intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
            intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
            intent.putExtra(ZTBaseWebActivity.WEB_URL, String.format("https://channel.sdk.vendor.example/game/fun/login?%s", webUrlBuffer.toString()));


            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(0, 0);

            String action = String.format("funLogin|param:%s", map);

            ZTBuriedPoint.clientBuriedPoint8001(1, "14", 0, action);

        } catch (Throwable ex) {

            GiantSDKLog.getInstance().i(TAG, "funLogin|Exception:" + ex.getMessage());

            String exception_str = String.format("funLogin exception|param:%s,exception:%s", map, ex.getMessage());

            ZTBuriedPoint.clientBuriedPoint8001(1, "14", -1, exception_str);
        }
    }

    /**
     * Only the five listed codes are applied; any other value, empty or null included, is only
     * logged.
     */
    public void setLocalLanguage(String language) {

        try {
            if (!TextUtils.isEmpty(language)) {
                if ("zh-CN".equals(language) || "en-US".equals(language) || "ja-JP".equals(language) || "zh-TW".equals(language) || "kr-KO".equals(language)) {
                    Log.d(TAG, "setLocalLanguage ");
                    LanguageUtils.selectLanguage(mActivity, language);
                } else {
                    Log.d(TAG, "setLocalLanguage language not verification");
                }
            } else {
                Log.d(TAG, "setLocalLanguage language not verification");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the given URL in the SDK web activity with the game id and orientation; an empty URL
     * is refused before any report is made.
     */
    public void openBaseWeb(String url) {

        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "openWeb:  url is null ");
            return;
        }

        try {

            Intent intent = new Intent(mActivity, ZTBaseWebActivity.class);
            intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
            intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
            intent.putExtra(ZTBaseWebActivity.WEB_URL, url);

            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(0, 0);

            ZTBuriedPoint.clientBuriedPoint8001(1, "16", 0, "openBaseWeb，url:" + url);

        } catch (Exception e) {

            ZTBuriedPoint.clientBuriedPoint8001(1, "16", -1, String.format("openBaseWeb exception| url:%s,Exception:%s ",
                    url, e.getMessage()));

        }

    }

    /**
     * Works like callFunction but returns text: a non-String result, or any failure, gives "".
     */
    public String CallFuncWithSync(String functionName, Map<String, String> map) {

        try {

            if (null != map && map.size() > 0) {

                String type = map.get("type");

                if (!TextUtils.isEmpty(type) && "fromBase".equals(type)) {

                    Object object = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService").method(functionName, map).get();

                    Log.d(TAG, "base callFunction " + object);

                    if (object instanceof String) {
                        return (String) object;
                    }
                    return "";
                }
            }

            Object object = ReflectUtils.reflect(getInstance().getClass()).method(functionName, map).get();
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", 0,
                    String.format("callFunction| FunctionName:%s, Param:%s", functionName, map));

            if (object instanceof String) {

                return (String) object;

            }

            return "";


        } catch (Exception e) {

            GiantSDKLog.getInstance().i(TAG, String.format("callFunction| FunctionName:%s, Param:%s,Exception:%s ",
                    functionName, map, e.getMessage()));
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", -1,
                    String.format("callFunction exception| FunctionName:%s, Param:%s,Exception:%s ",
                            functionName, map, e.getMessage()));

        }

        return "";

    }

    private void channelRealNameCallBack(JSONObject jsonObject) {
        GiantSDKLog.getInstance().d(TAG, "IZTBase:channelRealNameCallBack- " + jsonObject.toString());
    }

    /**
     * Hook that the handler calls on the main thread before the listener runs; the base version
     * does nothing.
     */
    public void ztBaseDispatchMessage(Message msg) {

    }

}
