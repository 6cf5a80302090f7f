/*
 * Uploads one file as the raw POST body, sent asynchronously with upload progress. The file body
 * is wrapped in a ZTWrapProgressRequestBody bound to the same callback that receives the response.
 * Set the URL and call file(File) before enqueue, because the file name is read to choose the
 * content type.
 */
package com.dorsara.assistlib.network.request;

import android.text.TextUtils;

import com.dorsara.assistlib.common.ZTLog;
import com.dorsara.assistlib.network.ZTHttpService;
import com.dorsara.assistlib.network.callback.ZTAsynCallback;
import com.dorsara.assistlib.network.callback.ZTDefaultAsynCallback;
import com.dorsara.assistlib.network.callback.ZTGloableInterceptor;
import com.dorsara.assistlib.network.progress.ZTWrapProgressRequestBody;
import com.dorsara.assistlib.network.response.ZTSynResponse;
import com.dorsara.assistlib.network.utils.ZTMime;
import com.dorsara.assistlib.network.utils.ZTNet;
import com.dorsara.assistlib.network.utils.ZTRequestUrlEmptyException;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ZTPostFileBuilder extends ZTHttpRequestBuilder<ZTPostFileBuilder> {

    /**
     * Set through file(File). enqueue dereferences it, so it must be non-null by then.
     */
    private File file;

    public ZTPostFileBuilder(ZTGloableInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }


    @Override
    public void enqueue(ZTAsynCallback asynCallback) {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            ZTLog.i("网络异常，请求不再发出");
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

        // The content type is derived from the file name. The body streams the file when OkHttp
        // writes it, not at this point.
        RequestBody body = RequestBody.create(ZTMime.guessMimeType(file.getName()), file);

        //默认使用了这个 进度回调asynCallback
        body = new ZTWrapProgressRequestBody(body, asynCallback);
        // Progress reports arrive while OkHttp writes the body, which happens after onStart below.
        Request request = builder.post(body).build();
        if (asynCallback != null) {
            asynCallback.onStart(request);
        }
        OkHttpClient client = ZTHttpService.getHttpClient();
        // With a null callback, the default callback receives the response and the wrapper skips
        // progress reports.
        client.newCall(request).enqueue(asynCallback != null ? asynCallback : new ZTDefaultAsynCallback() {});
    }

    @Override
    public ZTSynResponse execute() throws IOException {

        return null;

    }


    public ZTPostFileBuilder file(File file) {
        this.file = file;
        return this;
    }
}
