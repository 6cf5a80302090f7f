/*
 * Adapts the library's async HTTP callback into login-specific hooks. onSuccess inspects the
 * status code and raw body, parses the JSON, and routes to onSuccess, onSuccessJsonArray,
 * onVerification or one of the onFailure overloads. Server and network failures are forwarded the
 * same way after the parent class handles them. Subclasses must implement onSuccess(int,
 * JSONObject, String) and onFailure(int, String); the other hooks either do nothing or delegate to
 * the two-argument onFailure.
 */
package com.dorsara.thirdlogin.req;

import com.dorsara.assistlib.network.callback.ZTDefaultAsynCallback;
import com.dorsara.assistlib.network.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import okhttp3.Request;
import okhttp3.Response;

/**
 * @describe 封装网络回调，按状态码分发响应
 */
public abstract class ZTNetCallback<T extends ZTHttpBaseBean> extends ZTDefaultAsynCallback {

    /**
     * @describe 200/201 按JSON对象或数组回调成功，204 回调空对象，其余状态码解析错误信息后回调失败
     */
    @Override
    public void onSuccess(Request request, Response response, ZTHttpBaseBean data) {
        // errorCode carries the HTTP status here, and every branch below keys on it.
        int errCode = data.errorCode;
        String rawData = data.rawResponse;
        String errMsg = data.errorMsg;
        try {
            if (errCode == 200 || errCode == 201) {
                // nextValue reveals the body's top-level JSON type, so a single parse serves both
                // object and array replies.
                JSONTokener jsonTokener = new JSONTokener(rawData);
                Object jsonObj = jsonTokener.nextValue();
                // The header value is passed as is to the success hooks and is null when the
                // response lacks it.
                String authentication = response.header("Set-Authentication");
                if (jsonObj instanceof JSONObject) {
                    onSuccess(errCode, (JSONObject) jsonObj, authentication);
                } else if (jsonObj instanceof JSONArray) {
                    onSuccessJsonArray(errCode, (JSONArray) jsonObj, authentication);
                } else {
                    // A 200/201 body that is a bare string, number or literal is reported as a
                    // failure.
                    onFailure(errCode, ZTException.SuccessJSONException);
                }
                return;
            }
            // A 204 carries no body, so an empty JSONObject is delivered instead of parsing
            // anything.
            if (errCode == 204) {
                onSuccess(errCode, new JSONObject(), null);
                return;
            }
            // Error bodies must be JSON objects; anything else throws and ends in the catch below
            // as JSONException.
            JSONObject errData = new JSONObject(rawData);
            // A 403 whose captcha_required is true goes to onVerification rather than onFailure.
            if (errCode == 403 && errData.has("captcha_required") && errData.optBoolean("captcha_required")) {
                onVerification(errCode, errData);
            } else if (errCode == 401 && errData.has("detail") && errData.has("extra")) {
                String detail = errData.getString("detail");
                onFailure(errCode, ZTException.ServerFail(detail, errCode), errData.getJSONObject("extra"));
            } else if (errCode == 412) {
                String errorHint = errData.has("detail") ? errData.getString("detail") : null;
                onFailure(errCode, ZTException.ServerFail(errorHint, errCode));
            } else if (errData.has("detail")) {
                String errorHint = errData.getString("detail");
                onFailure(errCode, ZTException.ServerFail(errorHint, errCode));
            } else {
                onFailure(errCode, ZTException.ServerFail(null, errCode));
            }
            GiantSDKLog.getInstance().e("callback_failure" + "errorMsg = " + errMsg + ", errorJson = " + errData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(errCode, ZTException.JSONException);
            GiantSDKLog.getInstance().e("callback_success_exception" + "exception = " + e.toString());
        }
    }

    /*
     *@param errorMsg: 后台定义错误信息
     */
    @Override
    public void onServerFailure(Request request, int errCode, String errorMsg) {
        // The parent handler runs first; the call is then narrowed to the request-free overload,
        // which subclasses may override.
        super.onServerFailure(request, errCode, errorMsg);
        onServerFailure(errCode, errorMsg);
    }

    public void onServerFailure(int errCode, String errorMsg) {
        onFailure(errCode, errorMsg);
    }

    /**
     *@describe 网络断开，或网络异常--由子类接管
     */
    @Override
    public void onNetFailure(Request request, Throwable t) {
        super.onNetFailure(request, t);
        onNetFailure(t);
    }

    /**
     * Defaults to onNetErrorResponse, which does nothing unless overridden.
     */
    public void onNetFailure(Throwable t) {
        onNetErrorResponse(t);
    }

    /**
     *@describe 业务或操作在此处处理自己的响应逻辑-需要子类实现
     */
    public abstract void onSuccess(int errCode, JSONObject data, String authentication);
    public void onSuccessJsonArray(int statusCode, JSONArray data, String authentication) {

    }
    public void onVerification(int statusCode, JSONObject data){};
    public abstract void onFailure(int errCode, String errorMsg);
    public void onNetErrorResponse(Throwable t) {}
    public void onFailure(int errorCode, String msg, JSONObject extra) { onFailure(errorCode, msg); };
}
