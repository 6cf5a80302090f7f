package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * The game's listener for every SDK result: what is the message type, errcode 0 on success.
 */
public interface IZTListener {

    void onFinished(int what, int errcode, JSONObject jsonObject);
}
