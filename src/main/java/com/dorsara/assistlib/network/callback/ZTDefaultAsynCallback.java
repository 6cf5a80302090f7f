/*
 * Gives ZTAsynCallback empty defaults so subclasses override only the hooks they need; onStart
 * records startTime, and @CallSuper marks the overrides that should call up to these.
 */
package com.dorsara.assistlib.network.callback;

import androidx.annotation.CallSuper;

import com.dorsara.assistlib.network.response.ZTHttpBaseBean;

import okhttp3.Request;
import okhttp3.Response;

public abstract class ZTDefaultAsynCallback<T extends ZTHttpBaseBean> extends ZTAsynCallback<T> {

    @Override
    @CallSuper
    public void onNetFailure(Request request, Throwable msg) {
    }

    @Override
    @CallSuper
    public void onStart(Request request) {
        startTime = System.currentTimeMillis();
    }

    @Override
    @CallSuper
    public void onFinish(Request request, boolean isSuccess) {
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes, boolean isDownload) {

    }

    @Override
    @CallSuper
    public void onServerFailure(Request request, int code, String desc) {

    }

    @Override
    public boolean onSuccess(Request request, T t) {
        // Returns true by default; ZTAsynCallback calls this overload before the one that also
        // receives the Response.
        return true;
    }

    @Override
    public void onSuccess(Request request, Response response, T t) {

    }
}
