/*
 * Builds analytics event records from a shared channel, game and client id plus the event fields,
 * and routes each by write policy. registerSDK sets the static ids that every instance reads;
 * events sent before it carry "" for them. Each record is a flat string map, with base data, when
 * asked for, nested as a JSON string under base_data. Policy 1 uploads the record at once, while
 * any other value appends it as one JSON line to the data file.
 */
package com.quadania.mobileappsdk.datasdk.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCMap2Json;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.GADCUploader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The data SDK's entry: an event becomes one record that, by its write policy, is appended to the
 * data file (GADCFile) or sent at once (GADCUploader).
 */
public class GADCSDKApi {

    /**
     * Static, so ids set through one instance are seen by all later ones.
     */
    private static String mChannelId = "";
    private static String mGameId = "";
    private static String mClientId = "";

    private final Context mContext;

    private GADCSDKApi(Context context) {
        mContext = context;
    }

    public static GADCSDKApi instance(Context context) {
        // Each call makes a new instance on the application context, so holding it does not keep
        // an Activity alive.
        return new GADCSDKApi(context.getApplicationContext());
    }

    public void registerSDK(String channelId, String gameId, String clientId) {
        mChannelId = channelId;
        mGameId = gameId;
        mClientId = clientId;
    }

    public void isEnableDebug(boolean enable) {
        GADCLog.isDebug = enable;
    }

    public void event(String eventType) {
        // Shorthand for no extra data, file policy and base data included.
        event(eventType, "", GADCWritePolicy.GADC_WriteDataPolicyFile, true);
    }

    public void event(String eventType, String eventData, int policy, boolean isCollectBaseData) {
        Map<String, String> content = new HashMap<>();
        content.put("event_type", eventType);
        content.put("channel_id", mChannelId);
        content.put("game_id", mGameId);
        content.put("client_id", mClientId);
        // Seconds since the epoch, truncated, so 12345678 ms becomes "12345".
        content.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        content.put("extra_data", eventData == null ? "" : eventData);
        if (isCollectBaseData) {
            content.put("base_data", baseData());
        }
        GADCLog.d("event " + eventType + ", policy " + policy);
        // Only the network policy value sends at once; 0 or any unknown value goes to the file.
        if (policy == GADCWritePolicy.GADC_WriteDataPolicyNetwork) {
            GADCUploader.uploadSingleContent(mContext, content);
        } else {
            GADCFile.write(mContext, GADCMap2Json.mapS2Json(content));
        }
    }

    /**
     * The event's data is the list of installed package names, with eventData beside it when given.
     */
    public void installedAppListEvent(String eventType, String eventData, int policy, boolean isCollectBaseData) {
        JSONObject data = new JSONObject();
        // If listing packages fails, whatever was put so far is still sent, which can be just
        // "{}".
        try {
            JSONArray apps = new JSONArray();
            for (PackageInfo info : mContext.getPackageManager().getInstalledPackages(0)) {
                apps.put(info.packageName);
            }
            data.put("app_list", apps);
            if (!TextUtils.isEmpty(eventData)) {
                data.put("data", eventData);
            }
        } catch (Exception e) {
            GADCLog.e(e, "installedAppListEvent error.");
        }
        // The JSON text becomes the extra_data of an ordinary event.
        event(eventType, data.toString(), policy, isCollectBaseData);
    }

    /**
     * Device and app fields; the app unid is made on the first event and kept.
     */
    private String baseData() {
        JSONObject base = new JSONObject();
        try {
            // The unid is looked up on external storage first, then in private preferences, and a
            // fresh UUID is made only when both are empty.
            String unid = GADCPreferences.getAppUnid(mContext);
            if (TextUtils.isEmpty(unid)) {
                unid = GADCPreferences.getAppUnidInternal(mContext);
            }
            if (TextUtils.isEmpty(unid)) {
                unid = UUID.randomUUID().toString();
                // A new unid is saved to both stores, but one found only in preferences is not
                // copied back out.
                GADCPreferences.saveAppUnid(mContext, unid);
            }
            base.put("unid", unid);
            base.put("os", "android");
            base.put("os_version", Build.VERSION.RELEASE);
            base.put("model", Build.MODEL);
            base.put("package", mContext.getPackageName());
            base.put("app_version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (Exception e) {
            GADCLog.e(e, "collect base data error.");
        }
        return base.toString();
    }
}
