package com.quadania.mobileappsdk.http.httpservice;

import org.json.JSONObject;

/**
 * The server list: for each SDK host name, the addresses it may be switched to.
 */
public class ZTDomainSwitch {

    private static final ZTDomainSwitch sInstance = new ZTDomainSwitch();

    public static ZTDomainSwitch getInstance() {
        return sInstance;
    }

    public synchronized void setServerList(JSONObject json) {
        // This version does not switch hosts, so the list is not kept.
    }
}
