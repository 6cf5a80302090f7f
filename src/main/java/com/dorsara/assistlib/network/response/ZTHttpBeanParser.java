/*
 * Turns an OkHttp response body into a bean of the Gson Type given to the constructor. It then
 * overwrites the bean's errorCode, errorMsg and rawResponse with the HTTP status code, reason
 * phrase and raw body text. Any failure while parsing or filling in the bean makes parse return
 * null.
 */
package com.dorsara.assistlib.network.response;

import com.dorsara.assistlib.common.ZTLog;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ZTHttpBeanParser<T extends ZTHttpBaseBean> implements ZTHttpBaseParser<T> {
    private Gson mGson;
    private Type mType;

    public ZTHttpBeanParser(Type type) {
        mGson = new Gson();
        mType = type;
    }

    @Override
    public T parse(Response response) {
        String body = null;
        try {
            ResponseBody responseBody = response.body();
            // A missing body gives null; an IOException is only printed, which also leaves body
            // null.
            body = responseBody != null ? responseBody.string() : null;
            ZTLog.d("okHttp  response body = " + body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ZTHttpBaseBean object = null;
        try {
            // A null body makes fromJson return null, and the field writes below then throw,
            // landing in the catch.
            object = mGson.fromJson(body, mType);
            object.errorCode = response.code();
            object.errorMsg = response.message();
            object.rawResponse = body;
        } catch (Throwable t) {
            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("message", "解析服务端json出现异常(bean)");
            errorInfo.put("json", body);
        }
        // object is still null here whenever the try block failed.
        return (T) object;
    }

    @Deprecated
    private Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
}
