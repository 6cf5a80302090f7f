/*
 * Turns a string map into one JSON object's text, such as {"k":"v"}.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import org.json.JSONObject;

import java.util.Map;

public class GADCMap2Json {

    public static String mapS2Json(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
