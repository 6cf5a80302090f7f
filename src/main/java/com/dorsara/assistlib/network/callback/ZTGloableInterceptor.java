/*
 * Three hooks that take a headers map, a params map and a protocol number, and return the values
 * to use in their place.
 */
package com.dorsara.assistlib.network.callback;

import java.util.Map;

/**
 * ZT http Gloable 全局入参拦截
 *
 */

public interface ZTGloableInterceptor {
        Map<String, Object> headersInterceptor(Map<String, Object> headers);

        Map<String, Object> paramsInterceptor(Map<String, Object> params);

        int protocolInterceptor(int protocol);
}
