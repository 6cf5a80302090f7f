/*
 * Builds a form-encoded POST from the params map and sends it asynchronously or synchronously.
 * Unlike the other builders, the async path reports the offline case to the callback. The URL
 * carries no query string; params become form fields only after the global interceptor has run.
 * The URL, headers and params are logged at debug level before sending.
 */
package com.dorsara.assistlib.network.request;

import android.text.TextUtils;

import com.dorsara.assistlib.common.ZTLog;
import com.dorsara.assistlib.network.ZTHttpService;
import com.dorsara.assistlib.network.callback.ZTAsynCallback;
import com.dorsara.assistlib.network.callback.ZTDefaultAsynCallback;
import com.dorsara.assistlib.network.callback.ZTGloableInterceptor;
import com.dorsara.assistlib.network.response.ZTSynResponse;
import com.dorsara.assistlib.network.utils.ZTNet;
import com.dorsara.assistlib.network.utils.ZTRequestUrlEmptyException;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ZTPostBuilder extends ZTHttpRequestBuilder<ZTPostBuilder> {

    public ZTPostBuilder(ZTGloableInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    @Override
    public void enqueue(ZTAsynCallback asynCallback) {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            ZTLog.i("网络异常，请求不再发出");
            // When offline, the callback receives onNetFailure with a null call, then
            // onFinish(null, false), and no request is built.
            asynCallback.onNetFailure(null, new Exception("网络异常，请求不再发出"));
            asynCallback.onFinish(null, false);
            return;
        }
        doInterceptor();
        if (TextUtils.isEmpty(url)) {
            throw new ZTRequestUrlEmptyException("url can not be null !");
        }
        url = rebuildUrl(url);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (tag != null) {
            builder.tag(tag);
        }

        if (headers != null) {
            appendHeaders(builder, headers);
        }

        // An empty form body is still posted when params is null.
        FormBody.Builder formbuild = new FormBody.Builder();
        if (params != null) {
            appendParams(formbuild, params);
        }
        Request request = builder.post(formbuild.build()).build();
        if (asynCallback != null) {
            asynCallback.onStart(request);
        }
        OkHttpClient client = ZTHttpService.getHttpClient();
        // These values are logged after interception and URL rewrite, so they show what is
        // actually sent.
        ZTLog.d("okHttp " + " request url = " + url);
        ZTLog.d("okHttp " + " request headers = " + headers);
        ZTLog.d("okHttp " + " request params = " + params);
        client.newCall(request).enqueue(asynCallback != null ? asynCallback : new ZTDefaultAsynCallback() {});
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        // Unlike enqueue, execute reports the offline case only by returning null.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            ZTLog.i("网络异常，请求不再发出");
            return null;
        }
        doInterceptor();
        if (TextUtils.isEmpty(url)) {
            throw new ZTRequestUrlEmptyException("url can not be null !");
        }

        url = rebuildUrl(url);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (tag != null) {
            builder.tag(tag);
        }

        if (headers != null) {
            appendHeaders(builder, headers);
        }

        FormBody.Builder formbuild = new FormBody.Builder();
        if (params != null) {
            appendParams(formbuild, params);
        }
        Request request = builder.post(formbuild.build()).build();

        OkHttpClient client = ZTHttpService.getHttpClient();
        ZTLog.d("ZTPostBuilder " + "ZTPostBuilder" + " ZTSynResponse url = " + url);
        ZTLog.d("ZTPostBuilder " + "ZTPostBuilder" + " ZTSynResponse headers = " + headers);
        ZTLog.d("ZTPostBuilder " + "ZTPostBuilder" + " ZTSynResponse params = " + params);

        //同步发送
        Response response = client.newCall(request).execute();

        ZTSynResponse ztSynResponse = new ZTSynResponse();
        ztSynResponse.code = response.code();
        ztSynResponse.message = response.message();
        // rawBody stays null when the response has no body. Otherwise string() reads the body
        // fully and closes it.
        if (response.body() != null) {
            ztSynResponse.rawBody = response.body().string();
        }
        ztSynResponse.resHeader = response.headers().toString();
        return ztSynResponse;
    }
}
