/*
 * Implements IZTLibBase by routing login calls, chosen by numeric type or platform name, to one of
 * three places. ZTApiImpl handles account, SMS token and coordinated login; GammApplication
 * handles phone binding, codes, account pages, mibao and logout; MShareSDK handles the
 * MPlatformWX, MPlatformQQ and MPlatformGamm authorizations. MShareSDK results return through
 * mMShareSDKCallback, which frees the platform and forwards success to ZTApiImpl.thirdLoginApi and
 * failures to ZTSendMsg. Many static entry points take an eventMapInfo map, log it and read only a
 * few keys. GammApplication.hasPssspodSn acts as the logged-in test for isLogined, logout, mibao
 * and the account list.
 */
package com.dorsara.thirdlogin.api;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorsara.assistlib.common.ZTLog;
import com.dorsara.mobile.base.URLConstants;
import com.dorsara.mobile.ui.ColorManager;
import com.dorsara.mobile.ui.TetstActivity;
import com.dorsara.thirdlogin.req.ZTApiImpl;
import com.dorsara.thirdlogin.req.ZTSendMsg;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm;
import com.dorsara.thirdlogin.utils.ZTAppUtil;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZTLibZTSdk extends IZTLibBase {

    public static final String SDK_ACCESSTOKEN_MAP = "accessToken";
    public static final String SDK_VERSION = "1.3.4";//sdk版本
    public static final String SDK_VERSION_CODE = "124";//sdk版本code

    public static final int LOGIN__ACCOUNT_1 = 1;                     //账号登陆
    public static final int LOGIN_MOBILE_SMSCODE_2 = 2;               //手机号登录
    public static final int LOGIN_WX_3 = 3;                           //第三方登录-微信
    public static final int LOGIN_QQ_4 = 4;                           //第三方登录-QQ
    public static final int LOGIN_GAMM_13 = 13;                        //第三方登录-GAMM
    public static final int LOGIN_GAMM_QUERY_14 = 14;                  //绑定手机号登录
    public static final int LOGIN_GAMM_ACCOUNT_15 = 15;                //协同登录

    public static final String TAG = "ZTLibZTSdk";

    /**
     * Static login flag; switchAccountQuadaNia resets it to false.
     */
    public static boolean mIsLoginState = false;

    /**
     * Static URL taken from the "thirdUrl" key of the params passed to loginQuadaNia. It keeps its
     * last value when later params are empty.
     */
    public static String THIRD_LOGIN_URL = "";

    /**
     * Log tag carrying SDK_VERSION, used by the static GiantSDKLog calls below.
     */
    private static final String newTag = TAG + " --" + SDK_VERSION;

    /**
     * 三方登录回调
     */
    private MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        // Every callback path first destroys the current MShareSDK platform if one exists. Each
        // catches any Throwable, so a failure in these handlers never propagates back into
        // MShareSDK.
        @Override
        public void onSuccess(int platform, String json) {
            try {
                // 释放SDK的资源
                if (MShareSDK.getInstance().getmPlatform() != null) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                }
                // The raw platform id and JSON from MShareSDK are handed to ZTApiImpl unchanged.
                ZTApiImpl.getInstance().thirdLoginApi(platform, json);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onError(int platform, String error) {
            try {

                // 释放SDK的资源
                if (MShareSDK.getInstance().getmPlatform() != null) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                }
                // Errors and cancellations share loginCancelOrError with code 38 and the platform
                // id. Only the message differs: cancellation sends a fixed text.
                ZTSendMsg.getInstance().loginCancelOrError(38, platform, error);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onCancel(int platform, String error) {
            try {
                // 释放SDK的资源
                if (MShareSDK.getInstance().getmPlatform() != null) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                }
                ZTSendMsg.getInstance().loginCancelOrError(38, platform, "取消授权");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    };

    @Override
    public int getPlatform() {

        // 第三方渠道登录
        int channleId = 1;
        try {
            // channel_id is used only when it is at most 1000000000, so it fits an int. For
            // example, "2000" yields 2000, while "5000000000", a missing key or a non-numeric
            // value leaves the default 1.
            if (new BigInteger(getUserInfo().get("config.channel_id")).compareTo(BigInteger.valueOf(1000000000L)) != 1) {
                channleId = Integer.parseInt(getUserInfo().get("config.channel_id"));
            }
        } catch (Exception e) {

        }
        return channleId;
    }


    @Override
    public void initQuadaNia(String appKey, String cpId, boolean isLandScape, IZTListener listener) {
        super.initQuadaNia(appKey, cpId, isLandScape, listener);
        ZTLog.d(TAG, "initQuadaNia:gameId=" + appKey + ",appName=" + cpId + "isLandScape=" + isLandScape);

        // GAMM is initialized with the Application before MShareSDK. Message 8 with errcode 0 is
        // sent only if both succeed; otherwise the exception is logged and no message is sent.
        try {
            /**
             * GAMM三方初始化
             */
            BaseGamm.initGamm(IZTLibBase.getInstance().getActivity().getApplication());
            MShareSDK.initSdk(mActivity);
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;//初始化成功
            sendMessage(8, msg);
        } catch (Exception e) {
            Log.e("ZTLibYYZYSdk", "init " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 登录入口
     */
    @Override
    public void login(int loginType, Map<String, String> eventMapInfo) {
        // Types 1, 2 and 15 go to ZTApiImpl when its instance exists; 3 and 4 start MShareSDK
        // logins; 14 binds a phone through GammApplication. Type 13 and unknown types do nothing
        // here.
        switch (loginType) {
        case LOGIN__ACCOUNT_1:
            if (ZTApiImpl.getInstance() != null) {
                ZTApiImpl.getInstance().accountPwdLogin(eventMapInfo);
            }

            break;
        case LOGIN_MOBILE_SMSCODE_2:
            if (ZTApiImpl.getInstance() != null) {
                ZTApiImpl.getInstance().AccessToken(eventMapInfo);
            }

            break;
        case LOGIN_WX_3:
            doThirdLogin("MPlatformWX");
            break;

        case LOGIN_QQ_4:
            doThirdLogin("MPlatformQQ");
            break;
        case LOGIN_GAMM_13:

            break;
        case LOGIN_GAMM_QUERY_14:
            GammApplication.getInstance().bindPhoneForLogin(eventMapInfo);
            break;
        case LOGIN_GAMM_ACCOUNT_15:
            if (ZTApiImpl.getInstance() != null) {
                ZTApiImpl.getInstance().coordinateLogin(eventMapInfo);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void sendMobileCode(String phoneNum, Map<String, String> eventMapInfo) {
        try {

            // Any Throwable from GammApplication is only printed, so the caller gets no failure
            // signal.
            GammApplication.getInstance().sendMobileCode(phoneNum, eventMapInfo);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public String getGaAccountList() {
        // When hasPssspodSn is false, the list comes synchronously from ZTApiImpl, or null if that
        // throws. Otherwise GammApplication.gaAccountList is triggered and "" is returned.
        if (!GammApplication.getInstance().hasPssspodSn()) {
            try {
                return ZTApiImpl.getInstance().gaAccountList();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            GammApplication.getInstance().gaAccountList();
        }

        return "";
    }

    @Override
    protected void postPayQuadaNia() {

    }

    /*
     * 登录
     */
    @Override
    public void loginQuadaNia(String params, String type, boolean isLandScape1) {
        Log.d("ZTLibYYZYSdk", "type = " + type);
        try {

            //获取启动时候登录url
            if (!TextUtils.isEmpty(params)) {
                // The body shares one catch, so a JSON error here, such as a missing "thirdUrl",
                // skips the platform dispatch below.
                THIRD_LOGIN_URL = new JSONObject(params).getString("thirdUrl");
                Log.i("web", THIRD_LOGIN_URL);
            }

            // 微信登录
            if (type.equals("3") || "MPlatformWX".equals(type)) {
                // type accepts either the numeric login constant as text or the platform name. An
                // unmatched type starts nothing.
                doThirdLogin("MPlatformWX");
            }
            // QQ登录
            else if (type.equals("4") || "MPlatformQQ".equals(type)) {
                doThirdLogin("MPlatformQQ");
            }
            // GAMM登录
            else if (type.equals("13") || "MPlatformGamm".equals(type)) {
                doThirdLogin("MPlatformGamm");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 三方登录
     */
    private void doThirdLogin(String platform) {
        try {
            // The result arrives later in mMShareSDKCallback; only an exception thrown
            // synchronously by doLogin is caught here.
            MShareSDK.getInstance().doLogin(mActivity, platform, mMShareSDKCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLogined() {
        // Logged-in state depends only on GammApplication.hasPssspodSn.
        return GammApplication.getInstance().hasPssspodSn();
    }

    @Override
    public void switchAccountQuadaNia() {
        Log.d(TAG, "switchAccountQuadaNia: ");
        // Clears the stored "zt_data_list" entry before logging out. appLogout contacts the server
        // only when hasPssspodSn is true.
        mIsLoginState = false;
        try {
            //清除sdk储存的用户信息
            ZTSharedPrefs.deleteValue(IZTLibBase.getInstance().getContext(), "zt_data_list");
            appLogout(new HashMap<String, String>());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isHasSwitchAccountQuadaNia() {
        return true;
    }

    /**
     * 重连
     */
    @Override
    public void offlineLogin() {
        super.offlineLogin();
        try {
            // Refreshes the access token after the base class's offlineLogin has run; failures are
            // only printed.
            ZTApiImpl.getInstance().refreshAccessToken();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 扫码登录
     */
    @Override
    public void scanCodeLogin() {
        super.scanCodeLogin();
        // Opens TetstActivity flagged for QR-code use; getActivity must return a live activity
        // here.
        Intent intent = new Intent(getActivity(), TetstActivity.class);
        intent.putExtra(URLConstants.INTENT_KEY_USEDFORQRCODE, URLConstants.INTENT_VALUE_TRUE);
        getActivity().startActivity(intent);
    }

    @Override
    public String getFrameworkVersion() {
        return "1.2.4";
    }

    @Override
    public String getAdapter() {
        return "quadania3";
    }

    /**
     * 清除多账号列表数据
     */
    public static void clearGaAccountList(Map<String, String> eventMapInfo) {
        try {
            GiantSDKLog.getInstance().d(newTag, "clearGaAccountList" + eventMapInfo);
            Log.d(TAG, "clearAccountList: ");
            // Deletes the same "zt_data_list" entry that switchAccountQuadaNia clears.
            ZTSharedPrefs.deleteValue(IZTLibBase.getInstance().getContext(), "zt_data_list");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 得到当前角色/游戏的密保
     */
    public static String getPasswdMibao(Map<String, String> eventMapInfo) {
        GiantSDKLog.getInstance().d(newTag, "getPasswdMibao" + eventMapInfo);

        // Always returns "". The mibao is delivered as a message instead: through GammApplication
        // when hasPssspodSn is true, otherwise as an empty mibao sent right away.
        if (GammApplication.getInstance().hasPssspodSn()) {
            GammApplication.getInstance().initOrGetMibao(GammApplication.CALL_TYPE_GETMIBAO);
        } else {
            sendEmptyMibao();
        }
        return "";
    }

    public static void sendEmptyMibao() {
        sendMibaoByEvvenia("");
    }

    /**
     * Sends a freshly generated value from ZTAppUtil, unlike sendEmptyMibao's empty string.
     */
    public static void sendNoEmptyMibao() {
        sendMibaoByEvvenia(ZTAppUtil.generateNewPasspod(GammApplication.getInstance().context));
    }

    private static void sendMibaoByEvvenia(String mibaoNew) {

        // Gson drops null fields by default, so mapping null to "" keeps the mibao key in the
        // JSON.
        if (TextUtils.isEmpty(mibaoNew)) {
            mibaoNew = "";
        }

        String passpodCurrentTimeSecond = ZTAppUtil.generatePasspodCurrentTimeSecond();
        MibaoBean bean = new MibaoBean(mibaoNew, passpodCurrentTimeSecond);

        String json = new Gson().toJson(bean);

        // The payload is the MibaoBean serialized with mibao and mibaotime fields, sent with what
        // 81, arg 0 and the "getPasswdMibao" tag.
        GammApplication.getInstance().giantGAMMSDKSendMessageWithWhat(
                81,
                0, "getPasswdMibao", json);
    }

    /**
     * 打开账号中心的界面
     */
    public static void openAccountPage(Map<String, String> eventMapInfo) {
        GiantSDKLog.getInstance().d(newTag, "openAccountPage" + eventMapInfo);
        GammApplication.getInstance().openAccountPage();
    }

    /**
     * 打开踢人页
     */
    public static void openKickOffPeoplePage(Map<String, String> eventMapInfo) {
        GiantSDKLog.getInstance().d(newTag, "openKickOffPeoplePage" + eventMapInfo);
        // Sends the kick-off message with no JSON. roleOffline is the path that passes JSON to
        // GammApplication.openKickOffPeoplePage.
        GammApplication.getInstance().sendKickOffPeopleMsg();
    }

    /**
     * 打开账号管理页
     */
    public static void openAccountManagerPage(Map<String, String> eventMapInfo) {
        GiantSDKLog.getInstance().d(newTag, "openAccountManagerPage" + eventMapInfo);
        GammApplication.getInstance().openAccountManagerPage();
    }

    /**
     * 角色登出
     */
    public static void roleOffline(Map<String, String> eventMapInfo) {
        GiantSDKLog.getInstance().d(newTag, "roleOffline" + eventMapInfo);

        // A null map, a missing "json" key or an empty value all become "{}" before being passed
        // on.
        String json = "";
        if (eventMapInfo != null) {
            json = eventMapInfo.get("json");
        }

        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }

        GammApplication.getInstance().openKickOffPeoplePage(json);

    }

    public static void appLogout(Map<String, String> eventMapInfo) {
        GiantSDKLog.getInstance().d(newTag, "appLogout" + eventMapInfo);
        // A server logout happens only when hasPssspodSn is true; otherwise the call does nothing
        // beyond logging.
        if (GammApplication.getInstance().hasPssspodSn()) {
            GammApplication.getInstance().logoutByServer();
        }
    }

    /**
     * 修改android全屏模式下状态栏颜色
     */
    public static void changeStatusBarStyle(Map<String, String> eventMapInfo) {
        GiantSDKLog.getInstance().d(newTag, "changeStatusBarStyle" + eventMapInfo);

        if (eventMapInfo != null) {
            String barColor = eventMapInfo.get("barColor");

            // The refresh broadcast, carrying barColor, goes out only when setLightMode changes
            // the light-mode state. A null map does nothing.
            boolean wasLightMode = ColorManager.getInstance().isLightMode();
            boolean isLightMode = false;
            ColorManager.getInstance().setLightMode(barColor);
            isLightMode = ColorManager.getInstance().isLightMode();
            boolean isModeChanged = (wasLightMode != isLightMode);

            if (isModeChanged) {
                Intent intent = new Intent();
                intent.setAction(URLConstants.BROADCAST_ACTION_REFRESHSELF);
                intent.putExtra(URLConstants.BROADCAST_KEY_REFRESHSELF, barColor);
                IZTLibBase.getInstance().getActivity().sendBroadcast(intent);
            }
        }
    }

    /**
     * 校验登录的账户信息
     */
    public static void checkAccountInfo(Map<String, String> eventMapInfo) {
        GiantSDKLog.getInstance().d(newTag, "checkAccountInfo" + eventMapInfo);

        // A null map or a missing "accId" makes GammApplication check an empty account id.
        if (eventMapInfo == null) {
            eventMapInfo = new HashMap<>();
        }

        String accId = "";
        if (eventMapInfo.containsKey("accId")) {
            accId = eventMapInfo.get("accId");
        }

        GammApplication.getInstance().checkAccountInfo(accId);
    }

    /**
     * 得到实名认证所填写的手机号码
     */
    public static String getPhoneNum(Map<String, String> eventMapInfo) {
        GiantSDKLog.getInstance().d(newTag, "getPhoneNum" + eventMapInfo);
        return GammApplication.getInstance().getCertifiedPhoneNumber();
    }

    /**
     * Gson serializes this by its field names, mibao and mibaotime, which form the keys of the
     * mibao message.
     */
    private static class MibaoBean {

        public MibaoBean(String mibao, String mibaotime) {
            this.mibao = mibao;
            this.mibaotime = mibaotime;
        }

        public String mibao;
        public String mibaotime;
    }

}
