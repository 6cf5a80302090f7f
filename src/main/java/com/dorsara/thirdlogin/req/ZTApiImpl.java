/*
 * Singleton client for the SDK's account-login HTTP calls. Each public request method checks its
 * input, builds a parameter map, merges the common parameters from getHttpMapCommon (the appid,
 * and optionally an extra value), attaches the header from getHttpMapHeader, and enqueues an
 * asynchronous POST through ZTHttpService. The callbacks report to ZTSendMsg through loginSucc or
 * loginCancelOrError, using a per-flow type number. On success, parseJson or parseJsonArray store
 * the uid, account, access token and phone, or an account list, in ZTSharedPrefs and in memory.
 * refreshAccessToken reads those stored values back, so it only works after a successful parse.
 * The phone-verification and SMS-code flows also notify the optional listener fields, which are
 * registered through the setters.
 */
package com.dorsara.thirdlogin.req;

import android.text.TextUtils;
import android.util.Log;

import com.dorsara.mobile.base.URLConstants;
import com.dorsara.mobile.utils.CheckDoubleClick;
import com.dorsara.thirdlogin.api.ZTLibZTSdk;
import com.dorsara.thirdlogin.bean.ZTLoginResult;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.dorsara.assistlib.network.ZTHttpService;
import com.dorsara.assistlib.network.request.ZTPostBuilder;
import okhttp3.Request;
import com.quadania.mobileappsdk.sdk.Md5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method returns at once, and its outcome arrives later on the ZTNetCallback
 * instance that was enqueued. The methods share the in-memory credential fields and the
 * verification cache through the single instance.
 */
public class ZTApiImpl implements IZTApi {
    private static final String TAG = "ZTApiImpl";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same credential fields.
     */
    private static final ZTApiImpl OUR_INSTANCE = new ZTApiImpl();

    /**
     * Preference keys. parseJson writes all four, and refreshAccessToken reads ZT_UID, ZT_ACCOUNT
     * and ZT_ACCESSTOKEN back when the matching in-memory field is empty.
     */
    public static final String ZT_UID = "zt_uid";
    public static final String ZT_PHONENUM = "zt_phoneNum";
    public static final String ZT_ACCOUNT = "zt_account";
    public static final String ZT_ACCESSTOKEN = "zt_accessToken";
    /**
     * Public listener fields. Each stays null until its setter is called, and a null listener is
     * skipped and not notified.
     */
    public IBindAccountPhone iBindAccountPhone;
    public IAccountPhoneVerificationDoSai iAccountPhoneVerificationDoSai;

    /**
     * Set to the username and the System.currentTimeMillis() value after a successful phone
     * verification. deleteCachedInfo resets both to "" and 0.
     */
    private String hasVerificationAccount = "";
    private long hasVerificationAccountTime = 0;
    private long maxVerificationTime = 3000;

    /**
     * Boxed Integer compared with an int action. Java unboxes it for ==, so the comparison is
     * numeric and not by reference.
     */
    private static final Integer ZT_ACTION_GAMM = 16;
    private static final String ZT_DATA = "data";
    private static final String ZT_CODE = "code";
    public static final String ZT_GIANT_ACCOUNT_CACHE = "zt_giant_account_cache";
    /**
     * parseJsonArray stores the response data array under this key as a JSON string, and
     * gaAccountList returns it.
     */
    public static final String ZT_SAVE_DATA_LIST = "zt_data_list";

    public static ZTApiImpl getInstance() {
        return OUR_INSTANCE;
    }

    /**
     * In-memory copies of the last parsed login, filled only by parseJson. refreshAccessToken
     * prefers them over the stored preferences.
     */
    private String ztUid;
    private String ztAccount;
    private String ztAccessToken;
    public ISendMobileCode iSendMobileCode;

    private ZTApiImpl() {
    }

