/*
 * Builds a POST whose body is the raw postBody string and sends it asynchronously or
 * synchronously. The URL is used as is, and the params map plays no part in the request. The
 * content type defaults to JSON with UTF-8 when none was set. Preparation otherwise matches the
 * other builders: connectivity check, global interceptor, URL rewrite, tag and headers.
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

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ZTPostBodyBuilder extends ZTHttpRequestBuilder<ZTPostBodyBuilder> {

    /**
     * Fallback content type, copied into the mediaType field when that field is still null.
     */
    private final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public ZTPostBodyBuilder(ZTGloableInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    @Override
    public void enqueue(ZTAsynCallback asynCallback) {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            ZTLog.i("网络异常，请求不再发出");
            return;
        }
        doInterceptor();
        // Both a URL and a non-empty body are required; a missing value of either kind raises the
        // same exception.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(postBody)) {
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
        if (mediaType == null) {
            // The default is written into the field, so it stays on this builder for later calls.
            mediaType = JSON;
        }
        // OkHttp encodes the string with the media type's charset, or UTF-8 when the type names
        // none.
        RequestBody body = RequestBody.create(mediaType, postBody);
        Request request = builder.post(body).build();

        if (asynCallback != null) {
            asynCallback.onStart(request);
        }
        // A null callback is replaced by an empty default callback so the call can still be
        // queued.
        ZTHttpService.getHttpClient().newCall(request).enqueue(asynCallback != null ? asynCallback : new ZTDefaultAsynCallback() {});
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            ZTLog.i("网络异常，请求不再发出");
            return null;
        }
        doInterceptor();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(postBody)) {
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

        if (mediaType == null) {
            mediaType = JSON;
        }
        RequestBody body = RequestBody.create(mediaType, postBody);
        Request request = builder.post(body).build();

        //同步发送
        Response response = ZTHttpService.getHttpClient().newCall(request).execute();

        ZTSynResponse ztSynResponse = new ZTSynResponse();
        ztSynResponse.code = response.code();
        ztSynResponse.message = response.message();
        // string() buffers the whole body in memory and closes it.
        ztSynResponse.rawBody = response.body().string();
        ztSynResponse.resHeader = response.headers().toString();
        return ztSynResponse;
    }
}
