/*
 * Builds a TLS SSLSocketFactory whose only trust manager is a new ZTTrustManager, and keeps that
 * instance so it can be read back.
 */
package com.dorsara.assistlib.network.https;

import com.dorsara.assistlib.common.ZTLog;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ZTHttps {
    private static ZTTrustManager ztTrustManager;

    /**
     * Each call replaces the stored trust manager; on any failure the error is logged and null is
     * returned.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            ztTrustManager = new ZTTrustManager();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{ ztTrustManager }, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Throwable e) {
            ZTLog.e(e, "error");
        }

        return ssfFactory;
    }

    public static ZTTrustManager getZtTrustManager() {
        return ztTrustManager;
    }
}
