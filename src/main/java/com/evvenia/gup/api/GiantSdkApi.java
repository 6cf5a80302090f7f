/*
 * Acts as a single entry point between the host game and the account and payment layers. It
 * initialises payment and local account storage, then routes login, account switch, user-centre
 * and binding requests. Those requests go either to screens and web views (the UI path) or to
 * presenters and the account database (the interface path). Results are turned into numbered
 * ZTMessage codes sent back through ZTLibGiant or IZTLibBase. mActivity, set by onCreate or
 * setActivity and cleared by onDestroy, is used by most methods, so onCreate has to run before
 * they are called. Static flags carry state from a request to its later callback.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.FloatView;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GiantSdkApi {

    private static final String TAG = "GiantSdkApi";
    private Activity mActivity;
    /**
     * Records which path the last request came in on. doLogin sets it to UI, while login,
     * getGaAccountList and sendMobileCode set it to INTERFACE. doSwitch branches on it, and the
     * web view calls pass it along.
     */
    private GiantInvocation mInvocation = GiantInvocation.UI;
    private FloatView mFloatView;
    private static final String LOGTAG = "GiantSdkLogin";
    /**
     * Set by actionSwitch, which doSwitch calls first. doLogin reads it to show the account switch
     * screen even for a forced login, and clears it only in that branch.
     */
    public  static boolean isActionSwitch = false;
    /**
     * Set by bindGupType so that the shared third-party callback binds the account instead of
     * logging in. The success, error and cancel handlers of that callback each reset it to false.
     */
    private static boolean isBindType;
    /**
     * Holds the last visibility asked for through showOrHideFloating. onResume shows the float
     * view again only while this is true and a user is logged in.
     */
    private static boolean isShowFloating;
    /**
     * Giant-sdk error code
     */
    public static class GiantApiStatus {
        /**
         * These are the return codes that onLoginComplete and onSwitchComplete switch on. Codes
         * those handlers do not test are ignored. Payment results use their own numbers, which are
         * mapped in onPayComplete.
         */
        final public static int LOGIN_SUCCESS = 0;
        final public static int LOGIN_FAILE = 1;
        final public static int LOGIN_CANCLE = 2;
        final public static int LOGOUT_SUCCESS = 3;
        final public static int LOGOUT_FAILE = 4;
        final public static int LOGOUT_CANCLE = 5;
        final public static int PAY_SUCCESS = 6;
        final public static int PAY_FAILE = 7;
        final public static int PAY_CANCLE = 8;
        final public static int SWITCH_LOGIN_SUCCESS = 9;
        final public static int SWITCH_LOGIN_FAILE = 10;
        final public static int SWITCH_LOGIN_CANCLE = 11;
        final public static int LOGIN_SWITCH_CHANNEL_INFO = 12;
    }

    private GiantSdkApi() {

    }


    /**
     * INSTANCE is built when SingletonHolder is first touched, which happens on the first
     * getInstance call. JVM class initialisation runs once, so the constructor runs only once.
     */
    private static class SingletonHolder {
        private static GiantSdkApi INSTANCE = new GiantSdkApi();
    }

    public static GiantSdkApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public GiantInvocation getmInvocation() {
        return mInvocation;
    }

    public void onCreate(Activity activity) {
        GLog.w("onCreate", "初始化操作");
        ZTMessage message = new ZTMessage();
        try {
            getInstance();
            // Kept for later calls. Nearly every other method reads mActivity, so it must not be
            // null when they run.
            mActivity = activity;
            // A payment method config of "1" selects mode 1 of initSDK. Any other value, including
            // a missing one, selects mode 0.
            String gaPlayType = IZTLibBase.getUserInfo().get("config.payment.method");
            //初始化sdk
            if ("1".equals(gaPlayType)) {
                PayPlatformSdk.getInstance().initSDK(mActivity, 1);
            } else {
                PayPlatformSdk.getInstance().initSDK(mActivity, 0);
            }
            // errcode is set to 0 before the database steps. If deleteOLDDB or readFileDataToDB
            // throws, the catch overwrites it with -1, so message 8 reports whether every init
            // step finished.
            message.errcode = 0;

            //删除旧数据库
            GiantAccountUtil.deleteOLDDB(mActivity);

            //每次sdk初始化，读取文件数据填充数据库
            GiantAccountUtil.readFileDataToDB(mActivity);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d("GiantSDKLogin","GiantSdkApi:onCreate-init exception");
            message.errcode = -1;
        }

        // Message 8 is sent on success and on failure alike, because this line is outside the try
        // block.
        ZTLibGiant.getInstance().sendMessage(8, message);
    }

    public void doLogin(boolean isForce) {
        mInvocation = GiantInvocation.UI;
        GLog.w("doLogin", "登录操作  ");
        try {
                //海外版
                if (ZTGiantTools.isOverseas()) {
                    // Overseas builds skip the local account list and open web view type 7 with
                    // the current stored auth code.
                    GiantUtil.gotoWebviewAc(mActivity, "", 7, apiGetAuthCode(), mInvocation);
                //国内正常走GUP流程
                } else {
                List<AccountBean> list = DBManager.getInstance(mActivity).queryAll();
                int size = list.size();
                //第一次 没有账号 进入登录界面
                if (size <= 0) {
                    Intent intent = new Intent();
                    intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
                    mActivity.startActivity(intent);
                } else {
                    // When no current uid is saved in prefs, the last row of the account list
                    // becomes the current account. This happens before either screen is chosen.
                    if (TextUtils.isEmpty(ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID)) && size > 0) {
                        AccountBean accountEntity = list.get(size - 1);
                        GiantUtil.saveAccountIntoSP(mActivity, accountEntity);
                    }
                    // Example: with isForce false, or a pending switch, the chooser opens. With
                    // isForce true, no switch and one stored account, ProgressActivity gets that
                    // account. With isForce true and three accounts, the chooser opens through the
                    // code below.
                    if (isActionSwitch || !isForce) {
                        Intent intent = new Intent();
                        intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                        mActivity.startActivity(intent);
                        isActionSwitch = false;
                        return;
                    } else {
                        if (isForce && list != null && size == 1) {
                            AccountBean accountBean = list.get(0);
                            GiantUtil.saveAccountIntoSP(mActivity, accountBean);
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.ProgressActivity");
                            intent.putExtra("AccountBean", accountBean);
                            mActivity.startActivity(intent);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                        mActivity.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed, and no message goes back to the caller.
            e.printStackTrace();
        }
    }

    public void doSwitch() {
        // actionSwitch runs on both paths. It clears anti-addiction data and accid, sets the
        // logout flag and sends message 7 before anything else happens.
        actionSwitch();
        if (mInvocation.equals(GiantInvocation.INTERFACE)) {
            GLog.w("doSwitch", "切换账号操作-INTERFACE");
            String loginType = IZTLibBase.getUserInfo().get("config.login_interface_type");
            // Unless login_interface_type is exactly "1", an interface switch wipes every stored
            // account and the current-account prefs. It then rewrites the account file from the
            // now-empty database.
            if (TextUtils.isEmpty(loginType) || !"1".equals(loginType)) {
                //删除数据库，清除已保存sp数据，重写file文件
                DBManager.getInstance(mActivity).deleteAll();
                GiantUtil.saveAccountIntoSPNull(mActivity);
                GiantAccountUtil.readDBDateToFile(mActivity);
            }
        } else {
            GLog.w("doSwitch", "切换账号操作-UI");
            // On the UI path only overseas builds open anything here. They open web view type 7,
            // the same as doLogin.
            if (ZTGiantTools.isOverseas()) {
                Log.i(TAG, "doSwitch: 海外版本");
                GiantUtil.gotoWebviewAc(mActivity, "", 7, apiGetAuthCode(), mInvocation);
            }
        }
    }

    public void doConvertAccount(Activity activity, AccountBean entity) {
        GLog.w("doConvertAccount", "账号验证操作");
        // Called after a login or switch succeeds. It sends the account uid as openid together
        // with its token to convertAccountLogin.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("openid", entity.getUid());
        paramMap.put("token", entity.getToken());
        GiantConvert.convertAccountLogin(activity, entity, paramMap);
    }

    public void doPay(final GiantPayReq payReq) {
        GLog.w("doPay", "支付操作");
        // The payment call is posted to the UI thread of mActivity. Each result is wrapped with
        // its exception message and third-party order, then passed with the raw code to
        // onPayComplete.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayPlatformSdk.getInstance().setLog();
                PayPlatformSdk.getInstance().pay(payReq, new IPayCallback() {
                    @Override
                    public void onPayResp(int ret, BasePayResq resp) {
                        UserPayRet payRet = new UserPayRet(resp.getExceptionMsg(), resp.getOrder3rd());
                        GiantSdkApi.getInstance().onPayComplete(ret, payRet);
                    }
                });
            }
        });
    }

    public void doQuit() {
        GLog.w("doQuit", "退出操作");
    }

    public void doLogout() {
        GLog.w("doLogout", "注销操作");
        //添加注销标记
        ZTSharedPrefs.putPair(mActivity, "giant_user_is_logout", true);
    }

    public void showOrHideFloating(boolean isShow) {
        // The float view is created lazily on the first call and bound to whatever mActivity is at
        // that moment.
        if (mFloatView == null) {
            mFloatView = new FloatView(mActivity);
        }
        isShowFloating = isShow;
        // The view is shown only when both requested and logged in. Otherwise it is hidden, but
        // the request is still kept in isShowFloating.
        if (isShow && IZTLibBase.getInstance().isLogined()) {
            mFloatView.show();
        } else {
            mFloatView.hide();
        }
    }

    public void doUserCenter() {
        GLog.w("doUserCenter", "用户中心操作  ");
        String authCode = "";
        // Opens web view type 0 only when logged in and not flagged as logged out. If the database
        // lookup throws, the view still opens with an empty auth code.
        if (IZTLibBase.getInstance().isLogined()) {
            if(!ZTSharedPrefs.getBoolean(mActivity, "giant_user_is_logout")){
                try {
                    String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                    authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
                } catch (Exception e) {
                    GLog.e("giant", "doUserCenter异常 : " + e.toString());
                }
                GiantUtil.gotoWebviewAc(mActivity, "", 0, authCode, mInvocation);
            }
        }
    }

    /**
     * 实名认证
     */
    public void realNameAuth(Activity activity) {

        String authCode = "";
        try {
            // The auth code is looked up through mActivity, while the display name and the web
            // view use the activity argument. Web view type 3 receives the stored view name as its
            // second argument.
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
        } catch (Exception e) {
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        String realname = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME);

        GiantUtil.gotoWebviewAc(activity, realname, 3, authCode, mInvocation);
    }

    public String apiGetAuthCode() {
        // Returns the database auth code for the current uid from prefs, or an empty string if the
        // lookup throws.
        String authCode = "";
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
        } catch (Exception e) {
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        return authCode;
    }

    public void offlineLogin(Activity activity) {
        String authCode = "";
        try {
            // The uid is read through the given activity, but the database is opened with
            // mActivity. Any failure is only logged, so the caller gets no message.
            String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
            GiantRequestApi api = new GiantRequestApi(activity);
            api.authLogin(authCode);
        } catch (Exception e) {
            GLog.e("giant", "offlineLogin异常 : " + e.toString());
        }
    }

    public void login(int type, Map<String, String> map) {
        Log.i(TAG, "type=" + type);
        mInvocation = GiantInvocation.INTERFACE;
        String loginType = IZTLibBase.getUserInfo().get("config.login_interface_type");
        // When login_interface_type is "1", a map uid with a stored auth code logs in directly.
        // Example: uid "u1" with a code calls autoLoginAuth, while a missing uid or code falls
        // through to loginByType.
        if (!TextUtils.isEmpty(loginType) && "1".equals(loginType)) {
            String uid = "";
            if (map != null) {
                uid = map.get("uid");
            }
            if (!TextUtils.isEmpty(uid)) {
                String authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
                if (!TextUtils.isEmpty(authCode)) {
                    new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
                    return;
                }
            }
            loginByType(type, map);
        } else {
            // Otherwise the stored account is looked up by login type as a string, so type 3
            // queries "3". An empty result means a fresh login.
            String authCode = DBManager.getInstance(mActivity).queryAccountByType(type + "");
            if (TextUtils.isEmpty(authCode)) {
                loginByType(type, map);
            } else {
                new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
            }
        }
    }

    //按登录类型登录
    private void loginByType(int type, Map<String, String> map) {
        String account;
        String password;
        // Type 1 is account plus password, and type 2 is mobile plus verification code. Both
        // require the two map fields to be non-empty; if either is empty, -1 is sent with a
        // message and the method stops.
        if (1 == type || 2 == type) {
            //拿到输入的账号 密码 手机号 验证码
            account = map.get("account");
            password = map.get("password");
            //判断是否为空
            if (StringUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                if (type == 1) {
                    ZTLibGiant.sendGiantMessage(-1, "账号密码不能为空");
                } else {
                    ZTLibGiant.sendGiantMessage(-1, "手机号验证码不能为空");
                }
                return;
            }
            if (1 == type) {
                new LoginRegisterPresenter().passportLogin(GiantInvocation.INTERFACE, account, password, null, null, null, null);
            } else {
                Log.i(TAG, "2");
                // nationCode stays empty only when map is null. A map without that key yields
                // whatever map.get returns for a missing key.
                String nationCode = "";
                try {
                    if (map != null) {
                        nationCode = map.get("nationCode");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new LoginRegisterPresenter().mobileRegister(GiantInvocation.INTERFACE, account, password, nationCode, null);
            }
        } else if (100 == type) {
            List<AccountBean> list = DBManager.getInstance(mActivity).queryAll();
            // Type 100 reuses the last stored account, but only if that row has an auth code.
            // Otherwise it reports a login error.
            if (list.size() > 0 && !TextUtils.isEmpty(list.get(list.size() - 1).getAuthCode())) {
                String queryAuthCode = list.get(list.size() - 1).getAuthCode();
                //账户信息不为空
                new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.INTERFACE, queryAuthCode, null, null);
                GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApilogin()  authcode login ,query authCode = " + queryAuthCode);
            } else {
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApilogin()  Account not exist");
                ZTLibGiant.sendGiantMessage(-1, "登录出错");
            }
        } else {
            // Any other type starts third-party authorisation. Because isBindType is false here,
            // the shared callback continues into thirdLogin.
            ThirdLoginApi.authorizedLogin(mActivity, type, mMShareSDKCallback);
        }
    }

    public String getGaAccountList() {
        mInvocation = GiantInvocation.INTERFACE;
        // Returns a Gson JSON array of the accounts queried for INTERFACE. It returns an empty
        // string, not "[]", when there are none.
        List<AccountBean> list = DBManager.getInstance(mActivity).queryAll(mInvocation);
        String response = "";
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            response = gson.toJson(list);
        }
        return response;
    }

    public void deleteAccountByUid(String uid) {
        GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApideleteAccountByUid, uid = " + uid);

        try {
            // An empty uid and an empty account list each send -1 with a message and delete
            // nothing.
            if (TextUtils.isEmpty(uid)) {
                ZTLibGiant.sendGiantMessage(-1, "uid不能为空");
                return;
            }
            List<AccountBean> list = DBManager.getInstance(mActivity).queryAll();
            if (list == null || list.size() <= 0) {
                GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApideleteAccountByUid, account list is Null");
                ZTLibGiant.sendGiantMessage(-1, "帐号列表为空");
                return;
            }
            //删除账号
            GiantSDKLog.getInstance().d("uid= " + uid);
            DBManager.getInstance(mActivity).deleteByUID(uid);
            // Clears the current-account prefs only when the deleted uid is the current one. The
            // file is then rewritten from the database after every deletion, which keeps the file
            // and the database in step.
            if (uid.equals(ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID))) {
                GiantUtil.saveAccountIntoSPNull(mActivity);
            }
            GiantAccountUtil.readDBDateToFile(mActivity);
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("delete exception " );
        }
    }

    public void sendMobileCode(String mobile, Map<String, String> map) {
        mInvocation = GiantInvocation.INTERFACE;
        ZTGiantCommonUtils.ZTLog.d("mobile = " + mobile);
        String nationCode = "";
        try {
            if (map != null) {
                nationCode = map.get("nationCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginRegisterPresenter loginRegisterPresenter = new LoginRegisterPresenter();
        // Always requests the registration SMS type, with the nationCode taken from the map when
        // the map is present.
        loginRegisterPresenter.getVerifierCode(GiantInvocation.INTERFACE, mobile, GiantConsts.SmsType.GIANT_SMS_REGISTER, nationCode);
    }

    public String provisionAndPolicy() {

        // Returns the license URL constant unchanged.
        String put = GiantConsts.WebViewUrl.URL_LICENSE;

        return put;
    }

    public void forgotPassword() {
    }


    //============================各种侦听状态回调 start==============================================

    public void onLoginComplete(GiantInvocation invocation, Activity activity, int returnCode, AccountBean entity) {
        // A success converts the account and then clears cached activities. A failure sends -1
        // with no text. The channel-info code passes the account's channel info to convertSuccess.
        if (returnCode == GiantApiStatus.LOGIN_SUCCESS) {
            GiantSdkApi.getInstance().doConvertAccount(activity, entity);

            //滑动页面验证完成后，则清除缓存activity
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
            }
        } else if (returnCode == GiantApiStatus.LOGIN_FAILE) {
            GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi onLoginComplete() login failed，activity = " + getActivityName(activity));
            GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi onLoginComplete()  activity is displaying,no -1 errorCode sent");
            ZTLibGiant.sendGiantMessage(-1, null);
        } else if (returnCode == GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO) {//换绑提示
            GiantConvert.convertSuccess(invocation, activity, entity.getChannel_info(), entity);
        }
    }

    public void onSwitchComplete(GiantInvocation invocation, Activity activity, int returnCode, AccountBean entity) {
        // Follows the same pattern as onLoginComplete but for switch codes, except that a failure
        // logs the name of mActivity rather than the activity argument.
        ZTGiantCommonUtils.ZTLog.d("onSwitchComplete  切换账号回调 code = " + returnCode);
        if (returnCode == GiantApiStatus.SWITCH_LOGIN_SUCCESS) {
            GiantSdkApi.getInstance().doConvertAccount(activity, entity);

            //滑动页面验证完成后，则清除缓存activity
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
            }
        } else if (returnCode == GiantApiStatus.SWITCH_LOGIN_FAILE) {
            GiantSDKLog.getInstance().i("onSwitchComplete login failed，activity = " + getActivityName(mActivity));
            GiantSDKLog.getInstance().i("activity is displaying,no -1 errorCode sent");
            ZTLibGiant.sendGiantMessage(-1, null);
        } else if (returnCode == GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO) {//换绑提示
            GiantConvert.convertSuccess(invocation, activity, entity.getChannel_info(), entity);
        }
    }

    //sdk验证成功后回调
    public void onLoginConvertComplete(Activity activity, int returnCode, ConvertAccountBean entity) {
        // Clears cached activities whatever returnCode holds.
        if (ZTBaseApplication.getInstance() != null) {
            ZTBaseApplication.getInstance().clearActivity();
        }
    }

    public void onPayComplete(int returnCode, UserPayRet entity) {
        GLog.w("onPayFinish", "支付相关结果code : " + returnCode + " 内容: " + entity);
        // Maps pay results onto message 3: 10 becomes errcode 0, 60 becomes 1, 80 becomes 3, 50
        // becomes 4, and any other value becomes -1. Example: a result of 60 sends errcode 1.
        if (10 == returnCode) {
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            ZTLibGiant.getInstance().sendMessage(3, message);
        } else if (60 == returnCode) {
            ZTMessage message = new ZTMessage();
            message.errcode = 1;
            ZTLibGiant.getInstance().sendMessage(3, message);
        } else if (80 == returnCode) {
            ZTMessage message = new ZTMessage();
            message.errcode = 3;
            ZTLibGiant.getInstance().sendMessage(3, message);
        } else if (50 == returnCode) {
            ZTMessage message = new ZTMessage();
            message.errcode = 4;
            ZTLibGiant.getInstance().sendMessage(3, message);
        } else {
            ZTMessage message = new ZTMessage();
            message.errcode = -1;
            ZTLibGiant.getInstance().sendMessage(3, message);
        }
    }

    public void onResume() {
        // Restores the float view only if it exists, the last request was to show it and the user
        // is still logged in.
        if (mFloatView != null && isShowFloating && IZTLibBase.getInstance().isLogined()) {
            mFloatView.show();
        }
    }

    public void onPause() {
        if (mFloatView != null) {
            // Hides the view without touching isShowFloating, so that onResume can restore it.
            mFloatView.hide();
        }
    }

    public void onDestroy() {
        try {
            if (mFloatView != null) {
                mFloatView.destroy();
            }
            // Nulling the field makes the next showOrHideFloating build a new view on the current
            // activity. After onDestroy, mActivity is null until onCreate or setActivity runs
            // again.
            mFloatView = null;
        } catch (Exception e) {

        }
        mActivity = null;
    }

    //============================各种侦听状态回调 end==============================================


    //============================第三方登录、绑定、回调实现 start==============================================

    //第三方登录
    public void thirdLogin(int type, String openId) {
        ThirdLoginApi.thirdLogin(type, openId, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject result, String msg) {
                ZTGiantCommonUtils.ZTLog.d("thirdLogin success...");
                // The JSON result goes to loginAutoOrSwitchData with the host context cast to
                // Activity. Both failure overloads send -1 with the server message.
                if (!TextUtils.isEmpty(result.toString())) {
                    GiantUtil.loginAutoOrSwitchData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), result, msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String message, JSONObject result) {
                ZTLibGiant.sendGiantMessage(-1, message);
                return;
            }

            @Override
            public void onFailure(int statusCode, String message) {
                ZTLibGiant.sendGiantMessage(-1, message);
                return;
            }
        });
    }

    public void bindPhone() {
        String authCode = "";
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        // Opens web view type 5 with the current auth code, which is empty if the lookup threw.
        GiantUtil.gotoWebviewAc(mActivity, "", 5, authCode, mInvocation);
    }

    public void bindGupType(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        // map must hold "type" as an integer string, because parseInt throws on null or
        // non-numeric values. The flag is set before authorisation so that the shared callback
        // binds instead of logging in.
        int type = Integer.parseInt(map.get("type"));
        isBindType = true;
        Log.i(TAG, "bindGupType: " + type);
        ThirdLoginApi.authorizedLogin(mActivity, type, mMShareSDKCallback);
    }

    /**
     * Used by both third-party login and binding. Every outcome destroys the share platform and
     * resets isBindType.
     */
    private MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        @Override
        public void onSuccess(int type, String s) {
            MShareSDK.getInstance().getmPlatform().onDestroy();

            if (isBindType) {
                isBindType = false;
                String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                // The bind request header is built from the current account's auth code, and the
                // server reply goes to responseCallback.
                Map<String, Object> paramMap = GiantRequest.requestHeader(DBManager.getInstance(mActivity).queryAuthCode(uid));
                ThirdBindApi.thirdBind(mActivity, type, s, paramMap, responseCallback);
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onSuccess bind");
            } else {
                GiantSdkApi.getInstance().thirdLogin(type, s);
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onSuccess login");
            }
        }

        @Override
        public void onError(int i, String s) {
            // An error only logs, so no -1 message reaches the caller. Cancel, by contrast, sends
            // -1 with the platform text.
            MShareSDK.getInstance().getmPlatform().onDestroy();

            GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onError, i = " + i + ", s = " + s);
            if (isBindType) {
                isBindType = false;
            }
        }

        @Override
        public void onCancel(int i, String s) {
            if (isBindType) {
                isBindType = false;
            }
            MShareSDK.getInstance().getmPlatform().onDestroy();

            GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApi mMShareSDKCallback onCancel, login failed，activity = " + getActivityName(mActivity));
            ZTLibGiant.sendGiantMessage(-1, s);
        }
    };

    /**
     * Handles the third-party bind reply. On success the stored auth code is updated from the
     * result; on either failure a bind failure message is sent.
     */
    ResponseCallback responseCallback = new ResponseCallback() {
        @Override
        public void onSuccess(int statusCode, JSONObject result, String msg) {
            try {
                GiantUtil.updateAuthCode(mActivity, result, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String message) {
            ZTLibGiant.sendThirdBindFailureMessage(-1, message);
        }

        @Override
        public void onFailure(int statusCode, String message, JSONObject result) {
            ZTLibGiant.sendThirdBindFailureMessage(-1, message);
        }
    };

    public void userCenterFunction(Map<String, String> map) {
        String authCode = "";
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        try {
            // action_type is parsed as the web view type, so "5" opens the same page as bindPhone.
            // A missing action_type does nothing, and a non-numeric one is caught and printed.
            String actionType = map.get("action_type");
            if (!TextUtils.isEmpty(actionType)) {
                GiantUtil.gotoWebviewAc(mActivity, "", Integer.valueOf(actionType), authCode, mInvocation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //============================第三方登录、绑定、回调实现 end==============================================

    public void setActivity(Activity activity) {
        // Lets callers replace the activity used by later calls, for example after onDestroy has
        // cleared it.
        mActivity = activity;
    }


    /**
     * 注销后，登录
     */
    public void actionSwitch() {
        //删除防沉迷数据
        GAAntiAddictionApi.getInstance().clear();
        // doLogin reads this flag to force the account chooser on the next login.
        isActionSwitch = true;
        // Setting the logout flag keeps doUserCenter closed until something clears it.
        ZTSharedPrefs.putPair(mActivity, "giant_user_is_logout", true);
        //清除对象值
        IZTLibBase.getUserInfo().set("accid", null);

        //退出账号，相当于注销
        ZTMessage message = new ZTMessage();
        message.errcode = 0;
        // Message 7 tells the host the current account is logged out, with errcode 0.
        IZTLibBase.getInstance().sendMessage(7, message);
    }


    private String getActivityName(Activity activity) {
        // Returns "Null" for a null activity so that log lines never fail.
        if (activity == null) {
            return "Null";
        }
        return activity.getLocalClassName();
    }
}
