/*
 * Adapts OkHttp's Callback to typed hooks that run through ThreadHandler.getMain() rather than on
 * OkHttp's callback thread. The constructor picks a parser from the subclass's type argument: a
 * bean parser when it can be read, otherwise a string parser whose text is wrapped in a
 * ZTHttpBaseBean with the HTTP code and message. A transport failure calls onNetFailure; a typed
 * call with a non-2xx status, or a null parse result, calls onServerFailure; otherwise both
 * onSuccess overloads run. Each path ends with onFinish.
 */
package com.dorsara.assistlib.network.callback;

import com.dorsara.assistlib.common.ThreadHandler;
import com.dorsara.assistlib.common.ZTLog;
import com.dorsara.assistlib.network.response.ZTHttpBaseBean;
import com.dorsara.assistlib.network.response.ZTHttpBaseParser;
import com.dorsara.assistlib.network.response.ZTHttpBeanParser;
import com.dorsara.assistlib.network.response.ZTHttpStringParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * ZT http Callback 回调使用的是okHTTP的回调，
 */
public abstract class ZTAsynCallback<T extends ZTHttpBaseBean> implements Callback {
    private ZTHttpBaseParser mZtHttpBaseParser;
    private Type mClassType;
    /**
     * Protected so subclasses can record when a request starts; ZTDefaultAsynCallback sets it in
     * onStart.
     */
    protected long startTime;

    public ZTAsynCallback() {

        try {
            // For new ZTDefaultAsynCallback<MyBean>(){}, the generic superclass is
            // ZTDefaultAsynCallback<MyBean> and argument 0 is MyBean; a raw subclass gives a plain
            // Class, the cast fails and the catch falls back.
            Type superClass = getClass().getGenericSuperclass();
            mClassType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
            mZtHttpBaseParser = new ZTHttpBeanParser(mClassType);
        } catch (Throwable throwable) {
            mClassType = null;
            mZtHttpBaseParser = new ZTHttpStringParser();
        }
    }

    @Override
    public final void onFailure(final Call call, final IOException e) {
        ZTLog.d("ZTAsynCallback ZTAsynCallback onFailure ," + e);
        ThreadHandler.getMain().execute(new Runnable() {
            @Override
            public void run() {
                onNetFailure(call.request(), e);
                onFinish(call.request(), false);
            }
        });
    }

    @Override
    public final void onResponse(final Call call, final Response response) {
        ZTLog.d("okHttp response url = " + call.request().url().toString());
        // The body is closed because it will not be read; code and message come from the status
        // line and stay usable in the posted task.
        if (mClassType != null && !response.isSuccessful()) {
            response.body().close();
            ThreadHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    onServerFailure(call.request(), response.code(), response.message());
                    onFinish(call.request(), false);
                }
            });
            return;
        }
        Object result;
        if (mClassType != null) {
            result = mZtHttpBaseParser.parse(response);
        } else {
            // Untyped path: even a non-2xx response is parsed, and its text is returned inside a
            // bean with errorCode and errorMsg set from the status.
            result = mZtHttpBaseParser.parse(response);
            ZTHttpBaseBean bean = new ZTHttpBaseBean();
            bean.errorCode = response.code();
            bean.errorMsg = response.message();
            bean.rawResponse = (String) result;
            result = bean;
        }
        if (result != null) {
            final T t = (T) result;
            ThreadHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    onSuccess(call.request(), t);
                    onSuccess(call.request(), response, t);
                    onFinish(call.request(), true);
                }
            });
        } else {
            ThreadHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    onServerFailure(call.request(), response.code(), response.message());
                    onFinish(call.request(), true);
                }
            });
        }
    }

    /**
     * 失败回调
     */
    public abstract void onNetFailure(Request request, Throwable msg);

    /**
     * 开始回调
     */
    public abstract void onStart(Request request);

    /**
     * 完成
     */
    public abstract void onFinish(Request request, boolean isSuccess);

    /**
     * 上传和下载的进度回调
     */
    
    public abstract void onProgress(long currentBytes, long totalBytes, boolean isDownload);

    /***
     * 服务器失败回调
     *
     */
    public abstract void onServerFailure(Request request, int code, String desc);

    /***
     * 数据处理成功方式
     */
    public abstract boolean onSuccess(Request request, T t);

    /***
     * 如果需要对原始数据进行处理的可以覆写该函数
     */
    public abstract void onSuccess(Request request, Response response, T t);
}
