package com.quadania.mobileappsdk.datasdk.internal.https;

import com.dorsara.assistlib.network.https.ZTSafeHostVerifier;

/**
 * Accepts a host name that is one of the given names or ends with "." + one of them.
 */
public class GADCSafeHostVerifier extends ZTSafeHostVerifier {

    public GADCSafeHostVerifier(String[] hosts) {
        super(hosts);
    }
}
