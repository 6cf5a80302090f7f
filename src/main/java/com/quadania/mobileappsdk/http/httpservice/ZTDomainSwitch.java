package com.quadania.mobileappsdk.http.httpservice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The server list: for each SDK host name, the addresses it may be switched to.
 */
public class ZTDomainSwitch {

    private static final ZTDomainSwitch sInstance = new ZTDomainSwitch();

    private final Map<String, List<String>> serverList = new HashMap<>();

    public static ZTDomainSwitch getInstance() {
        return sInstance;
    }

    public synchronized void setServerList(JSONObject json) {
        serverList.clear();
        Iterator<String> hosts = json.keys();
        while (hosts.hasNext()) {
            String host = hosts.next();
            JSONArray ips = json.optJSONArray(host);
            List<String> list = new ArrayList<>();
            for (int i = 0; ips != null && i < ips.length(); i++) {
                list.add(ips.optString(i));
            }
            serverList.put(host, list);
        }
    }
}
