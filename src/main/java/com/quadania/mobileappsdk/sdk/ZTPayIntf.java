/*
 * Callbacks bracketing a payment: payStart as it begins, payEnd with its result.
 */
package com.quadania.mobileappsdk.sdk;

public interface ZTPayIntf {

    void payStart();

    /**
     * resultCode 0 = paid.
     */
    void payEnd(int resultCode);
}
