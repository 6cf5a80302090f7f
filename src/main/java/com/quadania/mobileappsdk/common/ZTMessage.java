package com.quadania.mobileappsdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result sent to the game's listener: errcode (0 = success) and its JSON data.
 */
public class ZTMessage {

    public int errcode;

    private JSONObject json_obj = new JSONObject();

    public void put(String key, Object value) {
        try {
            json_obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson_obj() {
        return json_obj;
    }

    public void setJson_obj(JSONObject json_obj) {
        this.json_obj = json_obj;
    }
}
