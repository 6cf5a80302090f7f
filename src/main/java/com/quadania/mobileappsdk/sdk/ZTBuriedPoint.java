package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.Utils;

import org.json.JSONObject;

/**
 * The SDK's own tracking: each call is a data event "8001" written to the data SDK's file.
 */
public class ZTBuriedPoint {

    /**
     * type: SDK part, action: what was called, status: 0 = done, -1 = failed, data: its details.
     */
    public static void clientBuriedPoint8001(int type, String action, int status, String data) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("action", action);
            json.put("status", status);
            json.put("data", data);
            GADCSDKApi.instance(Utils.getApp()).event("8001", json.toString(), GADCWritePolicy.GADC_WriteDataPolicyFile, true);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v("ZTBuriedPoint", "clientBuriedPoint8001|" + e.getMessage());
        }
    }

    public static void clientErrorBuriedPoint(String gameId, String code, String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("code", code);
            json.put("msg", msg);
            clientBuriedPoint8001(1, "error", -1, json.toString());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v("ZTBuriedPoint", "clientErrorBuriedPoint|" + e.getMessage());
        }
    }
}
