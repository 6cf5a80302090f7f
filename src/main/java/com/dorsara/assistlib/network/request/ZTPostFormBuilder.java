/*
 * Builds and sends an asynchronous multipart form POST through the shared OkHttp client. Callers
 * queue files with addFile or addFiles and set params, url, headers and tag through the inherited
 * builder state, then call enqueue. enqueue checks connectivity, runs doInterceptor, then
 * validates and rebuilds the url. It writes every queued file part before every param part, wraps
 * the body in ZTWrapProgressRequestBody with the callback, and hands the call to OkHttp. The
 * synchronous execute path returns null.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ZTPostFormBuilder extends ZTHttpRequestBuilder<ZTPostFormBuilder> {
    /**
     * Files to send, in the order they were added; duplicates are kept and each one becomes its
     * own part.
     */
    private List<FileInput> files = new ArrayList<>();

    protected static class FileInput {
        public String fileKey;
        public File file;

        public FileInput(String fileKey, File file) {
            this.fileKey = fileKey;
            this.file = file;
        }

        @Override
        public String toString() {
            return "ZTPostFormBuilder#FileInput{" +
                    "fileKey='" + fileKey + '\'' +
                    ", file=" + file +
                    '}';
        }
    }

    public ZTPostFormBuilder(ZTGloableInterceptor mInterceptor) {
        this.mInterceptor = mInterceptor;
    }

    /**
     * Every file in the map is added under the same form key, key, and the map's own keys are not
     * used. Example: key "img" with {"a": f1, "b": f2} yields two parts, both named "img".
     */
    public ZTPostFormBuilder addFiles(String key, Map<String, File> needUploadFileMap) {
        for (String fileKey : needUploadFileMap.keySet()) {
            files.add(new FileInput(key, needUploadFileMap.get(fileKey)));
        }
        return this;
    }

    public ZTPostFormBuilder addFile(String fileKey, File file) {
        files.add(new FileInput(fileKey, file));
        return this;
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        return null;
    }


    @Override
    public void enqueue(final ZTAsynCallback callback) {
        // When offline the method logs and returns without throwing and without calling any
        // callback method.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            ZTLog.i("网络异常，请求不再发出");
            return;
        }
        //do pre Interceptor
        doInterceptor();

        // Runs after doInterceptor, so the url checked here is whatever the field holds after that
        // call.
        if (TextUtils.isEmpty(url))
            throw new ZTRequestUrlEmptyException("url can not be null !");
        // The rebuilt url is stored back in the field, so a second enqueue on the same builder
        // starts from the rebuilt value.
        url = rebuildUrl(url);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (tag != null)
            builder.tag(tag);

        if (headers != null)
            appendHeaders(builder, headers);

        RequestBody requestBody = null;

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        //add file
        for (int i = 0, size = files.size(); i < size; i++) {
            FileInput fileInput = files.get(i);
            RequestBody fileBody;
            // The content type comes from the file name's extension via ZTMime, falling back to
            // application/octet-stream.
            fileBody = RequestBody.create(ZTMime.guessMimeType(fileInput.file.getName()), fileInput.file);

            multipartBodyBuilder.addFormDataPart(fileInput.fileKey, fileInput.file.getName(), fileBody);
        }
        //add param
        if (params != null) {
            for (Object key : params.keySet()) {
                Object obj = params.get(key);
                // Each param value is sent as its toString() text.
                multipartBodyBuilder.addFormDataPart((String) key, obj.toString());
            }
        }

        requestBody = multipartBodyBuilder.build();
        // The progress wrapper surrounds the whole multipart body, so reported progress covers
        // files and params together.
        final Request request = builder.post(new ZTWrapProgressRequestBody(requestBody, callback)).build();
        // onStart runs on the calling thread before the call is queued. A null callback is
        // replaced by an empty ZTDefaultAsynCallback, so OkHttp always receives one.
        if (callback != null)
            callback.onStart(request);
        //异步请求
        ZTHttpService.getHttpClient().newCall(request).enqueue(callback != null ? callback : new ZTDefaultAsynCallback() {});
    }
}
