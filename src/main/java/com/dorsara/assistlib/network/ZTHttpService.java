/*
 * Keeps one process-wide OkHttpClient, Application and ZTGloableInterceptor in static fields, and
 * hands out a new request builder on each call, passing it the interceptor held at that moment.
 * initZtHttpClient stores the supplied client only when none is set yet, so the first client wins,
 * while the application and interceptor are replaced on every call. getHttpClient falls back to a
 * lazily built default client when none was supplied. Call initZtHttpClient before creating
 * builders, or they get a null interceptor.
 */
package com.dorsara.assistlib.network;

import android.app.Application;

import com.dorsara.assistlib.network.callback.ZTGloableInterceptor;
import com.dorsara.assistlib.network.request.ZTDownloadBuilder;
import com.dorsara.assistlib.network.request.ZTGetBuilder;
import com.dorsara.assistlib.network.request.ZTPostBodyBuilder;
import com.dorsara.assistlib.network.request.ZTPostBuilder;
import com.dorsara.assistlib.network.request.ZTPostFileBuilder;
import com.dorsara.assistlib.network.request.ZTPostFormBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * ZT http
 *
 */

public class ZTHttpService {
    private static OkHttpClient mZtOkHttpClient;
    private static Application mApplication;
    private static ZTGloableInterceptor mInterceptor;
    
    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Double-checked creation of the default client; its ConnectionPool keeps at most 3 idle
     * connections, each evicted after 1 second idle.
     */
    private static OkHttpClient init() {
        if (mZtOkHttpClient == null) {
            synchronized (ZTHttpService.class) {
                if (mZtOkHttpClient == null)
                    mZtOkHttpClient = new OkHttpClient.Builder()
                            .connectionPool(new ConnectionPool(3, 1, TimeUnit.SECONDS)).build();
            }
        }
        return mZtOkHttpClient;
    }

    /**
     * Leaves mInterceptor as it was; once a client is set, the client argument is ignored.
     */
    public static void initZtHttpClient(OkHttpClient client, Application application) {
        if (mZtOkHttpClient == null) {
            mZtOkHttpClient = client;
        }
        mApplication = application;
    }

    public static void initZtHttpClient(OkHttpClient client, Application application, ZTGloableInterceptor interceptor) {
        if (mZtOkHttpClient == null) {
            mZtOkHttpClient = client;
        }
        mApplication = application;
        mInterceptor = interceptor;
    }

    public static OkHttpClient getHttpClient() {
        return mZtOkHttpClient == null ? init() : mZtOkHttpClient;
    }

    /**
     * The builder captures mInterceptor now, so a later initZtHttpClient does not reach builders
     * already created.
     */
    public static ZTGetBuilder get() {
        return new ZTGetBuilder(mInterceptor);
    }

    public static ZTPostBuilder post() {
        return new ZTPostBuilder(mInterceptor);
    }

    public static ZTPostBodyBuilder postBody() {
        return new ZTPostBodyBuilder(mInterceptor);
    }

    public static ZTPostFileBuilder postFile() {
        return new ZTPostFileBuilder(mInterceptor);
    }

    public static ZTPostFormBuilder postForm() {
        return new ZTPostFormBuilder(mInterceptor);
    }

    public static ZTDownloadBuilder download() {
        return new ZTDownloadBuilder(mInterceptor);
    }

    /**
     * Cancels every queued or running call whose request tag equals the given one; a null tag or
     * an unset client throws inside the try and is only printed, cancelling nothing.
     */
    public static void cancelByTag(Object tag) {
        try {
            // the dispatcher returns unmodifiable lists, so copy before merging
            List<Call> calls = new ArrayList<>(mZtOkHttpClient.dispatcher().queuedCalls());
            calls.addAll(mZtOkHttpClient.dispatcher().runningCalls());
            for (Call call : calls) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
