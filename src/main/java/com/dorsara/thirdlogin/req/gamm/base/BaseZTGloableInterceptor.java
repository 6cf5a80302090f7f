/*
 * Adds headers and signs parameters on outgoing requests. headersInterceptor adds the app version
 * and os "2". paramsInterceptor adds a server-adjusted timestamp and the device id, then signs all
 * non-null parameters with the stored RAND_KEY. Protocol types pass through unchanged.
 */
package com.dorsara.thirdlogin.req.gamm.base;

import android.content.Context;

import com.dorsara.assistlib.common.SecretHelper;
import com.dorsara.assistlib.common.SharedPreferencesCompat;
import com.dorsara.assistlib.network.callback.ZTGloableInterceptor;
import com.dorsara.thirdlogin.req.gamm.GammApplication;

import java.util.HashMap;
import java.util.Map;

public class BaseZTGloableInterceptor implements ZTGloableInterceptor {

    public Context context;
    public String appVersion;

    public BaseZTGloableInterceptor(Context context) {
        this.context = context;
        initAppversion();
    }

    @Override
    public Map<String, Object> headersInterceptor(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        // The version is read again here in case it was still null when the constructor ran.
        if (appVersion == null) {
            initAppversion();
        }
        map.put("v", appVersion);
        map.put("os", "2");
        return map;
    }

    @Override
    public Map<String, Object> paramsInterceptor(Map<String, Object> map) {

        // A null parameter map is returned as null, unsigned.
        if (map != null) {

            // The timestamp is local seconds plus the stored server offset; for example, local
            // 1000 s with an offset of 5 gives time 1005.
            map.put("time", System.currentTimeMillis() / 1000 + SharedPreferencesCompat.getLong(context, BaseGamm.BaseGammData.SEVER_TIME_DIFF, 0));

            map.put("device_id", SharedPreferencesCompat.get(context, BaseGamm.BaseGammData.DEVICE_ID, ""));

            // The copy is taken after time and device_id are added, so both are covered by the
            // signature. Entries with a null key or value are left out, and values are turned into
            // strings.
            Map<String, String> treeMap = new HashMap<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    treeMap.put(key, value.toString());
                }
            }
            String randkey = SharedPreferencesCompat.get(context, BaseGamm.BaseGammData.RAND_KEY, "");
            // "sign" is added after the copy was made, so it is not part of its own input.
            map.put("sign", SecretHelper.md5Java(treeMap, randkey));
        }

        return map;
    }

    @Override
    public int protocolInterceptor(int type) {
        return type;
    }

    private void initAppversion() {
        appVersion = GammApplication.getInstance().getAppversion();
    }
}
