/*
 * Wraps another request body so that, as OkHttp writes it out, each chunk passes through a
 * counting sink that reports upload progress to a ZTAsynCallback. Content type and length come
 * straight from the wrapped body. writeTo places the counting sink between the wrapped body and
 * the real sink.
 */
package com.dorsara.assistlib.network.progress;

import com.dorsara.assistlib.network.callback.ZTAsynCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ZTWrapProgressRequestBody extends RequestBody {

    private RequestBody requestBody;
    private ZTAsynCallback ztAsynCallback;

    public ZTWrapProgressRequestBody(RequestBody requestBody, ZTAsynCallback asynCallback) {
        this.requestBody = requestBody;
        this.ztAsynCallback = asynCallback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once here and used as the total. If the wrapped body reports -1 for
        // an unknown length, the done flag below is never true.
        BufferedSink bufferedSink = Okio.buffer(new WrappedCountingSink(sink, contentLength()));
        requestBody.writeTo(bufferedSink);
        // Flush pushes bytes still held in the Okio buffer through the counting sink, so the last
        // chunk reaches both the real sink and the progress callback.
        bufferedSink.flush();
    }

    /**
     * 包装写出的sink，统计已写出的字节并回调上传进度
     */
    public class WrappedCountingSink extends ForwardingSink {

        long hasWrittenLegth = 0;
        long totalContentLength = 0;

        public WrappedCountingSink(Sink delegate, long contentLength) {
            super(delegate);
            this.totalContentLength = contentLength;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Example: a 20000-byte body written as 8192, 8192 and 3616 bytes reports 8192, then
            // 16384, then 20000 with done true.
            hasWrittenLegth += byteCount;
            if (ztAsynCallback != null) {
                ztAsynCallback.onProgress(hasWrittenLegth, totalContentLength, hasWrittenLegth == totalContentLength);
            }
        }
    }
}
