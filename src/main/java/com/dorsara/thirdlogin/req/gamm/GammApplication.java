/*
 * Sets up the login SDK once per app and then drives its server-side start-up and account state
 * from one shared instance. init(Application) stores the application context and configures
 * logging, routing, the HTTP client and the local database; every later method reads that context,
 * so init must run first. initOrGetMibao starts either the server init request or a mibao refresh.
 * A successful init saves device keys, replays any account check or mibao refresh that was
 * deferred while it ran, syncs clocks, and either registers the device or goes straight to
 * navigation. The flags isIniting and isLoadingMibaoInfo keep those requests from overlapping.
 * Results leave through GammApplicationInterface navigation calls, per-call callback interfaces,
 * or ZTMessage messages with numeric "what" codes sent through IZTLibBase.
 */
package com.dorsara.thirdlogin.req.gamm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dorsara.assistlib.common.ActivityChecker;
import com.dorsara.assistlib.common.AppDebugConfigHelper;
import com.dorsara.assistlib.common.SecretHelper;
import com.dorsara.assistlib.common.SharedPreferencesCompat;
import com.dorsara.assistlib.common.ZTLog;
import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.assistlib.network.ZTHttpService;
import com.dorsara.assistlib.network.https.ZTHttps;
import com.dorsara.assistlib.network.https.ZTSafeHostVerifier;
import com.dorsara.assistlib.router.IExtraDecisionLoginInterceptor;
import com.dorsara.assistlib.router.IGlobalInterceptor;
import com.dorsara.assistlib.router.XRouter;
import com.dorsara.mobile.DaoMaster;
import com.dorsara.mobile.DaoSession;
import com.dorsara.mobile.base.AssistForDADCSdk;
import com.dorsara.mobile.base.BaseActivity;
import com.dorsara.mobile.base.BaseFragment;
import com.dorsara.mobile.base.CommonLoadingDialog;
import com.dorsara.mobile.base.IBroadcastReceiverAction;
import com.dorsara.mobile.base.SafetyVerifyCallback;
import com.dorsara.mobile.base.SafetyVerifyFragment;
import com.dorsara.mobile.base.URLConstants;
import com.dorsara.mobile.netmodel.AccountInfoDataBean;
import com.dorsara.mobile.netmodel.AccountInfoResBean;
import com.dorsara.mobile.netmodel.AccountListResBean;
import com.dorsara.mobile.netmodel.BaseNetBean;
import com.dorsara.mobile.netmodel.BindPhoneResBean;
import com.dorsara.mobile.netmodel.InitResBean;
import com.dorsara.mobile.netmodel.PassportTimeResBean;
import com.dorsara.mobile.netmodel.VerifyTypeResBean;
import com.dorsara.mobile.ui.ColorManager;
import com.dorsara.mobile.ui.MainActivity;
import com.dorsara.mobile.ui.ResourceManager;
import com.dorsara.mobile.ui.TetstActivity;
import com.dorsara.mobile.ui.account.AccountAuthFragment;
import com.dorsara.mobile.ui.account.AccountPhoneVerificationCodeActivity;
import com.dorsara.mobile.ui.account.AccountPhoneVerificationCodeFragment;
import com.dorsara.mobile.ui.account.BindAccountPhoneFragment;
import com.dorsara.mobile.ui.account.EmptyJumpAccountManagerActivity;
import com.dorsara.mobile.ui.account.KickOffPeopleFragment;
import com.dorsara.mobile.ui.account.QrCodeFailedActivity;
import com.dorsara.mobile.ui.bind.BindAccountPhoneActivity;
import com.dorsara.mobile.ui.common.CommonOneButtonTipsDialog;
import com.dorsara.mobile.ui.common.NoBindAccountDialog;
import com.dorsara.mobile.ui.game.EmptyJumpGameActivity;
import com.dorsara.mobile.ui.notification.RemoteService;
import com.dorsara.mobile.utils.CheckDoubleClick;
import com.dorsara.mobile.utils.CommonTool;
import com.dorsara.thirdlogin.api.ZTLibZTSdk;
import com.dorsara.thirdlogin.req.ZTApiImpl;
import com.dorsara.thirdlogin.req.ZTSendMsg;
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm;
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback;
import com.dorsara.thirdlogin.req.gamm.base.BaseZTGloableInterceptor;
import com.dorsara.thirdlogin.req.gamm.base.Constants;
import com.dorsara.thirdlogin.utils.ZTAppUtil;
import com.dorsara.thirdlogin.ztapp.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all SDK state in plain instance fields of one shared object; the code in this class
 * reaches that object through getInstance() or through its own fields.
 */
public class GammApplication {
    private String tag = "GammApplication";

    private static GammApplication instance;
    private DaoSession daoSession;
    private static final String JSON_TYPE_GAMM_SDK = "ztgamm";
    private CommonLoadingDialog loadingDialog;
    /**
     * Uid of the account currently treated as logged in. The router's login decision treats both
     * "" and "0" as logged out. setCurrentDefaultUid turns null into "", and clearUserDatas resets
     * it to "".
     */
    private String currentDefaultUid = "";
    public String currentPayUid = "";
    /**
     * Uid most recently announced through notifyAccountSwitched. loadAccountInfo compares the
     * responded uid against it so the same account is not announced twice, and isNeedSwitchAccount
     * compares it with currentDefaultUid.
     */
    private String currentSwitchedUid = "";
    private static String TAGGAMM = "GammApplication";
    /**
     * Text shown by the hidden tap sequence in onDisplaySettingButton and written to the log at
     * the end of init.
     */
    public static String currentSDKVersion = "2020-05-13 Android 0003 ;\n添加按区角色下线 ;";
    /**
     * Type codes accepted by initOrGetMibao: CALL_TYPE_INIT starts initByServer and
     * CALL_TYPE_GETMIBAO starts loadAccountInfoForMibao. Any other string starts no request.
     */
    public static String CALL_TYPE_INIT = "1";
    public static String CALL_TYPE_GETMIBAO = "2";
    /**
     * 1 turns on data collection: the router event on each navigation, the upload on returning to
     * the foreground, and starting the collection SDK. The init response overwrites it, and it
     * falls back to 0 when that response has no ext block.
     */
    public int isEnableDataCollect = 0;
    public boolean isNeedOnResume;
    public boolean isNeedRefreshAccountInfo;
    /**
     * Activities started minus activities stopped across the whole app, kept by the lifecycle
     * callbacks. A value of 1 after an increment means the first activity has become visible while
     * none were before.
     */
    public int mFinalCount = 0;
    public boolean is1078Back = false;
    public boolean isTest = false;
    public String TestJson = "";
    /**
     * One-shot flag for judgeGotoNext: when it is set, the next navigation decision goes to QR
     * scanning and the flag is cleared. scanQRCode also clears it.
     */
    public boolean isUsedForQrcode = false;
    /**
     * True while the server init request is in flight. Account checks and mibao refreshes
     * requested during that time are queued instead of sent, and initByServer refuses to start a
     * second init.
     */
    private boolean isIniting = false;
    /**
     * 原始上下文
     */
    public Context context;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static GammApplication getInstance() {
        if (null == instance) {
            instance = new GammApplication();
        }
        return instance;
    }


