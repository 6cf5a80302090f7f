/*
 * Holds the per-request settings shared by every builder and exposes them as chainable setters.
 * The self type T lets each setter return the concrete subclass, so calls can be chained without
 * casts at the call site.
 */
package com.dorsara.assistlib.network.request;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

public class ZTHttpRequestConfigBuilder<T extends ZTHttpRequestConfigBuilder> {

    protected String url;
    protected Object tag;
    protected Map<String, Object> headers;
    protected Map<String, Object> params;
    protected int id;

    // post方式提交的请求体
    protected MediaType mediaType;
    protected String postBody;

    // 切换HTTPS HTTP
    protected int useHttps = 0;

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /**
     * Stores the given map itself, replacing any earlier headers. Later addHeader(key, val) calls
     * put entries into that same map.
     */
    public T addHeader(Map<String, Object> headers) {
        this.headers = headers;
        return (T) this;
    }

    /**
     * Creates the map on first use. A repeated key overwrites its earlier value.
     */
    public T addHeader(String key, String val) {
        if (headers == null) {
            headers = new HashMap<String, Object>();
        }
        headers.put(key, val);
        return (T) this;
    }

    /**
     * Stores the given map itself through an unchecked cast, replacing earlier params. Later
     * addParams(key, val) calls put entries into it.
     */
    public T addParams(Map<String, ?> params) {
        this.params = (Map<String, Object>) params;
        return (T) this;
    }

    public T addParams(String key, String val) {
        if (this.params == null) {
            params = new HashMap<String, Object>();
        }
        params.put(key, val);
        return (T) this;
    }

    // 添加请求体
    public T addPostBody(String postBody) {
        this.postBody = postBody;
        return (T) this;
    }

    // 添加MediaType
    public T mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return (T) this;
    }

    // 切换HTTPS
    public T useHttps(int useHttps) {
        this.useHttps = useHttps;
        return (T) this;
    }
}
