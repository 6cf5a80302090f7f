/*
 * Builds HTTP headers for login requests, including an X-Client-Info JSON string with the SDK
 * version, a device identifier, the OS version, a sanitized model name and the MAC. The device
 * identifier comes from getDeviceId, which falls through IMEI, a MAC lookup, the SIM serial and a
 * persisted random UUID from getUUID. The game ID and language come from the library's user info
 * and from shared preferences read through IZTLibBase's context.
 */
package com.dorsara.thirdlogin.req;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登陆相关的请求
 */
public class ZTRequest {
    /**
     * Captured once at class load from the Android release string and reused as the os_version
     * value.
     */
    private static String MOBILE_TYPE = Build.VERSION.RELEASE;

    public static Map<String, Object> requestHeader(String authentication) {
        Map<String, Object> header = new HashMap<>();
        header.put("X-Client-Info", getClientInfo());
        header.put("Accept", "application/json");
        String gameId = null;
        // The game ID from in-memory user info wins; otherwise the value saved in shared
        // preferences is used, and that value may be null and is still put into the header.
        if (IZTLibBase.getUserInfo() != null && !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))) {
            gameId = IZTLibBase.getUserInfo().get("game_id");
        } else {
            Log.e("giant", "getUserinfo null or gameId null from share");
            gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
        }
        Log.d("giant", "gameId = " + gameId);
        header.put("X-GAME-ID", gameId);
        header.put("Host", "passport-api.sdk.example");

        // Authentication is added only for a non-empty token; null or "" omits the header.
        if (!TextUtils.isEmpty(authentication)) {
            header.put("Authentication", authentication);
        }

        try {
            // Only the exact stored value "en-US" selects English; any other value, a missing
            // value or a failure while reading falls back to zh-CN.
            String language = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "evvenia_base_Language");
            if ("en-US".equals(language)) {
                header.put("X-Lang", "en-US");
            } else {
                header.put("X-Lang", "zh-CN");
            }
        } catch (Exception e) {
            e.printStackTrace();
            header.put("X-Lang", "zh-CN");
        }
        return header;
    }

    /**
     * Returns the same headers as requestHeader, with only Host replaced by the channel host.
     */
    public static Map<String, Object> requestConvertHeader(String authentication) {
        Map<String, Object> header = requestHeader(authentication);
        try {
            header.put("Host", "channel.sdk.example");
        } catch (Exception e) {

        }

        return header;
    }

    /**
     * The JSON is assembled by concatenation without escaping; the model name arrives already
     * stripped and escaped by getDeviceType, but the other values are inserted as they are.
     */
    public static String getClientInfo() {
        return "{"
                + "\"sdk_version\" : \""
                + "1.2.1"
                + "\", "
                + "\"device_udid\" : \""
                + getDeviceUid()
                + "\", "
                + " \"os_version\" : \"android/"
                + MOBILE_TYPE
                + "\", "
                + " \"device_type\" : \""
                + getDeviceType() + "\""
                + ",\"mac\":\"" + ZTDeviceInfo.getInstance().getAppMac()
                + "\"}";
    }

    private static String getDeviceUid() {
        // This value is returned when there is no context or when the identifier lookup throws.
        String deviceUid = "000000000000000";
        try {
            Context context = IZTLibBase.getInstance().getContext();
            if (context != null) {
                deviceUid = getDeviceId(context);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return deviceUid;
    }

    private static String getDeviceType() {
        String model = android.os.Build.MODEL;
        try {
            if (TextUtils.isEmpty(model)) {
                return "";
            }
            // Keeps letters, digits, underscore, whitespace and CJK characters; for example,
            // "SM-G9700 (5G)" becomes "SMG9700 5G" after trimming.
            String regEx = "[^a-zA-Z0-9_\\u4e00-\\u9fa5\\s]";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(model);
            model = matcher.replaceAll("");
            model = model.trim();
            StringBuilder sb = new StringBuilder();
            // 非可打印ASCII字符转为\\uXXXX形式
            for (int i = 0; i < model.length(); i++) {
                char c = model.charAt(i);
                if (c > 31 && c < 127) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Lookup order is IMEI, then MAC, then SIM serial, then UUID. If everything is empty the
     * result is "". A denied IMEI or SIM serial read moves on to the next step. If anything
     * else throws, the fixed zero string is appended to whatever was built.
     */
    public static String getDeviceId(Context context) {
        StringBuilder device = new StringBuilder();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = null;
            try {
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(imei)) {
                device = device.append(imei);
                return device.toString();
            }
            String wifiMac = "";
            try {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifiMac = wifi.getConnectionInfo().getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On API levels above 22, or when the Wi-Fi MAC is empty or 02:00:00:00:00:00, the
            // result comes from ZTDeviceUtil.getMacAddr. Otherwise the MAC read here is not
            // appended and lookup moves on to the SIM serial, so the SIM and UUID steps run only
            // on API 22 or lower.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 || "02:00:00:00:00:00".equals(wifiMac) || TextUtils.isEmpty(wifiMac)) {
                return ZTDeviceUtil.getMacAddr();
            }
            String sn = null;
            try {
                sn = tm.getSimSerialNumber();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(sn)) {
                device = device.append(sn);
                return device.toString();
            }
            String uuid = getUUID(context);
            if (!TextUtils.isEmpty(uuid)) {
                device = device.append(uuid);
                return device.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            device.append("000000000000000");
        }
        return device.toString();
    }

    public static final String UUIDPATH = "/giant/uuid/";
    public static final String uuidFileName = "uuid.txt";

    /**
     * Reads the UUID from preferences, then from the SD-card file; only when both are empty is a
     * new random UUID generated and saved to both. A value found on the SD card is returned
     * without being copied into preferences.
     */
    public static String getUUID(Context context) {
        String uuid = ZTSharedPrefs.getString(context, "UUID");
        try {
            if (TextUtils.isEmpty(uuid)) {
                uuid = ZTGiantTools.readFromSDCard(UUIDPATH + uuidFileName);
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    ZTGiantTools.writeTOSDCard(UUIDPATH, uuidFileName, uuid);
                    ZTSharedPrefs.putPair(context, "UUID", uuid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any storage failure, including one after a new UUID was generated, yields the zero
            // string instead.
            uuid = "000000000000000";
        }

        return uuid;
    }

    public static int CHANNEL_LOGIN = 1; //渠道登陆

}
