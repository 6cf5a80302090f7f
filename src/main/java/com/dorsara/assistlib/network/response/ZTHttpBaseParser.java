/*
 * Converts an OkHttp Response into a value of type T, such as a bean or a plain string.
 */
package com.dorsara.assistlib.network.response;

import okhttp3.Response;

public interface ZTHttpBaseParser<T> {
    T parse(Response response);
}
