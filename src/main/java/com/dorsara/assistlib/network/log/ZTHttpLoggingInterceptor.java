/*
 * OkHttp interceptor that rebuilds each request with an added User-Agent header, logs it, passes
 * it down the chain, times that call, logs the response and returns it. Logging happens only when
 * ZTLog.isOpen() is true, and each entry is prefixed with the tag. Body text is logged only when
 * its first bytes look like text, cut to 150 characters; the response body is buffered in full and
 * read from a copy so the caller can still consume it.
 */
package com.dorsara.assistlib.network.log;

import android.text.TextUtils;

import com.dorsara.assistlib.common.NoProguard;
import com.dorsara.assistlib.common.ZTLog;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * http 打印
 *
 */
public class ZTHttpLoggingInterceptor implements Interceptor, NoProguard {

    public static final String DEFAULT_TAG = "zthttp";

    private String tag;

    public ZTHttpLoggingInterceptor(String tag) {
        // A null or empty tag falls back to DEFAULT_TAG.
        this.tag = TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    public ZTHttpLoggingInterceptor() {
        this(DEFAULT_TAG);
    }

    /**
     * Any throwable, IO errors included, is caught and printed, and is then rethrown to the
     * caller.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Request request = chain.request();

            // change agent
            Request.Builder requestBuilder = request.newBuilder().addHeader("User-Agent", "android-okhttp/3.6.0");
            // addHeader appends rather than replaces, so a User-Agent already on the request stays
            // alongside this one; the rebuilt request is what gets logged and sent.
            request = requestBuilder.build();

            logForRequest(chain, request);

            long t1 = System.currentTimeMillis();
            Response response = chain.proceed(request);
            // Milliseconds spent in chain.proceed, covering everything downstream of this
            // interceptor but not the logging.
            long timeElapse = System.currentTimeMillis() - t1;
            logForResponse(response, timeElapse);
            return response;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (throwable instanceof IOException) throw (IOException) throwable;
            if (throwable instanceof RuntimeException) throw (RuntimeException) throwable;
            if (throwable instanceof Error) throw (Error) throwable;
        }
        // Reached only when the caught Throwable is a checked type other than IOException.
        return null;
    }

    private void logForRequest(Chain chain, Request request) throws IOException {

        // Returns before any body is copied, so disabled logging costs nothing beyond this check.
        if (!ZTLog.isOpen()) {
            return;
        }
        StringBuffer msg = new StringBuffer("【request】");
        // url
        String url = request.url().toString();
        msg.append("method：").append(request.method()).append("，").append("url：").append(url).append("，");

        // protocol
        Connection connection = chain.connection();
        // chain.connection() is null when no connection is bound to the chain, for example in an
        // application interceptor, so HTTP/1.1 is shown then.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        msg.append("protocol：").append(protocol).append("，");

        Headers headers = request.headers();
        if (headers != null && headers.size() > 0) {
            msg.append("headers：").append(headers.toString()).append("，");
        }

        RequestBody requestBody = request.body();

        if (requestBody != null) {
            // contentLength() is -1 when the length is unknown.
            msg.append("Content-Length：").append(requestBody.contentLength()).append("，");

            msg.append("Content-Type：").append(requestBody.contentType()).append("，");

            Buffer buffer = new Buffer();
            // The body is written into a local buffer that only this method reads.
            requestBody.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // The Content-Type charset parameter wins, UTF-8 otherwise; for text/plain;
                // charset=ISO-8859-1 the bytes are decoded as ISO-8859-1.
                charset = contentType.charset(charset);
            }
            if (isPlaintext(buffer)) {
                String paramBuffer = buffer.readString(charset);
                // A 400-character body is logged as its first 150 characters; both branches append
                // the same label.
                if (paramBuffer != null && paramBuffer.length() > 150) {
                    paramBuffer = paramBuffer.substring(0, 150);
                    msg.append("请求体：").append(paramBuffer);
                } else {
                    msg.append("请求体：").append(paramBuffer);
                }

            } else {
                msg.append("not plain text.");
            }
        }
        ZTLog.i(tag + msg.toString());
    }

    private void logForResponse(Response response, long timeElapse) throws IOException {
        if (!ZTLog.isOpen()) {
            return;
        }

        StringBuffer msg = new StringBuffer("【response】");
        msg.append("timeElapse: ").append(timeElapse).append("，");

        String url = response.request().url().toString();
        msg.append("code：").append(response.code()).append("，");
        if (!TextUtils.isEmpty(response.message())) {
            msg.append("message：").append(response.message()).append("，");
        }
        msg.append("url：").append(url).append("，");
        msg.append("protocol：").append(response.protocol().toString()).append("，");

        Headers headers = response.headers();
        if (headers != null) {
            msg.append("response header：[ ");
            // Each name: value pair is appended back to back with no separator between pairs.
            for (int i = 0, count = headers.size(); i < count; i++) {
                msg.append(headers.name(i)).append(": ").append(headers.value(i));
            }
            msg.append(" ]").append("，");
        }

        ResponseBody responseBody = response.body();
        if (null != responseBody) {
            BufferedSource source = responseBody.source();
            // Loads the whole body into the source's buffer, so a large response is held in memory
            // here.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(Charset.forName("UTF-8"));
            }
            if (isPlaintext(buffer)) {
                // Reading a clone leaves the buffered bytes in place for whoever reads the
                // response body next.
                String bufferStr = buffer.clone().readString(charset);
                if (bufferStr != null && bufferStr.length() > 150) {
                    bufferStr = bufferStr.substring(0, 150);
                    msg.append("响应体：").append(bufferStr);
                } else {
                    msg.append("响应体：").append(bufferStr);
                }
            } else {
                msg.append("not plain text.");
            }
        }
        ZTLog.i(tag + msg.toString());
    }

    private boolean isText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            if (mediaType.subtype().equals("json") || mediaType.subtype().equals("xml")
                    || mediaType.subtype().equals("html") || mediaType.subtype().equals("webviewhtml"))
                return true;
        }
        return false;
    }

    private String bodyToStr(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final Throwable e) {
            ZTLog.e(tag + "error occur at requestbody to string");
            ZTLog.e(tag + e.getMessage());
            return "";
        }
    }

    /**
     * Copies at most the first 64 bytes and decodes at most 16 code points; any ISO control
     * character that is not whitespace, such as a NUL byte, means binary. An empty buffer counts
     * as text, and a multibyte sequence cut off at the end throws EOFException, which counts as
     * not text.
     */
    private boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }


}
