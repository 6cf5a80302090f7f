/*
 * Holds the process-wide application context, a set of static preference keys and flags, and the
 * bootstrap calls into GammApplication. initGamm and initGAMMForThird share _mContext as their
 * "already initialized" marker. The first of them to run stores the application context and calls
 * GammApplication.init, and any later call only refreshes GammApplication's context. initGamm also
 * starts the mibao plugin with CALL_TYPE_INIT on every call with a non-null application, whichever
 * branch it takes.
 */
package com.dorsara.thirdlogin.req.gamm.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dorsara.thirdlogin.req.gamm.GammApplication;

public class BaseGamm {
    /**
     * Instance of the nested holder; every field in it is static, so the values can be read
     * through this instance or through the class name.
     */
    public static BaseGammData Companion = new BaseGammData();

    public static Context _mContext;;

    public static class BaseGammData {

        public static String appVersion = "1.3.4";

        public static String MIBAO_PHONE = "MIBAO_PHONE";
        public static String MIBAO_TIME_DIFF = "MIBAO_TIME_DIFF";
        public static String SEVER_TIME_DIFF = "SEVER_TIME_DIFF";//服务器返回的时间和本地系统时间差
        public static String JPUSH_NEW_ARRIVE = "JPUSH_NEW_ARRIVE";
        public static String AUTO_UPDATE_TIME = "AUTO_UPDATE_TIME";
        public static String ISNOTOPENDIALOG = "ISNOTOPENDIALOG";
        public static final String MIBAO_TIME = "MIBAO_TIME";
        public static String MAX_HAS_READ_MESSAGE_ID = "MAX_HAS_READ_MESSAGE_ID";//最大已读消息id
        public static int isForceUpdate = 0;//是否强制升级
        public static boolean isNeedRefreshAccountInfo = false;  // 是否需要刷新绑定信息
        public static int activityAount = 0;  //记录启动了多少个activity

        public static String DEVICE_MD5_KEY = "DEVICE_MD5_KEY";

        public static String COLOR_MODE = "COLOR_MODE";
        public static String JPUSH_STATE_FLAG = "JPUSH_STATE_FLAG";
        public static String START_LOCK_TIME = "START_LOCK_TIME";
        /**
         * Preference key whose stored value BaseZTGloableInterceptor sends as the "device_id"
         * request parameter.
         */
        public static String DEVICE_ID = "DEVICE_ID";
        public static String PASSPOD_SN = "PASSPOD_SN";
        public static String PASSPOD_TOKEN = "PASSPOD_TOKEN";
        /**
         * Preference key whose stored value is the secret that BaseZTGloableInterceptor passes to
         * the MD5 request signing.
         */
        public static String RAND_KEY = "RAND_KEY";
        public static String BIND_PHONE = "BIND_PHONE";
        public static boolean is1078Back = false;//当前是否显示1078密保绑定提醒界面
        public static boolean isNeedOnResume = true;  //是否需要走onResume相关逻辑

    }

    public static void initGamm(Application application) {
        if (application == null) {
            return;
        }


        // A non-null context means one of the two init methods already ran, so
        // GammApplication.init is skipped to avoid initializing twice.
        if (_mContext != null) {
            Log.d("BaseGamm", "initGamm _mContext 不为空，认为已经初始化过，因此只初始化密保");
            GammApplication.getInstance().context = application.getApplicationContext();
            //初始化密保插件。
            GammApplication.getInstance().initOrGetMibao(GammApplication.CALL_TYPE_INIT);

        } else {
            // The context is stored before init, so any later call of either init method takes the
            // already-initialized branch.
            _mContext = application.getApplicationContext();
            GammApplication.getInstance().init(application);
            GammApplication.getInstance().context = application.getApplicationContext();
            //初始化密保插件。
            GammApplication.getInstance().initOrGetMibao(GammApplication.CALL_TYPE_INIT);
        }
    }

    public static void initGAMMForThird(Application application) {
        if (application == null) {
            return;
        }

        if (_mContext != null) {
            Log.d("BaseGamm", "initGAMMForThird _mContext 不为空，认为已经初始化过,返回");
            GammApplication.getInstance().context = application.getApplicationContext();
        } else {
            // Same ordering as initGamm: the marker is set first, and the mibao plugin is not
            // started on this path.
            _mContext = application.getApplicationContext();
            GammApplication.getInstance().init(application);
        }
    }

    /**
     * This only logs; BaseHttpAsyncCallback calls GammApplication's own handle1005OrLogout rather
     * than this method.
     */
    public static void handle1005OrLogout() {
        Log.e("ZTLibZTSdk", "handle1005OrLogout:处理1005和退出的逻辑");
    }

}
