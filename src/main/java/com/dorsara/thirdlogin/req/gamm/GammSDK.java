/*
 * Exposes a static QR-scanner entry point whose body does nothing.
 */
package com.dorsara.thirdlogin.req.gamm;

public class GammSDK {

    public static void gotoQRScaner() {
    }
}
