/*
 * Holds device fields in one shared instance; every field starts as "" and only code in this
 * package can set it, which ZTDeviceUtil.doDevice does.
 */
package com.quadania.mobileappsdk.common;

/**
 * Device fields collected by ZTDeviceUtil.doDevice at init.
 */
public class ZTDeviceInfo {

    private static final ZTDeviceInfo sInstance = new ZTDeviceInfo();

    String deviceModel = "";
    String deviceId = "";
    String appIp = "";
    String appMac = "";

    public static ZTDeviceInfo getInstance() {
        return sInstance;
    }

    public String getDeviceModel() { return deviceModel; }
    public String getDeviceId() { return deviceId; }
    public String getAppIp() { return appIp; }
    public String getAppMac() { return appMac; }
}
