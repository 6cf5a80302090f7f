package com.quadania.mobileappsdk.datasdk.internal.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts a host name that is one of the given names or ends with "." + one of them.
 */
public class GADCSafeHostVerifier implements HostnameVerifier {

    private final String[] hosts;

    public GADCSafeHostVerifier(String[] hosts) {
        this.hosts = hosts;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        for (String host : hosts) {
            if (hostname.equals(host) || hostname.endsWith("." + host)) {
                return true;
            }
        }
        return false;
    }
}