    /**
     * 初始化
     */
    public void init(Application app) {
        // A null application returns before context is assigned, so every later method that reads
        // context would work with null.
        if (app == null) {
            return;
        }
        // Stores the application context rather than an activity, so the reference stays valid
        // after activities finish.
        context = app.getApplicationContext();
        initPicasso(context);
        ColorManager.getInstance().init(context);
        ResourceManager.getInstance().init(context);
        // Registers the data-collection SDK with its channel, game and client identifiers before
        // any event is sent through it.
        GADCSDKApi.instance(context).registerSDK("YOUR_CHANNEL_ID", "YOUR_GAME_ID", "YOUR_CLIENT_ID");

        //内部调试用
        AppDebugConfigHelper.syncDebug(context);
        // Debug logging is switched on in all three logging facilities on every init, with no
        // build check.
        ZTLog.open(true);
        GiantSDKLog.getInstance().setDebug(true);
        IZTLibBase.getInstance().enableDebugMode();
        ZTLog.tag("gamm_sdk");

        // Every navigation routed through XRouter passes this global interceptor, which sends one
        // data-collection event when collection is enabled. The second interceptor answers the
        // router's login question from currentDefaultUid.
        XRouter.init(context, new IGlobalInterceptor() {
            @Override
            public void interceptor(Uri uri, RootFragment fragment) {
                if (isEnableDataCollect == 1) {
                    GADCSDKApi.instance(context).event("1050");
                }
            }
        }, new IExtraDecisionLoginInterceptor() {
            @Override
            public boolean loginDecision() {
                // Examples: currentDefaultUid "" gives false, "0" gives false, "12345" gives true.
                if (!TextUtils.isEmpty(currentDefaultUid) && !currentDefaultUid.equals("0")) {
                    return true;
                }
                return false;
            }
        });

        //主进程中初始化网络请求框架等
        String name = getProcessName(context, android.os.Process.myPid());
        // Only the main process, whose name equals the package name, registers the receiver,
        // builds the HTTP client and opens the database. Any other process of the app skips these
        // steps, so HTTP calls and getDaoSession are only set up in the main process.
        if (context.getPackageName().equals(name)) {
            initActivityLifecycleCallback(app);
            // A QR login the server refuses opens the failure page.
            BroadcastReceiver scanErrorReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Runs on the main thread for each scan-error broadcast and routes to the
                    // failure page through scanFailed.
                    scanFailed();
                }
            };
            IntentFilter scanErrorFilter = new IntentFilter(IBroadcastReceiverAction.ACTION_QRCODE_SCAN_ERROR);
            // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33.
            // It limits delivery to broadcasts sent by this app. Older versions use the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(scanErrorReceiver, scanErrorFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(scanErrorReceiver, scanErrorFilter);
            }

            // Domain parts passed to ZTSafeHostVerifier, which this client uses for every hostname
            // check.
            String[] baseDomain = {"loginsdk", "example"};
            // Connecting may take up to 60 s, while each read or write may stall for at most 15 s.
            // TLS uses the socket factory and trust manager supplied by ZTHttps instead of the
            // platform defaults.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .sslSocketFactory(ZTHttps.createSSLSocketFactory(), ZTHttps.getZtTrustManager())
                    .hostnameVerifier(new ZTSafeHostVerifier(baseDomain))
                    .build();
            // OkHttp runs at most one enqueued request per host at a time and queues the rest.
            // Every URL in this class uses the same host, so for example an init request and the
            // syncTime it triggers run one after the other, never in parallel.
            okHttpClient.dispatcher().setMaxRequestsPerHost(1);
            // Hands the configured client and the global interceptor to ZTHttpService. Every
            // ZTHttpService.post() call below goes through them.
            ZTHttpService.initZtHttpClient(okHttpClient, app, new BaseZTGloableInterceptor(context));
            // The DAO session exists only after this step in the main process. Elsewhere
            // getDaoSession returns null and hasHistorySelectedZone returns false.
            onInifGreenDao();
        }
        // Runs in every process, whether or not the main-process setup above ran.
        ZTLog.d("SDK init success,current version = " + currentSDKVersion);
    }

    /**
     * Picasso.setSingletonInstance throws if a singleton is already installed. The empty catch
     * lets a repeated init keep the first instance instead of failing.
     */
    public void initPicasso(Context context) {
        Picasso picasso = new Picasso.Builder(context).build();
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" for a non-positive pid, when the system gives no process list, or when no entry
     * matches. init then treats the caller as a non-main process.
     */
    public static String getProcessName(Context context, int pid) {
        if (pid <= 0) {
            return "";
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, which the next check handles.
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        if (processList == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            if (info == null) {
                continue;
            }

            if (pid == info.pid) {
                return info.processName;
            }
        }
        return "";
    }


    /**
     * 监听Activity周期
     */
    private void initActivityLifecycleCallback(Application app) {
        if (app == null) {
            return;
        }
        // The callbacks observe every activity in the application, not only SDK screens. Two
        // pieces of state come from them: the started-activity count and the weak reference to the
        // top BaseActivity.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Log.d(tag, "initActivityLifecycleCallback-onActivityCreated" + activity.toString());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(tag, "initActivityLifecycleCallback-onActivityStarted" + activity.toString());
                // Incremented on each start and decremented on each stop. For example, two screens
                // started and one stopped leave 1.
                mFinalCount++;
                if (mFinalCount == 1) {
                    SharedPreferencesCompat.getInt(activity, BaseGamm.BaseGammData.ISNOTOPENDIALOG, 0);
                }
                BaseGamm.BaseGammData.activityAount++;
                if (BaseGamm.BaseGammData.activityAount == 0 && !isCoolStart) {
                    syncTime();
                    ZTLog.i(" 从后台进入了前台");
                    if (isEnableDataCollect == 1) {
                        GADCFile.traverseToZipAndUpload(context);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(tag, "initActivityLifecycleCallback-onActivityResumed" + activity.toString());
                // Only BaseActivity instances become the top reference. Resuming any other
                // activity leaves the previous reference in place.
                if (activity instanceof BaseActivity) {
                    // A new WeakReference is made only when a different activity resumes. Because
                    // it is weak, a destroyed activity can still be collected, so readers must
                    // check get() for null.
                    if (sTopActivityWeakRef == null || activity != sTopActivityWeakRef.get()) {
                        sTopActivityWeakRef = new WeakReference<>((BaseActivity) activity);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(tag, "initActivityLifecycleCallback-onActivityPaused" + activity.toString());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(tag, "initActivityLifecycleCallback-onActivityStopped" + activity.toString());
                // Mirrors the increment in onActivityStarted, so the counter returns to 0 once
                // every started activity has stopped.
                mFinalCount--;
                ZTLog.i("onActivityStopped", "" + mFinalCount);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                Log.d(tag, "initActivityLifecycleCallback-onActivitySaveInstanceState" + activity.toString());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(tag, "initActivityLifecycleCallback-onActivityDestroyed" + activity.toString());
            }
        });
    }

    /**
     * 初始化sql
     */
    void onInifGreenDao() {
        // Opens or creates the local database file named here through the generated DaoMaster
        // helper.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "gamm_database_dao.db");
        // getWritableDatabase creates the file on first use and runs on the thread that calls
        // init.
        SQLiteDatabase db = helper.getWritableDatabase();
        // The session is kept for the life of the process and is what hasHistorySelectedZone
        // queries.
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public boolean isInit = false;

    /**
     * synchronized, so two callers cannot dispatch at the same moment. isInit becomes true after
     * the request is only enqueued, and also for an unknown type. Until that first call,
     * hasPssspodSn always answers false.
     */
    public synchronized void initOrGetMibao(String type) {
        if (CALL_TYPE_INIT.equals(type)) {
            // Example: initOrGetMibao("1") starts initByServer, and initOrGetMibao("2") starts
            // loadAccountInfoForMibao.
            initByServer();
        } else if (CALL_TYPE_GETMIBAO.equals(type)) {
            loadAccountInfoForMibao();
        }
        isInit = true;
    }

    public void initByServer() {
        // 短时间内连续点击阻止对外部发送多个个刷新通知
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        // A call skipped here or below is not queued. Nothing reruns it once the running init or
        // mibao load finishes.
        if (isIniting) {
            return;
        }
        if (isLoadingMibaoInfo) {
            return;
        }
        // Set before enqueueing. onSuccess, both failure handlers and onFinish clear it again.
        isIniting = true;

        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("app_version", getAppversion());
        ZTHttpService.post()
                .addParams(parames)
                .url("https://api.loginsdk.example/manito/common/init")
                .enqueue(new BaseHttpAsyncCallback<InitResBean>() {

                    @Override
                    public boolean onSuccess(Request request, InitResBean bean) {
                        // When the base callback rejects the response, the navigation interface's
                        // unknowError is called through initUnKnowError.
                        if (!super.onSuccess(request, bean)) {
                            initUnKnowError();
                            return false;
                        }
                        // Only the first element of the data list is used.
                        if (bean != null && bean.getData() != null && bean.getData().get(0) != null) {
                            InitResBean.InitDataBean data = bean.getData().get(0);
                            // Device id and key are stored before anything else reads them.
                            // handle1005OrLogout later keeps exactly these two values, together
                            // with the device fingerprint, when it wipes the store.
                            SharedPreferencesCompat.newBuilder(context).
                                    put(BaseGamm.BaseGammData.DEVICE_ID, data.getDevice_id()).
                                    put(BaseGamm.BaseGammData.RAND_KEY, data.getMd5_key())
                                    .apply();
                            // Blocks whichever thread runs this callback for 50 ms before the
                            // deferred requests below are sent. An interrupt is only printed.
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Replays a checkAccountInfo that arrived during init. The flag and
                            // cacheUid are cleared so the check runs once. If init fails, both
                            // stay set until a later init succeeds.
                            if (!TextUtils.isEmpty(cacheUid) && isRequestCheckAccount) {
                                loadAccountInfoForSDKCheck(cacheUid);
                                isRequestCheckAccount = false;
                                cacheUid = null;
                            }
                            // Replays a loadAccountInfoForMibao that arrived during init.
                            if (isRequestGetMiBao) {
                                innerLoadAccountInfoForMibao();
                                isRequestGetMiBao = false;
                            }
                            // Reset first, so a response without Android version data means no
                            // forced upgrade, and a value left by an earlier init does not carry
                            // over.
                            BaseGamm.BaseGammData.isForceUpdate = 0;
                            if (data.getVersion() != null && data.getVersion().getAndroid() != null) {
                                BaseGamm.BaseGammData.isForceUpdate = data.getVersion().getAndroid().getForce_upgrade();
                            }
                            // Same reset pattern: a response without ext turns collection off.
                            isEnableDataCollect = 0;
                            if (data.getExt() != null) {
                                isEnableDataCollect = data.getExt().getEnable_data_collect();
                            }
                            // Starts the collection SDK only when the server enables it. Any
                            // exception is swallowed so the rest of init still runs.
                            if (isEnableDataCollect == 1) {
                                try {
                                    AssistForDADCSdk.gadcsdk(context);
                                } catch (Exception e) {
                                }
                            }
                            // The fingerprint joins device id, app version and OS API level as
                            // text. For example, "abc" + "1.3.4" + 33 gives "abc1.3.433", which is
                            // then hashed. A change to any part leads to a new device
                            // registration.
                            String deviceInfo = data.getDevice_id() + getAppversion() + Build.VERSION.SDK_INT;
                            String md5 = SecretHelper.md5Simple(deviceInfo);

                            // Clock sync runs on every successful init without a callback.
                            syncTime();

                            String md5Key = SharedPreferencesCompat.get(context, BaseGamm.BaseGammData.DEVICE_MD5_KEY, "");
                            // A matching stored fingerprint skips registration and goes straight
                            // to navigation. Otherwise deviceInfo registers the device, stores
                            // this fingerprint and then navigates. Until the first successful
                            // registration, the stored value is the "" default.
                            if (md5Key.equals(md5)) {
                                judgeGotoNext();
                            } else {
                                deviceInfo(md5);
                            }
                            // Cleared here as well as in onFinish, so the flag is already false
                            // when deferred work started above checks it.
                            isIniting = false;
                            return true;
                        } else {
                            // Data missing: returns false without navigating, and the flag is
                            // cleared in onFinish.
                            return false;
                        }
                    }

                    @Override
                    public void onNetFailure(Request call, Throwable tr) {
                        // A network failure reports unknowError and releases the init guard.
                        super.onNetFailure(call, tr);
                        initUnKnowError();
                        isIniting = false;
                    }

                    @Override
                    public void onServerFailure(Request call, int statusCode, String errorMsg) {
                        // A server failure reports unknowError and releases the init guard.
                        super.onServerFailure(call, statusCode, errorMsg);
                        initUnKnowError();
                        isIniting = false;
                    }

                    @Override
                    public void onFinish(Request request, boolean success) {
                        // Clears the flag once more when the request finishes.
                        super.onFinish(request, success);
                        isIniting = false;
                    }
                });
    }

    public void showSDKCommonLoading() {
        // Works only when the library's current activity passes ActivityChecker. Any open dialog
        // is dismissed before a new one is created, so at most one loading dialog is referenced.
        if (ActivityChecker.checkActivity(IZTLibBase.getInstance().getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = new CommonLoadingDialog(IZTLibBase.getInstance().getActivity());
            loadingDialog.show();
        }
    }

    public void hideSDKCommonLoading() {
        // If the activity check fails, the dialog is neither dismissed nor forgotten, so the next
        // show or hide call deals with it.
        if (ActivityChecker.checkActivity(IZTLibBase.getInstance().getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }


    ////////////////////////////// 客户端同步服务器时间 /////////////////////////////////////

    /**
     * 同步时间
     */
    public void syncTime() {
        // Fire-and-forget form with no callback, used by init, the lifecycle callback and logout.
        syncTime(null);
    }

    /**
     * 同步时间
     */
    public void syncTime(final GammApplicationInerfaceSyncTime gammApplicationInerfaceleLoadAccountInfo) {
        // Asks the server for two clock values and stores how far each is from the device clock,
        // in seconds. The optional callback hears success or failure.
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("app_version", getAppversion());
        ZTHttpService.post()
                .addParams(parames)
                .url("https://api.loginsdk.example/manito/common/passpod-time")
                .enqueue(new BaseHttpAsyncCallback<PassportTimeResBean>() {
                    @Override
                    public boolean onSuccess(Request request, PassportTimeResBean bean) {
                        // Any rejected or failed response calls onSyncTimeFailed, and leaves
                        // previously stored offsets untouched.
                        if (!super.onSuccess(request, bean)) {
                            if (gammApplicationInerfaceleLoadAccountInfo != null) {
                                gammApplicationInerfaceleLoadAccountInfo.onSyncTimeFailed();
                            }
                            return false;
                        }
                        // Device time in whole seconds. Without data, both remote values fall back
                        // to this, so both stored offsets become 0.
                        long local = System.currentTimeMillis() / 1000;
                        // 米宝的时间
                        long pass = (bean != null && bean.getData() != null && bean.getData().get(0) != null)
                                ? bean.getData().get(0).getPasspod_time() : local;

                        // 本地时间与米宝时间的相差时长
                        long timeDiff = pass - local;
                        // ! 持久化米宝时间及其与本地时间的相差时长
                        SharedPreferencesCompat.newBuilder(context).
                                put("MIBAO_TIME", pass)
                                .apply();
                        // Each key is written through its own builder and apply().
                        // SharedPreferences makes applied values visible in memory at once, even
                        // before they reach disk.
                        SharedPreferencesCompat.newBuilder(context).
                                put(BaseGamm.BaseGammData.MIBAO_TIME_DIFF, timeDiff)
                                .apply();

                        // 服务器的时间
                        long server = (bean != null && bean.getData() != null && bean.getData().get(0) != null)
                                ? bean.getData().get(0).getServer_time() : local;

                        // 本地时间与服务器时间的相差时长
                        long serverTimeDiff = server - local;
                        // ! 持久化本地时间与服务器时间的相差时长
                        SharedPreferencesCompat.newBuilder(context).
                                put(BaseGamm.BaseGammData.SEVER_TIME_DIFF, serverTimeDiff)
                                .apply();

                        // Called only after all three values have been applied.
                        if (gammApplicationInerfaceleLoadAccountInfo != null) {
                            gammApplicationInerfaceleLoadAccountInfo.onSyncTimeSuccess();
                        }

                        return true;
                    }

                    @Override
                    public void onNetFailure(Request call, Throwable tr) {
                        super.onNetFailure(call, tr);
                        if (gammApplicationInerfaceleLoadAccountInfo != null) {
                            gammApplicationInerfaceleLoadAccountInfo.onSyncTimeFailed();
                        }
                    }

                    @Override
                    public void onServerFailure(Request call, int statusCode, String errorMsg) {
                        super.onServerFailure(call, statusCode, errorMsg);
                        if (gammApplicationInerfaceleLoadAccountInfo != null) {
                            gammApplicationInerfaceleLoadAccountInfo.onSyncTimeFailed();
                        }
                    }
                });
    }

    /**
     * Per-call result for syncTime(callback). Exactly one method fires per request in the handlers
     * shown.
     */
    public interface GammApplicationInerfaceSyncTime {
        void onSyncTimeSuccess();

        void onSyncTimeFailed();
    }

    public void logoutByServer() {
        // The cached third-party login is deleted before the request is sent, so it is gone even
        // if the server call fails. The rest of the logout runs only when the server accepts.
        deleteCachedInfo();
        HashMap<String, Object> map = new HashMap<String, Object>();
        ZTHttpService.post()
                .addParams(map)
                .url("https://api.loginsdk.example/manito/device/logout")
                .enqueue(new BaseHttpAsyncCallback<BaseNetBean>() {
                    @Override
                    public boolean onSuccess(Request request, BaseNetBean bean) {
                        if (!super.onSuccess(request, bean)) {
                            return false;
                        }
                        // Runs the full local logout: it broadcasts to the remote service, clears
                        // user state and the store, resyncs time, sends message 7 and closes
                        // activities. Afterwards the login flag is reset, and the dialog flag is
                        // written into the just-cleared store.
                        handle1005OrLogout();
                        MainActivity.gammIsLogin = 0;
                        SharedPreferencesCompat.newBuilder(context)
                                .put(BaseGamm.BaseGammData.ISNOTOPENDIALOG, 0)
                                .apply();
                        return true;
                    }

                    @Override
                    public void onNetFailure(Request call, Throwable tr) {
                        super.onNetFailure(call, tr);
                    }

                    @Override
                    public void onServerFailure(Request call, int statusCode, String errorMsg) {
                        super.onServerFailure(call, statusCode, errorMsg);
                    }
                });
    }

    /**
     * Uid kept for a checkAccountInfo request that must wait for init to finish.
     */
    public String cacheUid;
    private boolean isRequestCheckAccount = false;
    private boolean isRequestGetMiBao = false;

    /**
     * Saves the uid, then checks at once unless init is running. In that case the successful init
     * replays the check with the saved uid.
     */
    public void checkAccountInfo(String finalUid) {
        cacheUid = finalUid;
        if (isIniting) {
            isRequestCheckAccount = true;
        } else {
            loadAccountInfoForSDKCheck(finalUid);
        }
    }

    ////////////////////////////// 设备注册 /////////////////////////////////////

    /***
     * 设备注册. md5, the device fingerprint, is stored once the server accepts the registration.
     */
    public void deviceInfo(final String md5) {
        // The fingerprint is stored only when the server accepts. This callback overrides only
        // onSuccess, so after a failed registration nothing is stored and judgeGotoNext is not
        // reached from here.
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("app_version", getAppversion());
        parames.put("os", "android");
        parames.put("c_model", android.os.Build.MODEL);
        parames.put("os_version", android.os.Build.VERSION.SDK_INT);
        ZTHttpService.post()
                .addParams(parames)
                .url("https://api.loginsdk.example/manito/device/info")
                .enqueue(new BaseHttpAsyncCallback<BaseNetBean>() {

                    @Override
                    public boolean onSuccess(Request request, BaseNetBean bean) {

                        if (!super.onSuccess(request, bean)) {
                            return false;
                        }
                        // Stored before navigating, so the next init with the same device id, app
                        // version and API level skips registration.
                        SharedPreferencesCompat.newBuilder(context).
                                put(BaseGamm.BaseGammData.DEVICE_MD5_KEY, md5)
                                .apply();
                        judgeGotoNext();
                        return true;
                    }
                });

    }


    ////////////////////////////// 获取账号列表 //////////////////////////////////

    /**
     * 获取账号列表
     */
    public void gaAccountList() {
        // The request carries no parameters of its own.
        final HashMap<String, Object> map = new HashMap<String, Object>();
        ZTHttpService.post()
                .addParams(map)
                .url("https://api.loginsdk.example/manito/account/lists")
                .enqueue(new BaseHttpAsyncCallback<AccountListResBean>() {

                    @Override
                    public boolean onSuccess(Request request, AccountListResBean bean) {
                        // A rejected response ends here. No message 81 is sent in that case.
                        if (!super.onSuccess(request, bean)) {
                            return false;
                        }
                        // Success sends the first data element ({"lists":[...]}) as message 81
                        // with code 0. Failures send code -1 with "{}".
                        String json = new Gson().toJson(bean.getData().get(0));
                        sendGetGaACCountListMsg(81, 0, json);
                        return true;
                    }

                    @Override
                    public void onNetFailure(Request call, Throwable tr) {
                        super.onNetFailure(call, tr);
                        // Network and server failures both send message 81 with code -1 and "{}".
                        sendGetGaACCountListMsg(81, -1, "{}");
                    }

                    @Override
                    public void onServerFailure(Request call, int statusCode, String errorMsg) {
                        super.onServerFailure(call, statusCode, errorMsg);
                        sendGetGaACCountListMsg(81, -1, "{}");
                    }
                });
    }

    /**
     * 获取缓存过的登录手机号
     */
    public String getCahcedLoginPhone() {
        // Read from the library's context under "zt_phoneNum". deleteCachedInfo removes this key.
        return ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "zt_phoneNum");
    }

    /**
     * 第三方登录后绑定账号
     */
    public void bindUidBackground(final GammApplicationInterfaceBindThirdAccount gammApplicationInterfaceBindThirdAccount) {
        // Binds the third-party login saved in ZTSharedPrefs to a passpod account. If the uid,
        // token or generated passpod is empty, no request is sent and onBindSuccess is reported,
        // so the caller goes on as if nothing needed binding.
        Log.d(tag, "bindUidBackground");
        final String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "zt_uid");
        String access_token = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "zt_accessToken");
        String passpod = ZTAppUtil.generateNewPasspod(context);
        Log.d(tag, "bindUidBackground，uid:" + uid);
        if (TextUtils.isEmpty(uid)
                || TextUtils.isEmpty(passpod)
                || TextUtils.isEmpty(access_token)
        ) {
            gammApplicationInterfaceBindThirdAccount.onBindSuccess();
            return;
        }
        Map<String, Object> parames = new HashMap<String, Object>();
        // The token, uid and generated passpod are sent under the scene "bind".
        parames.put("accessToken", access_token);
        parames.put("uid", uid);
        parames.put("passwd", passpod);
        parames.put("verify_scene", "bind");
        ZTHttpService.post()
                .addParams(parames)
                .url("https://api.loginsdk.example/manito/account/bind-third-part-account")
                .enqueue(new BaseHttpAsyncCallback<BaseNetBean>() {

                    @Override
                    public boolean onSuccess(Request request, BaseNetBean bean) {
                        Log.d(tag, "bindUidBackground onSuccess");
                        if (!super.onSuccess(request, bean)) {
                            if (bean != null) {
                                int errorCode = bean.getCode();
                                // These codes mean the server wants extra verification before
                                // binding. The caller receives onBindChecked with the uid so it
                                // can start verification.
                                if (errorCode == Constants.VERIFY_MIBAO_CARD
                                        || errorCode == 2001
                                        || errorCode == Constants.VERIFY_PHONE
                                        || errorCode == Constants.VERIFY_IDCARD
                                        || errorCode == Constants.VERIFY_EMAIL_CARD) {
                                    if (gammApplicationInterfaceBindThirdAccount != null) {
                                        gammApplicationInterfaceBindThirdAccount.onBindChecked(uid);
                                    }
                                    return false;
                                } else if (errorCode == Constants.ACCOUNT_HAS_BIND) {
                                    if (gammApplicationInterfaceBindThirdAccount != null) {
                                        gammApplicationInterfaceBindThirdAccount.onBindSuccess();
                                    }
                                    return true;
                                }
                            }
                            // Any other rejection, or a null bean, reports onBindFailed.
                            if (gammApplicationInterfaceBindThirdAccount != null) {
                                gammApplicationInterfaceBindThirdAccount.onBindFailed();
                            }
                            return false;
                        }

                        // Code 0 reports onBindChecked, not onBindSuccess, so the caller treats a
                        // plain success the same way as a verification-required response.
                        if (bean.getCode() == 0) {
                            if (gammApplicationInterfaceBindThirdAccount != null) {
                                gammApplicationInterfaceBindThirdAccount.onBindChecked(uid);
                            }
                        } else {
                            if (gammApplicationInterfaceBindThirdAccount != null) {
                                gammApplicationInterfaceBindThirdAccount.onBindFailed();
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onServerFailure(Request call, int statusCode, String errorMsg) {
                        Log.d(tag, "bindUidBackground onServerFailure");
                        super.onServerFailure(call, statusCode, errorMsg);
                        // Server and network failures report onBindFailed.
                        if (gammApplicationInterfaceBindThirdAccount != null) {
                            gammApplicationInterfaceBindThirdAccount.onBindFailed();
                        }
                    }

                    @Override
                    public void onNetFailure(Request call, Throwable tr) {
                        Log.d(tag, "bindUidBackground onNetFailure");
                        super.onNetFailure(call, tr);
                        if (gammApplicationInterfaceBindThirdAccount != null) {
                            gammApplicationInterfaceBindThirdAccount.onBindFailed();
                        }
                    }
                });
    }


    /**
     * 第三方账号绑定结果回调
     */
    public interface GammApplicationInterfaceBindThirdAccount {
        /**
         * onBindChecked fires for code 0 and for the verification codes. onBindSuccess fires for
         * missing local credentials and for an already-bound account. onBindFailed covers every
         * other outcome.
         */
        void onBindChecked(String uid);

        void onBindFailed();

        void onBindSuccess();
    }


    ////////////////////////////// 安全验证 /////////////////////////////////////

    /**
     * 查询安全验证方式
     */
    public void queryVerifyType(final String type, final String uid, final SafetyVerifyCallback safetyVerifyCallback) {
        Log.d(tag, "queryVerifyType");
        Map<String, Object> parames = new HashMap<>();

        // Asks which verification methods the server offers for a scene and uid.
        parames.put("verify_scene", type);
        parames.put("uid", uid);
        ZTHttpService.post()
                .addParams(parames)
                .url("https://api.loginsdk.example/manito/verify/verify-type")
                .enqueue(new BaseHttpAsyncCallback<VerifyTypeResBean>() {
                    @Override
                    public boolean onSuccess(Request request, VerifyTypeResBean bean) {
                        Log.d(tag, "queryVerifyType onSuccess");
                        // The "%s" placeholders in the message are replaced with "*", and
                        // rawResponse is blanked before the bean is handed on. If the bean is
                        // null, the callback reports failure.
                        if (bean != null) {
                            if (bean.getMsg() != null) {
                                bean.setMsg(bean.getMsg().replace("%s", "*"));
                            }
                            bean.rawResponse = "";
                        }
                        if (safetyVerifyCallback != null) {
                            // Success here means only that a bean arrived. The base callback's
                            // check is not consulted, so a bean carrying an error code still
                            // reaches the caller with true.
                            safetyVerifyCallback.onFinished(bean != null, uid, bean);
                        }
                        return true;
                    }

                    @Override
                    public void onServerFailure(Request call, int statusCode, String errorMsg) {
                        Log.d(tag, "queryVerifyType onSuccess");
                        super.onServerFailure(call, statusCode, errorMsg);
                        if (safetyVerifyCallback != null) {
                            // Server and network failures pass false and a null bean.
                            safetyVerifyCallback.onFinished(false, uid, null);
                        }
                    }

                    @Override
                    public void onNetFailure(Request call, Throwable tr) {
                        Log.d(tag, "queryVerifyType onSuccess");
                        super.onNetFailure(call, tr);
                        if (safetyVerifyCallback != null) {
                            safetyVerifyCallback.onFinished(false, uid, null);
                        }
                    }
                });
    }

    /**
     * Same flow as queryVerifyType, but it uses the pre_verify endpoint and writes no log lines.
     */
    public void queryVerifyTypePre(final String type, final String uid, final SafetyVerifyCallback safetyVerifyCallback) {
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("verify_scene", type);
        parames.put("uid", uid);
        ZTHttpService.post()
                .addParams(parames)
                .url("https://api.loginsdk.example/pre_verify/account/verify-type")
                .enqueue(new BaseHttpAsyncCallback<VerifyTypeResBean>() {
                    @Override
                    public boolean onSuccess(Request request, VerifyTypeResBean bean) {
                        // Masks "%s" and blanks rawResponse in the same way as queryVerifyType.
                        if (bean != null) {
                            if (bean.getMsg() != null) {
                                bean.setMsg(bean.getMsg().replace("%s", "*"));
                            }
                            bean.rawResponse = "";
                        }
                        if (safetyVerifyCallback != null) {
                            safetyVerifyCallback.onFinished(bean != null, uid, bean);
                        }
                        return true;
                    }

                    @Override
                    public void onServerFailure(Request call, int statusCode, String errorMsg) {
                        super.onServerFailure(call, statusCode, errorMsg);
                        if (safetyVerifyCallback != null) {
                            safetyVerifyCallback.onFinished(false, uid, null);
                        }
                    }

                    @Override
                    public void onNetFailure(Request call, Throwable tr) {
                        super.onNetFailure(call, tr);
                        if (safetyVerifyCallback != null) {
                            safetyVerifyCallback.onFinished(false, uid, null);
                        }
                    }
                });
    }

    /**
     * Shows loading on the fragment, asks for the verification types, and hides loading when the
     * answer comes. On success it opens the safe-verify page for a result with RequestCode. On
     * failure it shows the server's message, or a default text when there is none.
     */
    public void mergeVerify(final BaseFragment fragment, final String type, String uid, final int RequestCode) {
        Log.d(tag, "mergeVerify");
        if (fragment != null) {
            fragment.showCommonLoading();
        }
        queryVerifyType(type, uid, new SafetyVerifyCallback() {
            @Override
            public void onFinished(boolean isSuccessed, @Nullable String uid, @Nullable VerifyTypeResBean info) {
                if (fragment != null) {
                    fragment.hideCommonLoading();
                }
                if (isSuccessed) {
                    BaseActivity baseActivity = null;
                    // Routing needs a live top BaseActivity. Without one, a successful query opens
                    // nothing and shows no toast.
                    if (sTopActivityWeakRef != null) {
                        baseActivity = sTopActivityWeakRef.get();
                    }
                    if (ActivityChecker.checkActivity(baseActivity)) {
                        new XRouter.XRouterBuilder()
                                .from(fragment)
                                .hide()
                                .to("gamm://safeverify" + "?" + SafetyVerifyFragment.Companion.getDATA() + "=" + new Gson().toJson(info)
                                        + "&991&" + SafetyVerifyFragment.Companion.getUID() + "=" + uid +
                                        "&991&" + SafetyVerifyFragment.Companion.getSCEEN() + "=" + type)
                                .startForResult(RequestCode);
                    }
                } else {
                    if (info != null && info.getMsg() != null) {
                        showToast(info.getMsg());
                    } else {
                        showToast("认证失败");
                    }
                }
            }
        });
    }


    ////////////////////////////// 账号Info  /////////////////////////////////////

    public interface GammApplicationInerfaceLoadAccountInfo {
        /**
         * Result for account-info loads. Exactly one of the two methods fires per path in
         * loadAccountInfo, except where error1043 hands the decision to the extended interface.
         */
        void onLoadAccountFailed();

        void onLoadAccountSuccess(AccountInfoResBean bean);
    }

    /**
     * Adds a hook whose return value becomes the return value of error1043 for that load.
     */
    public interface GammInerfaceLoadAccountInfoExtend extends GammApplicationInerfaceLoadAccountInfo {
        boolean handlerError1043();
    }

    /**
     * 获取身份认证的账号
     */
    public void loadAccountInfoForAuth(String queryUid, final GammApplicationInerfaceLoadAccountInfo gammApplicationInerfaceleLoadAccountInfo) {
        // Loads the given uid without announcing a switch, closing activities or saving it as the
        // current account.
        loadAccountInfo(queryUid, gammApplicationInerfaceleLoadAccountInfo, false, false, false);
    }

    public void loadAccountInfo(final GammApplicationInerfaceLoadAccountInfo gammApplicationInerfaceleLoadAccountInfo) {
        // No uid means the server picks the account. The result is announced as a switch and saved
        // as current, and activities stay open.
        loadAccountInfo(null, gammApplicationInerfaceleLoadAccountInfo, true, false, true);
    }

    public void loadAccountInfo(final GammInerfaceLoadAccountInfoExtend gammInerfaceLoadAccountInfoExtend) {
        // Same as the plain form, except that code 1043 is handled by the extended callback's
        // handlerError1043.
        loadAccountInfo(null, null, gammInerfaceLoadAccountInfoExtend, true, true, true);
    }

    /**
     * 获取指定的账号
     */
    public void loadAccountInfo(String queryUid, final GammApplicationInerfaceLoadAccountInfo gammApplicationInerfaceleLoadAccountInfo, final boolean isSendMsgAboutSwitch, final boolean isCloseAllActivity, boolean isSaveCurrrentAccount) {
        // Public entry that lets the caller choose all three behaviours, with no extended
        // callback.
        loadAccountInfo(queryUid, gammApplicationInerfaceleLoadAccountInfo, null, isSendMsgAboutSwitch, isCloseAllActivity, isSaveCurrrentAccount);
    }

    /**
     * 获取指定的账号
     */
    private void loadAccountInfo(String queryUid, final GammApplicationInerfaceLoadAccountInfo gammApplicationInerfaceleLoadAccountInfo
            , final GammInerfaceLoadAccountInfoExtend gammInerfaceLoadAccountInfoExtend
            , final boolean isSendMsgAboutSwitch, final boolean isCloseAllActivity, final boolean isSaveCurrrentAccount) {
        // The uid parameter is sent only when it is non-empty. Otherwise the server decides which
        // account to return.
        Map<String, Object> parames = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(queryUid)) {
            parames.put("uid", queryUid);
        }
        ZTHttpService.post()
                .addParams(parames)
                .url("https://api.loginsdk.example/manito/account/info")
                .enqueue(new BaseHttpAsyncCallback<AccountInfoResBean>() {

                    @Override
                    public boolean onSuccess(Request request, AccountInfoResBean bean) {
                        // A rejected response calls onLoadAccountFailed on every callback that was
                        // given.
                        if (!super.onSuccess(request, bean)) {
                            if (gammApplicationInerfaceleLoadAccountInfo != null) {
                                gammApplicationInerfaceleLoadAccountInfo.onLoadAccountFailed();
                            }
                            if (gammInerfaceLoadAccountInfoExtend != null) {
                                gammInerfaceLoadAccountInfoExtend.onLoadAccountFailed();
                            }
                            return false;
                        }
                        if (bean != null && bean.getData() != null && !bean.getData().isEmpty()) {
                            String uid = bean.getData().get(0).getUid();
                            // The first account in data is the one used. It counts as locked when
                            // is_locked equals the SDK's lock code.
                            boolean isAccountLocked = bean.getData().get(0).is_locked == URLConstants.GAMM_SDK_ACCOUNT_LOCK_CODE_TRUE;
                            // Example: with currentSwitchedUid "100" and an unlocked response for
                            // "200", the switch is announced, "200" is recorded, the phone is
                            // saved and a non-empty mibao is sent. A second response for "200"
                            // announces nothing.
                            if (isSendMsgAboutSwitch && (!currentSwitchedUid.equals(uid)) && !isAccountLocked) {
                                notifyAccountSwitched(bean.getData().get(0).getAccount(), uid, bean.getData().get(0).getAccessToken(), isCloseAllActivity);
                                currentSwitchedUid = uid;
                                saveCertifiedPhoneNumber(bean.getData().get(0).phonenum);
                                ZTLibZTSdk.sendNoEmptyMibao();
                            }
                            // A locked account sends an empty mibao whether or not switch messages
                            // were requested.
                            if (isAccountLocked) {
                                ZTLibZTSdk.sendEmptyMibao();
                            }
                            // Written through getInstance(), which is this same object.
                            if (isSaveCurrrentAccount) {
                                GammApplication.getInstance().currentAccount = bean.getData().get(0);
                                GammApplication.getInstance().setCurrentDefaultUid(uid);
                            }
                            if (gammApplicationInerfaceleLoadAccountInfo != null) {
                                gammApplicationInerfaceleLoadAccountInfo.onLoadAccountSuccess(bean);
                            }
                            if (gammInerfaceLoadAccountInfoExtend != null) {
                                gammInerfaceLoadAccountInfoExtend.onLoadAccountSuccess(bean);
                            }
                            return true;
                        }
                        // Empty data reports failure, but returns true.
                        if (gammApplicationInerfaceleLoadAccountInfo != null) {
                            gammApplicationInerfaceleLoadAccountInfo.onLoadAccountFailed();
                        }
                        if (gammInerfaceLoadAccountInfoExtend != null) {
                            gammInerfaceLoadAccountInfoExtend.onLoadAccountFailed();
                        }
                        return true;
                    }


                    @Override
                    public void onNetFailure(Request call, Throwable tr) {
                        super.onNetFailure(call, tr);
                        if (gammApplicationInerfaceleLoadAccountInfo != null) {
                            gammApplicationInerfaceleLoadAccountInfo.onLoadAccountFailed();
                        }
                        if (gammInerfaceLoadAccountInfoExtend != null) {
                            gammInerfaceLoadAccountInfoExtend.onLoadAccountFailed();
                        }
                    }

                    @Override
                    public void onServerFailure(Request call, int statusCode, String errorMsg) {
                        super.onServerFailure(call, statusCode, errorMsg);
                        if (gammApplicationInerfaceleLoadAccountInfo != null) {
                            gammApplicationInerfaceleLoadAccountInfo.onLoadAccountFailed();
                        }
                        if (gammInerfaceLoadAccountInfoExtend != null) {
                            gammInerfaceLoadAccountInfoExtend.onLoadAccountFailed();
                        }
                    }

                    // The plain callback is always told the load failed here. With an extended
                    // callback, its handlerError1043 decides the return value. Otherwise the base
                    // handling applies.
                    @Override
                    public boolean error1043() {
                        //如果某个页面没有未绑定账号的提示，那么需主动触发 gammApplicationInerfaceleLoadAccountInfo.onLoadAccountFailed()，不然会没有回调
                        if (gammApplicationInerfaceleLoadAccountInfo != null) {
                            gammApplicationInerfaceleLoadAccountInfo.onLoadAccountFailed();
                        }
                        if (gammInerfaceLoadAccountInfoExtend != null) {
                            return gammInerfaceLoadAccountInfoExtend.handlerError1043();
                        }
                        return super.error1043();
                    }

                    @Override
                    public boolean error1078(AccountInfoResBean bean) {
                        // When error 1078 still comes with account data, both callbacks receive it
                        // as a success. Without data they receive a failure. Both paths return
                        // false after the base handler has run.
                        super.error1078(bean);
                        if (bean != null && bean.getData() != null && !bean.getData().isEmpty()) {
                            if (gammApplicationInerfaceleLoadAccountInfo != null) {
                                gammApplicationInerfaceleLoadAccountInfo.onLoadAccountSuccess(bean);
                            }
                            if (gammInerfaceLoadAccountInfoExtend != null) {
                                gammInerfaceLoadAccountInfoExtend.onLoadAccountSuccess(bean);
                            }
                            return false;
                        }
                        if (gammApplicationInerfaceleLoadAccountInfo != null) {
                            gammApplicationInerfaceleLoadAccountInfo.onLoadAccountFailed();
                        }
                        if (gammInerfaceLoadAccountInfoExtend != null) {
                            gammInerfaceLoadAccountInfoExtend.onLoadAccountFailed();
                        }
                        return false;
                    }
                });
    }

    /**
     * Chooses the screen after init or registration. A pending QR request wins and is consumed.
     * With no passpod sn the user binds a phone. With an sn but leftover third-party cache, the
     * user also binds a phone. Only an sn with no such cache leads to main.
     */
    public void judgeGotoNext() {
        if (isUsedForQrcode) {
            isUsedForQrcode = false;
            gotoScanQRCode();
        } else if (!hasPssspodSn()) {
            gotoBindPhone();
        } else {
            if (hasCachedinfo()) {
                gotoBindPhone();
            } else {
                gotoMain();
            }
        }
    }

    /**
     * True when any one of the three third-party login values is non-empty. For example, a stored
     * token alone is enough.
     */
    public boolean hasCachedinfo() {
        String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "zt_uid");
        String account = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "zt_account");
        String token = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "zt_accessToken");
        if (!TextUtils.isEmpty(uid)) {
            return true;
        }
        if (!TextUtils.isEmpty(account)) {
            return true;
        }
        if (!TextUtils.isEmpty(token)) {
            return true;
        }
        return false;
    }

    public void deleteCachedInfo() {
        // Removes the five third-party login keys and ZTApiImpl's own cache. Values in
        // SharedPreferencesCompat, such as the passpod sn, stay.
        ZTSharedPrefs.deleteValue(IZTLibBase.getInstance().getContext(), "zt_accessToken");
        ZTSharedPrefs.deleteValue(IZTLibBase.getInstance().getContext(), "zt_phoneNum");
        ZTSharedPrefs.deleteValue(IZTLibBase.getInstance().getContext(), "zt_uid");
        ZTSharedPrefs.deleteValue(IZTLibBase.getInstance().getContext(), "zt_account");
        ZTSharedPrefs.deleteValue(IZTLibBase.getInstance().getContext(), "zt_data_list");
        ZTApiImpl.getInstance().deleteCachedInfo();
    }


    public void sendMobileCode(String mobile, Map<String, String> map) {
        // An empty phone number is only logged. No request is sent and no message goes out.
        if (TextUtils.isEmpty(mobile)) {
            Log.e(TAGGAMM, "mobile is null,please input's mobile!");
            return;
        }

        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("phone", mobile);
        try {
            // Only a "type" entry that parses to 1 sends "1". For example, {"type":"1"} sends "1",
            // {"type":"2"} sends "0", and {"type":"x"} or a map without "type" fails to parse, so
            // it is caught and sends "0".
            if (map != null && map.size() > 0) {
                if ((Integer.parseInt(map.get("type"))) == 1) {
                    parames.put("type", "1");
                } else {
                    parames.put("type", "0");
                }
            } else {
                parames.put("type", "0");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            parames.put("type", "0");
        }

        try {
            // The try only covers building and enqueueing the request. Errors reported later
            // arrive through the callback.
            ZTHttpService.post().url("https://api.loginsdk.example/manito/device/send-mpcode").addParams(parames).enqueue(new BaseHttpAsyncCallback<BaseNetBean>() {
                @Override
                public boolean onSuccess(Request request, BaseNetBean bean) {
                    if (!super.onSuccess(request, bean)) {
                        return false;
                    }

                    // Success sends message 53 with code 0 and the response as JSON. A rejected
                    // response or a network failure sends nothing from this callback.
                    if (ZTSendMsg.getInstance() != null) {
                        giantGAMMSDKSendMessage(53, 0, new Gson().toJson(bean));
                    }
                    return true;
                }

                @Override
                public void onServerFailure(final Request call, final int statusCode, final String errorMsg) {
                    super.onServerFailure(call, statusCode, errorMsg);
                    if (ZTSendMsg.getInstance() != null) {
                        // A server failure reports code 53 with the HTTP status and message
                        // through ZTSendMsg.
                        ZTSendMsg.getInstance().loginCancelOrError(53, statusCode, errorMsg);
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    public void bindPhoneForLogin(Map<String, String> map) {
        Map<String, Object> parames = new HashMap<String, Object>();
        // A null or empty map is only logged. Otherwise the cached third-party login is deleted
        // first, and the map's "account" and "password" are sent as phone and mpcode, together
        // with the device IP.
        if (map != null && map.size() > 0) {
            deleteCachedInfo();
            String account = map.get("account");
            String mpcode = map.get("password");
            String ip = CommonTool.INSTANCE.getIp();
            parames.put("phone", account);
            parames.put("mpcode", mpcode);
            parames.put("bind_sence", 1);
            parames.put("ip", ip);
            getInstance().showSDKCommonLoading();
            ZTHttpService.post()
                    .addParams(parames)
                    .url("https://api.loginsdk.example/manito/device/bind-phone")
                    .enqueue(new BaseHttpAsyncCallback<BindPhoneResBean>() {

                        @Override
                        public boolean onSuccess(Request request, BindPhoneResBean bean) {
                            // A rejection sends message 1 with the bean's errorCode and JSON, or
                            // with 0 and "{}" when there is no bean.
                            if (!super.onSuccess(request, bean)) {
                                int errorCode = 0;
                                String json = "{}";
                                if (bean != null) {
                                    errorCode = bean.errorCode;
                                    json = new Gson().toJson(bean);
                                }
                                giantGAMMSDKSendMessage(1, errorCode, json);
                                return false;
                            }

                            if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                                BindPhoneResBean.BindPhoneDataBean bindPhoneDataBean = bean.getData().get(0);
                                // Saving the passpod sn makes hasPssspodSn true from now on, which
                                // changes later judgeGotoNext decisions. The account for the
                                // returned uid is then loaded as a login.
                                SharedPreferencesCompat.newBuilder(context).
                                        put(BaseGamm.BaseGammData.PASSPOD_SN, bindPhoneDataBean.getPasspod_sn()).
                                        put(BaseGamm.BaseGammData.PASSPOD_TOKEN, bindPhoneDataBean.getPasspod_token()).
                                        put(BaseGamm.BaseGammData.BIND_PHONE, bindPhoneDataBean.getBind_phone()).
                                        apply();
                                loadAccountInfoForSDKLogin(bindPhoneDataBean.getUid());
                            } else {
                                int errorCode = 0;
                                String json = "{}";
                                if (bean != null) {
                                    errorCode = bean.errorCode;
                                    json = new Gson().toJson(bean);
                                }
                                // Accepted response without data: message 1 with the same fallback
                                // values.
                                giantGAMMSDKSendMessage(1, errorCode, json);
                            }
                            return true;
                        }

                        @Override
                        public void onServerFailure(Request call, int statusCode, String errorMsg) {
                            super.onServerFailure(call, statusCode, errorMsg);
                            // A server failure sends message 1 with the HTTP status. A network
                            // failure only hides loading and shows a toast.
                            giantGAMMSDKSendMessage(1, statusCode, "{}");
                            GammApplication.getInstance().hideSDKCommonLoading();
                            GammApplication.getInstance().showServerFailureToast();
                        }

                        @Override
                        public void onNetFailure(Request call, Throwable tr) {
                            super.onNetFailure(call, tr);
                            GammApplication.getInstance().hideSDKCommonLoading();
                            GammApplication.getInstance().showNetWorkErrorToast();
                        }

                        @Override
                        public void onFinish(Request request, boolean success) {
                            super.onFinish(request, success);
                            // Hides the loading dialog after every outcome.
                            GammApplication.getInstance().hideSDKCommonLoading();
                        }
                    });
        } else {
            ZTLog.e(TAGGAMM, "map is null,please input's parameter!");
        }
    }


    public void openAccountPage() {
        // Starts TetstActivity from the activity currently held by IZTLibBase.
        Activity activity = IZTLibBase.getInstance().getActivity();
        Intent intent = new Intent(activity, TetstActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Data saved by openKickOffPeoplePage before the screen opens.
     */
    public String kickoffPeopleJson = "";

    public void openKickOffPeoplePage(String json) {
        // The JSON is stored first so the opened screen can read it. Without a passpod sn the
        // account page opens instead.
        kickoffPeopleJson = json;

        if (!hasPssspodSn()) {
            openAccountPage();
        } else {
            Activity activity = IZTLibBase.getInstance().getActivity();
            Intent intent = new Intent(activity, EmptyJumpGameActivity.class);
            activity.startActivity(intent);
        }
    }

    public void openAccountManagerPage() {
        // Opens account management through its empty jump activity when a passpod sn exists, and
        // the account page otherwise.
        if (!hasPssspodSn()) {
            openAccountPage();
        } else {
            Activity activity = IZTLibBase.getInstance().getActivity();
            Intent intent = new Intent(activity, EmptyJumpAccountManagerActivity.class);
            activity.startActivity(intent);
        }
    }

    public void openAccountPhoneVerificationCodeActivity(String phone, String account, String jsonData) {
        // Without a phone number no screen opens. account and jsonData are passed along as extras
        // even when empty.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Activity activity = IZTLibBase.getInstance().getActivity();
        Intent intent = new Intent(activity, AccountPhoneVerificationCodeActivity.class);
        intent.putExtra(AccountPhoneVerificationCodeFragment.Companion.getDATA(), phone);
        intent.putExtra(AccountPhoneVerificationCodeFragment.Companion.getAccount(), account);
        intent.putExtra(AccountPhoneVerificationCodeFragment.Companion.getJsonData(), jsonData);
        activity.startActivity(intent);
    }

    public void openBindAccountPhoneActivity(String account) {
        Activity activity = IZTLibBase.getInstance().getActivity();
        Intent intent = new Intent(activity, BindAccountPhoneActivity.class);
        intent.putExtra(BindAccountPhoneFragment.Companion.getAccount(), account);
        activity.startActivity(intent);
    }

    private void loadAccountInfoForSDKLogin(String queryUid) {
        // Account load that finishes a phone login. It shows loading, and on an unlocked account
        // it announces the switch with fromGammSdk set and makes that account current.
        Map<String, Object> parames = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(queryUid)) {
            parames.put("uid", queryUid);
        }
        getInstance().showSDKCommonLoading();
        ZTHttpService.post()
                .addParams(parames)
                .url("https://api.loginsdk.example/manito/account/info")
                .enqueue(new BaseHttpAsyncCallback<AccountInfoResBean>() {

                    @Override
                    public boolean onSuccess(Request request, AccountInfoResBean bean) {
                        if (!super.onSuccess(request, bean)) {
                            // A rejection sends message 1 with code 0 and "{}".
                            giantGAMMSDKSendMessage(1, 0, "{}");
                            return false;
                        }
                        if (bean != null && bean.getData() != null && !bean.getData().isEmpty()) {
                            final boolean isAccountLocked = bean.getData().get(0).is_locked == URLConstants.GAMM_SDK_ACCOUNT_LOCK_CODE_TRUE;
                            // A locked account opens the account page and does not change the
                            // current account.
                            if (isAccountLocked) {
                                openAccountPage();
                            } else {
                                String uid = bean.getData().get(0).getUid();
                                // The switch is announced before currentAccount, phone, switched
                                // uid and default uid are updated.
                                GammApplication.getInstance().notifyAccountSwitched(bean.getData().get(0).getAccount(), uid, bean.getData().get(0).getAccessToken(), true);
                                GammApplication.getInstance().currentAccount = bean.getData().get(0);
                                GammApplication.getInstance().saveCertifiedPhoneNumber(bean.getData().get(0).phonenum);
                                currentSwitchedUid = uid;
                                setCurrentDefaultUid(uid);
                            }
                        }
                        return true;
                    }


                    @Override
                    public void onNetFailure(Request call, Throwable tr) {
                        super.onNetFailure(call, tr);
                        // A network failure only hides loading, and no message 1 is sent.
                        GammApplication.getInstance().hideSDKCommonLoading();
                    }

                    @Override
                    public void onServerFailure(Request call, int statusCode, String errorMsg) {
                        super.onServerFailure(call, statusCode, errorMsg);
                        giantGAMMSDKSendMessage(1, statusCode, "{}");
                        GammApplication.getInstance().hideSDKCommonLoading();
                    }

                    @Override
                    public boolean error1043() {
                        return super.error1043();
                    }

                    @Override
                    public boolean error1078(AccountInfoResBean bean) {
                        // Error 1078 opens the account page and returns true.
                        openAccountPage();
                        return true;
                    }

                    @Override
                    public void onFinish(Request request, boolean success) {
                        super.onFinish(request, success);
                        GammApplication.getInstance().hideSDKCommonLoading();
                    }
                });
    }

    public void loadAccountInfoForThirdLogin(String queryUid) {
        // Same flow as loadAccountInfoForSDKLogin, with two differences: the switch is announced
        // without fromGammSdk, and only after the state fields are updated.
        Log.d(tag, "loadAccountInfoForThirdLogin");
        Map<String, Object> parames = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(queryUid)) {
            parames.put("uid", queryUid);
        }
        getInstance().showSDKCommonLoading();
        ZTHttpService.post()
                .addParams(parames)
                .url("https://api.loginsdk.example/manito/account/info")
                .enqueue(new BaseHttpAsyncCallback<AccountInfoResBean>() {

                    @Override
                    public boolean onSuccess(Request request, AccountInfoResBean bean) {
                        Log.d(tag, "loadAccountInfoForThirdLogin onSuccess");
                        if (!super.onSuccess(request, bean)) {
                            // A rejection sends message 1 with code 0 and "{}".
                            giantGAMMSDKSendMessage(1, 0, "{}");
                            return false;
                        }
                        if (bean != null && bean.getData() != null && !bean.getData().isEmpty()) {
                            final boolean isAccountLocked = bean.getData().get(0).is_locked == URLConstants.GAMM_SDK_ACCOUNT_LOCK_CODE_TRUE;
                            if (isAccountLocked) {
                                openAccountPage();
                            } else {
                                String uid = bean.getData().get(0).getUid();
                                GammApplication.getInstance().currentAccount = bean.getData().get(0);
                                GammApplication.getInstance().saveCertifiedPhoneNumber(bean.getData().get(0).phonenum);
                                currentSwitchedUid = uid;
                                setCurrentDefaultUid(uid);
                                GammApplication.getInstance().notifyAccountSwitched(bean.getData().get(0).getAccount(), uid, bean.getData().get(0).getAccessToken(), false);
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onNetFailure(Request call, Throwable tr) {
                        Log.d(tag, "loadAccountInfoForThirdLogin onNetFailure");
                        super.onNetFailure(call, tr);
                        GammApplication.getInstance().hideSDKCommonLoading();
                    }

                    @Override
                    public void onServerFailure(Request call, int statusCode, String errorMsg) {
                        Log.d(tag, "loadAccountInfoForThirdLogin onServerFailure");
                        super.onServerFailure(call, statusCode, errorMsg);
                        // A server failure sends message 1 with the HTTP status and hides loading.
                        giantGAMMSDKSendMessage(1, statusCode, "{}");
                        GammApplication.getInstance().hideSDKCommonLoading();
                    }

                    @Override
                    public boolean error1043() {
                        Log.d(tag, "loadAccountInfoForThirdLogin error1043");
                        return super.error1043();
                    }

                    @Override
                    public boolean error1078(AccountInfoResBean bean) {
                        Log.d(tag, "loadAccountInfoForThirdLogin error1078");
                        // Error 1078 opens the account page and returns true.
                        openAccountPage();
                        return true;
                    }

                    @Override
                    public void onFinish(Request request, boolean success) {
                        Log.d(tag, "loadAccountInfoForThirdLogin onFinish");
                        super.onFinish(request, success);
                        GammApplication.getInstance().hideSDKCommonLoading();
                    }
                });
    }

    public void loadAccountInfoForSDKCheck(String targetUid) {
        // Confirms that the server's account matches a uid the caller believes is logged in. It
        // sends no request when no passpod sn exists or the uid is empty.
        Log.d(tag, "loadAccountInfoForSDKCheck");
        if (!hasPssspodSn()) {
            GiantSDKLog.getInstance().d("检测到SDK未登录，跳过Info检查");
            return;
        }
        if (TextUtils.isEmpty(targetUid)) {
            GiantSDKLog.getInstance().d("检测到targetUid为空，跳过Info检查,targetUid = " + targetUid);
            return;
        }

        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("uid", targetUid);
        ZTHttpService.post()
                .addParams(parames)
                .url("https://api.loginsdk.example/manito/account/info")
                .enqueue(new BaseHttpAsyncCallback<AccountInfoResBean>() {

                    @Override
                    public boolean onSuccess(Request request, AccountInfoResBean bean) {
                        Log.d(tag, "loadAccountInfoForSDKCheck onSuccess");
                        if (!super.onSuccess(request, bean)) {
                            return false;
                        }
                        if (bean != null && bean.getData() != null && !bean.getData().isEmpty()) {
                            String uid = bean.getData().get(0).getUid();
                            // Target "0" accepts whatever account the server returns: it is
                            // announced and made current without a lock check.
                            if ("0".equals(targetUid)) {
                                Log.d(tag, "loadAccountInfoForSDKCheck uid 0 notify app");
                                GammApplication.getInstance().notifyAccountSwitched(bean.getData().get(0).getAccount(), uid, bean.getData().get(0).getAccessToken(), false);
                                GammApplication.getInstance().currentAccount = bean.getData().get(0);
                                currentSwitchedUid = uid;
                                setCurrentDefaultUid(uid);
                                return true;
                            }
                            final boolean isAccountLocked = bean.getData().get(0).is_locked == URLConstants.GAMM_SDK_ACCOUNT_LOCK_CODE_TRUE;
                            // A locked account opens the account page and keeps the current state.
                            if (isAccountLocked) {
                                openAccountPage();
                            } else {
                                String netWorkUid = TextUtils.isEmpty(uid) ? "" : uid;
                                boolean isFormatISEqual = TextUtils.isEmpty(targetUid) || netWorkUid.equals(targetUid);
                                // Example: target "123" with server uid "456" logs out through
                                // logoutByServer. Target "123" with server uid "123" makes that
                                // account current.
                                if (!isFormatISEqual) {
                                    ZTLog.d(TAGGAMM + " uid is not equal,log out. netWorkUid = " + netWorkUid + ", targetUid = " + targetUid);
                                    logoutByServer();
                                } else {
                                    GammApplication.getInstance().currentAccount = bean.getData().get(0);
                                    currentSwitchedUid = netWorkUid;
                                    setCurrentDefaultUid(netWorkUid);
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onNetFailure(Request call, Throwable tr) {
                        super.onNetFailure(call, tr);
                    }

                    @Override
                    public void onServerFailure(Request call, int statusCode, String errorMsg) {
                        super.onServerFailure(call, statusCode, errorMsg);
                    }

                    @Override
                    public boolean error1043() {
                        return super.error1043();
                    }

                    @Override
                    public boolean error1078(AccountInfoResBean bean) {
                        // Error 1078 opens the account page and returns true.
                        openAccountPage();
                        return true;
                    }
                });
    }

    public boolean hasPssspodSn() {
        // Stays false until initOrGetMibao has run once. After that, a stored sn of "" or "0" also
        // counts as absent.
        if (!isInit) {
            return false;
        }
        String passpodSn = SharedPreferencesCompat.get(context, BaseGamm.BaseGammData.PASSPOD_SN, "");
        return !TextUtils.isEmpty(passpodSn) && !passpodSn.equals("0");
    }

    private void gotoScanQRCode() {
        // Like the other navigation helpers below, it does nothing while no interface is set,
        // which is the case after clearUserDatas.
        if (gammApplicationInterface != null) {
            gammApplicationInterface.gotoQrCode();
        }
    }

    private void gotoBindPhone() {
        if (gammApplicationInterface != null) {
            gammApplicationInterface.gotoBindPhone();
        }
    }

    private void gotoMain() {
        if (gammApplicationInterface != null) {
            gammApplicationInterface.gotoMain();
        }
    }

    public void initUnKnowError() {
        // Forwards to the host's unknowError when an interface is set.
        if (gammApplicationInterface != null) {
            gammApplicationInterface.unknowError();
        }
    }

    public void gotoMainPage(RootFragment fragment) {
        // Like the wrappers below, it opens a fixed route from the given fragment and hides that
        // fragment.
        gotoPageByTag(fragment, URLConstants.URL_GOTO_Main_Fragment);
    }

    public void gotoSettingPage(RootFragment fragment) {
        gotoPageByTag(fragment, URLConstants.URL_GOTO_Setting_Fragment);
    }

    public void gotoKickOffPeople(RootFragment fragment) {
        gotoPageByTag(fragment, URLConstants.URL_GOTO_Kick_Off_Fragment);
    }

    public void gotoAccountDeposit(RootFragment fragment) {
        gotoPageByTag(fragment, URLConstants.URL_GOTO_Deposit_Fragment);
    }

    public void gotoPay(RootFragment fragment) {
        gotoPageByTag(fragment, URLConstants.URL_GOTO_Recharge_Fragment);
    }

    public void gotoAccountBalance(RootFragment fragment) {
        gotoPageByTag(fragment, URLConstants.URL_GOTO_Accountbalance_Fragment);
    }

    public void gotoBindAccount(RootFragment fragment) {
        gotoPageByTag(fragment, URLConstants.URL_GOTO_AccountManager_Fragment);
    }

    public void gotoConfirmPeople(RootFragment fragment) {
        // The current account goes into the route as JSON. Gson turns a null currentAccount into
        // the text "null".
        gotoPageByTag(fragment, URLConstants.URL_GOTO_Authinfo_Fragment + "?" + AccountAuthFragment.Companion.getACCOUNT() + "=" + new Gson().toJson(currentAccount));
    }

    private void gotoPageByTag(RootFragment fragment, String tag) {
        // Starts the route without a request code, so no result is delivered back.
        new XRouter.XRouterBuilder()
                .from(fragment)
                .hide()
                .to(tag)
                .start();
    }

    public boolean isMainThread() {
        // True only on the thread that owns the main Looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public void alert(String msg) {
        // Shows an alert with an empty title on the top BaseActivity.
        ToastUtils.showAlert(sTopActivityWeakRef.get(), "", msg);
    }

    /**
     * 显示toast
     */
    public void showToast(final String msg) {
        // Empty messages are ignored, and so is any message while ZTAppUtil reports the app in the
        // background.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (ZTAppUtil.isBackground(context)) {
            return;
        }
        if (isMainThread()) {
            ToastUtils.showToast(context, msg, 0);
        } else {
            // Off the main thread the toast is posted through the top activity. When there is
            // none, the message is dropped. The Thread object is only used as a Runnable, so no
            // new thread starts.
            if (sTopActivityWeakRef != null && sTopActivityWeakRef.get() != null) {
                sTopActivityWeakRef.get().runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ToastUtils.showToast(context, msg, 0);
                    }
                });
            }
        }
    }

    public void showNoBindAccountErrorToast() {
        // Fixed message for an account with no bound passport, error 1043.
        showToast("您还没有绑定任何通行证!(1043)");
    }

    public void showNetWorkErrorToastAndStopSetAccountLock() {
        // Like the helpers below, a call that CheckDoubleClick treats as a long rapid repeat shows
        // nothing, so a burst of failures produces one toast.
        if (CheckDoubleClick.isLongFastDoubleClick()) {
            return;
        }
        showToast("获取账号信息失败，无法操作账号,请重试");
    }

    public void showNetWorkErrorToastAndStopResetPWD() {
        if (CheckDoubleClick.isLongFastDoubleClick()) {
            return;
        }
        showToast("获取账号信息失败，无法更改密码");
    }

    public void showNetWorkErrorToast() {
        if (CheckDoubleClick.isLongFastDoubleClick()) {
            return;
        }
        showToast("网络异常");
    }

    public void showServerFailureToast() {
        if (CheckDoubleClick.isLongFastDoubleClick()) {
            return;
        }
        showToast("网络异常");
    }

    public void onNetFailure() {
        if (CheckDoubleClick.isLongFastDoubleClick()) {
            return;
        }
        showToast("网络异常");
    }

    public void onServerFailure() {
        if (CheckDoubleClick.isLongFastDoubleClick()) {
            return;
        }
        showToast("网络异常");
    }

    private String createJsonStrToApp(String phoneNumber) {
        // Builds the JSON by concatenation. For example, "5551234" gives {"phonenum":"5551234"}.
        return "{\"phonenum\":\"" + phoneNumber + "\"}";
    }

    public String getAppversion() {
        // Sent as app_version by init, syncTime and deviceInfo, and part of the device
        // fingerprint. Changing it leads to a new device registration on the next init.
        return "1.3.4";
    }

    /**
     * 设置SDK接口
     */
    public void setGammApplicationInterface(GammApplicationInterface gammApplicationInterface) {
        // This interface receives init's navigation decisions. clearUserDatas sets it back to
        // null, so it must be set again before the next init can navigate.
        this.gammApplicationInterface = gammApplicationInterface;
    }

    public GammApplicationInterface gammApplicationInterface;

    /**
     * Set to true by clearUserDatas and read by the onActivityStarted check.
     */
    public boolean isCoolStart;

    /**
     * Navigation targets that init and registration report to the host.
     */
    public interface GammApplicationInterface {
        void unknowError();

        void gotoQrCode();

        void gotoBindPhone();

        void gotoMain();
    }

    public void clearUserDatas() {
        // Clears only in-memory user state. Stored preferences and currentSwitchedUid are left as
        // they are.
        isCoolStart = true;
        currentDefaultUid = "";
        currentAccount = null;
        gammApplicationInterface = null;
    }

    public void handle1005OrLogout() {
        handle1005OrLogout(false);
    }

    /**
     * Shared logout. Normally it wipes the store but keeps the device id, key and fingerprint, so
     * the next init can skip registration, then resyncs time. With isInit it wipes everything,
     * resets both request guards and starts init again. Both paths then send the logout message
     * and close activities.
     */
    public void handle1005OrLogout(boolean isInit) {
        RemoteService.Companion.sendRemoteBroadcast(context);
        clearUserDatas();
        deleteCachedInfo();
        if (!isInit) {
            // Read before clear() and then written back one by one. For example, a stored
            // DEVICE_ID of "abc" is still "abc" afterwards.
            String deviceInfo = SharedPreferencesCompat.get(context, BaseGamm.BaseGammData.DEVICE_ID, "");
            String randKey = SharedPreferencesCompat.get(context, BaseGamm.BaseGammData.RAND_KEY, "");
            String md5Key = SharedPreferencesCompat.get(context, BaseGamm.BaseGammData.DEVICE_MD5_KEY, "");
            SharedPreferencesCompat.clear(context);
            SharedPreferencesCompat.newBuilder(context).
                    put(BaseGamm.BaseGammData.DEVICE_ID, deviceInfo).
                    apply();
            SharedPreferencesCompat.newBuilder(context).
                    put(BaseGamm.BaseGammData.RAND_KEY, randKey).
                    apply();
            SharedPreferencesCompat.newBuilder(context).
                    put(BaseGamm.BaseGammData.DEVICE_MD5_KEY, md5Key).
                    apply();
            syncTime();
        } else {
            SharedPreferencesCompat.clear(context);
            // Both guards are reset so initByServer is not blocked by a request from before the
            // logout. CheckDoubleClick can still stop it.
            isIniting = false;
            isLoadingMibaoInfo = false;
            // clearUserDatas has already set gammApplicationInterface to null, so this init's
            // navigation goes nowhere unless the host sets the interface again.
            initOrGetMibao(CALL_TYPE_INIT);
        }
        sendGammLogoutMsg();
        closeAllActivity();
    }

    public void clearDeviceIdForTest() {
        // Blanks the stored device id. The next successful init writes the server's id back.
        SharedPreferencesCompat.newBuilder(GammApplication.getInstance().context).
                put(BaseGamm.BaseGammData.DEVICE_ID, "").
                apply();
    }

    public String getDeviceIdForTest() {
        return SharedPreferencesCompat.get(context, BaseGamm.BaseGammData.DEVICE_ID, "");
    }

    public void saveCertifiedPhoneNumber(String phoneNumber) {
        // null or empty is stored as "".
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }
        SharedPreferencesCompat.newBuilder(context).
                put(BaseGamm.BaseGammData.MIBAO_PHONE, phoneNumber).
                apply();
    }

    public String getCertifiedPhoneNumber() {
        // Fallback order when nothing is stored: the cached login phone if there is no passpod sn,
        // otherwise the phone of currentAccount, or "". A non-empty result is saved for later
        // calls.
        String mibaoPhoneStr = SharedPreferencesCompat.get(context, BaseGamm.BaseGammData.MIBAO_PHONE, "");
        if (TextUtils.isEmpty(mibaoPhoneStr)) {
            if (!hasPssspodSn()) {
                mibaoPhoneStr = GammApplication.getInstance().getCahcedLoginPhone();
            } else {
                if (GammApplication.getInstance().currentAccount != null) {
                    mibaoPhoneStr = GammApplication.getInstance().currentAccount.phonenum;
                } else {
                    mibaoPhoneStr = "";
                }
            }
            if (!TextUtils.isEmpty(mibaoPhoneStr)) {
                saveCertifiedPhoneNumber(mibaoPhoneStr);
            } else {
                mibaoPhoneStr = "";
            }
        }
        return createJsonStrToApp(mibaoPhoneStr);
    }

    public void closeAllActivity() {
        // Broadcast through the library's current activity. Screens listening for this action
        // close themselves.
        Intent intent = new Intent();
        intent.setAction(URLConstants.BROADCAST_ACTION_CLOSESELF);
        IZTLibBase.getInstance().getActivity().sendBroadcast(intent);
    }

    public boolean isNight() {
        Resources res = context.getResources();
        String nightModeSetting = res.getString(R.string.gamm_sdk_test_night_model);
        // "lightNO" gives true, "lightYES" gives false, and any other resource value also gives
        // false.
        if ("lightNO".equals(nightModeSetting)) {
            return true;
        } else if ("lightYES".equals(nightModeSetting)) {
            return false;
        }
        return false;
    }

    public void handle1043OrLogout() {
        // User state is cleared even when no dialog can be shown. With a live top BaseActivity, a
        // dialog offers binding, and its confirm routes to the bind page from that activity's
        // current fragment.
        clearUserDatas();
        if (sTopActivityWeakRef != null) {
            final BaseActivity activity = sTopActivityWeakRef.get();
            boolean isNeedToJumpAuthPage = ActivityChecker.checkActivity(activity);
            if (isNeedToJumpAuthPage) {
                //未绑定账号的弹窗
                NoBindAccountDialog dialog = new NoBindAccountDialog(activity, new NoBindAccountDialog.DialogCallback() {
                    @Override
                    public void confirm() {
                        new XRouter.XRouterBuilder()
                                .from(activity.getCurAttachedFragment())
                                .hide()
                                .to("gamm://bindaccount")
                                .start();
                    }
                });
                dialog.show();
            }
        }
    }

    public void handler1078Error() {
        // The flag is set before the null check and is never reset here, so it stays true even
        // when no page opens.
        setHandling1078(true);
        if (sTopActivityWeakRef == null)
            return;
        BaseActivity activity = sTopActivityWeakRef.get();
        String url = URLConstants.URL_GOTO_Error1078_Fragment;
        // An empty mibao is sent before the activity check, so it goes out even when no page
        // opens.
        ZTLibZTSdk.sendEmptyMibao();
        boolean isNeedToJumpAuthPage = ActivityChecker.checkActivity(activity);
        if (isNeedToJumpAuthPage) {
            RootFragment rootFragment = activity.getCurAttachedFragment();
            new XRouter.XRouterBuilder()
                    .from(rootFragment)
                    .hide()
                    .to(url)
                    .start();
        }
    }

    public void scanFailed() {
        // With no top BaseActivity reference it returns at once, without the QrCodeFailedActivity
        // fallback below.
        if (sTopActivityWeakRef == null)
            return;
        BaseActivity activity = sTopActivityWeakRef.get();
        String url = URLConstants.URL_GOTO_QrScan_Error_Fragment;
        boolean isNeedToJumpAuthPage = ActivityChecker.checkActivity(activity);
        if (isNeedToJumpAuthPage) {
            RootFragment rootFragment = activity.getCurAttachedFragment();
            new XRouter.XRouterBuilder()
                    .from(rootFragment)
                    .hide()
                    .to(url)
                    .start();
        } else {
            // Used when the tracked activity is gone or finishing. The failure screen opens as its
            // own activity from the library's current activity.
            Activity mainActivity = IZTLibBase.getInstance().getActivity();
            Intent intent = new Intent(mainActivity, QrCodeFailedActivity.class);
            mainActivity.startActivity(intent);
        }
    }

    /**
     * Set by onActivityResumed for BaseActivity screens. It stays null until the first such screen
     * resumes.
     */
    public WeakReference<BaseActivity> sTopActivityWeakRef = null;

    private boolean isHandling1078 = false;

    /**
     * Reads and writes of the 1078 flag share the class lock, so another thread sees the latest
     * value.
     */
    public boolean isHandling1078() {
        synchronized (GammApplication.class) {
            return isHandling1078;
        }
    }

    public void setHandling1078(boolean handling1078) {
        synchronized (GammApplication.class) {
            isHandling1078 = handling1078;
        }
    }


    // 发送第三方账号参数
    public void notifyAccountSwitched(String account, String scene_id, String access_token, boolean fromGammSdk) {
        // Empty or null values become "". scene_id is sent under the key "uid", and "fromGammSdk"
        // is present only when the flag is true.
        Log.d(tag, "notifyAccountSwitched");
        if (TextUtils.isEmpty(access_token)) {
            access_token = "";
        }

        if (TextUtils.isEmpty(account)) {
            account = "";
        }

        if (TextUtils.isEmpty(scene_id)) {
            scene_id = "";
        }

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("account", account);
        maps.put("uid", scene_id);
        maps.put("accessToken", access_token);
        if (fromGammSdk) {
            maps.put("fromGammSdk", URLConstants.INTENT_VALUE_TRUE);
        }
        ZTApiImpl.getInstance().AccessToken(maps);
    }

    public void giantGAMMSDKSendMessage(int what, int error, String jsonObj) {
        // An empty payload becomes "{}". If the payload is not valid JSON, the message still goes
        // out with errcode, but with no JSON object attached.
        if (TextUtils.isEmpty(jsonObj)) {
            jsonObj = "{}";
        }
        GiantSDKLog.getInstance().d(TAGGAMM, "giantGAMMSDKSendMessageWithWhat, what = " + what);
        GiantSDKLog.getInstance().d(TAGGAMM, "giantGAMMSDKSendMessageWithWhat, json = " + jsonObj);
        ZTMessage msg = new ZTMessage();
        msg.errcode = error;
        try {
            JSONObject object = new JSONObject(jsonObj);
            msg.setJson_obj(object);
        } catch (JSONException e) {
            GiantSDKLog.getInstance().v(TAGGAMM, "giantGAMMSDKSendMessage|：" + e.getMessage());
        }
        IZTLibBase.getInstance().sendMessage(what, msg);
    }

    /**
     * 发送账号列表信息
     */
    public void sendGetGaACCountListMsg(int what, int errorCode, String jsonData) {
        // Wraps the payload under type "getGaAccountList".
        giantGAMMSDKSendMessageWithWhat(what, errorCode, "getGaAccountList", jsonData);
    }

    public void sendKickOffPeopleMsg() {
        // The uid is parsed as a long. An empty or non-numeric uid becomes 0, and for example
        // "12345" becomes 12345. The game id is always 0, and the message goes out as 99.
        String uid = getInstance().getCurrentDefaultUid();
        Long uidInt = 0L;
        try {
            uidInt = Long.parseLong(uid);
        } catch (Exception e) {
        }
        KickOffPeopleFragment.RequestDataBean bean = new KickOffPeopleFragment.RequestDataBean();
        bean.gameId = 0;
        bean.uid = uidInt;
        sendKickOffPeopleMsg(99, 0, new Gson().toJson(bean));
    }

    /**
     * 发送角色下线信息
     */
    public void sendKickOffPeopleMsg(int what, int errorCode, String jsonData) {
        // Wraps the payload under type "roleOffline".
        giantGAMMSDKSendMessageWithWhat(what, errorCode, "roleOffline", jsonData);
    }

    public void sendQrCodeResultMsg(int what, int errorCode, String jsonData) {
        // Sends the payload unwrapped, without a type field.
        giantGAMMSDKSendMessage(what, errorCode, jsonData);
    }

    public void giantGAMMSDKSendMessageWithWhat(int what, int errorCode, String type, String msgJsonObj) {
        // Example: type "getGaAccountList" and {"lists":[]} give
        // {"type":"getGaAccountList","msg":{"lists":[]}}. An unparsable payload leaves the message
        // without a JSON object.
        if (TextUtils.isEmpty(msgJsonObj)) {
            msgJsonObj = "{}";
        }
        GiantSDKLog.getInstance().d(TAGGAMM, "giantGAMMSDKSendMessageWithWhat, what = " + what);
        GiantSDKLog.getInstance().d(TAGGAMM, "giantGAMMSDKSendMessageWithWhat, json = " + msgJsonObj);
        ZTMessage msg = new ZTMessage();
        msg.errcode = errorCode;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("type", type);
            jobj.put("msg", new JSONObject(msgJsonObj));
            msg.setJson_obj(jobj);
        } catch (JSONException e) {
            GiantSDKLog.getInstance().v(TAGGAMM, "giantGAMMSDKSendMessage|：" + e.getMessage());
        }
        IZTLibBase.getInstance().sendMessage(what, msg);
    }

    public void sendGammLogoutMsg() {
        // Logout uses 7 as both the message code and errcode, with an empty payload.
        giantGAMMSDKSendMessage(7, 7, "{}");
    }

    public void startMain(RootFragment fragment) {
        // Opens the main route and hides the calling fragment.
        new XRouter.XRouterBuilder()
                .from(fragment)
                .hide()
                .to("gamm://main")
                .start();
    }

    public void scanQRCode(RootFragment fragment) {
        // The QR flag is cleared because the scan page is being opened directly here.
        isUsedForQrcode = false;
        new XRouter.XRouterBuilder()
                .from(fragment)
                .hide()
                .to("gamm://newqrcode")
                .startForResult(49374);
    }

    public void saveHistorySelectedZone() {

    }

    public void gotoOfflinePeoples(RootFragment fragment) {
        // When the local database holds any selected zone, the zone page opens. Otherwise the game
        // list opens.
        if (hasHistorySelectedZone()) {
            new XRouter.XRouterBuilder()
                    .from(fragment)
                    .hide()
                    .to("gamm://selectedzone")
                    .start();
        } else {
            new XRouter.XRouterBuilder()
                    .from(fragment)
                    .hide()
                    .to("gamm://gamelist")
                    .start();
        }
    }

    public String getCurrentDefaultUid() {
        return currentDefaultUid;
    }

    public void setCurrentDefaultUid(String currentDefaultUid) {
        // Maps null or empty to "", so getCurrentDefaultUid never returns null after a set.
        if (TextUtils.isEmpty(currentDefaultUid)) {
            currentDefaultUid = "";
        }
        this.currentDefaultUid = currentDefaultUid;
    }

    public AccountInfoDataBean currentAccount;

    public boolean isNeedSwitchAccount() {
        // Example: currentSwitchedUid "" and currentDefaultUid "123" give true, and "123" with
        // "123" gives false.
        return !currentSwitchedUid.equals(currentDefaultUid);
    }

    public void clearHistorySelectedZone() {

    }

    public boolean hasHistorySelectedZone() {
        // Returns false when the database was never opened, as in a non-main process or before
        // init.
        if (daoSession == null) {
            return false;
        }
        if (daoSession.getSelectedZoneBeanDao() == null) {
            return false;
        }
        if (daoSession.getSelectedZoneBeanDao().count() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void unbindAccount() {
    }

    public void showAccountIsLockDialog() {
        Activity activity = IZTLibBase.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Shown only when the library's activity exists and is not finishing. Confirming only
            // closes the dialog.
            CommonOneButtonTipsDialog dialog = new CommonOneButtonTipsDialog(activity, "该通行证已被锁定，暂无法登录 请使用通行证绑定的手机号码登录解锁", new CommonOneButtonTipsDialog.DialogCallback() {
                @Override
                public void confirm() {
                }
            });
            dialog.show();
        }
    }

    public void loadAccountInfoForMibao() {
        // During init the refresh is queued, and a successful init replays it.
        if (isIniting) {
            isRequestGetMiBao = true;
            ZTLog.i("loadAccountInfoForMibao isIniting");
        } else {
            ZTLog.i("loadAccountInfoForMibao loadinfo");
            innerLoadAccountInfoForMibao();
        }
    }

    private boolean isLoadingMibaoInfo = false;

    /**
     * 用于刷新米宝信息
     */
    public void innerLoadAccountInfoForMibao() {
        // Set before enqueueing. While it is true, initByServer refuses to start. onFinish clears
        // it on every outcome.
        isLoadingMibaoInfo = true;
        Map<String, Object> parames = new HashMap<String, Object>();
        ZTHttpService.post()
                .addParams(parames)
                .url("https://api.loginsdk.example/manito/account/info")
                .enqueue(new BaseHttpAsyncCallback<AccountInfoResBean>() {

                    @Override
                    public boolean onSuccess(Request request, AccountInfoResBean bean) {
                        // A rejection or a locked account sends an empty mibao. Everything else,
                        // including empty data and network or server failures, sends a non-empty
                        // one.
                        if (!super.onSuccess(request, bean)) {
                            ZTLibZTSdk.sendEmptyMibao();
                            return false;
                        }
                        if (bean != null && bean.getData() != null && !bean.getData().isEmpty()) {
                            final boolean isAccountLocked = bean.getData().get(0).is_locked == URLConstants.GAMM_SDK_ACCOUNT_LOCK_CODE_TRUE;
                            if (isAccountLocked) {
                                ZTLibZTSdk.sendEmptyMibao();
                                return true;
                            }
                        }
                        ZTLibZTSdk.sendNoEmptyMibao();
                        isLoadingMibaoInfo = false;
                        return true;
                    }

                    @Override
                    public void onNetFailure(Request call, Throwable tr) {
                        super.onNetFailure(call, tr);
                        ZTLibZTSdk.sendNoEmptyMibao();
                        isLoadingMibaoInfo = false;
                    }

                    @Override
                    public void onServerFailure(Request call, int statusCode, String errorMsg) {
                        super.onServerFailure(call, statusCode, errorMsg);
                        ZTLibZTSdk.sendNoEmptyMibao();
                        isLoadingMibaoInfo = false;
                    }

                    @Override
                    public boolean error1078(AccountInfoResBean bean) {
                        // Error 1078 returns true without sending either mibao message from this
                        // callback.
                        return true;
                    }

                    @Override
                    public void onFinish(Request request, boolean success) {
                        super.onFinish(request, success);
                        isLoadingMibaoInfo = false;
                    }
                });
    }


    //监听隐藏按钮的点击，3秒内点击5次弹出版本信息
    long[] mHits = null;

    /**
     * Keeps the last five tap times in a sliding array. For example, taps at 0, 500, 1000, 1500
     * and 2000 ms give 2000 - 0 = 2000 ≤ 3000, so the version text appears.
     */
    public void onDisplaySettingButton(Activity mActivity) {
        if (mHits == null) {
            mHits = new long[5];
        }
        // Shifts the four newest times one slot left, dropping the oldest, to make room for the
        // current tap.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);

        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mHits[0] <= 3 * 1000) {
            // Resets the array so the next display needs five fresh taps. The reset happens even
            // when no activity is available to show it.
            mHits = null;
            if (mActivity == null)
                return;
            ToastUtils.showAlert(mActivity, "当前版本", currentSDKVersion);
        }
    }

    public static class CommonSharedPreferencesKey {
    }

}
