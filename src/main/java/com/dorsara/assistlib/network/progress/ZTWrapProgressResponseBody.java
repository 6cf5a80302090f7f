/*
 * Wraps a response body so that reading through source() goes through a counting source, which
 * reports download progress to a ZTAsynCallback after every read. Progress advances only as fast
 * as the consumer pulls bytes from the body, so nothing is reported until something reads it. Type
 * and length are passed through from the wrapped body.
 */
package com.dorsara.assistlib.network.progress;

import com.dorsara.assistlib.network.callback.ZTAsynCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装原始的ResponseBody，读取数据时通过ztAsynCallback回调下载进度。
 */
public class ZTWrapProgressResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private ZTAsynCallback ztAsynCallback;
    /**
     * Created lazily on the first source() call and then reused, so every read of this body goes
     * through the same counter.
     */
    private BufferedSource bufferedSource;

    public ZTWrapProgressResponseBody(ResponseBody responseBody, ZTAsynCallback asynCallback) {
        this.responseBody = responseBody;
        this.ztAsynCallback = asynCallback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new WrappedCountingSource(responseBody.source(), contentLength()));
        }
        return bufferedSource;
    }

    /**
     * 包装读取的source，统计已读取的字节并回调下载进度
     */
    public class WrappedCountingSource extends ForwardingSource {

        long hasReadLegth = 0;
        long totalContentLength = 0;

        public WrappedCountingSource(Source delegate, long contentLength) {
            super(delegate);
            this.totalContentLength = contentLength;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            // At end of stream (-1) the count is set to the reported total, so the final callback
            // shows byteDone equal to byteTotal with done true. For an unknown length (-1), both
            // values are -1 at that point.
            long bytesRead = super.read(sink, byteCount);
            if (bytesRead == -1) {
                hasReadLegth = totalContentLength;
            } else {
                hasReadLegth += bytesRead;
            }
            if (ztAsynCallback != null) {
                ztAsynCallback.onProgress(hasReadLegth, totalContentLength, bytesRead == -1);
            }
            return bytesRead;
        }
    }


}
