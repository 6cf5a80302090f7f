/*
 * Sends three kinds of asynchronous form POST: an SMS captcha request, an SMS-code login or
 * registration, and an account-and-password login. Each outcome goes either to the attached view
 * or, for INTERFACE invocations, to the library's message channel. Each request has a short
 * overload that fixes the invocation to UI and delegates to the full method. The full method first
 * drops UI calls when no view is attached, then builds a HashMap payload, adding optional fields
 * only when they are non-empty. Every callback checks the invocation again and, on the UI path,
 * checks getView() once more, because the view can detach while the request is in flight.
 */
package com.evvenia.gup.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机注册presenter
 */

public class LoginRegisterPresenter extends MvpBasePresenter<LoginRegisterView> {
    /**
     * 获取验证码
     */
    public void getVerifierCode(String mobile, String type, String nationCode) {
        // UI overload, so the call is silently ignored when no view is attached.
        getVerifierCode(GiantInvocation.UI, mobile, type, nationCode);
    }

    /**
     * 获取验证码
     */
    public void getVerifierCode(final GiantInvocation invocation, String mobile, String type, String nationCode) {
        // Only UI calls need a view; an INTERFACE call still goes out with no view, for example
        // from code running outside any screen.
        if (!isViewAttached() && invocation.equals(GiantInvocation.UI)) {
            return;
        }
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("mobile", mobile);
        dataMap.put("type", type);
        // Unlike the two login requests, an empty or null nationCode is replaced here by a default
        // rather than left out of the payload.
        dataMap.put("nationcode", TextUtils.isEmpty(nationCode) ? "86" : nationCode); //国家码 86：中国；1：美国

        // Both invocations send the single-argument header here, whereas the login requests choose
        // the header by invocation.
        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_SMS_CAPTCHA)
                .addParams(dataMap)
                .addHeader(GiantRequest.requestHeader(null))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int errorCode, JSONObject jsonObject, String message) {
                        // On the INTERFACE path, the whole response JSON is wrapped in a ZTMessage
                        // with errcode 0 and sent under message id 53. The view is skipped even if
                        // one is attached.
                        if (invocation.equals(GiantInvocation.INTERFACE)) {
                            Log.d("send", "" + errorCode);
                            ZTMessage ztMessage = new ZTMessage();
                            ztMessage.errcode = 0;
                            ztMessage.setJson_obj(jsonObject);
                            IZTLibBase.getInstance().sendMessage(53, ztMessage);
                            return;
                        }
                        // Null check guards against the view detaching between enqueue and
                        // response.
                        if (getView() != null) {
                            getView().onSuccess(jsonObject, message);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String message) {
                        if (invocation.equals(GiantInvocation.INTERFACE)) {
                            Log.d("send", "" + responseCode + ",content=" + message);
                            ZTMessage ztMessage = new ZTMessage();
                            // Server-side failure is reported with errcode -1, and the server's
                            // message is stored under the key "failure".
                            ztMessage.errcode = -1;
                            ztMessage.put("failure", message);
                            IZTLibBase.getInstance().sendMessage(53, ztMessage);
                            return;
                        }
                        if (getView() != null) {
                            getView().onFailure(responseCode, message);
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable t) {
                        if (invocation.equals(GiantInvocation.INTERFACE)) {
                            Log.d("send", "onNetErrorResponse=" + t.getMessage());
                            ZTMessage ztMessage = new ZTMessage();
                            // A network error carries only errcode -1 and no text, so receivers
                            // cannot tell it apart from a failure by its content.
                            ztMessage.errcode = -1;
                            IZTLibBase.getInstance().sendMessage(53, ztMessage);
                            return;
                        }
                        if (getView() != null) {
                            getView().onNetError(t);
                        }
                    }
                });
    }

    /**
     * 手机短信校验
     */
    public void mobileRegister(String mobile, String captcha, String nationCode, String extra) {
        mobileRegister(GiantInvocation.UI, mobile, captcha, nationCode, extra);
    }

    /**
     * 手机短信校验
     */
    public void mobileRegister(final GiantInvocation invocation, String mobile, String captcha,
                               String nationCode, String extra) {
        // Same guard as the captcha request: only UI calls are dropped when no view is attached.
        if (!isViewAttached() && invocation.equals(GiantInvocation.UI)) {
            return;
        }
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("mobile", mobile);//   手机号
        dataMap.put("captcha", captcha);//    验证码

        // Concatenating with "" turns the platform value into a String before the emptiness check.
        String platform = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(platform)) {
            dataMap.put("channel_id", platform);
        }
        // ad_id comes from the stored user info map and is sent only when non-empty.
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            dataMap.put("ad_id", adId);
        }
        // nationcode is left out of the payload when empty, with no default substituted.
        if (!TextUtils.isEmpty(nationCode)) {
            dataMap.put("nationcode", nationCode); //国家码 86：中国；1：美国
        }
        // channel_login is sent on every request, whatever the other fields hold.
        dataMap.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_MOBILEREGISTER)
                .addParams(dataMap)
                .addHeader(
                        invocation.equals(GiantInvocation.INTERFACE) ?
                                GiantRequest.requestHeader(GiantInvocation.INTERFACE, null) :
                                GiantRequest.requestHeader(null)
                )
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int errorCode, JSONObject jsonObject, String message) {
                        if (invocation.equals(GiantInvocation.INTERFACE)) {
                            Log.d("onSuccess", "interface onsuccess ");

                            // The cast to Activity needs the library context to be an Activity;
                            // otherwise a ClassCastException is thrown inside the callback.
                            if (!TextUtils.isEmpty(jsonObject.toString())) {

                                GiantUtil.loginSuccessData(GiantInvocation.INTERFACE,
                                        (Activity) IZTLibBase.getInstance().getContext(), jsonObject, message);
                            }
                            return;
                        }
                        if (getView() != null) {
                            getView().onRegisterSuccess(jsonObject, message);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String message) {
                        // INTERFACE failures go through ZTLibGiant.sendGiantMessage with -1 and
                        // the server message, not through a ZTMessage as in the captcha request.
                        if (invocation.equals(GiantInvocation.INTERFACE)) {
                            ZTLibGiant.sendGiantMessage(-1, message);
                            return;
                        }
                        if (getView() != null) {
                            getView().onFailure(responseCode, message);
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable t) {
                        if (invocation.equals(GiantInvocation.INTERFACE)) {
                            // Prefixing "" makes a null exception message arrive as the text
                            // "null" rather than as null.
                            ZTLibGiant.sendGiantMessage(-1, "" + t.getMessage());
                            return;
                        }
                        if (getView() != null) {
                            getView().onNetError(t);
                        }

                    }
                });

    }


    /**
     * 账号密码登录
     */
    public void passportLogin(final GiantInvocation invocation, String account, String password,
                              String captchaId, String captchaInput, String nationCode, String extra) {
        // Same detached-view guard as the other two requests.
        if (!isViewAttached() && invocation.equals(GiantInvocation.UI)) {
            return;
        }
        // Initial capacity 16 equals HashMap's default, and it holds the at most nine keys this
        // method adds.
        Map<String, Object> dataMap = new HashMap<>(16);
        dataMap.put("account", account);//   用户名
        dataMap.put("password", password);//   密码
        // The captcha pair is all-or-nothing: if either id or input is empty, neither key is sent.
        if (!TextUtils.isEmpty(captchaId) && !TextUtils.isEmpty(captchaInput)) {
            // Bracketed keys are sent as flat form parameter names.
            dataMap.put("captcha[id]", captchaId);//   图形验证码id
            dataMap.put("captcha[input]", captchaInput);//   图形验证码值
        }

        String platform = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(platform)) {
            dataMap.put("channel_id", platform);
        }

        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            dataMap.put("ad_id", adId);
        }

        if (!TextUtils.isEmpty(nationCode)) {
            dataMap.put("nationcode", nationCode); //国家码 86：中国；1：美国
        }
        dataMap.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_LOGIN)
                .addParams(dataMap)
                .addHeader(
                        invocation.equals(GiantInvocation.INTERFACE) ?
                                GiantRequest.requestHeader(GiantInvocation.INTERFACE, null) :
                                GiantRequest.requestHeader(null)
                )
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int errorCode, JSONObject jsonObject, String message) {
                        // The INTERFACE success path is the same as for mobileRegister: the
                        // response is handed to GiantUtil.loginSuccessData with the library
                        // context.
                        if (invocation.equals(GiantInvocation.INTERFACE)) {
                            Log.d("onSuccess", "interface onsuccess ");

                            if (!TextUtils.isEmpty(jsonObject.toString())) {
                                GiantUtil.loginSuccessData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), jsonObject, message);
                            }
                            return;
                        }
                        // On the UI path, a successful password login is delivered through
                        // onRegisterSuccess, the same view method used by mobileRegister.
                        if (getView() != null) {
                            getView().onRegisterSuccess(jsonObject, message);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String message) {
                        if (invocation.equals(GiantInvocation.INTERFACE)) {
                            ZTLibGiant.sendGiantMessage(-1, message);
                            return;
                        }
                        if (getView() != null) {
                            getView().onFailure(responseCode, message);
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable t) {
                        if (invocation.equals(GiantInvocation.INTERFACE)) {
                            // The network error is reported as -1 with the exception message, the
                            // same as the SMS login path.
                            ZTLibGiant.sendGiantMessage(-1, "" + t.getMessage());
                            return;
                        }
                        if (getView() != null) {
                            getView().onNetError(t);
                        }

                    }
                });

    }

    /**
     * UI overload of passportLogin; it is ignored when no view is attached.
     */
    public void passportLogin(String account, String password, String captchaId, String captchaInput, String
            nationCode, String extra) {
        passportLogin(GiantInvocation.UI, account, password, captchaId, captchaInput, nationCode, extra);
    }
}
