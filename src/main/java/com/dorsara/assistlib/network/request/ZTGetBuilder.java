/*
 * Builds GET requests with the configured params appended as a query string. It sends them either
 * asynchronously through a ZTAsynCallback or synchronously, returning a ZTSynResponse. Both paths
 * share the same preparation: connectivity check, global interceptor, protocol rewrite of the URL,
 * then tag and headers.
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

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ZTGetBuilder extends ZTHttpRequestBuilder<ZTGetBuilder> {

    public ZTGetBuilder(ZTGloableInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    @Override
    public void enqueue(final ZTAsynCallback asynCallback) {
        // When offline, enqueue returns silently: the callback gets neither onStart nor any
        // failure notice.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            ZTLog.i("网络异常，请求不再发出");
            return;
        }
        doInterceptor();
        if (TextUtils.isEmpty(url)) {
            throw new ZTRequestUrlEmptyException("url can not be null !");
        }

        // The rewritten URL is stored back in the field, so a later call on the same builder
        // starts from the rewritten value.
        url = rebuildUrl(url);
        Request.Builder builder = new Request.Builder();
        builder.url(appendParams(url, params));
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            appendHeaders(builder, headers);
        }
        Request request = builder.get().build();

        //异步发送
        if (asynCallback != null) {
            // onStart runs on the calling thread before the call is queued.
            asynCallback.onStart(request);
        }
        OkHttpClient client = ZTHttpService.getHttpClient();
        client.newCall(request).enqueue(asynCallback != null ? asynCallback : new ZTDefaultAsynCallback() {});

    }

    @Override
    public ZTSynResponse execute() throws IOException {
        // When offline, execute returns null instead of a response, so callers must handle null.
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
        builder.url(appendParams(url, params));
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            appendHeaders(builder, headers);
        }
        Request request = builder.get().build();

        //同步发送
        Response response = ZTHttpService.getHttpClient().newCall(request).execute();

        ZTSynResponse ztSynResponse = new ZTSynResponse();
        ztSynResponse.code = response.code();
        ztSynResponse.message = response.message();
        // string() reads the whole body into memory, decoding it with the response charset, and
        // closes it.
        ztSynResponse.rawBody = response.body().string();
        // Headers are flattened into one string, with one name: value line per header.
        ztSynResponse.resHeader = response.headers().toString();
        return ztSynResponse;
    }

}
