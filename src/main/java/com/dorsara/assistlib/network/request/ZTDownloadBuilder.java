/*
 * Builds a GET request and sends it asynchronously, with download progress. A per-call interceptor
 * swaps the response body for a ZTWrapProgressResponseBody bound to the same callback, so reading
 * the body inside the callback drives onProgress. Preparation follows the shared builder order:
 * connectivity check, global interceptor, URL rewrite, then query params, tag and headers.
 */
package com.dorsara.assistlib.network.request;

import android.text.TextUtils;

import com.dorsara.assistlib.common.ZTLog;
import com.dorsara.assistlib.network.ZTHttpService;
import com.dorsara.assistlib.network.callback.ZTAsynCallback;
import com.dorsara.assistlib.network.callback.ZTDefaultAsynCallback;
import com.dorsara.assistlib.network.callback.ZTGloableInterceptor;
import com.dorsara.assistlib.network.progress.ZTWrapProgressResponseBody;
import com.dorsara.assistlib.network.response.ZTSynResponse;
import com.dorsara.assistlib.network.utils.ZTNet;
import com.dorsara.assistlib.network.utils.ZTRequestUrlEmptyException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ZTDownloadBuilder extends ZTHttpRequestBuilder<ZTDownloadBuilder> {

    public ZTDownloadBuilder(ZTGloableInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    @Override
    public void enqueue(final ZTAsynCallback asynCallback) {
        // When offline, the method returns without building a request and without invoking any
        // callback.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            ZTLog.i("网络异常，请求不再发出");
            return;
        }
        // Must run before rebuildUrl and appendParams, because the global interceptor may change
        // useHttps, headers and params.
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

        //异步发送，响应体包装后回调下载进度
        if (asynCallback != null) {
            asynCallback.onStart(request);
        }
        OkHttpClient client = ZTHttpService.getHttpClient();
        Interceptor downloadInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ZTWrapProgressResponseBody(originalResponse.body(), asynCallback))
                        .build();
            }
        };

        // newBuilder derives a client from the shared one with this call's interceptor added,
        // leaving the shared client unchanged for other requests.
        client = client.newBuilder()
                .addInterceptor(downloadInterceptor)
                .build();
        // With no callback, an empty default callback receives the response. The progress wrapper
        // was given null in that case and skips its reports.
        client.newCall(request).enqueue(asynCallback != null ? asynCallback : new ZTDefaultAsynCallback() {});
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        return null;
    }

}
