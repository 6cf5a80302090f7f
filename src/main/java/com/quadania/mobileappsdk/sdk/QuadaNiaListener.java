package com.quadania.mobileappsdk.sdk;

import android.app.Activity;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;

/**
 * How a payment ordered by the SDK is carried out, by access version.
 */
public interface QuadaNiaListener {

    void payQuadaNia(Activity activity, ZTPayInfo payInfo, IZTLibBase lib, ZTPayIntf payIntf);
}
