/*
 * Screens every decoded response by its status code before subclasses act on it. onSuccess returns
 * true only for code 0, so callers go on only in that case. The special codes from Constants
 * trigger account-level handling on GammApplication, such as toasts, logout or 1078 recovery. Each
 * of four codes also has an overridable hook, and a boolean hook that returns true makes onSuccess
 * return false before the default handling runs. Network and server failures go straight to the
 * parent class.
 */
package com.dorsara.thirdlogin.req.gamm.base;

import android.util.Log;

import com.dorsara.assistlib.common.ZTLog;
import com.dorsara.assistlib.network.callback.ZTDefaultAsynCallback;
import com.dorsara.mobile.netmodel.BaseError1078Bean;
import com.dorsara.mobile.netmodel.BaseNetBean;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.google.gson.Gson;

import okhttp3.Request;

public class BaseHttpAsyncCallback<T extends BaseNetBean> extends ZTDefaultAsynCallback<T> {

    private static final String TAG = "ZTLibZTSdk";
    private static int currentCount;

    @Override
    public boolean onSuccess(Request request, T t) {
        // A null body counts as failure and is only logged, with no toast.
        if (t == null) {
            Log.e(TAG, "onSuccess: 网络异常，请稍后重试！");
            return false;
        }
        // For 1005 the hook runs first but cannot cancel the toast or the logout that follow.
        if (t.getCode() == Constants.NO_BIND_PHONE_CODE) {
            error1005();
            Log.i(TAG, t.getMsg() + "(" + t.getCode() + ")");
            GammApplication.getInstance().showToast(t.getMsg() + "(" + t.getCode() + ")");
            GammApplication.getInstance().handle1005OrLogout();


        } else if (t.getCode() == Constants.NO_BIND_ACCOUNT_CODE) {
            // When a subclass's hook returns true, the toast and the logout are both skipped.
            if (error1043()) {
                return false;
            }
            Log.i(TAG, t.getMsg() + "(" + t.getCode() + ")");
            GammApplication.getInstance().showToast(t.getMsg() + "(" + t.getCode() + ")");
            GammApplication.getInstance().handle1043OrLogout();
        }
        else if (t.getCode() == Constants.ACCOUNT_MIGRATE_CODE) {//账号迁移
            // For 1076 only the hook runs, and control then reaches the final return false.
            error1076(t);
        } else if (t.getCode() == Constants.MIBAO_CHANGE_CODE) {//密保token变化
            if (error1078(t)) {
                return false;
            }
            // While a 1078 is already being handled, later 1078 responses are dropped before
            // parsing, so recovery starts only once.
            if (GammApplication.getInstance().isHandling1078()) {
                ZTLog.d("Handling error 1078 ,discard this request");
                return false;
            }
            String uid = null;
            // The raw JSON is parsed a second time as the 1078 bean to read the uid list; the
            // first entry's uid becomes the current default uid.
            BaseError1078Bean error1078Bean = new Gson().fromJson(t.rawResponse, BaseError1078Bean.class);

            // If the data list is null or empty, no uid is set, but recovery still starts.
            if (error1078Bean != null && error1078Bean.getData() != null && error1078Bean.getData().size() > 0) {
                uid = error1078Bean.getData().get(0).uid;
                GammApplication.getInstance().setCurrentDefaultUid(uid);
            }
            GammApplication.getInstance().handler1078Error();

            return false;
        }
        else if (t.getCode() == Constants.SIGN_ERROR_CODE) {
            Log.i(TAG, t.getMsg() + "(" + t.getCode() + ")");
            GammApplication.getInstance().showToast(t.getMsg() + "(" + t.getCode() + ")");
            // The sign-error path calls the logout handler with true, unlike the 1005 path.
            GammApplication.getInstance().handle1005OrLogout(true);

        }
        else if (t.getCode() == Constants.VERIFY_PHONE) {
            Log.i(TAG, t.getMsg() + "(" + t.getCode() + ")");

            //不弹窗
        } else if (t.getCode() == Constants.ACCOUNT_HAS_BIND) {
            Log.i(TAG, t.getMsg() + "(" + t.getCode() + ")");
            //不弹窗

        } else if (t.getCode() != 0) {
            Log.e(TAG, t.getMsg() + "(" + t.getCode() + ")");

            String str = t.getMsg();
            // A message that contains "%s" is treated as an unfilled template and not shown, and a
            // null message is not shown either. For example, msg "Bad request" with code 1001
            // shows the toast "Bad request(1001)".
            if (str != null && !str.contains("%s")) {
                GammApplication.getInstance().showToast(t.getMsg() + "(" + t.getCode() + ")");
            }

            return false;
        } else {
            return true;
        }
        // Every special code handled above ends here, so the caller treats it as failure.
        return false;
    }

    @Override
    public void onNetFailure(Request request, Throwable e) {
        super.onNetFailure(request, e);
    }

    @Override
    public void onServerFailure(Request request, int code, String message) {
        super.onServerFailure(request, code, message);
    }

    /**
     * 该方法内部用于处理特理需求
     */
    public void error1005() {
    }

    /**
     * 该方法内部用于处理特理需求
     */
    public boolean error1043() {
        return false;
    }

    /**
     * 该方法内部用于处理特理需求
     */
    public void error1076(T t) {
    }

    /**
     * 该方法内部用于处理特理需求
     */
    public boolean error1078(T t) {
        return false;
    }
}
