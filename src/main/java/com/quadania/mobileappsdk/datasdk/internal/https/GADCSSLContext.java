package com.quadania.mobileappsdk.datasdk.internal.https;

import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class GADCSSLContext {

    /**
     * A TLS socket factory with the platform's trusted certificates; null when TLS is unavailable.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            GADCLog.e(e, "createSSLSocketFactory error.");
            return null;
        }
    }
}
