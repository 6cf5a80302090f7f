/*
 * Accepts a TLS host name only when it equals, or is a subdomain of, one entry of a fixed list,
 * comparing in lower case; a null list, a null host name or no match is rejected, and the miss is
 * logged.
 */
package com.dorsara.assistlib.network.https;

import com.dorsara.assistlib.common.ZTLog;

import java.util.Arrays;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class ZTSafeHostVerifier implements HostnameVerifier {
    private String[] safeHosts;

    public ZTSafeHostVerifier(String[] safeHosts) {
        this.safeHosts = safeHosts;
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        if (safeHosts == null) {
            return false;
        }

        if (hostname == null) {
            return false;
        }
        String requestHost = hostname.toLowerCase(Locale.US);
        for (String host : safeHosts) {
            if (isSameOrSubdomain(requestHost, host)) { // 与给定的域名相同或为其子域名才算过
                return true;
            }
        }
        ZTLog.w(hostname + " not in safeHosts: " + this.toString() + " ");

        return false;
    }

    /**
     * A leading dot is dropped and the suffix check needs a dot boundary: for ".example.com",
     * example.com and api.example.com pass but badexample.com fails; null, empty or "." entries
     * match nothing.
     */
    private static boolean isSameOrSubdomain(String requestHost, String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        String expected = host.toLowerCase(Locale.US);
        if (expected.startsWith(".")) {
            expected = expected.substring(1);
        }
        if (expected.isEmpty()) {
            return false;
        }
        return requestHost.equals(expected) || requestHost.endsWith("." + expected);
    }

    @Override
    public String toString() {
        return Arrays.toString(safeHosts);
    }
}
