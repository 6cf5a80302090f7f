/*
 * Keeps one process-wide OkHttpClient and the Application, and offers static factories for the
 * request builders. initZtHttpClient stores a client supplied by the caller. getHttpClient returns
 * that stored client or, while none is stored, builds one through init; certificate pinning is
 * requested for non-overseas builds. The client built by init is returned but not assigned to
 * mZtOkHttpClient, so each call made while the field is null builds a new client. cancelByTag
 * works only on the stored client.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.app.Application;

import androidx.annotation.Keep;

import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.http.httpservice.https.ZTCerDownload;
import com.quadania.mobileappsdk.http.httpservice.https.ZTCertificatePinner;
import com.quadania.mobileappsdk.http.httpservice.https.ZTHttps;
import com.quadania.mobileappsdk.http.httpservice.https.ZTSafeHostVerifier;
import com.quadania.mobileappsdk.http.httpservice.https.ZTTrustManager;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ChangeIpDomainIntercepter;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.request.ZTDownloadBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBodyBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFileBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.http.okhttp3.Call;
import com.quadania.mobileappsdk.http.okhttp3.CertificatePinner;
import com.quadania.mobileappsdk.http.okhttp3.ConnectionPool;
import com.quadania.mobileappsdk.http.okhttp3.OkHttpClient;
import com.quadania.mobileappsdk.http.okhttp3.logging.HttpLoggingInterceptor;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.concurrent.TimeUnit;

@Keep
public class ZTHttpService {

    /**
     * Set by initZtHttpClient; init reads its context when loading the certificate pinner.
     */
    private static Application mApplication;
    private static OkHttpClient mZtOkHttpClient;
    /**
     * Read only inside init, so it must be set before a client is built to get body logging.
     */
    public static boolean isDebug;

    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Builds a client with the event listener, the IP/domain interceptor, the ZT hostname verifier
     * and a pool of up to 3 idle connections kept alive for 2 minutes. The null checks apply to
     * the parameter, not to the shared field.
     */
    private static OkHttpClient init(OkHttpClient okHttpClient, boolean isCerPin) {
        if (okHttpClient == null) {
            synchronized (ZTHttpService.class) {
                if (okHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // If the event listener factory cannot be set, the client is built without it.
                    try {
                        builder.eventListenerFactory(ZTEventListener.FACTORY);
                    }catch (Throwable throwable){

                    }
                    builder.addInterceptor(new ChangeIpDomainIntercepter());
                    builder.hostnameVerifier(new ZTSafeHostVerifier());
                    builder.connectionPool(new ConnectionPool(3, 2, TimeUnit.MINUTES));

                    // Pinning is used only when isCerPin and ZTCerDownload.ISOPENCERVALIDITY are
                    // both true and a pinner loads; otherwise the ZT trust manager's SSL socket
                    // factory is installed.
                    if (isCerPin && ZTCerDownload.ISOPENCERVALIDITY) {
                        CertificatePinner finalCert = ZTCertificatePinner.getCertificata(mApplication.getApplicationContext());
                        if (finalCert != null) {
                            GiantSDKLog.getInstance().d("OkHttp", "mCertificatePinner");
                            builder.certificatePinner(finalCert);
                        } else {
                            ZTTrustManager trustManager = ZTHttps.getZtTrustManager(false);
                            builder.sslSocketFactory(ZTHttps.createSSLSocketFactory(trustManager), trustManager);
                        }
                    } else {
                        ZTTrustManager trustManager = ZTHttps.getZtTrustManager(false);
                        builder.sslSocketFactory(ZTHttps.createSSLSocketFactory(trustManager), trustManager);

                    }

                    builder.build();

                    // The logging interceptor is added after ChangeIpDomainIntercepter, so it logs
                    // each request as that interceptor leaves it.
                    if (isDebug) {
                        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                        builder.addInterceptor(interceptor);
                    }

                    okHttpClient = builder.build();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * Only the first non-null client is kept, and later calls do not replace it; the application,
     * however, is overwritten on every call.
     */
    public static void initZtHttpClient(OkHttpClient okHttpClient, Application application){
        if (mZtOkHttpClient == null){
            mZtOkHttpClient = okHttpClient;
        }

        mApplication = application;
    }

    /**
     * An overseas build gets no pinning, while other builds ask for it. If the region check
     * throws, the fallback builds a client without pinning.
     */
    public static OkHttpClient getHttpClient(String host){
        try {
            if (ZTGiantTools.isOverseas()) {
                if (mZtOkHttpClient == null) {
                    return init(mZtOkHttpClient, false);
                } else {
                    return mZtOkHttpClient;
                }
            } else {
                if (mZtOkHttpClient == null) {
                    return init(mZtOkHttpClient, true);
                } else {
                    return mZtOkHttpClient;
                }
            }
        }catch (Throwable e){
            if (mZtOkHttpClient == null) {
                return init(mZtOkHttpClient, false);
            } else {
                return mZtOkHttpClient;
            }
        }
    }

    /**
     * Each factory returns a new, independent builder.
     */
    public static ZTGetBuilder get(){
        return new ZTGetBuilder();
    }

    public static ZTPostBuilder post(){
        return new ZTPostBuilder();
    }

    public static ZTPostBodyBuilder postBody(){
        return new ZTPostBodyBuilder();
    }

    public static ZTPostFileBuilder postFile(){
        return new ZTPostFileBuilder();
    }

    public static ZTPostFormBuilder postForm(){
        return new ZTPostFormBuilder();
    }

    public static ZTDownloadBuilder download(){
        return new ZTDownloadBuilder();
    }

    //取消当前请求
    public static void cancelByTag(Object tag) {
        // Only calls on the stored client are found; clients that getHttpClient built without
        // storing are not searched.
        OkHttpClient okHttpClient = mZtOkHttpClient;

        // Both queued and running calls are checked, so a matching request is cancelled whether or
        // not it has started.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {

            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
