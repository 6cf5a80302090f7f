package com.quadania.mobileappsdk.datasdk.api;

/**
 * Where an event goes: appended to the data file (zipped and uploaded later), or sent at once.
 */
public class GADCWritePolicy {

    public static final int GADC_WriteDataPolicyFile = 0;

    public static final int GADC_WriteDataPolicyNetwork = 1;
}
