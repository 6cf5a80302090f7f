package com.quadania.mobileappsdk.datasdk.internal.https;

import com.dorsara.assistlib.network.https.ZTHttps;

import javax.net.ssl.SSLSocketFactory;

public class GADCSSLContext {

    /**
     * A TLS socket factory with the platform's trusted certificates; null when TLS is unavailable.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        return ZTHttps.createSSLSocketFactory();
    }
}
