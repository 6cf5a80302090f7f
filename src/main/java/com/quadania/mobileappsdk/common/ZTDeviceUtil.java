/*
 * Reads device identifiers into the shared ZTDeviceInfo, where each lookup falls back to a default
 * instead of throwing.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class ZTDeviceUtil {

    /**
     * Fills ZTDeviceInfo: model, Android id, this device's IPv4 address and MAC.
     */
    public static void doDevice(Activity activity) {
        ZTDeviceInfo info = ZTDeviceInfo.getInstance();
        info.deviceModel = Build.MODEL;
        try {
            // If this lookup throws, deviceId keeps its earlier value, which is "" on a first run.
            info.deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        info.appIp = getIp();
        info.appMac = getMacAddr();
    }

    /**
     * The MAC of wlan0 as "aa:bb:…", or "02:00:00:00:00:00" when it cannot be read.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only wlan0 counts; with no such interface the loop ends and the fixed default is
                // returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // A null address stops the search at once and yields the default.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits and a colon; a negative byte such
                    // as -1 prints as ff.
                    sb.append(String.format("%02x:", b));
                }
                // Drops the trailing colon; an empty address array skips this and returns "".
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }

    private static String getIp() {
        try {
            // Returns the first non-loopback IPv4 address in interface order; IPv6-only interfaces
            // or a failing lookup give "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