    /**
     * @param action 1:qq,4:微信,16:gamm第三方登录
     * @param json   登录凭证 json: qq 取 access_token,微信取 code,gamm 取 authCode
     */
    @Override
    public void thirdLoginApi(int action, String json) {
        // Catches Throwable, so nothing from building or enqueueing the request reaches the
        // caller; failures are only printed.
        try {
            // Defaults to empty strings, so a parse failure still sends the request, with empty or
            // partial fields.
            String channelAppid = "";
            String channel = "";
            String code = "";
            // channel is assigned before getString runs. For example, action 1 with JSON that
            // lacks access_token throws after channel became "qq", so the request goes out as
            // channel "qq" with code "".
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (1 == action) {
                    channel = "qq";
                    code = jsonObject.getString("access_token");
                } else if (4 == action) {//微信
                    channel = "wx";
                    code = jsonObject.getString("code");
                } else if (ZT_ACTION_GAMM == action) {
                    channel = "gamm";
                    code = jsonObject.getString("authCode");
                } else {
                    code = "";
                    channel = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, Object> mapRequest = new HashMap<>(16);
            // channel_appid stays "" unless both the share SDK instance and its platform exist.
            if (MShareSDK.getInstance() != null && MShareSDK.getInstance().getmPlatform() != null) {
                channelAppid = MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID");
            }
            Log.i("base", "thirdLoginApi: channel_appid=" + channelAppid + ",channel = " + channel + ",gameId=" + getGameId());
            mapRequest.put("channel_appid", channelAppid);
            mapRequest.put("code", code);
            mapRequest.put("channel", channel);
            // A null map means getHttpMapCommon adds only appid, with no extra.
            mapRequest.putAll(getInstance().getHttpMapCommon(null));
            // Only the gamm action uses the gamm endpoint; actions 1, 4 and any other value use
            // the third-party endpoint.
            ZTPostBuilder postBuilder = ZTHttpService.
                    post()
                    .url(ZT_ACTION_GAMM == action ? "https://account.sdk.example/v2_1/auth/gamm"
                            : "https://account.sdk.example/v2_1/auth/3rd");
            postBuilder.addParams(mapRequest).addHeader(getHttpMapHeader()).enqueue(new ZTNetCallback() {
                @Override
                public void onSuccess(int code, JSONObject obj, String msg) {
                    ZTGiantCommonUtils.ZTLog.d("thirdLogin success");
                    if (TextUtils.isEmpty(obj.toString())) {
                        return;
                    }

                    // The order differs by path. For gamm, the account list is saved before
                    // loginSucc with type 98. For qq and wx, loginSucc with type 38 runs before
                    // parseJson stores the credentials.
                    if (ZTSendMsg.getInstance() != null) {
                        if (action == ZT_ACTION_GAMM) {
                            parseJsonArray(obj);
                            ZTSendMsg.getInstance().loginSucc(action, 98, obj);
                        } else {
                            ZTSendMsg.getInstance().loginSucc(action, 38, obj);
                            parseJson(obj);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failure tears down the share platform before reporting, and uses the same
                    // type number as the success path.
                    if (MShareSDK.getInstance() != null && MShareSDK.getInstance().getmPlatform() != null) {
                        MShareSDK.getInstance().getmPlatform().onDestroy();
                    }
                    if (ZTSendMsg.getInstance() != null) {
                        int type = (action == ZT_ACTION_GAMM) ? 98 : 38;
                        ZTSendMsg.getInstance().loginCancelOrError(type, code, msg);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 账号登陆
     * @param map   map参数说明
     * account 账号
     * password 密码
     * extra  游戏渠道号,如果没有传空音过去
     */
    @Override
    public void accountPwdLogin(Map<String, String> map) {
        // A rapid repeat call returns silently, without any ZTSendMsg report.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        // A null or empty map returns without a callback.
        if (map == null || map.size() <= 0) {
            Log.e(TAG, "map is null,please input's paramter!");
            return;
        }
        try {
            String account = map.get("account");
            String pwd = map.get("password");
            Map<String, Object> mapRequest = new HashMap<>(16);
            mapRequest.put("username", account);
            // Only the Md5Util digest of the password is posted, under userpwd.
            mapRequest.put("userpwd", Md5Util.strMD5(pwd));
            // Passing the map makes its "extra" value part of the request.
            mapRequest.putAll(getInstance().getHttpMapCommon(map));

            // The loading view is shown before enqueueing. onFinish, onNetFailure and onFailure
            // each hide it, so one request can hide it more than once.
            GammApplication.getInstance().showSDKCommonLoading();
            ZTPostBuilder postBuilder = ZTHttpService.post().url("https://account.sdk.example/v2_1/auth/account");
            postBuilder.addParams(mapRequest).addHeader(getHttpMapHeader()).enqueue(new ZTNetCallback() {
                @Override
                public void onSuccess(int code, JSONObject obj, String msg) {
                    if (ZTSendMsg.getInstance() != null) {
                        try {
                            // Code 2002 shows the lock dialog but is still reported through
                            // loginSucc(0, 1). parseJson then stores nothing, because the code is
                            // not 0.
                            if (obj.has(ZT_CODE) && obj.getInt(ZT_CODE) == 2002) {
                                GammApplication.getInstance().showAccountIsLockDialog();
                                ZTSendMsg.getInstance().loginSucc(0, 1, obj);
                                parseJson(obj);
                                return;
                            }
                            // Takes the same report-and-parse path as the default case below.
                            if (obj.has(ZT_DATA) && obj.getJSONObject(ZT_DATA) == null) {
                                ZTSendMsg.getInstance().loginSucc(0, 1, obj);
                                parseJson(obj);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Every transport success is reported as a login success. Only parseJson
                        // decides, by checking code 0, whether credentials are stored.
                        ZTSendMsg.getInstance().loginSucc(0, 1, obj);
                        parseJson(obj);
                    }
                }

                @Override
                public void onFinish(Request request, boolean success) {
                    // Calls super first, so the base callback's finish handling still runs before
                    // the loading view is hidden.
                    super.onFinish(request, success);
                    GammApplication.getInstance().hideSDKCommonLoading();
                }

                @Override
                public void onNetFailure(Throwable throwable) {
                    super.onNetFailure(throwable);
                    GammApplication.getInstance().hideSDKCommonLoading();
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (ZTSendMsg.getInstance() != null) {
                        ZTSendMsg.getInstance().loginCancelOrError(1, code, msg);
                    }
                    GammApplication.getInstance().hideSDKCommonLoading();
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts username, phonenum and mpcode to the phone-auth endpoint. The code arrives under the
     * map key "mpCode" and is sent as "mpcode". A reply with code "0" is reported as a login,
     * stored, cached as verified, and passed to iAccountPhoneVerificationDoSai. Any other code
     * only calls OnFailed with the server message.
     */
    public void AccountPhoneVerificationDoSai(Map<String, String> map) {
        if (map == null || map.size() <= 0) {
            Log.e(TAG, "map is null,please input's paramter!");
            return;
        }
        try {
            String username = map.get("username");
            String phonenum = map.get("phonenum");
            String mpcode = map.get("mpCode");
            Map<String, Object> mapRequest = new HashMap<>(16);
            mapRequest.put("username", username);
            mapRequest.put("phonenum", phonenum);
            mapRequest.put("mpcode", mpcode);
            mapRequest.putAll(getInstance().getHttpMapCommon(map));
            ZTPostBuilder postBuilder = ZTHttpService.post().url("https://account.sdk.example/v2_1/auth/phone");
            postBuilder.addParams(mapRequest).addHeader(getHttpMapHeader()).enqueue(new ZTNetCallback() {
                @Override
                public void onSuccess(int code, JSONObject obj, String msg) {

                    try {
                        // A missing "code" or "msg" throws JSONException, which is caught, so
                        // neither ZTSendMsg nor the listener hears about that response.
                        String statusCode = obj.getString("code");
                        String message = obj.getString("msg");
                        if ("0".equals(statusCode)) {
                            if (ZTSendMsg.getInstance() != null) {
                                ZTSendMsg.getInstance().loginSucc(0, 1, obj);
                                parseJson(obj);
                            }
                            // Records the verified username and the time in milliseconds. Both are
                            // cleared only by deleteCachedInfo.
                            hasVerificationAccount = username;  //缓存验证过的用户名
                            hasVerificationAccountTime = System.currentTimeMillis();
                            if (iAccountPhoneVerificationDoSai != null)
                                iAccountPhoneVerificationDoSai.OnSuccess(message);
                        } else {
                            // A non-zero code notifies only the listener; ZTSendMsg gets no report
                            // on this branch.
                            if (iAccountPhoneVerificationDoSai != null)
                                iAccountPhoneVerificationDoSai.OnFailed(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Transport or server failure is reported as type 1 and also sent to the
                    // listener's OnFailed.
                    if (ZTSendMsg.getInstance() != null) {
                        ZTSendMsg.getInstance().loginCancelOrError(1, code, msg);
                    }
                    if (iAccountPhoneVerificationDoSai != null)
                        iAccountPhoneVerificationDoSai.OnFailed(msg);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机号快捷登陆
     * @param map   map参数说明
     * account 账号
     * password 密码
     * extra  游戏渠道号,如果没有传空音过去
     */
    @Deprecated
    @Override
    public void mobileLogin(Map<String, String> map) {
        // A null or empty map returns without a callback.
        if (map == null || map.size() <= 0) {
            Log.e(TAG, "map is null,please input's paramter!");
            return;
        }
        try {
            // Reuses the generic map keys: "account" is posted as uid and "password" as
            // access_token.
            String account = map.get("account");
            String pwd = map.get("password");
            Map<String, Object> mapRequest = new HashMap<>();
            mapRequest.put("uid", account);
            mapRequest.put("access_token", pwd);
            mapRequest.putAll(getInstance().getHttpMapCommon(map));
            ZTPostBuilder postBuilder = ZTHttpService.post().url("https://account.sdk.example/v2_1/auth/smcd");
            postBuilder.addParams(mapRequest).addHeader(getHttpMapHeader()).enqueue(new ZTNetCallback() {
                @Override
                public void onSuccess(int code, JSONObject obj, String msg) {
                    if (ZTSendMsg.getInstance() != null) {
                        // Reports every transport success with type 1. parseJson then stores
                        // credentials only when the code is 0 or absent.
                        ZTSendMsg.getInstance().loginSucc(0, 1, obj);
                        parseJson(obj);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (ZTSendMsg.getInstance() != null) {
                        ZTSendMsg.getInstance().loginCancelOrError(1, code, msg);
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @param map map参数说明
     *            account 账号
     *            coordinate1 坐标指1
     *            coordinate2 坐标指2
     *            coordinate3 坐标指3
     */
    @Override
    public void coordinateLogin(Map<String, String> map) {
        // Posts the account and the three coordinate values to the coordinate-login endpoint, and
        // reports with type 34.
        Log.i(TAG, "coordinateLogin: start");
        if (map == null || map.size() <= 0) {
            Log.e(TAG, "Map is null,Please input's paramter!");
            return;
        }
        try {
            String account = map.get("account");
            String coordinate1 = map.get("coordinate1");
            String coordinate2 = map.get("coordinate2");
            String coordinate3 = map.get("coordinate3");
            Map<String, Object> mapRequest = new HashMap<>(16);
            mapRequest.put("username", account);
            mapRequest.put("coordinate1", coordinate1);
            mapRequest.put("coordinate2", coordinate2);
            mapRequest.put("coordinate3", coordinate3);
            // The inner try lets the request go out even if the common parameters fail, just
            // without appid or extra.
            try {
                mapRequest.putAll(getInstance().getHttpMapCommon(map));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            ZTPostBuilder postBuilder = ZTHttpService.post().url("https://account.sdk.example/v2_1/auth/mt");
            postBuilder.addParams(mapRequest).addHeader(getHttpMapHeader()).enqueue(new ZTNetCallback() {
                @Override
                public void onSuccess(int code, JSONObject obj, String msg) {
                    if (ZTSendMsg.getInstance() != null) {
                        // Reports before parsing, so a listener reacting to loginSucc runs before
                        // the credentials are stored.
                        ZTSendMsg.getInstance().loginSucc(0, 34, obj);
                        parseJson(obj);
                        Log.i(TAG, "coordinateLogin:onSuccess|Ok");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (ZTSendMsg.getInstance() != null) {
                        ZTSendMsg.getInstance().loginCancelOrError(34, code, msg);
                        Log.i(TAG, "coordinateLogin:onFailure|" + " " + msg);
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshAccessToken() {
        // Needs a uid, either in memory or in preferences. Without one, it reports
        // loginIsFalse(32, 32001, 32001, "") and sends nothing.
        try {
            Log.i(TAG, "refreshAccessToken");
            if (TextUtils.isEmpty(ztUid) && TextUtils.isEmpty(ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZTApiImpl.ZT_UID))) {
                Log.e(TAG, "refreshAccessToken: Please Call Login API.");
                if (ZTSendMsg.getInstance() != null) {
                    ZTSendMsg.getInstance().loginIsFalse(32, 32001, 32001, "");
                }
                return;
            }

            // Each of uid, account and token falls back to preferences on its own. After a
            // restart, for example, all three come from preferences because the memory fields are
            // empty.
            String localUid = ztUid;
            // This local variable shadows the ztAccount field for the rest of the method.
            String ztAccount = this.ztAccount;
            String localAccessToken = this.ztAccessToken;
            if (TextUtils.isEmpty(localUid)) {
                localUid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZTApiImpl.ZT_UID);
            }
            if (TextUtils.isEmpty(ztAccount)) {
                ztAccount = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZTApiImpl.ZT_ACCOUNT);
            }
            if (TextUtils.isEmpty(localAccessToken)) {
                localAccessToken = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZTApiImpl.ZT_ACCESSTOKEN);
            }
            // The timestamp is in seconds. The same value t is used both in the request and in the
            // signature.
            long time = (System.currentTimeMillis() / 1000);
            Map<String, Object> mapRequest = new HashMap<>(16);
            mapRequest.put("uid", localUid);
            mapRequest.put("username", ztAccount);
            mapRequest.put("accessToken", localAccessToken);
            mapRequest.put("t", time);

            // The signature input is account.token.t.uid. For account "acc", token "tk", t 100 and
            // uid "7", the input is "acc.tk.100.7", and its MD5 is sent as sign.
            String authStr = ztAccount + "." + localAccessToken + "." + time + "." + localUid;
            String sign = Md5Util.strMD5(authStr);
            mapRequest.put("sign", sign);
            Log.e(TAG, "refreshAccessToken: t=" + (System.currentTimeMillis() / 1000));
            // A null map means no extra is added.
            mapRequest.putAll(getInstance().getHttpMapCommon(null));
            ZTPostBuilder postBuilder = ZTHttpService.post()
                    .url("https://account.sdk.example/v2_1/auth/access-token");
            postBuilder.addParams(mapRequest).addHeader(getHttpMapHeader())
                    .enqueue(new ZTNetCallback() {
                        @Override
                        public void onSuccess(int code, JSONObject obj, String msg) {
                            if (ZTSendMsg.getInstance() != null) {
                                // The response is reported with type 32 but is not passed to
                                // parseJson, so this call does not update the stored credentials.
                                ZTSendMsg.getInstance().loginSucc(0, 32, obj);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (ZTSendMsg.getInstance() != null) {
                                ZTSendMsg.getInstance().loginCancelOrError(32, code, msg);
                            }
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String gaAccountList() {
        String record = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(),
                ZT_SAVE_DATA_LIST);
        return record;
    }

    /**
     * paramter说明:
     * fromGammSdk:true:从gamm跳转来的,用于执行finish
     * accessToken 、account、uid
     *
     * @param map
     */
    @Override
    public void AccessToken(Map<String, String> map) {
        // Validates an access token taken directly from the map, using the same signing scheme as
        // refreshAccessToken. It never reads the stored credentials.
        Log.d(TAG, "AccessToken");

        if (map == null || map.size() <= 0) {
            Log.e(TAG, "Map is null,Please input's paramter!");
            return;
        }
        try {
            Log.d(TAG, "AccessToken");
            // Read as final so the callback can compare it later. Only a value equal to
            // URLConstants.INTENT_VALUE_TRUE closes all activities on success.
            final String fromGammSdk = map.get("fromGammSdk");
            String uid = map.get("uid");
            String account = map.get("account");
            String accessToken = map.get("accessToken");

            long time = (System.currentTimeMillis() / 1000);
            Map<String, Object> postMapData = new HashMap<>(16);
            postMapData.put("uid", uid);
            postMapData.put("username", account);
            postMapData.put("accessToken", accessToken);
            postMapData.put("t", time);
            // A missing map key is concatenated as the text "null". For example, with no uid the
            // input ends in ".null", and the signature is still computed and sent.
            String authStr = account + "." + accessToken + "." + time + "." + uid;
            String sign = Md5Util.strMD5(authStr);
            postMapData.put("sign", sign);
            Log.d(TAG, "AccessToken: t=" + (System.currentTimeMillis() / 1000));
            postMapData.putAll(getInstance().getHttpMapCommon(null));
            // Hidden by onFailure, onNetErrorResponse, onServerFailure and onFinish. onSuccess
            // itself does not hide it.
            GammApplication.getInstance().showSDKCommonLoading();
            ZTPostBuilder postBuilder = ZTHttpService.post()
                    .url("https://account.sdk.example/v2_1/auth/access-token");
            postBuilder.addParams(postMapData).addHeader(getHttpMapHeader())
                    .enqueue(new ZTNetCallback() {
                        @Override
                        public void onSuccess(int code, JSONObject obj, String msg) {
                            Log.d(TAG, "AccessToken onSuccess");

                            if (ZTSendMsg.getInstance() != null) {
                                // Reports success with type 1 without calling parseJson, so the
                                // posted token is not stored here.
                                ZTSendMsg.getInstance().loginSucc(0, 1, obj);
                                if (URLConstants.INTENT_VALUE_TRUE.equals(fromGammSdk)) {
                                    GammApplication.getInstance().closeAllActivity();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Log.d(TAG, "AccessToken onFailure");

                            if (ZTSendMsg.getInstance() != null) {
                                ZTSendMsg.getInstance().loginCancelOrError(1, code, msg);
                            }
                            GammApplication.getInstance().hideSDKCommonLoading();
                        }

                        @Override
                        public void onNetErrorResponse(Throwable throwable) {
                            Log.d(TAG, "AccessToken onNetErrorResponse");

                            // Calls super first, then reports -1 as the error code, with the
                            // throwable's message.
                            super.onNetErrorResponse(throwable);
                            if (ZTSendMsg.getInstance() != null) {
                                ZTSendMsg.getInstance().loginCancelOrError(1, -1, throwable.getMessage());
                            }
                            GammApplication.getInstance().hideSDKCommonLoading();
                        }

                        @Override
                        public void onServerFailure(int code, String msg) {
                            Log.d(TAG, "AccessToken onServerFailure");

                            // Calls the base handler before reporting the server code.
                            super.onServerFailure(code, msg);

                            if (ZTSendMsg.getInstance() != null) {
                                ZTSendMsg.getInstance().loginCancelOrError(1, code, msg);
                            }
                            GammApplication.getInstance().hideSDKCommonLoading();
                        }

                        @Override
                        public void onFinish(Request request, boolean success) {
                            Log.d(TAG, "AccessToken onFinish");

                            super.onFinish(request, success);
                            GammApplication.getInstance().hideSDKCommonLoading();
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryFromPhone(Map<String, String> map) {
        if (map == null || map.size() <= 0) {
            Log.e(TAG, "map is null,please input's parameter!");
            return;
        }
        try {
            String account = map.get("account");
            String pwd = map.get("password");
            Map<String, Object> mapRequest = new HashMap<>(16);
            mapRequest.put("phonenum", account);
            mapRequest.put("mpcode", pwd);
            mapRequest.putAll(getInstance().getHttpMapCommon(map));
            ZTPostBuilder postBuilder = ZTHttpService.post()
                    .url("https://account.sdk.example/v2_1/common/info-phone");
            postBuilder.addParams(mapRequest).addHeader(getHttpMapHeader())
                    .enqueue(new ZTNetCallback() {
                        @Override
                        public void onSuccess(int code, JSONObject obj, String msg) {
                            if (ZTSendMsg.getInstance() != null) {
                                // Unlike the gamm path in thirdLoginApi, this reports with type 98
                                // before the list is saved.
                                ZTSendMsg.getInstance().loginSucc(0, 98, obj);
                                parseJsonArray(obj);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (ZTSendMsg.getInstance() != null) {
                                ZTSendMsg.getInstance().loginCancelOrError(98, code, msg);
                            }
                        }
                    });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送短信验证码
     * @param mobile
     * @param map
     */
    @Override
    public void sendMobileCode(String mobile, Map<String, String> map) {
        // An empty or null mobile number returns with no callback and no listener notification.
        if (TextUtils.isEmpty(mobile)) {
            Log.e(TAG, "mobile is null,please input's mobile!");
            return;
        }
        Map<String, Object> mapRequest = new HashMap<>();
        mapRequest.put("account", mobile);
        String url = "https://account.sdk.example/v2_1/common/send-mpcode";

        try{
            // Only type 1 switches to the voice-code endpoint. A missing or non-numeric "type"
            // makes Integer.parseInt throw NumberFormatException, which is caught, so the SMS
            // endpoint stays.
            if(map != null && map.size() > 0){
                int type = Integer.parseInt(map.get("type"));
                if(type == 1){
                    url = "https://account.sdk.example/v2_1/common/send-voice";
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        try {
            // Passing the map adds its "extra" value, and may also include a null extra when the
            // key is absent.
            mapRequest.putAll(getInstance().getHttpMapCommon(map));
            ZTPostBuilder postBuilder = ZTHttpService.post().url(url);
            postBuilder.addParams(mapRequest).addHeader(getHttpMapHeader()).enqueue(new ZTNetCallback() {
                @Override
                public void onSuccess(int code, JSONObject obj, String msg) {
                    if (ZTSendMsg.getInstance() != null) {
                        // Reports type 53 for every transport success, including replies whose
                        // code is not "0".
                        ZTSendMsg.getInstance().loginSucc(0, 53, obj);
                    }
                    try {
                        // A missing "code" or "msg" throws JSONException, which is caught, and
                        // then no listener callback runs.
                        String statusCode = obj.getString("code");
                        String message = obj.getString("msg");
                        if ("0".equals(statusCode)) {
                            if(iSendMobileCode != null)
                                iSendMobileCode.OnSuccess(message);
                        } else {
                            if(iSendMobileCode != null)
                                iSendMobileCode.OnFailed(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (ZTSendMsg.getInstance() != null) {
                        ZTSendMsg.getInstance().loginCancelOrError(53, code, msg);
                    }
                    if (iSendMobileCode != null)
                        iSendMobileCode.OnFailed(msg);
                }

                @Override
                public void onNetFailure(Throwable throwable) {
                    // A network failure notifies only the listener, with a fixed message;
                    // ZTSendMsg gets nothing here.
                    super.onNetFailure(throwable);
                    if (iSendMobileCode != null)
                        iSendMobileCode.OnFailed("网络错误");
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取gameId
     *
     * @return appId
     */
    public String getGameId() {
        String appId;
        if (IZTLibBase.getUserInfo() != null && !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))) {
            appId = IZTLibBase.getUserInfo().get("game_id");
        } else {
            Log.e(TAG, "getUserinfo null or gameId null from share");
            appId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(),
                    "game_id");
        }

        return appId;
    }

    /**
     * get http map common
     *
     * @param map parameter
     * @return map
     */
    public Map<String, Object> getHttpMapCommon(Map<String, String> map) {
        Map<String, Object> mapRequest = new HashMap<>(16);
        mapRequest.put("appid", getGameId());
        if (map != null && map.size() > 0) {
            mapRequest.put("extra", map.get("extra"));
        }

        return mapRequest;
    }


    /**
     * get http map header
     *
     * @return map
     */
    public Map<String, Object> getHttpMapHeader() {
        Map<String, Object> mapHeader = new HashMap<String, Object>();
        mapHeader.put("sdk_version", "1.3.4");
        return mapHeader;
    }

    /**
     * ParseJson
     *
     * @param obj JSONObject
     */
    public void parseJson(JSONObject obj) {
        Log.i(TAG, "ParseJson start ");
        try {
            if (obj == null) {
                Log.e(TAG, "ParseJson:  Jsonboject is Null");
                return;
            }
            // For example, a response with code 2002 is logged and returns here, leaving the
            // preferences and memory fields unchanged.
            if (obj != null && obj.has("code") &&
                    obj.getInt("code") != 0) {
                String error = String.format("ParseJson: %s", obj.toString());
                Log.e(TAG, error);
                return;
            }
            ZTLibZTSdk.mIsLoginState = true;
            // Gson maps the whole response to ZTLoginResult and keeps only its data part.
            ZTLoginResult.DataResult dataResult = new Gson().fromJson(obj.toString(), ZTLoginResult.class).getData();
            if (dataResult == null) {
                Log.e(TAG, "ParseJson:  dataResult is Null");
                return;
            }
            Log.i(TAG, "ParseJson: account=" + dataResult.getAccount());
            // Preferences are written first and the memory fields last, so an exception partway
            // through leaves the memory fields with their earlier values.
            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),
                    ZTApiImpl.ZT_ACCOUNT, dataResult.getAccount());
            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),
                    ZTApiImpl.ZT_UID, dataResult.getUid());
            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),
                    ZTApiImpl.ZT_ACCESSTOKEN, dataResult.getAccessToken());

            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),
                    ZTApiImpl.ZT_PHONENUM, dataResult.getPhonenum());

            //保存已经验证过的手机号码
            GammApplication.getInstance().saveCertifiedPhoneNumber(dataResult.getPhonenum());

            ztUid = dataResult.getUid();
            ztAccount = dataResult.getAccount();
            ztAccessToken = dataResult.getAccessToken();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the response's data array under ZT_SAVE_DATA_LIST for gaAccountList. A non-zero code,
     * missing data or an empty array leaves the saved list unchanged.
     */
    private void parseJsonArray(JSONObject obj) {
        Log.i(TAG, "parseJsonArray start ");
        try {
            if (obj == null) {
                Log.e(TAG, "ParseJsonArray:  Jsonboject is Null");
                return;
            }
            if (obj != null && obj.has("code") &&
                    obj.getInt("code") != 0) {
                String error = String.format("parseJsonArray: %s", obj.toString());
                Log.e(TAG, error);
                return;
            }
            // Set before the data checks, so a response without data still marks the login state.
            ZTLibZTSdk.mIsLoginState = true;
            if (obj.has(ZT_DATA)) {
                // getJSONArray throws when data is not an array. The outer catch absorbs that, and
                // nothing is saved.
                JSONArray mDataJsonArray = obj.getJSONArray(ZT_DATA);
                if (mDataJsonArray == null || mDataJsonArray.length() <= 0) {
                    Log.e(TAG, "parseJsonArray:  is Null");
                    return;
                }

                ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),
                        ZT_SAVE_DATA_LIST, mDataJsonArray.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * delete cached info
     */
    public void deleteCachedInfo() {
        hasVerificationAccount = "";
        hasVerificationAccountTime = 0;
    }

    /**
     * Listener type held in iBindAccountPhone through setiBindAccountPhone. Its callbacks carry no
     * message.
     */
    public interface IBindAccountPhone {
        void OnSuccess();

        void OnFailed();
    }

    /**
     * Receives the server message from AccountPhoneVerificationDoSai on success, and on failure
     * either the server message or the transport message.
     */
    public interface IAccountPhoneVerificationDoSai {
        void OnSuccess(String msg);

        void OnFailed(String msg);
    }

    public IBindAccountPhone getiBindAccountPhone() {
        return iBindAccountPhone;
    }

    public void setiBindAccountPhone(IBindAccountPhone iBindAccountPhone) {
        this.iBindAccountPhone = iBindAccountPhone;
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications.
     */
    public void setiAccountPhoneVerificationDoSai(IAccountPhoneVerificationDoSai iAccountPhoneVerificationDoSai) {
        this.iAccountPhoneVerificationDoSai = iAccountPhoneVerificationDoSai;
    }

    /**
     * Replaces any earlier SMS-code listener. Passing null stops notifications.
     */
    public void setiSendMobileCode(ISendMobileCode iSendMobileCode) {
        this.iSendMobileCode = iSendMobileCode;
    }

    /**
     * OnFailed gets the server message, the transport message, or the fixed network-error text.
     */
    public interface ISendMobileCode {
        void OnSuccess(String msg);

        void OnFailed(String msg);
    }

    public interface IAccessToken {
        void OnSuccess();

        void OnFailed();
    }
}
