/*
 * Adapts the IZTLibBase entry points to the GiantSdkApi singleton. Most overrides call super and
 * then forward to the matching SDK call. Before a login it records a login-way code in
 * ZTSharedPrefs under "giant_user_login_ways", and it checks network or permissions first. Results
 * go back through sendMessage with numeric message types: the static send helpers use 1 and 33,
 * payment failure uses 3, and the real-name callback uses 34. The platform number comes from the
 * "config.channel_id" user-info entry.
 */
package com.evvenia.gup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.utils.NetworkUtils;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import java.util.Map;

import org.json.JSONObject;

public class ZTLibGiant extends IZTLibBase {

    @Override
    public void initQuadaNia(String cpAppId, String zdkAppId, boolean debug, IZTListener listener) {
        super.initQuadaNia(cpAppId, zdkAppId, debug, listener);

        // In debug mode, full logging is switched on by storing true under the key that
        // GLog.getLogAll() returns.
        if (IZTLibBase.getInstance().getDebugMode()) {
            ZTSharedPrefs.putPair(mActivity, GLog.getLogAll(), true);
        }

        //初始化配置判断
        GiantAccountUtil.checkStoreAccountInfo(cpAppId, getPlatform() + "");
        // The SDK's onCreate and the share SDK init both receive mActivity, so it must already be
        // set when initQuadaNia runs.
        GiantSdkApi.getInstance().onCreate(mActivity);
        MShareSDK.initSdk(mActivity);
        // The language saved in preferences is pushed into the base instance on each init.
        String language = ZTSharedPrefs.getString(mActivity, "evvenia_base_Language");
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().setLocalLanguage(language);
        }
    }

    @Override
    public void loginQuadaNia(String cpAppId, String zdkAppId, boolean isAutoLogin) {
        super.loginQuadaNia(cpAppId, zdkAppId, isAutoLogin);
        GLog.w("loginQuadaNia", "开始登录 - isAutoLogin : " + isAutoLogin);
        // Records login way 1 before the login starts; scanCodeLogin records 25 instead.
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 1);
        login(isAutoLogin);
    }

    @Override
    public void scanCodeLogin() {
        GLog.w("scanCodeLogin", "开始扫码登录");
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 25);
        login(false);
    }

    @Override
    public void switchAccountQuadaNia() {
        super.switchAccountQuadaNia();
        // The switch goes ahead only when a user is logged in and the "giant_user_is_logout" flag
        // is not set. Otherwise the call does nothing beyond super.
        if (IZTLibBase.getInstance().isLogined()) {
            if (!ZTSharedPrefs.getBoolean(mActivity, "giant_user_is_logout")) {
                ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 1);
                switchAccount();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void postPayQuadaNia() {
        ZTPayInfo payInfo = getPayInfo();
        try {
            GiantPayReq payReq;
            if ("1".equals(getUserInfo().get("config.payment.method"))) {
                Log.e("giant", "----google paly支付");
                payReq = new GiantPayReq();
                payReq.setProductId(payInfo.getProductId());
                payReq.setProductName(payInfo.getProductName());
                payReq.setAppid(payInfo.getGameId());
                payReq.setOrder3rd(payInfo.getOrderId());
            } else {
                Log.e("giant", "----默认官方支付");
                JSONObject jsonExtra = payInfo.getJsonExtra();
                String appid = jsonExtra.getString("appid");
                Log.i("giant", "The apppid is" + appid);
                String pid = jsonExtra.getString("pid");
                String timestamp = jsonExtra.getString("timestamp");
                String notify = jsonExtra.getString("notify");
                String uid = jsonExtra.getString("uid");
                String fee = jsonExtra.getString("fee");
                String order3rd = jsonExtra.getString("order3rd");
                // viewtype is read as an int and turned into a string, so a non-numeric value
                // throws. For example, 2 becomes "2".
                String viewtype = jsonExtra.getInt("viewtype") + "";
                String v = jsonExtra.getString("v");
                String sign = jsonExtra.getString("sign");

                // The fourth constructor argument is passed as null.
                payReq = new GiantPayReq(appid, pid, timestamp, null, notify, uid, fee, order3rd, viewtype, v, sign);

                // subject and paypeople are optional and are set only when present in the extra
                // JSON.
                if (jsonExtra.has("subject")) {
                    payReq.setSubject(jsonExtra.getString("subject"));
                }
                if (jsonExtra.has("paypeople")) {
                    payReq.setPaypeople(jsonExtra.getString("paypeople"));
                }
            }

            GiantSdkApi.getInstance().doPay(payReq);
        } catch (Exception e) {
            GLog.e("ZTLibGiant-postPayQuadaNia", "exception : " + e.toString());
            ZTMessage userInfo = new ZTMessage();
            userInfo.errcode = -1;
            sendMessage(3, userInfo);
        }
    }

    @Override
    public void toolBarQuadaNia() {
        super.toolBarQuadaNia();
        // Shows the SDK's floating control; hideToolBar passes false to hide it.
        GiantSdkApi.getInstance().showOrHideFloating(true);
    }

    @Override
    public void hideToolBar() {
        super.hideToolBar();
        GiantSdkApi.getInstance().showOrHideFloating(false);
    }

    @Override
    public void onResumeQuadaNia() {
        super.onResumeQuadaNia();
        GiantSdkApi.getInstance().onResume();
    }

    @Override
    public void onPauseQuadaNia() {
        super.onPauseQuadaNia();
        GiantSdkApi.getInstance().onPause();
    }

    @Override
    public void destroyQuadaNia() {
        super.destroyQuadaNia();
        GiantSdkApi.getInstance().onDestroy();
    }

    @Override
    public void quitQuadaNia() {
        super.quitQuadaNia();
        GiantSdkApi.getInstance().doQuit();
    }

    @Override
    public void logoutQuadania() {
        super.logoutQuadania();
        GiantSdkApi.getInstance().doLogout();
    }

    @Override
    public void payOrderQuadaNia(ZTPayInfo info) {
        super.payOrderQuadaNia(info);
    }

    @Override
    public boolean payQuadaNia(ZTPayInfo info) {
        return super.payQuadaNia(info);
    }

    @Override
    public void enterCenterQuadaNia() {
        super.enterCenterQuadaNia();
        GiantSdkApi.getInstance().doUserCenter();
    }

    /**
     * Defaults to 1. A non-empty channel id is parsed as an int, for example "12" gives 12. A
     * non-numeric value throws NumberFormatException, which is swallowed, so 1 is returned.
     */
    @Override
    public int getPlatform() {
        int platform = 1;
        try {
            String channleId = getUserInfo().get("config.channel_id");
            if (!TextUtils.isEmpty(channleId)) {
                platform = Integer.parseInt(channleId);
            }
        } catch (Throwable e) {
        }
        return platform;
    }

    @Override
    public void loginOkQuadaNia(String userType, String level, String localName, String RoleName, String server,
            Map<String, Object> map) {
        super.loginOkQuadaNia(userType, level, localName, RoleName, server, map);
        // The extra role map is only logged here, and only when it is non-null.
        if (map != null) {
            GLog.d("loginOkQuadaNia  map = " + map.toString());
        }
    }

    @Override
    public void createRoleQuadaNia(String userType, String level, String localName, String RoleName, String server,
                                 Map<String, Object> map) {
        super.createRoleQuadaNia(userType, level, localName, RoleName, server, map);
        if (map != null) {
            GLog.d("createRoleQuadaNia  map = " + map.toString());
        }
    }

    @Override
    public void roleLevelUpQuadaNia(String userType, String level, String localName, String RoleName, String server,
                                  Map<String, Object> map) {
        super.roleLevelUpQuadaNia(userType, level, localName, RoleName, server, map);
        if (map != null) {
            GLog.d("roleLevelUpQuadaNia  map = " + map.toString());
        }
    }

    /**
     * With no network, the user sees a toast and the SDK is never called, so no login result
     * message follows.
     */
    private void login(boolean isAutoLogin) {
        if (!NetworkUtils.isConnected()) {
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, ZTException.ConnectException);
            return;
        }
        GiantSdkApi.getInstance().doLogin(isAutoLogin);
    }

    private void switchAccount() {
        if (!NetworkUtils.isConnected()) {
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, ZTException.ConnectException);
            return;
        }
        GiantSdkApi.getInstance().doSwitch();
    }

    /**
     * Sends message type 1 with errcode set to messageKey. The "error" entry is added only when
     * msg is non-empty.
     */
    public static void sendGiantMessage(int messageKey, String msg) {
        ZTMessage userInfo = new ZTMessage();
        userInfo.errcode = messageKey;
        if (!TextUtils.isEmpty(msg)) {
            userInfo.put("error", msg);
        }

        ZTLibGiant.getInstance().sendMessage(1, userInfo);
    }

    public static void sendThirdBindSuccessMessage(int messageKey, ZTMessage ztMessage) {
        // messageKey is not used; the given message is forwarded unchanged as type 33.
        ZTLibGiant.getInstance().sendMessage(33, ztMessage);
    }

    /**
     * Built like sendGiantMessage but sent as type 33, the same type the success path uses.
     */
    public static void sendThirdBindFailureMessage(int messageKey, String msg) {
        ZTMessage userInfo = new ZTMessage();
        userInfo.errcode = messageKey;
        if (!TextUtils.isEmpty(msg)) {
            userInfo.put("error", msg);
        }

        ZTLibGiant.getInstance().sendMessage(33, userInfo);
    }

    @Override
    public GiantUserInfo getLoginUserInfo() {
        // Returns an empty GiantUserInfo, not null, when no user is logged in. If filling throws
        // partway, the fields set so far are kept.
        GiantUserInfo giantUserInfo = new GiantUserInfo();
        if (!isLogined()) {
            //用户没登录
            return giantUserInfo;
        }

        try {
            giantUserInfo.setAccid(IZTLibBase.getUserInfo().get("accid"));
            giantUserInfo.setChannel(getPlatform());
            giantUserInfo.setSign(IZTLibBase.getUserInfo().get("sign"));
            giantUserInfo.setToken(IZTLibBase.getUserInfo().get("token"));
            giantUserInfo.setEntity(IZTLibBase.getUserInfo().get("entity"));
            giantUserInfo.setExtraData(IZTLibBase.getUserInfo().get("extra_data"));
            giantUserInfo.setGaplaySign(IZTLibBase.getUserInfo().get("gaplaySign"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return giantUserInfo;
    }

    @Override
    public String getAdapter() {
        return "quadania3";
    }

    @Override
    public boolean isHasSwitchAccountQuadaNia() {
        return true;
    }

    @Override
    public boolean isHasCenterQuadaNia() {
        return true;
    }

    @Override
    public String getChannelSDKVersion() {
        return "2.1.1_2020022612";
    }

    @Override
    public boolean isHasOfflineLogin() {
        return true;
    }

    @Override
    public void offlineLogin() {
        super.offlineLogin();
        GiantSdkApi.getInstance().offlineLogin(mActivity);
    }

    @Override
    public boolean isHasRealNameAuth() {
        // Only the value "1" for "realNameAuth_Close" turns real-name auth off. Any other value,
        // or a missing one, returns true.
        GiantSDKLog.getInstance().d("GiantBase", "ZTLibGiant:isHasRealNameAuth()");
        String on_off = IZTLibBase.getUserInfo().get("realNameAuth_Close");
        if ("1".equals(on_off)) {
            GiantSDKLog.getInstance().d("GiantBase", "ZTLibGiant:isHasRealNameAuth -- The on-off is off");
            return false;
        }
        return true;
    }

    @Override
    public void realNameAuth() {
        super.realNameAuth();
        GiantSdkApi.getInstance().realNameAuth(mActivity);
    }

    @Override
    public void login(int type, Map<String, String> map) {
        super.login(type, map);
        // Records login way 1, then makes sure the storage and phone permission groups were at
        // least requested. Both the granted and the denied callbacks still call the SDK login, so
        // a refusal does not block it.
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 1);
        if(!PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.PHONE")) {
            PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    Log.d("login", "onGranted");
                    GiantSdkApi.getInstance().login(type, map);
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    Log.e("login", "onDenied");
                    GiantSdkApi.getInstance().login(type, map);
                }
            });
        } else {
            GiantSdkApi.getInstance().login(type, map);
        }
    }

    @Override
    public String getGaAccountList() {
        return GiantSdkApi.getInstance().getGaAccountList();
    }

    @Override
    public void sendMobileCode(String phoneNumber, Map<String, String> map) {
        super.sendMobileCode(phoneNumber, map);
        // Same permission flow as login(int, Map): the code is sent whether the prompt is granted
        // or denied.
        if(!PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.PHONE")) {
            PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    Log.d("sendMobileCode", "onGranted");
                    GiantSdkApi.getInstance().sendMobileCode(phoneNumber, map);
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    Log.e("sendMobileCode", "onDenied");
                    GiantSdkApi.getInstance().sendMobileCode(phoneNumber, map);
                }
            });
        } else {
            GiantSdkApi.getInstance().sendMobileCode(phoneNumber, map);
        }
    }

    /**
     * 按uid删除平台账号
     */
    public static void deleteAccountByUid(Map<String, String> map) {
        // The "uid" value is passed on as is; a null map throws NullPointerException here.
        String uids = map.get("uid");
        GiantSdkApi.getInstance().deleteAccountByUid(uids);
    }

    /**
     * 绑定手机号的接口
     */
    public static void bindPhone(Map<String, String> map) {
        GiantSdkApi.getInstance().bindPhone();
    }

    /**
     * 绑定第三方平台账号
     */
    public static void bindGupType(Map<String, String> map) {
        GiantSdkApi.getInstance().bindGupType(map);
    }

    public static void setPassword(Map<String, String> map) {
        // Writes action_type "4" into the caller's own map before forwarding it, so the caller
        // sees the extra entry afterwards.
        map.put("action_type", "4");
        GiantSdkApi.getInstance().userCenterFunction(map);
    }

    public static boolean isHasSetPassword(Map<String, String> map) {
        try {
            // Treats a stored user level of 1 or 2 as a password being set. Any other level, or
            // any exception while reading it, returns false.
            int level = ZTSharedPrefs.getInt(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_LEVEL);
            if (level == 2 || level == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否有绑定手机的功能
     */
    public static boolean isHasBindPhone() {
        return true;
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // Keeps the SDK's activity the same as the base class's, so SDK dialogs attach to the
        // current screen.
        GiantSdkApi.getInstance().setActivity(activity);
    }

    private void channelRealNameCallBack(JSONObject jsonObject) {
        GiantSDKLog.getInstance().d(TAG, "ZTLibGiant:channelRealNameCallBack- " + jsonObject.toString());
        try {
            // The base context is cast to Activity, and a non-Activity context throws
            // ClassCastException, which is caught below. Message type 34 with errcode 0 is sent
            // only when the conversion returns a message.
            ZTMessage message = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), jsonObject);
            if (message != null) {
                message.errcode = 0;
                ZTLibGiant.getInstance().sendMessage(34, message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
