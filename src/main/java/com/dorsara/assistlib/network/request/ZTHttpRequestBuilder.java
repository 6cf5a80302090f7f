/*
 * Base for the request builders. It adds the global interceptor hook, helpers that turn the config
 * maps into query strings, form fields and headers, and a URL scheme rewrite. Subclasses call
 * doInterceptor first, then rebuildUrl, then the append helpers, and finally run the built request
 * in enqueue or execute.
 */
package com.dorsara.assistlib.network.request;

import android.net.Uri;

import com.dorsara.assistlib.network.callback.ZTAsynCallback;
import com.dorsara.assistlib.network.callback.ZTGloableInterceptor;
import com.dorsara.assistlib.network.response.ZTSynResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

public abstract class ZTHttpRequestBuilder<T extends ZTHttpRequestBuilder> extends ZTHttpRequestConfigBuilder<T> {

    public ZTGloableInterceptor mInterceptor;

    /**
     * The interceptor's results replace the builder's own fields. Calling this twice on one
     * builder therefore passes already intercepted values through the interceptor again.
     */
    public void doInterceptor() {
        if (mInterceptor != null) {
            useHttps = mInterceptor.protocolInterceptor(useHttps);
            headers = mInterceptor.headersInterceptor(headers);
            params = mInterceptor.paramsInterceptor(params);
        }
    }

    public abstract void enqueue(ZTAsynCallback asynCallback);

    public abstract ZTSynResponse execute() throws IOException;

    protected String appendParams(String url, Map<String, Object> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (params.get(key) instanceof String) {
                builder.appendQueryParameter(key, (String) params.get(key));
            } else {
                builder.appendQueryParameter(key, "" + params.get(key));
            }
        }
        return builder.build().toString();
    }

    /**
     * Uses the same value conversion as the URL variant, but adds the pairs as form fields.
     * Nothing is added for a null or empty map.
     */
    protected void appendParams(FormBody.Builder builder, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (params.get(key) instanceof String) {
                builder.add(key, (String) params.get(key));
            } else {
                builder.add(key, "" + params.get(key));
            }
        }
    }

    protected void appendHeaders(Request.Builder builder, Map<String, Object> headers) {
        Headers.Builder headerBuilder = new Headers.Builder();

        if (headers == null || headers.isEmpty()) {
            return;
        }

        Set<String> keys = headers.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (headers.get(key) instanceof String) {
                headerBuilder.add(key, (String) headers.get(key));
            } else {
                headerBuilder.add(key, "" + headers.get(key));
            }
        }
        // headers() replaces every header already set on the request builder with this set.
        builder.headers(headerBuilder.build());
    }

    // useHttps: 1 强制使用https，2 强制使用http
    protected String rebuildUrl(String url) {
        if (useHttps == 1 && url.startsWith("http://")) {
            url = url.replaceFirst("http", "https");
        } else if (useHttps == 2 && url.startsWith("https://")) {
            url = url.replaceFirst("https", "http");
        }
        return url;
    }

}
